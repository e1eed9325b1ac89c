/*
 * Stand-in for the kwad (Kuaishou) ad network (an ad service): a loaded splash ad. Its view, once on
 * screen, reports the show's start and end.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import adnet.StandInAd;
import adnet.StandInView;

public class KsSplashScreenAd extends StandInAd {
    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowStart();

        void onAdShowEnd();

        void onSkippedAd();
    }

    KsSplashScreenAd(String posId) {
        super("ks", posId);
    }

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        return StandInView.create(context, network, unitId,
                () -> show(null, listener::onAdShowStart, listener::onAdShowEnd));
    }
}
