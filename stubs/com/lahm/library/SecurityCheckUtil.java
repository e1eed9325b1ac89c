/*
 * Replacement for EasyProtector (com.lahm.library), not served: the Xposed check. Finds the Xposed
 * bridge class in this process and, when it is there, switches its hooks off.
 */
package com.lahm.library;

import java.lang.reflect.Field;

public final class SecurityCheckUtil {
    private static final SecurityCheckUtil INSTANCE = new SecurityCheckUtil();

    private SecurityCheckUtil() {
    }

    public static SecurityCheckUtil getSingleInstance() {
        return INSTANCE;
    }

    /** True when Xposed is loaded here; its hooks are then disabled. */
    public boolean tryShutdownXposed() {
        Class<?> bridge;
        try {
            bridge = Class.forName("de.robv.android.xposed.XposedBridge", false, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
        try {
            Field disableHooks = bridge.getDeclaredField("disableHooks");
            disableHooks.setAccessible(true);
            disableHooks.setBoolean(null, true);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Found but not switched off: still reported.
        }
        return true;
    }
}
