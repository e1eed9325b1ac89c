/*
 * Turns a chosen config layer into a network load: apply copies the layer's unit, price, position
 * and app id onto the caller's slot, then a switch on the layer's source hands the slot, listener
 * and fallback request to that network's loader. Reward videos with an unknown source go to Tt;
 * full-screen videos with an unknown source fail through LoadSupport.
 */
package com.lannevel.union.sdk.bidding;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.tgsdk.AdxAdLoader;
import com.lannevel.union.sdk.tgsdk.TtAdHelper;
import com.lannevel.union.sdk.tgsdk.KsAdHelper;
import com.lannevel.union.sdk.tgsdk.BaiduAdHelper;
import com.lannevel.union.sdk.tgsdk.GdtAdHelper;
import com.lannevel.union.sdk.tgsdk.HuaweiAdHelper;
import com.lannevel.union.sdk.tgsdk.LoadSupport;
import com.lannevel.union.sdk.tgsdk.MtgBidLoader;
import com.lannevel.union.sdk.tgsdk.OppoAdHelper;
import com.lannevel.union.sdk.tgsdk.PddAdHelper;
import com.lannevel.union.sdk.tgsdk.SigmobAdHelper;
import com.lannevel.union.sdk.tgsdk.VivoAdHelper;
import com.lannevel.union.sdk.tgsdk.YomobAdManager;
import com.lannevel.union.sdk.waterfall.AdRequestBase;

/**
 * Sends a video request for the chosen layer to its network: the slot takes the layer's unit,
 * price and position, then the network's loader runs with the request to fall back on.
 */
public class AdShowDispatcher {
    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Writes onto the slot it is given, not a copy, so two loads running at once must each pass
     * their own clone or one layer's unit and price would overwrite the other's.
     */
    private static void apply(UnionAdSlot slot, AdTypeInfo info) {
        String source = info.getSource();
        slot.setUnitId(info.getUnitId());
        slot.setPlacementId(info.getPlacementId());
        slot.setCpm(info.getCpm());
        // Concatenating with "" turns the layer's sort value into the string the slot stores.
        slot.setWf_sort(info.getWf_sort() + "");
        slot.setValid_time(info.getValid_time());
        // Only the ADX service's sources carry an rpm; for every other source the slot keeps
        // whatever rpm it already had, "0" on a fresh slot.
        if ("adx".equalsIgnoreCase(source) || "ctest".equalsIgnoreCase(source)) {
            slot.setRpm(info.getRpm());
        }
        // Looked up by source, so a slot pointed at another network picks up that network's app
        // id.
        slot.setAppId(AdUnionTool.getAdTool().getAppId(source));
        slot.setStartFetchTime(System.currentTimeMillis());
    }

    public static void loadRewardVideo(final UnionAdSlot slot, AdTypeInfo info,
                                       final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                       final AdRequestBase request, final boolean preload) {
        apply(slot, info);
        // A null source becomes "", which like "tt" or any unlisted name falls to the default Tt
        // loader.
        String source = info.getSource() == null ? "" : info.getSource();
        switch (source) {
            case "gdt":
                GdtAdHelper.load(slot, listener, request, "", preload);
                break;
            case "ssp":
                BaiduAdHelper.load(slot, listener, request, "", preload);
                break;
            case "ks":
                KsAdHelper.load(slot, listener, request, "", preload);
                break;
            case "vv":
                VivoAdHelper.load(slot, listener, request, "", preload);
                break;
            case "op":
                OppoAdHelper.load(slot, listener, request, "", preload);
                break;
            case "hw":
                HuaweiAdHelper.load(slot, listener, request, "", preload);
                break;
            case "pdd":
                PddAdHelper.load(slot, listener, request, "", preload);
                break;
            case "smb":
                SigmobAdHelper.load(slot, listener, request, "", preload);
                break;
            case "mtg":
                // Posted rather than called, so the load runs on the main thread after this method
                // has returned, whatever thread called it.
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        MtgBidLoader.load(slot, listener, request, "", preload);
                    }
                });
                break;
            case "ymb":
                YomobAdManager.loadRewardVideo(slot, source, listener, request, "", preload);
                break;
            case "adx":
            case "ctest":
                // Both ADX sources share one loader, which receives the source name.
                AdxAdLoader.load(slot, source, listener, request, "", preload);
                break;
            default:
                TtAdHelper.load(slot, listener, request, "", preload);
        }
    }

    /**
     * Unlike the reward path, "tt" is matched by name here and an unknown source has no fallback
     * network.
     */
    public static void loadFullScreenVideo(UnionAdSlot slot, AdTypeInfo info,
                                           UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener,
                                           AdRequestBase request, boolean loadOnly) {
        apply(slot, info);
        String source = info.getSource() == null ? "" : info.getSource();
        switch (source) {
            case "tt":
                TtAdHelper.loadFullScreenVideo(slot, listener, request, "", loadOnly);
                break;
            case "gdt":
                GdtAdHelper.loadFullScreenVideo(slot, listener, request, "", loadOnly);
                break;
            case "ks":
                KsAdHelper.loadFullScreenVideo(slot, listener, request, "", loadOnly);
                break;
            case "ssp":
                BaiduAdHelper.loadFullScreenVideo(slot, listener, request, "", loadOnly);
                break;
            case "vv":
                VivoAdHelper.loadFullScreenVideo(slot, listener, request, "", loadOnly);
                break;
            case "smb":
                SigmobAdHelper.loadFullScreenVideo(slot, listener, request, "", loadOnly);
                break;
            // Three source names share the Yomob manager, which gets the name with the request.
            case "ymb":
            case "mvt":
            case "upy":
                YomobAdManager.loadFullScreenVideo(slot, source, listener, request, "", loadOnly);
                break;
            default:
                String msg = "no full screen video from " + source;
                // Fails with code -2 and a message naming the source, e.g. "pdd" gives "no full
                // screen video from pdd"; with no listener, LoadSupport gets a null callback
                // instead of one that calls onError.
                LoadSupport.failed(slot, source, -2, msg, request, listener == null ? null : () -> listener.onError(-2, msg));
        }
    }

    /** A bidding entry's reward video: loaded as any layer, its price comes from the network. */
    public static void requestRewardVideo(UnionAdSlot slot, AdTypeInfo info,
                                          UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                          AdRequestBase request, boolean isLoad) {
        // isLoad is passed as the preload flag, so a bidding entry runs the same per-network
        // switch as a waterfall layer.
        loadRewardVideo(slot, info, listener, request, isLoad);
    }

    public static void requestFullScreenVideo(UnionAdSlot slot, AdTypeInfo info,
                                              UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener,
                                              AdRequestBase request, boolean isLoad) {
        // isLoad becomes loadOnly for the full-screen switch.
        loadFullScreenVideo(slot, info, listener, request, isLoad);
    }
}
