package com.lannevel.union.sdk.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The activity ads are shown on, as the app last set it.
 */
public class UnionActivityUtils {
    private static final UnionActivityUtils INSTANCE = new UnionActivityUtils();
    private WeakReference<Activity> current = new WeakReference<>(null);

    public static UnionActivityUtils getInstance() {
        return INSTANCE;
    }

    public Activity getCurrentActivity() {
        return current.get();
    }

    public void setCurrentActivity(Activity activity) {
        current = new WeakReference<>(activity);
    }
}
