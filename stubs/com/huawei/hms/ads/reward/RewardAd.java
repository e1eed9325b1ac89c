/*
 * Stand-in for the huawei (com.huawei.hms.ads) ad network (an ad service): a rewarded ad for an ad
 * id (unit id). loadAd() loads it or reports onRewardAdFailedToLoad for an empty or unfilled unit;
 * show() reports opened, started, left app (its click), completed, the reward and closed to the
 * listener set at that time.
 */
package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;

import adnet.StandInAd;

public class RewardAd extends StandInAd {
    private RewardAdListener listener;

    public RewardAd(Context context, String adId) {
        super("hw", adId);
    }

    public void setRewardAdListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load(() -> listener.onRewardAdLoaded(), (code, message) -> listener.onRewardAdFailedToLoad(code));
    }

    public boolean isLoaded() {
        return isReady();
    }

    public void show(Activity activity) {
        show(null, () -> listener.onRewardAdOpened(), () -> listener.onRewardAdStarted(),
                () -> listener.onRewardAdLeftApp(), () -> listener.onRewardAdCompleted(),
                () -> listener.onRewarded(new Reward(1, "reward")), () -> listener.onRewardAdClosed());
    }
}
