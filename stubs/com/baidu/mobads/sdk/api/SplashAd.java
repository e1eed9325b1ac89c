/*
 * Stand-in for the baidu ad network (an ad service): a splash ad for an ad place id (unit id).
 * load() loads it or reports onAdFailed; show() puts its view into the container, which reports
 * the show and then dismissal once on screen.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.ViewGroup;

import adnet.StandInAd;
import adnet.StandInView;

public class SplashAd extends StandInAd {
    public interface SplashInteractionListener {
        void onADLoaded();

        void onAdFailed(String message);

        void onAdPresent();

        void onAdClick();

        void onAdDismissed();
    }

    private final Context context;
    private final SplashInteractionListener listener;

    public SplashAd(Context context, String adPlaceId, SplashInteractionListener listener) {
        super("ssp", adPlaceId);
        this.context = context;
        this.listener = listener;
    }

    public void load() {
        load(listener::onADLoaded, (code, message) -> listener.onAdFailed(message));
    }

    public void show(ViewGroup container) {
        container.removeAllViews();
        container.addView(StandInView.create(context, network, unitId,
                () -> show(null, listener::onAdPresent, listener::onAdDismissed)));
    }
}
