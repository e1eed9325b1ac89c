package com.privetix.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.privetix.utils.permission.annotation.OnMPermissionDenied;
import com.privetix.utils.permission.annotation.OnMPermissionGranted;
import com.privetix.utils.permission.annotation.OnMPermissionNeverAskAgain;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and hands the outcome to the activity's method annotated with
 * OnMPermissionGranted, OnMPermissionDenied or OnMPermissionNeverAskAgain for the request code.
 */
public class MPermission {
    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];

    private MPermission(Activity activity) {
        this.activity = activity;
    }

    public static MPermission with(Activity activity) {
        return new MPermission(activity);
    }

    public MPermission addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Permissions already held are not asked for again; when all are held the granted method is
     * called at once, otherwise the system asks and the answer comes to onRequestPermissionsResult.
     */
    public void request() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= 23
                    && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            invoke(activity, OnMPermissionGranted.class, requestCode);
        } else {
            activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    /**
     * The outcome of a request: granted when every permission was granted; else never-ask-again
     * when the system would show no rationale for a denied one (the user chose not to be asked
     * again), else denied.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        boolean denied = false;
        boolean neverAskAgain = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied = true;
                if (!activity.shouldShowRequestPermissionRationale(permissions[i])) {
                    neverAskAgain = true;
                }
            }
        }
        if (!denied) {
            invoke(activity, OnMPermissionGranted.class, requestCode);
        } else if (neverAskAgain) {
            invoke(activity, OnMPermissionNeverAskAgain.class, requestCode);
        } else {
            invoke(activity, OnMPermissionDenied.class, requestCode);
        }
    }

    /** Calls the method of the activity (or a superclass) carrying the annotation for the code. */
    private static void invoke(Activity activity, Class<? extends Annotation> type, int requestCode) {
        for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Annotation annotation = method.getAnnotation(type);
                if (annotation != null && codeOf(annotation) == requestCode) {
                    try {
                        method.setAccessible(true);
                        method.invoke(activity);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("cannot call " + method, e);
                    }
                    return;
                }
            }
        }
    }

    private static int codeOf(Annotation annotation) {
        if (annotation instanceof OnMPermissionGranted) {
            return ((OnMPermissionGranted) annotation).value();
        }
        if (annotation instanceof OnMPermissionDenied) {
            return ((OnMPermissionDenied) annotation).value();
        }
        return ((OnMPermissionNeverAskAgain) annotation).value();
    }
}
