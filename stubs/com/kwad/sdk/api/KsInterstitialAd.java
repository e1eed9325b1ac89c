/*
 * Stand-in for the kwad (Kuaishou) ad network (an ad service): a loaded interstitial. Shown over an
 * activity, it reports show and close.
 */
package com.kwad.sdk.api;

import android.app.Activity;

import adnet.StandInAd;

public class KsInterstitialAd extends StandInAd {
    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();
    }

    private AdInteractionListener listener;

    KsInterstitialAd(String posId) {
        super("ks", posId);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** Shows the ad; the video config may be null. */
    public void showInterstitialAd(Activity activity, Object videoPlayConfig) {
        show(null, () -> listener.onAdShow(), () -> listener.onAdClosed());
    }
}
