package com.lannevel.union.sdk.waterfall;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;

/**
 * A draw video request that started at the slot's top layer and falls back on the layers below it.
 */
public class DrawAdRequest extends DrawWfRequest {

    public DrawAdRequest(UnionAdSlot slot, UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        super(slot, layersBelowTop(slot), listener, false);
    }
}
