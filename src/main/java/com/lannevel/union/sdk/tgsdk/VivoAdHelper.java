/*
 * Loads vivo reward videos, interstitial videos and splash ads for the slot's current unit, and
 * maps each vivo callback onto the SDK's own events. Each load method builds the vivo ad around an
 * anonymous listener and keeps the ad in a one-element array so the listener can reach it, then
 * starts the load. A ready ad is wrapped with its info and handed to LoadSupport.loaded, while a
 * failure is passed on together with the next waterfall request. The remaining methods show loaded
 * ads and send bidding notices for vivo reward videos.
 */
package com.lannevel.union.sdk.tgsdk;

import android.app.Activity;
import android.view.View;

import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.fullscreen.FullScreenVideoAdImpl;
import com.lannevel.union.sdk.fullscreen.UnionExpressAdImpl;
import com.lannevel.union.sdk.fullscreen.UnionRewardVideoAdImpl;
import com.lannevel.union.sdk.waterfall.AdRequestBase;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;

/**
 * The vivo network ("vv"): reward videos, interstitial videos, splash and its bidding notices.
 */
public class VivoAdHelper {
    private static final String SOURCE = "vv";

    public static void load(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                            final AdRequestBase next, final String traceId, final boolean preload) {
        // Shared by every callback of this ad: onAdReady stores the info and wrapper in it, and
        // the later show, click, reward and close callbacks report through it.
        final LoadSupport.RewardEvents events = new LoadSupport.RewardEvents();
        // The listener cannot name the ad it is passed to, so it reads the ad from this array;
        // holder[0] is set before loadAd runs.
        final UnifiedVivoRewardVideoAd[] holder = new UnifiedVivoRewardVideoAd[1];
        holder[0] = new UnifiedVivoRewardVideoAd(LoadSupport.context(), slot.getUnitId(), new UnifiedVivoRewardVideoAd.UnifiedVivoRewardVideoAdListener() {
            @Override
            public void onAdReady() {
                // The info is built only here, with the price the ready vivo ad reports.
                events.info = LoadSupport.newInfo(slot, SOURCE, traceId, holder[0].getPrice());
                UnionRewardVideoAdImpl ad = new UnionRewardVideoAdImpl(events.info, SOURCE);
                // Keeping the vivo object in the wrapper is what lets vivoAd find it later for win
                // and loss notices.
                ad.setVivoRewardVideoAd(holder[0]);
                events.ad = ad;
                LoadSupport.loaded(ad, events.info, preload, listener, next);
            }

            @Override
            public void onAdFailed(final int code, final String message) {
                // events.failed receives both the next request and a callback that reports the
                // code and message to the app's listener.
                events.failed(slot, SOURCE, code, message, next, () -> listener.onError(code, message));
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
            public void onRewardVerify() {
                // A verified reward is reported first as a completed video and then as a granted
                // reward with fixed values, since this callback carries no amount or name.
                events.completed();
                events.rewarded(true, 0, "");
            }

            @Override
            public void onAdClose() {
                events.closed();
            }
        });
        holder[0].loadAd();
    }

    public static void showRewardVideoAd(UnifiedVivoRewardVideoAd ad, Activity activity) {
        if (ad != null) {
            ad.showAd(activity);
        }
    }

    /**
     * Same steps as load, but the vivo ad is built on the current activity, and loadOnly goes to
     * LoadSupport.loaded without the next request.
     */
    public static void loadFullScreenVideo(final UnionAdSlot slot, final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener,
                                           final AdRequestBase next, final String traceId, final boolean loadOnly) {
        final LoadSupport.FullScreenEvents events = new LoadSupport.FullScreenEvents();
        final UnifiedVivoInterstitialAd[] holder = new UnifiedVivoInterstitialAd[1];
        holder[0] = new UnifiedVivoInterstitialAd(LoadSupport.activity(), slot.getUnitId(), new UnifiedVivoInterstitialAd.UnifiedVivoInterstitialAdListener() {
            @Override
            public void onAdReady() {
                events.info = LoadSupport.newInfo(slot, SOURCE, traceId, holder[0].getPrice());
                FullScreenVideoAdImpl ad = new FullScreenVideoAdImpl(events.info, SOURCE);
                ad.setVivoInterstitialAd(holder[0]);
                events.ad = ad;
                LoadSupport.loaded(ad, events.info, loadOnly, listener);
            }

            @Override
            public void onAdFailed(final int code, final String message) {
                events.failed(slot, SOURCE, code, message, next, () -> listener.onError(code, message));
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
            public void onAdClose() {
                // Closing is reported as completion and then as the close, since no other callback
                // here marks the video as finished.
                events.completed();
                events.closed();
            }
        });
        holder[0].loadVideoAd();
    }

    public static void showAd(UnifiedVivoInterstitialAd ad, Activity activity) {
        if (ad != null) {
            ad.showVideoAd(activity);
        }
    }

    /**
     * The time limit is cast to int for the vivo constructor; isRetry goes to LoadSupport.loaded,
     * and a failure goes with request to LoadSupport.failed.
     */
    public static void loadSplashAd(final UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener,
                                    final AdRequestBase request, final String traceId, long timeOut, final boolean isRetry) {
        final LoadSupport.ExpressResult result = LoadSupport.splash(listener);
        // Filled in onAdReady; the show, click, skip and time-over callbacks forward to the
        // wrapper through this array.
        final UnionExpressAdImpl[] union = new UnionExpressAdImpl[1];
        final UnifiedVivoSplashAd[] holder = new UnifiedVivoSplashAd[1];
        holder[0] = new UnifiedVivoSplashAd(LoadSupport.activity(), slot.getUnitId(), new UnifiedVivoSplashAd.UnifiedVivoSplashAdListener() {
            @Override
            public void onAdReady(final View view) {
                // The wrapper gets the splash view and a placer that puts that same view into
                // whatever container it is later given.
                union[0] = new UnionExpressAdImpl(LoadSupport.newInfo(slot, SOURCE, traceId, holder[0].getPrice()), view,
                        container -> LoadSupport.place(container, view));
                LoadSupport.loaded(union[0], isRetry, result);
            }

            @Override
            public void onAdFailed(int code, String message) {
                LoadSupport.failed(slot, SOURCE, code, message, request, result);
            }

            @Override
            public void onAdShow() {
                union[0].onShow();
            }

            @Override
            public void onAdClick() {
                union[0].onClick();
            }

            @Override
            public void onAdSkip() {
                union[0].onSkip();
            }

            @Override
            public void onAdTimeOver() {
                union[0].onTimeOver();
            }
        }, (int) timeOut);
        holder[0].loadAd();
    }

    /**
     * Returns the vivo reward video held by a wrapper this helper built, or null for any other ad,
     * including null.
     */
    private static UnifiedVivoRewardVideoAd vivoAd(UnionRewardVideoAd ad) {
        return ad instanceof UnionRewardVideoAdImpl ? ((UnionRewardVideoAdImpl) ad).getVivoRewardVideoAd() : null;
    }

    /**
     * A win notice goes out only when the winner holds a vivo reward video, at the price
     * LoadSupport.winPrice derives from the winner and the second ad.
     */
    public static void reportWin(long slotId, UnionRewardVideoAd winner, UnionRewardVideoAd second) {
        if (vivoAd(winner) != null) {
            vivoAd(winner).sendWinNotification(LoadSupport.winPrice(winner, second));
        }
    }

    public static void reportLoss(long slotId, UnionRewardVideoAd winner, UnionRewardVideoAd loser, int reason) {
        sendLossNotification(slotId, winner, loser, reason);
    }

    /**
     * Only a loser holding a vivo reward video is notified; LoadSupport.lossData supplies the
     * price, truncated to int, and the source.
     */
    public static void sendLossNotification(long slotId, UnionRewardVideoAd winner, UnionRewardVideoAd loser, int reason) {
        if (vivoAd(loser) != null) {
            BiddingReportData data = LoadSupport.lossData(winner, loser);
            vivoAd(loser).sendLossNotification((int) data.getReportCpm(), reason, data.getSource());
        }
    }
}
