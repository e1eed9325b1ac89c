package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.AdxManager;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.bidding.AdShowDispatcher;

/**
 * A full-screen video request that started at the slot's top layer (from the given network) and
 * falls back on the layers below it.
 */
public class FullScreenAdRequest extends LayerRequest {
    private final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener;

    public FullScreenAdRequest(UnionAdSlot slot, String source, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener) {
        super(slot, layersBelowTop(slot));
        this.listener = listener;
    }

    @Override
    protected void load(AdSetting.Data.As.Wf.So so) {
        AdShowDispatcher.loadFullScreenVideo(slot, AdxManager.toAdTypeInfo(so), listener, this, false);
    }
}
