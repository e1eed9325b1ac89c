/*
 * Declares the calls an app makes to get each kind of ad: most answer through that kind's
 * listener, two hand the ad back directly, and the preload calls fill the SDK's caches ahead of a
 * show with no listener to tell.
 */
package com.lannevel.union.sdk;

import java.util.List;

/**
 * Loads and preloads every kind of ad of the ad SDK.
 */
public interface UnionAdManager {
    void fetchBannerAd(UnionAdSlot slot, UnionBannerAd.UnionBannerAdListener listener);

    UnionBannerAd loadBannerAd(UnionAdSlot slot);

    void loadDrawVideoAd(UnionAdSlot slot, UnionDrawVideoAd.UnionDrawVideoAdListener listener);

    UnionFeedAd loadFeedAd(UnionAdSlot slot);

    void loadFeedAdAsync(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener);

    void loadFullScreenVideoAd(UnionAdSlot slot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener);

    void loadInteractionExpressAdAsync(UnionAdSlot slot, UnionInteractionAd.UnionInteractionAdListener listener);

    void loadRewardVideoAd(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener);

    void loadSplashAd(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, long timeOut);

    void loadUnionVideoAd(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener,
                          UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener);

    /**
     * AdUnionTool.initialize runs this with zero delay, a null slot list and isManualReq false
     * once the config call ends either way, unless the app preloads by itself.
     */
    void preLoadWfVideoAd(long delay, List<Long> slotIdBuff, boolean isManualReq);

    void preloadBannerWf(UnionAdSlot slot);

    void preloadDrawAdWf(UnionAdSlot slot);

    void preloadFeedWf(UnionAdSlot slot);

    void preloadInteractionAdWf(UnionAdSlot slot);

    void preloadSplashAdWf(UnionAdSlot slot, long timeOut);
}
