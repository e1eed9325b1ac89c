/*
 * Loads each kind of kwad ad for the slot's unit and feeds the network's callbacks into
 * LoadSupport's shared flow. On a fill, the ad's info is built and the fill is reported before the
 * app's listener gets the ad. On a failure, the waterfall request moves to its next layer, or the
 * listener hears of it when there is no request or it is finished. Reward and full-screen videos
 * keep the network ad in their own wrappers, while splash, feed, draw and interstitial ads are
 * wrapped in UnionExpressAdImpl, whose click, show, close and skip calls the network's interaction
 * listeners drive. After a bidding round, win and loss notices go to the network only for reward
 * videos that carry a kwad ad.
 */
package com.lannevel.union.sdk.tgsdk;

import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.fullscreen.AdInfo;
import com.lannevel.union.sdk.fullscreen.FullScreenVideoAdImpl;
import com.lannevel.union.sdk.fullscreen.UnionExpressAdImpl;
import com.lannevel.union.sdk.fullscreen.UnionRewardVideoAdImpl;
import com.lannevel.union.sdk.waterfall.AdRequestBase;

import java.util.List;

/**
 * The kwad network ("ks"): reward and full-screen videos, splash, feed and draw ads, interstitials,
 * the click on its app ads and its bidding notices.
 */
public class KsAdHelper {
    private static final String SOURCE = "ks";

    /**
     * A new manager is made for each load, so no manager state is kept between calls.
     */
    private static KsLoadManager loadManager() {
        return new KsLoadManager();
    }

    public static void load(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                            final AdRequestBase next, final String traceId, final boolean preload) {
        loadManager().loadRewardVideoAd(slot.getUnitId(), new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(final int code, final String message) {
                LoadSupport.failed(slot, SOURCE, code, message, next, () -> listener.onError(code, message));
            }

            @Override
            public void onRewardVideoAdLoad(KsRewardVideoAd ad) {
                AdInfo info = LoadSupport.newInfo(slot, SOURCE, traceId, ad.getECPM());
                // The listener hears of the ad before the waterfall request is told to wait on the
                // load; a null listener or request is skipped.
                LoadSupport.loaded(new UnionRewardVideoAdImpl(ad, info), info, preload, listener, next);
            }
        });
    }

    public static void loadFullScreenVideo(final UnionAdSlot slot, final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener,
                                           final AdRequestBase next, final String traceId, final boolean loadOnly) {
        loadManager().loadFullScreenVideoAd(slot.getUnitId(), new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(final int code, final String message) {
                LoadSupport.failed(slot, SOURCE, code, message, next, () -> listener.onError(code, message));
            }

            @Override
            public void onFullScreenVideoAdLoad(KsFullScreenVideoAd ad) {
                AdInfo info = LoadSupport.newInfo(slot, SOURCE, traceId, ad.getECPM());
                // loadOnly is passed as the preload flag, so a load-only fill reports its response
                // but not its loaded event, and no waterfall request is stepped on here.
                LoadSupport.loaded(new FullScreenVideoAdImpl(ad, info), info, loadOnly, listener);
            }
        });
    }

    public static void loadSplashAd(final UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener,
                                    final AdRequestBase request, final String traceId, long timeOut, final boolean isRetry) {
        // The result turns a TIMEOUT code (-1) into the listener's onTimeout and every other code
        // into onError.
        final LoadSupport.ExpressResult result = LoadSupport.splash(listener);
        loadManager().loadSplashScreenAd(slot.getUnitId(), new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String message) {
                LoadSupport.failed(slot, SOURCE, code, message, request, result);
            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ad) {
                // A one-element array lets the interaction listener reach the wrapper: getView
                // needs that listener first, and the wrapper is only built afterwards from the
                // returned view.
                final UnionExpressAdImpl[] union = new UnionExpressAdImpl[1];
                final android.view.View view = ad.getView(LoadSupport.context(), new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        union[0].onClick();
                    }

                    @Override
                    public void onAdShowStart() {
                        union[0].onShow();
                    }

                    @Override
                    public void onAdShowEnd() {
                        union[0].onTimeOver();
                    }

                    @Override
                    public void onSkippedAd() {
                        union[0].onSkip();
                    }
                });
                // Rendering places the splash view: the container is emptied and the view added,
                // or false is returned when either one is null.
                union[0] = new UnionExpressAdImpl(LoadSupport.newInfo(slot, SOURCE, traceId, ad.getECPM()), view,
                        container -> LoadSupport.place(container, view));
                // isRetry is passed as the preload flag, so a retried splash reports only its
                // response and not its loaded event.
                LoadSupport.loaded(union[0], isRetry, result);
            }
        });
    }

    /** Feed ads; draw videos come as feed ads of a draw unit. */
    private static void loadFeed(final boolean draw, final UnionAdSlot slot, final AdRequestBase request,
                                 final String traceId, final boolean isRetry, final LoadSupport.ExpressResult result) {
        // One listener serves both feed and draw loads; only the manager call below differs.
        KsLoadManager.FeedAdListener feedListener = new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                LoadSupport.failed(slot, SOURCE, code, message, request, result);
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> ads) {
                // Each ad is wrapped and handed on alone, so the app's listener gets one
                // single-element list per ad, and an empty list never reaches it.
                for (KsFeedAd ad : ads) {
                    // The feed view is taken at load time; the render step returns true without
                    // touching the container.
                    final UnionExpressAdImpl union = new UnionExpressAdImpl(LoadSupport.newInfo(slot, SOURCE, traceId, ad.getECPM()),
                            ad.getFeedView(LoadSupport.context()), container -> true);
                    ad.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            union.onClick();
                        }

                        @Override
                        public void onAdShow() {
                            union.onShow();
                        }

                        @Override
                        public void onDislikeClicked() {
                            // The network's dislike callback carries no reason, so a zero code and
                            // empty text are passed.
                            union.onDislike(0, "");
                        }
                    });
                    LoadSupport.loaded(union, isRetry, result);
                }
            }
        };
        if (draw) {
            loadManager().loadDrawAd(slot.getUnitId(), feedListener);
        } else {
            loadManager().loadConfigFeedAd(slot.getUnitId(), feedListener);
        }
    }

    public static void loadFeedAd(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener, AdRequestBase request,
                                  String traceId, boolean isRetry) {
        loadFeed(false, slot, request, traceId, isRetry, LoadSupport.feed(listener));
    }

    public static void loadDrawVideoAd(UnionAdSlot slot, AdRequestBase request, UnionDrawVideoAd.UnionDrawVideoAdListener listener,
                                       String traceId, boolean isRetry) {
        loadFeed(true, slot, request, traceId, isRetry, LoadSupport.draw(listener));
    }

    public static void loadInteractionAd(final UnionAdSlot slot, UnionInteractionAd.UnionInteractionAdListener listener,
                                         final AdRequestBase request, final String traceId, final boolean isRetry) {
        final LoadSupport.ExpressResult result = LoadSupport.interaction(listener);
        loadManager().loadInterstitialAd(slot.getUnitId(), new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int code, String message) {
                LoadSupport.failed(slot, SOURCE, code, message, request, result);
            }

            @Override
            public void onInterstitialAdLoad(List<KsInterstitialAd> ads) {
                for (final KsInterstitialAd ad : ads) {
                    // An interstitial has no view: rendering shows it on the current activity and
                    // returns true.
                    final UnionExpressAdImpl union = new UnionExpressAdImpl(LoadSupport.newInfo(slot, SOURCE, traceId, ad.getECPM()),
                            null, container -> {
                        ad.showInterstitialAd(LoadSupport.activity(), null);
                        return true;
                    });
                    ad.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            union.onClick();
                        }

                        @Override
                        public void onAdShow() {
                            // Render success is signalled at show time with zero sizes, just
                            // before the show itself.
                            union.onRenderSuccess(0, 0);
                            union.onShow();
                        }

                        @Override
                        public void onAdClosed() {
                            union.onClose();
                        }
                    });
                    LoadSupport.loaded(union, isRetry, result);
                }
            }
        });
    }

    /** The first click on an app ad: the app is opened, or its store page. */
    public static void handleClick(String packageName, AdInfo adInfo) {
        // An empty package name does nothing. Otherwise the app's launch intent is used, or a
        // market details page when there is none. The intent is started as a new task, and a
        // failed start is only logged.
        LoadSupport.openApp(packageName);
    }

    public static void handleAppClick(String adKey, AdInfo adInfo) {
        // The ad key is taken as the package name.
        handleClick(adKey, adInfo);
    }

    private static KsRewardVideoAd ksAd(UnionRewardVideoAd ad) {
        // Returns null for any ad that is not a UnionRewardVideoAdImpl; the notices below are sent
        // only when this is non-null.
        return ad instanceof UnionRewardVideoAdImpl ? ((UnionRewardVideoAdImpl) ad).getKsRewardVideoAd() : null;
    }

    public static void reportWin(long slotId, UnionRewardVideoAd winner, UnionRewardVideoAd second) {
        if (ksAd(winner) != null) {
            // The price is the one BiddingReportCalculator gives for the winner's source and both
            // ads, cast to int.
            ksAd(winner).sendWinNotification(LoadSupport.winPrice(winner, second));
        }
    }

    public static void reportLoss(long slotId, UnionRewardVideoAd winner, UnionRewardVideoAd loser, int reason) {
        sendLossNotification(slotId, winner, loser, reason);
    }

    public static void sendLossNotification(long slotId, UnionRewardVideoAd winner, UnionRewardVideoAd loser, int reason) {
        if (ksAd(loser) != null) {
            // When the calculator gives no winner source, the winner's own source is used, or an
            // empty string when there is no winner; the report cpm is then cast to int for the
            // network.
            BiddingReportData data = LoadSupport.lossData(winner, loser);
            ksAd(loser).sendLossNotification((int) data.getReportCpm(), reason, data.getSource());
        }
    }
}
