/*
 * Stand-in for the mbridge (com.mbridge.msdk) ad network (an ad service): a rewarded video for a
 * unit id. load() loads it or reports onVideoLoadFail for an empty or unfilled unit; show()
 * reports show, click, complete and a rewarded close to its listener.
 */
package com.mbridge.msdk.out;

import android.content.Context;

import adnet.StandInAd;

public class MBRewardVideoHandler extends StandInAd {
    RewardVideoListener listener;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        super("mtg", unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        load(() -> listener.onVideoLoadSuccess(unitId),
                (code, message) -> listener.onVideoLoadFail(unitId, message));
    }

    public void show() {
        show(() -> listener.onShowFail(unitId, "not loaded"), () -> listener.onAdShow(unitId),
                () -> listener.onVideoAdClicked(unitId), () -> listener.onVideoComplete(unitId),
                () -> listener.onAdClose(unitId, true));
    }
}
