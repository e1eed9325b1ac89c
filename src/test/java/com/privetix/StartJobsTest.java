/*
 * Drives the app end to end under Robolectric. Each test starts local services, resets shared
 * state and launches the app. It then sends the game's bridge calls as text lines through
 * UnityPlayer.call and runs pending work with AppStart.settle. Finally it checks what came out:
 * the messages recorded in UnityPlayer.messages, toasts, dialogs, views, stored preferences and
 * the logs LogService received. Messages to the game are matched as strings of the form
 * "FXUnityManager <method> <payload>".
 */
package com.privetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.DorneVan.LuckySnackTown.wxapi.WXEntryActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dornevan.unityplayer.R;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.privetix.ad.AdManager;
import com.privetix.report.AppReportHandler;
import com.privetix.utils.HXSDKUtils;
import com.privetix.utils.SharedPreferencesUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.unity3d.player.UnityPlayer;

import localserver.AntiConfigService;
import localserver.LocalServices;
import localserver.LogService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import start.AppStart;

/** The bridge jobs, run as the README's start runs them: the manifest's app, the game's calls. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * Controller of the launched app, used to drive lifecycle steps and to reach the activity's
     * views and resources.
     */
    private ActivityController<? extends Activity> app;

    @Before
    public void start() throws Exception {
        LocalServices.start();
        AntiConfigService.reset();
        // The message list and the two static flags persist across tests in the same run; clearing
        // them keeps counts such as sent(...) == 1 true for this test alone.
        UnityPlayer.messages.clear();
        UnityPlayerActivity.isAdInit = false;
        UnityPlayerActivity.isInitAntiDown = false;
        // Launch comes after the resets, so the start messages the lifecycle test counts come from
        // this launch.
        app = AppStart.launch();
    }

    /**
     * Sends one bridge line, the method name followed by space-separated arguments, then settles
     * with true, the opposite of the false the denied-permission test passes. It returns the
     * bridge method's result, so getters can be compared directly.
     */
    private static Object call(String line) {
        Object result = UnityPlayer.call(line);
        AppStart.settle(true);
        return result;
    }

    /**
     * Counts messages for exactly this method: the trailing space in the prefix keeps onVideo from
     * matching onVideoClose, and messages with an empty payload still end in that space.
     */
    private static long sent(String method) {
        return UnityPlayer.messages.stream().filter(m -> m.startsWith("FXUnityManager " + method + " ")).count();
    }

    @Test
    public void lifecycleMessagesGoToUnity() {
        // Each controller step must forward its own message; onAppStart comes from the launch in
        // setup.
        app.pause().stop().restart().resume();
        app.get().onBackPressed();
        for (String method : new String[]{"onAppStart", "onAppResume", "onAppPause", "onAppStop", "onAppRestart",
                "onBackPressed"}) {
            assertTrue(method, sent(method) > 0);
        }
    }

    @Test
    public void agreementStartsTheSdksAsksForThePhonePermissionAndTellsUnityOnce() {
        // The first initOtherSDK stores is_first_enter as false (its default is true), starts ads
        // and sends the anti-down and authority messages once each.
        call("initOtherSDK");
        assertFalse(SharedPreferencesUtils.getBoolean("file_user_data", "is_first_enter", true));
        assertTrue(UnityPlayerActivity.isAdInit);
        assertEquals(1, sent("initAntiDown"));
        assertEquals(1, sent("onGetAuthorityFinish"));
        // A second call must not repeat initAntiDown, so its count stays 1.
        call("initOtherSDK");
        assertEquals(1, sent("initAntiDown"));
        // Once the anti config allows it, the game's touches are recorded and reported.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_MOVE, 10}, {MotionEvent.ACTION_UP, 15}}) {
            // obtain takes downTime, eventTime, action, x, y and metaState. x runs 5, 10, 15 and y
            // is twice x, so down is (5,10), move is (10,20) and up is (15,30); the expected amx
            // of [10] equals the move's x.
            app.get().dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], step[1], step[1] * 2, 0));
        }
        // Settle so the touch reports reach LogService before the log is searched.
        AppStart.settle(true);
        assertTrue(LogService.received().stream().anyMatch(log -> "u_on_touch".equals(log.getString("event_name"))
                && "[10]".equals(log.getString("amx"))));
    }

    @Test
    public void deniedPhonePermissionStillEndsTheAuthorityStep() {
        // Plain UnityPlayer.call, so the first settle is the one with false; the expected
        // b_denied_permission log then names READ_PHONE_STATE.
        UnityPlayer.call("initOtherSDK");
        AppStart.settle(false);
        // The denial still ends the authority step with onGetAuthorityFinish.
        assertTrue(sent("onGetAuthorityFinish") > 0);
        assertTrue(LogService.received().stream().anyMatch(log -> "b_denied_permission".equals(log.getString("event_name"))
                && "android.permission.READ_PHONE_STATE".equals(log.getString("permission"))));
    }

    @Test
    public void aSecondGameScreenOverTheFirstFinishesAtOnce() {
        ActivityController<UnityPlayerActivity> second = Robolectric.buildActivity(UnityPlayerActivity.class);
        // Marking the new activity as not its task's root is what must make onCreate leave it
        // finishing.
        shadowOf(second.get()).setIsTaskRoot(false);
        assertTrue(second.create().get().isFinishing());
        second.destroy();
    }

    @Test
    public void weChatLoginWithoutWeChatToastsAndItsAnswerCodeGoesToUnity() {
        call("wxLogin");
        // The expected failure toast is shown because no WeChat app answers the login.
        assertEquals("打开微信失败，请检查微信是否安装！", ShadowToast.getTextOfLatestToast());
        WXEntryActivity answer = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        // An empty code must send nothing; only the non-empty code-1 reaches the game as
        // onGetWechatCode.
        resp.code = "";
        answer.onResp(resp);
        AppStart.settle(true);
        assertEquals(0, sent("onGetWechatCode"));
        resp.code = "code-1";
        answer.onResp(resp);
        AppStart.settle(true);
        assertTrue(UnityPlayer.messages.contains("FXUnityManager onGetWechatCode code-1"));
    }

    @Test
    public void openKefuOpensTheConversationForTheGroupOfTheSettings() {
        // Arguments are user-1, Tom, wx_tom and topic-1. The client info takes name from the first
        // and user_id from the fourth, and the scheduled group mq-group-local is not among the
        // arguments.
        call("openKefu user-1 Tom wx_tom topic-1");
        // AppStart.top() is the activity now on top, started by the bridge call.
        Intent intent = AppStart.top().getIntent();
        assertEquals(MQConversationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("mq-group-local", intent.getStringExtra(MQIntentBuilder.SCHEDULED_GROUP));
        Map<?, ?> clientInfo = (Map<?, ?>) intent.getSerializableExtra(MQIntentBuilder.CLIENT_INFO);
        assertEquals("user-1", clientInfo.get("name"));
        assertEquals("topic-1", clientInfo.get("user_id"));
    }

    @Test
    public void smallCalls() {
        call("showToast 恭喜过关");
        assertEquals("恭喜过关", ShadowToast.getTextOfLatestToast());
        // setVibrator and cancelVibrator skip the settle, so the vibrator state is read right
        // after each call, through the static mVibrator of UnityInteractHelper.
        UnityPlayer.call("setVibrator 300");
        ShadowVibrator vibrator = shadowOf(UnityInteractHelper.mVibrator);
        assertTrue(vibrator.isVibrating());
        assertEquals(300, vibrator.getMilliseconds());
        UnityPlayer.call("cancelVibrator");
        assertFalse(vibrator.isVibrating());
        // postException has no answer and only has to complete without throwing; isShowGdtDialog 1
        // shows up in a static field.
        call("postException 4 LevelError level_3_failed E-1");
        call("isShowGdtDialog 1");
        assertEquals(1, UnityInteractHelper.isShowGdtDialog);
        DisplayMetrics metrics = app.get().getResources().getDisplayMetrics();
        // Size getters return display metrics in pixels; the boxed int must equal widthPixels
        // exactly.
        assertEquals(metrics.widthPixels, call("getScreenWidth"));
        assertEquals(metrics.heightPixels, call("getScreenHeight"));
        assertEquals(false, call("hasNotchInScreen"));
        // Runs last, since finishActivity ends the launched activity.
        call("finishActivity");
        assertTrue(app.get().isFinishing());
    }

    @Test
    public void clientInfo() {
        // getClientInfo returns a JSON string; the same version and channel come back from the
        // single getters, with the version code as the int 102.
        JSONObject info = JSON.parseObject((String) call("getClientInfo"));
        assertEquals("1.0.2", info.getString("version_name"));
        assertEquals("no_sign", info.getString("channel_name"));
        assertEquals("com.DorneVan.LuckySnackTown", info.getString("box_pkg_name"));
        assertEquals("no_sign", call("getChannelName"));
        assertEquals("1.0.2", call("getVersionName"));
        assertEquals(102, call("getVersionCode"));
        assertEquals(1, call("isNetworkAvailable"));
        float density = app.get().getResources().getDisplayMetrics().density;
        // pxToDp divides by density and truncates: at density 1.0, 450 px give 450; at 1.5 they
        // give 300.
        assertEquals((int) (450 / density), call("pxToDp 450"));
    }

    @Test
    public void reportDataWithBadJsonStillCachesAnEventBeforeTheAgreement() {
        // No initOtherSDK has run, so the event goes to the report cache. The JSON stops after the
        // opening bracket and cannot be parsed, yet an event with an empty event_name is still
        // cached.
        call("reportData {\"eventName\": \"game_open\", \"param\": [");
        JSONArray cache = JSON.parseArray(SharedPreferencesUtils.getString(AppReportHandler.FILE_REPORT_DATA,
                AppReportHandler.KEY_TRACKER_CACHE, ""));
        assertTrue(cache.stream().anyMatch(event -> "".equals(JSON.parseObject((String) event).getString("event_name"))));
    }

    /**
     * Prefix match without a trailing space, so sentOf("onVideo") collects every onVideo...
     * message in the order sent.
     */
    private static List<String> sentOf(String prefix) {
        return UnityPlayer.messages.stream().filter(m -> m.startsWith("FXUnityManager " + prefix)).collect(Collectors.toList());
    }

    @Test
    public void adConfigGivesTheAnswerSlotsAndWhenItsServiceIsDownTheCachedOneStandsIn() {
        call("initOtherSDK");
        // The config served at start answers 1003 for the normal slot and 1004 for the forced one.
        assertTrue(LogService.received().stream().anyMatch(log -> "u_get_slot_id_right".equals(log.getString("event_name"))
                && "1003".equals(log.getString("sid_n")) && "1004".equals(log.getString("sid_f"))));
        SharedPreferencesHelper cache = SharedPreferencesHelper.getInstance(app.get());
        // Rewrites the cached config so the forced slot reads 4242, a value that can only come
        // from the cache.
        cache.putString("liquid_ad_config", cache.getString("liquid_ad_config").replace("\"sid_f\": 1004", "\"sid_f\": 4242"));
        // With services stopped, AdManager.init cannot fetch a config and falls to the cached one;
        // services are restarted before the getters run.
        LocalServices.stop();
        AdManager.getInstance().init();
        AppStart.settle(true);
        LocalServices.start();
        assertEquals(1003, call("getNormalSlotId"));
        assertEquals(4242, call("getForceSlotId"));
        // The cached config has no ads for that slot: the game hears of the error, with its params.
        call("showRewardVideoAd {\"is_force\":true,\"params\":[\"coin\",2]}");
        // Exactly one onVideo message, the error, carrying the call's params unchanged.
        assertEquals(Arrays.asList("FXUnityManager onVideoError {\"data\":{\"params\":[\"coin\",2]}}"), sentOf("onVideo"));
    }

    @Test
    public void rewardVideoOfTheNormalAndTheForcedSlotShowsRewardsAndCloses() {
        call("initOtherSDK");
        // Normal slot first, then forced; messages are cleared and the log size noted each round,
        // so each check sees only that round's output.
        for (String force : new String[]{"false", "true"}) {
            UnityPlayer.messages.clear();
            int from = LogService.received().size();
            call("showRewardVideoAd {\"is_force\":" + force + ",\"params\":[\"coin\",2]}");
            // Exactly three messages, in this order; only the close adds isReward true.
            assertEquals(Arrays.asList("FXUnityManager onVideoOpensuccess {\"data\":{\"params\":[\"coin\",2]}}",
                    "FXUnityManager onVideoFinish {\"data\":{\"params\":[\"coin\",2]}}",
                    "FXUnityManager onVideoClose {\"data\":{\"params\":[\"coin\",2],\"isReward\":true}}"), sentOf("onVideo"));
            // is_force true maps to slot 1004 and false to 1003, matching the slot ids checked in
            // the config test.
            String slot = force.equals("true") ? "1004" : "1003";
            // The failure message lists that round's logs.
            assertTrue(LogService.received().subList(from, LogService.received().size()).toString(), LogService.received()
                    .subList(from, LogService.received().size()).stream().anyMatch(log -> slot.equals(log.getString("slot_id"))));
        }
    }

    @Test
    public void splashScreenShowsItsAdAndClosesWithItsBroadcast() {
        call("initOtherSDK");
        List<Intent> closed = new ArrayList<>();
        // Registered before loading, so the close broadcast is caught.
        LocalBroadcastManager.getInstance(app.get()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                closed.add(intent);
            }
        }, new IntentFilter("splash_ad_close"));
        call("preloadSplashWf");
        int from = LogService.received().size();
        // The ad_show log must name slot 1001, and exactly one splash_ad_close broadcast must
        // arrive, leaving the game activity on top.
        call("loadSplashAd 1 0");
        AppStart.settle(true);
        assertTrue(LogService.received().subList(from, LogService.received().size()).stream().anyMatch(log ->
                "ad_show".equals(log.getString("event_name")) && "1001".equals(log.getString("slot_id"))));
        assertEquals(1, closed.size());
        assertTrue(AppStart.top() instanceof UnityPlayerActivity);
    }

    @Test
    public void splashWithoutAnAdClosesByItsFallbackAfterAPauseToo() {
        // Paused and resumed before any ad arrives; after two settle rounds the splash must be
        // finishing.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup().pause().resume();
        AppStart.settle(true);
        AppStart.settle(true);
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void interstitialFeedAndBannerAdsShowInTheirPlacesAndGo() {
        call("initOtherSDK");
        call("preloadWfUnionInteractionAd");
        call("showInsertAd");
        // Interstitial messages carry an empty payload, hence the trailing space; show, click and
        // close must come in that order.
        assertEquals(Arrays.asList("FXUnityManager onInsertAdShow ", "FXUnityManager onInsertAdClick ",
                "FXUnityManager onInsertAdClose "), sentOf("onInsertAd"));
        // The image ad and the banner each use their own container in the launched activity's
        // layout.
        ViewGroup img = app.get().findViewById(R.id.express_container_img);
        call("preLoadImgAd");
        call("showImgAd 200");
        assertEquals(1, sent("onAdImageShow"));
        assertTrue(img.getChildCount() > 0 && img.getVisibility() == View.VISIBLE);
        // Closing the image ad hides its container with GONE, while closing the banner removes the
        // container's children.
        call("closeImgAd");
        assertEquals(View.GONE, img.getVisibility());
        ViewGroup banner = app.get().findViewById(R.id.express_container_banner);
        call("preLoadBannerAd 600 100");
        // The test only checks that the banner container got children and is visible after this
        // call.
        call("showBannerAd 0 1700 0 0 600 100");
        assertTrue(banner.getChildCount() > 0 && banner.getVisibility() == View.VISIBLE);
        call("closeBannerAd");
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void ysdkLoginOnlyWhenTheAntiConfigAllowsItShowsTheAntiAddictionNotice() {
        // With ysdk_flag false, ysdkLogin must show no dialog; getLatestDialog is null because
        // none has appeared in this test.
        AntiConfigService.set("ysdk_flag", "false");
        call("initOtherSDK");
        call("ysdkLogin");
        assertEquals(null, ShadowDialog.getLatestDialog());
        AntiConfigService.set("ysdk_flag", "true");
        // initAntiSdk is run again after the flag change; the following ysdkLogin must show the
        // notice dialog.
        HXSDKUtils.initAntiSdk();
        AppStart.settle(true);
        call("ysdkLogin");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("健康游戏提示", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        List<Intent> logout = new ArrayList<>();
        // The logout receiver is registered before the button is pressed.
        LocalBroadcastManager.getInstance(app.get()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                logout.add(intent);
            }
        }, new IntentFilter("logout"));
        // Pressing tv_btn must close the dialog and send exactly one logout broadcast.
        dialog.findViewById(R.id.tv_btn).performClick();
        AppStart.settle(true);
        assertFalse(dialog.isShowing());
        assertEquals(1, logout.size());
    }
}
