package com.lannevel.union.sdk.bidding;

import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.List;
import java.util.Map;

/**
 * The reward video caches the bidding rounds compare, by slot id: the same maps AdManagerImpl fills.
 */
public class BiddingCache {
    public static final Map<Long, List<UnionRewardVideoAd>> wfRewardVideoCache = AdManagerImpl.wfRewardVideoCache;
    public static final Map<Long, List<UnionRewardVideoAd>> biddingRewardVideoCache = AdManagerImpl.biddingRewardVideoCache;
    public static final Map<Long, List<UnionRewardVideoAd>> newBiddingRewardVideoCache = AdManagerImpl.newBiddingRewardVideoCache;
    public static final Map<Long, List<UnionRewardVideoAd>> highRewardVideoCache = AdManagerImpl.highRewardVideoCache;
}
