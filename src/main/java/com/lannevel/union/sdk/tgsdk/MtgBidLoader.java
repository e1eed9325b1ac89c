/*
 * Loads mbridge reward videos in two ways: a waterfall load that reads its price from the handler,
 * and a bid load that replays a bid token and prices the ad from the bid. requestBid points the
 * slot at a bid entry's unit and leaves the response to the caller's listener. onSlotCached then
 * takes the slot's stored bids out of AdManagerImpl.mtgBidResultCache and compares the first with
 * the top ad of wfRewardVideoCache. It loads that bid into biddingRewardVideoCache only when it is
 * priced higher. Both load paths share the private load, which wires the SDK callbacks into a
 * RewardEvents object, and reportWin and reportLoss notify only ads that carry a bid response.
 */
package com.lannevel.union.sdk.tgsdk;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.bidding.AdManagerImpl;
import com.lannevel.union.sdk.fullscreen.BidResult;
import com.lannevel.union.sdk.fullscreen.UnionRewardVideoAdImpl;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.waterfall.AdRequestBase;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.RewardVideoListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The mbridge network ("mtg"): waterfall reward videos, and bids that are kept until the slot's
 * waterfall is cached; then the best bid, if it beats the cached ads, loads its video into the
 * slot's bidding cache, and the bids are told whether they won.
 */
public class MtgBidLoader {
    /**
     * Network tag passed to LoadSupport and to request reporting for every ad made here.
     */
    private static final String SOURCE = "mtg";

    /** Loads a reward video from a waterfall layer, or from the given bid. */
    private static void load(final MBRewardVideoHandler handler, final BidResponsed bid, final UnionAdSlot slot,
                             final UnionRewardVideoAd.UnionRewardVideoAdListener listener, final AdRequestBase next,
                             final String traceId, final boolean preload) {
        // Holds the ad info and the wrapped ad once loaded, so the show, click, reward and close
        // callbacks below report against them.
        final LoadSupport.RewardEvents events = new LoadSupport.RewardEvents();
        handler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onVideoLoadSuccess(String unitId) {
                // A waterfall load is priced by handler.getECPM(), a bid load by the bid's price
                // string parsed and truncated to int, so "12.9" gives 12; a price string that is
                // not a number throws NumberFormatException here.
                int price = bid == null ? handler.getECPM() : (int) Double.parseDouble(bid.getPrice());
                events.info = LoadSupport.newInfo(slot, SOURCE, traceId, price);
                // A non-null bid requires the handler to be an MBBidRewardVideoHandler, otherwise
                // this cast throws ClassCastException.
                UnionRewardVideoAdImpl ad = bid == null ? new UnionRewardVideoAdImpl(handler, events.info)
                        : new UnionRewardVideoAdImpl((MBBidRewardVideoHandler) handler, bid, events.info);
                events.ad = ad;
                LoadSupport.loaded(ad, events.info, preload, listener, next);
            }

            @Override
            public void onVideoLoadFail(String unitId, final String message) {
                // The SDK gives no code, so -1 is reported, and the caller's onError runs through
                // the lambda passed to LoadSupport.failed along with the next request.
                LoadSupport.failed(slot, SOURCE, -1, message, next, () -> listener.onError(-1, message));
            }

            @Override
            public void onAdShow(String unitId) {
                events.shown();
            }

            @Override
            public void onVideoAdClicked(String unitId) {
                events.clicked();
            }

            @Override
            public void onVideoComplete(String unitId) {
                events.completed();
            }

            @Override
            public void onAdClose(String unitId, boolean rewarded) {
                // The reward outcome is reported before the close, with amount 0 and an empty
                // name.
                events.rewarded(rewarded, 0, "");
                events.closed();
            }

            @Override
            public void onShowFail(String unitId, String message) {
                events.error();
            }
        });
        // The listener is set before loading starts, so no load result is missed.
        if (bid == null) {
            handler.load();
        } else {
            ((MBBidRewardVideoHandler) handler).loadFromBid(bid.getBidToken());
        }
    }

    public static void load(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                            AdRequestBase next, String traceId, boolean preload) {
        // Waterfall path: a plain handler for the slot's placement and unit, with no bid.
        load(new MBRewardVideoHandler(LoadSupport.context(), slot.getPlacementId(), slot.getUnitId()), null,
                slot, listener, next, traceId, preload);
    }

    public static void showRewardVideoAd(MBRewardVideoHandler handler) {
        handler.show();
    }

    public static void showBidRewardVideoAd(MBBidRewardVideoHandler handler) {
        handler.showFromBid();
    }

    /** Asks mbridge for a bid on the entry's unit; the slot takes the unit. */
    public static void requestBid(UnionAdSlot slot, AdSetting.Data.As.Wf.Bso bso, BidListennning listener) {
        // The slot itself is changed, not copied: it now carries the bid entry's unit and valid
        // time, and its wf_switch is set to "2".
        slot.setUnitId(bso.getSi());
        slot.setValid_time(bso.getVt());
        slot.setWf_switch("2");
        BidManager manager = new BidManager(slot.getPlacementId(), bso.getSi());
        manager.setBidListener(listener);
        // The bid response arrives only through the given listener; nothing is stored here.
        manager.bid();
    }

    /**
     * The slot's waterfall caching ended: its best bid is loaded into the bidding cache when it is
     * priced above every cached ad of the slot, else it is told its loss; the other bids lose too.
     */
    public static void onSlotCached(final UnionAdSlot slot) {
        final long slotId = slot.getSlotId();
        // remove takes the bids out of the cache, so a second call for the same slot finds none
        // and returns at once.
        List<BidResult> bids = AdManagerImpl.mtgBidResultCache.remove(slotId);
        if (bids == null || bids.isEmpty()) {
            return;
        }
        // The first entry is treated as the best bid; no sorting happens here.
        BidResult best = bids.get(0);
        // With no cached waterfall ad the bar stays 0, so any bid with a positive price beats it.
        double cached = 0;
        List<UnionRewardVideoAd> waterfall = AdManagerImpl.wfRewardVideoCache.get(slotId);
        if (waterfall != null && !waterfall.isEmpty()) {
            cached = ComparatorSort.cpmOf(waterfall.get(0));
        }
        for (BidResult bid : bids) {
            // Each bid but the best is told it lost with reason 1, and the best loses too when its
            // price does not exceed the cached top. Example: bids of 5.0 and 3.0 against a cached
            // 4.0 send one loss notice (for 3.0) and load 5.0; against 6.0 both lose and nothing
            // loads.
            if (bid != best || Double.parseDouble(best.getPrice()) <= cached) {
                bid.getBidResponsed().sendLossNotice(LoadSupport.context(), 1);
            }
        }
        if (Double.parseDouble(best.getPrice()) <= cached) {
            return;
        }
        // A clone is loaded so the original slot keeps its unit and placement.
        UnionAdSlot bidSlot = (UnionAdSlot) slot.clone();
        bidSlot.setUnitId(best.getUnitId());
        bidSlot.setPlacementId(best.getPlacementId());
        bidSlot.setWf_switch("2");
        bidSlot.setStartFetchTime(System.currentTimeMillis());
        AdEventReporter.reportRequest(bidSlot, SOURCE);
        // Loaded with no next request, an empty trace id and preload true; load errors are dropped
        // by the empty onError.
        load(new MBBidRewardVideoHandler(LoadSupport.context(), best.getPlacementId(), best.getUnitId()),
                best.getBidResponsed(), bidSlot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                    }

                    @Override
                    public void onLoad(UnionRewardVideoAd ad) {
                        // A successful bid load is added to the slot's bidding cache, created on
                        // first use, and the cache is sorted again with ComparatorSort.
                        List<UnionRewardVideoAd> cache = AdManagerImpl.biddingRewardVideoCache.get(slotId);
                        if (cache == null) {
                            cache = new ArrayList<>();
                            AdManagerImpl.biddingRewardVideoCache.put(slotId, cache);
                        }
                        cache.add(ad);
                        Collections.sort(cache, new ComparatorSort());
                    }
                }, null, "", true);
    }

    public static void reportWin(long slotId, UnionRewardVideoAd winner, UnionRewardVideoAd second) {
        // Only an ad loaded from a bid carries a bid response, so waterfall ads get no win notice.
        if (winner != null && winner.getBidResponsed() != null) {
            winner.getBidResponsed().sendWinNotice(AdTool.getAdTool().getContext());
        }
    }

    public static void reportLoss(long slotId, UnionRewardVideoAd winner, UnionRewardVideoAd loser, int reason) {
        // The caller's loss reason is passed unchanged to mbridge.
        if (loser != null && loser.getBidResponsed() != null) {
            loser.getBidResponsed().sendLossNotice(AdTool.getAdTool().getContext(), reason);
        }
    }
}
