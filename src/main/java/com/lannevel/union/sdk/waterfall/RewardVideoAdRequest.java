package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.AdxManager;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.bidding.AdShowDispatcher;

/**
 * A reward video request that started at the slot's top layer (from the given network) and falls
 * back on the layers below it, then on the next request if one is given.
 */
public class RewardVideoAdRequest extends LayerRequest {
    private final String source;
    private final UnionRewardVideoAd.UnionRewardVideoAdListener listener;
    private final AdRequestBase next;

    public RewardVideoAdRequest(UnionAdSlot slot, String source, UnionRewardVideoAd.UnionRewardVideoAdListener listener, AdRequestBase next) {
        super(slot, layersBelowTop(slot));
        this.source = source;
        this.listener = listener;
        this.next = next;
    }

    @Override
    protected void load(AdSetting.Data.As.Wf.So so) {
        AdShowDispatcher.loadRewardVideo(slot, AdxManager.toAdTypeInfo(so), listener, this, false);
    }

    @Override
    public boolean isAdListEmpty() {
        return super.isAdListEmpty() && (next == null || next.isFinished());
    }

    @Override
    public void loadNextAd(String unitId) {
        if (super.isAdListEmpty() && next != null) {
            next.loadNext(source);
        } else {
            super.loadNextAd(unitId);
        }
    }
}
