package com.lannevel.union.sdk.bidding;

import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.Arrays;
import java.util.List;

/**
 * Takes the best (highest priced) ad out of a slot's waterfall and bidding caches.
 */
public class AdCacheUtil {

    /** The best cached splash of the slot; none once a splash was already delivered. */
    public static UnionSplashAd getBestSplashAd(long slotId, boolean splashLoaded) {
        if (splashLoaded) {
            return null;
        }
        return takeBest(AdManagerImpl.wfSplashAdCache.get(slotId), AdManagerImpl.biddingSplashAdCache.get(slotId));
    }

    public static UnionInteractionAd getBestInteractionAd(long slotId) {
        return takeBest(AdManagerImpl.interactionAdCache.get(slotId), AdManagerImpl.biddingInteractionAdCache.get(slotId));
    }

    private static synchronized <T> T takeBest(List<T> waterfall, List<T> bidding) {
        List<T> from = null;
        for (List<T> list : Arrays.asList(waterfall, bidding)) {
            if (list != null && !list.isEmpty()) {
                list.sort(new ComparatorSort());
                if (from == null || ComparatorSort.cpmOf(list.get(0)) > ComparatorSort.cpmOf(from.get(0))) {
                    from = list;
                }
            }
        }
        return from == null ? null : from.remove(0);
    }
}
