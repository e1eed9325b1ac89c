/*
 * Stand-in for the mbridge (com.mbridge.msdk) ad network (an ad service): a rewarded video's load
 * and play callbacks.
 */
package com.mbridge.msdk.out;

public interface RewardVideoListener {
    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String unitId, String message);

    void onAdShow(String unitId);

    void onVideoAdClicked(String unitId);

    void onVideoComplete(String unitId);

    void onAdClose(String unitId, boolean rewarded);

    void onShowFail(String unitId, String message);
}
