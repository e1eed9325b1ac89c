/*
 * Vertical template that moves the title above a 180 dp picture and keeps the description below at
 * 13 sp; only buildContent differs from its parent.
 */
package com.valdanor.amiibo.feedsAD.template.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.valdanor.amiibo.AdvertData;

/**
 * 模版 2.9.2: title above a large picture, description below.
 */
public class FeedsTemplateV2_9_2ADView extends FeedsTemplateADView {

    public FeedsTemplateV2_9_2ADView(Context context) {
        super(context);
    }

    @Override
    protected View buildContent(AdvertData data) {
        LinearLayout column = new LinearLayout(getContext());
        // In a vertical layout, children stack in the order they are added: title, picture,
        // description.
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(text(data.getTitle(), 16, Color.BLACK));
        column.addView(picture(180));
        column.addView(text(data.getDescription(), 13, Color.DKGRAY));
        return column;
    }
}
