/*
 * Stand-in for the baidu ad network (an ad service): loads express feed ads for an ad place id
 * (unit id), or reports onNoAd.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class BaiduNativeManager {
    public interface ExpressAdListener {
        void onNativeLoad(List<ExpressResponse> ads);

        void onNoAd(int code, String message);
    }

    private final Context context;
    private final String adPlaceId;

    public BaiduNativeManager(Context context, String adPlaceId) {
        this.context = context;
        this.adPlaceId = adPlaceId;
    }

    public void loadExpressAd(ExpressAdListener listener) {
        ExpressResponse ad = new ExpressResponse(context, adPlaceId);
        ad.load(() -> listener.onNativeLoad(Collections.singletonList(ad)), listener::onNoAd);
    }
}
