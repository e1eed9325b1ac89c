package com.lannevel.union.sdk.tgsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.bidding.AdManagerImpl;
import com.lannevel.union.sdk.bidding.BiddingReportCalculator;
import com.lannevel.union.sdk.fullscreen.AdInfo;
import com.lannevel.union.sdk.fullscreen.UnionExpressAdImpl;
import com.lannevel.union.sdk.hz.RewardShowRecorder;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.waterfall.AdRequestBase;

import java.util.ArrayList;
import java.util.List;

/**
 * What every network helper does the same way: the ad's info from its request, the load result
 * (reported, then the listener, or the next layer on a failure), the reward video's events passed
 * to the app's listener, and the bidding notices' prices.
 */
public final class LoadSupport {

    private LoadSupport() {
    }

    static Context context() {
        return AdTool.getAdTool().getContext();
    }

    static Activity activity() {
        return UnionActivityUtils.getInstance().getCurrentActivity();
    }

    /** The info of an ad loaded for the slot's current layer; a bidding entry's price is the network's. */
    static AdInfo newInfo(UnionAdSlot slot, String source, String traceId, int bidPrice) {
        AdInfo info = new AdInfo(slot.getSlotId(), slot.getUnitId());
        info.setAdSource(source);
        info.setAppId(slot.getAppId());
        info.setTraceId(traceId);
        info.setWfSwitch(slot.getWf_switch());
        info.setWfSort(slot.getWf_sort());
        info.setValidTime(slot.getValid_time());
        info.setCpmType(AdTool.getAdTool().getAdxManager().getEcpmType(slot.getSlotId(), slot.getUnitId()));
        info.setDsp(source);
        boolean bidding = "2".equals(slot.getWf_switch());
        info.setCpm(bidding ? String.valueOf(bidPrice) : slot.getCpm());
        info.setBiddingAd(bidding);
        info.setFetchDuration(System.currentTimeMillis() - slot.getStartFetchTime());
        return info;
    }

    /** Reports a fill; the loaded event waits for the show of a preloaded ad. */
    static void loaded(AdInfo info, boolean preload) {
        AdEventReporter.reportResponse(info);
        if (!preload) {
            AdEventReporter.reportLoaded(info);
        }
    }

    /** A reward video filled: reported, handed to the listener, then the request keeps step. */
    static void loaded(UnionRewardVideoAd ad, AdInfo info, boolean preload,
                       UnionRewardVideoAd.UnionRewardVideoAdListener listener, AdRequestBase next) {
        loaded(info, preload);
        if (listener != null) {
            listener.onLoad(ad);
        }
        if (next != null) {
            next.waitForLoad();
        }
    }

    static void loaded(UnionFullScreenVideoAd ad, AdInfo info, boolean preload,
                       UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener) {
        loaded(info, preload);
        if (listener != null) {
            listener.onLoad(ad);
        }
    }

    /** A network did not fill: the request moves to its next layer, or the app's listener hears it. */
    public static void failed(UnionAdSlot slot, String source, int code, String msg, AdRequestBase next, Runnable tellListener) {
        AdEventReporter.reportLoadError(slot.getSlotId(), source, code, msg);
        if (next != null && !next.isFinished()) {
            next.loadNext(source);
        } else if (tellListener != null) {
            tellListener.run();
        }
    }

    static <T> List<T> listOf(T ad) {
        List<T> list = new ArrayList<>();
        list.add(ad);
        return list;
    }

    /** Where a network's loaded view ad goes: the listener of the kind of ad asked for. */
    interface ExpressResult {
        void onError(int code, String message);

        void onLoad(UnionExpressAdImpl ad);
    }

    static ExpressResult banner(final UnionBannerAd.UnionBannerAdListener listener) {
        return new ExpressResult() {
            public void onError(int code, String message) {
                listener.onError(code, message);
            }

            public void onLoad(UnionExpressAdImpl ad) {
                listener.onLoad(LoadSupport.<UnionBannerAd>listOf(ad));
            }
        };
    }

    static ExpressResult feed(final UnionFeedAd.UnionFeedAdListener listener) {
        return new ExpressResult() {
            public void onError(int code, String message) {
                listener.onError(code, message);
            }

            public void onLoad(UnionExpressAdImpl ad) {
                listener.onLoad(LoadSupport.<UnionFeedAd>listOf(ad));
            }
        };
    }

    static ExpressResult draw(final UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        return new ExpressResult() {
            public void onError(int code, String message) {
                listener.onError(code, message);
            }

            public void onLoad(UnionExpressAdImpl ad) {
                listener.onLoad(LoadSupport.<UnionDrawVideoAd>listOf(ad));
            }
        };
    }

    static ExpressResult interaction(final UnionInteractionAd.UnionInteractionAdListener listener) {
        return new ExpressResult() {
            public void onError(int code, String message) {
                listener.onError(code, message);
            }

            public void onLoad(UnionExpressAdImpl ad) {
                listener.onLoad(LoadSupport.<UnionInteractionAd>listOf(ad));
            }
        };
    }

    /** A splash's timeout goes to the listener as a timeout, other failures as errors. */
    static ExpressResult splash(final UnionSplashAd.UnionSplashAdListener listener) {
        return new ExpressResult() {
            public void onError(int code, String message) {
                if (code == TIMEOUT) {
                    listener.onTimeout();
                } else {
                    listener.onError(code, message);
                }
            }

            public void onLoad(UnionExpressAdImpl ad) {
                listener.onLoad(ad);
            }
        };
    }

    /** The error code of a load that took longer than its time limit. */
    static final int TIMEOUT = -1;

    /** A view ad filled: reported, then handed on. */
    static void loaded(UnionExpressAdImpl ad, boolean preload, ExpressResult result) {
        loaded(ad.getAdInfo(), preload);
        result.onLoad(ad);
    }

    /** A view ad did not fill: the request moves to its next layer, or the listener hears it. */
    static void failed(UnionAdSlot slot, String source, final int code, final String msg, AdRequestBase next,
                       final ExpressResult result) {
        failed(slot, source, code, msg, next, () -> result.onError(code, msg));
    }

    /** Puts a splash's view into the container. */
    static boolean place(ViewGroup container, View view) {
        if (container == null || view == null) {
            return false;
        }
        container.removeAllViews();
        container.addView(view);
        return true;
    }

    /** An app ad's app: opened when installed, else its store page, where it is installed from. */
    static void openApp(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Context context = context();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            BLogger.e("UAD_LOG", "cannot open " + packageName);
        }
    }

    /**
     * The events of a reward video whose network reports them to the listener given at load: each is
     * reported and passed to the app's listener of the loaded ad; the close preloads the slot again.
     */
    abstract static class Events {
        AdInfo info;

        abstract boolean isLoaded();

        abstract void error();

        /** A network error before the load is a load failure, after it a show error. */
        void failed(UnionAdSlot slot, String source, int code, String msg, AdRequestBase next, Runnable tellListener) {
            if (isLoaded()) {
                error();
            } else {
                LoadSupport.failed(slot, source, code, msg, next, tellListener);
            }
        }
    }

    static final class RewardEvents extends Events {
        UnionRewardVideoAd ad;
        private long showTime;

        @Override
        boolean isLoaded() {
            return ad != null;
        }

        private UnionRewardVideoAd.UnionRewardAdInteractionListener listener() {
            return ad == null ? null : ad.getAdInteractionListener();
        }

        void shown() {
            showTime = System.currentTimeMillis();
            AdEventReporter.reportShow(info);
            AdTool.getAdTool().getAdxRewardManager().reportAdImpress(info.getCpm(), info.getAdId(), info.getSource(),
                    info.getCloseFlag(), info.isApp());
            if (listener() != null) {
                listener().onAdShow();
            }
            SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
            RewardShowRecorder.recordShow(info.getAppPackageName());
        }

        void clicked() {
            AdEventReporter.reportClick(info);
            if (listener() != null) {
                listener().onAdVideoBarClick();
            }
        }

        void completed() {
            AdEventReporter.reportVideoComplete(info);
            if (listener() != null) {
                listener().onVideoComplete();
            }
        }

        void rewarded(boolean verified, int amount, String name) {
            AdEventReporter.reportReward(info);
            if (listener() != null) {
                listener().onRewardVerify(verified, amount, name);
            }
        }

        @Override
        void error() {
            if (listener() != null) {
                listener().onVideoError();
            }
        }

        void closed() {
            AdEventReporter.reportClose(info);
            AdEventReporter.reportPlayDuration(info, System.currentTimeMillis() - showTime);
            if (listener() != null) {
                listener().onAdClose();
            }
            preloadAfterClose(info);
            SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
        }
    }

    /** The same for a full-screen video: its close verifies the reward unless it was skipped. */
    static final class FullScreenEvents extends Events {
        UnionFullScreenVideoAd ad;
        private boolean skipped;

        @Override
        boolean isLoaded() {
            return ad != null;
        }

        private UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener() {
            return ad == null ? null : ad.getAdInteractionListener();
        }

        void shown() {
            AdEventReporter.reportShow(info);
            if (listener() != null) {
                listener().onAdShow();
            }
        }

        void clicked() {
            AdEventReporter.reportClick(info);
            if (listener() != null) {
                listener().onAdVideoBarClick();
            }
        }

        void completed() {
            AdEventReporter.reportComplete(info);
            if (listener() != null) {
                listener().onVideoComplete();
            }
        }

        void skipped() {
            skipped = true;
            AdEventReporter.reportSkip(info);
            if (listener() != null) {
                listener().onSkippedVideo();
            }
        }

        @Override
        void error() {
            if (listener() != null) {
                listener().onVideoError();
            }
        }

        void closed() {
            AdEventReporter.reportClose(info);
            if (listener() != null) {
                listener().onRewardVerify(!skipped, 0, "");
                listener().onAdClose();
            }
            preloadAfterClose(info);
        }
    }

    static void preloadAfterClose(AdInfo info) {
        List<Long> slotIds = new ArrayList<>();
        long slotId = info.getSlotId();
        boolean sceneSlot = slotId == AdTool.getAdTool().getAdxManager().getBiddingSlotId()
                || slotId == AdTool.getAdTool().getAdxManager().getHighestSlotId()
                || slotId == AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
        slotIds.add(sceneSlot && info.getOriginSlotId() > 0 ? info.getOriginSlotId() : slotId);
        AdManagerImpl.getInstance().preLoadWfVideoAd(0, slotIds, true);
    }

    /** The price a winning bid is told: the blended second price, in whole fen. */
    static int winPrice(UnionRewardVideoAd winner, UnionRewardVideoAd second) {
        String source = winner.getAdInfo(AdTool.getAdTool().getAdxManager().getAdUnionId()).getSource();
        BiddingReportData data = BiddingReportCalculator.getWinReportData(source, winner, second);
        return (int) data.getReportCpm();
    }

    /** The price and winner source a losing bid is told. */
    static BiddingReportData lossData(UnionRewardVideoAd winner, UnionRewardVideoAd loser) {
        String source = loser.getAdInfo(AdTool.getAdTool().getAdxManager().getAdUnionId()).getSource();
        BiddingReportData data = BiddingReportCalculator.getLossReportData(source, winner, loser);
        if (TextUtils.isEmpty(data.getSource())) {
            data.setSource(winner == null ? "" : winner.source());
        }
        return data;
    }
}
