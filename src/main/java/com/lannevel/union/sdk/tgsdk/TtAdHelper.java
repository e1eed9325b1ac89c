/*
 * Loads bytedance openadsdk ads, making a fresh TTAdNative for each request. Reward and
 * full-screen videos are wrapped with their eCPM and passed to LoadSupport.loaded. Splash, banner,
 * feed, draw and both interstitials become UnionExpressAdImpl objects that carry a show action and
 * receive the SDK's interaction callbacks, then go to an ExpressResult that LoadSupport builds
 * from the caller's listener. Every failure, a splash timeout included, goes through
 * LoadSupport.failed with the next request, and reportWin and sendLossNotification find the SDK
 * reward ad through ttAd to send it the price or loss data.
 */
package com.lannevel.union.sdk.tgsdk;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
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
 * The bytedance openadsdk network ("tt"): its reward and full-screen videos, splash, express ads
 * (banner, feed, interstitial, draw), the install of its app ads and its bidding notices.
 */
public class TtAdHelper {
    private static final String SOURCE = "tt";

    /**
     * A new TTAdNative on the app context is made for every load; none is kept between requests.
     */
    private static TTAdNative adNative() {
        return new TTAdNative(LoadSupport.context());
    }

    public static void load(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                            final AdRequestBase next, final String traceId, final boolean preload) {
        // No events object here: the union ad gets the SDK ad and its info directly, and play
        // callbacks are not wired in this method.
        adNative().loadRewardVideoAd(slot.getUnitId(), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(final int code, final String message) {
                // The caller's onError runs through the lambda given to failed, along with the
                // next request.
                LoadSupport.failed(slot, SOURCE, code, message, next, () -> listener.onError(code, message));
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                AdInfo info = LoadSupport.newInfo(slot, SOURCE, traceId, ad.getECPM());
                LoadSupport.loaded(new UnionRewardVideoAdImpl(ad, info), info, preload, listener, next);
            }
        });
    }

    public static void loadFullScreenVideo(final UnionAdSlot slot, final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener,
                                           final AdRequestBase next, final String traceId, final boolean loadOnly) {
        adNative().loadFullScreenVideoAd(slot.getUnitId(), new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(final int code, final String message) {
                LoadSupport.failed(slot, SOURCE, code, message, next, () -> listener.onError(code, message));
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                AdInfo info = LoadSupport.newInfo(slot, SOURCE, traceId, ad.getECPM());
                // Full-screen videos use the overload without the next request; only failures pass
                // it on.
                LoadSupport.loaded(new FullScreenVideoAdImpl(ad, info), info, loadOnly, listener);
            }
        });
    }

    public static void loadSplashAd(final UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener,
                                    final AdRequestBase next, final String traceId, long timeOut, final boolean isRetry) {
        // The result wraps the splash listener once, so error, timeout and load all report to the
        // same place.
        final LoadSupport.ExpressResult result = LoadSupport.splash(listener);
        // The timeout is narrowed from long to int when passed to the SDK, so a value above
        // Integer.MAX_VALUE wraps.
        adNative().loadSplashAd(slot.getUnitId(), new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                LoadSupport.failed(slot, SOURCE, code, message, next, result);
            }

            @Override
            public void onTimeout() {
                // A timeout reports the LoadSupport.TIMEOUT code with the text "timeout".
                LoadSupport.failed(slot, SOURCE, LoadSupport.TIMEOUT, "timeout", next, result);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                final View view = ad.getSplashView();
                // The view is taken from the ad before it is wrapped, and the show action places
                // that view into the container it is given.
                final UnionExpressAdImpl union = new UnionExpressAdImpl(LoadSupport.newInfo(slot, SOURCE, traceId, ad.getECPM()),
                        view, container -> LoadSupport.place(container, view));
                // Clicks, shows, skips and the countdown end are forwarded to the union ad once
                // the splash is loaded.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View v, int type) {
                        union.onClick();
                    }

                    @Override
                    public void onAdShow(View v, int type) {
                        union.onShow();
                    }

                    @Override
                    public void onAdSkip() {
                        union.onSkip();
                    }

                    @Override
                    public void onAdTimeOver() {
                        union.onTimeOver();
                    }
                });
                LoadSupport.loaded(union, isRetry, result);
            }
        }, (int) timeOut);
    }

    /** Loads express ads of one kind ("banner", "feed", "interaction" or "draw") and wires their events. */
    private static void loadExpress(final String kind, final UnionAdSlot slot, final AdRequestBase next,
                                    final String traceId, final boolean isRetry, final LoadSupport.ExpressResult result) {
        // kind selects the express ad type at the SDK and, for "interaction", the pop-up show
        // below.
        adNative().loadNativeExpressAd(kind, slot.getUnitId(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LoadSupport.failed(slot, SOURCE, code, message, next, result);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Each ad in the list becomes its own union ad and its own loaded call, so a list
                // of three ads reports three loads; an empty list reports neither a load nor a
                // failure.
                for (final TTNativeExpressAd ad : ads) {
                    final boolean popup = "interaction".equals(kind);
                    final UnionExpressAdImpl union = new UnionExpressAdImpl(LoadSupport.newInfo(slot, SOURCE, traceId, ad.getECPM()),
                            ad.getExpressAdView(), container -> {
                        // Showing renders the ad, and the interaction kind also pops it over the
                        // current activity; the container is not used and the action always
                        // returns true.
                        ad.render();
                        if (popup) {
                            ad.showInteractionExpressAd(LoadSupport.activity());
                        }
                        return true;
                    });
                    // Dismiss maps to close, and render success and failure pass their size, or
                    // their message and code, on to the union ad.
                    ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            union.onClick();
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            union.onShow();
                        }

                        @Override
                        public void onAdDismiss() {
                            union.onClose();
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            union.onRenderFail(msg, code);
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            union.onRenderSuccess(width, height);
                        }
                    });
                    // Only a chosen dislike reason is forwarded, as its position and text; the
                    // dialog's show and cancel and the enforce flag are ignored.
                    ad.setDislikeCallback(LoadSupport.activity(), new TTNativeExpressAd.DislikeInteractionCallback() {
                        @Override
                        public void onShow() {
                        }

                        @Override
                        public void onSelected(int position, String value, boolean enforce) {
                            union.onDislike(position, value);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    LoadSupport.loaded(union, isRetry, result);
                }
            }
        });
    }

    public static void loadBannerAd(UnionAdSlot slot, UnionBannerAd.UnionBannerAdListener listener,
                                    AdRequestBase request, String traceId, boolean isRetry) {
        // Banner, feed, draw and the old interstitial differ only in the kind string and in which
        // listener LoadSupport wraps into the result.
        loadExpress("banner", slot, request, traceId, isRetry, LoadSupport.banner(listener));
    }

    public static void loadFeedAd(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener,
                                  AdRequestBase request, String traceId, boolean isRetry) {
        loadExpress("feed", slot, request, traceId, isRetry, LoadSupport.feed(listener));
    }

    public static void loadDrawVideoAd(UnionAdSlot slot, AdRequestBase request, UnionDrawVideoAd.UnionDrawVideoAdListener listener,
                                       String traceId, boolean isRetry) {
        loadExpress("draw", slot, request, traceId, isRetry, LoadSupport.draw(listener));
    }

    /** The old express interstitial, shown as a pop-up over the current activity. */
    public static void loadInteractionAd(UnionAdSlot slot, UnionInteractionAd.UnionInteractionAdListener listener,
                                         AdRequestBase request, String traceId, boolean isRetry) {
        loadExpress("interaction", slot, request, traceId, isRetry, LoadSupport.interaction(listener));
    }

    /** The new interstitial: a full-screen video played when the interstitial is rendered. */
    public static void loadNewInteractionAd(final UnionAdSlot slot, UnionInteractionAd.UnionInteractionAdListener listener,
                                            final AdRequestBase request, final String traceId, final boolean isRetry) {
        // Reports through the interstitial result, though the ad itself is a full-screen video.
        final LoadSupport.ExpressResult result = LoadSupport.interaction(listener);
        adNative().loadFullScreenVideoAd(slot.getUnitId(), new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LoadSupport.failed(slot, SOURCE, code, message, request, result);
            }

            @Override
            public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ad) {
                // No view is given; the show action ignores the container and plays the video over
                // the current activity.
                final UnionExpressAdImpl union = new UnionExpressAdImpl(LoadSupport.newInfo(slot, SOURCE, traceId, ad.getECPM()),
                        null, container -> {
                    ad.showFullScreenVideoAd(LoadSupport.activity());
                    return true;
                });
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        // The video has no render step, so the union ad gets a render success
                        // sized 0 by 0 before each show.
                        union.onRenderSuccess(0, 0);
                        union.onShow();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        union.onClick();
                    }

                    @Override
                    public void onAdClose() {
                        union.onClose();
                    }

                    // Completion and skips are not reported for this interstitial.
                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                LoadSupport.loaded(union, isRetry, result);
            }
        });
    }

    /** After an app ad's download: its store page is opened so it gets installed. */
    public static void install(String packageName, AdInfo adInfo) {
        // The ad info is not read; only the package name reaches LoadSupport.openApp.
        LoadSupport.openApp(packageName);
    }

    private static TTRewardVideoAd ttAd(UnionRewardVideoAd ad) {
        // Null for a union ad of another class or one without an SDK reward ad, which makes both
        // notices skip it.
        return ad instanceof UnionRewardVideoAdImpl ? ((UnionRewardVideoAdImpl) ad).getTtRewardVideoAd() : null;
    }

    public static void reportWin(long slotId, UnionRewardVideoAd winner, UnionRewardVideoAd second) {
        if (ttAd(winner) != null) {
            // The win price comes from LoadSupport.winPrice over the winner and the second-placed
            // ad.
            ttAd(winner).sendWinNotification(LoadSupport.winPrice(winner, second));
        }
    }

    public static void reportLoss(long slotId, UnionRewardVideoAd winner, UnionRewardVideoAd loser, int reason) {
        // reportLoss and sendLossNotification send the same notice.
        sendLossNotification(slotId, winner, loser, reason);
    }

    public static void sendLossNotification(long slotId, UnionRewardVideoAd winner, UnionRewardVideoAd loser, int reason) {
        if (ttAd(loser) != null) {
            BiddingReportData data = LoadSupport.lossData(winner, loser);
            // The report cpm from LoadSupport.lossData is truncated to int and sent with the
            // caller's reason and the data's source.
            ttAd(loser).sendLossNotification((int) data.getReportCpm(), reason, data.getSource());
        }
    }
}
