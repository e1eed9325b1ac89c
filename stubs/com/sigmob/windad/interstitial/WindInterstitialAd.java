/*
 * Stand-in for the sigmob (com.sigmob.windad) ad network (an ad service): an interstitial for a
 * request's placement id (unit id). loadAd() loads it or reports a load error for an empty or
 * unfilled unit; show() reports show, click, video end and close to its listener.
 */
package com.sigmob.windad.interstitial;

import android.app.Activity;

import adnet.StandInAd;

public class WindInterstitialAd extends StandInAd {
    public interface WindInterstitialAdListener {
        void onInterstitialAdLoadSuccess(String placementId);

        void onInterstitialAdLoadError(int code, String message, String placementId);

        void onInterstitialAdShow(String placementId);

        void onInterstitialAdClicked(String placementId);

        void onInterstitialAdPlayEnd(String placementId);

        void onInterstitialAdClosed(String placementId);

        void onInterstitialAdShowError(int code, String message, String placementId);
    }

    private WindInterstitialAdListener listener;

    public WindInterstitialAd(WindInterstitialAdRequest request) {
        super("smb", request.getPlacementId());
    }

    public void setWindInterstitialAdListener(WindInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load(() -> listener.onInterstitialAdLoadSuccess(unitId),
                (code, message) -> listener.onInterstitialAdLoadError(code, message, unitId));
    }

    public void show(Activity activity) {
        show(() -> listener.onInterstitialAdShowError(600100, "not loaded", unitId),
                () -> listener.onInterstitialAdShow(unitId), () -> listener.onInterstitialAdClicked(unitId),
                () -> listener.onInterstitialAdPlayEnd(unitId),
                () -> listener.onInterstitialAdClosed(unitId));
    }
}
