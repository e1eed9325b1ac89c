/*
 * Stand-in for the Meiqia customer-service SDK (not served; a chat service is not rebuilt): its
 * service manager. No connection to a chat service is made here, so there is none to close.
 */
package com.meiqia.core;

import android.content.Context;

public final class MQManager {
    private static MQManager instance;

    private MQManager() {
    }

    public static synchronized MQManager getInstance(Context context) {
        if (instance == null) {
            instance = new MQManager();
        }
        return instance;
    }

    public void closeMeiqiaService() {
    }
}
