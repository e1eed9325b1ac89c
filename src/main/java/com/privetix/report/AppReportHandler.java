/*
 * Routes analytics events to two sinks, an AppReportEngine set up in init and the TalkingData SDK,
 * with a holding step for the first app entry. onEvent reads the "is_first_enter" flag on every
 * call. While that flag is true, events are appended on a background thread to a JSON list in
 * shared preferences; once it is false, they go straight to both sinks. onEventNow ignores the
 * flag and always sends. Identifiers given to the static setters are kept in static fields and
 * reach the engine through callbacks registered in init.
 */
package com.privetix.report;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.g.is.AppChannelUtils;
import com.g.is.AppCustomController;
import com.g.is.AppReportEngine;
import com.g.is.CUtils;
import com.g.is.UserInfo;
import com.privetix.BaseApplication;
import com.privetix.appconfig.AppConfigManager;
import com.privetix.utils.LogOut;
import com.privetix.utils.SharedPreferencesUtils;
import com.privetix.utils.ThreadPriorityFactory;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppReportHandler {
    public static final String KEY_TRACKER_CACHE = "key_tracker_cache";
    public static final String FILE_REPORT_DATA = "file_report_data";
    public static AppReportEngine appReportEngine;
    private static final AppReportHandler instance = new AppReportHandler();
    private static String mOaid;
    private static String mSmID;
    private static String mUserinfo;

    private AppReportHandler() {
    }

    public void init() {

        // The controller's callbacks return the static fields as they are at call time, so
        // setOaid, setDid or setUserInfo called after init are still seen on later calls.
        AppReportEngine.CBuilder builder = new AppReportEngine.CBuilder()
                .setChannel(AppChannelUtils.getChannelName(CUtils.getApplicationContext()))// 设置渠道，示例：xiaomi
                .setDebug(false)// 是否开启日志
                .setProject(AppConfigManager.getInstance().getSlsProject())
                .setLogStoreName(AppConfigManager.getInstance().getSlsLogStoreName()).setAppCustomController(new AppCustomController() {
                    @Override
                    public String getOaid() {
                        return mOaid;
                    }

                    @Override
                    public String getSmId() {
                        return mSmID;
                    }

                    @Override
                    public UserInfo getUserInfo() {
                        // The stored string is parsed again on every call, and a null mUserinfo is
                        // passed to UserInfo.fromJson as is.
                        return UserInfo.fromJson(mUserinfo);
                    }
                });

        AppReportEngine.initialize(CUtils.getApplicationContext(), builder);

        ReportHandler.onCoreEvent("app_launch", null);
    }

    public static AppReportHandler getInstance() {
        return instance;
    }


    public static void onEvent(final String eventName, final Map<String, String> finalParameters) {
        // Defaults to true, so events are cached until false is stored under this key in
        // "file_user_data".
        boolean isFirst = SharedPreferencesUtils.getBoolean("file_user_data", "is_first_enter", true);
        LogOut.debug("AppReportEngine", isFirst + "");
        if (isFirst) {
            // 首次进入时先把事件缓存到本地
            ThreadPriorityFactory.newThread("tracker_cache", new Runnable() {
                @Override
                public void run() {
                    // One cache update at a time, so events sent close together are all kept.
                    synchronized (AppReportHandler.class) {
                        String cache = SharedPreferencesUtils.getString(FILE_REPORT_DATA, KEY_TRACKER_CACHE, "");

                        List<String> list = new ArrayList<>();
                        // An empty or absent cache starts a fresh list. Otherwise the list is
                        // rebuilt and the whole cache rewritten on each event, for example ["x"]
                        // plus one event becomes ["x","{...}"].
                        if (!TextUtils.isEmpty(cache)) {
                            JSONArray array = JSONArray.parseArray(cache);
                            for (int i = 0; i < array.size(); i++) {
                                list.add(array.get(i).toString());
                            }
                        }
                        Map<String, String> event = new HashMap<>();
                        event.put("event_name", eventName);
                        event.put("params", JSON.toJSONString(finalParameters));
                        list.add(JSON.toJSONString(event));
                        String newCache = JSON.toJSONString(list);
                        LogOut.debug("saveString", newCache);
                        SharedPreferencesUtils.saveString(FILE_REPORT_DATA, KEY_TRACKER_CACHE, newCache);
                    }
                }
            }).start();
        } else {

            LogOut.debug("AppReportEngine", eventName);
            AppReportEngine.getAppReportEngine().onEvent(eventName, finalParameters);

            // The map becomes a fastjson JSONObject by serializing and reparsing it, which is the
            // form TalkingDataSDK.onEvent takes here, always with the value 0.0.
            JSONObject eventData = JSON.parseObject(JSON.toJSONString(finalParameters));
            TalkingDataSDK.onEvent(BaseApplication.getHostContext(), eventName, 0.0, eventData);
        }
    }

    /**
     * Unlike onEvent, this never checks the first-entry flag or touches the cache; it calls the
     * engine's onEventNow directly.
     */
    public static void onEventNow(final String eventName, final Map<String, String> finalParameters) {
        LogOut.debug("AppReportEngine", eventName);
        AppReportEngine.getAppReportEngine().onEventNow(eventName, finalParameters);
        JSONObject eventData = JSON.parseObject(JSON.toJSONString(finalParameters));
        TalkingDataSDK.onEvent(BaseApplication.getHostContext(), eventName, 0.0, eventData);
    }

    public static void setUserInfo(String userinfo) {
        mUserinfo = userinfo;
    }

    public static void setOaid(String oaid) {
        mOaid = oaid;
    }

    /**
     * The value is stored as mSmID and returned from the engine callback getSmId.
     */
    public static void setDid(String smId) {
        mSmID = smId;
    }
}
