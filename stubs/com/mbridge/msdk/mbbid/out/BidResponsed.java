/*
 * Stand-in for the mbridge (com.mbridge.msdk) ad network (an ad service): a bid it answered, with
 * its price (cpm in fen, as the network's settings give it for the unit id) and the token that
 * MBBidRewardVideoHandler.loadFromBid loads the ad with.
 */
package com.mbridge.msdk.mbbid.out;

import android.content.Context;
import android.util.Log;

public class BidResponsed {
    private final String price;
    private final String bidToken;

    public BidResponsed(String price, String bidToken) {
        this.price = price;
        this.bidToken = bidToken;
    }

    public String getPrice() {
        return price;
    }

    public String getBidToken() {
        return bidToken;
    }

    public void sendWinNotice(Context context) {
        Log.d("AdNetworks", "mtg bid " + bidToken + " won");
    }

    public void sendLossNotice(Context context, int reason) {
        Log.d("AdNetworks", "mtg bid " + bidToken + " lost (" + reason + ")");
    }
}
