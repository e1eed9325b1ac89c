package com.privetix.utils.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import com.g.is.CUtils;
import com.privetix.report.AppReportHandler;
import com.privetix.report.BDEventConstants;

import java.util.HashMap;

/**
 * Reports the permissions the user refused.
 */
public class PhonePermissionUtils {

    /**
     * When report is true, each permission of the list that is still not granted is reported as
     * b_denied_permission with its name.
     */
    public static void reportPermissionDenied(boolean report, String[] permissions) {
        Context context = CUtils.getApplicationContext();
        if (!report || context == null) {
            return;
        }
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                HashMap<String, String> params = new HashMap<>();
                params.put("permission", permission);
                AppReportHandler.onEvent(BDEventConstants.B_DENIED_PERMISSION, params);
            }
        }
    }
}
