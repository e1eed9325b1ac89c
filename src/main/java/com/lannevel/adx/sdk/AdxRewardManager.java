package com.lannevel.adx.sdk;

import com.lannevel.adx.sdk.tracker.LiquidAdTracker;

/**
 * Impressions of the networks' video ads, told to the ADX ad service with their price and source.
 */
public class AdxRewardManager {

    public void reportAdImpress(String cpm, String adId, String source, String closeFlag, boolean isApp) {
        LiquidAdTracker.send("impress", "source", source, "ad_id", adId, "cpm", cpm,
                "close_flag", closeFlag, "is_app", isApp ? "1" : "0");
    }
}
