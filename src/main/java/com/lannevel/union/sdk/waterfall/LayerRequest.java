package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.ArrayList;
import java.util.List;

/**
 * A request going down a list of layers, top first: each next layer sets the slot's unit, price and
 * position and is loaded from its network.
 */
abstract class LayerRequest implements AdRequestBase {
    protected final UnionAdSlot slot;
    private final List<AdSetting.Data.As.Wf.So> layers;

    LayerRequest(UnionAdSlot slot, List<AdSetting.Data.As.Wf.So> layers) {
        this.slot = slot;
        this.layers = layers == null ? new ArrayList<AdSetting.Data.As.Wf.So>() : layers;
    }

    /** The slot's layers below the top one, which a request that started at the top falls back on. */
    static List<AdSetting.Data.As.Wf.So> layersBelowTop(UnionAdSlot slot) {
        List<AdSetting.Data.As.Wf.So> list = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
        if (list != null && !list.isEmpty()) {
            list.remove(0);
        }
        return list;
    }

    /** The next layer, taken off the list; null when none is left. */
    protected AdSetting.Data.As.Wf.So takeLayer() {
        synchronized (layers) {
            return layers.isEmpty() ? null : layers.remove(0);
        }
    }

    @Override
    public void loadNextAd(String unitId) {
        AdSetting.Data.As.Wf.So so = takeLayer();
        if (so == null) {
            return;
        }
        slot.setUnitId(so.getSi());
        slot.setPlacementId(so.getPi());
        slot.setCpm(so.getCpm());
        slot.setWf_sort(so.getPos() + "");
        slot.setValid_time(so.getVt());
        slot.setStartFetchTime(System.currentTimeMillis());
        load(so);
    }

    protected abstract void load(AdSetting.Data.As.Wf.So so);

    @Override
    public boolean isAdListEmpty() {
        synchronized (layers) {
            return layers.isEmpty();
        }
    }

    @Override
    public void onAdsReady(List<String> ads, UnionRewardVideoAd unionRewardVideoAd) {
    }

    @Override
    public void onLoadFailed(String source, String unitId) {
        loadNextAd(unitId);
    }

    @Override
    public void waitForLoad() {
    }

    @Override
    public void requestNextAd(String unitId) {
        loadNextAd(unitId);
    }
}
