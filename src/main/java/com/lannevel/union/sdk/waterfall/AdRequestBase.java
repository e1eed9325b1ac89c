package com.lannevel.union.sdk.waterfall;

import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.List;

/**
 * A request's way down its remaining layers: a network that does not fill hands the request on to
 * the next layer; when no layer is left the network tells the app's listener.
 */
public interface AdRequestBase {
    void loadNextAd(String unitId);

    void onAdsReady(List<String> ads, UnionRewardVideoAd unionRewardVideoAd);

    void onLoadFailed(String source, String unitId);

    boolean isAdListEmpty();

    /** Called by a network after it filled, to keep step with the requests running beside it. */
    void waitForLoad();

    void requestNextAd(String unitId);

    default boolean isFinished() {
        return isAdListEmpty();
    }

    /** Moves on after the given network failed. */
    default void loadNext(String failedSource) {
        loadNextAd(failedSource);
    }
}
