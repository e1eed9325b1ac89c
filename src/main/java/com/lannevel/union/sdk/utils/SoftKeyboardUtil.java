/*
 * Keeps the soft keyboard closed on the current activity by running one check on the main thread
 * every 500 ms. Each check hides the keyboard when the focused view has the input method active,
 * then reposts itself. Because one shared instance owns the handler and the runnable, start and
 * stop act on the same loop wherever they are called.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * While a video ad shows, keeps the soft keyboard of the app's activity closed, so it cannot cover
 * the ad: checked every half second from start until stop.
 */
public class SoftKeyboardUtil {
    private static final SoftKeyboardUtil INSTANCE = new SoftKeyboardUtil();
    private static final long INTERVAL = 500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
            View focus = activity == null ? null : activity.getCurrentFocus();
            if (focus != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && imm.isActive(focus)) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }
            // Reposts even when there is no activity or focus, so the loop ends only through
            // stopCheckKeyboardStatus.
            handler.postDelayed(this, INTERVAL);
        }
    };

    public static SoftKeyboardUtil getInstance() {
        return INSTANCE;
    }

    public void startCheckKeyboardStatus() {
        // Removing first keeps repeated starts from running two loops at once.
        handler.removeCallbacks(check);
        handler.post(check);
    }

    public void stopCheckKeyboardStatus() {
        handler.removeCallbacks(check);
    }
}
