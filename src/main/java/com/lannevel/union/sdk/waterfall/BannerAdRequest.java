package com.lannevel.union.sdk.waterfall;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;

/**
 * A banner request that started at the slot's top layer and falls back on the layers below it.
 */
public class BannerAdRequest extends BannerWfRequest {

    public BannerAdRequest(UnionAdSlot slot, UnionBannerAd.UnionBannerAdListener listener) {
        super(slot, layersBelowTop(slot), listener, false);
    }
}
