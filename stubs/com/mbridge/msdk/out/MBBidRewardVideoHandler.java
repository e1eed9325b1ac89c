/*
 * Stand-in for the mbridge (com.mbridge.msdk) ad network (an ad service): a rewarded video won by
 * a bid. loadFromBid(token) loads it for a token that a bid of its unit id answered, else reports
 * onVideoLoadFail; showFromBid() plays it as MBRewardVideoHandler.show() does.
 */
package com.mbridge.msdk.out;

import android.content.Context;

import adnet.AdNetworks;

public class MBBidRewardVideoHandler extends MBRewardVideoHandler {
    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void loadFromBid(String token) {
        if (token != null && token.startsWith("bid-" + unitId + "-")) {
            load();
        } else {
            AdNetworks.post(() -> listener.onVideoLoadFail(unitId, "no bid of unit '" + unitId + "'"));
        }
    }

    public boolean isBidReady() {
        return isReady();
    }

    public void showFromBid() {
        show();
    }
}
