/*
 * Builds a string map of build, screen, CPU and identifier values and passes it to the callback on
 * the calling thread. The context, channel and OAID come from the HXAntiTool singleton, and the
 * device id, Android id and version name come from DeviceInfo. A null callback makes it return
 * before anything is read.
 */
package device.probe;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

import app.device.net.DeviceInfo;
import c.l.o.HXAntiTool;

/** Collects the device's facts for the b_device_info_report event and hands them to the callback. */
public class DeviceInfoCollector {
    public static void collectDeviceInfo(HXAntiTool.MSGCallBack callBack) {
        if (callBack == null) {
            return;
        }
        // The anti tool must already hold a context, since its resources supply the screen values.
        Context context = HXAntiTool.getAntiTool().getContext();
        DeviceInfo info = DeviceInfo.Holder.INSTANCE;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Map<String, String> values = new HashMap<>();
        values.put("brand", Build.BRAND);
        values.put("model", Build.MODEL);
        values.put("manufacturer", Build.MANUFACTURER);
        values.put("hardware", Build.HARDWARE);
        values.put("fingerprint", Build.FINGERPRINT);
        values.put("os_version", Build.VERSION.RELEASE);
        values.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        // Width by height in pixels, for example 1080*2340.
        values.put("screen", dm.widthPixels + "*" + dm.heightPixels);
        values.put("density", String.valueOf(dm.densityDpi));
        values.put("cpu_cores", String.valueOf(Runtime.getRuntime().availableProcessors()));
        values.put("device_id", info.getDeviceId());
        // String.valueOf turns a null into the text "null" instead of a null entry; device_id
        // above is put without this step.
        values.put("android_id", String.valueOf(info.androidId));
        values.put("version_name", String.valueOf(info.versionName));
        values.put("channel", HXAntiTool.getAntiTool().getChannel());
        values.put("oaid", String.valueOf(HXAntiTool.getAntiTool().getOAID()));
        callBack.onMSGCallBack(values);
    }
}
