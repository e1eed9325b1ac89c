package com.lannevel.adx.sdk;

import android.view.View;

/**
 * The ADX service's own splash ad: a view with the ad's image, a countdown and a skip button.
 */
public interface LiquidSplashAd {
    View getView();

    int getType();

    String getUuid();

    String getExtraInfo();

    void setInteractionListener(InteractionListener listener);

    void setDownloadListener(LiquidAdDownloadListener listener);

    interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);

        /** Skipped, or the countdown ran out. */
        void onAdSkip();
    }
}
