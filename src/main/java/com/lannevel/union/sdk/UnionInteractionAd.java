/*
 * An interstitial once loaded, with its price, cache time, waterfall position and source; loads
 * report a list, and AdCacheUtil takes the highest-priced one out of the slot's waterfall and
 * bidding caches.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.fullscreen.AdInfo;

import java.util.List;

/**
 * A loaded interstitial from one of the networks.
 */
public interface UnionInteractionAd {
    /** Shows the interstitial over the current activity. */
    void render();

    void setInteractionListener(InteractionListener listener);

    String getCpm();

    String getCacheTime();

    String getWfSort();

    String source();

    AdInfo getAdInfo();

    interface UnionInteractionAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionInteractionAd> ads);
    }

    interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);

        void onAdClose();

        /**
         * A failed render is reported here with the view, a message and a code.
         */
        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
