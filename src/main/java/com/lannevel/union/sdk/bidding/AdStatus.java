package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AdxManager;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The bidding states of a cached ad and the rules on the caches: whether a cache can serve,
 * whether a bidding or high-price request is worth making and from which layer, and the price
 * contest between a slot's bidding and waterfall ads before a show.
 */
public class AdStatus {
    /** The bid won a show and was told so. */
    public static final int WON = 1;
    /** The bid is kept for a later show and gets no loss notice. */
    public static final int CACHED = 2;
    /** The best ad of a new bidding round: it stays and gets no loss notice. */
    public static final int MARKED = 3;

    private static AdxManager config() {
        return AdTool.getAdTool().getAdxManager();
    }

    private static String uid() {
        return config().getAdUnionId();
    }

    private static boolean hasAds(Map<Long, ? extends List<?>> cache, long slotId) {
        List<?> list = cache.get(slotId);
        return list != null && !list.isEmpty();
    }

    public static boolean hasBannerCache(UnionAdSlot slot) {
        return hasAds(AdManagerImpl.bannerAdCache, slot.getSlotId());
    }

    public static boolean hasDrawCache(UnionAdSlot slot) {
        return hasAds(AdManagerImpl.drawVideoAdCache, slot.getSlotId());
    }

    public static boolean hasFeedCache(UnionAdSlot slot) {
        return hasAds(AdManagerImpl.feedAdCache, slot.getSlotId());
    }

    public static boolean hasInteractionCache(long slotId) {
        return hasAds(AdManagerImpl.interactionAdCache, slotId);
    }

    public static boolean hasSplashCache(long slotId) {
        return hasAds(AdManagerImpl.wfSplashAdCache, slotId);
    }

    /** An interstitial slot is preloaded while it holds fewer ads than its cache size. */
    public static boolean canPreloadInteraction(UnionAdSlot slot) {
        List<?> list = AdManagerImpl.interactionAdCache.get(slot.getSlotId());
        return list == null || list.size() < config().getCacheSize(slot.getSlotId());
    }

    /** A slot starts the bidding scene when the config has a bidding slot and it is another slot. */
    public static boolean canRequestBidding(long slotId) {
        long biddingSlotId = config().getBiddingSlotId();
        return biddingSlotId > 0 && biddingSlotId != slotId;
    }

    /** A high-price request is made when the config has a high-price slot and the price reached its threshold. */
    public static boolean canRequestHighPrice(String cpm) {
        try {
            return config().getHighestSlotId() > 0 && Double.parseDouble(cpm) >= config().getHighPriceCpm();
        } catch (Exception e) {
            return false;
        }
    }

    /** Retries fetch one layer at a time. */
    public static boolean shouldRequestSerially(UnionAdSlot slot) {
        return slot.getRty_cn() == 1;
    }

    /** The bidding and high-price scenes fetch one ad. */
    public static boolean shouldRequestOnce(UnionAdSlot slot) {
        return slot.isBidding() || slot.isHigh();
    }

    /** The highest price cached for the slot, in its waterfall and high-price caches; -1 when none. */
    private static double bestCachedCpm(long slotId) {
        double best = -1;
        for (Map<Long, List<UnionRewardVideoAd>> cache : Arrays.asList(AdManagerImpl.wfRewardVideoCache, AdManagerImpl.highRewardVideoCache)) {
            List<UnionRewardVideoAd> list = cache.get(slotId);
            if (list != null) {
                for (UnionRewardVideoAd ad : new ArrayList<>(list)) {
                    best = Math.max(best, ComparatorSort.cpmOf(ad));
                }
            }
        }
        return best;
    }

    /** The last layer priced above what the slot has cached, counted from the top; -1 when none is. */
    private static int layersAbove(double best, List<AdSetting.Data.As.Wf.So> layers) {
        int offset = -1;
        for (int i = 0; i < layers.size(); i++) {
            double cpm;
            try {
                cpm = Double.parseDouble(layers.get(i).getCpm());
            } catch (Exception e) {
                cpm = 0;
            }
            if (cpm > best) {
                offset = i;
            }
        }
        return offset;
    }

    public static int getHighPriceOffset(long highestSlotId, List<AdSetting.Data.As.Wf.So> layers) {
        return layersAbove(bestCachedCpm(highestSlotId), layers);
    }

    public static int getBiddingOffset(long slotId, List<AdSetting.Data.As.Wf.So> layers) {
        return layersAbove(bestCachedCpm(slotId), layers);
    }

    /**
     * At the end of a new bidding round: the round's bids are marked as new-queue bids, and the best
     * ad across the slot's caches, if it is one of them, as the round's winner.
     */
    public static void onBiddingCountDownEnd(long slotId) {
        List<UnionRewardVideoAd> round = BiddingCache.newBiddingRewardVideoCache.get(slotId);
        if (round != null) {
            for (UnionRewardVideoAd ad : round) {
                ad.getAdInfo(uid()).setNewBidding(true);
            }
        }
        List<UnionRewardVideoAd> all = new ArrayList<>();
        for (Map<Long, List<UnionRewardVideoAd>> cache : Arrays.asList(BiddingCache.newBiddingRewardVideoCache,
                BiddingCache.wfRewardVideoCache, BiddingCache.highRewardVideoCache, BiddingCache.biddingRewardVideoCache)) {
            if (cache.get(slotId) != null) {
                all.addAll(cache.get(slotId));
            }
        }
        if (all.isEmpty()) {
            return;
        }
        Collections.sort(all, new ComparatorSort());
        if (round != null && round.contains(all.get(0))) {
            all.get(0).getAdInfo(uid()).setStatus(MARKED);
        }
    }

    /**
     * Before a video of the slot is taken from the caches: expired ads leave them, the round's bids
     * join the bidding ads, and the best bid meets the best waterfall ad. A higher bid wins: it is
     * told its win (against the waterfall ad's price) and goes to the head of the waterfall cache.
     * The other bids are told their loss against the winner and dropped.
     */
    public static void prepareVideoCache(UnionAdSlot slot) {
        long sid = slot.getSlotId();
        for (Map<Long, List<UnionRewardVideoAd>> cache : Arrays.asList(BiddingCache.wfRewardVideoCache,
                BiddingCache.biddingRewardVideoCache, BiddingCache.newBiddingRewardVideoCache, BiddingCache.highRewardVideoCache)) {
            removeExpired(cache.get(sid));
        }
        removeExpired(AdManagerImpl.wfFullScreenVideoCache.get(sid));
        removeExpired(AdManagerImpl.biddingFullScreenVideoCache.get(sid));
        List<UnionRewardVideoAd> bids = BiddingCache.biddingRewardVideoCache.get(sid);
        List<UnionRewardVideoAd> round = BiddingCache.newBiddingRewardVideoCache.get(sid);
        if (round != null && !round.isEmpty()) {
            if (bids == null) {
                bids = new ArrayList<>();
                BiddingCache.biddingRewardVideoCache.put(sid, bids);
            }
            bids.addAll(round);
            round.clear();
            Collections.sort(bids, new ComparatorSort());
        }
        List<UnionRewardVideoAd> wf = BiddingCache.wfRewardVideoCache.get(sid);
        if (bids == null || bids.isEmpty() || wf == null || wf.isEmpty()) {
            return;
        }
        UnionRewardVideoAd wfBest = wf.get(0);
        UnionRewardVideoAd winner = wfBest;
        if (ComparatorSort.cpmOf(bids.get(0)) > ComparatorSort.cpmOf(wfBest)) {
            winner = bids.get(0);
            BiddingDispatcher.dispatchWin(sid, wfBest);
            bids.remove(0);
            wf.add(0, winner);
        }
        for (int i = 0; i < bids.size(); i++) {
            BiddingDispatcher.dispatchLoss(sid, i, winner);
        }
        BiddingRecordCleaner.clearBiddingRecord(sid);
    }

    private static void removeExpired(List<?> list) {
        if (list != null) {
            list.removeIf(ad -> ad instanceof UnionRewardVideoAd ? !((UnionRewardVideoAd) ad).isValid()
                    : ad instanceof UnionFullScreenVideoAd && !((UnionFullScreenVideoAd) ad).isValid());
        }
    }
}
