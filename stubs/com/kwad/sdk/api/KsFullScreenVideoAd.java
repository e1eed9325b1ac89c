/*
 * Stand-in for the kwad (Kuaishou) ad network (an ad service): a loaded full-screen video. Shown,
 * it reports play start, click, play end and page dismiss to its listener.
 */
package com.kwad.sdk.api;

import android.app.Activity;

import adnet.StandInAd;

public class KsFullScreenVideoAd extends StandInAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;

    KsFullScreenVideoAd(String posId) {
        super("ks", posId);
    }

    public boolean isAdEnable() {
        return isReady();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Plays the ad; the video config may be null. */
    public void showFullScreenVideoAd(Activity activity, Object videoPlayConfig) {
        show(null, () -> listener.onVideoPlayStart(), () -> listener.onAdClicked(), () -> listener.onVideoPlayEnd(),
                () -> listener.onPageDismiss());
    }
}
