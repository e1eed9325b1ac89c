package com.lannevel.adx.sdk;

import android.app.Activity;

/**
 * The ADX service's own reward video.
 */
public interface LiquidRewardVideoAd {
    String getId();

    void setInteractionListener(InteractionListener listener);

    /**
     * @param waterfallValid the ad was taken from a waterfall cache that was still valid
     */
    void showRewardVideoAd(Activity activity, boolean waterfallValid);

    interface InteractionListener {
        void onAdShow();

        /** @param event where the click came from (0 the ad's image) */
        void onAdClick(int event);

        void onVideoComplete();

        void onRewardVerify();

        void onAdClose();
    }
}
