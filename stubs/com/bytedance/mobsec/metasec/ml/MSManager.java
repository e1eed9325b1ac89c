/*
 * Stand-in for the bytedance metasec security SDK's manager (not served; its risk service can't be
 * had here): holds the device id and logs the scenes reported with it.
 */
package com.bytedance.mobsec.metasec.ml;

import android.util.Log;

public class MSManager {
    private final MSConfig config;

    MSManager(MSConfig config) {
        this.config = config;
    }

    public void setBDDeviceID(String deviceId) {
        config.deviceId = deviceId;
    }

    public void report(String scene) {
        Log.i("MSManager", "report " + scene + " app " + config.appId + " device " + config.deviceId
                + " channel " + config.channel);
    }
}
