/*
 * Stand-in for the kwad (Kuaishou) ad network (an ad service): loads its rewarded and full-screen
 * video ads for a pos id (unit id); an empty or unfilled one gets onError.
 */
package com.kwad.sdk.api;

public class KsLoadManager {
    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(KsRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(KsFullScreenVideoAd ad);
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
