package com.lannevel.adx.sdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown on the main looper: onTick every interval with the time left, then onFinish. A
 * length of zero or less finishes at once; cancel stops it for good, so no tick or finish follows.
 */
public abstract class CountDownTimerUtils {
    private final long millisInFuture;
    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stopTime;
    private boolean cancelled;

    public CountDownTimerUtils(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final synchronized void cancel() {
        cancelled = true;
        handler.removeCallbacksAndMessages(null);
    }

    public final synchronized CountDownTimerUtils start() {
        cancelled = false;
        stopTime = SystemClock.elapsedRealtime() + millisInFuture;
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (CountDownTimerUtils.this) {
                    if (cancelled) {
                        return;
                    }
                    long left = stopTime - SystemClock.elapsedRealtime();
                    if (left <= 0) {
                        onFinish();
                        return;
                    }
                    onTick(left);
                    handler.postDelayed(this, Math.min(left, countDownInterval));
                }
            }
        });
        return this;
    }
}
