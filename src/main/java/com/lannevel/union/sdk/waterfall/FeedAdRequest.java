package com.lannevel.union.sdk.waterfall;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;

/**
 * A feed ad request that started at the slot's top layer and falls back on the layers below it.
 */
public class FeedAdRequest extends FeedWfRequest {

    public FeedAdRequest(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener) {
        super(slot, layersBelowTop(slot), listener, false);
    }
}
