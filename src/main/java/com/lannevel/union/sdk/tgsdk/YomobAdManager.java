/*
 * Bridges the union ad layer to TGSDK. initSdk reads the app id from manifest meta-data and starts
 * TGSDK once. preloadAd asks TGSDK to fetch ads and records the scene ids it reports as loaded.
 * The two load methods check whether TGSDK can show a unit now; if so, they wrap it in an ad
 * object and store a TGSDK listener for that unit, and showAd installs that listener and plays the
 * ad. Static state is shared by every call: the init and preload flags, pending preload ids, the
 * latest fallback chain and the last show time. initSdk must run before a load can succeed, and a
 * unit must be loaded before its show can forward events.
 */
package com.lannevel.union.sdk.tgsdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.fullscreen.AdInfo;
import com.lannevel.union.sdk.fullscreen.FullScreenVideoAdImpl;
import com.lannevel.union.sdk.fullscreen.UnionRewardVideoAdImpl;
import com.lannevel.union.sdk.waterfall.AdRequestBase;
import com.soulgame.sgsdk.tgsdklib.TGSDK;
import com.soulgame.sgsdk.tgsdklib.TGSDKServiceResultCallBack;
import com.soulgame.sgsdk.tgsdklib.ad.ITGADListener;
import com.soulgame.sgsdk.tgsdklib.ad.ITGPreloadListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Yomob (TGSDK) 广告接入
 *
 */
public class YomobAdManager {

    /**
     * Waterfall chain passed to the most recent load call, whatever its unit; showAd advances it
     * when TGSDK cannot show.
     */
    private static AdRequestBase fallbackChain;

    /**
     * Set by initSdk right after calling TGSDK.initialize, before any init callback arrives; both
     * load methods stop with an error while it is false.
     */
    public static boolean initialized = false;

    /**
     * Appended to a load's failure message and error report, then reset to empty after that
     * failure.
     */
    private static String lastErrorMessage = "";

    /**
     * Becomes true once TGSDK reports a reward or interstitial video loaded; after that preloadAd
     * returns without asking again.
     */
    public static boolean preloaded = false;

    /**
     * Scene id from the last reward video preload callback; loadRewardVideo copies it into its
     * AdInfo and clears it, so one id goes with at most one load.
     */
    public static String preloadedRewardId = "";

    /**
     * Scene id from the last interstitial video preload callback, consumed and cleared by
     * loadFullScreenVideo the same way.
     */
    public static String preloadedInterstitialId = "";

    /**
     * Time of the last onShowSuccess of any unit; onADClose subtracts it for play duration, e.g.
     * shown at 10,000 ms and closed at 25,000 ms reports 15,000.
     */
    private static long lastShowTime = 0;

    /** TGSDK keeps one ad listener, so the one of each scene's last load is kept and set at its show. */
    private static final Map<String, ITGADListener> adListeners = new HashMap<>();

    /**
     * Returns an empty string when the package or its meta-data bundle is missing, and whatever
     * getString gives, null for an absent key, otherwise; initSdk's isEmpty check covers both.
     */
    private static String getMetaData(Context context, String metaName) {
        try {
            String pkgName = context.getPackageName();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            return appInfo != null && appInfo.metaData != null ? appInfo.metaData.getString(metaName) : "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Does nothing when no activity is tracked or a video was already reported loaded; of the
     * callbacks, only the two video-loaded ones change state, the rest just log.
     */
    public static void preloadAd() {
        if (UnionActivityUtils.getInstance().getCurrentActivity() == null) {
            Log.d("UAD_LOG", "UnionActivityUtils.getInstance().getCurrentActivity() = null");
            return;
        }
        if (preloaded) {
            return;
        }

        // The callbacks arrive later, so preloaded stays false until TGSDK answers, and a second
        // call before then starts another preload.
        TGSDK.preloadAd(UnionActivityUtils.getInstance().getCurrentActivity(), new ITGPreloadListener() {
            @Override
            public void onPreloadSuccess(String placement) {
                Log.d("UAD_LOG", "Yomob配置拉取成功, 场景ID: " + placement);
            }

            @Override
            public void onPreloadFailed(String scene, String message) {
                Log.d("UAD_LOG", "Yomob配置拉取失败, " + scene + " : " + message);
            }

            @Override
            public void onAwardVideoLoaded(String scene) {
                Log.d("UAD_LOG", "Yomob onAwardVideoLoaded, " + scene);
                // Either video kind marks preloading done; this scene id waits for the next reward
                // load.
                preloaded = true;
                preloadedRewardId = scene;
            }

            @Override
            public void onInterstitialVideoLoaded(String scene) {
                Log.d("UAD_LOG", "Yomob onInterstitialVideoLoaded, " + scene);
                preloaded = true;
                preloadedInterstitialId = scene;
            }

            @Override
            public void onInterstitialLoaded(String scene) {
                Log.d("UAD_LOG", "Yomob onInterstitialLoaded, " + scene);
            }
        });
    }

    /**
     * Installs the listener stored by the unit's last load so TGSDK's events reach that ad object,
     * then shows the unit through TGSDK's default check when the network is "yomob" or its
     * network-specific check otherwise. When neither check passes, an unfinished fallback chain is
     * asked for its next source, given the short code of the failed network, with "ymb" for names
     * it does not know.
     */
    public static void showAd(Activity act, String adnName, AdInfo adInfo) {
        if (act == null || adInfo == null) {
            return;
        }
        // Done before the check, so even a failed show leaves this unit's listener in TGSDK; a
        // unit never loaded gets null from the map.
        TGSDK.setADListener(adListeners.get(adInfo.getUnitId()));
        // A "yomob" network that fails the default check still falls to the network-specific check
        // below.
        if ("yomob".equals(adnName) && TGSDK.couldShowAd(adInfo.getUnitId())) {
            BLogger.d("UAD_LOG", "TGSDK.couldShowAd true " + adnName + "  adInfo.getUnitId()=" + adInfo.getUnitId());
            TGSDK.showAd(act, adInfo.getUnitId());
        } else if (TGSDK.couldShowAd(adInfo.getUnitId(), adnName)) {
            BLogger.d("UAD_LOG", "TGSDK.couldShowAd true " + adnName + "  adInfo.getUnitId()=" + adInfo.getUnitId());
            TGSDK.showAd(act, adInfo.getUnitId(), adnName);
        } else {
            if (fallbackChain != null && !fallbackChain.isFinished()) {
                // Only three network names, matched ignoring case, change this default.
                String skipAdnName = "ymb";
                if ("mobvista".equalsIgnoreCase(adnName)) {
                    skipAdnName = "mvt";
                } else if ("uniplay".equalsIgnoreCase(adnName)) {
                    skipAdnName = "upy";
                } else if ("yomob".equalsIgnoreCase(adnName)) {
                    skipAdnName = "ymb";
                }
                fallbackChain.loadNext(skipAdnName);
            }
            Log.d("UAD_LOG", "TGSDK.couldShowAd false " + adnName);
        }
    }

    /**
     * 初始化广告SDK
     *
     * @param activity
     */
    public static void initSdk(Activity activity, boolean test) {
        // The app id is only checked for presence here; without it the SDK stays uninitialised and
        // every later load reports an error.
        final String appId = getMetaData(activity, "TGSDK_APPID");

        if (TextUtils.isEmpty(appId)) {
            return;
        }

        if (initialized) {
            return;
        }

        // Debug mode and the permission check setting are applied before initialize so they are in
        // place when it starts.
        TGSDK.setDebugModel(false);
        TGSDK.setSDKConfig("disableCheckPermissions", "yes");
        TGSDK.initialize(activity, new TGSDKServiceResultCallBack() {
            @Override
            public void onSuccess(Object result, Map<String, String> info) {
                // Init results are reported under "ymb" with status 1 on success or 0 plus TGSDK's
                // message on failure.
                AdEventReporter.reportInit("ymb", 1, "");
                BLogger.d("UAD_LOG", "Yomob广告SDK初始化成功");
            }

            @Override
            public void onFailure(Object result, String message) {
                AdEventReporter.reportInit("ymb", 0, message);
                Log.e("UAD_LOG", "Yomob广告SDK初始化失败");
            }
        });

        // Consent flags follow the initialize call, and initialized is set without waiting for a
        // callback, so a load can run before TGSDK reports success.
        TGSDK.setUserGDPRConsentStatus("yes");
        TGSDK.setIsAgeRestrictedUser("no");
        initialized = true;
    }

    /**
     * On success builds a FullScreenVideoAdImpl, stores a unit listener that forwards clicks,
     * shows, show failures and closes to it, reports the response and hands the ad to adListener;
     * on failure moves down the waterfall when it can, else reports 60007.
     */
    public static void loadFullScreenVideo(
            final UnionAdSlot adSlot,
            String adSource,
            UnionFullScreenVideoAd.UnionFullScreenVideoAdListener adListener,
            AdRequestBase next,
            String traceId,
            boolean loadOnly
    ) {
        // Stored before any check, so a later showAd uses this chain even when this load fails.
        fallbackChain = next;

        if (adSlot == null || !initialized) {
            String message = "请求" + adSource + "插屏视频广告错误";
            if (adListener != null) {
                adListener.onError(60001, message);
            }
            // Reports 60006 when the SDK is not initialised and 60001 when only the slot is
            // missing; a null slot reports slot id 0.
            AdEventReporter.reportLoadError(adSlot == null ? 0 : adSlot.getSlotId(), adSource, initialized ? 60001 : 60006, "");
            Log.e("UAD_LOG", message + " 60006");
            return;
        }
        AdEventReporter.reportRequest(adSlot, adSource);

        // Gives TGSDK the slot id under a key built from the unit id, e.g. unit abc with slot 7
        // sets "liquid_abc" to "7".
        TGSDK.setSDKConfig("liquid_" + adSlot.getUnitId(), String.valueOf(adSlot.getSlotId()));
        Log.d("UAD_LOG", "UnitId=" + adSlot.getUnitId());
        // Two short source codes map to TGSDK network names; any other source, empty included,
        // keeps the name empty and uses the default check.
        String unionName = "";
        if ("mvt".equalsIgnoreCase(adSource)) {
            unionName = "mobvista";
        } else if ("upy".equalsIgnoreCase(adSource)) {
            unionName = "uniplay";
        }

        // && binds tighter than ||, so this reads as (mapped name and network check) or (no mapped
        // name and default check).
        if (!TextUtils.isEmpty(unionName) && TGSDK.couldShowAd(adSlot.getUnitId(), unionName) || TextUtils.isEmpty(unionName) && TGSDK.couldShowAd(adSlot.getUnitId())) {

            final AdInfo adInfo = new AdInfo(adSlot.getSlotId(), adSlot.getUnitId());
            adInfo.setTraceId(traceId);
            adInfo.setAppId(adSlot.getAppId());
            adInfo.setAdSource(adSource);
            // The pending preload id moves onto this ad and is cleared, so the next load gets an
            // empty id unless TGSDK reports another preload.
            adInfo.setPreloadedId(preloadedInterstitialId);
            adInfo.setPreloadFlag("1");
            preloadedInterstitialId = "";

            final FullScreenVideoAdImpl fullScreenVideoAd = new FullScreenVideoAdImpl(adInfo, adSource);
            // Replaces any listener stored for the same unit id, so only the newest load of a unit
            // receives its show events.
            adListeners.put(adSlot.getUnitId(), new ITGADListener() {
                @Override
                public void onADClick(String scene, String network) {
                    if (fullScreenVideoAd.getAdInteractionListener() != null) {
                        fullScreenVideoAd.getAdInteractionListener().onAdVideoBarClick();
                    }
                    AdEventReporter.reportClick(adInfo);
                }

                @Override
                public void onShowFailed(String scene, String network, String message) {
                    if (fullScreenVideoAd.getAdInteractionListener() != null) {
                        fullScreenVideoAd.getAdInteractionListener().onVideoError();
                    }
                }

                @Override
                public void onShowSuccess(String scene, String network) {
                    lastShowTime = System.currentTimeMillis();
                    if (fullScreenVideoAd.getAdInteractionListener() != null) {
                        fullScreenVideoAd.getAdInteractionListener().onAdShow();
                    }
                    AdEventReporter.reportShow(adInfo);
                }

                @Override
                public void onADClose(String scene, String network, boolean rewarded) {
                    if (fullScreenVideoAd.getAdInteractionListener() != null) {
                        // On close this interstitial passes true for the reward no matter TGSDK's
                        // rewarded flag, then completion and close.
                        fullScreenVideoAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                        fullScreenVideoAd.getAdInteractionListener().onVideoComplete();
                        fullScreenVideoAd.getAdInteractionListener().onAdClose();
                    }

                    AdEventReporter.reportVideoComplete(adInfo);
                    AdEventReporter.reportClose(adInfo);
                    AdEventReporter.reportPlayDuration(adInfo, System.currentTimeMillis() - lastShowTime);
                }
            });

            // Fetch time runs from the slot's start fetch time to now, taken just before the
            // response report.
            adInfo.setFetchDuration(System.currentTimeMillis() - adSlot.getStartFetchTime());
            AdEventReporter.reportResponse(adInfo);
            // With loadOnly the ad still goes to adListener; only the loaded event is left
            // unreported.
            if (!loadOnly) {
                AdEventReporter.reportLoaded(adInfo);
            }

            if (adListener != null) {
                adListener.onLoad(fullScreenVideoAd);
            }
            Log.d("UAD_LOG", "请求" + adSource + "插屏视频广告成功 dsp = " + adInfo.getDsp());
        } else {
            String message = "请求" + adSource + "插屏视频广告失败 " + lastErrorMessage;
            // While the chain can continue, adListener gets no error; the chain receives this
            // source code instead.
            if (next != null && !next.isFinished()) {
                next.loadNext(adSource);
            } else {
                if (adListener != null) {
                    adListener.onError(60007, message);
                }
            }
            AdEventReporter.reportLoadError(adSlot.getSlotId(), adSource, 60007, lastErrorMessage);
            Log.d("UAD_LOG", message);
            lastErrorMessage = "";

        }
    }

    /**
     * Follows loadFullScreenVideo for reward videos, except that it uses the reward preload id,
     * sets no preload flag and reports the loaded event whether or not loadOnly is set.
     */
    public static void loadRewardVideo(
            final UnionAdSlot adSlot,
            String adSource,
            UnionRewardVideoAd.UnionRewardVideoAdListener adListener,
            AdRequestBase next,
            String traceId,
            boolean loadOnly) {
        fallbackChain = next;

        if (adSlot == null || !initialized) {
            String message = "请求" + adSource + "激励视频广告错误";
            if (adListener != null) {
                adListener.onError(60001, message);
            }
            AdEventReporter.reportLoadError(adSlot == null ? 0 : adSlot.getSlotId(), adSource, initialized ? 60001 : 60006, "");
            Log.e("UAD_LOG", message + " 60006");
            return;
        }
        AdEventReporter.reportRequest(adSlot, adSource);
        TGSDK.setSDKConfig("liquid_" + adSlot.getUnitId(), String.valueOf(adSlot.getSlotId()));
        BLogger.d("UAD_LOG", "UnitId=" + adSlot.getUnitId());

        String unionName = "";
        if ("mvt".equalsIgnoreCase(adSource)) {
            unionName = "mobvista";
        } else if ("upy".equalsIgnoreCase(adSource)) {
            unionName = "uniplay";
        }

        if (!TextUtils.isEmpty(unionName) && TGSDK.couldShowAd(adSlot.getUnitId(), unionName) || TextUtils.isEmpty(unionName) && TGSDK.couldShowAd(adSlot.getUnitId())) {
            final AdInfo adInfo = new AdInfo(adSlot.getSlotId(), adSlot.getUnitId());
            adInfo.setTraceId(traceId);
            adInfo.setAppId(adSlot.getAppId());
            adInfo.setAdSource(adSource);
            adInfo.setPreloadedId(preloadedRewardId);
            preloadedRewardId = "";

            final UnionRewardVideoAdImpl rewardVideoAd = new UnionRewardVideoAdImpl(adInfo, adSource);

            adListeners.put(adSlot.getUnitId(), new ITGADListener() {
                @Override
                public void onADClick(String scene, String network) {
                    if (rewardVideoAd.getAdInteractionListener() != null) {
                        rewardVideoAd.getAdInteractionListener().onAdVideoBarClick();
                    }
                    AdEventReporter.reportClick(adInfo);
                }

                @Override
                public void onShowFailed(String scene, String network, String message) {
                    if (rewardVideoAd.getAdInteractionListener() != null) {
                        rewardVideoAd.getAdInteractionListener().onVideoError();
                    }
                }

                @Override
                public void onShowSuccess(String scene, String network) {
                    lastShowTime = System.currentTimeMillis();
                    if (rewardVideoAd.getAdInteractionListener() != null) {
                        rewardVideoAd.getAdInteractionListener().onAdShow();
                    }
                    AdEventReporter.reportShow(adInfo);
                }

                @Override
                public void onADClose(String scene, String network, boolean rewarded) {
                    if (rewardVideoAd.getAdInteractionListener() != null) {
                        // TGSDK's rewarded flag is passed through, so a close without reward
                        // reports false to the app.
                        rewardVideoAd.getAdInteractionListener().onRewardVerify(rewarded, 0, "");
                        rewardVideoAd.getAdInteractionListener().onVideoComplete();
                        rewardVideoAd.getAdInteractionListener().onAdClose();
                    }
                    // The reward is reported, when the close grants it, before video complete and close.
                    if (rewarded) AdEventReporter.reportReward(adInfo);
                    AdEventReporter.reportVideoComplete(adInfo);
                    AdEventReporter.reportClose(adInfo);
                    AdEventReporter.reportPlayDuration(adInfo, System.currentTimeMillis() - lastShowTime);
                }
            });

            adInfo.setFetchDuration(System.currentTimeMillis() - adSlot.getStartFetchTime());
            AdEventReporter.reportResponse(adInfo);
            AdEventReporter.reportLoaded(adInfo);

            if (adListener != null) {
                adListener.onLoad(rewardVideoAd);
            }
            BLogger.d("UAD_LOG", "请求" + adSource + "激励视频广告成功 dsp = " + adInfo.getDsp());
        } else {
            String message = "请求" + adSource + "激励视频广告失败 " + lastErrorMessage;
            if (next != null && !next.isFinished()) {
                next.loadNext(adSource);
            } else {
                if (adListener != null) {
                    adListener.onError(60007, message);
                }
            }

            AdEventReporter.reportLoadError(adSlot.getSlotId(), adSource, 60007, lastErrorMessage);
            BLogger.d("UAD_LOG", message);
            // Cleared so the next failure's message does not repeat this text.
            lastErrorMessage = "";
        }
    }

}
