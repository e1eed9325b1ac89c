package com.lannevel.union.sdk.hz;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Counts how often the ads of each app (by its package or ad key) were shown in this run, so a later
 * download or install can tell whether the user saw the ad first.
 */
public class AdExposureHelper {
    private static final Map<String, Integer> SHOWN = new ConcurrentHashMap<>();

    public static void onShow(String key) {
        if (key != null && !key.isEmpty()) {
            SHOWN.merge(key, 1, Integer::sum);
        }
    }

    public static int getShowCount(String key) {
        Integer count = key == null ? null : SHOWN.get(key);
        return count == null ? 0 : count;
    }
}
