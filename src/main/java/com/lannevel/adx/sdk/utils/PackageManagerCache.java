/*
 * One process-wide list of installed package names, read from the PackageManager on first use.
 */
package com.lannevel.adx.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The package names of the apps installed on the device, read once per run.
 */
public class PackageManagerCache {
    private static final PackageManagerCache INSTANCE = new PackageManagerCache();
    private List<String> packages;

    public static PackageManagerCache instance() {
        return INSTANCE;
    }

    /**
     * Synchronized so the list is built once; later calls return that same object, so later
     * installs never appear and any caller's edits reach every caller.
     */
    public synchronized List<String> getInstalledPackageNames(Context context) {
        if (packages == null) {
            packages = new ArrayList<>();
            for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                packages.add(info.packageName);
            }
        }
        return packages;
    }
}
