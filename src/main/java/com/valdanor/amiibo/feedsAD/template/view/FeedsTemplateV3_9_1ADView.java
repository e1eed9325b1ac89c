/*
 * Overlay template: the title, in white on a translucent black strip, sits across the bottom of a
 * 200 dp picture inside a FrameLayout.
 */
package com.valdanor.amiibo.feedsAD.template.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valdanor.amiibo.AdvertData;

/**
 * 模版 3.9.1: the title over the bottom of a full-width picture.
 */
public class FeedsTemplateV3_9_1ADView extends FeedsTemplateADView {

    public FeedsTemplateV3_9_1ADView(Context context) {
        super(context);
    }

    @Override
    protected View buildContent(AdvertData data) {
        FrameLayout frame = new FrameLayout(getContext());
        frame.addView(picture(200));
        TextView title = text(data.getTitle(), 16, Color.WHITE);
        // An alpha of 0x99 (153 of 255, about 60% opaque) darkens the picture behind the white
        // title.
        title.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        // A FrameLayout draws later children on top, so adding the title after the picture puts it
        // over the picture, and BOTTOM gravity pins it to the lower edge.
        frame.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return frame;
    }
}
