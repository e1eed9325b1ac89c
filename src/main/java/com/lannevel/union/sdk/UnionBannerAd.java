/*
 * A banner as the app handles it once loaded: the view to place, a render step, dislike events,
 * and the price, cache time, waterfall position and network it came with; load results arrive as a
 * list.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.fullscreen.AdInfo;

import java.util.List;

/**
 * A loaded banner from one of the networks.
 */
public interface UnionBannerAd {
    View getView();

    void render();

    void setDislikeCallback(DislikeCallback callback);

    String getCpm();

    String getCacheTime();

    String getWfSort();

    String source();

    AdInfo getAdInfo();

    interface UnionBannerAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionBannerAd> ads);
    }

    interface DislikeCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
