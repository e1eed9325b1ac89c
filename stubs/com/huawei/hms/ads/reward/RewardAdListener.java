/*
 * Stand-in for the huawei (com.huawei.hms.ads) ad network (an ad service): a rewarded ad's load
 * and play callbacks.
 */
package com.huawei.hms.ads.reward;

public interface RewardAdListener {
    void onRewarded(Reward reward);

    void onRewardAdClosed();

    void onRewardAdFailedToLoad(int errorCode);

    void onRewardAdLeftApp();

    void onRewardAdCompleted();

    void onRewardAdOpened();

    void onRewardAdStarted();

    void onRewardAdLoaded();
}
