/*
 * Obtains the OAID through the mdid SDK and passes it to an AppIdsUpdater. getDeviceIds first sets
 * up the SDK certificate, taken from preferences or else from the bundled asset, and retries this
 * until it succeeds. It then sets a 5-second timeout, starts the SDK with this object as listener
 * and reports the return code. On the listed failure codes it calls onSupport itself with a fresh
 * IdSupplierImpl, so the updater still hears back. onSupport reports the result and forwards the
 * OAID, whether it is called from getDeviceIds or later by the SDK.
 */
package com.privetix.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.privetix.report.AppReportHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class OAIDHelper implements IIdentifierListener {

    public static final String TAG = "OAIDHelper";

    /**
     * Compared with MdidSdkHelper.SDK_VERSION_CODE in the constructor. A mismatch is only logged
     * and construction carries on.
     */
    public static final int HELPER_VERSION_CODE = 20211214;

    private final AppIdsUpdater appIdsUpdater;

    // 如果为 true, SDK 就会往 logcat 打印信息
    public boolean isSDKLogOn = false;

    // 证书是否已初始化成功
    private boolean isCertInit = false;

    public static final String ASSET_FILE_NAME_CERT = "com.DorneVan.LuckySnackTown.cert.pem";

    /**
     * Last InitSdk return code, kept so onSupport can add it to its report even when the SDK calls
     * back later.
     */
    private int call_code = 0;
    public OAIDHelper(final AppIdsUpdater callback) {
        LogOut.debug(TAG, "OAIDHelper init");
        // 获取 SDK Version Code
        if(MdidSdkHelper.SDK_VERSION_CODE != HELPER_VERSION_CODE) {
            LogOut.debug(TAG, "SDK version not match.");
        }
        appIdsUpdater = callback;
    }

    public void getDeviceIds(Context context) {
        LogOut.debug(TAG, "OAIDHelper getDeviceIds   "+ isCertInit+"  ");
        if(!isCertInit) {
            // Catching Error covers failures such as linkage errors from the SDK classes. Any
            // failure leaves isCertInit false.
            try {
                isCertInit = MdidSdkHelper.InitCert(context, loadPemFromAssetFile(context, ASSET_FILE_NAME_CERT));
            } catch(Error e) {
                e.printStackTrace();
            }
            if(!isCertInit) {
                LogOut.debug(TAG, "getDeviceIds: cert init failed");
            }
        }

        try {
            MdidSdkHelper.setGlobalTimeout(5000L);
        } catch (Error e) {
            e.printStackTrace();
        }
        // code stays 0 if InitSdk throws. That falls into the unknown-code branch, so onSupport is
        // not called from here.
        int code = 0;
        try {
            code = MdidSdkHelper.InitSdk(context, isSDKLogOn, this);
            LogOut.debug(TAG, "OAIDHelper code   "+ code +"  ");
        } catch(Error e) {
            e.printStackTrace();
            LogOut.debug(TAG, "OAIDHelper error "+ e.getMessage() +"  ");
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("status", "get_oaid_call");
        params.put("code", code+"");
        call_code = code;
        // Reports that the call was made, before the result is known. onSupport sends a second
        // event with the same name.
        AppReportHandler.onEvent("u_get_oaid_new", params);

        IdSupplier supplier = new IdSupplierImpl();
        // Each branch follows the meaning its log message gives the code. For the delayed-result
        // code the SDK is left to call onSupport. The sync-ok code does nothing more here. Every
        // listed failure calls onSupport with a fresh supplier so the updater is still notified.
        if(code == 1008616) {
            LogOut.debug(TAG, "cert not init or check not pass");
            onSupport(supplier);
        } else if(code == 1008612) {
            LogOut.debug(TAG, "device not supported");
            onSupport(supplier);
        } else if(code == 1008613) {
            LogOut.debug(TAG, "failed to load config file");
            onSupport(supplier);
        } else if(code == 1008611) {
            LogOut.debug(TAG, "manufacturer not supported");
            onSupport(supplier);
        } else if(code == 1008614) {
            Log.i(TAG, "result delay (async)");
        } else if(code == 1008615) {
            LogOut.debug(TAG, "sdk call error");
            onSupport(supplier);
        } else if(code == 1008610) {
            Log.i(TAG, "result ok (sync)");
        } else {
            LogOut.debug(TAG, "getDeviceIds: unknown code: "+ code);
        }
    }

    @Override
    public void onSupport(IdSupplier supplier) {
        // A null supplier or null updater ends the call here, without the second report.
        if(supplier == null) {
            LogOut.debug(TAG, "onSupport: supplier is null");
            return;
        }else if (appIdsUpdater == null) {
            LogOut.debug(TAG, "onSupport: callbackListener is null");
            return;
        }

        String oaid = supplier.getOAID();
        HashMap<String, String> params = new HashMap<>();
        params.put("status", "get_oaid_real_call");
        params.put("call_oaid", oaid+"");
        // oaid+"" turns a null OAID into the text "null" in the report, while the updater below
        // receives getOAID's value unchanged.
        params.put("code", call_code+"");
        AppReportHandler.onEvent("u_get_oaid_new", params);
        LogOut.debug(TAG, "oaid " + oaid);
        appIdsUpdater.onIdsValid(oaid);
    }

    /**
     * A PEM stored under FILE_OAID/KEY_OAID_PEM takes priority over the asset. The asset is read
     * line by line with '\n' appended to each line, an IOException yields an empty string, and
     * text read from the asset is not saved back to preferences here.
     */
    public static String loadPemFromAssetFile(Context ctx, String assetsFileName) {
        String oaid_pem = SharedPreferencesUtils.getString("FILE_OAID", "KEY_OAID_PEM", "");
        LogOut.debug(TAG, "loadPemFromAssetFile by sp " + oaid_pem);
        if(!TextUtils.isEmpty(oaid_pem))
            return oaid_pem;
        try (InputStream is = ctx.getAssets().open(assetsFileName);
             BufferedReader in = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            LogOut.debug(TAG, "loadPemFromAssetFile by location " + builder.toString());
            return builder.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed " + e.getMessage());
        }
        return "";
    }

    /**
     * Callback that receives the OAID from onSupport, passed exactly as the supplier returned it.
     */
    public interface AppIdsUpdater {
        void onIdsValid(String oaid);
    }

}
