/*
 * Loads sigmob reward videos and interstitials through one pattern: build a request for the slot's
 * unit, create the ad on it, attach a listener, then load. On success the ad and its request are
 * wrapped in a union ad priced by the SDK's eCPM and passed to LoadSupport.loaded. Failures go to
 * LoadSupport.failed with the next request and the caller's onError. Playback callbacks are
 * forwarded to an events object that holds the loaded ad's info.
 */
package com.lannevel.union.sdk.tgsdk;

import android.app.Activity;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.fullscreen.FullScreenVideoAdImpl;
import com.lannevel.union.sdk.fullscreen.UnionRewardVideoAdImpl;
import com.lannevel.union.sdk.waterfall.AdRequestBase;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;

/**
 * The sigmob network ("smb"): reward videos and interstitial videos.
 */
public class SigmobAdHelper {
    private static final String SOURCE = "smb";

    public static void load(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                            final AdRequestBase next, final String traceId, final boolean preload) {
        final LoadSupport.RewardEvents events = new LoadSupport.RewardEvents();
        // The request is kept and handed to the union ad together with the ad, so the two stay
        // paired.
        final WindRewardAdRequest request = new WindRewardAdRequest(slot.getUnitId());
        final WindRewardedVideoAd ad = new WindRewardedVideoAd(request);
        // The listener is attached before loadAd, so no load result is missed.
        ad.setWindRewardedVideoAdListener(new WindRewardedVideoAd.WindRewardedVideoAdListener() {
            @Override
            public void onRewardAdLoadSuccess(String placementId) {
                // The info is stored in events before the ad is built, so later show callbacks
                // report against it.
                events.info = LoadSupport.newInfo(slot, SOURCE, traceId, ad.getECPM());
                UnionRewardVideoAdImpl union = new UnionRewardVideoAdImpl(ad, request, SOURCE);
                union.setAdInfo(events.info);
                events.ad = union;
                LoadSupport.loaded(union, events.info, preload, listener, next);
            }

            @Override
            public void onRewardAdLoadError(final int code, final String message, String placementId) {
                LoadSupport.failed(slot, SOURCE, code, message, next, () -> listener.onError(code, message));
            }

            @Override
            public void onRewardAdPlayStart(String placementId) {
                events.shown();
            }

            @Override
            public void onRewardAdClicked(String placementId) {
                events.clicked();
            }

            @Override
            public void onRewardAdPlayEnd(String placementId) {
                events.completed();
            }

            @Override
            public void onRewardAdRewarded(boolean verified, String placementId) {
                // The SDK's verified flag is passed through, so an unverified reward is reported
                // as such.
                events.rewarded(verified, 0, "");
            }

            @Override
            public void onRewardAdClosed(String placementId) {
                events.closed();
            }

            @Override
            public void onRewardAdPlayError(int code, String message, String placementId) {
                // A play error is reported as an event error; it does not go through the load
                // failure path.
                events.error();
            }
        });
        ad.loadAd();
    }

    public static void showRewardVideoAd(WindRewardedVideoAd ad, WindRewardAdRequest request, Activity activity) {
        // A null ad is ignored, so showing an unloaded ad does nothing.
        if (ad != null) {
            ad.show(activity);
        }
    }

    public static void loadFullScreenVideo(final UnionAdSlot slot, final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener,
                                           final AdRequestBase next, final String traceId, final boolean loadOnly) {
        // Full-screen events, not reward events: interstitials have no reward callback.
        final LoadSupport.FullScreenEvents events = new LoadSupport.FullScreenEvents();
        final WindInterstitialAdRequest request = new WindInterstitialAdRequest(slot.getUnitId());
        final WindInterstitialAd ad = new WindInterstitialAd(request);
        ad.setWindInterstitialAdListener(new WindInterstitialAd.WindInterstitialAdListener() {
            @Override
            public void onInterstitialAdLoadSuccess(String placementId) {
                events.info = LoadSupport.newInfo(slot, SOURCE, traceId, ad.getECPM());
                FullScreenVideoAdImpl union = new FullScreenVideoAdImpl(ad, request, SOURCE);
                union.setAdInfo(events.info);
                events.ad = union;
                // Unlike the reward path, this call takes the loadOnly flag and the listener but
                // not the next request; only a failure hands the next request on.
                LoadSupport.loaded(union, events.info, loadOnly, listener);
            }

            @Override
            public void onInterstitialAdLoadError(final int code, final String message, String placementId) {
                // Load errors pass the SDK's code and message both to failed and to the caller's
                // onError.
                LoadSupport.failed(slot, SOURCE, code, message, next, () -> listener.onError(code, message));
            }

            @Override
            public void onInterstitialAdShow(String placementId) {
                events.shown();
            }

            @Override
            public void onInterstitialAdClicked(String placementId) {
                events.clicked();
            }

            @Override
            public void onInterstitialAdPlayEnd(String placementId) {
                events.completed();
            }

            @Override
            public void onInterstitialAdClosed(String placementId) {
                events.closed();
            }

            @Override
            public void onInterstitialAdShowError(int code, String message, String placementId) {
                events.error();
            }
        });
        ad.loadAd();
    }

    public static void showAd(WindInterstitialAd ad, WindInterstitialAdRequest request, Activity activity) {
        // Same null guard as showRewardVideoAd.
        if (ad != null) {
            ad.show(activity);
        }
    }
}
