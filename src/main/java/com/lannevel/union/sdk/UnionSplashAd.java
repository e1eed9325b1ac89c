package com.lannevel.union.sdk;

import android.view.View;
import android.view.ViewGroup;

import com.lannevel.union.sdk.fullscreen.AdInfo;

/**
 * A loaded splash ad from one of the networks or the ADX service.
 */
public interface UnionSplashAd {
    /** Puts the ad into the container; false when there is nothing to show. */
    boolean render(ViewGroup container);

    void setInteractionListener(InteractionListener listener);

    String getCpm();

    String getCacheTime();

    String getWfSort();

    String source();

    AdInfo getAdInfo();

    interface UnionSplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onLoad(UnionSplashAd ad);

        void onZoomOut();

        boolean isSupportZoomOut();
    }

    interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);

        void onAdSkip();

        void onAdTimeOver();
    }
}
