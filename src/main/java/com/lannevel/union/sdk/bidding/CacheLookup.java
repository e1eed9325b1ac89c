/*
 * Each public try method takes at most one ad from a cache list and returns whether the listener
 * was handed it; a false result leaves the list and the listener untouched. Reward ads go through
 * take, which removes the head and copies its values into the slot through fill, and then serve,
 * which calls the listener; full-screen ads go through serveFullScreen, which does both in one
 * step. The caches are the static maps of AdManagerImpl keyed by slot id, so a taken ad is gone
 * for every later lookup. Reward ads keep one AdInfo per union id, read here with the ADX
 * manager's id.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.fullscreen.AdInfo;
import com.lannevel.union.sdk.report.AdEventReporter;

import java.util.List;

/**
 * Serves a video show from one of the caches: the head (best) ad is taken out, the slot gets its
 * values and the listener the ad. Ads cached under the 06, bidding-scene or high-price slot remember
 * the slot they served, so its preload follows their close. Nothing is served to a retry or
 * without a listener.
 */
public class CacheLookup {

    /**
     * The union id under which reward ads keep their AdInfo; it is asked for anew at each use.
     */
    private static String uid() {
        return AdTool.getAdTool().getAdxManager().getAdUnionId();
    }

    /**
     * Returns null for a missing or empty list. An originSlotId of 0 or less leaves the ad's
     * origin as it was. An ad with no AdInfo for this id is still returned, but the slot gets no
     * values and no cache show is reported.
     */
    private static UnionRewardVideoAd take(List<UnionRewardVideoAd> list, UnionAdSlot slot, long originSlotId) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        // Removing the head means the next lookup of the same slot gets the following ad.
        UnionRewardVideoAd ad = list.remove(0);
        AdInfo info = ad.getAdInfo(uid());
        if (info != null) {
            if (originSlotId > 0) {
                info.setOriginSlotId(originSlotId);
            }
            fill(slot, info);
        }
        return ad;
    }

    /**
     * The slot takes the served ad's age, sort and price, so slot reports made afterwards describe
     * that ad; the cache show is reported once per served ad.
     */
    private static void fill(UnionAdSlot slot, AdInfo info) {
        slot.setCache_time(info.getCacheTime());
        // Set to "1" for every cache, the bidding and high-price ones included.
        slot.setWf_switch("1");
        slot.setWf_sort(info.getWfSort());
        slot.setCpm(info.getCpm());
        AdEventReporter.reportCacheShow(info);
    }

    /**
     * A null ad means the cache was empty, so the listener is not called.
     */
    private static boolean serve(UnionRewardVideoAd ad, UnionRewardVideoAd.UnionRewardVideoAdListener listener) {
        if (ad == null) {
            return false;
        }
        listener.onLoad(ad);
        return true;
    }

    public static boolean tryWfRewardCache(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener, boolean isRetry) {
        if (listener == null || isRetry) {
            return false;
        }
        // Passes 0 as origin, since the ad serves the slot it was cached under.
        UnionRewardVideoAd ad = take(AdManagerImpl.wfRewardVideoCache.get(slot.getSlotId()), slot, 0);
        // A missing AdInfo leaves the ad unflagged, but it is still served.
        if (ad != null && ad.getAdInfo(uid()) != null) {
            ad.getAdInfo(uid()).setWaterfallValid(true);
        }
        return serve(ad, listener);
    }

    /** The 06 scene's cache stands in for the slot's own. */
    public static boolean tryRewardBackupCache(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener, boolean isRetry) {
        long otherSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
        // A negative id means no 06 slot is set. The slot's own id is refused because that list is
        // the one tryWfRewardCache reads; for example, slot 500 with other id 500 gives false.
        if (listener == null || isRetry || otherSlotId < 0 || otherSlotId == slot.getSlotId()) {
            return false;
        }
        // The requesting slot's id becomes the ad's origin, which ties its close to this slot
        // rather than to the 06 slot.
        return serve(take(AdManagerImpl.wfRewardVideoCache.get(otherSlotId), slot, slot.getSlotId()), listener);
    }

    public static boolean tryWfFullScreenCache(UnionAdSlot slot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener, boolean isRetry) {
        return serveFullScreen(AdManagerImpl.wfFullScreenVideoCache.get(slot.getSlotId()), slot, listener, isRetry);
    }

    /**
     * The best bid of the slot is shown and told its win (against the next bid's price); the other
     * bids stay cached for later shows.
     */
    public static boolean tryBiddingRewardCache(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener, boolean isRetry) {
        List<UnionRewardVideoAd> bids = AdManagerImpl.biddingRewardVideoCache.get(slot.getSlotId());
        if (listener == null || isRetry || bids == null || bids.isEmpty()) {
            return false;
        }
        // The runner-up is read before the head is removed, while it still sits at index 1; with a
        // single bid, null is passed. Example: bids [A, B, C] pass B, serve A and leave [B, C].
        BiddingDispatcher.dispatchWin(slot.getSlotId(), bids.size() > 1 ? bids.get(1) : null);
        UnionRewardVideoAd ad = take(bids, slot, 0);
        // Runs over what is left after take, so every remaining bid is set CACHED, whatever status
        // it had before.
        for (UnionRewardVideoAd other : bids) {
            if (other.getAdInfo(uid()) != null) {
                other.getAdInfo(uid()).setStatus(AdStatus.CACHED);
            }
        }
        return serve(ad, listener);
    }

    public static boolean tryBiddingFullScreenCache(UnionAdSlot slot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener, boolean isRetry) {
        return serveFullScreen(AdManagerImpl.biddingFullScreenVideoCache.get(slot.getSlotId()), slot, listener, isRetry);
    }

    public static boolean tryHighRewardCache(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener, boolean isRetry) {
        long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
        // A negative id means no high-price slot. Unlike the 06 lookup, the slot's own id is not
        // refused.
        if (listener == null || isRetry || highestSlotId < 0) {
            return false;
        }
        // As with the 06 cache, the requesting slot becomes the ad's origin.
        return serve(take(AdManagerImpl.highRewardVideoCache.get(highestSlotId), slot, slot.getSlotId()), listener);
    }

    private static boolean serveFullScreen(List<UnionFullScreenVideoAd> list, UnionAdSlot slot,
                                           UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener, boolean isRetry) {
        // Full-screen lookups set no origin, and their single AdInfo is read without a union id.
        if (listener == null || isRetry || list == null || list.isEmpty()) {
            return false;
        }
        UnionFullScreenVideoAd ad = list.remove(0);
        if (ad.getAdInfo() != null) {
            fill(slot, ad.getAdInfo());
        }
        listener.onLoad(ad);
        return true;
    }
}
