/*
 * For one slot, walks the cached reward video bid entries, flags each entry that has ad info for
 * the current union id, and sends a loss notification for those whose status is not MARKED. The
 * shared cache in AdManagerImpl is read on every access. The source string on the ad info picks
 * which of seven helper classes sends the notification. Entries with no ad info for the union id
 * are neither flagged nor notified.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.tgsdk.KsAdHelper;
import com.lannevel.union.sdk.tgsdk.TtAdHelper;
import com.lannevel.union.sdk.tgsdk.BaiduAdHelper;
import com.lannevel.union.sdk.tgsdk.GdtAdHelper;
import com.lannevel.union.sdk.tgsdk.OppoAdHelper;
import com.lannevel.union.sdk.tgsdk.PddAdHelper;
import com.lannevel.union.sdk.tgsdk.VivoAdHelper;

/**
 * Sends bidding loss notifications for the cached reward video bids
 * whose status is not MARKED, dispatched by ad source.
 */
public class BiddingLossNotifier {

    /**
     * Nothing is thrown to the caller: any exception, including a missing cache entry for
     * slotId, is caught and only logged.
     */
    public static void sendLossNotifications(long slotId,
                                              UnionRewardVideoAd rewardVideoAd) {
        try {
            // The union id is read once, and every cache entry's ad info is looked up by it for
            // the whole loop.
            String unionId = AdTool.getAdTool().getAdxManager().getAdUnionId();

            // The loop bound is taken again from the shared cache on each pass, so the list for
            // slotId is looked up each iteration; with three cached entries, i runs 0, 1 and 2.
            for (int i = 0; i < AdManagerImpl.newBiddingRewardVideoCache
                .get(slotId).size(); i++) {
                // An entry without ad info for the union id is skipped.
                if (AdManagerImpl.newBiddingRewardVideoCache
                    .get(slotId).get(i).getAdInfo(unionId) != null) {
                    // Every entry that has ad info is flagged here before its status is read
                    // below, so it is flagged whether or not a notification is sent for it.
                    AdManagerImpl.newBiddingRewardVideoCache
                        .get(slotId).get(i).getAdInfo(unionId)
                        .setMarked(true);
                } else {
                    continue;
                }

                // The log names index i and whether the entry will be reported, using the same
                // status test as the if that follows.
                BLogger.e("UAD_BIDDING_NEW_LOG", "第" + i
                    + "个cacheBiddingVideoAdNew缓存"
                    + (AdManagerImpl.newBiddingRewardVideoCache
                    .get(slotId).get(i)
                    .getAdInfo(unionId).getStatus() != AdStatus.MARKED
                    ? "没有标记，正常竞价上报" : "被标记，不做上报"));
                // Only entries whose status is not MARKED get a notification; the status is read
                // after the setMarked call above, so the result depends on how AdInfo links the
                // marked flag to its status.
                if (AdManagerImpl.newBiddingRewardVideoCache
                    .get(slotId).get(i)
                    .getAdInfo(unionId).getStatus() != AdStatus.MARKED) {
                    // Source "ssp" is routed to BaiduAdHelper, and a source matching none of the
                    // seven strings sends nothing. Each helper gets the slot id, the reward ad,
                    // the whole cached entry rather than just its ad info, and the constant 1.
                    if ("gdt".equals(AdManagerImpl.newBiddingRewardVideoCache
                        .get(slotId).get(i).getAdInfo(unionId).getSource())) {
                        GdtAdHelper.sendLossNotification(slotId,
                            rewardVideoAd,
                            AdManagerImpl.newBiddingRewardVideoCache
                                .get(slotId).get(i), 1);
                    } else if ("tt".equals(AdManagerImpl.newBiddingRewardVideoCache
                        .get(slotId).get(i).getAdInfo(unionId).getSource())) {
                        TtAdHelper.sendLossNotification(slotId,
                            rewardVideoAd,
                            AdManagerImpl.newBiddingRewardVideoCache
                                .get(slotId).get(i), 1);
                    } else if ("ks".equals(AdManagerImpl.newBiddingRewardVideoCache
                        .get(slotId).get(i).getAdInfo(unionId).getSource())) {
                        KsAdHelper.sendLossNotification(slotId,
                            rewardVideoAd,
                            AdManagerImpl.newBiddingRewardVideoCache
                                .get(slotId).get(i), 1);
                    } else if ("ssp".equals(AdManagerImpl.newBiddingRewardVideoCache
                        .get(slotId).get(i).getAdInfo(unionId).getSource())) {
                        BaiduAdHelper.sendLossNotification(slotId,
                            rewardVideoAd,
                            AdManagerImpl.newBiddingRewardVideoCache
                                .get(slotId).get(i), 1);
                    } else if ("vv".equals(AdManagerImpl.newBiddingRewardVideoCache
                        .get(slotId).get(i).getAdInfo(unionId).getSource())) {
                        VivoAdHelper.sendLossNotification(slotId,
                            rewardVideoAd,
                            AdManagerImpl.newBiddingRewardVideoCache
                                .get(slotId).get(i), 1);
                    } else if ("op".equals(AdManagerImpl.newBiddingRewardVideoCache
                        .get(slotId).get(i).getAdInfo(unionId).getSource())) {
                        OppoAdHelper.sendLossNotification(slotId,
                            rewardVideoAd,
                            AdManagerImpl.newBiddingRewardVideoCache
                                .get(slotId).get(i), 1);
                    } else if ("pdd".equals(AdManagerImpl.newBiddingRewardVideoCache
                        .get(slotId).get(i).getAdInfo(unionId).getSource())) {
                        PddAdHelper.sendLossNotification(slotId,
                            rewardVideoAd,
                            AdManagerImpl.newBiddingRewardVideoCache
                                .get(slotId).get(i), 1);
                    }
                }
            }

            // This is logged once after the loop finishes, even if the list was empty or no
            // notification was sent.
            BLogger.e("UAD_BIDDING_NEW_LOG", "ThridNewBiddingManager sendLossNotification");
        } catch (Exception e) {
            // Only the exception message is logged, not the stack trace, and the method then
            // returns normally.
            BLogger.e("UAD_BIDDING_NEW_LOG", "ThridNewBiddingManager error:" + e.getMessage());
        }
    }
}
