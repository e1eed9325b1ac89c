/*
 * Stand-in for the mbridge (com.mbridge.msdk) ad network (an ad service): a bid request for a
 * unit id. bid() answers onSuccessed with the unit's price from the network's settings, or
 * onFailed for an empty or unfilled unit, on the main looper.
 */
package com.mbridge.msdk.mbbid.out;

import java.util.concurrent.atomic.AtomicLong;

import adnet.AdNetworks;

public class BidManager {
    private static final AtomicLong BIDS = new AtomicLong();
    private final String unitId;
    private BidListennning listener;

    public BidManager(String placementId, String unitId) {
        this.unitId = unitId;
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    public void bid() {
        String token = "bid-" + unitId + "-" + BIDS.incrementAndGet();
        AdNetworks.load("mtg", unitId,
                () -> listener.onSuccessed(new BidResponsed(String.valueOf(AdNetworks.price("mtg", unitId)), token)),
                (code, message) -> listener.onFailed(message));
    }
}
