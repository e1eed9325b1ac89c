/*
 * Requests a reward video from the huawei network for the slot's unit and feeds the load callbacks
 * into LoadSupport's shared flow. On a fill, the ad's info is built, the network ad is wrapped and
 * the fill is reported before the listener and the waterfall request hear of it. On a failure, the
 * request moves to its next layer, or the listener is told when there is none or it is finished.
 */
package com.lannevel.union.sdk.tgsdk;

import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdListener;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.fullscreen.AdInfo;
import com.lannevel.union.sdk.fullscreen.UnionRewardVideoAdImpl;
import com.lannevel.union.sdk.waterfall.AdRequestBase;

/**
 * The huawei network ("hw"): reward videos. The loaded ad takes its show listener when shown.
 */
public class HuaweiAdHelper {
    private static final String SOURCE = "hw";

    public static void load(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                            final AdRequestBase next, final String traceId, final boolean preload) {
        final RewardAd ad = new RewardAd(LoadSupport.context(), slot.getUnitId());
        ad.setRewardAdListener(new RewardAdListener() {
            @Override
            public void onRewardAdLoaded() {
                // In a bidding layer (wf_switch "2") the info's price is this ad's eCPM; otherwise
                // the slot's configured cpm is kept.
                AdInfo info = LoadSupport.newInfo(slot, SOURCE, traceId, ad.getECPM());
                LoadSupport.loaded(new UnionRewardVideoAdImpl(ad, info), info, preload, listener, next);
            }

            @Override
            public void onRewardAdFailedToLoad(final int errorCode) {
                // The network gives no message, so a fixed "load failed" text goes both to the
                // error report and to the listener.
                LoadSupport.failed(slot, SOURCE, errorCode, "load failed", next, () -> listener.onError(errorCode, "load failed"));
            }

            // The callbacks from here on are left empty, so nothing that happens after the load is
            // relayed through this listener.
            @Override
            public void onRewarded(Reward reward) {
            }

            @Override
            public void onRewardAdClosed() {
            }

            @Override
            public void onRewardAdLeftApp() {
            }

            @Override
            public void onRewardAdCompleted() {
            }

            @Override
            public void onRewardAdOpened() {
            }

            @Override
            public void onRewardAdStarted() {
            }
        });
        ad.loadAd();
    }
}
