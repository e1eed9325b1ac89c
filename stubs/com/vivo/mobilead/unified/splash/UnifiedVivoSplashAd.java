/*
 * Stand-in for the vivo ad network (an ad service): a splash ad for a pos id (unit id). loadAd()
 * hands over its view or reports onAdFailed; the view reports the show and then the end of its time
 * once on screen.
 */
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.view.View;

import adnet.StandInAd;
import adnet.StandInView;

public class UnifiedVivoSplashAd extends StandInAd {
    public interface UnifiedVivoSplashAdListener {
        void onAdReady(View view);

        void onAdFailed(int code, String message);

        void onAdShow();

        void onAdClick();

        void onAdSkip();

        void onAdTimeOver();
    }

    private final Activity activity;
    private final UnifiedVivoSplashAdListener listener;

    public UnifiedVivoSplashAd(Activity activity, String posId, UnifiedVivoSplashAdListener listener, int timeout) {
        super("vv", posId);
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAd() {
        load(() -> listener.onAdReady(StandInView.create(activity, network, unitId,
                () -> show(null, listener::onAdShow, listener::onAdTimeOver))), listener::onAdFailed);
    }

    public int getPrice() {
        return getECPM();
    }
}
