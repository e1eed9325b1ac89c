package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.fullscreen.AdInfo;

import java.util.Iterator;
import java.util.List;

/**
 * Drops the bidding ads of a slot once their round is over.
 */
public class BiddingRecordCleaner {

    /** Before a new bidding request of the slot: its earlier bidding ads go. */
    public static void clearBiddingRecord(long slotId) {
        clear(BiddingCache.biddingRewardVideoCache.get(slotId));
        clear(AdManagerImpl.biddingFullScreenVideoCache.get(slotId));
    }

    public static void clearNewBiddingRecord(long slotId) {
        clear(BiddingCache.newBiddingRewardVideoCache.get(slotId));
    }

    /**
     * After a new bidding round's loss notices: the round's losers go, the ad marked as its winner
     * stays for the next show and takes part in the next round.
     */
    public static void clearRecords(long slotId) {
        List<UnionRewardVideoAd> list = BiddingCache.newBiddingRewardVideoCache.get(slotId);
        if (list == null) {
            return;
        }
        String uid = AdTool.getAdTool().getAdxManager().getAdUnionId();
        synchronized (list) {
            for (Iterator<UnionRewardVideoAd> it = list.iterator(); it.hasNext(); ) {
                AdInfo info = it.next().getAdInfo(uid);
                if (info == null || info.getStatus() != AdStatus.MARKED) {
                    it.remove();
                } else {
                    info.setMarked(false);
                }
            }
        }
    }

    private static void clear(List<?> list) {
        if (list != null) {
            list.clear();
        }
    }
}
