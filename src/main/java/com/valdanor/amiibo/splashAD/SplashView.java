/*
 * Splash ad that shows itself by adding itself full-size to a given container. show lays out the
 * title and skip button, reports present and exposure, then starts shake detection and a countdown
 * from the ad's duration. The view is dismissed by the skip button, by the count reaching zero, or
 * by a tap or shake whose deep link the engine starts. Each path goes through dismiss, which stops
 * the countdown and shake detection, detaches the view and reports the close type once. The
 * listener may be null, and every call to it is checked.
 */
package com.valdanor.amiibo.splashAD;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valdanor.amiibo.AdvertData;
import com.valdanor.amiibo.CloseType;
import com.valdanor.engine.AdvertEngine;
import com.valdanor.util.ClickPoint;

/**
 * 开屏广告View: the ad's picture area (a plain colour), its title and a skip button that counts
 * the ad's seconds down. A click or a shake opens the ad; the view leaves its container when
 * it is dismissed.
 */
public class SplashView extends FrameLayout {

    /** Change of acceleration per second that counts as a shake. */
    private static final double SHAKE_THRESHOLD = 50;

    private final SplashADListener listener;
    private final SplashAdvertManager advertManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ShakeActionManager shakeActionManager;
    private Button skipButton;
    private int remaining;
    private boolean dismissed;
    private final ClickPoint clickPoint = new ClickPoint();

    public SplashView(Context context, SplashADListener listener, SplashAdvertManager advertManager) {
        super(context);
        this.listener = listener;
        this.advertManager = advertManager;
        // A shake calls the same onAdClicked as a tap, so it reports a click with the ClickPoint's
        // current coordinates even though no tap came.
        shakeActionManager = new ShakeActionManager(context, this::onAdClicked, SHAKE_THRESHOLD);
    }

    public void show(ViewGroup container) {
        AdvertData data = advertManager.getAdvertData();
        // Without an ad the view is never added to the container, so onRenderFailed is the only
        // callback heard.
        if (data == null) {
            if (listener != null) {
                listener.onRenderFailed();
            }
            return;
        }
        setBackgroundColor(Color.rgb(0xE8, 0x5D, 0x3F));
        TextView title = new TextView(getContext());
        title.setText(data.getTitle());
        title.setTextColor(Color.WHITE);
        title.setTextSize(22);
        title.setGravity(Gravity.CENTER);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        skipButton = new Button(getContext());
        skipButton.setTextColor(Color.WHITE);
        skipButton.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        skipButton.setOnClickListener(v -> dismiss(CloseType.SKIP));
        addView(skipButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setOnClickListener(v -> onAdClicked());
        setOnTouchListener(clickPoint);

        // The view is added before the callbacks, so it is already in place when present and
        // exposure are reported.
        container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onADPresent();
            listener.onADExposure();
        }
        AdvertEngine.getInstance().trackImpression(advertManager);
        // Shake detection starts only once the ad is on screen; dismiss is where it stops.
        shakeActionManager.register();
        // A duration of 5 shows "跳过 5" down to "跳过 1" a second apart, then dismisses with
        // TIME_OVER five seconds after showing.
        remaining = data.getDuration();
        tick();
    }

    private void tick() {
        if (dismissed) {
            return;
        }
        if (remaining <= 0) {
            dismiss(CloseType.TIME_OVER);
            return;
        }
        skipButton.setText("跳过 " + remaining);
        remaining--;
        handler.postDelayed(this::tick, 1000);
    }

    private void onAdClicked() {
        // A tap or shake after dismissal is ignored, so a late shake reports no second click.
        if (dismissed) {
            return;
        }
        if (listener != null) {
            listener.onADClicked();
        }
        AdvertEngine.getInstance().trackClick(advertManager, clickPoint.getX(), clickPoint.getY());
        // If no deep link starts, the splash stays up and keeps counting down after the click.
        if (AdvertEngine.getInstance().startDeepLink(advertManager, null)) {
            dismiss(CloseType.CLICK_AD);
        }
    }

    private void dismiss(CloseType closeType) {
        // Skip, timeout and a started deep link can race; only the first of them reports a close
        // type.
        if (dismissed) {
            return;
        }
        dismissed = true;
        // The pending tick and shake detection are stopped before detaching, so neither acts on a
        // removed view.
        handler.removeCallbacksAndMessages(null);
        shakeActionManager.unregister();
        ViewGroup parent = (ViewGroup) getParent();
        // The parent is null if the view was already taken off its container; the removal is
        // skipped then, but the close is still reported.
        if (parent != null) {
            parent.removeView(this);
        }
        if (listener != null) {
            listener.onADDismissed(closeType);
        }
    }
}
