/*
 * Loads interstitials layer by layer. LayerRequest takes each next layer and fills the slot with
 * its unit, price and position, then load also copies the layer's st into the slot's type before
 * asking AdManagerImpl for that network. This request is passed along, so a failure can continue
 * down the list.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.bidding.AdManagerImpl;

import java.util.List;

/**
 * An interstitial request down the given waterfall layers.
 */
public class InteractionWfRequest extends LayerRequest {
    private final UnionInteractionAd.UnionInteractionAdListener listener;
    private final boolean isRetry;

    public InteractionWfRequest(UnionAdSlot slot, List<AdSetting.Data.As.Wf.So> wfList, UnionInteractionAd.UnionInteractionAdListener listener, boolean isRetry) {
        super(slot, wfList);
        this.listener = listener;
        this.isRetry = isRetry;
    }

    @Override
    protected void load(AdSetting.Data.As.Wf.So so) {
        slot.setSlotType(so.getSt());
        AdManagerImpl.getInstance().loadInteractionBySource(slot, so.getId(), listener, this, isRetry);
    }
}
