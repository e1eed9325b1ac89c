/*
 * Stand-in for the Meiqia customer-service SDK (not served; a chat service is not rebuilt): its setup. Init succeeds for a non-empty app key and fails otherwise.
 */
package com.meiqia.meiqiasdk.util;

import android.content.Context;

import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.callback.MQActivityLifecycleCallback;

public final class MQConfig {
    private static MQActivityLifecycleCallback activityLifecycleCallback;

    private MQConfig() {
    }

    public static void init(Context context, String appKey, OnInitCallback callback) {
        if (appKey == null || appKey.isEmpty()) {
            callback.onFailure(400, "no app key");
            return;
        }
        callback.onSuccess("client-" + appKey);
    }

    public static void setActivityLifecycleCallback(MQActivityLifecycleCallback callback) {
        activityLifecycleCallback = callback;
    }

    public static MQActivityLifecycleCallback getActivityLifecycleCallback() {
        return activityLifecycleCallback;
    }
}
