package com.lannevel.union.sdk.waterfall;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;

/**
 * An interstitial request that started at the slot's top layer and falls back on the layers below it.
 */
public class InteractionAdRequest extends InteractionWfRequest {

    public InteractionAdRequest(UnionAdSlot slot, UnionInteractionAd.UnionInteractionAdListener listener) {
        super(slot, layersBelowTop(slot), listener, false);
    }
}
