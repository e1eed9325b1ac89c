/*
 * Static accessors that hand device and app facts to callers, mostly by reading fields of the
 * shared DeviceProfile singleton and otherwise from Build, the package manager, StatFs or a fresh
 * UUID. DeviceProfile.context must be set through setContext before getIMEI, getPackageName or
 * anything else that needs the context. The IMEI is read from TelephonyManager at most once and
 * cached on the profile, guarded by imeiRequested, until resetStatus clears that flag. Storage
 * sizes add the data partition to external storage when it is present and are formatted for
 * display. hex2Bytes1 turns a hex string into raw bytes and is used by AesUtils when building its
 * signature.
 */
package com.g.is;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import java.io.File;
import java.util.UUID;

import sdk.core.common.DeviceProfile;

public class AConfig {

    /**
     * 获取androidid
     */
    public static String getANDROIDID() {
        return DeviceProfile.getInstance().androidId;
    }

    /**
     * 返回与 getANDROIDID 相同的值
     */
    public static String getChannel() {
        return DeviceProfile.getInstance().androidId;
    }

    /**
     * 获取应用版本名
     */
    public static String getClientVersion() {
        return DeviceProfile.getInstance().clientVersion;
    }

    /**
     * 获取应用版本号
     */
    public static int getClientVersionCode() {
        return DeviceProfile.getInstance().clientVersionCode;
    }

    /**
     * 获取cpu核心数
     */
    public static String getCpuCoreNum() {
        return DeviceProfile.getInstance().cpuCoreNum;
    }

    /**
     * 获取cpu信息
     */
    public static String getCpuInfo() {
        return DeviceProfile.getInstance().cpuInfo;
    }


    /**
     * 获取设备品牌
     */
    public static String getDeviceBrand() {
        DeviceProfile.getInstance();
        return Build.BRAND;
    }

    /**
     * 获取设备id
     */
    public static String getDeviceID() {
        // Falls back to "device_id_not_init" when reading the profile's device id throws, for
        // example when it is null and toString raises a NullPointerException; the log line runs
        // first and concatenates null without failing.
        DeviceProfile profile = DeviceProfile.getInstance();
        String deviceId = "device_id_not_init";
        try {
            Log.d("AConfigImp", "deviceID " + profile.deviceId);
            deviceId = profile.deviceId.toString();
        } catch (Exception e) {
        }
        return deviceId;
    }

    /**
     * 获取设备制造商
     */
    public static String getDeviceManufacturer() {
        DeviceProfile.getInstance();
        return Build.MANUFACTURER;
    }

    /**
     * 获取屏幕分辨率
     */
    public static String getDisplayMetrics() {
        return DeviceProfile.getInstance().displayMetrics;
    }

    /**
     * 获取imei
     */
    public static String getIMEI() {
        DeviceProfile profile = DeviceProfile.getInstance();
        try {
            PackageManager packageManager = DeviceProfile.context.getPackageManager();
            Context context = DeviceProfile.context;
            String packageName;
            try {
                // If the app's own package cannot be found, an empty name is passed to the
                // permission check below.
                packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                packageName = "";
            }
            // 只在有权限且尚未读取过时读取一次imei
            if (packageManager.checkPermission(Manifest.permission.READ_PHONE_STATE, packageName) == PackageManager.PERMISSION_GRANTED
                    && TextUtils.isEmpty(profile.imei) && !profile.imeiRequested) {
                // The flag is set before the read, so a failing or null read is not retried until
                // resetStatus clears it.
                profile.imeiRequested = true;
                profile.imei = ((TelephonyManager) DeviceProfile.context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without the permission, or once a read has happened, this returns the cached value,
        // which may be null.
        return profile.imei;
    }

    /**
     * 获取本地mac地址
     */
    public static String getLocalMac() {
        return DeviceProfile.getInstance().localMac;
    }

    /**
     * 获取mac地址
     */
    public static String getMAC() {
        String mac = DeviceProfile.getInstance().mac;
        // Strips colons, so "AA:BB:CC" becomes "AABBCC"; a null profile value gives an empty
        // string.
        return mac != null ? mac.replaceAll(":", "") : "";
    }

    /**
     * 获取运营商
     */
    public static String getOperator() {
        DeviceProfile profile = DeviceProfile.getInstance();
        String simOperator = profile.simOperator;
        String operator = "";
        // Matches the SIM operator code by prefix: 46000, 46002 and 46007 give "yd", 46001 and
        // 46006 give "lt", and 46003 gives "dx"; any other code, or a null one, yields an empty
        // string.
        if (simOperator != null) {
            if (simOperator.startsWith("46000") || profile.simOperator.startsWith("46002")
                    || profile.simOperator.startsWith("46007")) {
                operator = "yd";
            } else if (profile.simOperator.startsWith("46001") || profile.simOperator.startsWith("46006")) {
                operator = "lt";
            } else if (profile.simOperator.startsWith("46003")) {
                operator = "dx";
            }
        }
        return operator;
    }

    /**
     * 获取包名
     */
    public static String getPackageName() {
        DeviceProfile.getInstance();
        return DeviceProfile.context.getPackageName();
    }

    /**
     * 获取序列号
     */
    public static String getSerial() {
        DeviceProfile.getInstance();
        return "unknow";
    }

    /**
     * 获取设备型号
     */
    public static String getSystemModel() {
        DeviceProfile.getInstance();
        return Build.MODEL;
    }

    /**
     * 获取系统版本
     */
    public static String getSystemVersion() {
        DeviceProfile.getInstance();
        return Build.VERSION.RELEASE;
    }


    /**
     * 获取剩余存储空间
     */
    public static String getTotalAvailableMemorySize(Context context) {
        // Any failure reading either file system returns an empty string instead of throwing.
        try {
            StatFs dataStat = new StatFs(Environment.getDataDirectory().getPath());
            // Free bytes are available blocks times block size; external storage is only added
            // when DeviceProfile reports that it is present.
            long dataAvailable = dataStat.getAvailableBlocksLong() * dataStat.getBlockSizeLong();
            long externalAvailable = 0L;
            if (DeviceProfile.hasExternalStorage()) {
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                StatFs externalStat = new StatFs(externalStorageDirectory.getPath());
                externalAvailable = externalStat.getBlockSizeLong() * externalStat.getAvailableBlocksLong();
            }
            return Formatter.formatFileSize(context, dataAvailable + externalAvailable);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取存储空间
     */
    public static String getTotalMemorySize(Context context) {
        // Unlike getTotalAvailableMemorySize, exceptions from StatFs are not caught here and reach
        // the caller.
        StatFs dataStat = new StatFs(Environment.getDataDirectory().getPath());
        long dataTotal = dataStat.getBlockCountLong() * dataStat.getBlockSizeLong();
        long externalTotal;
        if (DeviceProfile.hasExternalStorage()) {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            StatFs externalStat = new StatFs(externalStorageDirectory.getPath());
            externalTotal = externalStat.getBlockCountLong() * externalStat.getBlockSizeLong();
        } else {
            externalTotal = 0L;
        }
        return Formatter.formatFileSize(context, dataTotal + externalTotal);
    }

    /**
     * 获取设备总内存
     */
    public static String getTotalRam() {
        return DeviceProfile.getInstance().totalRam;
    }

    /**
     * 获取uuid
     */
    public static String getUUID() {
        DeviceProfile.getInstance();
        // Produces a new random value on every call, 32 hex characters once the hyphens are
        // removed.
        return UUID.randomUUID().toString().trim().replaceAll("-", "");
    }

    /**
     * 获取sd卡是否可用
     */
    public static boolean isExternalStorageAvailable() {
        return DeviceProfile.hasExternalStorage();
    }

    /**
     * 重置imei读取状态，下次调用时重新读取imei
     */
    public static void resetStatus() {
        DeviceProfile.getInstance().imeiRequested = false;
    }

    /**
     * 设置设备信息初始环境
     */
    public static void setContext(Context context) {
        DeviceProfile.context = context;
    }

    /**
     * Decodes pairs of hex digits, upper or lower case, into one byte each. The output length is
     * half the input length, so an odd-length string makes the last pair read past the array and
     * throw.
     */
    public static byte[] hex2Bytes1(String s) {
        byte[] bs = new byte[s.length() / 2];
        char[] ss = s.toCharArray();
        int[] res = new int[2];
        for (int pos = 0, index = 0; pos < ss.length; pos += 2, index++) {
            for (int i = 0; i < 2; i++) {
                if (ss[pos + i] >= '0' && ss[pos + i] <= '9') {
                    res[i] = ss[pos + i] - '0';
                } else if (ss[pos + i] >= 'A' && ss[pos + i] <= 'F') {
                    res[i] = ss[pos + i] - 'A' + 10;
                } else if (ss[pos + i] >= 'a' && ss[pos + i] <= 'f') {
                    res[i] = ss[pos + i] - 'a' + 10;
                }
            }
            // Puts the first digit in the upper nibble and the second in the lower, so "1F" gives
            // 1<<4 | 15 = 0x1F.
            res[0] = (res[0] & 0x0F) << 4;
            res[1] = res[1] & 0x0F;
            bs[index] = (byte) (res[0] | res[1]);
        }
        return bs;
    }

}
