/*
 * Wraps an ad SDK for the app: init copies slot ids from AppConfigManager into static fields,
 * starts the SDK, and may then replace the two answer slot ids from the SDK's config callback or
 * from a cached JSON config. Each load or show method builds a UnionAdSlot from those static ids
 * and asks the SDK's ad manager for a feed, banner, interstitial, splash, or rewarded/full-screen
 * video ad. It turns SDK callbacks into the small listener interfaces at the bottom and reports
 * analytics events through AppReportHandler. Any load made before init uses the hard-coded
 * defaults. The instance fields adSlot, unionFeedAd and unionBannerAd carry state from preloads to
 * later show calls.
 */
package com.privetix.ad;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import c.l.o.HXAntiTool;

import com.g.is.AConfig;
import com.g.is.AppChannelUtils;
import com.g.is.CUtils;
import com.privetix.UnityPlayerActivity;
import com.privetix.appconfig.AppConfigManager;
import com.privetix.report.AppReportHandler;
import com.privetix.utils.ActivityManagerUtils;
import com.privetix.utils.LogOut;
import com.privetix.utils.OAIDUtils;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.UnionCustomController;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionConfigBackListener;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * A process-wide singleton. The slot ids are static, so every caller sees the same values
 * whichever instance it reaches them through.
 */
public class AdManager {
    private static float DEFAULT_SIZE_FACTOR = 0.79f;   // 默认图象系数，长款比率为 79%
    private static float DEFAULT_HEIGHT_SIZE_FACTOR = 0.35f;   // 默认图象系数，长款比率为 35%
    /**
     * The defaults below apply only until init overwrites them. SLOT_ID_ANSWER starts equal to
     * adIdVideo, and SLOT_ID_ANSWER_VIDEO starts equal to adIdFullScreen.
     */
    private static int SLOT_ID_BANNER = 1608100;
    private static int SLOT_ID_ANSWER = 1602100;
    private static int SLOT_ID_ANSWER_VIDEO = 1602102;

    private static int adIdImg = 1604000;   //信息流
    private static int adIdVideo = 1602100;  // 激励视频
    private static int adIdFullScreen = 1602102;  // 全屏视频
    private static int adIdInsert = 1606100;  // 插屏
    private static int adIdSplash = 1603100;  // 开屏
    private static int adIdHotSplash = 1603101;  // 开屏热启动

    /**
     * Created lazily by getInstance on first use and never reset.
     */
    private static AdManager instance = null;
    private static String TAG = "AdManager";
    /**
     * Set by preLoadAd. showNativeAd reads it for its synchronous fetch from the SDK's preload
     * cache.
     */
    private UnionAdSlot adSlot;
    private UnionAdSlot adVideoSlot;
    private UnionAdSlot imgSlot;
    private UnionAdSlot bannerSlot;
    /**
     * The last feed ad that came back with a view. An async load keeps the previous value when the
     * new ad has no view.
     */
    private UnionFeedAd unionFeedAd;
    private UnionBannerAd unionBannerAd;

    /**
     * Lazy creation; the first call builds the instance and every later call returns that same
     * object.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Must run before the show methods for them to use configured ids. Setting isAdInit here is
     * what lets preLoadAd and preLoadBannerAd proceed.
     */
    public void init() {
        SLOT_ID_BANNER = AppConfigManager.getInstance().getBannerSlotId();
        SLOT_ID_ANSWER = AppConfigManager.getInstance().getAnswerSlotId();
        SLOT_ID_ANSWER_VIDEO = AppConfigManager.getInstance().getForceAnswerSlotId();
        adIdImg = AppConfigManager.getInstance().getImgSlotId();
        adIdVideo = AppConfigManager.getInstance().getRewardSlotId();
        adIdSplash = AppConfigManager.getInstance().getSplashSlotId();
        adIdFullScreen = AppConfigManager.getInstance().getFullScreenSlotId();
        adIdInsert = AppConfigManager.getInstance().getInsertSlotId();
        adIdHotSplash = AppConfigManager.getInstance().getHotSplashSlotId();

        // The flag is raised before the SDK finishes initialising, so the preload methods may run
        // while the config callback is still pending.
        UnityPlayerActivity.isAdInit = true;
        // The SDK gets the channel, device id and base URL. Through the custom controller it also
        // gets the app key and the OAID, which it asks for when it needs them.
        AdUnionTool.initialize(new AdUnionTool.Builder()
                .setDebug(false)
                .setChannel(AppChannelUtils.getChannelName(CUtils.getApplicationContext()))
                .setContext(CUtils.getApplicationContext())
                .setDeviceId(AConfig.getDeviceID())
                .setBaseUrl(AppConfigManager.getInstance().getBaseUrl())
                .setUnionCustomController(new UnionCustomController() {
                    @Override
                    public String getDevSmid() {
                        return UnityPlayerActivity.app_key;
                    }

                    @Override
                    public String getDevOaid() {
                        return OAIDUtils.instance().getOaid();
                    }
                }).build(), new UnionConfigBackListener() {
            @Override
            public void onSuccess(long sid_n, long sid_f) {
                if (sid_n == 0) sid_n = SLOT_ID_ANSWER;
                if (sid_f == 0) sid_f = SLOT_ID_ANSWER_VIDEO;

                SLOT_ID_ANSWER = (int) sid_n;
                SLOT_ID_ANSWER_VIDEO = (int) sid_f;
                LogOut.debug("uad", "sid_n:" + sid_n + " sid_f:" + sid_f);
                Map<String, String> eventMap = new HashMap<>();
                eventMap.put("sid_n", String.valueOf(sid_n));
                eventMap.put("sid_f", String.valueOf(sid_f));
                // Reported even when both ids fell back to their current values, so the event
                // shows the ids actually in use.
                AppReportHandler.onEvent("u_get_slot_id_right", eventMap);
            }

            @Override
            public void onFailed() {
                String cachedConfig = SharedPreferencesHelper.getInstance(CUtils.getApplicationContext()).getString("liquid_ad_config");
                // If the cached string is absent or unparseable, or "data" or "as" is missing, the
                // code throws before any assignment. The catch then leaves both ids untouched and
                // reports no event.
                try {
                    JSONObject config = new JSONObject(cachedConfig);
                    JSONObject data = config.optJSONObject("data");
                    JSONObject slotIds = data.optJSONObject("as");
                    long sid_n = slotIds.optLong("sid_n", SLOT_ID_ANSWER);
                    long sid_f = slotIds.optLong("sid_f", SLOT_ID_ANSWER_VIDEO);
                    SLOT_ID_ANSWER = (int) sid_n;
                    SLOT_ID_ANSWER_VIDEO = (int) sid_f;
                    LogOut.debug("uad", "sid_n:" + sid_n + " sid_f:" + sid_f);
                    Map<String, String> eventMap = new HashMap<>();
                    eventMap.put("sid_n", String.valueOf(sid_n));
                    eventMap.put("sid_f", String.valueOf(sid_f));
                    AppReportHandler.onEvent("u_get_slot_id_error", eventMap);
                } catch (Exception e) {
                }
            }
        });
    }

    public static int getAnswerSlotId() {
        return SLOT_ID_ANSWER;
    }

    public static int getFullScreenSlotId() {
        return adIdFullScreen;
    }


    public static int getAnswerVideoSlotId() {
        return SLOT_ID_ANSWER_VIDEO;
    }

    public static int getAdIdImg() {
        return adIdImg;
    }

    public static int getAdIdInsert() {
        return adIdInsert;
    }

    /**
     * Setters return the value they stored, so a caller can assign and use it in one expression.
     */
    public static int setAdIdInsert(int adId) {
        adIdInsert = adId;
        return adId;
    }

    public static int setAdIdImg(int adId) {
        adIdImg = adId;
        return adId;
    }

    public static int getBannerId() {
        return SLOT_ID_BANNER;
    }

    public static int setBannerId(int id) {
        SLOT_ID_BANNER = id;
        return id;
    }

    /**
     * Returns an empty string.
     */
    public String smbKey() {
        return "";
    }


    public static int getAdIdVideo() {
        return adIdVideo;
    }

    public static int getAdIdSplash() {
        return adIdSplash;
    }

    public static int getHotAdIdSplash() {
        return adIdHotSplash;
    }

    /**
     * 获取信息流频次
     */
    public static int getDrawFeedAdPosition(int slotId) {
        int position = 3;
        try {
            position = AdTool.getAdTool().getAdxManager().getSlotPosition(slotId);
        } catch (Exception e) {
        }
        position = position <= 10 ? position : 3;   //设置成最大十次
        return position;
    }

    //预加载信息流广告
    public void preLoadAd() {
        if (!UnityPlayerActivity.isAdInit)
            return;
        // The express size is fixed at 300 wide with height 0 and template 100, whatever size the
        // later show call is given.
        adSlot = new UnionAdSlot.Builder().setSlotId(getAdIdImg()).setAdCount(1).setExpressViewSize(300, 0).setTemplate(100)
                .build();
        // The arguments 300 and 0 do not reach the slot; showNativeAd builds its slots from fixed
        // sizes.
        AdManager.getInstance().showNativeAd(300, 0, null);
    }

    /**
     * Preloads the hot-start splash slot, using the timeout the SDK's slot config gives for that
     * id.
     */
    public void preloadSplashWf() {
        UnionAdSlot adSlot = new UnionAdSlot.Builder().setSlotId(adIdHotSplash).build();
        long slotTimeout = AdTool.getAdTool().getAdxManager().getSlotTimeout(adIdHotSplash);
        AdUnionTool.getAdTool().getAdManager().preloadSplashAdWf(adSlot, slotTimeout);
    }

    /**
     * Result comes one of two ways. A synchronous fetch on adSlot returns at once when an ad is
     * ready. Otherwise an async load on imgSlot notifies the listener later. In the async case the
     * returned value is the field as it stands right after the failed fetch, normally null, so
     * callers should rely on the listener rather than the return value.
     */
    public UnionFeedAd showNativeAd(int width,int height,OnImgAdListener onImgAdListener) {
        LogOut.debug("AdLiquid", "showNativeAd");
        // Overwrites the field with the sync result. A null here also clears any earlier ad before
        // the async load starts.
        unionFeedAd = AdUnionTool.getAdTool().getAdManager().loadFeedAd(adSlot);
        if (unionFeedAd != null) {
            Log.e("AdLiquid", "图文广告预加载成功：");
            if (onImgAdListener != null) {
                onImgAdListener.onAdShow(unionFeedAd);
            }
            return unionFeedAd;
        }
        //展示信息流广告
        imgSlot = new UnionAdSlot.Builder().setSlotId(getAdIdImg()).setAdCount(1).setExpressViewSize(300, 0).setTemplate(100)
                .build();
        AdUnionTool.getAdTool().getAdManager().loadFeedAdAsync(imgSlot, new UnionFeedAd.UnionFeedAdListener() {
            @Override
            public void onError(int errorCode, String msg) {
                if (onImgAdListener != null) {
                    onImgAdListener.onError();
                }
            }

            @Override
            public void onLoad(List<UnionFeedAd> list) {
                // For an empty or null list, neither listener method is called.
                if (list != null && list.size() > 0) {
                    Log.e("AdLiquid", "图文广告异步加载成功：list.size() " + list.size());
                    // The field is replaced only by an ad that has a view. The listener still gets
                    // the field, which may hold an earlier ad or be null.
                    if (list.get(0).getView() != null) {
                        unionFeedAd = list.get(0);
                    }
                    if (onImgAdListener != null) {
                        onImgAdListener.onAdShow(unionFeedAd);
                    }
                }
            }
        });
        return unionFeedAd;
    }

    /**
     * Same flow as the sized overload, with the same fixed 300 by 0 slot; the only difference is
     * that the size is given as floats.
     */
    public UnionFeedAd showNativeAd(OnImgAdListener onImgAdListener) {
        LogOut.debug("AdLiquid", "showNativeAd");
        unionFeedAd = AdUnionTool.getAdTool().getAdManager().loadFeedAd(adSlot);
        if (unionFeedAd != null) {
            Log.e("AdLiquid", "图文广告预加载成功：");
            if (onImgAdListener != null) {
                onImgAdListener.onAdShow(unionFeedAd);
            }
            return unionFeedAd;
        }
        //展示信息流广告
        imgSlot = new UnionAdSlot.Builder().setSlotId(getAdIdImg()).setAdCount(1).setExpressViewSize(300f, 0f).setTemplate(100)
                .build();
        AdUnionTool.getAdTool().getAdManager().loadFeedAdAsync(imgSlot, new UnionFeedAd.UnionFeedAdListener() {
            @Override
            public void onError(int errorCode, String msg) {
                if (onImgAdListener != null) {
                    onImgAdListener.onError();
                }
            }

            @Override
            public void onLoad(List<UnionFeedAd> list) {
                if (list != null && list.size() > 0) {
                    Log.e("AdLiquid", "图文广告异步加载成功：list.size() " + list.size());
                    if (list.get(0).getView() != null) {
                        unionFeedAd = list.get(0);
                    }
                    if (onImgAdListener != null) {
                        onImgAdListener.onAdShow(unionFeedAd);
                    }
                }
            }
        });
        return unionFeedAd;
    }

    /**
     * Preloads the interstitial slot at 300 by 234. openInteractionAd takes its own slot id and
     * size and does not read this slot.
     */
    public void preloadWfUnionInteractionAd() {
        UnionAdSlot slot = new UnionAdSlot.Builder()
                .setSlotId(adIdInsert)
                .setExpressViewSize(300, 234)
                .setAdCount(1)
                .build();
        AdUnionTool.getAdTool().getAdManager().preloadInteractionAdWf(slot);
    }

    /**
     * Loads an interstitial for the given slot id at 300 by 450, orientation 1, and renders the
     * first ad returned. The caller's listener gets show, click and close only. A load error or a
     * render failure is just logged, so the listener hears nothing in those cases.
     */
    public void openInteractionAd(long slotId, final OnInteractionAdListener onInteractionAdListener) {

        final UnionAdSlot slot = new UnionAdSlot.Builder()
                .setSlotId(slotId)
                .setExpressViewSize(300, 450)
                .setOrientation(1)
                .build();
        AdUnionTool.getAdTool().getAdManager().loadInteractionExpressAdAsync(slot, new UnionInteractionAd.UnionInteractionAdListener() {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onLoad(List<UnionInteractionAd> ads) {
                // A null or empty list, or a null first ad, ends the flow silently.
                if (ads != null && ads.size() != 0) {
                    UnionInteractionAd ad = ads.get(0);
                    if (ad != null) {
                        LogOut.debug("AdLiquid", "激励视频广告请求成功,在合适的地方调用showRewardVideoAd方法");
                        // The interaction listener is attached before render so the show and
                        // render callbacks that render may trigger are not missed.
                        ad.setInteractionListener(new UnionInteractionAd.InteractionListener() {
                            @Override
                            public void onAdShow(View view) {

                                // The show event is reported whether or not a caller listener was
                                // given.
                                AppReportHandler.onEvent("b_show_insert_ad", null);
                                LogOut.debug("AdLiquid", "onAdShow");
                                if (onInteractionAdListener != null) {
                                    onInteractionAdListener.onAdShow();
                                }
                            }

                            @Override
                            public void onAdClick(View view) {
                                AppReportHandler.onEvent("b_show_insert_ad_click", null);
                                LogOut.debug("AdLiquid", "onAdClick");
                                if (onInteractionAdListener != null) {
                                    onInteractionAdListener.onAdClick();
                                }
                            }

                            @Override
                            public void onAdClose() {
                                AppReportHandler.onEvent("b_show_insert_ad_close", null);
                                LogOut.debug("AdLiquid", "onAdClose");
                                if (onInteractionAdListener != null) {
                                    onInteractionAdListener.onAdClose();
                                }
                            }

                            @Override
                            public void onRenderFail(View view, String msg, int code) {
                                Log.d("UAD", "onRenderFail");

                            }

                            @Override
                            public void onRenderSuccess(View view, float width, float height) {

                                AppReportHandler.onEvent("b_show_insert_ad_onrendersuccess", null);
                                LogOut.debug("AdLiquid", "onRenderSuccess");
                            }
                        });
                        ad.render();
                    }
                }
            }


        });

    }

    /**
     * Only builds and stores a four-ad slot for the reward id. Nothing in the shown code loads it.
     */
    public void preVideoAd() {
        adVideoSlot = new UnionAdSlot.Builder().setSlotId(getAdIdVideo()).setAdCount(4).build();

    }

    /**
     * Public and shared across calls. Callbacks read it when they fire, so the slot_id in their
     * events is whatever the latest showRewardVideoAd call set.
     */
    public int mSlot_id;

    /**
     * Asks HXAntiTool for a map of values and forwards it unchanged as the b_device_info_report
     * event. The report is sent from inside the callback, so it arrives after this method returns.
     */
    private void reportInfo() {
        HXAntiTool.getMSG(new HXAntiTool.MSGCallBack() {
            @Override
            public void onMSGCallBack(Map<String, String> map) {
                AppReportHandler.onEvent("b_device_info_report", map);
            }
        });
    }

    /**
     * Loads and immediately shows a video ad from the current activity. isforce picks the forced
     * answer slot, otherwise the plain answer slot. Both a rewarded and a full-screen listener are
     * registered, and each maps its result onto the same OnRewardAdListener. onError can come from
     * a load error, an empty load or a playback error. onClose reports whether the reward was
     * verified.
     */
    public void showRewardVideoAd(final OnRewardAdListener listener, final String payload, boolean isforce) {
        // A one-element array so the anonymous callbacks can set the flag. They cannot assign a
        // captured local, and onClose reads what onRewardVerify wrote.
        final boolean[] isReward = {false};
        // The assignment here is superseded by the if/else below. mSlot_id ends as
        // SLOT_ID_ANSWER_VIDEO only when isforce is true.
        mSlot_id = SLOT_ID_ANSWER;
        // Reported on every request, before the outcome is known.
        AppReportHandler.onEvent("b_show_reward_ad", null);
        if (isforce) {
            mSlot_id = SLOT_ID_ANSWER_VIDEO;
        } else {
            mSlot_id = SLOT_ID_ANSWER;
        }
        UnionAdSlot slot = new UnionAdSlot.Builder()
                .setSlotId(mSlot_id)
                .setIsForce(isforce)
                .setSlotType(1)
                .build();
        AdUnionTool.getAdTool().getAdManager().loadUnionVideoAd(slot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("AdLiquid", "错误吗：" + code + " | " + message);
                Map<String, String> errorMap = new HashMap<>();
                errorMap.put("msg", message);
                errorMap.put("code", "" + code);
                AppReportHandler.onEvent("b_reward_ad_error", errorMap);
                if (listener != null) {
                    Map<String, String> statusMap = new HashMap<>();
                    statusMap.put("ad_status", "onError");
                    statusMap.put("ad_status_error_code", "" + code);
                    AppReportHandler.onEvent("b_look_video_onaderror", statusMap);
                    listener.onError(payload);
                }
                Log.e("AdLiquid", "onVideoError ==onError ");
            }

            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                Map<String, String> eventMap = new HashMap<>();
                if (ad != null) {
                    // Records which ad source filled the request, or "no_ad". The event is sent
                    // before the null check below routes the empty case to onError.
                    eventMap.put("source", ad.source());
                } else {
                    eventMap.put("source", "no_ad");
                }
                eventMap.put("slot_id", "" + mSlot_id);
                reportInfo();
                AppReportHandler.onEvent("b_look_video_onload", eventMap);
                if (ad != null) {
                    Log.i("AdLiquid", "激励视频广告请求成功");
                    if (listener != null) {
                        // The caller gets the ad object before the interaction listener is
                        // attached and the ad is shown.
                        listener.onLoad(ad);
                    }
                    ad.setUnionRewardAdInteractionListener(new UnionRewardVideoAd.UnionRewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            Map<String, String> eventMap1 = new HashMap<>();
                            eventMap1.put("scence_ad_click", "app");
                            eventMap1.put("source", ad.source());
                            eventMap1.put("slot_id", "" + mSlot_id);
                            // Each show, close and video-error event is reported twice. The
                            // "1"-suffixed event is always sent; the unsuffixed one only when a
                            // caller listener exists.
                            AppReportHandler.onEvent("b_look_video_onadshow1", eventMap1);
                            if (listener != null) {
                                Map<String, String> eventMap2 = new HashMap<>();
                                eventMap2.put("scence_ad_click", "app");
                                eventMap2.put("source", ad.source());
                                eventMap2.put("slot_id", "" + mSlot_id);
                                AppReportHandler.onEvent("b_look_video_onadshow", eventMap2);
                                listener.onAdShow(payload);
                            }
                            Log.e("AdLiquid", "onAdShow == ");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                        }

                        @Override
                        public void onAdClose() {
                            Map<String, String> map1 = new HashMap<>();
                            map1.put("ad_status", "onAdClose");
                            map1.put("source", ad.source());
                            map1.put("slot_id", "" + mSlot_id);
                            AppReportHandler.onEvent("b_look_video_onadclose1", map1);
                            if (listener != null) {
                                Map<String, String> map = new HashMap<>();
                                map.put("ad_status", "onAdClose");
                                map.put("source", ad.source());
                                map.put("slot_id", "" + mSlot_id);
                                AppReportHandler.onEvent("b_look_video_onadclose", map);
                                // isReward[0] stays false unless onRewardVerify reported true
                                // before the close.
                                listener.onClose(payload, isReward[0]);
                            }
                            Log.e("AdLiquid", "onClose == ");
                        }

                        @Override
                        public void onVideoComplete() {
                            if (listener != null) {
                                // onReward fires on playback completion whether or not the reward
                                // was verified. Verification reaches the caller only through the
                                // onClose flag.
                                listener.onReward(payload);
                            }
                            Log.e("AdLiquid", "onComplete == ");
                        }

                        @Override
                        public void onVideoError() {
                            Map<String, String> map1 = new HashMap<>();
                            map1.put("ad_status", "onVideoError");
                            map1.put("source", ad.source());
                            map1.put("slot_id", "" + mSlot_id);
                            AppReportHandler.onEvent("b_look_video_onadvideoerror1", map1);
                            if (listener != null) {
                                Map<String, String> map = new HashMap<>();
                                map.put("ad_status", "onVideoError");
                                map.put("source", ad.source());
                                map.put("slot_id", "" + mSlot_id);
                                AppReportHandler.onEvent("b_look_video_onadvideoerror", map);
                                listener.onError(payload);
                            }
                            Log.e("AdLiquid", "onVideoError == ");
                            System.out.println("AdLiquid onVideoError ");
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                            Log.e("AdLiquid", "onRewardVerify == ");
                            // The latest verify result wins; a later false call would clear an
                            // earlier true.
                            isReward[0] = rewardVerify;
                        }

                        @Override
                        public void onSkippedVideo() {
                        }

                    });

                    // Shown in the activity that ActivityManagerUtils reports as current, so a
                    // caller must be in the foreground for the ad to appear there.
                    ad.showRewardVideoAd(ActivityManagerUtils.getInstance().getCurrentActivity());
                } else {
                    if (listener != null) {
                        Map<String, String> map = new HashMap<>();
                        map.put("ad_status", "noAd");
                        AppReportHandler.onEvent("b_look_video_onaderror", map);
                        listener.onError(payload);
                    }
                    Log.e("AdLiquid", "onVideoError else ==onError ");
                }
            }

        }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("AdLiquid", "错误吗：" + code + " | " + message);
                Map<String, String> errorMap = new HashMap<>();
                System.out.println("AdLiquid 错误吗：" + code + " | " + message);
                errorMap.put("msg", message);
                errorMap.put("code", "" + code);
                // On this path the device info report goes with the load error, not with a
                // successful load.
                reportInfo();
                AppReportHandler.onEvent("b_reward_ad_error", errorMap);
                if (listener != null) {
                    Map<String, String> statusMap = new HashMap<>();
                    statusMap.put("ad_status", "onError");
                    statusMap.put("ad_status_error_code", "" + code);
                    AppReportHandler.onEvent("b_look_video_onaderror", statusMap);
                    listener.onError(payload);
                }
                Log.e("AdLiquid", "onVideoError ==onError ");
            }

            @Override
            public void onLoad(UnionFullScreenVideoAd ad) {
                // The full-screen path sends its events without source or slot_id, and each of its
                // events is sent once, not twice as on the reward path.
                AppReportHandler.onEvent("b_look_video_onload",null);
                if (ad != null) {
                    Log.i("AdLiquid", "激励视频广告请求成功");
                    if (listener != null) {
                        // Full-screen ads reach the caller through onFullScreenLoad instead of
                        // onLoad.
                        listener.onFullScreenLoad(ad);
                    }
                    ad.setUnionFullScreenAdInteractionListener(new UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            if (listener != null) {
                                Map<String, String> eventMap2 = new HashMap<>();
                                eventMap2.put("scence_ad_click", "app");
                                AppReportHandler.onEvent("b_look_video_onadshow",eventMap2);
                                listener.onAdShow(payload);
                            }
                            Log.e("AdLiquid", "onAdShow == ");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                        }

                        @Override
                        public void onAdClose() {
                            if (listener != null) {
                                Map<String, String> map = new HashMap<>();
                                map.put("ad_status", "onAdClose");
                                AppReportHandler.onEvent("b_look_video_onadclose",map);
                                // Shares isReward with the reward path; the flag is set here by
                                // the full-screen onRewardVerify.
                                listener.onClose(payload, isReward[0]);
                            }
                            Log.e("AdLiquid", "onClose == ");
                        }

                        @Override
                        public void onVideoComplete() {
                            if (listener != null) {
                                listener.onReward(payload);
                            }
                            Log.e("AdLiquid", "onComplete == ");
                        }

                        @Override
                        public void onVideoError() {
                            if (listener != null) {
                                Map<String, String> map = new HashMap<>();
                                map.put("ad_status", "onVideoError");
                                AppReportHandler.onEvent("b_look_video_onadvideoerror",map);
                                listener.onError(payload);
                            }
                            Log.e("AdLiquid", "onVideoError == ");
                            System.out.println("AdLiquid onVideoError");
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                            Log.e("AdLiquid", "onRewardVerify == ");
                            isReward[0] = rewardVerify;

                        }

                        @Override
                        public void onSkippedVideo() {
                        }
                    });

                    // As on the reward path, the ad is shown right after loading in the current
                    // activity.
                    ad.showFullScreenVideoAd(ActivityManagerUtils.getInstance().getCurrentActivity());
                } else {
                    if (listener != null) {
                        Map<String, String> map = new HashMap<>();
                        map.put("ad_status", "noAd");
                        AppReportHandler.onEvent("b_look_video_onaderror",map);
                        listener.onError(payload);
                    }
                    Log.e("AdLiquid", "onVideoError else ==onError ");
                }
            }
        });

    }



    /**
     * Static, so it needs no instance. The request timeout comes from the SDK's slot config for
     * the id. Every ending the caller might wait on, namely error, timeout and render failure,
     * ends in a listener call.
     */
    public static void loadSplashAd(int id, final ViewGroup mSplashContainer, final OnSplashAdListener onSplashAdListener) {
        LogOut.debug("AdLiquid","loadSplashAd 加载开屏广告");
        System.out.println("AdLiquid loadSplashAd 加载开屏广告");
        UnionAdSlot adSlot = new UnionAdSlot.Builder().setSlotId(id).build();
        long slotTimeout = AdTool.getAdTool().getAdxManager().getSlotTimeout(id);
        AdUnionTool.getAdTool().getAdManager().loadSplashAd(adSlot, new UnionSplashAd.UnionSplashAdListener() {

            @Override
            public boolean isSupportZoomOut() {
                return false;
            }

            @Override
            public void onZoomOut() {

            }

            @Override
            public void onError(int errorCode, String message) {
                LogOut.debug("AdLiquid", errorCode + ":" + message);
                System.out.println("AdLiquid loadSplashAd " + errorCode + ":" + message);
                if(onSplashAdListener!=null){
                    onSplashAdListener.onError();
                }
            }

            @Override
            public void onTimeout() {
                // A timeout is reported as onAdFinish, not onError, so callers continue as if the
                // splash had ended normally.
                LogOut.debug("AdLiquid","splash ad request timeout");
                if (onSplashAdListener != null) {
                    onSplashAdListener.onAdFinish();
                }
            }

            @Override
            public void onLoad(UnionSplashAd ad) {
                // The listener is attached before render so a show event raised during render
                // reaches it.
                ad.setInteractionListener(new UnionSplashAd.InteractionListener() {
                    @Override
                    public void onAdShow(View adSource) {
                        LogOut.debug("AdLiquid", "开屏广告展示");
                        System.out.println("AdLiquid loadSplashAd 开屏广告展示");
                        if (onSplashAdListener != null) {
                            onSplashAdListener.onAdShow();
                        }
                        System.out.println("AdLiquid 开屏广告展示");
                    }

                    @Override
                    public void onAdClick(View adSource) {
                        LogOut.debug("AdLiquid", "开屏广告点击");
                        System.out.println("AdLiquid 开屏广告点击");
                    }

                    @Override
                    public void onAdSkip() {
                        LogOut.debug("AdLiquid", "开屏广告跳过");
                        if (onSplashAdListener != null) {
                            onSplashAdListener.onAdSkip();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        LogOut.debug("AdLiquid", "开屏广告倒计时结束");
                        if (onSplashAdListener != null) {
                            onSplashAdListener.onAdTimeOver();
                        }
                    }
                });
                // render returns false when the ad cannot be placed in the container; the caller
                // then gets onAdFinish and moves on.
                if (!ad.render(mSplashContainer)) {
                    if (onSplashAdListener != null) {
                        onSplashAdListener.onAdFinish();
                    }
                }
            }
        }, slotTimeout);

    }

    //预加载Banner广告
    public void preLoadBannerAd(int w,int h) {
        if (!UnityPlayerActivity.isAdInit)
            return;

        bannerSlot = new UnionAdSlot.Builder()
                .setSlotId(getBannerId())
                .setAdCount(1)
                .setExpressViewSize(w, h)
                .setTemplate(100)
                .build();

        AdUnionTool.getAdTool().getAdManager().preloadBannerWf(bannerSlot);
    }

    //访问Banner广告
    public void showBannerViewAd(int w, int h, final OnBannerAdListener onBannerAdListener) {
        UnionAdSlot bannerSlotLocal = new UnionAdSlot.Builder()
                .setSlotId(getBannerId())
                .setAdCount(1)
                .setExpressViewSize(w, h)
                .setTemplate(100)
                .build();

        // The SDK's own activity tracker may hold no activity yet. In that case it is seeded from
        // the app's tracker so the SDK has an activity to build the banner in.
        if (UnionActivityUtils.getInstance().getCurrentActivity() ==null){
            UnionActivityUtils.getInstance().setCurrentActivity(ActivityManagerUtils.getInstance().getCurrentActivity());
        }
        AdUnionTool.getAdTool().getAdManager().fetchBannerAd(bannerSlotLocal, new UnionBannerAd.UnionBannerAdListener() {


            @Override
            public void onError(int errorCode, String msg) {
                Log.e("AdLiquid", "BannerView：i " + errorCode + " s " + msg);
                if (onBannerAdListener != null) {
                    onBannerAdListener.onError();
                }
            }

            @Override
            public void onLoad(List<UnionBannerAd> list) {
                Log.e("AdLiquid", "BannerView：onLoad list " + list + " list.size()  " + (list != null ? list.size() : 0));
                if (list != null && list.size() > 0) {
                    // As with feed ads, the field changes only for an ad that has a view. The
                    // listener then gets the field, which may be an earlier banner or null.
                    if (list.get(0).getView() != null) {
                        unionBannerAd = list.get(0);
                    }
                }
                if (onBannerAdListener != null) {
                    onBannerAdListener.onAdShow(unionBannerAd);
                }
            }
        });
    }

    /**
     * onAdFinish covers both a request timeout and a failed render. onError is called only for a
     * load error.
     */
    public interface OnSplashAdListener {
        void onAdShow();

        void onAdSkip();

        void onAdTimeOver();

        void onAdFinish();

        void onError();
    }

    /**
     * payload is the string passed to showRewardVideoAd, returned unchanged in each callback so
     * the caller can match results to requests.
     */
    public interface OnRewardAdListener {
        void onError(String payload);

        void onLoad(UnionRewardVideoAd ad);

        void onFullScreenLoad(UnionFullScreenVideoAd ad);

        void onAdShow(String payload);

        void onReward(String payload);

        void onClose(String payload, boolean isReward);
    }



    /**
     * Only show, click and close are forwarded; load and render failures are not.
     */
    public interface OnInteractionAdListener {
        void onAdShow();

        void onAdClick();
        void onAdClose();
    }

    /**
     * onAdShow may get null or an earlier banner when the latest load yields no usable ad.
     */
    public interface OnBannerAdListener {
        void onAdShow(UnionBannerAd ad);

        void onError();
    }
    /**
     * onError is called only for a failed async load; an empty result produces no call at all.
     */
    public interface OnImgAdListener{
        void onAdShow(UnionFeedAd bean);

        void onError();
    }


}
