package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.fullscreen.AdInfo;

import java.util.List;

/**
 * A loaded draw (vertical feed) video from one of the networks or the ADX service.
 */
public interface UnionDrawVideoAd {
    View getView();

    String getCpm();

    String getCacheTime();

    String getWfSort();

    String source();

    AdInfo getAdInfo();

    interface UnionDrawVideoAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionDrawVideoAd> ads);
    }
}
