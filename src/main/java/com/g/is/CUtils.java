package com.g.is;

import android.content.Context;

/**
 * Holds the application context for the code that has none at hand. init runs first in
 * BaseApplication; it also hands the context to the device profile that AConfig reads.
 */
public class CUtils {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        AConfig.setContext(sContext);
    }

    public static Context getApplicationContext() {
        return sContext;
    }
}
