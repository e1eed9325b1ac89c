package com.lannevel.adx.sdk.tracker.report.util;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;

import java.util.UUID;

/**
 * Device identity for the ad SDK: a random uuid made once per install and kept in its preferences.
 */
public class DeviceUtil {
    private static final String KEY_UUID = "liquid_uuid";
    private static String uuid;

    public static synchronized String getUUID() {
        if (TextUtils.isEmpty(uuid)) {
            SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext());
            uuid = helper.getString(KEY_UUID);
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                helper.putString(KEY_UUID, uuid);
            }
        }
        return uuid;
    }
}
