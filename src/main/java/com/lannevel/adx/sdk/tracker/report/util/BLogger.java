package com.lannevel.adx.sdk.tracker.report.util;

import android.util.Log;

/**
 * The ad SDK's log: silent unless the SDK was built with debug on, or a single call forces it.
 */
public class BLogger {
    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        e(tag, msg, false);
    }

    public static void e(String tag, String msg, boolean force) {
        if (debug || force) {
            Log.e(tag, msg);
        }
    }
}
