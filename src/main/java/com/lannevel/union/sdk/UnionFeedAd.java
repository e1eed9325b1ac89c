/*
 * A feed ad once loaded, with the same view, render and price accessors as a banner; its dislike
 * callback adds onRefuse, which the banner's lacks, and load results arrive as a list.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.fullscreen.AdInfo;

import java.util.List;

/**
 * A loaded feed (image) ad from one of the networks or the ADX service.
 */
public interface UnionFeedAd {
    View getView();

    void render();

    void setDislikeCallback(DislikeCallback callback);

    String getCpm();

    String getCacheTime();

    String getWfSort();

    String source();

    AdInfo getAdInfo();

    interface UnionFeedAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionFeedAd> ads);
    }

    interface DislikeCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        void onRefuse();
    }
}
