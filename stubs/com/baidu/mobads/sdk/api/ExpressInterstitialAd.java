/*
 * Stand-in for the baidu ad network (an ad service): an express interstitial for an ad place id
 * (unit id). load() loads it or reports onNoAd; show() reports exposure and close.
 */
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

import adnet.StandInAd;

public class ExpressInterstitialAd extends StandInAd {
    public interface ExpressInterstitialListener {
        void onADLoaded();

        void onNoAd(int code, String message);

        void onADExposed();

        void onAdClick();

        void onAdClose();
    }

    private ExpressInterstitialListener listener;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
        super("ssp", adPlaceId);
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        load(listener::onADLoaded, listener::onNoAd);
    }

    public void show(Activity activity) {
        show(null, listener::onADExposed, listener::onAdClose);
    }
}
