/*
 * Wraps one loaded reward-video ad from any of several ad networks behind the UnionRewardVideoAd
 * interface, with a source tag that picks which network object is used. A constructor or setter
 * stores the network ad and its AdInfo and stamps the creation time. showRewardVideoAd later posts
 * to the main thread, branches on the tag, binds a network listener where one exists, then shows
 * the ad. Each bind method turns network callbacks into AdEventReporter calls and calls on the
 * shared UnionRewardAdInteractionListener, and on close asks for a preload of the same slot. Query
 * methods derive their answers from AdInfo, the creation time and global AdxManager flags, while
 * showStartTime carries the show moment from one callback to the next.
 */
package com.lannevel.union.sdk.fullscreen;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdListener;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.DeviceUtil;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.tgsdk.VivoAdHelper;
import com.lannevel.union.sdk.tgsdk.YomobAdManager;
import com.lannevel.union.sdk.hz.RewardShowRecorder;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;
import com.lannevel.union.sdk.bidding.AdManagerImpl;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.tgsdk.TtAdHelper;
import com.lannevel.union.sdk.tgsdk.KsAdHelper;
import com.lannevel.union.sdk.tgsdk.GdtAdHelper;
import com.lannevel.union.sdk.tgsdk.BaiduAdHelper;
import com.lannevel.union.sdk.tgsdk.SigmobAdHelper;
import com.lannevel.union.sdk.tgsdk.OppoAdHelper;
import com.lannevel.union.sdk.tgsdk.PddAdHelper;
import com.lannevel.union.sdk.tgsdk.MtgBidLoader;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UnionRewardVideoAdImpl implements UnionRewardVideoAd {
    /**
     * Source of cpm, ids, flags and expiry for reports and queries; may be null, as the Wind
     * constructor never sets it and only setAdInfo can fill it afterwards.
     */
    private AdInfo adInfo;
    /**
     * Each constructor fills only the network handle for its own source and leaves the rest null;
     * the setters below fill the handles for sources built with the (AdInfo, String) constructor.
     */
    private com.baidu.mobads.sdk.api.RewardVideoAd baiduRewardVideoAd;
    private com.qq.e.ads.rewardvideo.RewardVideoAD gdtRewardVideoAd;
    private TTRewardVideoAd ttRewardVideoAd;
    private KsRewardVideoAd ksRewardVideoAd;
    private LiquidRewardVideoAd adxRewardVideoAd;
    private UnifiedVivoRewardVideoAd vivoRewardVideoAd;
    private com.valdanor.amiibo.rewardvideo.RewardVideoAD pddRewardVideoAd;
    private RewardVideoAd opRewardVideoAd;
    private RewardAd hwRewardAd;
    private WindRewardedVideoAd windRewardedVideoAd;
    private WindRewardAdRequest windRewardAdRequest;
    private MBBidRewardVideoHandler mtgBidRewardVideoHandler;
    /**
     * Bid response kept from the mtg bid constructor and handed out unchanged by getBidResponsed.
     */
    private BidResponsed bidResponsed;
    private MBRewardVideoHandler mtgRewardVideoHandler;
    private UnionRewardAdInteractionListener adInteractionListener;
    /**
     * Tag that selects the branch in showRewardVideoAd and isValid; showRewardVideoAd compares it
     * ignoring case, isValid compares it exactly.
     */
    private String adSource;
    /**
     * Stays 0 until a show callback fires; close and reward callbacks subtract it from the current
     * time to get the on-screen duration in milliseconds.
     */
    private long showStartTime = 0;
    /**
     * Stamped by every constructor; getCacheTime and the expiry check in isValid both measure age
     * from it.
     */
    private long createTime = 0;
    /**
     * Bound to the main looper so the show logic runs on the UI thread whichever thread calls
     * showRewardVideoAd.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Each constructor stamps createTime and fixes the source tag; this one tags the ad "tt".
     */
    public UnionRewardVideoAdImpl(TTRewardVideoAd ttRewardVideoAd, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        adSource = "tt";
        this.ttRewardVideoAd = ttRewardVideoAd;
        this.adInfo = adInfo;
    }

    public UnionRewardVideoAdImpl(RewardAd hwRewardAd, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        adSource = "hw";
        this.hwRewardAd = hwRewardAd;
        this.adInfo = adInfo;
    }


    public UnionRewardVideoAdImpl(KsRewardVideoAd ksRewardVideoAd, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        adSource = "ks";
        this.ksRewardVideoAd = ksRewardVideoAd;
        this.adInfo = adInfo;
    }

    public UnionRewardVideoAdImpl(LiquidRewardVideoAd adxRewardVideoAd, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        adSource = "adx";
        this.adxRewardVideoAd = adxRewardVideoAd;
        this.adInfo = adInfo;
    }

    /**
     * Used for sources whose network object arrives later through a setter, such as "gdt", "op",
     * "vv" or "pdd", or that need none, such as "ymb".
     */
    public UnionRewardVideoAdImpl(AdInfo adInfo, String source) {
        createTime = System.currentTimeMillis();
        adSource = source;
        this.adInfo = adInfo;
    }

    /**
     * Both mtg constructors use the tag "mtg"; this one also keeps the bid response, and isValid
     * and showRewardVideoAd tell the two apart by which handler is non-null.
     */
    public UnionRewardVideoAdImpl(MBBidRewardVideoHandler adHandler, BidResponsed responsed, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        adSource = "mtg";
        this.mtgBidRewardVideoHandler = adHandler;
        this.bidResponsed = responsed;
        this.adInfo = adInfo;
    }

    public UnionRewardVideoAdImpl(MBRewardVideoHandler adHandler, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        adSource = "mtg";
        this.mtgRewardVideoHandler = adHandler;
        this.adInfo = adInfo;
    }

    /**
     * Takes its tag from the caller, and showRewardVideoAd only reaches the Wind objects when that
     * tag is "smb".
     */
    public UnionRewardVideoAdImpl(WindRewardedVideoAd adHandler, WindRewardAdRequest request, String source) {
        createTime = System.currentTimeMillis();
        this.windRewardedVideoAd = adHandler;
        this.windRewardAdRequest = request;
        this.adSource = source;
    }

    /**
     * Must run before the tt show call so the listener is in place for the first callback; a null
     * ad returns without binding.
     */
    private void bindTtListener(TTRewardVideoAd ttRewardVideoAd, UnionRewardAdInteractionListener adInteractionListener) {
        if (ttRewardVideoAd == null) return;
        ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
            	AdEventReporter.reportShow(adInfo);
            	// Besides the event report, sends the impression's cpm, ad id, source, close flag
            	// and app flag to the adx reward manager.
            	AdTool.getAdTool().getAdxRewardManager().reportAdImpress(adInfo.getCpm(), adInfo.getAdId(), adInfo.getSource(),
						adInfo.getCloseFlag(), adInfo.isApp());
                // Marks the start of display; onAdClose and the reward callbacks measure duration
                // from here.
                showStartTime = System.currentTimeMillis();
                if (adInteractionListener != null) {
                    adInteractionListener.onAdShow();
                }
                // Keyboard status checks start on show and stop in onAdClose.
                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();

                if (adInfo != null) {
                    // Records the shown ad's package name, which is only possible when adInfo
                    // exists.
                    RewardShowRecorder.recordShow(adInfo.getAppPackageName());
                }
            }

            @Override
            public void onAdVideoBarClick() {
            	AdEventReporter.reportClick(adInfo);
                if (adInteractionListener != null) {
                    adInteractionListener.onAdVideoBarClick();
                }
            }

            @Override
            public void onAdClose() {
            	AdEventReporter.reportClose(adInfo);
            	// Duration is the time since the show callback, for example 31,500 ms if closed
            	// 31.5 seconds after onAdShow.
            	AdEventReporter.reportPlayDuration(adInfo, System.currentTimeMillis() - showStartTime);
                if (adInteractionListener != null) {
                    adInteractionListener.onAdClose();
                }
                if (adInfo != null) {
                    // Picks one slot id to preload. If this slot is the current bidding, highest
                    // or other slot and originSlotId is positive, the origin slot is used,
                    // otherwise the slot itself: slotId 900 equal to biddingId with originSlotId
                    // 120 gives [120]; the same slot with originSlotId 0 gives [900]; slotId 300
                    // matching none gives [300].
                    List<Long> slotIds = new ArrayList<>();
                    long biddingId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                    long highestId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                    long otherId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                    slotIds.add((biddingId == adInfo.getSlotId() || highestId == adInfo.getSlotId()
                            || otherId ==adInfo.getSlotId()) && adInfo.getOriginSlotId() > 0 ? adInfo.getOriginSlotId() : adInfo.getSlotId());
                    // Asks AdManagerImpl to preload a waterfall video ad for that single slot id.
                    AdManagerImpl.getInstance().preLoadWfVideoAd(0, slotIds, true);
                }
                SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
            }

            @Override
            public void onVideoComplete() {
            	AdEventReporter.reportVideoComplete(adInfo);
                if (adInteractionListener != null) {
                    adInteractionListener.onVideoComplete();
                }
            }

            @Override
            public void onVideoError() {
                if (adInteractionListener != null) {
                    adInteractionListener.onVideoError();
                }
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String error) {
            	// Only reported here; the interaction listener hears of the reward through
            	// onRewardArrived instead.
            	AdEventReporter.reportRewardVerify(adInfo, System.currentTimeMillis() - showStartTime,
						rewardVerify, rewardAmount, rewardName, errorCode, error);
            }

            @Override
            public void onSkippedVideo() {
            	AdEventReporter.reportSkip(adInfo);
                if (adInteractionListener != null) {
                    adInteractionListener.onSkippedVideo();
                }
            }

            @Override
            public void onRewardArrived(boolean rewardValid, int rewardType, Bundle bundle) {

                // Measured before branching, so both the type-0 report and the other-type report
                // carry the same on-screen duration.
                long showDuration = System.currentTimeMillis() - showStartTime;

                // only reward type 0 is passed on to the listener
                if (rewardType == 0) {
					AdEventReporter.reportRewardArrived(adInfo, showDuration, rewardValid, rewardType, bundle);
					if (adInteractionListener != null) {
						// Passes a fixed amount of 3000 and an empty name, whatever the SDK sent
						// in the bundle.
						adInteractionListener.onRewardVerify(rewardValid, 3000, "");
					}
                } else {
					AdEventReporter.reportOtherRewardArrived(adInfo, showDuration, rewardValid, rewardType, bundle);
                }

            }
        });

        // interaction type 4: the ad downloads an app
        if (ttRewardVideoAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            ttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                // Per-listener flags so download start and finish are each reported once, even
                // though onDownloadActive fires on every progress update.
                private boolean installStarted = false;
                private boolean installFinished = false;

                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    // The first progress callback counts as the download start.
                    if (!installStarted) {
                        Log.d("UAD_LOG", "头条激励视频广告下载开始");
                        AdEventReporter.reportDownloadStart(adInfo);
                        installStarted = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.d("UAD_LOG","头条激励视频广告下载出错");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    // On the first finish callback, reports it and hands the package name and
                    // adInfo to TtAdHelper.install.
                    if (!installFinished) {
                        Log.d("UAD_LOG","头条激励视频广告下载完成");
                        AdEventReporter.reportDownloadFinish(adInfo);
                        if (adInfo != null) {
                            String apkId = adInfo.getAppPackageName();
                            Log.d("UAD_LOG", "准备安装头条激励视频广告 " + apkId);
                            TtAdHelper.install(apkId, adInfo);
                        }
                        installFinished = true;
                    }

                }

                @Override
                public void onInstalled(String fileName, String appName) {
                }
            });
        }
    }

    /**
     * Binds the hw listener; a null ad leaves it unbound, and showRewardVideoAd only calls this
     * when the ad is non-null.
     */
    private void bindHwListener(RewardAd hwRewardAd, UnionRewardAdInteractionListener adInteractionListener) {
        if (hwRewardAd != null) {
            hwRewardAd.setRewardAdListener(new RewardAdListener() {
                @Override
                public void onRewarded(Reward reward) {//激励回调
                	AdEventReporter.reportReward(adInfo);
                    if (adInteractionListener != null) {
                        // Unlike the tt and ks paths, forwards the network's own reward amount and
                        // name.
                        adInteractionListener.onRewardVerify(true, reward.getAmount(), reward.getName());
                    }
                }

                @Override
                public void onRewardAdClosed() {//广告关闭
                	AdEventReporter.reportClose(adInfo);
                	// Duration runs from onRewardAdOpened, which sets showStartTime for this
                	// network.
                	AdEventReporter.reportPlayDuration(adInfo, System.currentTimeMillis() - showStartTime);
                    if (adInteractionListener != null) {
                        adInteractionListener.onAdClose();
                    }
                    // Same slot choice as the tt close path: the origin slot when this slot
                    // matches an adx-managed slot and originSlotId is positive, else the slot
                    // itself.
                    if (adInfo != null) {
                        List<Long> slotIds = new ArrayList<>();
                        long biddingId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                        long highestId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                        long otherId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                        slotIds.add((biddingId == adInfo.getSlotId() || highestId == adInfo.getSlotId()
                                || otherId ==adInfo.getSlotId()) && adInfo.getOriginSlotId() > 0 ? adInfo.getOriginSlotId() : adInfo.getSlotId());
                        AdManagerImpl.getInstance().preLoadWfVideoAd(0, slotIds, true);
                    }
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                }

                @Override
                public void onRewardAdFailedToLoad(int errorCode) {
                    // A load failure that arrives through this listener reaches the app as a video
                    // error.
                    if (adInteractionListener != null) {
                        adInteractionListener.onVideoError();
                    }
                }

                @Override
                public void onRewardAdLeftApp() {

                }

                @Override
                public void onRewardAdCompleted() {//播放完成
                	AdEventReporter.reportVideoComplete(adInfo);
                    if (adInteractionListener != null) {
                        adInteractionListener.onVideoComplete();
                    }
                }

                @Override
                public void onRewardAdOpened() {//播放开始
                	// Unlike the tt and ks paths, sends no impression to the adx reward manager,
                	// only the event report.
                	AdEventReporter.reportShow(adInfo);
                    showStartTime = System.currentTimeMillis();
                    if (adInteractionListener != null) {
                        adInteractionListener.onAdShow();
                    }
                    SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();

                    if (adInfo != null) {
                        RewardShowRecorder.recordShow(adInfo.getAppPackageName());
                    }
                }

                @Override
                public void onRewardAdStarted() {

                }

                @Override
                public void onRewardAdLoaded() {

                }
            });
        }
    }

    /**
     * Logs an error and binds nothing when the ad is null or not enabled; the show call in
     * showRewardVideoAd still runs afterwards.
     */
    private void bindKsListener(KsRewardVideoAd ksRewardVideoAd, UnionRewardAdInteractionListener adInteractionListener) {
        if (ksRewardVideoAd == null || !ksRewardVideoAd.isAdEnable()) {
            Log.e("UAD_LOG", "暂⽆可⽤激励视频⼴告，请等待缓存加载或者重新刷新");
            return;
        }
        ksRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            // Ensures the download-start report and KsAdHelper.handleClick happen only on the
            // first click of an app ad; later clicks report only the click.
            private boolean clickReported;
            @Override
            public void onAdClicked() {
            	AdEventReporter.reportClick(adInfo);
                if (adInteractionListener != null) {
                    adInteractionListener.onAdVideoBarClick();
                }
                // The reports above dereference adInfo without checking it, so this branch assumes
                // adInfo is set.
                if (adInfo.isApp() && !clickReported) {
                    AdEventReporter.reportDownloadStart(adInfo);
                    KsAdHelper.handleClick(adInfo.getAppPackageName(), adInfo);
                    clickReported = true;
                }
            }

            @Override
            public void onPageDismiss() {
            	AdEventReporter.reportClose(adInfo);
            	AdEventReporter.reportPlayDuration(adInfo, System.currentTimeMillis() - showStartTime);
                if (adInteractionListener != null) {
                    adInteractionListener.onAdClose();
                }
                if (adInfo != null) {
                    List<Long> slotIds = new ArrayList<>();
                    long biddingId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                    long highestId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                    long otherId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                    // Same slot choice as the tt close path, with the origin slot taking over only
                    // for adx-managed slots that have a positive originSlotId.
                    slotIds.add((biddingId == adInfo.getSlotId() || highestId == adInfo.getSlotId()
                            || otherId ==adInfo.getSlotId()) && adInfo.getOriginSlotId() > 0 ? adInfo.getOriginSlotId() : adInfo.getSlotId());
                    AdManagerImpl.getInstance().preLoadWfVideoAd(0, slotIds, true);
                }
                SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                if (adInteractionListener != null) {
                    adInteractionListener.onVideoError();
                }
            }

            @Override
            public void onVideoPlayEnd() {
            	AdEventReporter.reportVideoComplete(adInfo);
                if (adInteractionListener != null) {
                    adInteractionListener.onVideoComplete();
                }
            }

            @Override
            public void onVideoPlayStart() {

            	// The ks show moment is video play start; it reports the show and impression and
            	// starts the keyboard checks.
            	AdEventReporter.reportShow(adInfo);
				AdTool.getAdTool().getAdxRewardManager().reportAdImpress(adInfo.getCpm(), adInfo.getAdId(), adInfo.getSource(),
						adInfo.getCloseFlag(), adInfo.isApp());
                showStartTime = System.currentTimeMillis();
                if (adInteractionListener != null) {
                    adInteractionListener.onAdShow();
                }
                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();

                if (adInfo != null) {
                    RewardShowRecorder.recordShow(adInfo.getAppPackageName());
                }
            }

            @Override
            public void onVideoSkipToEnd(long playDuration) {
                Log.d("UAD", "onVideoSkipToEnd:" + playDuration);
            }

            @Override
            public void onRewardVerify() {//激励回调
            	AdEventReporter.reportReward(adInfo);
                if (adInteractionListener != null) {
                    // ks gives no amount or name here, so 0 and an empty name are passed on.
                    adInteractionListener.onRewardVerify(true, 0, "");
                }
            }

            @Override
            public void onRewardStepVerify(int currentStepTaskId, int totalStepCount) {
            }

            @Override
            public void onExtraRewardVerify(int extraRewardType) {
            }
        });
    }
    /**
     * Forwards callbacks only to the interaction listener with no AdEventReporter calls; close
     * still queues the slot preload but does not stop keyboard checking, since this path never
     * started it.
     */
    private void bindAdxListener(LiquidRewardVideoAd liquidRewardVideoAd, UnionRewardAdInteractionListener adInteractionListener) {

        liquidRewardVideoAd.setInteractionListener(new LiquidRewardVideoAd.InteractionListener() {
            @Override
            public void onRewardVerify() {//激励回调
                if (adInteractionListener != null) {
                    // Reports the reward as verified with amount 0 and an empty name.
                    adInteractionListener.onRewardVerify(true, 0, "");
                }
            }
            @Override
            public void onAdShow() {
                if (adInteractionListener != null) {
                    adInteractionListener.onAdShow();
                }
            }

            @Override
            public void onVideoComplete() {
                if (adInteractionListener != null) {
                  adInteractionListener.onVideoComplete();
                }
            }
            @Override
            public void onAdClick(int event) {
                if (adInteractionListener != null) {
                    adInteractionListener.onAdVideoBarClick();
                }
            }

            @Override
            public void onAdClose() {
                if (adInteractionListener != null) {
                    adInteractionListener.onAdClose();
                }
                if (adInfo != null) {
                    List<Long> slotIds = new ArrayList<>();
                    long biddingId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                    long highestId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                    long otherId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                    // Same slot choice as the other close paths, preferring a positive
                    // originSlotId for adx-managed slots.
                    slotIds.add((biddingId == adInfo.getSlotId() || highestId == adInfo.getSlotId()
                            || otherId ==adInfo.getSlotId()) && adInfo.getOriginSlotId() > 0 ? adInfo.getOriginSlotId() : adInfo.getSlotId());
                    AdManagerImpl.getInstance().preLoadWfVideoAd(0, slotIds, true);
                }
            }
        });

    }

    public RewardVideoAd getOpRewardVideoAd() {
        return opRewardVideoAd;
    }

    public void setBaiduRewardVideoAd(com.baidu.mobads.sdk.api.RewardVideoAd baiduRewardVideoAd) {
        this.baiduRewardVideoAd = baiduRewardVideoAd;
    }

    public void setOpRewardVideoAd(RewardVideoAd opRewardVideoAd) {
        this.opRewardVideoAd = opRewardVideoAd;
    }

    public void setGdtRewardVideoAd(com.qq.e.ads.rewardvideo.RewardVideoAD gdtRewardVideoAd) {
        this.gdtRewardVideoAd = gdtRewardVideoAd;
    }

    public void setVivoRewardVideoAd(UnifiedVivoRewardVideoAd vivoRewardVideoAd) {
        this.vivoRewardVideoAd = vivoRewardVideoAd;
    }

    public void setPddRewardVideoAd(com.valdanor.amiibo.rewardvideo.RewardVideoAD pddRewardVideoAd) {
        this.pddRewardVideoAd = pddRewardVideoAd;
    }

    public com.valdanor.amiibo.rewardvideo.RewardVideoAD getPddRewardVideoAd() {
        return pddRewardVideoAd;
    }

    public com.baidu.mobads.sdk.api.RewardVideoAd getBaiduRewardVideoAd() {
        return baiduRewardVideoAd;
    }

    public com.qq.e.ads.rewardvideo.RewardVideoAD getGdtRewardVideoAd() {
        return gdtRewardVideoAd;
    }

    public TTRewardVideoAd getTtRewardVideoAd() {
        return ttRewardVideoAd;
    }

    public KsRewardVideoAd getKsRewardVideoAd() {
        return ksRewardVideoAd;
    }

    public UnifiedVivoRewardVideoAd getVivoRewardVideoAd() {
        return vivoRewardVideoAd;
    }

    @Override
    public String source() {
        // When the AdxManager close-callback flag is on, reports "ad" in place of the real source.
        if (AdTool.getAdTool().getAdxManager().isCloseCallBack()) {
            return "ad";
        }
        return adInfo != null ? adInfo.getSource() : null;
    }

    @Override
    public boolean isClose() {
        // The same close-callback flag forces false.
        if (AdTool.getAdTool().getAdxManager().isCloseCallBack()) {
            return false;
        }
        // Closed only when the close flag is exactly the string "1".
        return adInfo != null && "1".equals(adInfo.getCloseFlag());
    }

    @Override
    public String getId() {

        // An adx ad with a handle takes its id from the handle; any other ad uses the AdInfo ad
        // id, or "" without AdInfo.
        String id = "";
        if ("adx".equalsIgnoreCase(adSource) && adxRewardVideoAd != null) {
            id =adxRewardVideoAd.getId();
        } else {
            id = adInfo != null ? adInfo.getAdId() : "";
        }

        if (AdTool.getAdTool().getAdxManager().isCloseCallBack()) {
            // The close-callback flag replaces whatever id was found with the device UUID.
            id = DeviceUtil.getUUID();
        }
        return id;
    }


    @Override
    public String getCacheTime() {
        // Whole seconds since creation, truncated by integer division: 125,900 ms gives "125".
        return (System.currentTimeMillis() - createTime) / 1000 + "";
    }

    @Override
    public int getProType() {
        // -1 marks a wrapper with no AdInfo.
        return adInfo != null ? adInfo.getProType() : -1;
    }

    @Override
    public AdInfo getAdInfo(String adUnionId) {
        // Hands out the stored AdInfo only when the caller's union id matches the current one;
        // otherwise it returns a fresh empty AdInfo, never null.
        String currentUnionId = AdTool.getAdTool().getAdxManager().getAdUnionId();
        if (!currentUnionId.equals(adUnionId)) {
            return new AdInfo();
        }
        return adInfo;
    }

    @Override
    public boolean isApp() {
        // With no AdInfo the ad counts as an app ad.
        return adInfo != null ? adInfo.isApp() : true;
    }

    @Override
    public boolean isValid() {
        // Ten minutes in milliseconds by default; a positive AdInfo expire time replaces it, so
        // 300,000 expires the ad after five minutes.
        long expTime = 10 * 60 * 1000;//默认10分钟
        if (adInfo != null && adInfo.getExpireTime() > 0) {
            expTime = adInfo.getExpireTime();
        }
        // Age equal to the limit already counts as expired.
        if (System.currentTimeMillis() - createTime >= expTime) {
            return false;
        }
        // Past the age check, only op, gdt and mtg ask their network whether the ad is ready;
        // every other source is valid until it expires.
        if ("op".equals(adSource) && opRewardVideoAd != null) {
            return opRewardVideoAd.isReady();
        } else if ("gdt".equals(adSource) && gdtRewardVideoAd != null) {
            return gdtRewardVideoAd.isValid();
        } else if ("mtg".equals(adSource) && mtgRewardVideoHandler != null) {
            return mtgRewardVideoHandler.isReady();
        } else if ("mtg".equals(adSource) && mtgBidRewardVideoHandler != null) {
            return mtgBidRewardVideoHandler.isBidReady();
        }
        return true;
    }

    @Override
    public String getCpm() {
        // Starts from the AdInfo cpm, or "0" without AdInfo.
        String cpm = adInfo != null ? adInfo.getCpm() : "0";

        // adx and ctest ads start from the adx cpm.
        if (adInfo != null && ("adx".equals(adInfo.getSource()) || "ctest".equals(adInfo.getSource()))) {
            cpm = adInfo.getAdxCpm();
        }
        try {
            // cpm type "2" or "0" takes the discount path; any other type looks up a real ecpm for
            // this slot and ad id, which replaces the cpm when it is not empty.
            boolean needFilter = "2".equals(adInfo.getCpmType()) || "0".equals(adInfo.getCpmType());
            boolean hasRealCpm = false;
            if (!needFilter) {

                String realCpm = AdTool.getAdTool().getAdxManager().getEcpm(adInfo.getSlotId(), adInfo.getAdId());
                if (!TextUtils.isEmpty(realCpm)) {
                    cpm = realCpm;
                    hasRealCpm = true;

                }
            } else {
                double discount = AdTool.getAdTool().getAdxManager().getEcpmsx(adInfo.getSlotId(), adInfo.getAdId());
                // Only a discount strictly between 0 and 1 applies: cpm "10" with discount 0.8
                // gives 8.0, formatted as "8.00", with Locale.US keeping a dot as the decimal
                // mark.
                if (discount > 0D && discount < 1D) {
                    float virtualCpm = (float) (Double.parseDouble(adInfo.getCpm()) * discount);
                    cpm = String.format(Locale.US, "%.2f", virtualCpm);
                    hasRealCpm = true;
                }
            }
            // With no override found, the plain cpm stands in only for a missing adx cpm.
            if (!hasRealCpm && TextUtils.isEmpty(cpm)) {
                cpm = adInfo.getCpm();
            }
        } catch (Exception e) {
        }

        // When the AdxManager show-back flag is off, the result is always an empty string,
        // whatever was computed above.
        if (!AdTool.getAdTool().getAdxManager().isShowBack()) {
            cpm = "";
        }

        return cpm;
    }

    @Override
    public String getWfSort() {
        // Empty string without AdInfo.
        return adInfo == null ? "" : adInfo.getWfSort();
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }


    @Override
    public void setUnionRewardAdInteractionListener(UnionRewardAdInteractionListener adInteractionListener) {
        // Stored only; the bind methods capture the listener when showRewardVideoAd runs, so it
        // must be set before showing.
        this.adInteractionListener = adInteractionListener;
    }

    @Override
    public UnionRewardAdInteractionListener getAdInteractionListener() {
        return adInteractionListener;
    }


    @Override
    public BidResponsed getBidResponsed() {
        return bidResponsed;
    }


    @Override
    public void showRewardVideoAd(Activity activity) {
        Log.d("UAD_LOG", "showRewardVideoAd this.adSource " + adSource);
        // Posted to the main handler, so this method returns before the ad is shown and the work
        // runs later on the UI thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean waterFallValid = false;
                if (adInfo != null) {
                    // Writes the current cache age into AdInfo and reads its waterfall flag before
                    // showing; without AdInfo the flag stays false.
                    adInfo.setCacheTime(getCacheTime());
                    waterFallValid = adInfo.isWaterfallValid();
                }
                // Counted on every attempt, including attempts that end in the no-show report.
                UnionRewardAdCountUtils.addRewardAdCount();
                // adx and ctest share one handle and one listener binding; the waterfall flag is
                // passed on to the adx show.
                if (("adx".equalsIgnoreCase(adSource) || "ctest".equalsIgnoreCase(adSource)) && adxRewardVideoAd != null) {
                    bindAdxListener(adxRewardVideoAd, adInteractionListener);
                    adxRewardVideoAd.showRewardVideoAd(activity,waterFallValid);
                }   else if ("tt".equalsIgnoreCase(adSource) && ttRewardVideoAd != null) {
                    // Binding comes first so the show callbacks have somewhere to go.
                    bindTtListener(ttRewardVideoAd, adInteractionListener);
                    ttRewardVideoAd.showRewardVideoAd(activity);
                    // Cleared after showing, so a second call with tag "tt" skips this branch,
                    // matches no other, and ends in the no-show report.
                    ttRewardVideoAd = null;
                } else if ("gdt".equalsIgnoreCase(adSource) && gdtRewardVideoAd != null) {
                    Log.d("UAD_LOG", "GDTHelper.showRewardVideoAd");
                    GdtAdHelper.showRewardVideoAd(gdtRewardVideoAd);

                } else if ("ssp".equalsIgnoreCase(adSource)) {
                    BaiduAdHelper.showRewardVideoAd(baiduRewardVideoAd);
                } else if ("ks".equalsIgnoreCase(adSource) && ksRewardVideoAd != null) {
                    bindKsListener(ksRewardVideoAd, adInteractionListener);
                    ksRewardVideoAd.showRewardVideoAd(activity, null);
                } else if ("ymb".equalsIgnoreCase(adSource) || "mvt".equalsIgnoreCase(adSource)
                        || "upy".equalsIgnoreCase(adSource)) {
                    // Maps the three tags to the SDK names passed to YomobAdManager: "mvt" to
                    // mobvista, "upy" to uniplay, "ymb" to yomob.
                    String sdkName = "mvt".equalsIgnoreCase(adSource) ? "mobvista" :
                            "upy".equalsIgnoreCase(adSource) ? "uniplay" :
                                    "ymb".equalsIgnoreCase(adSource) ? "yomob" :
                                            "yomob";
                    YomobAdManager.showAd(activity, sdkName, adInfo);

                } else if ("smb".equalsIgnoreCase(adSource)) {
                    SigmobAdHelper.showRewardVideoAd(windRewardedVideoAd, windRewardAdRequest, activity);
                } else if ("vv".equalsIgnoreCase(adSource)) {
                    VivoAdHelper.showRewardVideoAd(vivoRewardVideoAd, activity);
                    // The vivo handle is dropped after the show call.
                    vivoRewardVideoAd = null;
                } else if ("op".equalsIgnoreCase(adSource) && opRewardVideoAd != null) {
                    OppoAdHelper.showRewardVideoAd(opRewardVideoAd);
                } else if ("hw".equalsIgnoreCase(adSource) && hwRewardAd != null) {
                    bindHwListener(hwRewardAd, adInteractionListener);
                    hwRewardAd.show(activity);
                } else if ("pdd".equalsIgnoreCase(adSource) && pddRewardVideoAd != null) {
                    PddAdHelper.showRewardVideoAd(pddRewardVideoAd);
                } else if ("mtg".equalsIgnoreCase(adSource)) {
                    // The plain handler wins over the bid handler; with neither set, nothing is
                    // shown and no no-show report is sent.
                    if (mtgRewardVideoHandler != null) {
                        MtgBidLoader.showRewardVideoAd(mtgRewardVideoHandler);
                    } else if (mtgBidRewardVideoHandler != null) {
                        MtgBidLoader.showBidRewardVideoAd(mtgBidRewardVideoHandler);
                    }
                } else {
                    // Tags that match no branch, and known tags whose required handle is null,
                    // fall through to here and are reported as a no-show along with the tag.
                    Log.e("UAD_LOG", "noShowRewardVideoAd");
                    AdEventReporter.reportNoShow(adInfo, adSource);
                }
            }
        });

    }

}
