/*
 * Builds a com.valdanor reward video whose load timeout is the slot's timeout from the ADX
 * manager, then loads it with a listener that has two success paths. A bidding cache hit carries a
 * price, and a waterfall cache hit is priced 0. Both paths meet in one helper that wraps the ad,
 * stores it in a RewardEvents object and hands it to LoadSupport.loaded, and show-time callbacks
 * report through the same object. reportWin sends the win price from LoadSupport.winPrice to the
 * ad found by pddAd.
 */
package com.lannevel.union.sdk.tgsdk;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.fullscreen.UnionRewardVideoAdImpl;
import com.lannevel.union.sdk.waterfall.AdRequestBase;
import com.valdanor.amiibo.AdvertParam;
import com.valdanor.amiibo.CloseType;
import com.valdanor.amiibo.rewardvideo.RewardVideoAD;
import com.valdanor.amiibo.rewardvideo.RewardVideoADListener;
import com.valdanor.amiibo.rewardvideo.RewardVideoAdLoadListener;

/**
 * The com.valdanor ad SDK as the network "pdd": its reward videos, with the price it bids, and the
 * win notice of a bid. It only takes win prices, so a lost bid is not told.
 */
public class PddAdHelper {
    private static final String SOURCE = "pdd";

    public static void load(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                            final AdRequestBase next, final String traceId, final boolean preload) {
        final LoadSupport.RewardEvents events = new LoadSupport.RewardEvents();
        final RewardVideoAD ad = new RewardVideoAD(new AdvertParam(slot.getUnitId()),
                (int) AdTool.getAdTool().getAdxManager().getSlotTimeout(slot.getSlotId()), new RewardVideoADListener() {
            @Override
            public void onADShow() {
                events.shown();
            }

            @Override
            public void onADClick() {
                events.clicked();
            }

            @Override
            public void onADDismissed(CloseType reason) {
                events.closed();
            }

            // This callback belongs to the show listener and is reported as an event error; load
            // failures arrive through onADLoadFailure below.
            @Override
            public void onAdLoadError() {
                events.error();
            }

            @Override
            public void onVideoPlayComplete() {
                events.completed();
            }

            @Override
            public void onRewardVerify() {
                events.rewarded(true, 0, "");
            }

            // Skips and landing-page closes report nothing.
            @Override
            public void onSkippedVideo() {
            }

            @Override
            public void onLandViewDismissed() {
            }
        });
        ad.loadRewardVideoAd(new RewardVideoAdLoadListener() {
            @Override
            public void onADLoadSuccessBiddingCached(int price) {
                loaded(price);
            }

            @Override
            public void onADLoadSuccessWaterFallCached() {
                // A waterfall cache hit carries no price, so the ad is recorded at 0.
                loaded(0);
            }

            // Shared by both success callbacks, so bid and waterfall ads are wrapped the same way
            // and differ only in price.
            private void loaded(int price) {
                events.info = LoadSupport.newInfo(slot, SOURCE, traceId, price);
                UnionRewardVideoAdImpl union = new UnionRewardVideoAdImpl(events.info, SOURCE);
                union.setPddRewardVideoAd(ad);
                events.ad = union;
                LoadSupport.loaded(union, events.info, preload, listener, next);
            }

            @Override
            public void onADLoadFailure(final Exception e) {
                // String.valueOf turns a null exception message into the text "null", so the
                // listener never gets a null message; the code is always -1.
                LoadSupport.failed(slot, SOURCE, -1, String.valueOf(e.getMessage()), next,
                        () -> listener.onError(-1, String.valueOf(e.getMessage())));
            }
        });
    }

    public static void showRewardVideoAd(RewardVideoAD ad) {
        ad.showRewardVideoAd();
    }

    private static RewardVideoAD pddAd(UnionRewardVideoAd ad) {
        // Null for an ad of another class or one without a pdd ad, so reportWin then does nothing.
        return ad instanceof UnionRewardVideoAdImpl ? ((UnionRewardVideoAdImpl) ad).getPddRewardVideoAd() : null;
    }

    public static void reportWin(long slotId, UnionRewardVideoAd winner, UnionRewardVideoAd second) {
        if (pddAd(winner) != null) {
            pddAd(winner).notifyWinPrice(LoadSupport.winPrice(winner, second));
        }
    }

    public static void reportLoss(long slotId, UnionRewardVideoAd winner, UnionRewardVideoAd loser, int reason) {
        sendLossNotification(slotId, winner, loser, reason);
    }

    /** The SDK takes no loss notice, so a lost bid is left as it is. */
    public static void sendLossNotification(long slotId, UnionRewardVideoAd winner, UnionRewardVideoAd loser, int reason) {
    }
}
