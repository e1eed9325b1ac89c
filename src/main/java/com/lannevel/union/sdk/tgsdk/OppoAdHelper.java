/*
 * Loads heytap reward videos, wraps each loaded one in a UnionRewardVideoAdImpl priced by the
 * SDK's eCPM, and forwards its play events to a RewardEvents object. reportWin and
 * sendLossNotification find the heytap ad inside a union ad through opAd. They then send it the
 * win price or the loss data built by LoadSupport.
 */
package com.lannevel.union.sdk.tgsdk;

import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.fullscreen.UnionRewardVideoAdImpl;
import com.lannevel.union.sdk.waterfall.AdRequestBase;

/**
 * The heytap (OPPO) network ("op"): reward videos and their bidding notices.
 */
public class OppoAdHelper {
    private static final String SOURCE = "op";

    public static void load(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                            final AdRequestBase next, final String traceId, final boolean preload) {
        final LoadSupport.RewardEvents events = new LoadSupport.RewardEvents();
        // The SDK listener is created inside the constructor call, before the ad variable could be
        // assigned, so the callbacks read the ad from this one-slot array. It is filled before
        // loadAd runs, so every callback sees it.
        final RewardVideoAd[] holder = new RewardVideoAd[1];
        holder[0] = new RewardVideoAd(LoadSupport.context(), slot.getUnitId(), new RewardVideoAd.IRewardVideoAdListener() {
            @Override
            public void onAdSuccess() {
                events.info = LoadSupport.newInfo(slot, SOURCE, traceId, holder[0].getECPM());
                UnionRewardVideoAdImpl ad = new UnionRewardVideoAdImpl(events.info, SOURCE);
                ad.setOpRewardVideoAd(holder[0]);
                events.ad = ad;
                LoadSupport.loaded(ad, events.info, preload, listener, next);
            }

            @Override
            public void onAdFailed(final int code, final String message) {
                LoadSupport.failed(slot, SOURCE, code, message, next, () -> listener.onError(code, message));
            }

            @Override
            public void onVideoPlayStart() {
                events.shown();
            }

            @Override
            public void onAdClick(long playTime) {
                events.clicked();
            }

            @Override
            public void onVideoPlayComplete() {
                events.completed();
            }

            @Override
            public void onReward(Object... data) {
                // Any reward callback counts as a verified reward; the SDK's data is not read.
                events.rewarded(true, 0, "");
            }

            @Override
            public void onVideoPlayClose(long playTime) {
                events.closed();
            }

            @Override
            public void onVideoPlayError(String message) {
                events.error();
            }
        });
        holder[0].loadAd();
    }

    public static void showRewardVideoAd(RewardVideoAd ad) {
        ad.showAd();
    }

    private static RewardVideoAd opAd(UnionRewardVideoAd ad) {
        // Null for an ad of another class or one without a heytap ad, which makes both notices
        // skip it.
        return ad instanceof UnionRewardVideoAdImpl ? ((UnionRewardVideoAdImpl) ad).getOpRewardVideoAd() : null;
    }

    public static void reportWin(long slotId, UnionRewardVideoAd winner, UnionRewardVideoAd second) {
        if (opAd(winner) != null) {
            // The win price comes from LoadSupport.winPrice over the winner and the second-placed
            // ad.
            opAd(winner).sendWinNotification(LoadSupport.winPrice(winner, second));
        }
    }

    public static void reportLoss(long slotId, UnionRewardVideoAd winner, UnionRewardVideoAd loser, int reason) {
        sendLossNotification(slotId, winner, loser, reason);
    }

    public static void sendLossNotification(long slotId, UnionRewardVideoAd winner, UnionRewardVideoAd loser, int reason) {
        if (opAd(loser) != null) {
            BiddingReportData data = LoadSupport.lossData(winner, loser);
            // The report cpm is truncated to int and sent with the caller's reason and the data's
            // source.
            opAd(loser).sendLossNotification((int) data.getReportCpm(), reason, data.getSource());
        }
    }
}
