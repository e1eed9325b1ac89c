package com.lannevel.union.sdk;

import android.app.Activity;

import com.lannevel.union.sdk.fullscreen.AdInfo;
import com.mbridge.msdk.mbbid.out.BidResponsed;

/**
 * A loaded reward video from one of the networks.
 */
public interface UnionRewardVideoAd {
    String source();

    boolean isClose();

    String getId();

    String getCacheTime();

    int getProType();

    /** The ad's info, or an empty one when asked with another union id than the config's. */
    AdInfo getAdInfo(String adUnionId);

    boolean isApp();

    boolean isValid();

    /** The cpm reported to the app, after the config's cpm rules; "" when back-reporting is off. */
    String getCpm();

    String getWfSort();

    void setAdInfo(AdInfo adInfo);

    void setUnionRewardAdInteractionListener(UnionRewardAdInteractionListener listener);

    UnionRewardAdInteractionListener getAdInteractionListener();

    BidResponsed getBidResponsed();

    void showRewardVideoAd(Activity activity);

    interface UnionRewardVideoAdListener {
        void onError(int code, String message);

        void onLoad(UnionRewardVideoAd ad);
    }

    interface UnionRewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
