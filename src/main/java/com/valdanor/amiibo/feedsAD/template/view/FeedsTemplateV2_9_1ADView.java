/*
 * Horizontal template: a 72 dp picture sits beside a column holding the title at 15 sp and the
 * description at 12 sp, built entirely from the base class's picture and text helpers.
 */
package com.valdanor.amiibo.feedsAD.template.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.valdanor.amiibo.AdvertData;

/**
 * 模版 2.9.1: small picture on the left, title and description on the right.
 */
public class FeedsTemplateV2_9_1ADView extends FeedsTemplateADView {

    public FeedsTemplateV2_9_1ADView(Context context) {
        super(context);
    }

    @Override
    protected View buildContent(AdvertData data) {
        LinearLayout texts = new LinearLayout(getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(text(data.getTitle(), 15, Color.BLACK));
        texts.addView(text(data.getDescription(), 12, Color.DKGRAY));
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Zero width with weights 1 and 2 splits the row's width by weight. On a 300 px row, the
        // picture gets 100 px and the texts get 200 px.
        row.addView(picture(72), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
        return row;
    }
}
