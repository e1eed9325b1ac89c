/*
 * Adapts the network SDK's reward videos, full-screen and half-screen interstitials, splash,
 * banner, express and native feed ads and draw videos to the union wrappers, tagging each with
 * source "gdt". Each loader creates the SDK object for the slot's unit id, usually keeping it in a
 * one-element array so its own listener can reach it. When the SDK reports a load, the loader
 * builds a wrapper with the ad's eCPM and passes it to LoadSupport.loaded. Later SDK events are
 * forwarded to the wrapper or to a shared event holder, and load failures go to LoadSupport.failed
 * with the next request. The report methods unwrap the SDK reward video and send its bidding win
 * or loss notice.
 */
package com.lannevel.union.sdk.tgsdk;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.fullscreen.FullScreenVideoAdImpl;
import com.lannevel.union.sdk.fullscreen.UnionExpressAdImpl;
import com.lannevel.union.sdk.fullscreen.UnionRewardVideoAdImpl;
import com.lannevel.union.sdk.waterfall.AdRequestBase;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The GDT network ("gdt"): reward videos, full-screen and half-screen interstitials, splash,
 * banner, express and native feed ads, draw videos, and its bidding notices.
 */
public class GdtAdHelper {
    /**
     * Source tag stored in every info built here and passed on each failure.
     */
    private static final String SOURCE = "gdt";

    public static void load(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                            final AdRequestBase next, final String traceId, final boolean preload) {
        // Shared by the listener callbacks: info and ad are filled on load, and later show, click,
        // completion, reward and close events go through it.
        final LoadSupport.RewardEvents events = new LoadSupport.RewardEvents();
        final RewardVideoAD[] holder = new RewardVideoAD[1];
        holder[0] = new RewardVideoAD(LoadSupport.context(), slot.getUnitId(), new RewardVideoAD.RewardVideoADListener() {
            @Override
            public void onADLoad() {
                events.info = LoadSupport.newInfo(slot, SOURCE, traceId, holder[0].getECPM());
                UnionRewardVideoAdImpl ad = new UnionRewardVideoAdImpl(events.info, SOURCE);
                ad.setGdtRewardVideoAd(holder[0]);
                events.ad = ad;
                LoadSupport.loaded(ad, events.info, preload, listener, next);
            }

            @Override
            public void onADShow() {
                events.shown();
            }

            @Override
            public void onADExpose() {
            }

            @Override
            public void onADClick() {
                events.clicked();
            }

            @Override
            public void onVideoComplete() {
                events.completed();
            }

            @Override
            public void onReward(Map<String, Object> info) {
                // The reward data map is ignored; every reward callback counts as verified with
                // amount 0 and an empty name.
                events.rewarded(true, 0, "");
            }

            @Override
            public void onADClose() {
                events.closed();
            }

            @Override
            public void onError(final int code, final String message) {
                events.failed(slot, SOURCE, code, message, next, () -> listener.onError(code, message));
            }
        });
        holder[0].loadAD();
    }

    public static void showRewardVideoAd(RewardVideoAD ad) {
        // The ad must be the non-null SDK object from a loaded wrapper.
        ad.showAD();
    }

    /** Full-screen interstitial video, shown by showAd. */
    public static void loadFullScreenVideo(final UnionAdSlot slot, final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener,
                                           final AdRequestBase next, final String traceId, final boolean loadOnly) {
        final LoadSupport.FullScreenEvents events = new LoadSupport.FullScreenEvents();
        final UnifiedInterstitialAD[] holder = new UnifiedInterstitialAD[1];
        // Built on LoadSupport.activity(); loadFullScreenAD below requests the full-screen form,
        // which showAd later shows with showFullScreenAD.
        holder[0] = new UnifiedInterstitialAD(LoadSupport.activity(), slot.getUnitId(), new UnifiedInterstitialAD.UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                events.info = LoadSupport.newInfo(slot, SOURCE, traceId, holder[0].getECPM());
                FullScreenVideoAdImpl ad = new FullScreenVideoAdImpl(events.info, SOURCE);
                ad.setUnifiedInterstitialAd(holder[0]);
                events.ad = ad;
                // loaded gets the loadOnly flag but no next request; next is used only when the
                // load fails.
                LoadSupport.loaded(ad, events.info, loadOnly, listener);
            }

            @Override
            public void onNoAD(final int code, final String message) {
                events.failed(slot, SOURCE, code, message, next, () -> listener.onError(code, message));
            }

            @Override
            public void onADOpened() {
            }

            @Override
            public void onADExposure() {
                events.shown();
            }

            @Override
            public void onADClicked() {
                events.clicked();
            }

            @Override
            public void onVideoComplete() {
                events.completed();
            }

            @Override
            public void onADClosed() {
                events.closed();
            }
        });
        holder[0].loadFullScreenAD();
    }

    public static void showAd(UnifiedInterstitialAD ad, Activity activity) {
        ad.showFullScreenAD(activity);
    }

    /** The half-screen interstitial, shown over the current activity when rendered. */
    public static void loadInteractionAd(final UnionAdSlot slot, UnionInteractionAd.UnionInteractionAdListener listener,
                                         final AdRequestBase request, final String traceId, final boolean isRetry) {
        final LoadSupport.ExpressResult result = LoadSupport.interaction(listener);
        final UnionExpressAdImpl[] union = new UnionExpressAdImpl[1];
        final UnifiedInterstitialAD[] holder = new UnifiedInterstitialAD[1];
        // Same SDK class as the full-screen path, but loaded with loadAD and shown with show
        // rather than the full-screen calls.
        holder[0] = new UnifiedInterstitialAD(LoadSupport.activity(), slot.getUnitId(), new UnifiedInterstitialAD.UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                union[0] = new UnionExpressAdImpl(LoadSupport.newInfo(slot, SOURCE, traceId, holder[0].getECPM()), null, container -> {
                    holder[0].show(LoadSupport.activity());
                    return true;
                });
                LoadSupport.loaded(union[0], isRetry, result);
            }

            @Override
            public void onNoAD(int code, String message) {
                // onNoAD can also arrive after the wrapper exists; it is then a failure to show
                // and is reported as a render failure rather than a load failure.
                if (union[0] == null) {
                    LoadSupport.failed(slot, SOURCE, code, message, request, result);
                } else {
                    union[0].onRenderFail(message, code);
                }
            }

            @Override
            public void onADOpened() {
                // Opening counts as the render success, with size 0 by 0; exposure then reports
                // the show.
                union[0].onRenderSuccess(0, 0);
            }

            @Override
            public void onADExposure() {
                union[0].onShow();
            }

            @Override
            public void onADClicked() {
                union[0].onClick();
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onADClosed() {
                union[0].onClose();
            }
        });
        holder[0].loadAD();
    }

    public static void loadSplashAd(final UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener,
                                    final AdRequestBase request, final String traceId, long timeOut, final boolean isRetry) {
        final LoadSupport.ExpressResult result = LoadSupport.splash(listener);
        final UnionExpressAdImpl[] union = new UnionExpressAdImpl[1];
        final SplashAD[] holder = new SplashAD[1];
        // timeOut is narrowed to int and handed to the SDK constructor along with the listener.
        holder[0] = new SplashAD(LoadSupport.context(), slot.getUnitId(), new SplashAD.SplashADListener() {
            @Override
            public void onADLoaded(long expireTimestamp) {
                // Rendering needs a container: with none it returns false and nothing is shown,
                // otherwise the SDK shows the splash into it.
                union[0] = new UnionExpressAdImpl(LoadSupport.newInfo(slot, SOURCE, traceId, holder[0].getECPM()), null, container -> {
                    if (container == null) {
                        return false;
                    }
                    holder[0].showAd(container);
                    return true;
                });
                LoadSupport.loaded(union[0], isRetry, result);
            }

            @Override
            public void onNoAD(int code, String message) {
                LoadSupport.failed(slot, SOURCE, code, message, request, result);
            }

            @Override
            public void onADExposure() {
                union[0].onShow();
            }

            @Override
            public void onADClicked() {
                union[0].onClick();
            }

            @Override
            public void onADDismissed() {
                union[0].onTimeOver();
            }
        }, (int) timeOut);
        // fetchAdOnly loads without showing, so the splash appears only when the wrapper renders
        // into a container.
        holder[0].fetchAdOnly();
    }

    public static void loadBannerAd(final UnionAdSlot slot, UnionBannerAd.UnionBannerAdListener listener,
                                    final AdRequestBase request, final String traceId, final boolean isRetry) {
        final LoadSupport.ExpressResult result = LoadSupport.banner(listener);
        final UnionExpressAdImpl[] union = new UnionExpressAdImpl[1];
        final UnifiedBannerView[] holder = new UnifiedBannerView[1];
        holder[0] = new UnifiedBannerView(LoadSupport.activity(), slot.getUnitId(), new UnifiedBannerView.UnifiedBannerADListener() {
            @Override
            public void onNoAD(int code, String message) {
                LoadSupport.failed(slot, SOURCE, code, message, request, result);
            }

            @Override
            public void onADReceive() {
                // The banner view already holds the SDK's content, so rendering does nothing and
                // reports success.
                union[0] = new UnionExpressAdImpl(LoadSupport.newInfo(slot, SOURCE, traceId, holder[0].getECPM()),
                        holder[0].getView(), container -> true);
                LoadSupport.loaded(union[0], isRetry, result);
            }

            @Override
            public void onADExposure() {
                union[0].onShow();
            }

            @Override
            public void onADClicked() {
                union[0].onClick();
            }

            @Override
            public void onADClosed() {
                // A user close of the banner is treated as a dislike.
                union[0].onDislike(0, "");
            }
        });
        holder[0].loadAD();
    }

    /** Express ads: feed (with the slot's view size) and draw videos. */
    private static void loadExpress(final UnionAdSlot slot, final AdRequestBase request, final String traceId,
                                    final boolean isRetry, final LoadSupport.ExpressResult result) {
        // One listener serves every view of a load, so each SDK callback names its view and is
        // matched to its wrapper through the map; the requested count is clamped to at least 1.
        new NativeExpressAD(LoadSupport.context(), slot.getUnitId(), new NativeExpressAD.NativeExpressADListener() {
            // Keyed by the SDK view; entries are added in onADLoaded and not removed, so they live
            // as long as the listener.
            private final Map<NativeExpressADView, UnionExpressAdImpl> unions = new HashMap<>();

            private UnionExpressAdImpl unionOf(NativeExpressADView view) {
                return unions.get(view);
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> views) {
                for (final NativeExpressADView view : views) {
                    UnionExpressAdImpl union = new UnionExpressAdImpl(LoadSupport.newInfo(slot, SOURCE, traceId, view.getECPM()),
                            view.getView(), container -> {
                        // Rendering asks the SDK to render the view; the outcome returns through
                        // onRenderSuccess and onRenderFail below.
                        view.render();
                        return true;
                    });
                    unions.put(view, union);
                    LoadSupport.loaded(union, isRetry, result);
                }
            }

            @Override
            public void onNoAD(int code, String message) {
                LoadSupport.failed(slot, SOURCE, code, message, request, result);
            }

            @Override
            public void onRenderSuccess(NativeExpressADView view) {
                unionOf(view).onRenderSuccess(0, 0);
            }

            @Override
            public void onRenderFail(NativeExpressADView view) {
                // The SDK gives no reason or code for a render failure, so a fixed message and -1
                // are used.
                unionOf(view).onRenderFail("render failed", -1);
            }

            @Override
            public void onADExposure(NativeExpressADView view) {
                unionOf(view).onShow();
            }

            @Override
            public void onADClicked(NativeExpressADView view) {
                unionOf(view).onClick();
            }

            @Override
            public void onADClosed(NativeExpressADView view) {
                unionOf(view).onDislike(0, "");
            }
        }).loadAD(Math.max(1, slot.getAdCount()));
    }

    public static void loadFeedAd(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener, AdRequestBase request,
                                  String traceId, boolean isRetry) {
        // Feed and draw share loadExpress and differ only in the result wrapper.
        loadExpress(slot, request, traceId, isRetry, LoadSupport.feed(listener));
    }

    public static void loadDrawVideoAd(UnionAdSlot slot, AdRequestBase request, UnionDrawVideoAd.UnionDrawVideoAdListener listener,
                                       String traceId, boolean isRetry) {
        loadExpress(slot, request, traceId, isRetry, LoadSupport.draw(listener));
    }

    /** Native feed ads, drawn here from their image and title. */
    public static void loadNativeFeedAd(final UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener,
                                        final AdRequestBase request, final String traceId) {
        final LoadSupport.ExpressResult result = LoadSupport.feed(listener);
        new NativeUnifiedAD(LoadSupport.context(), slot.getUnitId(), new NativeUnifiedAD.NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> ads) {
                for (final NativeUnifiedADData data : ads) {
                    // Builds a vertical layout with the ad's image above its title; Glide loads
                    // the image with the default background as placeholder and error.
                    final LinearLayout view = new LinearLayout(LoadSupport.context());
                    view.setOrientation(LinearLayout.VERTICAL);
                    ImageView image = new ImageView(LoadSupport.context());
                    Glide.with(LoadSupport.context()).load(data.getImgUrl())
                            .placeholder(R.drawable.ad_splash_default_bg).error(R.drawable.ad_splash_default_bg).into(image);
                    TextView title = new TextView(LoadSupport.context());
                    title.setText(data.getTitle());
                    view.addView(image);
                    view.addView(title);
                    // The view is complete before the wrapper is made, so rendering does nothing;
                    // shows, clicks and errors come from the events bound to the view.
                    final UnionExpressAdImpl union = new UnionExpressAdImpl(LoadSupport.newInfo(slot, SOURCE, traceId, data.getECPM()),
                            view, container -> true);
                    data.bindAdToView(view, new NativeUnifiedADData.NativeADEventListener() {
                        @Override
                        public void onADExposed() {
                            union.onShow();
                        }

                        @Override
                        public void onADClicked() {
                            union.onClick();
                        }

                        @Override
                        public void onADError(int code, String message) {
                            union.onRenderFail(message, code);
                        }
                    });
                    // Native ads are reported with isRetry false whatever the caller's state; the
                    // request count is clamped to at least 1 as for express ads.
                    LoadSupport.loaded(union, false, result);
                }
            }

            @Override
            public void onNoAD(int code, String message) {
                LoadSupport.failed(slot, SOURCE, code, message, request, result);
            }
        }).loadData(Math.max(1, slot.getAdCount()));
    }

    private static RewardVideoAD gdtAd(UnionRewardVideoAd ad) {
        // Returns the SDK reward video held by a UnionRewardVideoAdImpl, or null for any other
        // type; the report methods check for null before sending.
        return ad instanceof UnionRewardVideoAdImpl ? ((UnionRewardVideoAdImpl) ad).getGdtRewardVideoAd() : null;
    }

    public static void reportWin(long slotId, UnionRewardVideoAd winner, UnionRewardVideoAd second) {
        if (gdtAd(winner) != null) {
            // The win price comes from LoadSupport.winPrice over the winner and the second-best
            // ad.
            gdtAd(winner).sendWinNotification(LoadSupport.winPrice(winner, second));
        }
    }

    public static void reportLoss(long slotId, UnionRewardVideoAd winner, UnionRewardVideoAd loser, int reason) {
        sendLossNotification(slotId, winner, loser, reason);
    }

    public static void sendLossNotification(long slotId, UnionRewardVideoAd winner, UnionRewardVideoAd loser, int reason) {
        if (gdtAd(loser) != null) {
            BiddingReportData data = LoadSupport.lossData(winner, loser);
            // The report cpm from LoadSupport.lossData is narrowed to int and sent with the reason
            // and the report data's source.
            gdtAd(loser).sendLossNotification((int) data.getReportCpm(), reason, data.getSource());
        }
    }

    /** A GDT bid cached for the slot lost to a waterfall ad that filled above it. */
    public static void notifyBiddingResult(long slotId, UnionRewardVideoAd waterfallAd, UnionRewardVideoAd biddingAd, int reason) {
        // The waterfall ad takes the winner's place, so the cached bid gets a loss notice priced
        // against it; nothing is sent unless the bidding ad wraps an SDK reward video.
        sendLossNotification(slotId, waterfallAd, biddingAd, reason);
    }
}
