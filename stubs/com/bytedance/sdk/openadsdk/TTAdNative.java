/*
 * Stand-in for the bytedance openadsdk ad network (an ad service): loads its rewarded and
 * full-screen video ads for a code id (unit id); an empty or unfilled one gets onError.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdNative {
    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
    }

    public TTAdNative(Context context) {
    }

    public void loadRewardVideoAd(String codeId, RewardVideoAdListener listener) {
        TTRewardVideoAd ad = new TTRewardVideoAd(codeId);
        ad.load(() -> listener.onRewardVideoAdLoad(ad), listener::onError);
    }

    public void loadFullScreenVideoAd(String codeId, FullScreenVideoAdListener listener) {
        TTFullScreenVideoAd ad = new TTFullScreenVideoAd(codeId);
        ad.load(() -> listener.onFullScreenVideoAdLoad(ad), listener::onError);
    }
}
