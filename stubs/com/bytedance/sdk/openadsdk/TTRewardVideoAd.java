/*
 * Stand-in for the bytedance openadsdk ad network (an ad service): a loaded rewarded video. Shown,
 * it reports show, click, complete, the verified reward and close to its interaction listener.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import adnet.StandInAd;

public class TTRewardVideoAd extends StandInAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String error);

        void onSkippedVideo();

        void onRewardArrived(boolean rewardValid, int rewardType, Bundle bundle);
    }

    private RewardAdInteractionListener listener;

    TTRewardVideoAd(String codeId) {
        super("tt", codeId);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** A landing page ad, not a download one. */
    public int getInteractionType() {
        return 3;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity) {
        show(() -> listener.onVideoError(), () -> listener.onAdShow(), () -> listener.onAdVideoBarClick(),
                () -> listener.onVideoComplete(), () -> listener.onRewardVerify(true, 1, "", 0, ""),
                () -> listener.onRewardArrived(true, 0, new Bundle()), () -> listener.onAdClose());
    }
}
