/*
 * Shows a splash screen, asks AdManager for a splash ad after 500 ms, and finishes when the ad
 * ends, is skipped, times out or fails, or when a 5 s fallback fires with no ad shown. The
 * fallback message goes through a WeakHandler into handleMsg. isLoadAdFinish, set when an ad
 * shows, keeps the fallback from closing the screen over the ad. Every close broadcasts
 * "splash_ad_close" locally, and resume and pause report page entry and leave events with the time
 * spent.
 */
package com.privetix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dornevan.unityplayer.R;
import com.gyf.immersionbar.ImmersionBar;
import com.privetix.ad.AdManager;
import com.privetix.ad.WeakHandler;
import com.privetix.report.AppReportHandler;
import com.privetix.utils.LogOut;
import com.privetix.utils.SharedPreferencesUtils;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.HashMap;

public class SplashActivity extends Activity implements WeakHandler.IHandler {

    /**
     * WeakHandler passes its messages to handleMsg on this activity, which is why the class
     * implements IHandler.
     */
    private WeakHandler mAdHandler = new WeakHandler(this);

    private static final int MSG_GO_MAIN = 1;
    /**
     * False until onAdShow; read by handleMsg and onResume.
     */
    private boolean isLoadAdFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((R.layout.activity_splash));
        initImmersionBar();
        // "bottom" is a margin in pixels taken off the bottom of the ad container, default 0. An
        // isHotStart of 2 picks the hot-start ad id; any other value, including the default 1,
        // picks the normal id.
        int bottom = getIntent().getIntExtra("bottom", 0);
        int isHotStart = getIntent().getIntExtra("isHotStart", 1);
        System.out.println("bottom >>"+bottom+":::isHotStart:"+isHotStart);
        RelativeLayout splash_view = findViewById(R.id.splash_view);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, bottom);
        splash_view.setLayoutParams(layoutParams);
        // Fallback: the splash closes after 5 s unless an ad shows first; a pause stops it and the
        // next resume starts it again.
        mAdHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, 5000);
        //延迟500毫秒后加载开屏广告
        Handler handler = new Handler();
        // Posted on a separate plain Handler, so pausing, which clears only mAdHandler, does not
        // cancel this ad request.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If ads are not initialised, no ad is requested and the 5 s fallback closes the
                // screen.
                if (!UnityPlayerActivity.isAdInit){
                    return;
                }
                AdManager.loadSplashAd(isHotStart==2?AdManager.getHotAdIdSplash():AdManager.getAdIdSplash(), splash_view, new AdManager.OnSplashAdListener() {
                    @Override
                    public void onAdFinish() {
                        finish();
                    }

                    @Override
                    public void onAdShow() {
                       // Clears the pending fallback so the splash stays up while the ad is
                       // visible.
                       mAdHandler.removeCallbacksAndMessages(null);
                        isLoadAdFinish = true;
                        AppReportHandler.onEvent("b_ad_splash", null);
                    }

                    @Override
                    public void onAdSkip() {
                        AppReportHandler.onEvent("b_ad_splash_skip", null);
                        finish();
                    }

                    @Override
                    public void onAdTimeOver() {
                        finish();
                    }

                    @Override
                    public void onError() {
                       //统计开屏广告失败的次数
                        AppReportHandler.onEvent("b_ad_splash_error",null);
                        //开屏失败需要要finish 的
                        finish();

                    }
                });
            }
        }, 500);

    }

    @Override
    public void handleMsg(Message msg) {
        // isLoadAdFinish is set once an ad shows; from then on the ad callbacks finish the splash.
        if (msg.what == MSG_GO_MAIN && !isLoadAdFinish) {
            //无开屏广告时，直接进入主界面
            LogOut.debug("SplashActivity", "jump to plugin main activity");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending messages so the fallback cannot fire after destruction. The broadcast
        // then tells listeners the splash has closed, whichever path finished it.
        mAdHandler.removeCallbacksAndMessages(null);
        Intent intent = new Intent("splash_ad_close");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void initImmersionBar() {

        ImmersionBar.with(this)
                .init();
    }
    public String pageId = "SplashActivity";
    /**
     * Set in enterPage; leavePage reports the time since it in ms, so a pause 1200 ms after resume
     * sends duration "1200".
     */
    protected long startTime = 0;

    @Override
    protected void onResume() {
        super.onResume();
        enterPage();
        // The hasMessages check keeps the first resume from queueing a second fallback next to the
        // one from onCreate. After a pause has cleared it, resume queues a fresh full 5 s.
        if (!isLoadAdFinish && !mAdHandler.hasMessages(MSG_GO_MAIN)) {
            mAdHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, 5000);
        }
        boolean isFirstEnter = SharedPreferencesUtils.getBoolean("file_user_data",
                "is_first_enter", true);
        // The page-timing SDK is called only on non-first launches; onPause applies the same
        // check.
        if (!isFirstEnter){
            TalkingDataSDK.onPageBegin(this,pageId);
        }
    }

    private void enterPage() {
        startTime = System.currentTimeMillis();
        HashMap<String, String> map = new HashMap<>();
        map.put("act_page", pageId);
        AppReportHandler.onEvent("b_entry_page", map);
    }

    @Override
    protected void onPause() {
        super.onPause();
        leavePage();
        boolean isFirstEnter = SharedPreferencesUtils.getBoolean("file_user_data",
                "is_first_enter", true);
        if (!isFirstEnter){
            TalkingDataSDK.onPageEnd(this,pageId);
        }
        // Pausing cancels the 5 s fallback; onResume starts it again unless an ad has shown.
        mAdHandler.removeCallbacksAndMessages(null);
    }

    private void leavePage() {
        HashMap<String, String> map = new HashMap<>();
        long duration = System.currentTimeMillis() - startTime;
        map.put("duration", String.valueOf(duration));
        AppReportHandler.onEvent("b_leave_page", map);
        // The copy to the core event handler is sent only when ads are initialised.
        if (UnityPlayerActivity.isAdInit) {
            ReportHandler.onCoreEvent("b_leave_page", map);
        }
    }

}
