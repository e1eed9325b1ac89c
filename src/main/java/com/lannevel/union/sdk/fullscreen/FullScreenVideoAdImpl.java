/*
 * Wraps one loaded full-screen video ad from one of several ad networks behind the
 * UnionFullScreenVideoAd interface, and uses the adSource key to choose which of the held ad
 * objects is shown. A constructor or setter supplies the network's ad object, and
 * showFullScreenVideoAd then hands it to the matching helper on the main thread. For the "tt" and
 * "ks" sources it first binds listeners that report events, forward them to the app's listener
 * and, on close, preload the next video for the slot. The instance field showTime links the show
 * callbacks to the close callbacks, and the static clickCount is shared by every instance. The
 * getters for cpm, id, source and close state read AdInfo, but flags from the adx manager can
 * override what they return.
 */
package com.lannevel.union.sdk.fullscreen;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.tracker.report.util.DeviceUtil;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.bidding.AdManagerImpl;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.hz.AdExposureHelper;
import com.lannevel.union.sdk.tgsdk.TtAdHelper;
import com.lannevel.union.sdk.tgsdk.KsAdHelper;
import com.lannevel.union.sdk.tgsdk.BaiduAdHelper;
import com.lannevel.union.sdk.tgsdk.GdtAdHelper;
import com.lannevel.union.sdk.tgsdk.SigmobAdHelper;
import com.lannevel.union.sdk.tgsdk.VivoAdHelper;
import com.lannevel.union.sdk.tgsdk.YomobAdManager;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FullScreenVideoAdImpl implements UnionFullScreenVideoAd {

    /**
     * Static, so clicks are counted across all instances; only the "tt" constructor resets it to
     * 0.
     */
    public static int clickCount = 0;
    private UnifiedInterstitialAD unifiedInterstitialAd;
    private FullScreenVideoAd fullScreenVideoAd;
    private UnifiedVivoInterstitialAd vivoInterstitialAd;
    private AdInfo adInfo;
    private TTFullScreenVideoAd ttFullScreenVideoAd;
    private KsFullScreenVideoAd ksFullScreenVideoAd;
    private UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener adInteractionListener;
    /**
     * Set when a tt or ks listener reports the ad as shown; close handlers subtract it from the
     * current time to get the play duration.
     */
    private long showTime = 0;
	/**
	 * Base time for both isValid and getCacheTime, so validity and cache age are measured from
	 * when this wrapper was built, not from when the ad was shown.
	 */
	private long createTime = 0l;
    private WindInterstitialAdRequest windInterstitialAdRequest;
    private WindInterstitialAd windInterstitialAd;
    private String adSource;
    /**
     * Bound to the main looper, so the show logic runs on the UI thread whichever thread calls
     * showFullScreenVideoAd.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The only constructor that resets the shared click counter, so a new "tt" ad starts the
     * second-click rule from zero.
     */
    public FullScreenVideoAdImpl(TTFullScreenVideoAd ttFullScreenVideoAd, AdInfo adInfo) {
		createTime = System.currentTimeMillis();
        this.adSource = "tt";
        this.ttFullScreenVideoAd = ttFullScreenVideoAd;
        this.adInfo = adInfo;
        clickCount = 0;

    }

    public FullScreenVideoAdImpl(KsFullScreenVideoAd ksFullScreenVideoAd, AdInfo adInfo) {
		createTime = System.currentTimeMillis();
        this.adSource = "ks";
        this.ksFullScreenVideoAd = ksFullScreenVideoAd;
        this.adInfo = adInfo;
    }

    /**
     * Used for sources whose ad object comes later through a setter ("gdt", "ssp", "vv") or whose
     * helper needs only adInfo and a platform name ("ymb", "mvt", "upy"); a null adInfo leaves the
     * field null.
     */
    public FullScreenVideoAdImpl(AdInfo adInfo, String adSource) {
		createTime = System.currentTimeMillis();
        this.adSource = adSource;
        if(adInfo != null) this.adInfo = adInfo;
    }

    /**
     * Does not set adInfo, which stays null until setAdInfo is called; the source key is taken as
     * given.
     */
    public FullScreenVideoAdImpl(WindInterstitialAd windInterstitialAd, WindInterstitialAdRequest
            request, String source) {
        createTime = System.currentTimeMillis();
        this.windInterstitialAd = windInterstitialAd;
        this.windInterstitialAdRequest = request;
        this.adSource = source;
    }


    public FullScreenVideoAd getFullScreenVideoAd() {
        return fullScreenVideoAd;
    }

    public void setFullScreenVideoAd(FullScreenVideoAd fullScreenVideoAd) {
        this.fullScreenVideoAd = fullScreenVideoAd;
    }

    public void setUnifiedInterstitialAd(UnifiedInterstitialAD unifiedInterstitialAd) {
        this.unifiedInterstitialAd = unifiedInterstitialAd;
    }

    public void setVivoInterstitialAd(UnifiedVivoInterstitialAd vivoInterstitialAd) {
        this.vivoInterstitialAd = vivoInterstitialAd;
    }

    public UnifiedInterstitialAD getUnifiedInterstitialAd() {
        return unifiedInterstitialAd;
    }

    public UnifiedVivoInterstitialAd getVivoInterstitialAd() {
        return vivoInterstitialAd;
    }

    @Override
    public void showFullScreenVideoAd(Activity activity) {
        Log.d("UAD_LOG", "showFullScreenVideoAd this.adSource " + this.adSource);
        // The work is posted rather than run inline, so it runs later on the main thread, after
        // showFullScreenVideoAd has returned.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Records how many seconds the ad sat cached before this show, taken just before
                // the network is asked to display it.
                if (adInfo != null) adInfo.setCacheTime(getCacheTime());

                // Counted on every show call, including sources that end in the unsupported
                // branch.
                UnionRewardAdCountUtils.addRewardAdCount();
                // A "tt" source whose ad object is null fails this test; it also matches no later
                // branch and ends in reportUnsupportedSource.
                if ("tt".equalsIgnoreCase(adSource) && ttFullScreenVideoAd != null) {
                    // Listeners are bound on each show, with whatever interaction listener is set
                    // at that moment, so setUnionFullScreenAdInteractionListener must be called
                    // before showing.
                    bindTtAdListeners(ttFullScreenVideoAd, adInteractionListener);
                    ttFullScreenVideoAd.showFullScreenVideoAd(activity);
                }
                else if ("gdt".equalsIgnoreCase(adSource) && unifiedInterstitialAd != null) {
                    GdtAdHelper.showAd(unifiedInterstitialAd, activity);
                }
                else if ("ks".equalsIgnoreCase(adSource) && ksFullScreenVideoAd != null) {
                    bindKsAdListeners(ksFullScreenVideoAd, adInteractionListener);
                    ksFullScreenVideoAd.showFullScreenVideoAd(activity, null);
                }
                else if ("ymb".equalsIgnoreCase(adSource)|| "mvt".equalsIgnoreCase(adSource) || "upy".equalsIgnoreCase(adSource)) {
                    String platform = "yomob";
                    if("mvt".equalsIgnoreCase(adSource)) platform = "mobvista";
                    else if("upy".equalsIgnoreCase(adSource)) platform = "uniplay";
                    else if("ymb".equalsIgnoreCase(adSource)) platform = "yomob";
                    YomobAdManager.showAd(activity, platform, adInfo);
                }
                else if ("smb".equalsIgnoreCase(adSource )) {
                    SigmobAdHelper.showAd(windInterstitialAd, windInterstitialAdRequest, activity);
                }
                else if ("ssp".equalsIgnoreCase(adSource)) {
                    BaiduAdHelper.showAd(fullScreenVideoAd);
                }
                else if ("vv".equalsIgnoreCase(adSource)) {
                    VivoAdHelper.showAd(vivoInterstitialAd, activity);
                }
                else {
                    AdEventReporter.reportUnsupportedSource(adInfo, adSource);
                }
            }
        });

    }


    private void bindTtAdListeners(TTFullScreenVideoAd ttFullScreenVideoAd,
                                   final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener interactionListener) {

        // With no ad object there is nothing to attach to, so nothing is bound.
        if (ttFullScreenVideoAd == null) {
            return;
        }
        ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            // Becomes true on skip; onAdClose then reports the reward as not earned.
            private boolean canceled = false;

            @Override
            public void onAdShow() {
                AdEventReporter.reportShow(adInfo);
                // Sends the impression with cpm, ad id, source, close flag and app flag straight
                // from adInfo.
                AdTool.getAdTool().getAdxRewardManager().reportAdImpress(adInfo.getCpm(), adInfo.getAdId(), adInfo.getSource(), adInfo.getCloseFlag(), adInfo.isApp());

                showTime = System.currentTimeMillis();
                if (null != interactionListener) {
                    interactionListener.onAdShow();
                }

                // Keyboard checking starts on show and stops in onAdClose, so the two calls pair
                // up over the ad's lifetime.
                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();

                if(adInfo != null) {
                    String key = adInfo.getAdKey();
                    AdExposureHelper.onShow(key);
                }
            }

            @Override
            public void onAdVideoBarClick() {
                AdEventReporter.reportClick(adInfo);
                if (null != interactionListener) {
                    interactionListener.onAdVideoBarClick();
                }

                // with vivo enabled, the second click closes the current activity
                if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
                    // Because the counter is static and only reset by the "tt" constructor, clicks
                    // from an earlier ad can count toward the two.
                    clickCount++;
                    if (clickCount >= 2) {
                        UnionActivityUtils.getInstance().getCurrentActivity().finish();
                    }
                }
            }

            @Override
            public void onAdClose() {
                AdEventReporter.reportClose(adInfo);
                // Duration is in milliseconds since onAdShow set showTime; if no show callback
                // ran, showTime is still 0 and the value equals the current epoch time.
                AdEventReporter.reportPlayDuration(adInfo, (System.currentTimeMillis() - showTime));
                if (interactionListener != null) {
                    // The reward verdict is sent before onAdClose, so the app learns the result
                    // first. It is false only when onSkippedVideo ran.
                    interactionListener.onRewardVerify(!canceled, 0, "");
                    interactionListener.onAdClose();
                }
                if (adInfo != null) {
                    List<Long> rewardSlotIds = new ArrayList<>();
                    long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                    long highRewardSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                    long otherSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();

                    long adSlotId = adInfo.getSlotId();
                    // Example: slotId 500 equals biddingSlotId 500 and originalSlotId is 120, so
                    // slot 120 is preloaded. With originalSlotId 0, slot 500 is preloaded instead.
                    if((biddingSlotId == adSlotId || highRewardSlotId == adSlotId || otherSlotId == adSlotId) && adInfo.getOriginalSlotId() > 0){
                        rewardSlotIds.add(adInfo.getOriginalSlotId());
                    }else {
                        rewardSlotIds.add(adInfo.getSlotId());
                    }
                    // Preloads exactly one slot, so the next video request for the slot can use a
                    // freshly loaded ad.
                    AdManagerImpl.getInstance().preLoadWfVideoAd(0l, rewardSlotIds, true);
                }

                SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
            }

            @Override
            public void onVideoComplete() {
                AdEventReporter.reportComplete(adInfo);
                if (null != interactionListener) {
                    interactionListener.onVideoComplete();
                }
                if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
                    // Unlike skip, completion closes the activity only when the close flag is also
                    // on.
                    if (AdTool.getAdTool().getAdxManager().isClose()) {
                        UnionActivityUtils.getInstance().getCurrentActivity().finish();
                    }
                }
            }

            @Override
            public void onSkippedVideo() {
                AdEventReporter.reportSkip(adInfo);
                canceled = true;
                if (null != interactionListener) {
                    interactionListener.onSkippedVideo();
                }
                if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
                    // A skip closes the current activity whenever the vivo flag is on, without
                    // checking isClose.
                    UnionActivityUtils.getInstance().getCurrentActivity().finish();
                }
            }
        });

        // The download listener is attached only to ads whose interaction type is an app download.
        if (ttFullScreenVideoAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            ttFullScreenVideoAd.setDownloadListener(new TTAppDownloadListener() {

                // These flags make start and finish report once per listener, even though progress
                // callbacks repeat many times during one download.
                private boolean active;
                private boolean finished;

                @Override
                public void onIdle() { }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!active) {
                        Log.d("UAD_LOG", "头条全屏视频广告下载开始");
                        AdEventReporter.reportDownloadStart(adInfo);
                        active = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    if(!finished) {
                        Log.d("UAD_LOG", "头条全屏视频广告下载完成");
                        AdEventReporter.reportDownloadFinish(adInfo);

                        if(adInfo != null) {
                            String key = adInfo.getAdKey();
                            Log.d("UAD_LOG", "准备安装头条全屏视频广告 " + key);
                            // Install runs once, right after the finish report, keyed by the ad
                            // key.
                            TtAdHelper.install(key, adInfo);
                        }

                        finished = true;
                    }
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.d("UAD_LOG", "头条全屏视频广告下载出错");
                }
            });
        }
    }

    private void bindKsAdListeners(KsFullScreenVideoAd videoAd,
                                   final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener interactionListener) {
        // A disabled or null ad gets no listeners, but the caller still calls
        // showFullScreenVideoAd on it afterwards, so its events go unreported.
        if (null == videoAd || !videoAd.isAdEnable()) {
            Log.e("UAD_LOG", "暂⽆可⽤全屏视频⼴告，请等待缓存加载或者重新刷新");
            return;
        }
        videoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
		    // skipped decides the reward verdict at dismiss, and clicked limits the app-download
		    // handling to the first click.
		    private boolean skipped;
            private boolean clicked;

            @Override
            public void onAdClicked() {
                AdEventReporter.reportClick(adInfo);
                if (null != interactionListener) {
                    interactionListener.onAdVideoBarClick();
                }
                // For app ads only the first click reports download start and hands off to the
                // helper; later clicks report just the click.
                if(adInfo.isApp() && !clicked) {
                    AdEventReporter.reportDownloadStart(adInfo);
                    KsAdHelper.handleAppClick(adInfo.getAdKey(), adInfo);
                    clicked = true;
                }
            }

            @Override
            public void onPageDismiss() {
                AdEventReporter.reportClose(adInfo);
                AdEventReporter.reportPlayDuration(adInfo, (System.currentTimeMillis() - showTime));
                if (interactionListener != null) {
                    // Same order as the "tt" close path: the reward verdict comes before the close
                    // callback, and it is false only after a skip.
                    interactionListener.onRewardVerify(!skipped, 0, "");
                    interactionListener.onAdClose();
                }
                if (adInfo != null) {
					List<Long> rewardSlotIds = new ArrayList<>();
					long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
					long highRewardSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
					long otherSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();

					long adSlotId = adInfo.getSlotId();
					// Same slot choice as the "tt" close handler: the original slot replaces the
					// ad's slot only when the ad's slot is one of the three manager slots and the
					// original slot is positive.
					if ((biddingSlotId == adSlotId || highRewardSlotId == adSlotId || otherSlotId == adSlotId) && adInfo.getOriginalSlotId() > 0) {
						rewardSlotIds.add(adInfo.getOriginalSlotId());
					} else {
						rewardSlotIds.add(adInfo.getSlotId());
					}
					AdManagerImpl.getInstance().preLoadWfVideoAd(0l, rewardSlotIds, true);
				}
                SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
            }

            @Override
            public void onVideoPlayStart() {
                // This network has no separate show callback, so the start of playback counts as
                // the impression and sets showTime.
                AdEventReporter.reportShow(adInfo);
                AdTool.getAdTool().getAdxRewardManager().reportAdImpress(adInfo.getCpm(), adInfo.getAdId(),  adInfo.getSource(), adInfo.getCloseFlag(), adInfo.isApp());
                showTime = System.currentTimeMillis();
                if (null != interactionListener) {
                    interactionListener.onAdShow();
                }
                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();

                if(adInfo != null) {
                    String key = adInfo.getAdKey();
                    AdExposureHelper.onShow(key);
                }
            }

            @Override
            public void onVideoPlayEnd() {
                AdEventReporter.reportComplete(adInfo);
                if (null != interactionListener) {
                    interactionListener.onVideoComplete();
                }

                if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
                    if (AdTool.getAdTool().getAdxManager().isClose()) {
                        UnionActivityUtils.getInstance().getCurrentActivity().finish();
                    }
                }
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                // Playback errors reach only the app listener; no event is reported.
                if (null != interactionListener) {
                    interactionListener.onVideoError();
                }
            }

            @Override
            public void onSkippedVideo() {
                AdEventReporter.reportSkip(adInfo);
                skipped = true;
                if (null != interactionListener) {
                    interactionListener.onSkippedVideo();
                }
                if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
                    UnionActivityUtils.getInstance().getCurrentActivity().finish();
                }
            }

        });
    }

    @Override
    public boolean isValid() {
		// The default lifetime is 10 minutes, 600000 ms, and a positive validTime from adInfo
		// replaces it. Example: 599999 ms after creation the ad is valid; at 600000 ms it is not.
		long time = 10 * 60 * 1000;
        if(adInfo != null && adInfo.getValidTime() > 0){
			time = adInfo.getValidTime();
		}
        BLogger.d("UAD_LOG", "isValid time= " + time);
		return (System.currentTimeMillis() - createTime) < time;
    }

    @Override
    public String getCacheTime() {
        // Integer division drops the remainder, so 2500 ms gives "2" and anything under a second
        // gives "0".
        long seconds = (System.currentTimeMillis() - createTime) / 1000;
        return "" + seconds;
    }

    @Override
    public AdInfo getAdInfo() {
        return this.adInfo;
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public void setUnionFullScreenAdInteractionListener(UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener fullScreenAdInteractionListener) {
        this.adInteractionListener = fullScreenAdInteractionListener;
    }

    @Override
    public UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener getAdInteractionListener() {
        return this.adInteractionListener;
    }

    @Override
    public String source() {
		// When the close-callback flag is on, the real source is hidden and "ad" is returned.
		if(AdTool.getAdTool().getAdxManager().isCloseCallBack())return "ad";
        return this.adSource;
    }

    @Override
    public String getCpm() {
        // Starts from the plain cpm, while adx and ctest sources switch to the cpm returned for
        // adx.
        String cpm = "0";
        if (adInfo != null) cpm = adInfo.getCpm();

        // A null adInfo keeps "0": the try block below throws and is swallowed.
        if (adInfo != null && ("adx".equals(adInfo.getSource()) || "ctest".equals(adInfo.getSource()))) {//adx广告源 cpm是接口返回的cpm
            cpm = adInfo.getAdxCpm();
        }

        try {
            boolean replaced = false;
            // A null ecpmType matches neither string and goes to the fixed-value branch.
            if ("2".equals(adInfo.getEcpmType()) || "0".equals(adInfo.getEcpmType())) {//减量
				double rate = AdTool.getAdTool().getAdxManager().getEcpmsx(adInfo.getSlotId(), adInfo.getAdId());
                // The rate must lie strictly between 0 and 1, so 0 or 1 leave cpm unchanged.
                // Example: cpm "10" with rate 0.8 gives "8.00", formatted with Locale.US so the
                // decimal separator is a dot. The plain cpm is scaled even for adx sources.
                if (rate > 0 && rate < 1) {
                    float reducedValue = (float) (Double.parseDouble(adInfo.getCpm()) * rate);
                    cpm = String.format(Locale.US, "%.2f", reducedValue);
                    replaced = true;
                }

			}else{
				// A non-empty fixed value from the manager replaces cpm outright.
				String fixValue = AdTool.getAdTool().getAdxManager().getEcpm(adInfo.getSlotId(), adInfo.getAdId());
				if(!TextUtils.isEmpty(fixValue)){
					cpm = fixValue;
					replaced = true;
				}

			}
            // When no rule applied, the plain cpm stands in only for a missing adx cpm. A parse
            // failure inside the try keeps whatever was last assigned.
            if(!replaced && TextUtils.isEmpty(cpm)) cpm = adInfo.getCpm();
        } catch (Exception e) { }

        // If the manager says not to show it, an empty string is returned whatever was computed.
        if(!AdTool.getAdTool().getAdxManager().isShowBack())cpm = "";
        return cpm;
    }

    @Override
    public String getId() {
        String id = "";
        if (adInfo != null) id = adInfo.getAdId();
        // When the close-callback flag is on, the value from DeviceUtil.getUUID replaces the ad
        // id.
        if(AdTool.getAdTool().getAdxManager().isCloseCallBack())id = DeviceUtil.getUUID();

        return id;
    }

    @Override
    public String getWfSort() {
        if (adInfo != null) return adInfo.getWfSort();
        return "";
    }

    @Override
    public boolean isApp() {
        if(adInfo != null) return adInfo.isApp();
        // With no adInfo the ad is treated as an app ad.
        return true;
    }

    @Override
    public boolean isClose() {
        if(AdTool.getAdTool().getAdxManager().isCloseCallBack())return false;
        // Only a close flag of exactly "1" counts as closable, and the close-callback flag forces
        // false before adInfo is checked.
        if(adInfo != null) return "1".equals(adInfo.getCloseFlag());
        return false;
    }
}
