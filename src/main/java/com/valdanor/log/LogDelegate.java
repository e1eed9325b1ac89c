/*
 * Logging contract whose defaults write to android.util.Log and supply tag, device and environment
 * details. Implementers must provide the version name, app name and module name. The tag is
 * derived from the module name, and the remote switch reads the shared RemoteConfig singleton.
 */
package com.valdanor.log;

import android.os.Build;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public interface LogDelegate {

    default boolean isLoggable() {
        return true;
    }

    default boolean isVerbose() {
        return false;
    }

    default void logDebug(String tag,String msg) {
        Log.d(tag,msg);
    }

    default void logInfo(String tag,String msg) {
        Log.i(tag,msg);
    }

    default void logInfoWithCause(String tag,String msg,Throwable ex) {
        Log.i(tag,msg,ex);
    }

    default void logWarning(String tag,String msg,Throwable ex) {
        Log.w(tag,msg,ex);
    }

    default void logError(String tag,String msg,Throwable ex) {
        Log.e(tag,msg,ex);
    }

    default void logErrorMessage(String tag,String msg) {
        Log.e(tag,msg);
    }

    default String getTag() {
       String name = getModuleName();
       // Dots are removed literally, so "com.app.ui" gives "comappui"; a null module name yields
       // an empty tag.
       return name != null ? name.replace(".","") : "";
    }

    default String getSuffix() {
        return "";
    }

    default String getSubTag() {
        return "";
    }

    default Map<String,String> getExtraParams() {
        // Each call returns a new mutable map, so entries added by a caller never reach later
        // calls.
        return new HashMap<>();
    }

    default boolean isRemoteSwitchOn() {
        return com.valdanor.config.RemoteConfig.getInstance().isEnabled();
    }

    default boolean isUploadEnabled() {
        return true;
    }

    default String getDefaultLabel() {
        return "UNKNOWN";
    }

    default long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    String getVersionName();

    default String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    String getAppName();


    default String getDeviceInfo() {
        // Joined with slashes as "android/<manufacturer>/<model>/<release>". Because the model
        // comes from getDeviceModel, overriding that method changes this string too.
        return "android/" + Build.MANUFACTURER + "/" + getDeviceModel() + "/" +  Build.VERSION.RELEASE;
    }

    default String getProcessName() {
        // Returns a fixed value rather than asking the system for the running process name.
        return "main";
    }

    String getModuleName();
}
