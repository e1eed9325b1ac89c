package com.lannevel.union.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AdxManager;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.tgsdk.YomobAdManager;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.valdanor.amiibo.ULinkSdk;

/**
 * Starts the networks that need their SDK started with the app id and secret the ad config gives
 * them: the com.valdanor SDK ("pdd") and TGSDK ("ymb", which starts on an activity and preloads).
 * The other networks load by unit id.
 */
final class UnionSdkStarter {
    private static boolean pddStarted;

    private UnionSdkStarter() {
    }

    static void start(Context context) {
        AdxManager config = AdTool.getAdTool().getAdxManager();
        if (!pddStarted && config.getAppSources().contains("pdd")) {
            try {
                ULinkSdk.init((Application) context.getApplicationContext(), config.getAppId("pdd"), config.getAppKey("pdd"));
                pddStarted = true;
                AdEventReporter.reportInit("pdd", 1, "");
            } catch (RuntimeException e) {
                AdEventReporter.reportInit("pdd", 0, String.valueOf(e.getMessage()));
            }
        }
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        if (activity != null && config.getAppSources().contains("ymb")) {
            YomobAdManager.initSdk(activity, false);
            YomobAdManager.preloadAd();
        }
    }
}
