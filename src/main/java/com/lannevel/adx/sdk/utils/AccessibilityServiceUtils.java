/*
 * Lists the enabled accessibility services through the system's AccessibilityManager, as a joined
 * id string or a count. init must run first; until then both calls see an empty list.
 */
package com.lannevel.adx.sdk.utils;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The accessibility services the user runs, which can drive the app from outside.
 */
public class AccessibilityServiceUtils {
    private static final AccessibilityServiceUtils INSTANCE = new AccessibilityServiceUtils();
    private Context context;

    public static AccessibilityServiceUtils getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps the application context, so the singleton does not hold an activity.
        this.context = context.getApplicationContext();
    }

    private List<AccessibilityServiceInfo> services() {
        AccessibilityManager manager = context == null ? null
                : (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        List<AccessibilityServiceInfo> list = manager == null ? null
                : manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        return list == null ? new ArrayList<AccessibilityServiceInfo>() : list;
    }

    /** The running services' ids, separated by ";". */
    public String getAccessibilityServiceInfo() {
        StringBuilder ids = new StringBuilder();
        for (AccessibilityServiceInfo info : services()) {
            if (ids.length() > 0) {
                ids.append(';');
            }
            // Two services give "a;b"; none gives an empty string.
            ids.append(info.getId());
        }
        return ids.toString();
    }

    public int getAccessibilityServiceCount() {
        return services().size();
    }
}
