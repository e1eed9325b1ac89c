/*
 * Stand-in for the bytedance applog analytics SDK (not served; its device-registration service
 * can't be had here). A started init registers the device as a later step on the main thread: the
 * device id is made from the app id and Android ID, the install id from that and the channel; then
 * the observers are told. Until then getDid/getIid answer "".
 */
package com.bytedance.applog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppLog {
    private static final List<DataObserver> OBSERVERS = new CopyOnWriteArrayList<>();
    private static volatile String did = "";
    private static volatile String iid = "";

    private AppLog() {
    }

    public static void init(Context context, InitConfig config) {
        if (!config.autoStart) {
            return;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        new Handler(Looper.getMainLooper()).post(() -> {
            did = number(config.appId + "|" + androidId);
            iid = number(did + "|" + config.channel);
            for (DataObserver observer : OBSERVERS) {
                observer.onIdLoaded(did, iid);
            }
        });
    }

    /** A 19-digit id, as the service hands out. */
    private static String number(String seed) {
        long bits = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits();
        return String.valueOf(1_000_000_000_000_000_000L + Math.floorMod(bits, 8_000_000_000_000_000_000L));
    }

    public static void addDataObserver(DataObserver observer) {
        OBSERVERS.add(observer);
        if (!did.isEmpty()) {
            observer.onIdLoaded(did, iid);
        }
    }

    public static String getDid() {
        return did;
    }

    public static String getIid() {
        return iid;
    }
}
