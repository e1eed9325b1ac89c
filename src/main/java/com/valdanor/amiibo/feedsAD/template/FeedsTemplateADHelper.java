/*
 * Forwards template feed ad requests to the AdvertEngine singleton, always with a fetch delay of
 * zero.
 */
package com.valdanor.amiibo.feedsAD.template;

import android.content.Context;

import com.valdanor.amiibo.AdvertParam;
import com.valdanor.engine.AdvertEngine;

public class FeedsTemplateADHelper {

    public static void fetchFeedsAd(Context context, AdvertParam advertParam, FeedsTemplateADListener feedsTemplateADListener, boolean useCache) {
        AdvertEngine.getInstance().fetchTemplateFeedsAd(context, advertParam, feedsTemplateADListener, 0, useCache);
    }
}
