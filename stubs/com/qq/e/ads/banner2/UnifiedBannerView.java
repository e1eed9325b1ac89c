/*
 * Stand-in for the GDT (com.qq.e) ad network (an ad service): a banner for a pos id (unit id).
 * loadAD() loads it or reports onNoAD; its view reports exposure once on screen.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.View;

import adnet.StandInAd;
import adnet.StandInView;

public class UnifiedBannerView extends StandInAd {
    public interface UnifiedBannerADListener {
        void onNoAD(int code, String message);

        void onADReceive();

        void onADExposure();

        void onADClicked();

        void onADClosed();
    }

    private final View view;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super("gdt", posId);
        this.listener = listener;
        view = StandInView.create(activity, network, unitId, () -> show(null, listener::onADExposure));
    }

    public void loadAD() {
        load(listener::onADReceive, listener::onNoAD);
    }

    public View getView() {
        return view;
    }
}
