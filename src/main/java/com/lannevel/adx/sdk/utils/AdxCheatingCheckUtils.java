/*
 * Collects device-environment signals: root, emulator, virtual-app container, hook frameworks, USB
 * debugging, developer options, proxy and VPN. Most checks catch their own exceptions, report them
 * as a "cheating_user_status" event with an "isError" entry, and fall back to false.
 * reportUserStatus runs the checks, keeps the results in the public static fields and sends them
 * as one event along with accessibility service data. getDeviceStatus reruns the same checks and
 * returns compact "1"/"0" JSON without touching those fields. checkIsRunningInVirtualApk is meant
 * to be called once first: it starts the asynchronous virtual-app check that feeds
 * virtualApkSuspected and initialises the accessibility helper that reportUserStatus reads.
 */
package com.lannevel.adx.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.lahm.library.EasyProtectorLib;
import com.lahm.library.EmulatorCheckCallback;
import com.lahm.library.SecurityCheckUtil;
import com.lahm.library.VirtualCheckCallback;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AdxCheatingCheckUtils {
    private static final String TAG = "CheatingCheckUtils";
    /**
     * Only reportADBStatus touches this flag, and it only ever clears it.
     */
    private static boolean isDispatchReport = true;

    /**
     * The public status flags stay false until reportUserStatus runs, and are refreshed only by
     * that method.
     */
    public static boolean isRoot = false;
    public static boolean isEmulator = false;
    public static boolean isRunningInVirtualApk = false;
    public static boolean isXposedExistAndDisableIt = false;
    public static boolean isHook = false;
    // 用户已运行的无障碍服务信息
    public static boolean serviceInfo = false;
    /**
     * Set from the accessibility helper during reportUserStatus.
     */
    public static int serviceCounts = 0;
    public static boolean isUserUsbDebug = false;
    public static boolean isWifiProxy = false;
    public static boolean isVPN = false;
    // 系统设置中的开发者模式是否打开
    public static boolean isOpenDevelopmentSetting = false;

    /**
     * Package names searched for as substrings of each line of this process's memory map by
     * checkDuokai.
     */
    static List<String> virtualPkgs = new ArrayList<>();

    static {
        virtualPkgs.add("com.droi.adocker.pro");
        virtualPkgs.add("com.bly.dkplat");
    }

    /**
     * Store package names matched case-insensitively by getMarketInstallList.
     */
    private static List<String> marketPackgeList = new ArrayList<>();

    static {
        marketPackgeList.add("com.tencent.android.qqdownloader");
        marketPackgeList.add("com.xiaomi.market");
        marketPackgeList.add("com.oppo.market");
        marketPackgeList.add("com.bbk.appstore");
        marketPackgeList.add("com.huawei.appmarket");
    }

    /**
     * Replaces the whole list; an empty list makes checkDuokai always false, and null throws after
     * the list has already been cleared.
     */
    public static void addVirtualPkgs(List<String> pkgs) {
        virtualPkgs.clear();
        virtualPkgs.addAll(pkgs);
    }

    /**
     * Reads the process memory map line by line and returns true at the first line containing any
     * listed package name. Read errors are printed and give false, and the reader is closed in
     * every case.
     */
    public static boolean checkDuokai() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/self/maps"));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                for (String pkgname : virtualPkgs) {
                    if (line.contains(pkgname)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    /**
     * 检查当前设备 usb debug 状态是否打开
     *
     * @return
     */
    public static boolean isOpenedUSBDebug(Context context) {
        // A missing setting defaults to 0, so devices without it count as not debugging; any value
        // above 0 counts as on.
        boolean isOpenedUSBDebug = false;
        try {
            if (Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.ADB_ENABLED, 0) > 0) {
                isOpenedUSBDebug = true;
            }
        } catch (Exception e) {
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("isError", "isOpenedUSBDebug_" + e.getMessage());
            ReportHandler.onEvent("cheating_user_status", eventMap);
        }
        return isOpenedUSBDebug;
    }

    /**
     * 检查当前设备 份开发者模式状态是否打开
     *
     * @return
     */
    public static boolean isOpenDevelopmentSetting(Context context) {
        // Any non-zero value counts as enabled, and a missing setting counts as disabled.
        boolean isOpen = false;
        try {
            if (Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0) {
                isOpen = true;
            }
        } catch (Exception e) {
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("isError", "isOpenDevelopmentSetting_" + e.getMessage());
            ReportHandler.onEvent("cheating_user_status", eventMap);
        }
        return isOpen;
    }

    /**
     * Returns true if any listed path exists, or if the build tags contain "test-keys"; paths are
     * only checked for existence, never run.
     */
    private static boolean isRootByBuglyMethod() {
        boolean isRoot = false;
        for (String path : rootPaths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        if ((Build.TAGS != null) && (Build.TAGS.contains("test-keys"))) {
            isRoot = true;
        }
        return isRoot;
    }

    static private final String[] rootPaths = new String[]{
            "/su",
            "/su/bin/su",
            "/sbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/data/local/su",
            "/system/xbin/su",
            "/system/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/system/bin/cufsdosck",
            "/system/xbin/cufsdosck",
            "/system/bin/cufsmgr",
            "/system/xbin/cufsmgr",
            "/system/bin/cufaevdd",
            "/system/xbin/cufaevdd",
            "/system/bin/conbb",
            "/system/xbin/conbb"
    };

    public static boolean isRoot() {

        boolean isRoot = false;
        try {
            // The library check runs first; the path check runs only if it returns false.
            if (EasyProtectorLib.checkIsRoot() || isRootByBuglyMethod()) {
                isRoot = true;
            }
        } catch (Exception e) {
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("isError", "isRoot_" + e.getMessage());
            ReportHandler.onEvent("cheating_user_status", eventMap);
        }

        return isRoot;
    }

    public static Boolean isEmulator(Context context) {

        boolean isEmulator = false;
        try {
            // The callback ignores the tag, so only the boolean result is used.
            isEmulator = EasyProtectorLib.checkIsRunningInEmulator(context, new EmulatorCheckCallback() {
                @Override
                public void findEmulator(String tag) {
                }
            });
        } catch (Exception e) {
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("isError", "isEmulator_" + e.getMessage());
            ReportHandler.onEvent("cheating_user_status", eventMap);
        }

        return isEmulator;
    }

    public static boolean checkPkg(Context context) {
        return false;
    }

    /**
     * Set only by the callback registered in checkIsRunningInVirtualApk and never reset, so once
     * true, every later virtual-app check returns true.
     */
    private static boolean virtualApkSuspected = false;

    public static boolean isRunningInVirtualApk(Context context) {
        boolean isRunningInVirtualApk = false;
        try {
            // Short-circuits, so once the callback has flagged a suspect the memory map is no
            // longer read.
            if (virtualApkSuspected || checkDuokai() || checkPkg(context)) {
                isRunningInVirtualApk = true;
            }
        } catch (Exception e) {
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("isError", "isRunningInVirtualApk_" + e.getMessage());
            ReportHandler.onEvent("cheating_user_status", eventMap);
        }

        return isRunningInVirtualApk;
    }


    /**
     * 用户状态上报
     *
     * @param context
     */
    public static void reportUserStatus(Context context) {
        // Each check reports its own errors, so one call can send several error events before the
        // final status event. The outer catch covers failures in building or sending that event.
        try {
            AdxCheatingCheckUtils.isRoot = isRoot();
            AdxCheatingCheckUtils.isEmulator = isEmulator(context);
            AdxCheatingCheckUtils.isRunningInVirtualApk = isRunningInVirtualApk(context);
            AdxCheatingCheckUtils.isXposedExistAndDisableIt = isXposedExistAndDisableIt();
            AdxCheatingCheckUtils.isHook = isHook(context);
            AdxCheatingCheckUtils.isUserUsbDebug = isOpenedUSBDebug(context);
            AdxCheatingCheckUtils.isWifiProxy = isWifiProxy(context);
            AdxCheatingCheckUtils.isVPN = isDeviceInVPN();
            AdxCheatingCheckUtils.isOpenDevelopmentSetting = isOpenDevelopmentSetting(context);
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("isRoot", "" + AdxCheatingCheckUtils.isRoot);
            eventMap.put("isEmulator", "" + AdxCheatingCheckUtils.isEmulator);
            eventMap.put("isRunningInVirtualApk", "" + AdxCheatingCheckUtils.isRunningInVirtualApk);
            eventMap.put("isXposedExistAndDisableIt", "" + AdxCheatingCheckUtils.isXposedExistAndDisableIt);
            eventMap.put("isHook", "" + AdxCheatingCheckUtils.isHook);
            // Accessibility service details come from AccessibilityServiceUtils, which
            // checkIsRunningInVirtualApk initialises.
            eventMap.put("serviceInfo", AccessibilityServiceUtils.getInstance().getAccessibilityServiceInfo());
            // The count is kept in the static field as well as sent in the event.
            AdxCheatingCheckUtils.serviceCounts = AccessibilityServiceUtils.getInstance().getAccessibilityServiceCount();
            eventMap.put("serviceCounts", "" + AdxCheatingCheckUtils.serviceCounts);
            eventMap.put("isUserUsbDebug", "" + AdxCheatingCheckUtils.isUserUsbDebug);
            eventMap.put("isWifiProxy", "" + isWifiProxy);
            eventMap.put("isVPN", "" + AdxCheatingCheckUtils.isVPN);
            eventMap.put("isOpenDevelopmentSetting", "" + AdxCheatingCheckUtils.isOpenDevelopmentSetting);

            BLogger.d("bobge","isRoot="+AdxCheatingCheckUtils.isRoot+" isEmulator"+AdxCheatingCheckUtils.isEmulator +" isRunningInVirtualApk="+AdxCheatingCheckUtils.isRunningInVirtualApk
            +" isXposedExistAndDisableIt="+AdxCheatingCheckUtils.isXposedExistAndDisableIt +" isHook="+AdxCheatingCheckUtils.isHook +
                    "isUserUsbDebug="+AdxCheatingCheckUtils.isUserUsbDebug+"serviceCounts="+AdxCheatingCheckUtils.serviceCounts);

            ReportHandler.onEvent("cheating_user_status", eventMap);
        } catch (Exception e) {
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("isError", e.getMessage());
            ReportHandler.onEvent("cheating_user_status", eventMap);
        }

    }

    /**
     * 重置上报开关标记
     */
    public static void reportADBStatus() {
        // After the first call clears the flag, later calls change nothing.
        try {
            if (isDispatchReport) {
                isDispatchReport = false;
            }
        } catch (Exception e) {
        }
    }

    private static boolean isInit = false;

    /**
     * 是否在虚拟应用中运行，只第一次有用
     *
     * @param context
     */
    public static void checkIsRunningInVirtualApk(final Context context) {
        try {
            // isInit is set before the library call, so even if the call throws, the check is
            // never retried.
            if (isInit)
                return;
            isInit = true;
            // The callback may fire after this call returns, so virtualApkSuspected can change
            // later.
            EasyProtectorLib.checkIsRunningInVirtualApk(context.getPackageName(), new VirtualCheckCallback() {

                @Override
                public void findSuspect() {
                    virtualApkSuspected = true;
                    BLogger.d("checkIsRunningInVirtualApk", virtualApkSuspected + "");
                }

            });
            // Runs after the virtual-app check has started, so reportUserStatus can read
            // accessibility data only after this method has been called.
            AccessibilityServiceUtils.getInstance().init(context);
        } catch (Exception e) {
        }
    }

    /**
     * 服务是否存在并禁止它的加载
     *
     * @return true：如果存在被禁用，否则未找到返回false
     */
    public static boolean isXposedExistAndDisableIt() {
        boolean ret = false;
        try {
            // Passes through the library's result; any exception is reported and gives false.
            ret = SecurityCheckUtil.getSingleInstance().tryShutdownXposed();
        } catch (Exception e) {
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("isError", "isXposedExistAndDisableIt_" + e.getMessage());
            ReportHandler.onEvent("cheating_user_status", eventMap);
        }
        return ret;
    }


    /**
     * 检测hook组件信息
     *
     * @return true：is hook
     */
    public static boolean isHook(Context context) {
        boolean isHook = false;
        try {
            // Checks installed package names, then libraries mapped into the process, then the
            // current call stack, stopping at the first hit.
            if (findHookAppName(context) || findHookAppFile() || findHookStack()) {
                isHook = true;
            }
        } catch (Exception e) {
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("isError", "isHook_" + e.getMessage());
            ReportHandler.onEvent("cheating_user_status", eventMap);
        }
        return isHook;
    }

    /**
     * 获取安装应用列表，查找hook应用集合
     *
     * @return true：找到是hook
     */
    private static boolean findHookAppName(Context context) {
        // Exact, case-sensitive package name matches only.
        List<String> appLists = PackageManagerCache.instance().getInstalledPackageNames(context);
        for (String pgName : appLists) {
            if (pgName.equals("de.robv.android.xposed.installer")) {
                return true;
            }
        }

        for (String pgName : appLists) {
            if (pgName.equals("com.saurik.substrate")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 通过当前进程 maps 中加载的 so 和 jar 文件发现hook
     *
     * @return true：找到了，是hook
     */
    private static boolean findHookAppFile() {
        try {
            Set<String> set = new HashSet<>();
            int pid = android.os.Process.myPid();
            String mapsFilename = "/proc/" + pid + "/maps";
            // The map file path is built from the current pid.
            BufferedReader reader = new BufferedReader(new FileReader(mapsFilename));
            String line;
            while ((line = reader.readLine()) != null) {
                // Only lines whose mapped file ends in .so or .jar are kept. The path is taken
                // after the last space, so a line ending in "/system/lib/libc.so" adds
                // "/system/lib/libc.so". The set drops the same library mapped more than once.
                if (line.endsWith(".so") || line.endsWith(".jar")) {
                    int n = line.lastIndexOf(" ");
                    set.add(line.substring(n + 1));
                }
            }

            reader.close();

            for (String lib : set) {
                if (lib.contains("com.saurik.substrate")) {
                    return true;
                }
                if (lib.contains("XposedBridge.jar")) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Any read or parse error is treated as no hook.
            return false;
        }
        return false;
    }

    /**
     * 查找当前运行的函数栈
     *
     * @return true : hook
     * false：无hook
     */
    private static boolean findHookStack() {
        try {
            // Throwing and catching a local exception is how this method gets the current thread's
            // stack frames to inspect.
            throw new Exception("findhook");
        } catch (Exception e) {
            int zygoteInitCount = 0;
            StackTraceElement[] stackTrace = e.getStackTrace();
            for (StackTraceElement element : stackTrace) {
                if (element.getClassName().equals("com.android.internal.os.ZygoteInit")) {
                    zygoteInitCount++;
                    // ZygoteInit appearing twice in one stack counts as a hook, as do the named
                    // substrate and bridge frames below.
                    if (zygoteInitCount == 2) {
                        return true;
                    }
                }
                if (element.getClassName().equals("com.saurik.substrate.MS$2") && element.getMethodName().equals("invoked")) {
                    return true;
                }
                if (element.getClassName().equals("de.robv.android.xposed.XposedBridge") && element.getMethodName().equals("main")) {
                    return true;
                }
                if (element.getClassName().equals("de.robv.android.xposed.XposedBridge") && element.getMethodName().equals("handleHookedMethod")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isWifiProxy(Context context) {
        // From ICS on, the proxy is read from JVM system properties; older releases ask
        // android.net.Proxy with the context.
        boolean isIcsOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        String proxyAddress = "";
        int proxyPort = -1;
        try {
            if (isIcsOrLater) {
                proxyAddress = System.getProperty("http.proxyHost");
                String portStr = System.getProperty("http.proxyPort");
                // A missing port becomes -1. A non-numeric port throws, is reported, and leaves
                // the port at -1, so the result is false.
                proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
            } else {
                proxyAddress = android.net.Proxy.getHost(context);
                proxyPort = android.net.Proxy.getPort(context);
            }
        } catch (Exception e) {
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("isError", "isWifiProxy_" + e.getMessage());
            ReportHandler.onEvent("cheating_user_status", eventMap);
        }
        // Both parts are needed: a host with port 8888 gives true, but a host with no port, or a
        // port with no host, gives false.
        return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);
    }

    /**
     * 是否找到VPN，是则返回true，否则返回false
     *
     * @return true：is vpn
     */
    public static boolean isDeviceInVPN() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface intf : interfaces) {
                // Only interfaces named exactly tun0 or ppp0 count, and the first match returns
                // true.
                if (intf.getName().equals("tun0") || intf.getName().equals("ppp0")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("isError", "isDeviceInVPN_" + e.getMessage());
            ReportHandler.onEvent("cheating_user_status", eventMap);
        }
        return false;
    }

    public static String getDeviceStatus(Context context) {

        // Every call reruns all checks, and the static status fields are not updated. Keys are
        // short codes, for example "ir" is root and "ids" is developer settings.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ir", isRoot() ? "1" : "0");
            jsonObject.put("ie", isEmulator(context) ? "1" : "0");
            jsonObject.put("irv", isRunningInVirtualApk(context) ? "1" : "0");
            jsonObject.put("ix", isXposedExistAndDisableIt() ? "1" : "0");
            jsonObject.put("ih", isHook(context) ? "1" : "0");
            jsonObject.put("io", isOpenedUSBDebug(context) ? "1" : "0");
            jsonObject.put("iw", isWifiProxy(context) ? "1" : "0");
            jsonObject.put("id", isDeviceInVPN() ? "1" : "0");
            jsonObject.put("ids", isOpenDevelopmentSetting(context) ? "1" : "0");

        } catch (JSONException e) {
            // If a put fails, the JSON built so far is still returned.
            e.printStackTrace();
        }
        return jsonObject.toString();

    }

    /**
     * 检查安装应用商店列表
     *
     * @return 已安装的应用商店包名列表
     */
    public static List<String> getMarketInstallList(Context context) {
        // Compares every installed package with every store name, ignoring case; results follow
        // the installed list's order. On any exception, the stores found so far are returned.
        List<String> installMarkets = new ArrayList<String>();
        try {
            List<String> appLists = PackageManagerCache.instance().getInstalledPackageNames(context);
            for (int i = 0; i < appLists.size(); i++) {
                for (int j = 0; j < marketPackgeList.size(); j++) {
                    if (appLists.get(i).equalsIgnoreCase(marketPackgeList.get(j))) {
                        installMarkets.add(marketPackgeList.get(j));
                    }
                }
            }
            return installMarkets;
        } catch (Exception e) {
            return installMarkets;
        }
    }
}
