package com.valdanor.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Remembers where the last touch went down on the view it listens to, for the click report; it
 * lets the touch go on to the view.
 */
public class ClickPoint implements View.OnTouchListener {

    private int x;
    private int y;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            x = (int) event.getX();
            y = (int) event.getY();
        }
        return false;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
