/*
 * Stand-in for the baidu (com.baidu.mobads) ad network (an ad service): a full-screen video for an
 * ad place id (unit id). load() loads it or reports onAdFailed for an empty or unfilled unit;
 * show() reports show, click, completion and close to its listener.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;

import adnet.StandInAd;

public class FullScreenVideoAd extends StandInAd {
    public interface FullScreenVideoAdListener {
        void onAdLoaded();

        void onAdFailed(String message);

        void onAdShow();

        void onAdClick();

        void onPlayCompletion();

        void onAdClose(float playScale);
    }

    private final FullScreenVideoAdListener listener;

    public FullScreenVideoAd(Context context, String adPlaceId, FullScreenVideoAdListener listener) {
        super("ssp", adPlaceId);
        this.listener = listener;
    }

    public void load() {
        load(listener::onAdLoaded, (code, message) -> listener.onAdFailed(message));
    }

    public void show() {
        show(null);
    }

    /** Plays the ad, with the reward step (if any) after completion. */
    void show(Runnable reward) {
        show(() -> listener.onAdFailed("not loaded"), listener::onAdShow, listener::onAdClick,
                listener::onPlayCompletion, reward, () -> listener.onAdClose(1f));
    }
}
