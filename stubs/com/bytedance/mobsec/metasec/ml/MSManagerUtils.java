/*
 * Stand-in for the bytedance metasec security SDK's entry (not served): one manager per app id,
 * made by init; get answers null for an app id never started.
 */
package com.bytedance.mobsec.metasec.ml;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MSManagerUtils {
    private static final Map<String, MSManager> MANAGERS = new ConcurrentHashMap<>();

    private MSManagerUtils() {
    }

    public static void init(Context context, MSConfig config) {
        MANAGERS.put(config.appId, new MSManager(config));
    }

    public static MSManager get(String appId) {
        return appId == null ? null : MANAGERS.get(appId);
    }
}
