/*
 * Default template: a vertical column with a 120 dp picture on top, then the title at 16 sp in
 * black and the description at 13 sp in dark grey. The three versioned templates extend this class
 * and override only buildContent.
 */
package com.valdanor.amiibo.feedsAD.template.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.valdanor.amiibo.AdvertData;

/**
 * 通用模版: picture above title and description.
 */
public class FeedsTemplateADView extends FeedsBaseADView {

    public FeedsTemplateADView(Context context) {
        super(context);
    }

    @Override
    protected View buildContent(AdvertData data) {
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(picture(120));
        column.addView(text(data.getTitle(), 16, Color.BLACK));
        column.addView(text(data.getDescription(), 13, Color.DKGRAY));
        return column;
    }
}
