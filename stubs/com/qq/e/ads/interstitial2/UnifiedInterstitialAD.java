/*
 * Stand-in for the GDT (com.qq.e) ad network (an ad service): a full-screen interstitial for a pos
 * id (unit id). loadFullScreenAD() loads it or reports onNoAD for an empty or unfilled unit;
 * showFullScreenAD() reports exposure, click, video complete and close to its listener. loadAD() and
 * show() do the same for the half-screen interstitial.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import adnet.StandInAd;

public class UnifiedInterstitialAD extends StandInAd {
    public interface UnifiedInterstitialADListener {
        void onADReceive();

        void onNoAD(int code, String message);

        void onADOpened();

        void onADExposure();

        void onADClicked();

        void onVideoComplete();

        void onADClosed();
    }

    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        super("gdt", posId);
        this.listener = listener;
    }

    public void loadFullScreenAD() {
        load(listener::onADReceive, listener::onNoAD);
    }

    public void loadAD() {
        loadFullScreenAD();
    }

    public void show(Activity activity) {
        showFullScreenAD(activity);
    }

    public boolean isValid() {
        return isReady();
    }

    public void showFullScreenAD(Activity activity) {
        show(() -> listener.onNoAD(4014, "not loaded"), listener::onADOpened, listener::onADExposure,
                listener::onADClicked, listener::onVideoComplete, listener::onADClosed);
    }
}
