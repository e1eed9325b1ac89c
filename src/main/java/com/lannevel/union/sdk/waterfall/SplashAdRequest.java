package com.lannevel.union.sdk.waterfall;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;

/**
 * A splash request that started at the slot's top layer and falls back on the layers below it,
 * each with the request's time limit.
 */
public class SplashAdRequest extends SplashWfRequest {

    public SplashAdRequest(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, long timeOut) {
        super(slot, layersBelowTop(slot), listener, false, timeOut);
    }
}
