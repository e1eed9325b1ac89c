/*
 * Adapts the network SDK's reward video, full-screen video, splash, express feed and interstitial
 * ads to the union wrappers, tagging each with source "ssp". Each loader creates the SDK object
 * for the slot's unit id and builds the wrapper with its eCPM once the SDK reports a load. It then
 * passes the wrapper to LoadSupport.loaded and forwards later SDK events (show, click, completion,
 * close) to the wrapper or to a shared event holder. Load failures go to LoadSupport.failed with
 * the next request. The report methods unwrap the SDK reward video from a wrapper and send its
 * bidding win or loss notice.
 */
package com.lannevel.union.sdk.tgsdk;

import android.view.View;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.fullscreen.FullScreenVideoAdImpl;
import com.lannevel.union.sdk.fullscreen.UnionExpressAdImpl;
import com.lannevel.union.sdk.fullscreen.UnionRewardVideoAdImpl;
import com.lannevel.union.sdk.waterfall.AdRequestBase;

import java.util.List;

/**
 * The baidu network ("ssp"): reward and full-screen videos, splash, express feed ads and
 * interstitials, and its bidding notices.
 */
public class BaiduAdHelper {
    private static final String SOURCE = "ssp";

    public static void load(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                            final AdRequestBase next, final String traceId, final boolean preload) {
        // Shared by the listener callbacks: info and ad are filled on load, and the later show,
        // click, reward and close events go through it.
        final LoadSupport.RewardEvents events = new LoadSupport.RewardEvents();
        // One-element holder so the listener, created before the ad exists, can reach it; load
        // runs only after holder[0] is set, so callbacks see the ad.
        final RewardVideoAd[] holder = new RewardVideoAd[1];
        holder[0] = new RewardVideoAd(LoadSupport.context(), slot.getUnitId(), new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdLoaded() {
                events.info = LoadSupport.newInfo(slot, SOURCE, traceId, holder[0].getECPM());
                UnionRewardVideoAdImpl ad = new UnionRewardVideoAdImpl(events.info, SOURCE);
                ad.setBaiduRewardVideoAd(holder[0]);
                events.ad = ad;
                LoadSupport.loaded(ad, events.info, preload, listener, next);
            }

            @Override
            public void onAdFailed(final String message) {
                // The SDK gives no failure code here, so -1 is reported; the task handed to
                // events.failed carries the listener error.
                events.failed(slot, SOURCE, -1, message, next, () -> listener.onError(-1, message));
            }

            @Override
            public void onAdShow() {
                events.shown();
            }

            @Override
            public void onAdClick() {
                events.clicked();
            }

            @Override
            public void onPlayCompletion() {
                events.completed();
            }

            @Override
            public void onRewardVerify(boolean rewardVerify) {
                // Only a verify flag is available, so the reward amount is 0 and the reward name
                // empty.
                events.rewarded(rewardVerify, 0, "");
            }

            @Override
            public void onAdClose(float playScale) {
                // The play fraction is not used; every close ends the ad the same way.
                events.closed();
            }
        });
        holder[0].load();
    }

    public static void showRewardVideoAd(RewardVideoAd ad) {
        // Does nothing for a null ad, e.g. a wrapper that holds no SDK reward video.
        if (ad != null) {
            ad.show();
        }
    }

    public static void loadFullScreenVideo(final UnionAdSlot slot, final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener,
                                           final AdRequestBase next, final String traceId, final boolean loadOnly) {
        final LoadSupport.FullScreenEvents events = new LoadSupport.FullScreenEvents();
        final FullScreenVideoAd[] holder = new FullScreenVideoAd[1];
        holder[0] = new FullScreenVideoAd(LoadSupport.context(), slot.getUnitId(), new FullScreenVideoAd.FullScreenVideoAdListener() {
            @Override
            public void onAdLoaded() {
                events.info = LoadSupport.newInfo(slot, SOURCE, traceId, holder[0].getECPM());
                FullScreenVideoAdImpl ad = new FullScreenVideoAdImpl(events.info, SOURCE);
                ad.setFullScreenVideoAd(holder[0]);
                events.ad = ad;
                // Unlike the reward path, loaded gets the loadOnly flag but no next request; next
                // is used only when the load fails.
                LoadSupport.loaded(ad, events.info, loadOnly, listener);
            }

            @Override
            public void onAdFailed(final String message) {
                events.failed(slot, SOURCE, -1, message, next, () -> listener.onError(-1, message));
            }

            @Override
            public void onAdShow() {
                events.shown();
            }

            @Override
            public void onAdClick() {
                events.clicked();
            }

            @Override
            public void onPlayCompletion() {
                events.completed();
            }

            @Override
            public void onAdClose(float playScale) {
                events.closed();
            }
        });
        holder[0].load();
    }

    public static void showAd(FullScreenVideoAd ad) {
        if (ad != null) {
            ad.show();
        }
    }

    public static void loadSplashAd(final UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener,
                                    final AdRequestBase request, final String traceId, long timeOut, final boolean isRetry) {
        final LoadSupport.ExpressResult result = LoadSupport.splash(listener);
        final UnionExpressAdImpl[] union = new UnionExpressAdImpl[1];
        final SplashAd[] holder = new SplashAd[1];
        holder[0] = new SplashAd(LoadSupport.context(), slot.getUnitId(), new SplashAd.SplashInteractionListener() {
            @Override
            public void onADLoaded() {
                // Rendering needs a container: with none it returns false and nothing is shown,
                // otherwise the SDK shows the splash into it.
                union[0] = new UnionExpressAdImpl(LoadSupport.newInfo(slot, SOURCE, traceId, holder[0].getECPM()), null, container -> {
                    if (container == null) {
                        return false;
                    }
                    holder[0].show(container);
                    return true;
                });
                LoadSupport.loaded(union[0], isRetry, result);
            }

            @Override
            public void onAdFailed(String message) {
                LoadSupport.failed(slot, SOURCE, -1, message, request, result);
            }

            @Override
            public void onAdPresent() {
                union[0].onShow();
            }

            @Override
            public void onAdClick() {
                union[0].onClick();
            }

            @Override
            public void onAdDismissed() {
                // There is no separate skip event here; the dismissal is reported as the splash's
                // time running out.
                union[0].onTimeOver();
            }
        });
        holder[0].load();
    }

    public static void loadFeedAd(final UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener,
                                  final AdRequestBase request, final String traceId, final boolean isRetry) {
        final LoadSupport.ExpressResult result = LoadSupport.feed(listener);
        new BaiduNativeManager(LoadSupport.context(), slot.getUnitId()).loadExpressAd(new BaiduNativeManager.ExpressAdListener() {
            @Override
            public void onNativeLoad(List<ExpressResponse> ads) {
                // Each express response becomes its own wrapper around the SDK's express view;
                // rendering asks the SDK to render, and the outcome returns through the
                // interaction listener.
                for (final ExpressResponse ad : ads) {
                    final UnionExpressAdImpl union = new UnionExpressAdImpl(LoadSupport.newInfo(slot, SOURCE, traceId, ad.getECPM()),
                            ad.getExpressAdView(), container -> {
                        ad.render();
                        return true;
                    });
                    ad.setInteractionListener(new ExpressResponse.ExpressInteractionListener() {
                        @Override
                        public void onAdClick() {
                            union.onClick();
                        }

                        @Override
                        public void onAdExposed() {
                            union.onShow();
                        }

                        @Override
                        public void onAdRenderFail(View view, String reason, int code) {
                            union.onRenderFail(reason, code);
                        }

                        @Override
                        public void onAdRenderSuccess(View view, float width, float height) {
                            union.onRenderSuccess(width, height);
                        }
                    });
                    LoadSupport.loaded(union, isRetry, result);
                }
            }

            @Override
            public void onNoAd(int code, String message) {
                LoadSupport.failed(slot, SOURCE, code, message, request, result);
            }
        });
    }

    public static void loadInteractionAd(final UnionAdSlot slot, UnionInteractionAd.UnionInteractionAdListener listener,
                                         final AdRequestBase request, final String traceId, final boolean isRetry) {
        final LoadSupport.ExpressResult result = LoadSupport.interaction(listener);
        final UnionExpressAdImpl[] union = new UnionExpressAdImpl[1];
        final ExpressInterstitialAd ad = new ExpressInterstitialAd(LoadSupport.context(), slot.getUnitId());
        ad.setLoadListener(new ExpressInterstitialAd.ExpressInterstitialListener() {
            @Override
            public void onADLoaded() {
                // The interstitial is shown over LoadSupport.activity(), not in the container
                // passed to the renderer.
                union[0] = new UnionExpressAdImpl(LoadSupport.newInfo(slot, SOURCE, traceId, ad.getECPM()), null, container -> {
                    ad.show(LoadSupport.activity());
                    return true;
                });
                LoadSupport.loaded(union[0], isRetry, result);
            }

            @Override
            public void onNoAd(int code, String message) {
                LoadSupport.failed(slot, SOURCE, code, message, request, result);
            }

            @Override
            public void onADExposed() {
                // There is no separate render callback, so exposure first reports a 0 by 0 render
                // success and then the show.
                union[0].onRenderSuccess(0, 0);
                union[0].onShow();
            }

            @Override
            public void onAdClick() {
                union[0].onClick();
            }

            @Override
            public void onAdClose() {
                union[0].onClose();
            }
        });
        ad.load();
    }

    private static RewardVideoAd baiduAd(UnionRewardVideoAd ad) {
        // Returns the SDK reward video held by a UnionRewardVideoAdImpl, or null for any other
        // type; the report methods check for null before sending.
        return ad instanceof UnionRewardVideoAdImpl ? ((UnionRewardVideoAdImpl) ad).getBaiduRewardVideoAd() : null;
    }

    public static void reportWin(long slotId, UnionRewardVideoAd winner, UnionRewardVideoAd second) {
        if (baiduAd(winner) != null) {
            // The win price comes from LoadSupport.winPrice over the winner and the second-best
            // ad.
            baiduAd(winner).sendWinNotification(LoadSupport.winPrice(winner, second));
        }
    }

    public static void reportLoss(long slotId, UnionRewardVideoAd winner, UnionRewardVideoAd loser, int reason) {
        sendLossNotification(slotId, winner, loser, reason);
    }

    public static void sendLossNotification(long slotId, UnionRewardVideoAd winner, UnionRewardVideoAd loser, int reason) {
        if (baiduAd(loser) != null) {
            BiddingReportData data = LoadSupport.lossData(winner, loser);
            // The report cpm from LoadSupport.lossData is narrowed to int and sent with the reason
            // and the report data's source.
            baiduAd(loser).sendLossNotification((int) data.getReportCpm(), reason, data.getSource());
        }
    }
}
