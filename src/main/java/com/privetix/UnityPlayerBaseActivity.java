/*
 * Hosts a UnityPlayer as the activity's content view and overlays a layout with two ad containers,
 * one for a feed image ad and one for a banner. Lifecycle, input, memory, configuration and focus
 * events go to the player, and most lifecycle steps also send a named event to the C# side through
 * UnityInteractHelper.javaCallCSharp. Page entry and exit are reported with the time spent between
 * onResume and onPause. The static show, hide and remove methods share static containers and flags
 * with the asynchronous ad callbacks, and these flags decide whether an ad that arrives late is
 * rendered. Permission results for request code 110 are routed to annotated handlers, and a WeChat
 * login code arriving by local broadcast is passed to C#.
 */
package com.privetix;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import c.l.o.HXAntiTool;

import com.dornevan.unityplayer.R;
import com.g.is.AConfig;
import com.gyf.immersionbar.ImmersionBar;
import com.privetix.ad.AdManager;
import com.privetix.report.AppReportHandler;
import com.privetix.utils.HXSDKUtils;
import com.privetix.utils.LogOut;
import com.privetix.utils.OAIDUtils;
import com.privetix.utils.SharedPreferencesUtils;
import com.privetix.utils.StringUtil;
import com.privetix.utils.YSDKUtils;
import com.privetix.utils.permission.MPermission;
import com.privetix.utils.permission.PhonePermissionUtils;
import com.privetix.utils.permission.annotation.OnMPermissionDenied;
import com.privetix.utils.permission.annotation.OnMPermissionGranted;
import com.privetix.utils.permission.annotation.OnMPermissionNeverAskAgain;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.tencent.ysdk.api.YSDKApi;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstract, so subclasses can change the Unity command line through
 * updateUnityCommandLineArguments. The player reports unload and quit back through the
 * IUnityPlayerLifecycleEvents methods below.
 */
public abstract class UnityPlayerBaseActivity extends Activity implements IUnityPlayerLifecycleEvents {
    private static final String TAG = "UnityPlayerActivity";
    /**
     * The request code in onRequestPermissionsResult and in all three annotations must match, or
     * MPermission will not reach the annotated handlers.
     */
    public static final int BASIC_PERMISSION_REQUEST_CODE = 110;
    /**
     * Preferences file for the "is_first_enter" and "is_first_enter_pre" flags. Both are read with
     * a default of true, so on a fresh install the gated calls are skipped until false is saved.
     */
    public static final String FILE_USER_DATA = "file_user_data";
    private WXReceiver wxReceiver;

    protected UnityPlayer mUnityPlayer;
    /**
     * Set in enterPage and read in leavePage to get the page duration.
     */
    protected long startTime = 0;
    /**
     * Public and non-final, so callers can rename the page. The value is used for TalkingData
     * begin/end and the b_entry_page event.
     */
    public String pageId = TAG;
    public static String app_key = "";
    /**
     * Static flag that picks the initSdk branch, adds the ReportHandler copy of leave-page events,
     * and decides whether onDestroy unregisters from HXAntiTool.
     */
    public static boolean isAdInit;
    public static boolean hasNotchInScreen = false;
    public static boolean isInitAntiDown = false;

    /**
     * Bound to the main looper, so both runnables run on the UI thread. onDestroy clears every
     * pending post from it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    // Waits until app_key is set before initializing the anti tool
    private final Runnable antiRunnable = new Runnable() {
        @Override
        public void run() {
            if (TextUtils.isEmpty(app_key)) {
                // Polls every 300 ms with no limit. It stops only when app_key becomes non-empty
                // or when onDestroy removes the pending callback.
                handler.postDelayed(antiRunnable, 300);
                return;
            }
            LogOut.debug("MainActivity app_key call", app_key);
            HXSDKUtils.initAntiDown();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and createView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LogOut.debug("UnityInteractHelper", "onCreate before");
        super.onCreate(savedInstanceState);
        // Setup runs only when this activity is the task root. A non-root instance creates no
        // mUnityPlayer, registers no receiver and inflates no ad containers; it finishes at once.
        if (isTaskRoot()) {
            UnionActivityUtils.getInstance().setCurrentActivity(this);
            // The default of true skips this request on a first run, until the flag is saved as
            // false.
            if (!SharedPreferencesUtils.getBoolean(FILE_USER_DATA, "is_first_enter", true)) {
                OAIDUtils.instance().requestQAIDConf(false, null);
            }

            Log.d("UnityInteractHelper", "UnityPlayerActivity onCreate start:" + System.currentTimeMillis());
            UnityInteractHelper.getInstance().setContext(this);
            // The adjusted command line is written back into the intent before the UnityPlayer is
            // created in createView, so the player reads the updated "unity" extra.
            String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
            getIntent().putExtra("unity", cmdLine);
            LogOut.debug("UnityInteractHelper", "onCreate after");
            createView();
            ImmersionBar.with(this)
                    .init();
            // The receiver is registered only in the task-root branch, and onDestroy unregisters
            // it only on that same path.
            wxReceiver = new WXReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("wx_login");
            LocalBroadcastManager.getInstance(this).registerReceiver(wxReceiver,filter);
            Log.d("UnityInteractHelper", "UnityPlayerActivity onCreate end:" + System.currentTimeMillis());
        } else {
            finish();
        }
    }



    /**
     * Set to true by remove/hide calls. The asynchronous ad callback checks the flag and skips
     * rendering when it is true.
     */
    private static Boolean isRemoveImgAd = false;
    private static Boolean isRemoveBanner = false;

    /**
     * These containers are static so the static show/hide/remove methods can reach them without an
     * instance. They stay null until createView runs, and each new task-root instance replaces
     * them.
     */
    private static RelativeLayout root_view;
    private static RelativeLayout express_container_img;
    private static RelativeLayout express_container_banner;

    private void createView() {
        // The activity is passed as both the context and the lifecycle listener, so
        // onUnityPlayerUnloaded and onUnityPlayerQuitted are called on it.
        mUnityPlayer = new UnityPlayer(this,this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        LayoutInflater inflater = LayoutInflater.from(this);
        // The layout is inflated without a parent and added as a child of the player, so the ad
        // containers are drawn over the Unity view.
        View view = inflater.inflate(R.layout.activity_native_express, null);
        mUnityPlayer.addView(view);
        // findViewById can find these only because the inflated view was already added under the
        // content view on the line above.
        express_container_img = findViewById(R.id.express_container_img);
        express_container_banner = findViewById(R.id.express_container_banner);
    }

    @Override
    public void onUnityPlayerUnloaded() {
        // On unload the task goes to the background, and the activity is not finished.
        moveTaskToBack(true);
    }

    @Override
    public void onUnityPlayerQuitted() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent); // To get new arguments in "unity" vs "getIntent"
        mUnityPlayer.newIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // A non-root instance finished in onCreate and has nothing of its own to release.
        if (mUnityPlayer == null) {
            super.onDestroy();
            return;
        }
        // The player is destroyed before super.onDestroy. Receiver and listener cleanup follow,
        // and run only for the task-root instance.
        mUnityPlayer.destroy();
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxReceiver);
        if (isAdInit) {
            HXAntiTool.unRegisterListener(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each lifecycle callback calls super first and then sends its own event name to C# with
        // an empty string argument.
        UnityInteractHelper.javaCallCSharp("onAppRestart", "");
    }

    @Override
    protected void onStop() {
        super.onStop();
        UnityInteractHelper.javaCallCSharp("onAppStop", "");
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs before C# is told, so C# gets onBackPressed after that
        // handling.
        super.onBackPressed();
        UnityInteractHelper.javaCallCSharp("onBackPressed", "");
    }

    @Override
    protected void onStart() {
        super.onStart();
        UnityInteractHelper.javaCallCSharp("onAppStart", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // leavePage measures from the startTime set by the most recent onResume.
        mUnityPlayer.pause();
        leavePage();
        // TalkingData onPageEnd uses the same pageId and the same first-enter check as onPageBegin
        // in onResume, so the calls stay paired.
        if (!SharedPreferencesUtils.getBoolean(FILE_USER_DATA, "is_first_enter", true)) {
            TalkingDataSDK.onPageEnd(this, pageId);
        }
        UnityInteractHelper.javaCallCSharp("onAppPause", "");
        if (YSDKUtils.isInit) {
            // The timer is stopped here and restarted in onResume, in both cases only while
            // YSDKUtils.isInit is true.
            YSDKUtils.instance().stopTimer();
        }

    }

    private void leavePage() {
        HashMap<String, String> actData = new HashMap<>();
        // Example: a resume at 10000 ms and a pause at 13500 ms give duration "3500".
        long dur = System.currentTimeMillis() - startTime;
        actData.put("duration", String.valueOf(dur));
        AppReportHandler.onEventNow("b_leave_page", actData);
        if (isAdInit) {
            // The same map goes to ReportHandler only while isAdInit is true.
            ReportHandler.onCoreEvent("b_leave_page", actData);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        enterPage();
        if (!SharedPreferencesUtils.getBoolean(FILE_USER_DATA, "is_first_enter", true)) {
            TalkingDataSDK.onPageBegin(this, pageId);
        }
        if (YSDKUtils.isInit) {
            YSDKUtils.instance().startTimer();
        }
        UnityInteractHelper.javaCallCSharp("onAppResume", "");
    }

    private void enterPage() {
        // Reset on every resume, so each duration covers one visible period only.
        startTime = System.currentTimeMillis();
        HashMap<String, String> actData = new HashMap<>();
        actData.put("act_page", pageId);
        AppReportHandler.onEvent("b_entry_page", actData);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch event, before normal dispatch, is passed to HXAntiTool with a new callback.
        // Whatever map the callback gets is reported as u_on_touch.
        HXAntiTool.registerMListener(ev, new HXAntiTool.MCallBack() {
            @Override
            public void onMCallBack(Map<String, String> data) {
                AppReportHandler.onEvent("u_on_touch", data);
            }
        });
        // Dispatch continues whatever HXAntiTool does, so touch handling is not blocked.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the RUNNING_CRITICAL level reaches the player. All other trim levels are ignored
        // here.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are not passed to MPermission, so they never reach the annotated
        // handlers.
        if (requestCode == BASIC_PERMISSION_REQUEST_CODE) {
            MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    @OnMPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    public void OnMPermissionNeverAskAgain() {
        LogOut.debug(TAG, "OnMPermissionNeverAskAgain");
        PhonePermissionUtils.reportPermissionDenied(true, HXSDKUtils.permissionList);
        AConfig.resetStatus();
        UnityInteractHelper.javaCallCSharp("onGetAuthorityFinish", "");
    }

    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    public void OnMPermissionDenied() {
        LogOut.debug(TAG, "OnMPermissionDenied");
        PhonePermissionUtils.reportPermissionDenied(true, HXSDKUtils.permissionList);
        AConfig.resetStatus();
        UnityInteractHelper.javaCallCSharp("onGetAuthorityFinish", "");
    }

    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void OnMPermissionGranted() {
        LogOut.debug(TAG, "requestLocationFailed OnMPermissionNeverAskAgain");
        AConfig.resetStatus();
        // Only the first grant notifies C#. The first time, the flag reads true and is saved
        // false. Later grants read false, so only AConfig is reset.
        if (SharedPreferencesUtils.getBoolean(FILE_USER_DATA, "is_first_enter_pre", true)) {
            SharedPreferencesUtils.saveBoolean(FILE_USER_DATA, "is_first_enter_pre", false);
            UnityInteractHelper.javaCallCSharp("onGetAuthorityFinish", "");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (YSDKUtils.isInit) {
            // Results go to YSDKApi only once YSDK is initialised.
            YSDKApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE key events go straight to the player. Other key events take normal
        // dispatch, which reaches onKeyDown/onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return mUnityPlayer.injectEvent(event);
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key and motion handlers return the player's injectEvent result as their handled flag.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }


    /**
     * Default hook returns the value unchanged, which is null when the intent has no "unity"
     * extra. onCreate writes the result back to the intent.
     */
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }

    public void initSdk() {
        LogOut.debug("MainActivity", "initSdk  " + isAdInit);
        // Before ad init, this sets up reporting, makes the conf request, and after 1500 ms starts
        // oaidRunnable. After ad init, it starts the app_key poll after 300 ms and makes the
        // OAIDUtils conf request.
        if (!isAdInit) {
            AppReportHandler.getInstance().init();
            HXSDKUtils.requestQAIDConf();
            handler.postDelayed(oaidRunnable, 1500);
        } else {
            handler.postDelayed(antiRunnable, 300);
            OAIDUtils.instance().requestQAIDConf(false, null);
        }
    }

    private final Runnable oaidRunnable = new Runnable() {
        @Override
        public void run() {
            OAIDUtils.instance().loadOAID(new OAIDUtils.LoadOAIDListener() {
                @Override
                public void onLoad() {
                    // Third-party SDK init waits until loadOAID calls onLoad.
                    HXSDKUtils.initThirdSDK();
                }
            });
        }
    };

    public static void removeAdImg() {
        // Clears the content and background but leaves visibility as it is. The flag stops an ad
        // callback still in flight from rendering.
        isRemoveImgAd = true;
        if (express_container_img != null) {
            express_container_img.removeAllViews();
            express_container_img.setBackgroundResource(R.color.transparent);
        }
    }

    public static void hideAdImg() {
        // Only hides the container. Its child views stay in place.
        isRemoveImgAd = true;
        if (express_container_img != null) {
            express_container_img.setVisibility(View.GONE);
        }
    }

    /**
     * The last top offset passed to showAdImgAt, which showAdImg reuses. isDisliked is set only by
     * the feed dislike callback, and nothing here resets it.
     */
    private static int mTop=0;
    private static boolean isDisliked = false;
    /**
     * Both branches end in showAdImgAt with the last stored top offset. Only the branch before any
     * dislike forces the container visible first.
     */
    public void showAdImg() {
        if (isDisliked) {
            showAdImgAt(mTop);
        } else {
            isRemoveImgAd = true;
            if (express_container_img != null) {
                express_container_img.setVisibility(View.VISIBLE);
            }
            showAdImgAt(mTop);
        }
    }

    public void showAdImgAt(int top) {
        // Stores the offset for later showAdImg calls and clears the remove flag, so the callback
        // for this request may render.
        mTop=top;
        Log.e("AdLiquid", ">>>>>>> showAdImg ");
        isRemoveImgAd = false;
        express_container_img.setVisibility(View.VISIBLE);
        AppReportHandler.onEvent("b_ad_feed_load",null);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pixel margins. Example: showAdImgAt(300) places the container 300 px from the top with
        // 50 px on the left and right.
        layoutParams.setMargins(50, top, 50, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.RIGHT_OF);
        express_container_img.setLayoutParams(layoutParams);

        AdManager.getInstance().showNativeAd(new AdManager.OnImgAdListener() {
            @Override
            public void onAdShow(UnionFeedAd unionFeedAd) {
                Log.e("AdLiquid", ">>>>>>> unionFeedAd " + unionFeedAd);
                // A null ad returns before b_ad_feed is reported.
                if (unionFeedAd == null) {
                    return;
                }
                // Old children are cleared even when rendering is then skipped, so a remove
                // between the request and the callback leaves the container empty.
                express_container_img.removeAllViews();
                if (unionFeedAd.getView() != null && !isRemoveImgAd) {
                    UnityInteractHelper.javaCallCSharp("onAdImageShow", "");
                    unionFeedAd.render();
                    unionFeedAd.setDislikeCallback(new UnionFeedAd.DislikeCallback() {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onSelected(int position, String value, boolean enforce) {
                            // After a dislike, later showAdImg calls take the isDisliked branch.
                            isDisliked = true;
                            Log.e("AdLiquid", ">>>>>>> onSelected ");
                            // The container becomes invisible first. removeAdImg then clears its
                            // content and sets the remove flag.
                            express_container_img.setVisibility(View.INVISIBLE);
                            removeAdImg();
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onRefuse() {

                        }
                    });
                    express_container_img.addView(unionFeedAd.getView());
                    express_container_img.setBackgroundResource(R.color.white);
                }
                // Reported for every non-null ad, whether or not it was rendered.
                AppReportHandler.onEvent("b_ad_feed",null);
            }

            @Override
            public void onError() {
                AppReportHandler.onEvent("b_ad_feed_error",null);
                // A failed load clears the container through the same path as an explicit remove.
                removeAdImg();
            }
        });
    }

    /**
     * Static, and it reads express_container_banner directly, so createView must have run first.
     */
    public static void showBannerAd(int left, int top, int right, int bottom, int bannerWidth, int bannerHeight) {
        System.out.println("cccyy >>>>>>showBannerAd >>> ");
        isRemoveBanner = false;
        AppReportHandler.onEvent("b_ad_banner_load",null);

        // Copying the current params keeps the banner's width and height. Only the margins come
        // from the arguments.
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(express_container_banner.getLayoutParams());
        marginLayoutParams.setMargins(left, top, right, bottom);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginLayoutParams);
        express_container_banner.setLayoutParams(layoutParams);

        try {
            AdManager.getInstance().showBannerViewAd(bannerWidth, bannerHeight, new AdManager.OnBannerAdListener() {
                @Override
                public void onAdShow(UnionBannerAd unionBannerAd) {
                    System.out.println("cccyy >>>>>>showBannerAd unionBannerAd " + unionBannerAd);
                    if (unionBannerAd == null) {
                        return;
                    }
                    // As with the feed ad, old children are cleared before the remove flag is
                    // checked.
                    express_container_banner.removeAllViews();
                    if (unionBannerAd.getView() != null && !isRemoveBanner) {
                        unionBannerAd.render();
                        unionBannerAd.setDislikeCallback(new UnionBannerAd.DislikeCallback() {
                            @Override
                            public void onShow() {

                            }

                            @Override
                            public void onSelected(int position, String value, boolean enforce) {
                                // A banner dislike clears and hides the banner but leaves
                                // isRemoveBanner unchanged.
                                express_container_banner.removeAllViews();
                                express_container_banner.setVisibility(View.GONE);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        express_container_banner.addView(unionBannerAd.getView());
                        express_container_banner.setBackgroundResource(R.color.white);
                        // Unlike the feed container, the banner is made visible only after an ad
                        // has actually been rendered.
                        express_container_banner.setVisibility(View.VISIBLE);
                    }
                    AppReportHandler.onEvent("b_ad_banner",null);
                }

                @Override
                public void onError() {
                    AppReportHandler.onEvent("b_ad_banner_error",null);
                }
            });
        } catch (Exception e) {

        }
    }


    public static void removeBannerAd() {
        // Remove clears the views, the background and the visibility. hideBannerAd below changes
        // only the visibility.
        isRemoveBanner = true;
        if (express_container_banner != null) {
            express_container_banner.removeAllViews();
            express_container_banner.setBackgroundResource(R.color.transparent);
            express_container_banner.setVisibility(View.GONE);
        }
    }

    public static void hideBannerAd() {
        isRemoveBanner = true;
        if (express_container_banner != null) {
            express_container_banner.setVisibility(View.GONE);
        }
    }

    public static void showBannerAd(){
        // The no-argument overload only makes the container visible. It also sets the remove flag,
        // so a banner callback that arrives later will not render.
        isRemoveBanner = true;
        if (express_container_banner != null) {
            express_container_banner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inner receiver registered in onCreate for the "wx_login" action only.
     */
    private class WXReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String intentAction = intent.getAction();

            if ("wx_login".equals(intentAction)){
                String code = intent.getStringExtra("code");
                // Empty or missing codes are dropped. A non-empty code is passed to C# as its
                // string argument.
                if (StringUtil.isNotEmpty(code)){
                    System.out.println("WXTest >>>>onReceive  code received");
                    UnityInteractHelper.javaCallCSharp("onGetWechatCode",""+code);
                }
            }
        }
    }

}
