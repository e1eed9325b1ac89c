/*
 * Stand-in for the vivo (com.vivo.mobilead) ad network (an ad service): a video interstitial for a
 * pos id (unit id). loadVideoAd() loads it or reports onAdFailed for an empty or unfilled unit;
 * showVideoAd() reports show, click and close to its listener. getPrice() is its bid price.
 */
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;

import adnet.StandInAd;

public class UnifiedVivoInterstitialAd extends StandInAd {
    public interface UnifiedVivoInterstitialAdListener {
        void onAdReady();

        void onAdFailed(int code, String message);

        void onAdShow();

        void onAdClick();

        void onAdClose();
    }

    private final UnifiedVivoInterstitialAdListener listener;

    public UnifiedVivoInterstitialAd(Activity activity, String posId, UnifiedVivoInterstitialAdListener listener) {
        super("vv", posId);
        this.listener = listener;
    }

    public void loadVideoAd() {
        load(listener::onAdReady, listener::onAdFailed);
    }

    public int getPrice() {
        return getECPM();
    }

    public void showVideoAd(Activity activity) {
        show(() -> listener.onAdFailed(402130, "not loaded"), listener::onAdShow, listener::onAdClick,
                listener::onAdClose);
    }
}
