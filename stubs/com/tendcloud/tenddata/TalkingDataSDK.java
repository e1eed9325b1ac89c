/*
 * Stand-in for the TalkingData analytics SDK (not served; its service can't be had here). Logs the
 * events and page visits the app hands it.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class TalkingDataSDK {
    private static final String TAG = "TalkingDataSDK";

    private TalkingDataSDK() {
    }

    public static void onEvent(Context context, String eventId, double value, Map<String, Object> params) {
        Log.i(TAG, "event " + eventId + " " + value + " " + params);
    }

    public static void onPageBegin(Context context, String pageName) {
        Log.i(TAG, "page_begin " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        Log.i(TAG, "page_end " + pageName);
    }
}
