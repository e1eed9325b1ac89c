/*
 * Loads splash ads layer by layer, giving every layer the same time limit from the constructor.
 * LayerRequest takes each next layer and fills the slot with its unit, price and position. load
 * then converts the layer with AdxManager.toAdTypeInfo and dispatches it through AdManagerImpl,
 * passing this request so a failure can continue down the list.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.AdxManager;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.bidding.AdManagerImpl;

import java.util.List;

/**
 * A splash request down the given waterfall layers, each with the request's time limit.
 */
public class SplashWfRequest extends LayerRequest {
    private final UnionSplashAd.UnionSplashAdListener listener;
    private final boolean isRetry;
    private final long timeOut;

    public SplashWfRequest(UnionAdSlot slot, List<AdSetting.Data.As.Wf.So> wfList, UnionSplashAd.UnionSplashAdListener listener, boolean isRetry, long timeOut) {
        super(slot, wfList);
        this.listener = listener;
        this.isRetry = isRetry;
        this.timeOut = timeOut;
    }

    @Override
    protected void load(AdSetting.Data.As.Wf.So so) {
        AdManagerImpl.getInstance().dispatchSplashBySource(slot, AdxManager.toAdTypeInfo(so), listener, this, isRetry, timeOut);
    }
}
