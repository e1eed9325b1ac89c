/*
 * Static helpers for random numbers, dp/sp/pixel conversion, screen size and device-specific
 * display-cutout checks. Conversions scale by DisplayMetrics density. The cutout checks probe
 * system classes, properties or package features and return false when a probe fails.
 */
package com.privetix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.Random;

public class DimenUtil {

    public static int getRandomInt(int max) {

        // Returns 0 to max - 1, and Random.nextInt throws IllegalArgumentException when max is 0
        // or negative.
        return new Random().nextInt(max);
    }

    public static float getRandomFloat(int max) {

        // Same integer range widened to float, so the result is always a whole number.
        return new Random().nextInt(max);
    }

    /**
     * dp转换成px
     */
    public static float dpToPixel(float dp) {
        // Uses system-wide metrics rather than an app Context. At density 2.0, 16 dp gives 32 px.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float px = dp * metrics.density;
        return px;
    }

    /**
     * 获取屏幕宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // 屏幕宽度（像素）
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // 屏幕高度（像素）
        return metrics.heightPixels;
    }


    public static int[] getWindowWidthAndHeight(Context context) {

        // The cast requires an Activity, and any other Context throws ClassCastException.
        WindowManager wm = ((Activity) context).getWindowManager();

        return new int[]{wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight()};
    }


    /**
     * 获取屏幕宽度和高度（dp）
     */
    public static int[] getScreenWidthAndHeightDp(Context context) {
        int[] widthHeight = new int[2];
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // 屏幕宽度（像素）
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // 屏幕密度（0.75 / 1.0 / 1.5）
        float density = metrics.density;
        // 屏幕密度dpi（120 / 160 / 240）
        int densityDpi = metrics.densityDpi;

        // 屏幕宽度算法:屏幕宽度（像素）/屏幕密度
        int screenWidth = (int) (width / density);// 屏幕宽度(dp)
        // Pixels are divided by density and truncated, so 1080 x 1920 at density 3.0 gives 360 x
        // 640 dp.
        int screenHeight = (int) (height / density);// 屏幕高度(dp)
        widthHeight[0] = screenWidth;
        widthHeight[1] = screenHeight;
        return widthHeight;
    }

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values. For example, 11 dp
        // at 1.5 gives 16.5 + 0.5 = 17 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static float px2dp(Context context, int pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // The result stays a float with 0.5 added and no truncation, so 30 px at 2.0 returns 15.5.
        return pxValue / scale + 0.5f;
    }


    public static int sp2px(Context context, float spValue) {
        // scaledDensity also follows the user's font size setting, so the same sp can give
        // different pixels on one device.
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 判断vivo是否有刘海屏
     */
    public static boolean hasNotchVIVO(Activity context) {
        try {
            Class<?> FtFeature = Class.forName("android.util.FtFeature");
            // Looks up a hidden class by reflection and passes a fixed flag. A missing class or
            // method lands in the catch and gives false.
            return (Boolean) FtFeature.getMethod("isFeatureSupport", int.class).invoke(FtFeature, 0x00000020);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断OPPO是否有刘海屏
     */
    public static boolean hasNotchOPPO(Activity context) {
        // Checks a vendor feature name through PackageManager, without reflection.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 判断小米是否有刘海屏
     */
    public static boolean hasNotchXiaoMi(Activity context) {
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method getInt = SystemProperties.getMethod("getInt", String.class, int.class);
            // Reads a system property with default 0 through the hidden SystemProperties class,
            // and only the value 1 counts as a cutout.
            int result = (int) getInt.invoke(SystemProperties, "ro.miui.notch", 0);
            return (result == 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断华为是否有刘海屏
     */
    public static boolean hasNotchHw(Activity context) {
        try {
            ClassLoader cl = context.getClassLoader();
            // Loads a vendor class through the Activity's class loader, and any failure is
            // swallowed without logging so false is returned.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            return (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
        }
        return false;
    }

}
