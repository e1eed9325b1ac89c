/*
 * A full-screen video once loaded: the app shows it on an activity and follows playback through
 * the interaction listener it sets; unlike the list-based listeners of banners and feeds, a load
 * reports a single ad.
 */
package com.lannevel.union.sdk;

import android.app.Activity;

import com.lannevel.union.sdk.fullscreen.AdInfo;

/**
 * A loaded full-screen video or interstitial from one of the networks.
 */
public interface UnionFullScreenVideoAd {
    void showFullScreenVideoAd(Activity activity);

    /**
     * AdStatus.prepareVideoCache drops any cached full-screen video whose isValid is false before
     * a video is taken.
     */
    boolean isValid();

    String getCacheTime();

    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    void setUnionFullScreenAdInteractionListener(UnionFullScreenAdInteractionListener listener);

    UnionFullScreenAdInteractionListener getAdInteractionListener();

    String source();

    String getCpm();

    String getId();

    String getWfSort();

    boolean isApp();

    boolean isClose();

    interface UnionFullScreenVideoAdListener {
        void onError(int code, String message);

        void onLoad(UnionFullScreenVideoAd ad);
    }

    interface UnionFullScreenAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
