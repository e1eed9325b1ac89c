/*
 * Starts the app's third-party services once the advertising identifier has loaded, and replays
 * tracking events cached in preferences. requestQAIDConf waits for OAIDUtils, then initThirdSDK
 * runs five steps in order: the anti-fraud tool, the ad manager, Bugly crash reporting, tracker
 * replay and Meiqia setup. The anti-fraud tool's config callback drives the rest. It stores the
 * returned app key on UnityPlayerActivity, may ask for the phone-state permission, and reports
 * launch. It also signals the C# side once, through the shared isInitAntiDown flag. Values in the
 * "file_user_data" preferences keep Bugly off until is_first_enter reads false and set how often
 * the permission dialog may appear.
 */
package com.privetix.utils;

import android.Manifest;
import android.text.TextUtils;

import c.l.o.HXAntiTool;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.g.is.AConfig;
import com.g.is.AppChannelUtils;
import com.g.is.CUtils;
import com.privetix.BaseApplication;
import com.privetix.UnityInteractHelper;
import com.privetix.UnityPlayerActivity;
import com.privetix.ad.AdManager;
import com.privetix.appconfig.AppConfigManager;
import com.privetix.report.AppReportHandler;
import com.privetix.utils.permission.MPermission;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.utils.AdxCheatingCheckUtils;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class HXSDKUtils {
    /**
     * Permissions handed to MPermission by requestBasicPermission. The array is public, static and
     * mutable, so a change to an element stays in place for every later request.
     */
    public static final String[] permissionList = {Manifest.permission.READ_PHONE_STATE};

    // 初始化oaidsdk 拿到oaid后初始化其他sdk
    public static void requestQAIDConf() {
        // Third-party setup runs only inside onLoad, after the OAID request has finished.
        // initAntiSdk reads OAIDUtils.instance().getOaid() while building its config, so starting
        // it earlier could send an identifier that has not been fetched yet.
        OAIDUtils.instance().requestQAIDConf(true, new OAIDUtils.LoadOAIDListener() {
            @Override
            public void onLoad() {
                initThirdSDK();
                System.out.println("AppActivity>>> initAd ");
            }
        });

    }

    /**
     * All steps share one try block. If any step throws, the exception is swallowed and every
     * later step is skipped; for example, a failure in AdManager.init means Bugly, tracker replay
     * and Meiqia are never set up.
     */
    public static void initThirdSDK() {
        try {
            initAntiSdk();
            AdManager.getInstance().init();

            // Bugly is told to upload only when the current process name equals the package-style
            // constant. Other processes still install the handler but have upload switched off.
            boolean isMainProcess = TextUtils.equals(BaseApplication.processName, "com.DorneVan.LuckySnackTown");
            initBugLy(isMainProcess);
            setTracker();
            initMQ();
        } catch (Exception e) {
        }
    }

    /**
     * Replays events cached under key_tracker_cache on a background thread. The cache is a JSON
     * array of strings, and each string is itself a JSON object with event_name and a params
     * string; for example, an element {"event_name":"a","params":"{}"} reports event a with an
     * empty map.
     */
    public static void setTracker() {
        ThreadPriorityFactory.newThread("tracker_cache", new Runnable() {
            @Override
            public void run() {
                String json = SharedPreferencesUtils.getString("file_report_data", "key_tracker_cache", "");
                if (!TextUtils.isEmpty(json)) {
                    JSONArray trackerCaches = JSONArray.parseArray(json);
                    for (int i = 0; i < trackerCaches.size(); i++) {
                        String report = trackerCaches.getString(i);
                        JSONObject trackerCache = JSON.parseObject(report);
                        if (trackerCache != null) {
                            String eventName = trackerCache.getString("event_name");
                            Map params = JSONObject.parseObject(trackerCache.getString("params"), Map.class);
                            // A missing params field parses to null, so an empty map is sent in
                            // its place.
                            if (params == null) {
                                params = new HashMap();
                            }
                            LogOut.debug("saveString", eventName + "  " + params.toString());
                            AppReportHandler.onEvent(eventName, params);
                        }
                    }
                }
                // The cache is cleared after the loop, even when it was already empty. If parsing
                // throws, the thread ends before this line and the cache is kept for the next
                // launch.
                SharedPreferencesUtils.saveString("file_report_data", "key_tracker_cache", "");
            }
        }).start();
    }

    public static void initBugLy(boolean isMainProcess) {
        // The default is true, so a device with no stored flag counts as a first launch and Bugly
        // is not started. It starts only on launches after false has been saved under
        // is_first_enter.
        boolean isFirstEnter = SharedPreferencesUtils.getBoolean("file_user_data", "is_first_enter", true);
        if (isFirstEnter) {
            return;
        }
        LogOut.debug("test_start", "appboxapplication initBugLy--------------start");

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(BaseApplication.getHostContext());
        // Device ID and channel are set in separate try blocks, so a failure in one still lets the
        // other and the crash-report init go ahead.
        try {
            String deviceID = AConfig.getDeviceID();
            LogOut.debug("initBugLy", deviceID);
            strategy.setDeviceID(deviceID);
        } catch (Exception e) {
            LogOut.debug("initBugLy exception");
        }
        try {
            strategy.setAppChannel(AppChannelUtils.getChannelName(CUtils.getApplicationContext()));
        } catch (Exception e) {
        }

        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                // Extra data attached to each crash report: the component name of the current
                // activity, when there is one, and the WebView library's crash message. A
                // LinkedHashMap keeps that key order.
                Map<String, String> map = new LinkedHashMap<String, String>();
                if (ActivityManagerUtils.getInstance().getCurrentActivity() != null) {
                    String crashHappenedActivityName = ActivityManagerUtils.getInstance().getCurrentActivity().getComponentName() + "";
                    map.put("crash_activity", crashHappenedActivityName);
                }
                try {
                    String x5crashInfo = WebView.getCrashExtraMessage(BaseApplication.getHostContext());
                    map.put("x5crashInfo", x5crashInfo);
                } catch (Exception e) {
                }
                return map;
            }
        });

        strategy.setUploadProcess(isMainProcess);
        CrashReport.initCrashReport(BaseApplication.getHostContext(), AppConfigManager.getInstance().getBuglyAppID(), false, strategy);
        LogOut.debug("test_start", "appboxapplication initBugLy--------------end");

    }

    public static void initMQ() {
        MQConfig.init(BaseApplication.getHostContext(), AppConfigManager.getInstance().getMQAppKey(), new OnInitCallback() {
            @Override
            public void onSuccess(String clientId) {

            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    /**
     * Builds the anti-fraud config from AppConfigManager keys, device status, channel, base URL
     * and the OAID. It then initialises the tool with two callbacks: the config callback below,
     * and a device-info callback that forwards its values as b_device_info_report events.
     */
    public static void initAntiSdk() {
        LogOut.debug("getChannelName", AppChannelUtils.getChannelName(CUtils.getApplicationContext()));
        HXAntiTool.Builder builder = new HXAntiTool.Builder()
                .setAppKey(AppConfigManager.getInstance().getSMKEY())
                .setHSID(AppConfigManager.getInstance().getHuoShanSafeSDK())
                .setHSLicense(AppConfigManager.getInstance().getHuoShanSDKLicenseStr())
                .setDeviceStatus(AdxCheatingCheckUtils.getDeviceStatus(CUtils.getApplicationContext()))
                .setChannel(AppChannelUtils.getChannelName(CUtils.getApplicationContext()))
                .setBaseUrl(AppConfigManager.getInstance().getBaseUrl())
                .setContext(CUtils.getApplicationContext())
                .setOAID(OAIDUtils.instance().getOaid())
                .setDebug(false);
        HXAntiTool.initialize(builder.build(), new HXAntiTool.ConfigCallBack() {
            @Override
            public void configCallBack(String app_key, String config) {
                LogOut.debug("MainActivity APP_KEY", app_key + "  ");
                // The app key is kept in a static field on UnityPlayerActivity, so other code can
                // read it after this callback has run.
                UnityPlayerActivity.app_key = app_key;
                // If config is empty or not valid JSON the map is null. requestBasicPermission
                // treats null as permission to go ahead with the request.
                Map<String, Object> config_map = JSONUtils.getExtraMap(config);
                HXSDKUtils.requestBasicPermission(config_map);
                ReportHandler.onCoreEvent("app_launch", new HashMap<String, String>());

                HXSDKUtils.initAntiDown();
                // The sensor listener is registered only if ads were already initialised when the
                // config arrives. Nothing in this method registers it later if isAdInit is still
                // false at this point.
                if (UnityPlayerActivity.isAdInit) {
                    HXAntiTool.registerListener(ActivityManagerUtils.getInstance().getCurrentActivity(), new HXAntiTool.SensorCallBack() {
                        @Override
                        public void onSensorCallBack(HashMap<String, String> app_status) {
                            AppReportHandler.onEvent("u_sensor_event", app_status);
                        }
                    });
                }
                HashMap<String, String> result = new HashMap<>();
                result.put("config_result", config);
                AppReportHandler.getInstance().onEvent("config_values", result);
            }
        }, values -> AppReportHandler.onEvent("b_device_info_report", values));
    }

    /**
     * The static guard lets the C# call run at most once per process, even if the config callback
     * fires more than once.
     */
    public static void initAntiDown() {
        if (UnityPlayerActivity.isInitAntiDown) {
            return;
        }

        UnityPlayerActivity.isInitAntiDown = true;
        UnityInteractHelper.javaCallCSharp("initAntiDown", "");
    }

    private static void requestBasicPermission(Map<String, Object> config_map) {
        LogOut.debug("bobge", "requestBasicPermission");

        // The request goes ahead only when req_perm_flag is missing or its text is not "true". A
        // value of "true" skips the whole request.
        if (config_map == null || config_map.get("req_perm_flag") == null || !"true".equals(config_map.get("req_perm_flag").toString())) {
            boolean is_show_dialog = false;
            int delay_seconds = 0;
            // show_delay, in seconds, is the minimum gap since the dialog was last shown. A
            // missing or non-positive value means 0, so the dialog is allowed whenever any time at
            // all has passed.
            if (config_map != null && config_map.get("show_delay") != null && ((int) config_map.get("show_delay")) > 0) {
                delay_seconds = (int) config_map.get("show_delay");
                LogOut.debug("bobge", "show_delay=" + delay_seconds);
            }
            long last_time = SharedPreferencesUtils.getlong("file_user_data", "permission_dialog_show_last_time", 0L);
            long current_time = System.currentTimeMillis();
            // Example: with show_delay 60 and a dialog last shown 45000 ms ago, 45000 > 60000 is
            // false, so nothing is shown. The timestamp is saved only when the dialog is shown, so
            // the gap is always measured from the last display.
            if (current_time - last_time > delay_seconds * 1000) {
                is_show_dialog = true;
                SharedPreferencesUtils.savelong("file_user_data", "permission_dialog_show_last_time", current_time);
            }

            if (!is_show_dialog)
                return;
            boolean denied_file = SharedPreferencesUtils.getBoolean("file_user_data", "denied_file", false);
            if (denied_file && permissionList.length > 1) {
                permissionList[1] = "";
            }
            // Asks through the activity that ActivityManagerUtils reports as current. It passes
            // UnityPlayerActivity.BASIC_PERMISSION_REQUEST_CODE so the result can be matched to
            // this request.
            MPermission.with(ActivityManagerUtils.getInstance().getCurrentActivity()).addRequestCode(UnityPlayerActivity.BASIC_PERMISSION_REQUEST_CODE)
                    .permissions(
                            permissionList
                    )
                    .request();
        }
    }
}
