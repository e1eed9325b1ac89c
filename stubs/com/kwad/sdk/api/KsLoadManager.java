/*
 * Stand-in for the kwad (Kuaishou) ad network (an ad service): loads its rewarded and full-screen
 * video ads, splash, feed and draw ads and interstitials for a pos id (unit id); an empty or
 * unfilled one gets onError.
 */
package com.kwad.sdk.api;

import java.util.Collections;
import java.util.List;

public class KsLoadManager {
    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(KsRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(KsFullScreenVideoAd ad);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String message);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public interface InterstitialAdListener {
        void onError(int code, String message);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    public void loadSplashScreenAd(String posId, SplashScreenAdListener listener) {
        KsSplashScreenAd ad = new KsSplashScreenAd(posId);
        ad.load(() -> listener.onSplashScreenAdLoad(ad), listener::onError);
    }

    public void loadConfigFeedAd(String posId, FeedAdListener listener) {
        KsFeedAd ad = new KsFeedAd(posId);
        ad.load(() -> listener.onFeedAdLoad(Collections.singletonList(ad)), listener::onError);
    }

    /** Draw ads come as feed ads of a draw unit. */
    public void loadDrawAd(String posId, FeedAdListener listener) {
        loadConfigFeedAd(posId, listener);
    }

    public void loadInterstitialAd(String posId, InterstitialAdListener listener) {
        KsInterstitialAd ad = new KsInterstitialAd(posId);
        ad.load(() -> listener.onInterstitialAdLoad(Collections.singletonList(ad)), listener::onError);
    }

    public void loadRewardVideoAd(String posId, RewardVideoAdListener listener) {
        KsRewardVideoAd ad = new KsRewardVideoAd(posId);
        ad.load(() -> listener.onRewardVideoAdLoad(ad), listener::onError);
    }

    public void loadFullScreenVideoAd(String posId, FullScreenVideoAdListener listener) {
        KsFullScreenVideoAd ad = new KsFullScreenVideoAd(posId);
        ad.load(() -> listener.onFullScreenVideoAdLoad(ad), listener::onError);
    }
}
