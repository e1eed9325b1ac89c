/*
 * Bridges a Unity game to the Android host. Static methods called from Unity hand ad preloading
 * and display, event reporting, login, vibration and device queries to other helpers. Results go
 * back to Unity through javaCallCSharp, which sends a named message to the FXUnityManager object.
 * Most UI work is posted with runOnUiThread on the activity stored by setContext, so setContext
 * must run before any method that uses mContext. Several calls are skipped while
 * UnityPlayerActivity.isAdInit is false, and reward-video callbacks echo the caller's params array
 * back to Unity inside a JSON data object.
 */
package com.privetix;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.Toast;

import c.l.o.HXAntiTool;

import com.g.is.AConfig;
import com.g.is.AppChannelUtils;
import com.g.is.CUtils;
import com.g.is.NetworkUtil;
import com.privetix.ad.AdManager;
import com.privetix.appconfig.AppConfigManager;
import com.privetix.report.AppReportHandler;
import com.privetix.utils.DimenUtil;
import com.privetix.utils.EncryptConstants;
import com.privetix.utils.LogOut;
import com.privetix.utils.MQUtils;
import com.privetix.utils.OAIDUtils;
import com.privetix.utils.SharedPreferencesUtils;
import com.privetix.utils.WxUtils;
import com.privetix.utils.YSDKUtils;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All state lives in static fields and every bridge method is static, so the single INSTANCE only
 * serves callers that need an object to call setContext on.
 */
public class UnityInteractHelper {
    public static final  String TAG = "UnityInteractHelper";
    private static final UnityInteractHelper INSTANCE = new UnityInteractHelper();
    /**
     * Holds the activity given to setContext. Every runOnUiThread call and several lookups go
     * through it, and being static it keeps whichever activity was passed last.
     */
    private static        UnityPlayerBaseActivity mContext;
    /**
     * Created lazily by setVibrator on the first positive duration and reused after that;
     * cancelVibrator does nothing until it exists.
     */
    public static         Vibrator                mVibrator;

    public static UnityInteractHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the shared activity, so all later UI postings and screen-size queries use the
     * activity passed here.
     */
    public void setContext(UnityPlayerBaseActivity context) {
        mContext = context;
    }

    /**
     * 获取客户端信息
     */
    public static String getClientInfo() {
        // Builds one flat JSON object of version, device identifiers, channel, network and
        // hardware details and returns it as text. A fresh random UUID goes into nonce_str on each
        // call, so two results always differ in that field. If any getter or put throws, the whole
        // result is the literal string error rather than partial JSON.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("version_name", AConfig.getClientVersion());
            jsonObject.put("device_id", AConfig.getDeviceID());
            jsonObject.put("madr", EncryptConstants.getMacAdrrB6());
            jsonObject.put("ii", EncryptConstants.getImeiB6());
            jsonObject.put("wmr", EncryptConstants.getWifiMacB6());
            jsonObject.put("aid", EncryptConstants.getAndroidIdB6());
            jsonObject.put("channel_name", AppChannelUtils.getChannelName(CUtils.getApplicationContext()));
            jsonObject.put("device_serial", AConfig.getSerial());
            jsonObject.put("nonce_str", UUID.randomUUID().toString());
            jsonObject.put("box_pkg_name", AConfig.getPackageName());
            jsonObject.put("imei", AConfig.getIMEI());
            jsonObject.put("oaid", OAIDUtils.instance().getOaid());
            jsonObject.put("os_version", AConfig.getSystemVersion());
            jsonObject.put("phone_model", AConfig.getSystemModel());
            jsonObject.put("phone_brand", AConfig.getDeviceBrand());
            // os_name is a fixed value, while device_type repeats the brand already sent as
            // phone_brand.
            jsonObject.put("os_name", "android");
            jsonObject.put("device_type", AConfig.getDeviceBrand());
            jsonObject.put("session_id", AConfig.getUUID());
            jsonObject.put("network_type", NetworkUtil.getNetWorkType(CUtils.getApplicationContext()));
            jsonObject.put("sm_id", UnityPlayerActivity.app_key);
            jsonObject.put("phone_manufacturer", AConfig.getDeviceManufacturer());
            jsonObject.put("total_ram", AConfig.getTotalRam());
            jsonObject.put("cpu_core_num", AConfig.getCpuCoreNum());
            jsonObject.put("cpu_info", AConfig.getCpuInfo());
            LogOut.debug("getClientInfo", jsonObject.toString());
            return jsonObject.toString();
        } catch (Exception e) {
            return "error";
        }
    }

    /**
     * 预加载开屏广告
     */
    public static void preloadSplashWf() {
        LogOut.debug("TESTSPK", "preloadSplashWf");
        // Moves the call from the caller's thread onto the activity's UI thread before the ad
        // manager runs.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().preloadSplashWf();
            }
        });
    }

    /**
     * 加载并展示开屏广告
     */
    public static void loadSplashAd(int isHotStart, int bottom) {
        LogOut.debug("TESTSPK", "loadNewSplashAd");
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The splash ad is shown in its own SplashActivity; bottom and isHotStart pass
                // through unchanged as int extras under those keys.
                Intent intent = new Intent(mContext, SplashActivity.class);
                intent.putExtra("bottom", bottom);
                intent.putExtra("isHotStart", isHotStart);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 预加载插屏广告
     */
    public static void preloadWfUnionInteractionAd() {
        LogOut.debug("TESTSPK", "preloadWfUnionInteractionAd");
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().preloadWfUnionInteractionAd();
            }
        });
    }

    /**
     * 预加载原生banner广告
     */
    public static void preLoadImgAd() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().preLoadAd();
            }
        });
    }

    /**
     * Cycle counter for showImgAd, shared across calls and changed only inside the UI-thread
     * runnable; the value 5 marks the call that positions the ad with showAdImgAt.
     */
    private static int showImgAdCount = 5;

    /**
     * 展示原生banner广告
     */
    public static void showImgAd(int top) {
        System.out.println(" >>>>>>showImgAd ");
        // Returns without queuing anything while ads are not initialised, and the counter keeps
        // its value.
        if (!UnityPlayerActivity.isAdInit) {
            return;
        }
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The first call after load, and each call after the counter has dropped below
                    // zero and been reset, uses showAdImgAt with the requested top offset. Every
                    // other call uses showAdImg and counts down. Starting at 5, the calls go
                    // showAdImgAt, then showAdImg five times with the counter going 4, 3, 2, 1, 0,
                    // -1. The next call resets it to 5 and still uses showAdImg, so showAdImgAt
                    // comes back on the call after that.
                    if (showImgAdCount == 5) {
                        showImgAdCount--;
                        mContext.showAdImgAt(top);
                    } else {
                        if (showImgAdCount < 0) {
                            showImgAdCount = 5;
                        } else {
                            showImgAdCount--;
                        }
                        mContext.showAdImg();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 关闭原生banner广告
     */
    public static void closeImgAd() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The removal event is reported before the ad is hidden.
                AppReportHandler.onEvent("b_ad_feed_remove", null);
                UnityPlayerActivity.hideAdImg();
            }
        });
    }

    /**
     * 预加载底部banner广告
     */
    public static void preLoadBannerAd(int width, int height) {
        System.out.println(" >>>>>>preLoadBannerAd ");
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any exception from the ad manager is swallowed here, so Unity gets no signal
                // that preloading failed.
                try {
                    AdManager.getInstance().preLoadBannerAd(width, height);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 展示底部banner广告
     */
    public static void showBannerAd(int left, int top, int right, int bottom, int width, int height) {
        LogOut.debug("TESTSPK", "showBannerAd");
        System.out.println(" >>>>>>showBannerAd ");
        // Same guard as showImgAd: nothing is posted until ads are initialised.
        if (!UnityPlayerActivity.isAdInit) {
            return;
        }
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayerActivity.showBannerAd(left, top, right, bottom, width, height);
            }
        });
    }

    /**
     * 关闭底部banner广告
     */
    public static void closeBannerAd() {
        LogOut.debug("TESTSPK", "closeBannerAd");
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppReportHandler.onEvent("b_ad_banner_remove", null);
                UnityPlayerActivity.removeBannerAd();
            }
        });
    }

    /**
     * 获取黑盒的did
     */
    public static String requestTDId() {
        // Returns the HXAntiTool value directly on the caller's thread, with no UI-thread posting.
        return HXAntiTool.getBlack_box();
    }

    /**
     * 下次答题视频广告位id
     */
    public static int getNormalSlotId() {
        return AdManager.getAnswerSlotId();
    }

    /**
     * 立即答题视频广告位id
     */
    public static int getForceSlotId() {
        return AdManager.getAnswerVideoSlotId();
    }

    /**
     * 展示激励视频广告
     */
    public static void showRewardVideoAd(String adJson) {
        LogOut.debug("ccyy", ">>>>>>adJson " + adJson);
        JSONArray jsonArray = null;
        // One event is logged when the call arrives and another when it runs on the UI thread, so
        // the two counts can be compared.
        AppReportHandler.onEvent("b_js_show_reward_videoad", null);
        boolean isForce = false;
        // Expects an object with an optional is_force boolean and an optional params array. If the
        // JSON is bad, the two keep their defaults, false and null, and the ad is still shown. For
        // example, {"is_force":true,"params":[1]} requests a forced ad and echoes [1] in every
        // callback.
        try {
            JSONObject adObject = new JSONObject(adJson);
            isForce = adObject.optBoolean("is_force");
            jsonArray = adObject.optJSONArray("params");
        } catch (Exception e) {
            e.printStackTrace();
            LogOut.debug("ccyy", ">>>>>>jsonObject1 e" + e);
        }
        // Copied into final locals because the anonymous Runnable can only capture effectively
        // final values.
        final JSONArray finalParams = jsonArray;
        final boolean finalIsForce = isForce;
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppReportHandler.onEvent("b_show_reward_videoad", null);
                showVoidAd(finalParams, finalIsForce);
            }
        });
    }

    /**
     * 展示插屏广告
     */
    public static void showInsertAd() {
        AppReportHandler.onEvent("b_js_show_insert_ad", null);
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppReportHandler.onEvent("b_show_insert_ad", null);
                // Each interstitial callback is forwarded to Unity with an empty payload, as
                // onInsertAdShow, onInsertAdClose or onInsertAdClick.
                AdManager.getInstance().openInteractionAd(AdManager.getAdIdInsert(), new AdManager.OnInteractionAdListener() {
                    @Override
                    public void onAdShow() {
                        javaCallCSharp("onInsertAdShow", "");
                    }

                    @Override
                    public void onAdClose() {
                        javaCallCSharp("onInsertAdClose", "");
                    }

                    @Override
                    public void onAdClick() {
                        javaCallCSharp("onInsertAdClick", "");
                    }
                });
            }
        });
    }

    /**
     * 获取用户首次使用时间
     */
    public static String reportAppFirstLaunchTime() {
        // Returns the seconds elapsed since the stored local_used_time as a decimal string; a
        // missing or zero value gives 0. Example: a stored 1,000,000 ms and a current time of
        // 1,090,500 ms give 90,500 / 1000 = 90 by integer division, returned as "90".
        long localUsedTime = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getLong("local_used_time", 0);
        long time = 0;
        if (localUsedTime > 0)
            time = (System.currentTimeMillis() - localUsedTime) / 1000;
        LogOut.debug("UnityInteractHelper", "loadData  local_used_time>>" + time);
        return time + "";
    }


    /**
     * 设置同意协议时间
     */
    public static void setEnterAgreementTime() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Stores the current time in ms under agreement_time, which
                    // reportAgreementTime reads back. The config upload runs only once ads are
                    // initialised, and any exception is logged, not rethrown.
                    SharedPreferencesHelper.getInstance(mContext).putLong("agreement_time", System.currentTimeMillis());
                    if (UnityPlayerActivity.isAdInit)
                        AdTool.getAdTool().getAdxManager().uploadConfig(null);
                } catch (Exception e) {
                    LogOut.debug("ccyy", ">>>>>>loadAdConfig Exception e " + e);
                }
            }
        });
    }


    /**
     * 获取用户同意协议时间
     */
    public static String reportAgreementTime() {
        long localUsedTime = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getLong("local_used_time", 0);
        long agreementTime = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getLong("agreement_time", 0);
        long time = 0;
        // The gap is computed only when both timestamps exist. It runs from local_used_time to
        // agreement_time in whole seconds, for example 5,000 ms and 65,000 ms give 60, and it is
        // negative if the agreement time is the earlier one.
        if (localUsedTime > 0 && agreementTime > 0)
            time = (agreementTime - localUsedTime) / 1000;
        LogOut.debug("UnityInteractHelper", "loadData  agreement_time>>" + time);
        return time + "";
    }

    /**
     * 展示Toast
     */
    public static void showToast(String infos) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The toast uses the application context; mContext is needed only to post to the
                // UI thread.
                Toast.makeText(CUtils.getApplicationContext(), infos, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 激励视频
     */
    public static void showVoidAd(JSONArray params, boolean isForce) {
        // showRewardVideoAd posts this onto the UI thread, while a direct call runs on the
        // caller's thread. Each callback wraps the same params array as {"data":{"params":...}}
        // and sends it to Unity. When params is null, data ends up without a params key, since
        // JSONObject.put with a null value removes the mapping.
        AdManager.getInstance().showRewardVideoAd(new AdManager.OnRewardAdListener() {
            @Override
            public void onReward(String msg) {
                try {
                    JSONObject json = new JSONObject();
                    JSONObject data = new JSONObject();
                    data.put("params", params);
                    json.put("data", data);
                    LogOut.debug("onReward", json.toString());
                    AppReportHandler.onEvent("b_reward_videoad_onreward", null);
                    javaCallCSharp("onVideoFinish", json.toString());
                } catch (Exception e) {
                }
            }

            @Override
            public void onClose(String msg, boolean isReward) {
                // Adds isReward beside params, giving for example
                // {"data":{"params":[1],"isReward":true}} for onVideoClose.
                try {
                    JSONObject json = new JSONObject();
                    JSONObject data = new JSONObject();
                    data.put("params", params);
                    data.put("isReward", isReward);
                    json.put("data", data);
                    LogOut.debug("onClose", json.toString());
                    AppReportHandler.onEvent("b_reward_videoad_close", null);
                    javaCallCSharp("onVideoClose", json.toString());
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdShow(String msg) {
                try {
                    JSONObject json = new JSONObject();
                    JSONObject data = new JSONObject();
                    data.put("params", params);
                    json.put("data", data);
                    LogOut.debug("onAdShow", json.toString());
                    AppReportHandler.onEvent("b_reward_videoad_onshow", null);
                    javaCallCSharp("onVideoOpensuccess", json.toString());
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(String msg) {
                // Errors send onVideoError with params only; no callback forwards its msg argument
                // to Unity.
                try {
                    JSONObject json = new JSONObject();
                    JSONObject data = new JSONObject();
                    data.put("params", params);
                    json.put("data", data);
                    AppReportHandler.onEvent("b_reward_videoad_onerror", null);
                    javaCallCSharp("onVideoError", json.toString());
                } catch (Exception e) {
                }
            }

            // The load callbacks are empty, so Unity hears nothing from the ad until it shows,
            // fails or closes.
            @Override
            public void onLoad(UnionRewardVideoAd unionRewardVideoAd) {

            }

            @Override
            public void onFullScreenLoad(UnionFullScreenVideoAd unionFullScreenVideoAd) {

            }
        }, null, isForce);
    }


    public static void wxLogin() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppReportHandler.onEvent("login_dialog_wx_click", null);
                LogOut.debug("WXTest", "dialog show");
                // Builds a WeChat auth request with scope snsapi_userinfo and a state taken from
                // the current time, so each request carries a different state. When sendReq
                // returns false, a short toast asks the user to check that WeChat is installed.
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "state" + System.currentTimeMillis();
                boolean sent = new WxUtils(BaseApplication.getHostContext()).getApi().sendReq(req);
                LogOut.debug("WXTest", "dialog show result " + sent);
                if (!sent) {
                    Toast.makeText(BaseApplication.getHostContext(), "打开微信失败，请检查微信是否安装！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    public static void openKefu(String userId, String userName, String weixin, String studTpc) {
        // Passes the configured MQ group id and the four user fields straight through to MQUtils
        // on the caller's thread.
        MQUtils.startMQ(AppConfigManager.getInstance().getMQGroupId(), userId, userName, weixin, studTpc);
    }

    public static void reportData(String jsonString) {
        LogOut.debug("UnityInteractHelper", "reportData:" + jsonString);
        String name = "";
        HashMap<String, String> attribute = new HashMap<>();
        // Expects {"eventName":...,"param":[{"paramName":...,"paramValue":...}]}, and each pair
        // becomes a map entry; a repeated name keeps its last value, so [{a,1},{a,2}] gives {a=2}.
        // A parse failure stops reading, yet the event is still sent with whatever was read so
        // far, so a missing eventName sends an empty name and an empty map.
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            name = jsonObject.getString("eventName");
            JSONArray jsonArray = jsonObject.getJSONArray("param");
            for (int i = 0; i < jsonArray.length(); i++) {
                attribute.put(jsonArray.optJSONObject(i).getString("paramName"), jsonArray.optJSONObject(i).getString("paramValue"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppReportHandler.onEvent(name, attribute);
    }

    /**
     * Parses exactly as reportData does; only the target differs, because the event goes to
     * ReportHandler.onCoreEvent.
     */
    public static void reportCoreData(String jsonString) {
        LogOut.debug("UnityInteractHelper", "reportData:" + jsonString);
        String name = "";
        HashMap<String, String> attribute = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            name = jsonObject.getString("eventName");
            JSONArray jsonArray = jsonObject.getJSONArray("param");
            for (int i = 0; i < jsonArray.length(); i++) {
                attribute.put(jsonArray.optJSONObject(i).getString("paramName"), jsonArray.optJSONObject(i).getString("paramValue"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ReportHandler.onCoreEvent(name, attribute);
    }

    public static void setUserInfo(final String userId) {
        LogOut.debug("UnityInteractHelper", "setUserInfo:" + userId);
        // The ADX manager gets the user id only after ads are initialised, while the reporting
        // handler always gets it.
        if (UnityPlayerActivity.isAdInit)
            AdTool.getAdTool().getAdxManager().setUserInfo(CUtils.getApplicationContext(), userId, null);
        AppReportHandler.getInstance();
        AppReportHandler.setUserInfo(userId);
    }

    public static void finishActivity() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mContext != null) {
                    mContext.finish();
                }
            }
        });
    }

    public static int getScreenWidth() {
        return DimenUtil.getScreenWidth(mContext);
    }

    public static int getScreenHeight() {
        return DimenUtil.getScreenHeight(mContext);
    }

    public static boolean hasNotchInScreen() {
        return UnityPlayerActivity.hasNotchInScreen;
    }

    /**
     * 初始化其他SDK
     */
    public static void initOtherSDK() {
        LogOut.debug("UnityInteractHelper", "initOtherSDK");
        if (mContext != null) {
            // Marks is_first_enter false in file_user_data and then initialises the SDKs; both
            // steps are skipped when setContext has not run.
            SharedPreferencesUtils.saveBoolean("file_user_data", "is_first_enter", false);
            mContext.initSdk();
        }
    }

    /**
     * 判断网络是否正常
     */
    public static int isNetworkAvailable() {
        // Maps the network check to 1 when a network is available and 0 otherwise.
        if (!NetworkUtil.isNetworkAvailable(mContext)) return 0;
        else
            return 1;
    }

    /**
     * Holds the last value passed to isShowGdtDialog(int) unchanged, and any int is accepted, not
     * only 0 and 1. The field and the method share a name, which Java allows.
     */
    public static int isShowGdtDialog = 0;

    /**
     * gdt弹窗
     */
    public static void isShowGdtDialog(int isShow) {
        isShowGdtDialog = isShow;
    }

    /**
     * ysdk登录
     */
    public static void ysdkLogin() {
        LogOut.e("SPK", HXAntiTool.isYSDKShow() + "");
        // Login runs only when HXAntiTool.isYSDKShow returns true. The flag is read twice, once
        // for the log line and once for the check.
        if (!HXAntiTool.isYSDKShow()) {
            return;
        }
        YSDKUtils.instance().login();
    }

    /**
     * 获取渠道名
     */
    public static String getChannelName() {
        LogOut.e("SPK", "getChannelName:");
        String channelName = "";
        // Returns an empty string when no application context is available yet.
        if (CUtils.getApplicationContext() != null) {
            channelName = AppChannelUtils.getChannelName(CUtils.getApplicationContext());
        }
        return channelName;
    }

    /**
     * 获取 版本名
     */
    public static String getVersionName() {
        LogOut.e("SPK", "getVersionName:");
        return AConfig.getClientVersion();
    }

    /**
     * 获取 版本号
     */
    public static int getVersionCode() {
        LogOut.e("SPK", "getVersionCode:");
        return AConfig.getClientVersionCode();
    }

    /**
     * pixel 转 dp
     */
    public static int pxToDp(int size) {
        LogOut.e("SPK", "pxTpDp:" + size);
        // The int cast truncates toward zero, so a converted 2.75 becomes 2.
        return (int) DimenUtil.px2dp(CUtils.getApplicationContext(), size);
    }

    /**
     * 上报错误
     */
    public static void postException(int category, String exceptionName, String exceptionDetail, String errorCode) {
        LogOut.e("SPK", "postException0：category:" + category + "：：：name：" + exceptionName);
        // Delegates with null extraInfo. Both overloads log before reporting, so this path writes
        // two log lines.
        postException(category, exceptionName, exceptionDetail, errorCode, null);
    }

    /**
     * 上报错误
     */
    public static void postException(int category, String exceptionName, String exceptionDetail,
                                     String errorCode, Map<String, String> extraInfo) {
        LogOut.e("SPK", "postException1：category:" + category + "：：：name：" + exceptionName);
        // Forwards all five arguments unchanged to the crash reporter.
        CrashReport.postException(category, exceptionName, exceptionDetail, errorCode, extraInfo);
    }

    /**
     * 设置震动  时间毫秒
     */
    public static void setVibrator(final int time) {
        LogOut.debug(TAG, "setVibrator  duration " + time);
        // Zero or negative durations return before the vibrator service is looked up.
        if (time <= 0) return;
        if (mVibrator == null) {
            // The service is looked up once and then reused; the duration goes to vibrate as
            // milliseconds.
            mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (mVibrator != null) {
            mVibrator.vibrate(time);
        }
    }

    /**
     * 取消震动
     */
    public static void cancelVibrator() {
        // Cancels only if setVibrator has already obtained the vibrator.
        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }

    public static void requestHSDid() {
        LogOut.debug("initOtherSDK", "requesthsid");
        // The value is not returned here; it reaches Unity as the onHSDidCall message whenever the
        // callback fires.
        HXAntiTool.getBd_did(new HXAntiTool.HSCallBack() {
            @Override
            public void onHSCallBack(String bdDid) {
                LogOut.debug("initOtherSDK", "bd_did" + bdDid);
                javaCallCSharp("onHSDidCall", bdDid);
            }
        });
    }

    public static String getDate() {
        return HXAntiTool.getActivityData();
    }

    /**
     * 获取视频播放次数
     */
    public static int getVideoCount() {
        // Counts for the date that getActivityData returns, the same value getDate hands back.
        return HXAntiTool.getActivityNumByDate(HXAntiTool.getActivityData());
    }


    public static void javaCallCSharp(String method, String info) {
        // Every message targets the game object FXUnityManager: method names the C# method, and
        // info is its single string argument.
        UnityPlayer.UnitySendMessage("FXUnityManager", method, info);
        UnityLog("call unity :" + method);
    }

    private static void UnityLog(String str) {
        LogOut.debug("unity_log", str);
    }
}
