/*
 * Each public method builds a map of string fields and hands it with an event name to
 * ReportHandler through send. Ad-level events start from the AdInfo fields, slot-level ones from
 * the slot's current values, and then add their own keys; init and load-error events build their
 * maps by hand. Because CacheLookup copies a cached ad's values into the slot, slot reports made
 * after a cache show carry the served ad's price and sort. Download reports add the per-package
 * show count kept by AdExposureHelper.
 */
package com.lannevel.union.sdk.report;

import android.os.Bundle;

import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.fullscreen.AdInfo;
import com.lannevel.union.sdk.hz.AdExposureHelper;
import com.mbridge.msdk.mbbid.out.BidResponsed;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad SDK's events (requests, loads, shows, clicks, rewards, closes, bids, network inits), sent
 * through the SDK's tracker with the slot, network, unit, price and waterfall values they concern.
 */
public class AdEventReporter {

    /**
     * A null AdInfo gives an empty map, so the event is still sent but without any of the ad's
     * fields; callers then add their own keys to it.
     */
    private static Map<String, String> of(AdInfo adInfo) {
        Map<String, String> map = new HashMap<>();
        if (adInfo != null) {
            map.put("slot_id", String.valueOf(adInfo.getSlotId()));
            map.put("unit_id", adInfo.getUnitId());
            map.put("source", adInfo.getSource());
            map.put("cpm", adInfo.getCpm());
            map.put("wf_sort", adInfo.getWfSort());
            map.put("wf_switch", adInfo.getWfSwitch());
            map.put("trace_id", adInfo.getTraceId());
            map.put("cache_time", adInfo.getCacheTime());
        }
        return map;
    }

    /**
     * source is put even when the slot is null, so an event without a slot still names its
     * network. retry carries the slot's retry count.
     */
    private static Map<String, String> of(UnionAdSlot slot, String source) {
        Map<String, String> map = new HashMap<>();
        map.put("source", source);
        if (slot != null) {
            map.put("slot_id", String.valueOf(slot.getSlotId()));
            map.put("unit_id", slot.getUnitId());
            map.put("cpm", slot.getCpm());
            map.put("wf_sort", slot.getWf_sort());
            map.put("wf_switch", slot.getWf_switch());
            map.put("retry", String.valueOf(slot.getRty_cn()));
            map.put("is_fs", slot.getIs_fs());
            map.put("cache_time", slot.getCache_time());
        }
        return map;
    }

    /**
     * The single exit for every event: each name and map passes through here unchanged.
     */
    private static void send(String event, Map<String, String> map) {
        ReportHandler.onEvent(event, map);
    }

    public static void reportRequest(UnionAdSlot slot, String source) {
        send("ad_request", of(slot, source));
    }

    /** A waterfall moved on to its next layer. */
    public static void reportNextLayer(UnionAdSlot slot, String source, int layer) {
        Map<String, String> map = of(slot, source);
        // The layer number is added on top of the slot fields, as the caller gives it.
        map.put("layer", String.valueOf(layer));
        send("ad_request_next_layer", map);
    }

    public static void reportCacheResult(UnionAdSlot slot) {
        // No network is concerned, so source is the empty string.
        send("ad_cache_result", of(slot, ""));
    }

    public static void reportBidEvent(String event, UnionAdSlot slot, String source, BidResponsed bid, String msg) {
        Map<String, String> map = of(slot, source);
        // A missing bid answer gives an empty price rather than a missing key.
        map.put("price", bid == null ? "" : bid.getPrice());
        map.put("msg", msg);
        send(event, map);
    }

    public static void reportInit(String source, int status, String msg) {
        // Sent without any slot or ad fields: only network, status and message.
        Map<String, String> map = new HashMap<>();
        map.put("source", source);
        map.put("status", String.valueOf(status));
        map.put("msg", msg);
        send("ad_sdk_init", map);
    }

    public static void reportLoadError(long slotId, String source, int code, String msg) {
        // Only the slot id is known for a failed load, so the map is built by hand instead of from
        // an AdInfo.
        Map<String, String> map = new HashMap<>();
        map.put("slot_id", String.valueOf(slotId));
        map.put("source", source);
        map.put("code", String.valueOf(code));
        map.put("msg", msg);
        send("ad_load_error", map);
    }

    public static void reportResponse(AdInfo adInfo) {
        // Unlike the other AdInfo reports, this one needs a non-null AdInfo, because the fetch
        // values are read from it directly, outside the null check in of.
        Map<String, String> map = of(adInfo);
        map.put("fetch_duration", String.valueOf(adInfo.getFetchDuration()));
        map.put("preload_flag", adInfo.getPreloadFlag());
        map.put("preloaded_id", adInfo.getPreloadedId());
        send("ad_response", map);
    }

    public static void reportLoaded(AdInfo adInfo) {
        send("ad_loaded", of(adInfo));
    }

    public static void reportCacheShow(AdInfo adInfo) {
        send("ad_cache_show", of(adInfo));
    }

    public static void reportShow(AdInfo adInfo) {
        send("ad_show", of(adInfo));
    }

    public static void reportClick(AdInfo adInfo) {
        send("ad_click", of(adInfo));
    }

    public static void reportSkip(AdInfo adInfo) {
        send("ad_skip", of(adInfo));
    }

    public static void reportClose(AdInfo adInfo) {
        send("ad_close", of(adInfo));
    }

    public static void reportComplete(AdInfo adInfo) {
        send("ad_complete", of(adInfo));
    }

    public static void reportVideoComplete(AdInfo adInfo) {
        send("ad_video_complete", of(adInfo));
    }

    public static void reportReward(AdInfo adInfo) {
        send("ad_reward", of(adInfo));
    }

    public static void reportPlayDuration(AdInfo adInfo, long duration) {
        Map<String, String> map = of(adInfo);
        map.put("duration", String.valueOf(duration));
        send("ad_play_duration", map);
    }

    public static void reportRewardVerify(AdInfo adInfo, long duration, boolean verify, int amount, String name,
                                          int errorCode, String error) {
        // All seven reward values go in as strings; name and error go in as given, null included,
        // since HashMap accepts null values.
        Map<String, String> map = of(adInfo);
        map.put("duration", String.valueOf(duration));
        map.put("verify", String.valueOf(verify));
        map.put("amount", String.valueOf(amount));
        map.put("name", name);
        map.put("error_code", String.valueOf(errorCode));
        map.put("error", error);
        send("ad_reward_verify", map);
    }

    public static void reportRewardArrived(AdInfo adInfo, long duration, boolean valid, int type, Bundle extra) {
        // The two reward-arrived events share one map built by arrived and differ only in event
        // name.
        send("ad_reward_arrived", arrived(adInfo, duration, valid, type, extra));
    }

    public static void reportOtherRewardArrived(AdInfo adInfo, long duration, boolean valid, int type, Bundle extra) {
        send("ad_other_reward_arrived", arrived(adInfo, duration, valid, type, extra));
    }

    private static Map<String, String> arrived(AdInfo adInfo, long duration, boolean valid, int type, Bundle extra) {
        Map<String, String> map = of(adInfo);
        map.put("duration", String.valueOf(duration));
        map.put("valid", String.valueOf(valid));
        map.put("reward_type", String.valueOf(type));
        // The Bundle goes in as its toString text; null becomes the empty string.
        map.put("extra", extra == null ? "" : extra.toString());
        return map;
    }

    public static void reportDownloadStart(AdInfo adInfo) {
        send("ad_download_start", download(adInfo));
    }

    public static void reportDownloadFinish(AdInfo adInfo) {
        send("ad_download_finish", download(adInfo));
    }

    /**
     * Adds the package and how often its ads were shown in this run: a package never shown gives
     * "0", one shown twice gives "2". A null AdInfo leaves both keys out.
     */
    private static Map<String, String> download(AdInfo adInfo) {
        Map<String, String> map = of(adInfo);
        if (adInfo != null) {
            map.put("package", adInfo.getAppPackageName());
            map.put("show_count", String.valueOf(AdExposureHelper.getShowCount(adInfo.getAppPackageName())));
        }
        return map;
    }

    /** An ad was to be shown but its network object was gone. */
    public static void reportNoShow(AdInfo adInfo, String source) {
        Map<String, String> map = of(adInfo);
        // show_source is a separate key, so it does not overwrite the source taken from the
        // AdInfo; the two may differ.
        map.put("show_source", source);
        send("ad_no_show", map);
    }

    /** An ad was to be shown from a network that cannot show this kind of ad. */
    public static void reportUnsupportedSource(AdInfo adInfo, String source) {
        Map<String, String> map = of(adInfo);
        // As in reportNoShow, the network asked to show sits beside the AdInfo's own source.
        map.put("show_source", source);
        send("ad_unsupported_source", map);
    }
}
