/*
 * Singleton that keeps the most recently set Activity through a weak reference, so it does not
 * hold that Activity in memory. It also carries three public permission-denial flags.
 */
package com.privetix.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityManagerUtils {
    private static ActivityManagerUtils sInstance = new ActivityManagerUtils();
    private WeakReference<Activity> currentActivityRef;

    public boolean isDeniedPhoneStatusGuangyiGuang = false;
    public boolean isDeniedPhoneStatusFeed = false;
    public boolean isDeniedPhoneStatusVideo = false;

    private ActivityManagerUtils() {

    }

    public void grantedPhoneStatus() {
        isDeniedPhoneStatusGuangyiGuang = false;
        isDeniedPhoneStatusFeed = false;
        isDeniedPhoneStatusVideo = false;
    }

    /**
     * Sets two of the three flags and leaves isDeniedPhoneStatusVideo as it was, while
     * grantedPhoneStatus clears all three.
     */
    public void deniedPhoneStatus() {
        isDeniedPhoneStatusFeed = true;
        isDeniedPhoneStatusGuangyiGuang = true;
    }

    public static ActivityManagerUtils getInstance() {
        return sInstance;
    }

    /**
     * 获取当前Activity
     */
    public Activity getCurrentActivity() {
        // Returns null before any setCurrentActivity call and after the Activity has been
        // garbage-collected.
        Activity currentActivity = null;
        if (currentActivityRef != null) {
            currentActivity = currentActivityRef.get();
        }
        return currentActivity;
    }

    /**
     * 设置当前Activity
     */
    public void setCurrentActivity(Activity activity) {
        currentActivityRef = new WeakReference<>(activity);
    }

}
