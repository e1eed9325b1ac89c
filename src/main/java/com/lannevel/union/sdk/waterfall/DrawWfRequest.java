/*
 * Loads draw videos layer by layer. LayerRequest takes each next layer and fills the slot with its
 * unit, price and position, then load asks AdManagerImpl for that layer's network. This request is
 * passed along, so a failure can continue down the list.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.bidding.AdManagerImpl;

import java.util.List;

/**
 * A draw video request down the given waterfall layers.
 */
public class DrawWfRequest extends LayerRequest {
    private final UnionDrawVideoAd.UnionDrawVideoAdListener listener;
    private final boolean isRetry;

    public DrawWfRequest(UnionAdSlot slot, List<AdSetting.Data.As.Wf.So> wfList, UnionDrawVideoAd.UnionDrawVideoAdListener listener, boolean isRetry) {
        super(slot, wfList);
        this.listener = listener;
        this.isRetry = isRetry;
    }

    @Override
    protected void load(AdSetting.Data.As.Wf.So so) {
        AdManagerImpl.getInstance().loadDrawBySource(slot, so.getId(), listener, this, isRetry);
    }
}
