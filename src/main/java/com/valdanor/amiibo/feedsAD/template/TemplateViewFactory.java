/*
 * Chooses the concrete template feed ad view class from the template id held in an ad's data.
 */
package com.valdanor.amiibo.feedsAD.template;

import android.content.Context;

import com.valdanor.advert.AdvertManager;
import com.valdanor.amiibo.feedsAD.template.view.FeedsTemplateADView;
import com.valdanor.amiibo.feedsAD.template.view.FeedsTemplateV2_9_1ADView;
import com.valdanor.amiibo.feedsAD.template.view.FeedsTemplateV2_9_2ADView;
import com.valdanor.amiibo.feedsAD.template.view.FeedsTemplateV3_9_1ADView;

public class TemplateViewFactory {

    /**
     * 生成模版广告
     */
    public static FeedsTemplateADView createTemplateView(Context context, AdvertManager advertManager) {
        // A String switch compares with equals, so ids must match exactly. A null id throws
        // NullPointerException here, and any other id, such as "2.9.3", falls through to the base
        // FeedsTemplateADView.
        switch (advertManager. getAdvertData().getTemplateId()) {
            case "2.9.1":
                return new FeedsTemplateV2_9_1ADView(context);
            case "2.9.2":
                return new FeedsTemplateV2_9_2ADView(context);
            case "3.9.1":
                return new FeedsTemplateV3_9_1ADView(context);
            default:
                return new FeedsTemplateADView(context);
        }
    }

}
