/*
 * Stand-in for the heytap (OPPO, com.heytap.msp.mobad) ad network (an ad service): a rewarded video
 * for a pos id (unit id). loadAd() loads it or reports onAdFailed for an empty or unfilled unit;
 * showAd() reports play start, click, play complete, the reward and close to its listener.
 */
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import adnet.StandInAd;

public class RewardVideoAd extends StandInAd {
    public interface IRewardVideoAdListener {
        void onAdSuccess();

        void onAdFailed(int code, String message);

        void onVideoPlayStart();

        void onAdClick(long playTime);

        void onVideoPlayComplete();

        void onReward(Object... data);

        void onVideoPlayClose(long playTime);

        void onVideoPlayError(String message);
    }

    private final IRewardVideoAdListener listener;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        super("op", posId);
        this.listener = listener;
    }

    public void loadAd() {
        load(listener::onAdSuccess, listener::onAdFailed);
    }

    public void showAd() {
        show(() -> listener.onVideoPlayError("not loaded"), listener::onVideoPlayStart, () -> listener.onAdClick(0),
                listener::onVideoPlayComplete, () -> listener.onReward(), () -> listener.onVideoPlayClose(0));
    }
}
