/*
 * Fetches the ad to play from the engine by the key in its intent, builds a full-screen layout in
 * code and runs a countdown on the main thread, one tick per second, starting from the ad's
 * duration. When the count reaches zero, the video counts as complete and the listener hears
 * play-complete and then reward-verify. Closing, by the button or by back, stops the countdown; if
 * the count had not finished, skip is reported first. A tap on the text area reports a click to
 * the listener and the engine, with coordinates from the ClickPoint.
 */
package com.valdanor.amiibo.rewardvideo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valdanor.amiibo.AdvertData;
import com.valdanor.amiibo.CloseType;
import com.valdanor.engine.AdvertEngine;
import com.valdanor.util.ClickPoint;

/**
 * 激励视频播放页: plays the reward video for the ad's length (the picture is a plain colour),
 * then grants the reward. Closing before the end skips the video and grants nothing.
 */
public class RewardVideoActivity extends Activity {

    public static final String EXTRA_KEY = "valdanor_reward_key";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardVideoADManager advertManager;
    private RewardVideoADListener listener;
    private TextView countdown;
    private int remaining;
    private boolean completed;
    private boolean closed;
    private final ClickPoint clickPoint = new ClickPoint();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key comes from the intent extra. A null holder, or a holder without an ad, ends the
        // activity at once with no callbacks, leaving listener unset.
        advertManager = AdvertEngine.getInstance().takePlaying(getIntent().getStringExtra(EXTRA_KEY));
        AdvertData data = advertManager == null ? null : advertManager.getAdvertData();
        if (data == null) {
            finish();
            return;
        }
        listener = advertManager.getListener();
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.rgb(0x2E, 0x8B, 0x57));
        TextView title = new TextView(this);
        title.setText(data.getTitle() + "\n" + data.getDescription());
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER);
        title.setOnTouchListener(clickPoint);
        // Clicks do not affect the countdown or completion; they are only reported.
        title.setOnClickListener(v -> {
            listener.onADClick();
            AdvertEngine.getInstance().trackClick(advertManager, clickPoint.getX(), clickPoint.getY());
        });
        root.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        countdown = new TextView(this);
        countdown.setTextColor(Color.WHITE);
        root.addView(countdown, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        Button close = new Button(this);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        close.setOnClickListener(v -> close());
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);

        listener.onADShow();
        AdvertEngine.getInstance().trackImpression(advertManager);
        // With a duration of 3, the countdown shows 3s, 2s and 1s a second apart, then completes
        // on the fourth tick, three seconds after showing. A duration of 0 completes at once.
        remaining = data.getDuration();
        tick();
    }

    private void tick() {
        if (remaining <= 0) {
            completed = true;
            countdown.setText("奖励已获得");
            listener.onVideoPlayComplete();
            listener.onRewardVerify();
            return;
        }
        countdown.setText(remaining + "s");
        remaining--;
        handler.postDelayed(this::tick, 1000);
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        // Stops a second report when the button and back both fire before finish takes effect.
        if (closed) {
            return;
        }
        closed = true;
        // Dropping the pending tick means a close just before zero cannot later mark the video
        // complete and grant the reward.
        handler.removeCallbacksAndMessages(null);
        if (!completed) {
            listener.onSkippedVideo();
        }
        // A finished countdown closes as CLOSE and an unfinished one as SKIP, so skip callbacks
        // and SKIP always go together.
        listener.onADDismissed(completed ? CloseType.CLOSE : CloseType.SKIP);
        finish();
    }
}
