/*
 * Stand-in for the baidu (com.baidu.mobads) ad network (an ad service): a rewarded video for an ad
 * place id (unit id). Loads as FullScreenVideoAd does; show() reports show, click, completion, the
 * verified reward and close to its listener.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class RewardVideoAd extends FullScreenVideoAd {
    public interface RewardVideoAdListener extends FullScreenVideoAdListener {
        void onRewardVerify(boolean rewardVerify);
    }

    private final RewardVideoAdListener listener;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        super(context, adPlaceId, listener);
        this.listener = listener;
    }

    @Override
    public void show() {
        show(() -> listener.onRewardVerify(true));
    }
}
