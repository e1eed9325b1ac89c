/*
 * Base of the feed ad template views. bind supplies the ad holder and the listener; render then
 * builds the subclass's layout from the held ad and reports success or failure to the listener.
 * Exposure is reported to the listener and the engine the first time the view is attached while an
 * ad is present. A tap reports a click with coordinates read from the ClickPoint that receives the
 * view's touches. When the engine starts the ad's deep link, the tap is also reported as leaving
 * the app.
 */
package com.valdanor.amiibo.feedsAD.template.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valdanor.advert.AdvertManager;
import com.valdanor.amiibo.AdvertData;
import com.valdanor.amiibo.feedsAD.template.FeedsTemplateADListener;
import com.valdanor.engine.AdvertEngine;
import com.valdanor.util.ClickPoint;

/**
 * 信息流模版广告View: renders one ad in the arrangement its template gives, reports exposure
 * when it is first attached and clicks when tapped.
 */
public abstract class FeedsBaseADView extends FrameLayout {

    private AdvertManager advertManager;
    private FeedsTemplateADListener listener;
    /**
     * Set when exposure is reported and never cleared, so one view reports at most one impression,
     * even if it is later bound again.
     */
    private boolean exposed;
    private final ClickPoint clickPoint = new ClickPoint();

    public FeedsBaseADView(Context context) {
        super(context);
    }

    /**
     * render, attachment and taps all call the listener directly, so bind must run before them.
     */
    public void bind(AdvertManager advertManager, FeedsTemplateADListener listener) {
        this.advertManager = advertManager;
        this.listener = listener;
    }

    /**
     * 渲染广告
     */
    public void render() {
        AdvertData data = advertManager == null ? null : advertManager.getAdvertData();
        // Having no holder and having no ad yet both count as a render failure; nothing is added
        // to the view.
        if (data == null) {
            listener.onRenderFail(this);
            return;
        }
        // Clearing first lets render run again without stacking a second layout on the first.
        removeAllViews();
        setBackgroundColor(Color.WHITE);
        addView(buildContent(data));
        setOnClickListener(v -> onAdClicked());
        setOnTouchListener(clickPoint);
        listener.onRenderSuccess(this);
    }

    /** The template's arrangement of the ad's picture, title and description. */
    protected abstract View buildContent(AdvertData data);

    /** The ad's picture: a plain colour block of the given height in dp. */
    protected View picture(int heightDp) {
        View picture = new View(getContext());
        picture.setBackgroundColor(Color.rgb(0x3F, 0x7F, 0xD8));
        // Converts dp to pixels with the screen density. For example, 120 dp at density 2.0 gives
        // a minimum height of 240 px.
        picture.setMinimumHeight((int) (heightDp * getResources().getDisplayMetrics().density));
        return picture;
    }

    protected TextView text(String value, int sizeSp, int color) {
        TextView textView = new TextView(getContext());
        textView.setText(value);
        textView.setTextSize(sizeSp);
        textView.setTextColor(color);
        return textView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Exposure waits for attachment, not for rendering, so a view that is built but never
        // placed in a window reports no impression.
        if (!exposed && advertManager != null && advertManager.getAdvertData() != null) {
            exposed = true;
            listener.onADExposure(this);
            AdvertEngine.getInstance().trackImpression(advertManager);
        }
    }

    private void onAdClicked() {
        listener.onADClicked(this);
        AdvertEngine.getInstance().trackClick(advertManager, clickPoint.getX(), clickPoint.getY());
        // Leaving the app is reported only when the engine says the deep link started; the click
        // itself is reported either way.
        if (AdvertEngine.getInstance().startDeepLink(advertManager, null)) {
            listener.onADLeftApplication(this);
        }
    }
}
