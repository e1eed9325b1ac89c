/*
 * Sets up app-wide services when the process starts: a native library, preferences, activity
 * tracking, analytics reporting, the HXAntiTool SDK, ads, the MQ chat SDK and crash reporting.
 * Nearly every step reads the "is_first_enter" preference flag, which defaults to true when
 * absent, and skips its SDK work while that flag is true, so preferences must be initialised
 * before anything reads it. A lifecycle callback stores the current activity in
 * ActivityManagerUtils, which the crash callback reads later, and counts started activities to
 * report app starts. getHostContext supplies a process-wide context found by reflection.
 */
package com.privetix;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import c.l.o.HXAntiTool;

import com.g.is.AConfig;
import com.g.is.AppChannelUtils;
import com.g.is.CUtils;
import com.privetix.ad.AdManager;
import com.privetix.appconfig.AppConfigManager;
import com.privetix.report.AppReportHandler;
import com.privetix.utils.ActivityManagerUtils;
import com.privetix.utils.LogOut;
import com.privetix.utils.OAIDUtils;
import com.privetix.utils.SharedPreferencesUtils;
import com.privetix.utils.ThreadPriorityFactory;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.adx.sdk.utils.AdxCheatingCheckUtils;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BaseApplication extends Application {

    /**
     * Application context cached by getHostContext; static, so one value is shared by all callers
     * in the process.
     */
    private static Context mHostContext;
    /**
     * Set in onCreate from getProcessName; null if the lookup finds no matching process.
     */
    public static String processName;

    /**
     * Number of activities between onStart and onStop; a rise from 0 marks the app coming to the
     * foreground.
     */
    private int activityCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        System.loadLibrary("msaoaidsec");
        // Must run before initMainProcess, getProcessName and initBugLy, since each of them reads
        // the first-enter flag through SharedPreferencesUtils.
        SharedPreferencesUtils.init(this);
        initMainProcess();
        // On first launch getProcessName returns the main process name without asking the system,
        // so upload is enabled; otherwise a null name makes the comparison false and disables
        // upload in this process.
        processName = getProcessName(this.getApplicationContext(), android.os.Process.myPid());
        initBugLy(TextUtils.equals(processName, "com.DorneVan.LuckySnackTown"));
    }

    /**
     * 主要流程的初始化
     */
    private void initMainProcess() {
        // Initialised before initAntiSdk, whose builder reads CUtils.getApplicationContext().
        CUtils.init(this);
        LogOut.debug("cccyy", "initMainProcess");
        // Registered before any activity starts, so the first onActivityStarted sees activityCount
        // at 0 and reports u_start_app.
        registerActivityLifecycle();
        // 初始化分析统计应用组件
        initTracker();
        initAntiSdk();
        LogOut.isDebug = false;
        // The chat SDK starts on its own thread and reads the first-enter flag again there; it is
        // set up only on non-first launches.
        Thread initMQThread = ThreadPriorityFactory.newThread("initApplicationCreate", new Runnable() {
            @Override
            public void run() {
                boolean isFirstEnter = SharedPreferencesUtils.getBoolean("file_user_data",
                        "is_first_enter", true);
                if (!isFirstEnter) {
                    initMQ();
                }
            }
        });
        initMQThread.start();
    }

    /**
     * The init result is ignored, because neither callback does anything.
     */
    private void initMQ() {
        MQConfig.init(getHostContext(), AppConfigManager.getInstance().getMQAppKey(), new OnInitCallback() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    /**
     * Has two independent parts: on non-first launches it waits for the OAID, then starts
     * HXAntiTool and AdManager; separately it records the launch time once, keyed on the vivo
     * flag.
     */
    private void initAntiSdk() {
        boolean isFirstEnter = SharedPreferencesUtils.getBoolean("file_user_data",
                "is_first_enter", true);
        if (!isFirstEnter) {
            // Captured so the OAID load time in ms can be reported; a load finishing 350 ms later
            // reports time "350".
            long time = System.currentTimeMillis();
            OAIDUtils.instance().loadOAID(new OAIDUtils.LoadOAIDListener() {
                @Override
                public void onLoad() {
                    Map<String, String> values = new HashMap<>();
                    values.put("time", (System.currentTimeMillis() - time) + "");
                    values.put("status", "second_load");
                    AppReportHandler.onEvent("u_get_oaid_new", values);
                    // Built inside the load callback so getOaid is read after loading completes.
                    HXAntiTool.initialize(new HXAntiTool.Builder()
                            .setAppKey(AppConfigManager.getInstance().getSMKEY())
                            .setBaseUrl(AppConfigManager.getInstance().getBaseUrl())
                            .setChannel(AppChannelUtils.getChannelName(getApplicationContext()))
                            .setHSID(AppConfigManager.getInstance().getHuoShanSafeSDK())
                            .setHSLicense(AppConfigManager.getInstance().getHuoShanSDKLicenseStr())
                            .setDeviceStatus(AdxCheatingCheckUtils.getDeviceStatus(CUtils.getApplicationContext()))
                            .setContext(CUtils.getApplicationContext()).setDebug(false)
                            .setOAID(OAIDUtils.instance().getOaid())
                            .build(), new HXAntiTool.ConfigCallBack() {
                                @Override
                                public void configCallBack(String smId, String config) {
                                    Log.d("MainActivity App", smId + "  ");
                                    UnityPlayerActivity.app_key = smId;
                                    AppReportHandler.getInstance().setDid(smId);
                                    ReportHandler.onCoreEvent("app_launch", new HashMap<>());
                                }
                            }, new HXAntiTool.MSGCallBack() {
                                @Override
                                public void onMSGCallBack(Map<String, String> map) {
                                    AppReportHandler.onEvent("b_device_info_report", map);
                                }
                            });
                }
            });
            // Called right away rather than from the OAID callback, so ad setup can run before
            // HXAntiTool is ready.
            AdManager.getInstance().init();
        }
        // Not tied to is_first_enter: the flag is set to false right after the first write, so
        // local_used_time keeps the first launch's timestamp and later launches leave it alone.
        boolean isFirstEnterVivo = SharedPreferencesUtils.getBoolean("file_user_data",
                "is_first_enter_vivo", true);
        if (isFirstEnterVivo) {
            appTime = System.currentTimeMillis();
            SharedPreferencesHelper.getInstance(this).putLong("local_used_time", appTime);
            SharedPreferencesUtils.saveBoolean("file_user_data", "is_first_enter_vivo", false);
        }
    }

    /**
     * Logs an error and stops when no host context can be found; otherwise AppReportHandler is
     * initialised only on non-first launches.
     */
    private void initTracker() {
        if (getHostContext() == null) {
            Log.e("initAdTracker", "埋点模块初始化失败");
            return;
        }
        boolean isFirstEnter = SharedPreferencesUtils.getBoolean("file_user_data",
                "is_first_enter", true);
        //只有非第一次进入app时才初始化分析应用组件
        if (!isFirstEnter) {
            AppReportHandler.getInstance().init();
        }
    }

    /**
     * 初始化BugLy崩溃日志监控
     *
     * @param uploadProcess 是否在当前进程上报
     */
    private void initBugLy(boolean uploadProcess) {
        // Crash reporting is not set up at all on a first launch.
        boolean isFirstEnter = SharedPreferencesUtils.getBoolean("file_user_data",
                "is_first_enter", true);
        if (isFirstEnter) {
            return;
        }

        LogOut.debug("test_start", "appboxapplication initBugLy--------------start");
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        // The device id and the channel each sit in their own try, so a failure in one still
        // leaves the other and the rest of the setup in place.
        try {
            String deviceId = AConfig.getDeviceID();
            LogOut.debug("initBugLy", deviceId);
            strategy.setDeviceID(deviceId);
        } catch (Exception e) {
            LogOut.debug("initBugLy exception");
        }
        try {
            strategy.setAppChannel(AppChannelUtils.getChannelName(this));
        } catch (Exception e) {

        }
        // Adds extra data to each crash report: the component of the last resumed or created
        // activity and the WebView crash text. Each is added only when available, so the map may
        // be empty.
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType,
                    String errorMessage, String errorStack) {
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                if (ActivityManagerUtils.getInstance().getCurrentActivity() != null) {
                    map.put("crash_activity", String
                            .valueOf(ActivityManagerUtils.getInstance().getCurrentActivity().getComponentName()));
                }
                try {
                    String x5CrashInfo = WebView.getCrashExtraMessage(getHostContext());
                    map.put("x5crashInfo", x5CrashInfo);
                } catch (Exception e) {

                }
                return map;
            }
        });
        // True only when onCreate matched the main process name.
        strategy.setUploadProcess(uploadProcess);
        CrashReport.initCrashReport(getApplicationContext(), AppConfigManager.getInstance().getBuglyAppID(), false, strategy);
        LogOut.debug("test_start", "appboxapplication initBugLy--------------end");
    }

    /**
     * Timestamp of the launch that cleared the vivo flag, set in initAntiSdk; stays 0 on later
     * launches.
     */
    public long appTime=0;

    /**
     * 获取当前进程名
     */
    public static String getProcessName(Context context, int pid) {
        // On first launch the main process name is returned as a constant, without querying
        // ActivityManager.
        boolean isFirstEnter = SharedPreferencesUtils.getBoolean("file_user_data",
                "is_first_enter", true);
        if (isFirstEnter) {
            return "com.DorneVan.LuckySnackTown";
        }
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        if (am == null) {
            return null;
        }
        // Returns null when the list is null or empty or when no entry has this pid.
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null || runningApps.isEmpty()) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * Synchronized so concurrent callers share one lookup. It tries
     * ActivityThread.currentApplication, then AppGlobals.getInitialApplication, and caches the
     * first non-null result; if both fail it returns null and tries again on the next call.
     */
    public static synchronized Context getHostContext() {
        if (mHostContext == null) {
            try {
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                Method method = activityThread.getDeclaredMethod("currentApplication");
                mHostContext = (Context) method.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mHostContext == null) {
            try {
                Class<?> appGlobals = Class.forName("android.app.AppGlobals");
                Method method = appGlobals.getMethod("getInitialApplication");
                Application app = (Application) method.invoke(null, (Object[])null);
                if (app != null) {
                    mHostContext = app;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mHostContext;
    }


    private void registerActivityLifecycle() {
        LogOut.debug("cccyy", "registerActivityLifecycle");
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
                // Together with the increment in onActivityStarted, the count falls back to 0 only
                // when all activities have stopped. Switching from A to B, B starts (1→2) before A
                // stops (2→1), so no new start event is sent.
                activityCount--;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Only the 0→1 step reports u_start_app.
                if (activityCount == 0) {
                    AppReportHandler.onEvent("u_start_app", null);
                }
                activityCount++;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Both resume and create record the activity, so the crash callback names
                // whichever of them happened most recently.
                ActivityManagerUtils.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LogOut.debug("cccyy", "onActivityCreated activity " + activity);
                ActivityManagerUtils.getInstance().setCurrentActivity(activity);
            }
        });
    }
}
