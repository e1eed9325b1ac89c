/*
 * Stand-in for the kwad (Kuaishou) ad network (an ad service): a loaded rewarded video. Shown, it
 * reports play start, click, play end, the verified reward and page dismiss to its listener.
 */
package com.kwad.sdk.api;

import android.app.Activity;

import adnet.StandInAd;

public class KsRewardVideoAd extends StandInAd {
    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onVideoSkipToEnd(long playDuration);

        void onRewardVerify();

        void onRewardStepVerify(int currentStepTaskId, int totalStepCount);

        void onExtraRewardVerify(int extraRewardType);
    }

    private RewardAdInteractionListener listener;

    KsRewardVideoAd(String posId) {
        super("ks", posId);
    }

    public boolean isAdEnable() {
        return isReady();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Plays the ad; the video config may be null. */
    public void showRewardVideoAd(Activity activity, Object videoPlayConfig) {
        show(null, () -> listener.onVideoPlayStart(), () -> listener.onAdClicked(), () -> listener.onVideoPlayEnd(),
                () -> listener.onRewardVerify(), () -> listener.onPageDismiss());
    }
}
