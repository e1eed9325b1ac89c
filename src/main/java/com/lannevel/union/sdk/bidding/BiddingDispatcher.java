/*
 * Sends the win or loss report of one bidding session to the channel helper that matches an ad's
 * source. Both methods look up the session's ad list in BiddingCache.biddingRewardVideoCache by
 * sid. They read each ad's info through the union id, which is fetched from AdTool on every call.
 * dispatchWin reports the ad at index 0 and marks it WON first, while dispatchLoss reports the ad
 * at the given position unless its status is CACHED. Sources other than gdt, tt, ks, ssp, vv, op,
 * pdd and mtg get no report, and every exception is caught and logged, never thrown.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.tgsdk.TtAdHelper;
import com.lannevel.union.sdk.tgsdk.KsAdHelper;
import com.lannevel.union.sdk.tgsdk.BaiduAdHelper;
import com.lannevel.union.sdk.tgsdk.GdtAdHelper;
import com.lannevel.union.sdk.tgsdk.MtgBidLoader;
import com.lannevel.union.sdk.tgsdk.OppoAdHelper;
import com.lannevel.union.sdk.tgsdk.PddAdHelper;
import com.lannevel.union.sdk.tgsdk.VivoAdHelper;

/**
 * 调度类 - 统一调度所有渠道
 */
public class BiddingDispatcher {

    /**
     * 分发胜利通知
     */
    public static void dispatchWin(long sid, UnionRewardVideoAd successAd) {
        try {
            // The union id picks which ad info record of a cached ad is read, so the status and
            // the source below both come from the same record.
            String unionId = AdTool.getAdTool().getAdxManager().getAdUnionId();
            // Any failure here, such as a missing sid entry, an empty list or a null ad info,
            // falls to the catch below, which logs the dropped win report.
            BiddingCache.biddingRewardVideoCache.get(sid).get(0).getAdInfo(unionId).setStatus(AdStatus.WON);
            // The status is set before the source is checked, so an entry whose source matches
            // none of the branches stays WON although no helper is called. Source strings are
            // matched exactly, with case.
            if ("gdt".equals(BiddingCache.biddingRewardVideoCache.get(sid).get(0).getAdInfo(unionId).getSource())) {
                // Each helper gets the cached index-0 entry and the successAd argument as two
                // separate parameters.
                GdtAdHelper.reportWin(sid, BiddingCache.biddingRewardVideoCache.get(sid).get(0), successAd);
            } else if ("tt".equals(BiddingCache.biddingRewardVideoCache.get(sid).get(0).getAdInfo(unionId).getSource())) {
                TtAdHelper.reportWin(sid, BiddingCache.biddingRewardVideoCache.get(sid).get(0), successAd);
            } else if ("ks".equals(BiddingCache.biddingRewardVideoCache.get(sid).get(0).getAdInfo(unionId).getSource())) {
                KsAdHelper.reportWin(sid, BiddingCache.biddingRewardVideoCache.get(sid).get(0), successAd);
            } else if ("ssp".equals(BiddingCache.biddingRewardVideoCache.get(sid).get(0).getAdInfo(unionId).getSource())) {
                BaiduAdHelper.reportWin(sid, BiddingCache.biddingRewardVideoCache.get(sid).get(0), successAd);
            } else if ("vv".equals(BiddingCache.biddingRewardVideoCache.get(sid).get(0).getAdInfo(unionId).getSource())) {
                VivoAdHelper.reportWin(sid, BiddingCache.biddingRewardVideoCache.get(sid).get(0), successAd);
            } else if ("op".equals(BiddingCache.biddingRewardVideoCache.get(sid).get(0).getAdInfo(unionId).getSource())) {
                OppoAdHelper.reportWin(sid, BiddingCache.biddingRewardVideoCache.get(sid).get(0), successAd);
            } else if ("pdd".equals(BiddingCache.biddingRewardVideoCache.get(sid).get(0).getAdInfo(unionId).getSource())) {
                PddAdHelper.reportWin(sid, BiddingCache.biddingRewardVideoCache.get(sid).get(0), successAd);
            } else if ("mtg".equals(BiddingCache.biddingRewardVideoCache.get(sid).get(0).getAdInfo(unionId).getSource())) {
                MtgBidLoader.reportWin(sid, BiddingCache.biddingRewardVideoCache.get(sid).get(0), successAd);
            }
        } catch (Exception e) {
            // Only the exception message is logged, and the caller is not told that the win report
            // was dropped.
            BLogger.e("UAD_BIDDING_LOG", "dispatchWin error:" + e.getMessage());
        }

    }

    /**
     * 分发竞败通知
     */
    public static void dispatchLoss(long sid, int position, UnionRewardVideoAd successAd) {
        try {
            String unionId = AdTool.getAdTool().getAdxManager().getAdUnionId();
            // Only the CACHED status blocks a loss report; any other status, WON included, goes on
            // to the source match below.
            if (BiddingCache.biddingRewardVideoCache.get(sid).get(position).getAdInfo(unionId).getStatus() != AdStatus.CACHED) {
                if ("gdt".equals(BiddingCache.biddingRewardVideoCache.get(sid).get(position).getAdInfo(unionId).getSource())) {
                    // Every channel's reportLoss gets the same final argument 1 from this method.
                    GdtAdHelper.reportLoss(sid, successAd, BiddingCache.biddingRewardVideoCache.get(sid).get(position), 1);
                } else if ("tt".equals(BiddingCache.biddingRewardVideoCache.get(sid).get(position).getAdInfo(unionId).getSource())) {
                    TtAdHelper.reportLoss(sid, successAd, BiddingCache.biddingRewardVideoCache.get(sid).get(position), 1);
                } else if ("ks".equals(BiddingCache.biddingRewardVideoCache.get(sid).get(position).getAdInfo(unionId).getSource())) {
                    KsAdHelper.reportLoss(sid, successAd, BiddingCache.biddingRewardVideoCache.get(sid).get(position), 1);
                } else if ("ssp".equals(BiddingCache.biddingRewardVideoCache.get(sid).get(position).getAdInfo(unionId).getSource())) {
                    BaiduAdHelper.reportLoss(sid, successAd, BiddingCache.biddingRewardVideoCache.get(sid).get(position), 1);
                } else if ("vv".equals(BiddingCache.biddingRewardVideoCache.get(sid).get(position).getAdInfo(unionId).getSource())) {
                    VivoAdHelper.reportLoss(sid, successAd, BiddingCache.biddingRewardVideoCache.get(sid).get(position), 1);
                } else if ("op".equals(BiddingCache.biddingRewardVideoCache.get(sid).get(position).getAdInfo(unionId).getSource())) {
                    OppoAdHelper.reportLoss(sid, successAd, BiddingCache.biddingRewardVideoCache.get(sid).get(position), 1);
                } else if ("pdd".equals(BiddingCache.biddingRewardVideoCache.get(sid).get(position).getAdInfo(unionId).getSource())) {
                    PddAdHelper.reportLoss(sid, successAd, BiddingCache.biddingRewardVideoCache.get(sid).get(position), 1);
                } else if ("mtg".equals(BiddingCache.biddingRewardVideoCache.get(sid).get(position).getAdInfo(unionId).getSource())) {
                    MtgBidLoader.reportLoss(sid, successAd, BiddingCache.biddingRewardVideoCache.get(sid).get(position), 1);
                }
            } else {
                // The cpm in this log is read from the cached ad itself, while the unit id comes
                // from its ad info.
                BLogger.d("UAD_BIDDING_CACHE_LOG",
                        "该bidding被标记缓存，暂不做竞败上报，cpm=" +
                                BiddingCache.biddingRewardVideoCache.get(sid).get(position).getCpm() +
                                " unitId=" +
                                BiddingCache.biddingRewardVideoCache.get(sid).get(position).getAdInfo(unionId).getUnitId()
                );
            }
        } catch (Exception e) {
            // A missing sid, a position outside the list or a null ad info all end here, so the
            // caller's flow carries on with no loss report sent.
            BLogger.e("UAD_BIDDING_LOG", "dispatchLoss error:" + e.getMessage());
        }
    }
}
