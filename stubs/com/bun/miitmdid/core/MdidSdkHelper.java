/*
 * Stand-in for the MSA OAID SDK (not served). The certificate check is done by the stand-in native
 * library msaoaidsec (stubs/native/msaoaidsec), which the app loads. No device here has a vendor
 * OAID service, so a run with a valid certificate answers "manufacturer not supported".
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public final class MdidSdkHelper {
    public static final int SDK_VERSION_CODE = 20211214;
    static final int INIT_ERROR_CERT_ERROR = 1008616;
    static final int INIT_ERROR_MANUFACTURER_NOSUPPORT = 1008611;

    private static boolean certValid;

    private MdidSdkHelper() {
    }

    private static native boolean checkCert(String pem, String packageName);

    public static boolean InitCert(Context context, String pem) {
        certValid = checkCert(pem == null ? "" : pem, context.getPackageName());
        return certValid;
    }

    /** The answers here come at once, so there is nothing to time out. */
    public static void setGlobalTimeout(long timeoutMs) {
    }

    public static int InitSdk(Context context, boolean logOn, IIdentifierListener listener) {
        return certValid ? INIT_ERROR_MANUFACTURER_NOSUPPORT : INIT_ERROR_CERT_ERROR;
    }
}
