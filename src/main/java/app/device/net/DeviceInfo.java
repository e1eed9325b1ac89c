package app.device.net;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import c.l.o.HXAntiTool;

/**
 * The device facts the anti SDK signs and reports, read once from the SDK's context (so only
 * after HXAntiTool.initialize). A fact that can't be read stays null.
 */
public class DeviceInfo {
    public String androidId;
    public String mac;
    public String versionName;
    private final Context context;
    private String imei;

    public static class Holder {
        public static final DeviceInfo INSTANCE = new DeviceInfo(HXAntiTool.getAntiTool().getContext());
    }

    public static class DeviceInfoHolder {
        public static final DeviceInfo instance = Holder.INSTANCE;
    }

    private DeviceInfo(Context context) {
        this.context = context;
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            mac = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The device id: a name-based UUID of the Android ID, "" while that is unknown. */
    public String getDeviceId() {
        return TextUtils.isEmpty(androidId) ? "" : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** The IMEI once READ_PHONE_STATE is granted, else null. */
    public String getImei() {
        if (imei == null && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imei;
    }
}
