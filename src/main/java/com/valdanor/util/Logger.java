package com.valdanor.util;

import android.util.Log;

/**
 * The SDK's log calls, under one tag prefix.
 */
public class Logger {

    private static final String PREFIX = "ULink_";

    public static void logDebug(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}
