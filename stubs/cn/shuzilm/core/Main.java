/*
 * Stand-in for the shuzilm device-id SDK (not served; its service can't be had here). init takes
 * the app key; getQueryID answers the listener with a query id made from the app key, channel and
 * device id it is given. Asking before init fails as the SDK does.
 */
package cn.shuzilm.core;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class Main {
    private static volatile String appKey;

    private Main() {
    }

    public interface QueryIdListener {
        void onQueryId(String queryId);
    }

    public static void init(Context context, String key) {
        appKey = key;
    }

    public static void getQueryID(Context context, String channel, String message, int type, QueryIdListener listener) {
        if (appKey == null) {
            throw new IllegalStateException("Main.init was not called");
        }
        String seed = appKey + "|" + channel + "|" + message + "|" + type;
        listener.onQueryId("D" + UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
    }
}
