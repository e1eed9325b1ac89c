/*
 * Stand-in for the GDT (com.qq.e) ad network (an ad service): a splash ad for a pos id (unit id).
 * fetchAdOnly() loads it or reports onNoAD; showAd() puts its view into the container, which
 * reports exposure and then dismissal once on screen.
 */
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;

import adnet.StandInAd;
import adnet.StandInView;

public class SplashAD extends StandInAd {
    public interface SplashADListener {
        void onADLoaded(long expireTimestamp);

        void onNoAD(int code, String message);

        void onADExposure();

        void onADClicked();

        void onADDismissed();
    }

    private final Context context;
    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        super("gdt", posId);
        this.context = context;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        load(() -> listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000), listener::onNoAD);
    }

    public void showAd(ViewGroup container) {
        container.removeAllViews();
        container.addView(StandInView.create(context, network, unitId,
                () -> show(null, listener::onADExposure, listener::onADDismissed)));
    }
}
