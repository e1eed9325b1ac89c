/*
 * Stand-in for the soulgame TGSDK (Yomob) ad network (an ad service). initialize() reads the app id
 * (manifest meta-data TGSDK_APPID) and reports the result; afterwards a scene (unit id) can show
 * when it fills (network codes ymb, mvt, upy in the stand-ins' settings), and showAd() reports
 * show, click and a rewarded close to the one ad listener, all on the main looper.
 */
package com.soulgame.sgsdk.tgsdklib;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.soulgame.sgsdk.tgsdklib.ad.ITGADListener;
import com.soulgame.sgsdk.tgsdklib.ad.ITGPreloadListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import adnet.AdNetworks;

public final class TGSDK {
    private static final Map<String, String> CONFIG = new ConcurrentHashMap<>();
    private static volatile String appId;
    private static volatile ITGADListener adListener;

    private TGSDK() {
    }

    public static void setDebugModel(boolean debug) {
        CONFIG.put("debug", String.valueOf(debug));
    }

    public static void setSDKConfig(String key, String value) {
        CONFIG.put(key, value);
    }

    public static void setUserGDPRConsentStatus(String status) {
        CONFIG.put("gdpr_consent", status);
    }

    public static void setIsAgeRestrictedUser(String restricted) {
        CONFIG.put("age_restricted", restricted);
    }

    public static void initialize(Activity activity, TGSDKServiceResultCallBack callBack) {
        String id = null;
        try {
            Bundle meta = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            id = meta == null ? null : meta.getString("TGSDK_APPID");
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (id == null || id.isEmpty()) {
            AdNetworks.post(() -> callBack.onFailure(null, "no TGSDK_APPID"));
            return;
        }
        appId = id;
        Map<String, String> info = new HashMap<>(CONFIG);
        info.put("appid", id);
        AdNetworks.post(() -> callBack.onSuccess(null, info));
    }

    public static void preloadAd(Activity activity, ITGPreloadListener listener) {
        String id = appId;
        if (id == null) {
            AdNetworks.post(() -> listener.onPreloadFailed("", "not initialized"));
        } else {
            AdNetworks.post(() -> listener.onPreloadSuccess(id));
        }
    }

    public static void setADListener(ITGADListener listener) {
        adListener = listener;
    }

    public static boolean couldShowAd(String scene) {
        return couldShowAd(scene, "yomob");
    }

    public static boolean couldShowAd(String scene, String network) {
        String code = "mobvista".equalsIgnoreCase(network) ? "mvt"
                : "uniplay".equalsIgnoreCase(network) ? "upy" : "ymb";
        return appId != null && AdNetworks.fills(code, scene);
    }

    public static void showAd(Activity activity, String scene) {
        showAd(activity, scene, "yomob");
    }

    public static void showAd(Activity activity, String scene, String network) {
        ITGADListener listener = adListener;
        if (listener == null) {
            return;
        }
        if (!couldShowAd(scene, network)) {
            AdNetworks.post(() -> listener.onShowFailed(scene, network, "no ad for scene '" + scene + "'"));
            return;
        }
        AdNetworks.post(() -> listener.onShowSuccess(scene, network), () -> listener.onADClick(scene, network),
                () -> listener.onADClose(scene, network, true));
    }
}
