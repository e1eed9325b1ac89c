/*
 * Returns device identifiers from AConfig as Base64 of their UTF-8 bytes and logs each result.
 * NO_WRAP means no line breaks are added. Base64 is a reversible encoding, for example "abc"
 * becomes "YWJj".
 */
package com.privetix.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.g.is.AConfig;

import java.nio.charset.StandardCharsets;

public class EncryptConstants {
    private static final String TAG = "EncryptConstants";

    public static String getImeiB6() {
        String imei = AConfig.getIMEI();
        // Only the IMEI getter checks for empty input, returning an empty string for null or ""
        // before encoding.
        if (TextUtils.isEmpty(imei)) {
            return "";
        }

        try {
            byte[] data = imei.getBytes(StandardCharsets.UTF_8);
            imei = Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
        }
        LogOut.debug(TAG, "getncryptImei base 64 Imei=" + imei);

        return imei;
    }


    public static String getAndroidIdB6() {
        String androidid = AConfig.getANDROIDID();
        // There is no empty check here. A null identifier throws inside the try, the catch
        // swallows it, and null is returned unchanged; the two MAC getters behave the same way.
        try {
            byte[] data = androidid.getBytes(StandardCharsets.UTF_8);
            androidid = Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
        }
        LogOut.debug(TAG, "getAndroidIdB6 base 64 androidid=" + androidid);
        return androidid;
    }

    public static String getWifiMacB6() {
        String localMac = AConfig.getLocalMac();
        try {
            byte[] data = localMac.getBytes(StandardCharsets.UTF_8);
            localMac = Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
        }
        LogOut.debug(TAG, "getWifiMacB6 base 64 localMac=" + localMac);
        return localMac;
    }

    public static String getMacAdrrB6() {

        String mac = AConfig.getMAC();
        try {
            byte[] data = mac.getBytes(StandardCharsets.UTF_8);
            mac = Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
        }
        LogOut.debug(TAG, "getMacAdrrB6 base 64 mac=" + mac);
        return mac;
    }
}
