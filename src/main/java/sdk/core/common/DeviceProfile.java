/*
 * A lazily created singleton that reads CPU, network, identity, version, screen, SIM and memory
 * values once, in its constructor. The static context has to be set before the first getInstance
 * call. Without it, only the CPU values and the wlan0 address are read and everything else stays
 * null or zero. A context set later does not fill them in, because the instance is never rebuilt.
 */
package sdk.core.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The device and app facts that AConfig hands out, read once from the context that
 * AConfig.setContext gave. A value that can't be read stays null.
 */
public class DeviceProfile {
    /**
     * Read only by the constructor, so setting it after the first getInstance has no effect.
     */
    public static Context context;
    private static DeviceProfile instance;

    public String androidId;
    /** Derived from the Android ID; null while that is unknown. */
    public UUID deviceId;
    public String clientVersion;
    public int clientVersionCode;
    public String cpuCoreNum;
    public String cpuInfo;
    public String displayMetrics;
    public String imei;
    public boolean imeiRequested;
    public String localMac;
    public String mac;
    public String simOperator;
    public String totalRam;

    public static synchronized DeviceProfile getInstance() {
        if (instance == null) {
            instance = new DeviceProfile();
        }
        return instance;
    }

    private DeviceProfile() {
        cpuCoreNum = String.valueOf(Runtime.getRuntime().availableProcessors());
        cpuInfo = Build.HARDWARE;
        localMac = readLocalMac();
        if (context == null) {
            return;
        }
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            // A name-based UUID, so the same Android ID always gives the same deviceId.
            deviceId = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            clientVersion = info.versionName;
            // A failed package lookup leaves clientVersion null and clientVersionCode 0.
            clientVersionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width by height in pixels, as "1080*2340".
        displayMetrics = dm.widthPixels + "*" + dm.heightPixels;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            simOperator = tm.getSimOperator();
        }
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Any failure here, such as a null service, leaves mac null.
            mac = wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
            // Formatted by the platform as a human-readable size text, not a byte count.
            totalRam = Formatter.formatFileSize(context, memoryInfo.totalMem);
        }
    }

    /** The hardware address of wlan0, as aa:bb:cc:dd:ee:ff. */
    private static String readLocalMac() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : address) {
                // Each byte becomes two lowercase hex digits, with colons between them; a negative
                // byte such as -1 prints as ff.
                sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean hasExternalStorage() {
        // True only when storage is mounted read-write; a read-only mount gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
