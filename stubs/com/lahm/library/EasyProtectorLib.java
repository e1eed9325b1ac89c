/*
 * Replacement for EasyProtector (com.lahm.library), not served: root, emulator and virtual-app
 * checks on the device it runs on, from its files, Build fields, system properties and features.
 */
package com.lahm.library;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EasyProtectorLib {
    private static final String[] SU_DIRS = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/",
            "/vendor/bin/", "/su/bin/", "/data/local/xbin/", "/data/local/bin/"};
    private static final String[] EMULATOR_FILES = {"/dev/qemu_pipe", "/dev/socket/qemud",
            "/system/lib/libc_malloc_debug_qemu.so", "/system/bin/qemu-props", "/dev/socket/genyd"};
    private static final Pattern DATA_DIR = Pattern.compile("/data/(?:data|user/\\d+)/([^/\\s]+)/");

    private EasyProtectorLib() {
    }

    /** A system property, "" when unset or unreadable. */
    static String property(String name) {
        try {
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, name);
            return value == null ? "" : value.toString();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "";
        }
    }

    /** Root: an insecure build (ro.secure 0) or an su binary in a system or local bin directory. */
    public static boolean checkIsRoot() {
        if ("0".equals(property("ro.secure"))) {
            return true;
        }
        for (String dir : SU_DIRS) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Emulator: any sure sign (qemu property or device files, emulator hardware, build or model),
     * or at least three of the things a phone has missing (baseband, light sensor, bluetooth,
     * camera flash). The callback is told the signs found.
     */
    public static boolean checkIsRunningInEmulator(Context context, EmulatorCheckCallback callback) {
        List<String> sure = new ArrayList<>();
        if ("1".equals(property("ro.kernel.qemu"))) {
            sure.add("qemu");
        }
        for (String path : EMULATOR_FILES) {
            if (new File(path).exists()) {
                sure.add(path);
            }
        }
        String hardware = lower(Build.HARDWARE);
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        if (hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox")) {
            sure.add("hardware " + Build.HARDWARE);
        }
        if (fingerprint.startsWith("generic") || fingerprint.contains("vbox")) {
            sure.add("fingerprint " + Build.FINGERPRINT);
        }
        if (model.contains("google_sdk") || model.contains("emulator") || model.contains("android sdk built for")) {
            sure.add("model " + Build.MODEL);
        }
        List<String> missing = new ArrayList<>();
        if (property("gsm.version.baseband").isEmpty()) {
            missing.add("baseband");
        }
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensors == null || sensors.getDefaultSensor(Sensor.TYPE_LIGHT) == null) {
            missing.add("light sensor");
        }
        PackageManager pm = context.getPackageManager();
        if (!pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
            missing.add("bluetooth");
        }
        if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            missing.add("camera flash");
        }
        boolean emulator = !sure.isEmpty() || missing.size() >= 3;
        if (emulator && callback != null) {
            callback.findEmulator("found " + sure + ", missing " + missing);
        }
        return emulator;
    }

    /**
     * Virtual app: this process maps files from another package's data directory that hold this
     * package's own files, as an app-cloning host runs its guests from its own directory.
     */
    public static boolean checkIsRunningInVirtualApk(String packageName, VirtualCheckCallback callback) {
        boolean suspect = false;
        try (BufferedReader maps = new BufferedReader(new FileReader("/proc/self/maps"))) {
            String line;
            while (!suspect && (line = maps.readLine()) != null) {
                Matcher dir = DATA_DIR.matcher(line);
                suspect = dir.find() && !packageName.equals(dir.group(1)) && line.contains(packageName);
            }
        } catch (Exception ignored) {
        }
        if (suspect && callback != null) {
            callback.findSuspect();
        }
        return suspect;
    }

    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase(java.util.Locale.ROOT);
    }
}
