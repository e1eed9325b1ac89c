/*
 * Wraps Android SharedPreferences so callers read and write a boolean, string or long by file name
 * and key, all through one stored context. Each write uses apply, which updates the in-memory copy
 * at once and saves to disk in the background.
 */
package com.privetix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed reads and writes of the app's preference files, by file name and key. init must run
 * first (BaseApplication.onCreate does it).
 */
public class SharedPreferencesUtils {
    private static Context sContext;

    public static void init(Context context) {
        // Keeps the application context rather than the one passed in, so an activity given here
        // is not held for the app's lifetime.
        sContext = context.getApplicationContext();
    }

    private static SharedPreferences file(String fileName) {
        // MODE_PRIVATE keeps each named file readable only by this app.
        return sContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String fileName, String key, boolean defValue) {
        return file(fileName).getBoolean(key, defValue);
    }

    public static void saveBoolean(String fileName, String key, boolean value) {
        file(fileName).edit().putBoolean(key, value).apply();
    }

    public static String getString(String fileName, String key, String defValue) {
        return file(fileName).getString(key, defValue);
    }

    public static void saveString(String fileName, String key, String value) {
        file(fileName).edit().putString(key, value).apply();
    }

    public static long getlong(String fileName, String key, long defValue) {
        return file(fileName).getLong(key, defValue);
    }

    public static void savelong(String fileName, String key, long value) {
        file(fileName).edit().putLong(key, value).apply();
    }
}
