/*
 * Stand-in for the bytedance openadsdk ad network (an ad service): loads its rewarded and
 * full-screen video ads, splash ads and express ads (banner, feed, interstitial, draw) for a code id
 * (unit id); an empty or unfilled one gets onError.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class TTAdNative {
    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    private final Context context;

    public TTAdNative(Context context) {
        this.context = context;
    }

    /** The answer comes at once, well inside any time limit, so onTimeout is not called. */
    public void loadSplashAd(String codeId, SplashAdListener listener, int timeout) {
        TTSplashAd ad = new TTSplashAd(context, codeId);
        ad.load(() -> listener.onSplashAdLoad(ad), listener::onError);
    }

    /** Loads one express ad of a kind: "banner", "feed", "interaction" or "draw". */
    public void loadNativeExpressAd(String kind, String codeId, NativeExpressAdListener listener) {
        TTNativeExpressAd ad = new TTNativeExpressAd(context, codeId);
        ad.load(() -> listener.onNativeExpressAdLoad(Collections.singletonList(ad)), listener::onError);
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
