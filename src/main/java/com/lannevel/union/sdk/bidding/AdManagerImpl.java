/*
 * Implements UnionAdManager as a lazily created singleton. It loads ads through per-source helper
 * classes and keeps static per-slot caches, keyed by slot id, which the public load methods try
 * before they fall back to a direct request. Video preloading fills one of five Vector queues of
 * waterfall layers (plain, retry, bidding-slot, high-price and other-ad) and hands the slot to
 * requestVideoConcurrently, whose workers take layers from the queue under a lock on the manager.
 * Each load callback sorts its result into a cache and may start a further pass: a retry from a
 * layer, a bidding-slot pass, a high-price pass, or a bidding retry when a cached cpm beats the
 * bidding cache. Third-party bidding runs alongside through BiddingRequestQueue, and splash
 * loading sends bidding and waterfall requests through a thread pool, then returns the best cached
 * ad once every request has answered or the timeout fires.
 */
package com.lannevel.union.sdk.bidding;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdManager;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.fullscreen.BidResult;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.tgsdk.AdxAdLoader;
import com.lannevel.union.sdk.tgsdk.KsAdHelper;
import com.lannevel.union.sdk.tgsdk.TtAdHelper;
import com.lannevel.union.sdk.tgsdk.BaiduAdHelper;
import com.lannevel.union.sdk.tgsdk.GdtAdHelper;
import com.lannevel.union.sdk.tgsdk.MtgBidLoader;
import com.lannevel.union.sdk.tgsdk.VivoAdHelper;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.FullComparatorSort;
import com.lannevel.union.sdk.utils.MtgComparatorSort;
import com.lannevel.union.sdk.waterfall.AdRequestBase;
import com.lannevel.union.sdk.waterfall.BannerAdRequest;
import com.lannevel.union.sdk.waterfall.BannerWfRequest;
import com.lannevel.union.sdk.waterfall.DrawAdRequest;
import com.lannevel.union.sdk.waterfall.DrawWfRequest;
import com.lannevel.union.sdk.waterfall.FeedAdRequest;
import com.lannevel.union.sdk.waterfall.FeedWfRequest;
import com.lannevel.union.sdk.waterfall.FullScreenAdRequest;
import com.lannevel.union.sdk.waterfall.FullScreenWfRequest;
import com.lannevel.union.sdk.waterfall.InteractionAdRequest;
import com.lannevel.union.sdk.waterfall.InteractionWfRequest;
import com.lannevel.union.sdk.waterfall.RewardVideoAdRequest;
import com.lannevel.union.sdk.waterfall.SplashAdRequest;
import com.lannevel.union.sdk.waterfall.SplashWfRequest;
import com.lannevel.union.sdk.waterfall.WaterfallRewardVideoBackup;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidResponsed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 联盟广告加载：瀑布流、bidding、高价与06场景缓存管理
 */
public class AdManagerImpl implements UnionAdManager {

    /**
     * Feed ads per slot id. loadFeedAd pops the head and refills the list when fewer than two ads
     * remain, preloadFeedWf fills it only while it is empty, and tryShowFeedCache consumes its
     * head with the slot metadata copied for reporting.
     */
    public static Map<Long, List<UnionFeedAd>> feedAdCache = new ConcurrentHashMap<Long, List<UnionFeedAd>>();
    // 插屏缓存队列
    public static Map<Long, List<UnionInteractionAd>> interactionAdCache = new ConcurrentHashMap<Long, List<UnionInteractionAd>>();
    /**
     * Bidding interstitial ads per slot, filled by preloadInteractionBidding. That method clears
     * this slot's list before each round and re-sorts it with ComparatorSort after every load, so
     * it only holds the latest round's results.
     */
    public static Map<Long, List<UnionInteractionAd>> biddingInteractionAdCache = new ConcurrentHashMap<Long, List<UnionInteractionAd>>();
    // 瀑布流开屏
    public static Map<Long, List<UnionSplashAd>> wfSplashAdCache = new ConcurrentHashMap<Long, List<UnionSplashAd>>();
    // bidding 开屏
    public static Map<Long, List<UnionSplashAd>> biddingSplashAdCache = new ConcurrentHashMap<Long, List<UnionSplashAd>>();
    // 横幅缓存队列
    public static Map<Long, List<UnionBannerAd>> bannerAdCache = new ConcurrentHashMap<Long, List<UnionBannerAd>>();
    /**
     * Draw video ads per slot. preloadDrawAdWf fills it up to the slot's ad count, and
     * tryShowDrawCache hands out one ad per call.
     */
    public static Map<Long, List<UnionDrawVideoAd>> drawVideoAdCache = new ConcurrentHashMap<Long, List<UnionDrawVideoAd>>();
    // 瀑布流激励视频缓存队列
    public static Map<Long, List<UnionRewardVideoAd>> wfRewardVideoCache = new ConcurrentHashMap<Long, List<UnionRewardVideoAd>>();
    /**
     * A plain ArrayList rather than a concurrent collection. The methods here only clear it: once
     * at the start of each video preload and once when loadUnionVideoAd delivers a cached video.
     */
    public static List<UnionRewardVideoAd> pendingRewardVideoAds = new ArrayList<UnionRewardVideoAd>();
    // bidding 缓存队列
    public static Map<Long, List<UnionRewardVideoAd>> biddingRewardVideoCache = new ConcurrentHashMap<Long, List<UnionRewardVideoAd>>();
    // bidding new 缓存队列
    public static Map<Long, List<UnionRewardVideoAd>> newBiddingRewardVideoCache = new ConcurrentHashMap<Long, List<UnionRewardVideoAd>>();
    // 瀑布流全屏缓存队列
    public static Map<Long, List<UnionFullScreenVideoAd>> wfFullScreenVideoCache = new ConcurrentHashMap<Long, List<UnionFullScreenVideoAd>>();
    // bidding 全屏缓存队列
    public static Map<Long, List<UnionFullScreenVideoAd>> biddingFullScreenVideoCache = new ConcurrentHashMap<Long, List<UnionFullScreenVideoAd>>();
    // 高价激励缓存队列
    public static Map<Long, List<UnionRewardVideoAd>> highRewardVideoCache = new ConcurrentHashMap<Long, List<UnionRewardVideoAd>>();
    // 高价全屏缓存队列
    public static Map<Long, List<UnionFullScreenVideoAd>> highFullScreenVideoCache = new ConcurrentHashMap<Long, List<UnionFullScreenVideoAd>>();
    // mtg 竞价响应缓存队列
    public static Map<Long, List<BidResult>> mtgBidResultCache = new ConcurrentHashMap<Long, List<BidResult>>();
    public static Map<Long, List<UnionAdSlot>> slotCache = new ConcurrentHashMap<Long, List<UnionAdSlot>>();
    public static boolean initDone = false;
    /**
     * Main-looper handler for preload passes, bidding rounds, retries and the high-price and
     * other-ad passes, each posted with its own delay.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept apart from mainHandler so that removeCallbacksAndMessages(null) in notifySplashIfReady
     * cancels only the pending splash timeout runnable and never the preload work posted on
     * mainHandler.
     */
    private Handler splashTimeoutHandler = new Handler(Looper.getMainLooper());
    /**
     * Guards single delivery for one splash load. loadSplashConcurrently resets it at the start,
     * and whichever path reaches the listener first, the all-callbacks path or the timeout path,
     * sets it. Because it is an instance field of the singleton, overlapping splash loads share
     * it.
     */
    private boolean splashLoaded = false;
    /**
     * The three single-run flags below are reset together in preLoadWfVideoAd. biddingRequested
     * and highRequested are only set, never cleared, elsewhere in this class, so their passes run
     * once per preload. High-price retry calls get past the flag anyway.
     */
    private boolean biddingRequested = false;    // 竞价请求单次开关标
    private boolean highRequested = false;       // 高价请求单次开关标
    /**
     * Also cleared by either reward callback of an other-ad pass, which lets the chained retry
     * pass through the single-run check.
     */
    private boolean otherAdPreloading = false;     // 06场景广告预加载单次开关标
    // 瀑布流待缓存队列
    public static volatile Map<Long, Vector<AdSetting.Data.As.Wf.So>> wfSoQueue = new ConcurrentHashMap<Long, Vector<AdSetting.Data.As.Wf.So>>();
    // 瀑布流重试队列
    public static volatile Map<Long, Vector<AdSetting.Data.As.Wf.So>> retryWfSoQueue = new ConcurrentHashMap<Long, Vector<AdSetting.Data.As.Wf.So>>();
    // bidding 待缓存队列
    public static volatile Map<Long, Vector<AdSetting.Data.As.Wf.So>> biddingWfSoQueue = new ConcurrentHashMap<Long, Vector<AdSetting.Data.As.Wf.So>>();
    // 高价待缓存队列
    public static volatile Map<Long, Vector<AdSetting.Data.As.Wf.So>> highWfSoQueue = new ConcurrentHashMap<Long, Vector<AdSetting.Data.As.Wf.So>>();
    // 06场景待缓存队列
    public static volatile Map<Long, Vector<AdSetting.Data.As.Wf.So>> otherAdWfSoQueue = new ConcurrentHashMap<Long, Vector<AdSetting.Data.As.Wf.So>>();
    /**
     * The methods here only write this map, resetting a slot to 0 before plain waterfall,
     * bidding-slot, high-price and first-pass other-ad loads. Retry passes leave the value as it
     * is.
     */
    public static volatile Map<Long, Integer> wfIndexCache = new ConcurrentHashMap<Long, Integer>();
    //瀑布流缓存加载状态
    public static Map<Long, Boolean> loadingStateMap = new ConcurrentHashMap<Long, Boolean>();

    // 竞价倒计时结束回调
    private  BiddingRequestQueue.RetryCallback timeoutCallback = new BiddingRequestQueue.RetryCallback() {
        // Runs when the random countdown started by startNewBiddingRequest ends. It reads the
        // bidding request control for the round interval brt and the slot id, marks the countdown
        // end in AdStatus, and reports the round's bidding results. It then schedules the next
        // round, which starts a new countdown, so rounds keep following one another. An exception
        // before the scheduling call is only logged, and then no next round is scheduled.
        @Override
        public void onCountDownFinish() {
            try{
                BLogger.e("BIDDING_NEW_LOG", "倒计时 结束");

                AdSetting.Data.As.Brc brc = AdTool.getAdTool().getAdxManager().getBiddingRequestControl();
                int brt = brc.getBrt();
                long slotId = brc.getSid();

                AdStatus.onBiddingCountDownEnd(slotId);

                BiddingRequestQueue.getInstance().reportBiddingResults();

                // The next round covers only the control's slot id, not the whole slot buffer. brt
                // is multiplied by 1000 because postDelayed takes milliseconds; for example, brt
                // 30 schedules the next round 30000 ms later.
                List<Long> id_buff = new ArrayList<>();
                id_buff.add(slotId);
                // 再次发起下一轮竞价
                startNewBiddingRequest(brt * 1000, id_buff, false);

            }catch (Exception e){
                BLogger.d("UAD_LOG", "timeCallback error:" + e.getMessage());
            }
        }
    };

    /**
     * 获取坑位起始层
     */
    private int getWfEndSort(long slotId) {
        // Returns the wf sort of the head of the slot's waterfall reward cache. If no reward ad is
        // cached, it uses the head of the full-screen cache instead. It returns -1 when neither
        // cache has an entry or the sort does not parse as an int. Both caches are re-sorted after
        // every add, so the head is the entry the comparator ranks first. preLoadWfVideoAd uses
        // the result as the number of layers to queue.
        int wfOffset = -1;
        try {
            if (wfRewardVideoCache.size() > 0 && wfRewardVideoCache.containsKey(slotId)
                    && wfRewardVideoCache.get(slotId) != null
                    && wfRewardVideoCache.get(slotId).size() > 0) {
                String endSort = wfRewardVideoCache.get(slotId).get(0).getWfSort();
                wfOffset = Integer.parseInt(endSort);
            } else if (wfFullScreenVideoCache.size() > 0 && wfFullScreenVideoCache.containsKey(slotId)
                    && wfFullScreenVideoCache.get(slotId) != null
                    && wfFullScreenVideoCache.get(slotId).size() > 0) {
                String endSort = wfFullScreenVideoCache.get(slotId).get(0).getWfSort();
                wfOffset = Integer.parseInt(endSort);
            }
        } catch (Exception e) {
        }
        BLogger.d("UAD_LOG", "wfEndSort -->" + wfOffset);
        return wfOffset;
    }

    /**
     * 瀑布流参数转换
     */
    private AdTypeInfo toAdTypeInfo(List<AdSetting.Data.As.Wf.So> wfList) {
        // Builds request info from the first layer only and returns null for a null or empty list.
        // Callers that poll a queue call this before removing index 0, so the info describes the
        // layer being taken.
        AdTypeInfo adTypeInfo = null;
        if (wfList != null && wfList.size() != 0) {
            adTypeInfo = new AdTypeInfo();
            adTypeInfo.setUnitId(wfList.get(0).getSi());
            adTypeInfo.setPlacementId(wfList.get(0).getPi());
            adTypeInfo.setSource(wfList.get(0).getId());
            adTypeInfo.setVideoAdType(wfList.get(0).getVat());
            adTypeInfo.setCpm(wfList.get(0).getCpm());
            adTypeInfo.setRpm(wfList.get(0).getRpm());
            adTypeInfo.setWf_sort(wfList.get(0).getPos());
            adTypeInfo.setValid_time(wfList.get(0).getVt());
            adTypeInfo.setSt(wfList.get(0).getSt());
            BLogger.d("UAD_LOG", "choose source=" + adTypeInfo.getSource());
            BLogger.d("UAD_LOG", "choose source cpm=" + adTypeInfo.getCpm());
        }
        return adTypeInfo;
    }

    /**
     * The instance is created on first use through the holder class below, and JVM class
     * initialisation makes that creation thread-safe without explicit locking.
     */
    public static AdManagerImpl getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static AdManagerImpl instance = new AdManagerImpl();
    }

    /**
     * Compares the head of the slot's bidding reward cache with a reference ad, and restarts
     * bidding for the slot at once when the bidding cpm is lower. Strategy 1 uses the head of the
     * slot's own waterfall cache, strategy 2 the head of the bidding slot's waterfall cache, and
     * strategy 3 the head of the highest slot's high-price cache. It does nothing when bidding
     * retry is off for the slot.
     */
    private void retryBiddingIfHigherCpm(final long slotId, UnionRewardVideoAd unionRewardVideoAd, int requestStrategy) {
        double biddingCpm;
        double wfCpm;
        UnionRewardVideoAd originAd = null;
        boolean enable = AdTool.getAdTool().getAdxManager().isBiddingRetry(slotId);
        final String unionId = AdTool.getAdTool().getAdxManager().getAdUnionId();

        if (!enable) {
            return;
        }
        // Both emptiness checks apply to slotId even for strategies 2 and 3, so those strategies
        // also need the slot's own waterfall cache to be non-empty.
        if (!biddingRewardVideoCache.containsKey(slotId) || biddingRewardVideoCache.get(slotId).size() == 0) {
            return;
        }
        if (!wfRewardVideoCache.containsKey(slotId) || wfRewardVideoCache.get(slotId).size() == 0) {
            return;
        }
        biddingCpm = Double.parseDouble(biddingRewardVideoCache.get(slotId).get(0).getAdInfo(unionId).getAdCpm());
        // The reference defaults to the bidding cpm, so a strategy whose reference cache is empty
        // gives biddingCpm < wfCpm false, and no retry happens.
        wfCpm = biddingCpm;
        switch (requestStrategy) {
            case 1:
                if (wfRewardVideoCache.containsKey(slotId) && wfRewardVideoCache.get(slotId).size() > 0) {
                    wfCpm = Double.parseDouble(wfRewardVideoCache.get(slotId).get(0).getAdInfo(unionId).getAdCpm());
                    originAd = wfRewardVideoCache.get(slotId).get(0);
                }
                break;
            case 2:
                long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                if (wfRewardVideoCache.containsKey(biddingSlotId) && wfRewardVideoCache.get(biddingSlotId).size() > 0) {
                    wfCpm = Double.parseDouble(wfRewardVideoCache.get(biddingSlotId).get(0).getAdInfo(unionId).getAdCpm());
                    originAd = wfRewardVideoCache.get(biddingSlotId).get(0);
                }
                break;
            case 3:
                long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                if (highRewardVideoCache.containsKey(highestSlotId) && highRewardVideoCache.get(highestSlotId).size() > 0) {
                    wfCpm = Double.parseDouble(highRewardVideoCache.get(highestSlotId).get(0).getAdInfo(unionId).getAdCpm());
                    originAd = highRewardVideoCache.get(highestSlotId).get(0);
                }
                break;
        }
        if (unionRewardVideoAd != null) {
            // Only a new fill at least as high as the reference can lead to a retry. For example,
            // a new ad at 8.0 against a reference of 10.0 returns here.
            if (Double.parseDouble(unionRewardVideoAd.getAdInfo(unionId).getAdCpm()) < wfCpm) {
                BLogger.d("UAD_BIDDING_LOG", "当前填充的cpm比缓存中的要小，不做bidding比价重试");
                return;
            }
        }
        BLogger.d("UAD_BIDDING_LOG", "场景=" + requestStrategy + " slotId=" + slotId + " 缓存中cpm=" + wfCpm +
                " bidding缓存cpm=" + biddingCpm + " 是否进行bidding比价重试：" + (biddingCpm < wfCpm));
        // Example: a bidding head at 12.0 and a reference at 15.0 give 12.0 < 15.0. The reference
        // ad and the bidding head go to GdtAdHelper.notifyBiddingResult, the slot's bidding
        // records are cleared, and startBiddingRequest runs with no delay and isRetry true. That
        // call marks its slots with rty_cn 1 and skips the high-price trigger.
        if (biddingCpm < wfCpm) {
            GdtAdHelper.notifyBiddingResult(slotId, originAd,
                    biddingRewardVideoCache.get(slotId).get(0), 1);
            BiddingRecordCleaner.clearBiddingRecord(slotId);
            List<Long> slotIdBuff = new ArrayList<>();
            slotIdBuff.add(slotId);
            BLogger.d("UAD_BIDDING_LOG", "gdt bidding请求重试开始");
            startBiddingRequest(0, slotIdBuff, true);
        }
    }

    /**
     * 开屏并发请求全部回调后返回最优缓存
     */
    private void notifySplashIfReady(final long slotId, UnionSplashAd.UnionSplashAdListener listener, int count, int len) {
        // count is the total of bidding and waterfall requests started by loadSplashConcurrently,
        // and len is the number of callbacks seen so far. Nothing happens until every request has
        // answered; with 2 bidding sources and 3 layers, only the fifth callback posts delivery.
        // The delivery runs on the main looper, like the timeout runnable, and splashLoaded stops
        // a later path from calling onLoad a second time.
        BLogger.d("UAD_LOG", "开屏加载回调 maxSize=" + count + " callbackSize=" + len);
        if (len >= count) {
            if (splashTimeoutHandler != null) {
                splashTimeoutHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            UnionSplashAd ad = AdCacheUtil.getBestSplashAd(slotId, splashLoaded);
                            if (listener != null && ad != null && !splashLoaded) {
                                // Removes the timeout runnable posted by loadSplashConcurrently,
                                // so that the timeout path does not run after this delivery.
                                splashTimeoutHandler.removeCallbacksAndMessages(null);
                                splashLoaded = true;
                                BLogger.d("UAD_LOG", "开屏加载成功返回");
                                listener.onLoad(ad);
                            }
                        } catch (Exception e) {
                        }

                    }
                });
            }
        }
    }

    /**
     * 从指定层重试缓存
     */
    private void retryWfFromLayer(long slotId, final String wfSort) {
        // The configured retry delay only works as a switch here: zero or negative disables the
        // retry, and the retry below is posted with no delay.
        if (AdTool.getAdTool().getAdxManager().getRetryDelayTime(slotId) <= 0) {
            return;
        }
        // reqCount is the configured waterfall request count, the same value
        // requestVideoConcurrently starts from. The checks below compare it with the cache sizes.
        int reqCount = AdTool.getAdTool().getAdxManager().getWfReqCount(slotId);
        // 缓存已满足时不触发重试
        boolean isSufficient = (wfRewardVideoCache.size() <= 0 || !wfRewardVideoCache.containsKey(slotId)
                || wfRewardVideoCache.get(slotId) == null || wfRewardVideoCache.get(slotId).size() != reqCount
                || "-1".equals(wfSort))
                && (wfFullScreenVideoCache.size() <= 0 || !wfFullScreenVideoCache.containsKey(slotId)
                || wfFullScreenVideoCache.get(slotId) == null || wfFullScreenVideoCache.get(slotId).size() != reqCount
                || "-1".equals(wfSort));
        // Both flags are true, and the method returns, unless one of two cases holds. Either a
        // cache for the slot holds exactly reqCount ads and wfSort is not "-1", or a cache entry
        // exists but is empty and wfSort is "-1". Example with reqCount 2: a reward cache of 2 ads
        // and wfSort "3" leads to a retry, while wfSort "-1" with no cache entry at all does not.
        boolean isSufficientTwo = (wfRewardVideoCache.size() <= 0 || !wfRewardVideoCache.containsKey(slotId)
                || wfRewardVideoCache.get(slotId) == null || wfRewardVideoCache.get(slotId).size() != 0
                || !"-1".equals(wfSort))
                && (wfFullScreenVideoCache.size() <= 0 || !wfFullScreenVideoCache.containsKey(slotId)
                || wfFullScreenVideoCache.get(slotId) == null || wfFullScreenVideoCache.get(slotId).size() != 0
                || !"-1".equals(wfSort));
        BLogger.d("UAD_LOG", "进行重试 -->" + !(isSufficient && isSufficientTwo));
        if (isSufficient && isSufficientTwo) {
            return;
        }
        // A fresh one-ad slot with the slot's configured type; the caller's slot object is not
        // reused.
        final UnionAdSlot unionAdSlot = new UnionAdSlot.Builder().setSlotId(slotId)
                .setSlotType(AdTool.getAdTool().getAdxManager().getWfSlotType(slotId))
                .setAdCount(1).build();

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BLogger.d("UAD_LOG", "从顶部到第" + wfSort + "层重试");

                // The waterfall list is read when the runnable runs, not at call time, and an
                // empty list or one whose first unit id is empty ends the retry.
                List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(unionAdSlot.getSlotId());
                boolean isWf = !(wfSoList == null || wfSoList.size() == 0
                        || TextUtils.isEmpty(wfSoList.get(0).getSi()));
                if (!isWf) {
                    return;
                }
                // The retry queue is emptied or created before it is filled, so layers left over
                // from an earlier retry of the same slot are dropped.
                if (retryWfSoQueue.containsKey(unionAdSlot.getSlotId())) {
                    retryWfSoQueue.get(unionAdSlot.getSlotId()).clear();
                } else {
                    retryWfSoQueue.put(unionAdSlot.getSlotId(), new Vector<AdSetting.Data.As.Wf.So>());
                }
                // 从头部进行重试缓存, 需要从填充的下一层重新缓存=showSort+1
                int showSort = Integer.parseInt(wfSort) + 1;
                // wfSort "-1" makes showSort 0, which is widened to the whole list. Any other
                // value takes layers 0 through wfSort; for example, wfSort "2" queues layers 0, 1
                // and 2.
                if (showSort == 0) {
                    showSort = wfSoList.size();
                }
                for (int i = 0; i < showSort; i++) {
                    // The test is on showSort, not on i, so a showSort larger than the list queues
                    // nothing. For example, wfSort "5" on a 4-layer list leaves the queue empty,
                    // and requestVideoConcurrently then returns without loading.
                    if (showSort <= wfSoList.size()) {
                        retryWfSoQueue.get(unionAdSlot.getSlotId()).add(wfSoList.get(i));
                    }
                }
                BLogger.d("UAD_LOG", "重试 slotId=" + unionAdSlot.getSlotId() + " wfList.size= " + retryWfSoQueue.get(unionAdSlot.getSlotId()).size());
                // 激励视频
                loadingStateMap.put(unionAdSlot.getSlotId(), true);
                // rty_cn 1 is what makes requestVideoConcurrently and its workers take layers from
                // retryWfSoQueue for this slot.
                unionAdSlot.setRty_cn(1);
                requestVideoConcurrently(unionAdSlot,
                        new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                            @Override
                            public void onError(int code, String message) {
                                // On failure, as on success, the cache result is reported, the
                                // loading flag is cleared and MtgBidLoader is told the slot has
                                // finished caching.
                                BLogger.e("UAD_LOG", "重试 缓存激励视频失败: " + message);
                                AdEventReporter.reportCacheResult(unionAdSlot);
                                loadingStateMap.put(unionAdSlot.getSlotId(), false);
                                MtgBidLoader.onSlotCached(unionAdSlot);
                            }

                            @Override
                            public void onLoad(UnionRewardVideoAd unionRewardVideoAd) {
                                try {
                                    AdEventReporter.reportCacheResult(unionAdSlot);
                                    loadingStateMap.put(unionAdSlot.getSlotId(), false);
                                    BLogger.e("UAD_LOG", Thread.currentThread().getName() + " 重试 slotId=" + unionAdSlot.getSlotId() +
                                            " 缓存激励视频成功 wfSort=" + unionRewardVideoAd.getWfSort() + " unitId=" + unionRewardVideoAd.getId());
                                    // The fill is appended and the list re-sorted, so the head
                                    // stays the entry ComparatorSort ranks first, which
                                    // getWfEndSort and retryBiddingIfHigherCpm read.
                                    if (wfRewardVideoCache.containsKey(unionAdSlot.getSlotId())) {
                                        wfRewardVideoCache.get(unionAdSlot.getSlotId()).add(unionRewardVideoAd);
                                        Collections.sort(wfRewardVideoCache.get(unionAdSlot.getSlotId()), new ComparatorSort());
                                    } else {
                                        List<UnionRewardVideoAd> rewardVideoAds = new ArrayList<>();
                                        rewardVideoAds.add(unionRewardVideoAd);
                                        wfRewardVideoCache.put(unionAdSlot.getSlotId(), rewardVideoAds);
                                    }
                                    BLogger.d("UAD_LOG", "重试 瀑布流激励视频缓存广告位 " + unionAdSlot.getSlotId() +
                                            " 缓存大小 " + wfRewardVideoCache.get(unionAdSlot.getSlotId()).size());

                                    // Uses the outer slotId with strategy 1, so this slot's own
                                    // waterfall head is the reference for the bidding comparison.
                                    retryBiddingIfHigherCpm(slotId, unionRewardVideoAd, 1);
                                    MtgBidLoader.onSlotCached(unionAdSlot);
                                } catch (Exception e) {
                                    BLogger.e("UAD_LOG", "重试 激励视频缓存异常: " + e.getMessage());
                                }
                            }
                        },
                        new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {

                            @Override
                            public void onError(int code, String message) {
                                // Unlike the reward path, the full-screen callbacks of a retry
                                // neither touch loadingStateMap nor notify MtgBidLoader.
                                BLogger.e("UAD_LOG", "重试 缓存全屏视频失败: " + message);
                                AdEventReporter.reportCacheResult(unionAdSlot);
                            }

                            @Override
                            public void onLoad(UnionFullScreenVideoAd unionFullScreenVideoAd) {
                                try {
                                    BLogger.e("UAD_LOG", "重试 缓存全屏视频成功 unitId=" + unionFullScreenVideoAd.getId());
                                    AdEventReporter.reportCacheResult(unionAdSlot);
                                    if (wfFullScreenVideoCache.containsKey(unionAdSlot.getSlotId())) {
                                        wfFullScreenVideoCache.get(unionAdSlot.getSlotId()).add(unionFullScreenVideoAd);
                                        Collections.sort(wfFullScreenVideoCache.get(unionAdSlot.getSlotId()), new FullComparatorSort());
                                    } else {
                                        List<UnionFullScreenVideoAd> fullScreenVideoAds = new ArrayList<>();
                                        fullScreenVideoAds.add(unionFullScreenVideoAd);
                                        wfFullScreenVideoCache.put(unionAdSlot.getSlotId(), fullScreenVideoAds);
                                    }
                                    BLogger.d("UAD_LOG", "重试 瀑布流全屏视频缓存广告位 " + unionAdSlot.getSlotId() +
                                            " 缓存大小 " + wfFullScreenVideoCache.get(unionAdSlot.getSlotId()).size());
                                    BLogger.d("UAD_LOG", "重试 wfSoList.size= " + wfSoList.size());
                                } catch (Exception e) {
                                    BLogger.e("UAD_LOG", "重试 全屏视频缓存异常: " + e.getMessage());
                                }
                            }
                        }, true);
            }
        }, 0);
    }

    /**
     * 开启bidding请求
     */
    private void startBiddingRequest(final long delay, List<Long> slotIdBuff, boolean isRetry) {
        // A null or empty buffer falls back to the configured slot id buffer; when that is empty
        // as well, nothing is scheduled.
        final List<Long> id_buff;
        if (slotIdBuff == null || slotIdBuff.size() == 0) {
            id_buff = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
        } else {
            id_buff = slotIdBuff;
        }
        if (id_buff == null || id_buff.size() == 0) {
            return;
        }
        // Runs on the main looper after delay ms, and reads each slot's bidding source list at run
        // time.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final String unionId = AdTool.getAdTool().getAdxManager().getAdUnionId();
                for (int i = 0; i < id_buff.size(); i++) {
                    List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoList(id_buff.get(i));

                    // The slot's bidding records are cleared before every round, even when the
                    // slot has no bidding sources.
                    BiddingRecordCleaner.clearBiddingRecord(id_buff.get(i));

                    if (bsoList != null && bsoList.size() > 0) {
                        for (int j = 0; j < bsoList.size(); j++) {
                            // Each source gets its own one-ad slot, so callbacks from different
                            // sources never share slot state.
                            final UnionAdSlot adSlot = new UnionAdSlot.Builder()
                                    .setSlotId(id_buff.get(i))
                                    .setAdCount(1)
                                    .build();
                            BLogger.d("UAD_BIDDING_LOG", isRetry ? "发起第三方bidding竞价重试请求:slot_id=" + id_buff.get(i) : "发起第三方bidding竞价请求:slot_id=" + id_buff.get(i));
                            if (isRetry) {
                                adSlot.setRty_cn(1);
                            }

                            // "mtg" sources only fetch a bid price through MtgBidLoader. The
                            // response goes into mtgBidResultCache, and the loop moves on without
                            // going through BiddingRequestQueue.
                            if ("mtg".equals(bsoList.get(j).getId())) {
                                BLogger.e("UAD_LOG", "mtg 发起 bidding竞价请求 lotId=" + adSlot.getSlotId());
                                AdEventReporter.reportBidEvent("ad_bid_start_req", adSlot, "mtg", null, "");
                                MtgBidLoader.requestBid(adSlot, bsoList.get(j), new BidListennning() {
                                    @Override
                                    public void onFailed(String s) {
                                        AdEventReporter.reportBidEvent("ad_bid_req_failed",
                                                adSlot, "mtg", null, s);
                                        BLogger.d("UAD_MTG_LOG", "请求MTG bidding 竞价请求失败：" + s);
                                    }

                                    @Override
                                    public void onSuccessed(BidResponsed bidResponsed) {
                                        try {
                                            BLogger.d("UAD_MTG_LOG", "请求MTG bidding 竞价请求成功，price=" + bidResponsed.getPrice());
                                            AdEventReporter.reportBidEvent("ad_bid_req_success",
                                                    adSlot, "mtg", bidResponsed, "");
                                            // Copies adSlot's placement and unit ids as they are
                                            // when the callback runs. The price is set only when a
                                            // response object arrived, and the slot's list is
                                            // re-sorted with MtgComparatorSort after each add.
                                            BidResult bidResult = new BidResult();
                                            bidResult.setBidResponsed(bidResponsed);
                                            bidResult.setPlacementId(adSlot.getPlacementId());
                                            bidResult.setUnitId(adSlot.getUnitId());
                                            if (bidResponsed != null) {
                                                bidResult.setPrice(bidResponsed.getPrice());
                                            }
                                            if (mtgBidResultCache.containsKey(adSlot.getSlotId())) {
                                                mtgBidResultCache.get(adSlot.getSlotId()).add(bidResult);
                                                Collections.sort(mtgBidResultCache.get(adSlot.getSlotId()), new MtgComparatorSort());
                                            } else {
                                                List<BidResult> bidResultList = new ArrayList<>();
                                                bidResultList.add(bidResult);
                                                mtgBidResultCache.put(adSlot.getSlotId(), bidResultList);
                                            }
                                        } catch (Exception e) {

                                        }
                                    }
                                });
                                continue;
                            }

                            // 激励视频
                            BiddingRequestQueue.getInstance().requestBidding(adSlot, bsoList.get(j), new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                                @Override
                                public void onError(int code, String message) {
                                    BLogger.e("UAD_BIDDING_LOG", adSlot.getSlotId() + ":bidding缓存激励视频失败: " + message);
                                }

                                @Override
                                public void onLoad(UnionRewardVideoAd unionRewardVideoAd) {
                                    try {
                                        BLogger.e("UAD_BIDDING_LOG", isRetry ? Thread.currentThread().getName() + " slotId=" + adSlot.getSlotId() + " 重试缓存bidding激励视频成功 cpm=" + unionRewardVideoAd.getCpm() + " unitId=" + unionRewardVideoAd.getAdInfo(unionId).getAdUnitId() :
                                                Thread.currentThread().getName() + " slotId=" + adSlot.getSlotId() + " 缓存bidding激励视频成功 cpm=" + unionRewardVideoAd.getCpm() + " unitId=" + unionRewardVideoAd.getAdInfo(unionId).getAdUnitId());
                                        // The ad is marked as a bidding ad before it is appended
                                        // to biddingRewardVideoCache and the list re-sorted, so
                                        // the cache head is the entry ComparatorSort ranks first.
                                        if (unionRewardVideoAd.getAdInfo(unionId) != null) {
                                            unionRewardVideoAd.getAdInfo(unionId).setBiddingAd(true);
                                        }
                                        if (biddingRewardVideoCache.containsKey(adSlot.getSlotId())) {
                                            biddingRewardVideoCache.get(adSlot.getSlotId()).add(unionRewardVideoAd);
                                            Collections.sort(biddingRewardVideoCache.get(adSlot.getSlotId()), new ComparatorSort());
                                        } else {
                                            List<UnionRewardVideoAd> rewardVideoAds = new ArrayList<>();
                                            rewardVideoAds.add(unionRewardVideoAd);
                                            biddingRewardVideoCache.put(adSlot.getSlotId(), rewardVideoAds);
                                        }
                                        // Only a fill from a first round starts the high-price
                                        // pass, with this bidding ad's cpm as the gate for
                                        // AdStatus.canRequestHighPrice. Retry rounds never start
                                        // it.
                                        if (!isRetry) {
                                            requestHighPriceAd(adSlot.getSlotId(), false, unionRewardVideoAd.getCpm());
                                        }
                                        BLogger.d("UAD_BIDDING_LOG", isRetry ? "bidding重试激励视频缓存广告位 " + adSlot.getSlotId() +
                                                " 缓存大小 " + biddingRewardVideoCache.get(adSlot.getSlotId()).size() :
                                                "bidding激励视频缓存广告位 " + adSlot.getSlotId() +
                                                        " 缓存大小 " + biddingRewardVideoCache.get(adSlot.getSlotId()).size());
                                    } catch (Exception e) {
                                        BLogger.e("UAD_BIDDING_LOG", "bidding激励视频缓存异常: " + e.getMessage());
                                    }
                                }
                            }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                                @Override
                                public void onError(int code, String message) {
                                    BLogger.e("UAD_BIDDING_LOG", "缓存bidding全屏视频失败: " + message);
                                }

                                @Override
                                public void onLoad(UnionFullScreenVideoAd unionFullScreenVideoAd) {
                                    try {
                                        BLogger.e("UAD_BIDDING_LOG", "缓存bidding全屏视频成功 cpm=" + unionFullScreenVideoAd.getCpm());
                                        // Full-screen bidding fills go into
                                        // biddingFullScreenVideoCache, the same map that
                                        // startNewBiddingRequest fills.
                                        if (biddingFullScreenVideoCache.containsKey(adSlot.getSlotId())) {
                                            biddingFullScreenVideoCache.get(adSlot.getSlotId()).add(unionFullScreenVideoAd);
                                            Collections.sort(biddingFullScreenVideoCache.get(adSlot.getSlotId()), new FullComparatorSort());
                                        } else {
                                            List<UnionFullScreenVideoAd> fullScreenVideoAds = new ArrayList<>();
                                            fullScreenVideoAds.add(unionFullScreenVideoAd);
                                            biddingFullScreenVideoCache.put(adSlot.getSlotId(), fullScreenVideoAds);
                                        }
                                        BLogger.d("UAD_BIDDING_LOG", "bidding全屏视频缓存广告位 " + adSlot.getSlotId() +
                                                " 缓存大小 " + biddingFullScreenVideoCache.get(adSlot.getSlotId()).size());
                                    } catch (Exception e) {
                                        BLogger.e("UAD_BIDDING_LOG", "bidding全屏视频缓存异常: " + e.getMessage());
                                    }
                                }
                            }, true);
                        }
                    }

                }
            }
        }, delay);

    }

    /**
     * 06场景视频广告缓存
     *
     * @param isRetry 是否重试
     */
    private void preloadRewardByOtherAd(final long delay, final boolean isRetry) {
        // Single-run guard: a call made while an other-ad pass is still pending returns here.
        BLogger.d("UAD_LOG", "preloadRewardByOtherAd isRetry=" + isRetry + " isPreloadRewardByOtherAd=" + otherAdPreloading);
        if (otherAdPreloading) {
            return;
        }
        // The flag is set before the slot checks. When no other-ad slot is configured (id below
        // 0), or it has no waterfall list, the flag stays set until preLoadWfVideoAd resets it.
        otherAdPreloading = true;
        long otherAdSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
        if (otherAdSlotId < 0) {
            return;
        }
        // Read once at call time; the posted runnable uses this list even if the configuration
        // changes before the runnable runs.
        final List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(otherAdSlotId);
        if (wfSoList == null || wfSoList.size() == 0) {
            return;
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                final UnionAdSlot unionAdSlot = new UnionAdSlot.Builder()
                        .setSlotId(otherAdSlotId)
                        .setAdCount(1)
                        .build();
                // The queue is rebuilt on every pass, which drops layers left over from the
                // previous pass.
                if (otherAdWfSoQueue.containsKey(unionAdSlot.getSlotId())) {
                    otherAdWfSoQueue.get(unionAdSlot.getSlotId()).clear();
                } else {
                    otherAdWfSoQueue.put(unionAdSlot.getSlotId(), new Vector<AdSetting.Data.As.Wf.So>());
                }
                // The offset is the wf sort of the other-ad slot's cached head, used as a layer
                // count without the +1 that preLoadWfVideoAd adds for state 1. -1 means nothing is
                // cached or the sort did not parse, and the whole list is queued.
                int otherAdOffset = getOtherEndSort(unionAdSlot.getSlotId());
                BLogger.d("UAD_LOG", "otherAdOffset= " + otherAdOffset);
                if (otherAdOffset >= 0) {
                    for (int i = 0; i < otherAdOffset; i++) {
                        // The condition reduces to i < wfSoList.size(), so min(offset, size)
                        // layers are queued. For example, a head sort of 3 on a 5-layer list
                        // queues layers 0, 1 and 2.
                        if (otherAdOffset <= wfSoList.size() || i < wfSoList.size()) {
                            otherAdWfSoQueue.get(unionAdSlot.getSlotId()).add(wfSoList.get(i));
                        }
                    }
                } else {
                    for (int i = 0; i < wfSoList.size(); i++) {
                        otherAdWfSoQueue.get(unionAdSlot.getSlotId()).add(wfSoList.get(i));
                    }
                }
                BLogger.d("UAD_LOG", "slotId=" + unionAdSlot.getSlotId() + " 瀑布流缓存size= " + otherAdWfSoQueue.get(unionAdSlot.getSlotId()).size());
                // load ad
                BLogger.d("UAD_LOG", isRetry ? "发起06场景广告重试请求:slot_id=" + otherAdSlotId : "发起06场景广告请求:slot_id=" + otherAdSlotId);
                // A retry pass sets rty_cn 1, but because isOtherAD is also set,
                // requestVideoConcurrently still picks otherAdWfSoQueue rather than
                // retryWfSoQueue.
                if (isRetry) {
                    unionAdSlot.setRty_cn(1);
                } else {
                    // As for a plain preload, the success count of the bf wait starts at 0; the
                    // retry counts on from the first attempt.
                    wfIndexCache.put(unionAdSlot.getSlotId(), 0);
                }
                // Must be set before requestVideoConcurrently, which reads it to choose the queue
                // and to keep the retry queue from taking precedence.
                unionAdSlot.setOtherAD(true);
                requestVideoConcurrently(unionAdSlot,
                        new UnionRewardVideoAd.UnionRewardVideoAdListener() {

                            @Override
                            public void onError(int code, String message) {
                                BLogger.e("UAD_LOG", unionAdSlot.getSlotId() + ":06场景缓存激励视频失败: " + message);
                                // The flag is cleared before the call below, so the retry gets
                                // past the single-run check. A first pass, whether it fails or
                                // fills, runs one retry pass, and a retry pass chains no further.
                                otherAdPreloading = false;
                                if (!isRetry) {
                                    preloadRewardByOtherAd(0, true);
                                }
                            }

                            @Override
                            public void onLoad(UnionRewardVideoAd unionRewardVideoAd) {
                                try {
                                    otherAdPreloading = false;
                                    String unionId = AdTool.getAdTool().getAdxManager().getAdUnionId();
                                    BLogger.e("UAD_LOG", isRetry ? Thread.currentThread().getName() + " slotId=" + unionAdSlot.getSlotId() + " 重试缓存06场景广告成功 cpm=" + unionRewardVideoAd.getCpm() + " unitId=" + unionRewardVideoAd.getAdInfo(unionId).getAdUnitId() :
                                            Thread.currentThread().getName() + " slotId=" + unionAdSlot.getSlotId() + " 缓存06场景广告成功 cpm=" + unionRewardVideoAd.getCpm() + " unitId=" + unionRewardVideoAd.getAdInfo(unionId).getAdUnitId());
                                    // Other-ad fills share wfRewardVideoCache under the other-ad
                                    // slot id, which getOtherEndSort reads on the next pass.
                                    if (wfRewardVideoCache.containsKey(unionAdSlot.getSlotId())) {
                                        wfRewardVideoCache.get(unionAdSlot.getSlotId()).add(unionRewardVideoAd);
                                        Collections.sort(wfRewardVideoCache.get(unionAdSlot.getSlotId()), new ComparatorSort());
                                    } else {
                                        List<UnionRewardVideoAd> rewardVideoAds = new ArrayList<>();
                                        rewardVideoAds.add(unionRewardVideoAd);
                                        wfRewardVideoCache.put(unionAdSlot.getSlotId(), rewardVideoAds);
                                    }
                                    BLogger.d("UAD_LOG", isRetry ? "重试缓存06场景广告位 " + unionAdSlot.getSlotId() +
                                            " 缓存大小 " + wfRewardVideoCache.get(unionAdSlot.getSlotId()).size() :
                                            "缓存06场景广告位 " + unionAdSlot.getSlotId() +
                                                    " 缓存大小 " + wfRewardVideoCache.get(unionAdSlot.getSlotId()).size());
                                    // preload again
                                    if (!isRetry) {
                                        preloadRewardByOtherAd(0, true);
                                    }
                                } catch (Exception e) {
                                    BLogger.e("UAD_LOG", "缓存06场景广告位异常: " + e.getMessage());
                                }
                            }
                        },
                        new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {

                            @Override
                            public void onError(int code, String message) {
                                // Full-screen fills and failures neither clear otherAdPreloading
                                // nor start a retry pass.
                                BLogger.e("UAD_LOG", "缓存06场景全屏视频失败: " + message);
                            }

                            @Override
                            public void onLoad(UnionFullScreenVideoAd unionFullScreenVideoAd) {
                                try {
                                    BLogger.e("UAD_LOG", "缓存06场景全屏视频成功 cpm=" + unionFullScreenVideoAd.getCpm());
                                    if (wfFullScreenVideoCache.containsKey(unionAdSlot.getSlotId())) {
                                        wfFullScreenVideoCache.get(unionAdSlot.getSlotId()).add(unionFullScreenVideoAd);
                                        Collections.sort(wfFullScreenVideoCache.get(unionAdSlot.getSlotId()), new FullComparatorSort());
                                    } else {
                                        List<UnionFullScreenVideoAd> fullScreenVideoAds = new ArrayList<>();
                                        fullScreenVideoAds.add(unionFullScreenVideoAd);
                                        wfFullScreenVideoCache.put(unionAdSlot.getSlotId(), fullScreenVideoAds);
                                    }
                                    BLogger.d("UAD_LOG", "06场景全屏视频缓存广告位 " + unionAdSlot.getSlotId() +
                                            " 缓存大小 " + wfFullScreenVideoCache.get(unionAdSlot.getSlotId()).size());
                                } catch (Exception e) {
                                    BLogger.e("UAD_LOG", "06场景全屏视频缓存异常: " + e.getMessage());
                                }
                            }
                        }, true);
            }
        }, delay);

    }

    /**
     * 高价广告缓存
     */
    private void requestHighPriceAd(final long slotId, final boolean isRetry, String cpm) {
        // The cpm of the triggering ad gates the whole pass through AdStatus.canRequestHighPrice,
        // and retries are gated the same way.
        if (!AdStatus.canRequestHighPrice(cpm)) {
            return;
        }
        BLogger.e("HIGH_LOG", isRetry ? slotId + " 是否进行高价重试请求 -->" + (!highRequested || isRetry) : slotId + " 是否进行高价请求 -->" + (!highRequested || isRetry));
        // Only the first non-retry call per preload gets past here; retry calls ignore
        // highRequested.
        if (highRequested && !isRetry) {
            return;
        }
        highRequested = true;
        // The pass always targets the configured highest slot, whatever slot triggered it. slotId
        // is used only in the log line and in the bidding comparison after a fill.
        long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
        final UnionAdSlot highSlot = new UnionAdSlot.Builder()
                .setSlotId(highestSlotId)
                .setSlotType(AdTool.getAdTool().getAdxManager().getWfSlotType(highestSlotId))
                .setAdCount(1)
                .build();
        // isHigh makes requestVideoConcurrently use highWfSoQueue. rty_cn stays 0, so the retry
        // queue never takes precedence here.
        highSlot.setHighSlot(true);
        highSlot.setHigh(true);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(highSlot.getSlotId());
                boolean isWf = !(wfSoList == null || wfSoList.size() == 0
                        || TextUtils.isEmpty(wfSoList.get(0).getSi()));
                BLogger.d("HIGH_LOG", "高价请求：isWfReq " + isWf);
                if (isWf) {
                    // AdStatus works out the last layer to request. The queue is cleared before
                    // the negative-offset check, so a negative offset leaves it empty and ends the
                    // pass.
                    int wfOffset = AdStatus.getHighPriceOffset(highestSlotId, wfSoList);
                    BLogger.d("HIGH_LOG", "从顶部到第" + wfOffset + "层进行高价请求");
                    if (highWfSoQueue.containsKey(highSlot.getSlotId())) {
                        highWfSoQueue.get(highSlot.getSlotId()).clear();
                    } else {
                        highWfSoQueue.put(highSlot.getSlotId(), new Vector<AdSetting.Data.As.Wf.So>());
                    }
                    if (wfOffset < 0) {
                        return;
                    }
                    // The offset is clamped to the last layer, and layers 0 through offset are
                    // queued. For example, offset 7 on a 5-layer list becomes 4 and queues all 5
                    // layers, while offset 2 queues 3 layers.
                    if (wfOffset + 1 > wfSoList.size()) {
                        wfOffset = wfSoList.size() - 1;
                    }
                    for (int i = 0; i < wfOffset + 1; i++) {
                        highWfSoQueue.get(highSlot.getSlotId()).add(wfSoList.get(i));
                    }
                    final String unionId = AdTool.getAdTool().getAdxManager().getAdUnionId();
                    BLogger.d("HIGH_LOG", "高价 isRetry=" + isRetry + " slotId=" + highSlot.getSlotId() + " wfList.size= " + highWfSoQueue.get(highSlot.getSlotId()).size());
                    wfIndexCache.put(highSlot.getSlotId(), 0);
                    requestVideoConcurrently(highSlot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                        @Override
                        public void onError(int code, String message) {
                            BLogger.e("HIGH_LOG", "高价 缓存激励视频失败: " + message + " 是否进行重试" + !isRetry);
                            if (!isRetry) {
                                // A failed first pass retries once with cpm "0", which must still
                                // pass AdStatus.canRequestHighPrice. A failed retry stops the
                                // chain.
                                requestHighPriceAd(highSlot.getSlotId(), true, "0");
                            }
                        }

                        @Override
                        public void onLoad(UnionRewardVideoAd unionRewardVideoAd) {
                            try {
                                BLogger.e("HIGH_LOG", Thread.currentThread().getName() + " 高价 slotId=" + highSlot.getSlotId() + " 缓存激励视频成功 wfSort=" + unionRewardVideoAd.getWfSort() + " unitId=" + unionRewardVideoAd.getAdInfo(unionId).getAdUnitId());
                                if (highRewardVideoCache.containsKey(highSlot.getSlotId())) {
                                    highRewardVideoCache.get(highSlot.getSlotId()).add(unionRewardVideoAd);
                                    Collections.sort(highRewardVideoCache.get(highSlot.getSlotId()), new ComparatorSort());
                                } else {
                                    List<UnionRewardVideoAd> unionRewardVideoAds = new ArrayList<>();
                                    unionRewardVideoAds.add(unionRewardVideoAd);
                                    highRewardVideoCache.put(highSlot.getSlotId(), unionRewardVideoAds);
                                }
                                BLogger.d("HIGH_LOG", "高价 瀑布流激励视频缓存广告位 " + highSlot.getSlotId() +
                                        " 缓存大小 " + highRewardVideoCache.get(highSlot.getSlotId()).size());
                                BLogger.d("HIGH_LOG", "高价 缓存成功 是否进行重试 " + !isRetry);
                                if (!isRetry) {
                                    // A filled first pass also starts one retry pass, gated on the
                                    // filled ad's cpm. The triggering slot's bidding head is then
                                    // compared with the high-price head under strategy 3.
                                    requestHighPriceAd(highSlot.getSlotId(), true, unionRewardVideoAd.getAdInfo(unionId).getAdCpm());
                                }
                                retryBiddingIfHigherCpm(slotId, unionRewardVideoAd, 3);
                            } catch (Exception e) {
                                BLogger.e("HIGH_LOG", "高价 isRetry=" + isRetry + " 激励视频缓存异常: " + e.getMessage());
                            }
                        }
                    }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {

                        @Override
                        public void onError(int code, String message) {
                            BLogger.e("HIGH_LOG", "高价 缓存全屏视频失败: " + message);
                        }

                        @Override
                        public void onLoad(UnionFullScreenVideoAd unionFullScreenVideoAd) {
                            try {
                                BLogger.e("HIGH_LOG", "高价 缓存全屏视频成功 unitId=" + unionFullScreenVideoAd.getId());
                                if (highFullScreenVideoCache.containsKey(highSlot.getSlotId())) {
                                    highFullScreenVideoCache.get(highSlot.getSlotId()).add(unionFullScreenVideoAd);
                                    Collections.sort(highFullScreenVideoCache.get(highSlot.getSlotId()), new FullComparatorSort());
                                } else {
                                    List<UnionFullScreenVideoAd> fullScreenVideoAds = new ArrayList<>();
                                    fullScreenVideoAds.add(unionFullScreenVideoAd);
                                    highFullScreenVideoCache.put(highSlot.getSlotId(), fullScreenVideoAds);
                                }
                                BLogger.d("HIGH_LOG", "高价 瀑布流全屏视频缓存广告位 " + highSlot.getSlotId() +
                                        " 缓存大小 " + highFullScreenVideoCache.get(highSlot.getSlotId()).size());
                                BLogger.d("HIGH_LOG", "高价 wfSoList.size= " + wfSoList.size());
                            } catch (Exception e) {
                                BLogger.e("HIGH_LOG", "高价 全屏视频缓存异常: " + e.getMessage());
                            }
                        }
                    }, true);
                }
            }
        }, 0);

    }

    /**
     * 请求插屏竞价响应
     */
    private void preloadInteractionBidding(final UnionAdSlot interactionAdSlot) {
        // A null slot is ignored; otherwise the round is posted to the main looper.
        if (interactionAdSlot == null) {
            return;
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoList(interactionAdSlot.getSlotId());
                // Bidding interstitial ads already cached for the slot are cleared before the new
                // round starts.
                if (biddingInteractionAdCache.containsKey(interactionAdSlot.getSlotId())) {
                    biddingInteractionAdCache.get(interactionAdSlot.getSlotId()).clear();
                }
                if (bsoList != null && bsoList.size() > 0) {
                    for (int i = 0; i < bsoList.size(); i++) {
                        BLogger.d("UAD_LOG", "发起第三方bidding插屏竞价请求:slot_id=" + interactionAdSlot.getSlotId());
                        UnionInteractionAd.UnionInteractionAdListener interactionAdListener = new UnionInteractionAd.UnionInteractionAdListener() {
                            @Override
                            public void onError(int code, String message) {
                                BLogger.e("UAD_LOG", "缓存bidding插屏广告失败 " + code + " : " + message);
                            }

                            @Override
                            public void onLoad(List<UnionInteractionAd> unionInteractionAds) {
                                // When no list exists yet, the callback's own list object becomes
                                // the cache entry, and later loads add into it with addAll.
                                if (biddingInteractionAdCache.get(interactionAdSlot.getSlotId()) != null) {
                                    biddingInteractionAdCache.get(interactionAdSlot.getSlotId()).addAll(unionInteractionAds);
                                } else {
                                    biddingInteractionAdCache.put(interactionAdSlot.getSlotId(), unionInteractionAds);
                                }
                                Collections.sort(biddingInteractionAdCache.get(interactionAdSlot.getSlotId()), new ComparatorSort());
                                BLogger.d("UAD_LOG", "缓存bidding插屏广告成功 size = " + biddingInteractionAdCache.get(interactionAdSlot.getSlotId()).size());
                            }
                        };

                        // These setters change the shared slot on each pass of the loop;
                        // loadInteractionBySource clones it before it returns.
                        interactionAdSlot.setWf_switch("2");
                        String source = bsoList.get(i).getId();
                        String unitId = bsoList.get(i).getSi();
                        interactionAdSlot.setValid_time(bsoList.get(i).getVt());
                        interactionAdSlot.setUnitId(unitId);
                        List<UnionInteractionAd> adList = interactionAdCache.get(interactionAdSlot.getSlotId());
                        // A request event is reported here only when the slot's waterfall
                        // interstitial cache already holds ads.
                        if (adList != null && adList.size() > 0) {
                            AdEventReporter.reportRequest(interactionAdSlot, source);
                        }
                        loadInteractionBySource(interactionAdSlot, source, interactionAdListener, null, true);
                    }
                }
            }
        }, 0);
    }

    /**
     * 加载 bidding 开屏广告
     */
    private void loadSplashByBso(UnionAdSlot slot, AdSetting.Data.As.Wf.Bso bso, UnionSplashAd.UnionSplashAdListener listener, long maxTimeOut) {
        // wf_switch "2" marks a bidding splash request. No cpm is taken from the bidding source,
        // while dispatchSplashBySource then sets the slot's cpm from this adTypeInfo.
        String unitId = bso.getSi();
        slot.setWf_switch("2");
        slot.setValid_time(bso.getVt());
        slot.setUnitId(unitId);
        AdTypeInfo adTypeInfo = new AdTypeInfo();
        adTypeInfo.setSt(slot.getSlotType());
        adTypeInfo.setUnitId(unitId);
        adTypeInfo.setValid_time(bso.getVt());
        adTypeInfo.setSource(bso.getId());
        dispatchSplashBySource(slot, adTypeInfo, listener, null, false, maxTimeOut);
    }

    /**
     * 加载瀑布流开屏广告
     */
    private void loadSplashBySo(UnionAdSlot slot, AdSetting.Data.As.Wf.So wfList, UnionSplashAd.UnionSplashAdListener listener, long maxTimeOut) {
        // wf_switch "1" marks a waterfall layer. The layer's cpm is put into adTypeInfo, and
        // dispatchSplashBySource copies it onto the slot.
        String unitId = wfList.getSi();
        slot.setWf_switch("1");
        slot.setValid_time(wfList.getVt());
        slot.setUnitId(unitId);
        AdTypeInfo adTypeInfo = new AdTypeInfo();
        adTypeInfo.setSt(slot.getSlotType());
        adTypeInfo.setUnitId(unitId);
        adTypeInfo.setValid_time(wfList.getVt());
        adTypeInfo.setSource(wfList.getId());
        adTypeInfo.setCpm(wfList.getCpm());
        dispatchSplashBySource(slot, adTypeInfo, listener, null, false, maxTimeOut);
    }

    /**
     * 三方开屏广告分发
     */
    public void dispatchSplashBySource(UnionAdSlot slot, AdTypeInfo adTypeInfo, UnionSplashAd.UnionSplashAdListener listener, com.lannevel.union.sdk.waterfall.AdRequestBase request, boolean isRetry, long maxTimeOut) {

        // Source keys are matched without regard to case, and any other key, or null, falls
        // through to TtAdHelper. Only the "gdt" branch also sets the app id, and the "adx" loader
        // takes no timeout.
        String source = adTypeInfo.getSource();
        String unitId = adTypeInfo.getUnitId();

        // Overwrites the slot's cpm, sort and valid time from adTypeInfo, with the sort turned
        // into a string by concatenation, and stamps the fetch start time.
        slot.setCpm(adTypeInfo.getCpm());
        slot.setWf_sort(adTypeInfo.getWf_sort() + "");
        slot.setValid_time(adTypeInfo.getValid_time());
        slot.setStartFetchTime(System.currentTimeMillis());

        if ("gdt".equalsIgnoreCase(source)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(unitId);
            GdtAdHelper.loadSplashAd(slot, listener, request, "", maxTimeOut, isRetry);
        } else if ("ks".equalsIgnoreCase(source)) {
            slot.setUnitId(unitId);
            KsAdHelper.loadSplashAd(slot, listener, request, "", maxTimeOut, isRetry);
        } else if ("vv".equalsIgnoreCase(source)) {
            slot.setUnitId(unitId);
            VivoAdHelper.loadSplashAd(slot, listener, request, "", maxTimeOut, isRetry);
        } else if ("ssp".equalsIgnoreCase(source)) {
            slot.setUnitId(unitId);
            BaiduAdHelper.loadSplashAd(slot, listener, request, "", maxTimeOut, isRetry);
        } else if ("adx".equalsIgnoreCase(source)) {
            slot.setUnitId(unitId);
            AdxAdLoader.loadSplashAd(slot, listener, request, isRetry);
        } else {
            slot.setUnitId(unitId);
            TtAdHelper.loadSplashAd(slot, listener, request, "", maxTimeOut, isRetry);
        }
    }

    /**
     * 并发加载开屏广告
     */
    private void loadSplashConcurrently(final UnionAdSlot adSlot, final UnionSplashAd.UnionSplashAdListener listener, final long timeOut) {
        // Starts one task for each bidding source and each waterfall layer, on a pool sized to
        // their total. loadSplashAd only calls this when the bidding list is non-empty, so the
        // size is at least 1, which newFixedThreadPool requires.
        List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoList(adSlot.getSlotId());
        final List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(adSlot.getSlotId());
        // 回调计数
        final AtomicInteger callbackCount = new AtomicInteger();
        final int biddingCount = bsoList.size();
        final int count = wfSoList != null ? biddingCount + wfSoList.size() : biddingCount;
        // Reset for this load; notifySplashIfReady and the timeout runnable both check it.
        splashLoaded = false;
        ExecutorService pool = Executors.newFixedThreadPool(count);
        // bidding
        if (bsoList != null) {
            for (int i = 0; i < bsoList.size(); i++) {
                final int index = i;
                pool.execute(new Runnable() {
                    public void run() {
                        try {
                            // Each task works on its own clone, so setters on the slot in
                            // different tasks do not collide.
                            final UnionAdSlot slotCopy = (UnionAdSlot) adSlot.clone();
                            loadSplashByBso(slotCopy, bsoList.get(index), new UnionSplashAd.UnionSplashAdListener() {
                                @Override
                                public void onError(int code, String message) {
                                    // Errors and timeouts count toward the total just as loads do,
                                    // so every answered request moves the all-callbacks path
                                    // forward.
                                    callbackCount.incrementAndGet();
                                    notifySplashIfReady(slotCopy.getSlotId(), listener, count, callbackCount.get());
                                }

                                @Override
                                public void onTimeout() {
                                    BLogger.d("UAD_LOG", "开屏bidding广告超时 unitId:" + slotCopy.getUnitId());
                                    callbackCount.incrementAndGet();
                                    notifySplashIfReady(slotCopy.getSlotId(), listener, count, callbackCount.get());
                                }

                                @Override
                                public void onLoad(UnionSplashAd unionSplashAD) {
                                    // A bidding load counts itself before caching, and a waterfall
                                    // load counts after caching. Both cache before they call
                                    // notifySplashIfReady, so each ad is in its cache when its own
                                    // callback checks whether all requests have answered.
                                    callbackCount.incrementAndGet();
                                    if (!biddingSplashAdCache.containsKey(slotCopy.getSlotId())) {
                                        List<UnionSplashAd> unionSplashAds = new ArrayList<>();
                                        unionSplashAds.add(unionSplashAD);
                                        biddingSplashAdCache.put(slotCopy.getSlotId(), unionSplashAds);
                                    } else {
                                        biddingSplashAdCache.get(slotCopy.getSlotId()).add(unionSplashAD);
                                    }
                                    Collections.sort(biddingSplashAdCache.get(slotCopy.getSlotId()), new ComparatorSort());
                                    BLogger.d("UAD_LOG", "缓存开屏bidding广告成功 size = " + biddingSplashAdCache.get(slotCopy.getSlotId()).size());
                                    notifySplashIfReady(slotCopy.getSlotId(), listener, count, callbackCount.get());
                                }

                                @Override
                                public void onZoomOut() {

                                }

                                @Override
                                public boolean isSupportZoomOut() {
                                    return false;
                                }
                            }, timeOut);
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
        // 瀑布流
        if (wfSoList != null) {
            for (int i = 0; i < wfSoList.size(); i++) {
                final int index = i;
                pool.execute(new Runnable() {
                    public void run() {
                        try {
                            final UnionAdSlot slotCopy = (UnionAdSlot) adSlot.clone();
                            loadSplashBySo(slotCopy, wfSoList.get(index), new UnionSplashAd.UnionSplashAdListener() {
                                @Override
                                public void onError(int code, String message) {
                                    callbackCount.incrementAndGet();
                                    notifySplashIfReady(slotCopy.getSlotId(), listener, count, callbackCount.get());
                                }

                                @Override
                                public void onLoad(UnionSplashAd unionSplashAD) {
                                    if (!wfSplashAdCache.containsKey(slotCopy.getSlotId())) {
                                        List<UnionSplashAd> unionSplashAds = new ArrayList<>();
                                        unionSplashAds.add(unionSplashAD);
                                        wfSplashAdCache.put(slotCopy.getSlotId(), unionSplashAds);
                                    } else {
                                        wfSplashAdCache.get(slotCopy.getSlotId()).add(unionSplashAD);
                                    }
                                    Collections.sort(wfSplashAdCache.get(slotCopy.getSlotId()), new ComparatorSort());
                                    BLogger.d("UAD_LOG", "缓存开屏瀑布流广告成功 size = " + wfSplashAdCache.get(slotCopy.getSlotId()).size());
                                    callbackCount.incrementAndGet();
                                    notifySplashIfReady(slotCopy.getSlotId(), listener, count, callbackCount.get());
                                }

                                @Override
                                public void onTimeout() {
                                    callbackCount.incrementAndGet();
                                    notifySplashIfReady(slotCopy.getSlotId(), listener, count, callbackCount.get());
                                }

                                @Override
                                public void onZoomOut() {

                                }

                                @Override
                                public boolean isSupportZoomOut() {
                                    return false;
                                }
                            }, timeOut);
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
        // shutdown lets the queued tasks run to the end but accepts no new ones, and the pool's
        // threads end once all tasks are done.
        pool.shutdown();

        // 超时后返回已有缓存
        splashTimeoutHandler.postDelayed(new Runnable() {
            // Runs timeOut ms after the requests start, unless notifySplashIfReady removed it
            // first. With a cached ad and no delivery yet, it calls onLoad; with nothing cached,
            // it calls onTimeout.
            @Override
            public void run() {
                try {
                    UnionSplashAd bestAd = AdCacheUtil.getBestSplashAd(adSlot.getSlotId(), splashLoaded);
                    if (listener != null && !splashLoaded && bestAd != null) {
                        splashLoaded = true;
                        BLogger.d("UAD_LOG", "开屏加载超时1");
                        listener.onLoad(bestAd);
                    }
                    if (listener != null && bestAd == null) {
                        splashLoaded = true;
                        BLogger.d("UAD_LOG", "开屏加载超时2");
                        listener.onTimeout();
                    }
                    BLogger.d("UAD_LOG", "开屏加载超时3");
                } catch (Exception e) {
                }
            }
        }, timeOut);
    }

    /**
     * 分发请求横幅广告
     */
    public void loadBannerBySource(UnionAdSlot slot, String source, UnionBannerAd.UnionBannerAdListener listener, AdRequestBase request, boolean isRetry) {
        // The request is reported first. Only "tt" and "gdt" start a load, so any other source is
        // reported but never loaded, and the listener is not called.
        BLogger.d("UAD_LOG", "banner choose source=" + source);
        // report
        AdEventReporter.reportRequest(slot, source);
        if ("tt".equalsIgnoreCase(source)) {
            BLogger.d("UAD_LOG", "请求banner广告 unitId = " + slot.getUnitId());
            TtAdHelper.loadBannerAd(slot, listener, request, "", isRetry);
        } else if ("gdt".equalsIgnoreCase(source)) {
            BLogger.d("UAD_LOG", "请求banner广告 unitId = " + slot.getUnitId());
            GdtAdHelper.loadBannerAd(slot, listener, request, "", isRetry);
        }
    }

    /**
     * 分发draw广告源
     */
    public void loadDrawBySource(UnionAdSlot slot, String source, UnionDrawVideoAd.UnionDrawVideoAdListener listener, AdRequestBase request, boolean isRetry) {
        // A null slot fails at once with code -1, and a liquid-only slot goes straight to
        // AdxAdLoader without timing or reporting. For any other slot, "ks" and "gdt" use their
        // own helpers, and every other source goes to TtAdHelper.
        if (slot == null) {
            BLogger.e("UAD_LOG", "视频流广告请求配置为空");
            if (listener != null) {
                listener.onError(-1, "视频流广告请求配置为空");
            }
            return;
        }
        if (slot.isUseLiquidOnly()) {
            AdxAdLoader.loadDrawVideoAd(slot, listener, request);
            return;
        }
        slot.setStartFetchTime(System.currentTimeMillis());
        // report
        AdEventReporter.reportRequest(slot, source);

        if ("ks".equalsIgnoreCase(source)) {
            KsAdHelper.loadDrawVideoAd(slot, request, listener, "", isRetry);
        } else if ("gdt".equalsIgnoreCase(source)) {
            GdtAdHelper.loadDrawVideoAd(slot, request, listener, "", isRetry);
        } else {
            TtAdHelper.loadDrawVideoAd(slot, request, listener, "", isRetry);
        }
    }

    /**
     * 分发请求信息流广告
     */
    public void loadFeedBySource(UnionAdSlot slot, String source, UnionFeedAd.UnionFeedAdListener listener, AdRequestBase request,  boolean isRetry) {
        // A null slot fails with code -1, and a liquid-only slot goes to AdxAdLoader with no
        // request object. For any other slot, unlisted sources go to TtAdHelper.
        if (slot == null) {
            BLogger.e("UAD_LOG", "信息流广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "信息流广告请求配置为空");
            }
            return;
        }
        if (slot.isUseLiquidOnly()) {
            AdxAdLoader.loadFeedAd(slot, listener, null);
            return;
        }

        BLogger.d("UAD_LOG", "choose source=" + source);
        // report
        AdEventReporter.reportRequest(slot, source);

        if ("adx".equalsIgnoreCase(source)) {
            // For "adx", an ad count of 0 is replaced by the configured fetch count before
            // loading.
            if (slot.getAdCount() == 0) {
                slot.setAdCount(AdTool.getAdTool().getAdxManager().getFetchCount(slot.getSlotId()));
            }
            AdxAdLoader.loadFeedAd(slot, listener, request);
        } else if ("gdt".equalsIgnoreCase(source)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            // "gdt" uses the native feed loader for slot type 1 and the regular feed loader for
            // every other type.
            if (slot.getSlotType() == 1) {
                GdtAdHelper.loadNativeFeedAd(slot, listener, request, "");
            } else {
                GdtAdHelper.loadFeedAd(slot, listener, request, "", isRetry);
            }
        } else if ("ssp".equalsIgnoreCase(source)) {
            BaiduAdHelper.loadFeedAd(slot, listener, request, "", isRetry);
        } else if ("ks".equalsIgnoreCase(source)) {
            KsAdHelper.loadFeedAd(slot, listener, request, "", isRetry);
        } else {
            TtAdHelper.loadFeedAd(slot, listener, request, "", isRetry);
        }
    }

    /**
     * 分发请求插屏广告
     */
    public void loadInteractionBySource(final UnionAdSlot slot, final String source,
                                         final UnionInteractionAd.UnionInteractionAdListener listener,
                                         final AdRequestBase request,
                                         final boolean isRetry) {
        // A null slot fails with code -1. Any other slot is cloned at once, so changes the caller
        // makes to the slot after this returns, as preloadInteractionBidding does in its loop, do
        // not affect the request.
        if (slot == null) {
            BLogger.e("UAD_LOG", "插屏广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "插屏广告请求配置为空");
            }
            return;
        }
        final UnionAdSlot slotCopy = (UnionAdSlot) slot.clone();
        ExecutorService pool = Executors.newFixedThreadPool(1);
        pool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The source helper is called while holding the manager's monitor, the same
                    // lock the requestVideoConcurrently workers take to poll their queues, so
                    // those locked sections never overlap.
                    synchronized (AdManagerImpl.this) {
                        String adUnitId = slotCopy.getUnitId();
                        BLogger.d("UAD_LOG", "choose source=" + source + " unitId=" + adUnitId);
                        // 设置开始请求时间
                        slotCopy.setStartFetchTime(System.currentTimeMillis());
                        if ("gdt".equalsIgnoreCase(source)) {
                            final String appId = AdUnionTool.getAdTool().getAppId("gdt");
                            slot.setAppId(appId);
                            GdtAdHelper.loadInteractionAd(slotCopy, listener, request, "", isRetry);
                        } else if ("ks".equalsIgnoreCase(source)) {
                            KsAdHelper.loadInteractionAd(slotCopy, listener, request, "", isRetry);
                        } else if ("ssp".equalsIgnoreCase(source)) {
                            BaiduAdHelper.loadInteractionAd(slotCopy, listener, request, "", isRetry);
                        } else if ("tt".equalsIgnoreCase(source)) {
                            TtAdHelper.loadNewInteractionAd(slotCopy, listener, request, "", isRetry);
                        } else {
                            if (slot.getSlotType() != 1) {
                                TtAdHelper.loadInteractionAd(slotCopy, listener, request, "", isRetry);
                            } else {
                                TtAdHelper.loadNewInteractionAd(slotCopy, listener, request, "", isRetry);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        pool.shutdown();
    }

    /**
     * 尝试使用横幅广告缓存
     */
    private boolean tryShowBannerCache(UnionAdSlot slot, UnionBannerAd.UnionBannerAdListener listener, boolean isRetry) {
        // Delivers only when AdStatus reports a banner cache, a listener exists and the call is
        // not a retry. The head's cache time, sort and cpm are copied into the slot and reported
        // before the head is removed and delivered as a one-item list.
        if (AdStatus.hasBannerCache(slot) && listener != null && !isRetry) {
            BLogger.e("UAD_LOG", "读取瀑布流缓存banner内容 cpm= " + bannerAdCache.get(slot.getSlotId()).get(0).getCpm() + "cacheTime=" + bannerAdCache.get(slot.getSlotId()).get(0).getCacheTime() + "wfSort=" + bannerAdCache.get(slot.getSlotId()).get(0).getWfSort());
            slot.setCache_time(bannerAdCache.get(slot.getSlotId()).get(0).getCacheTime());
            slot.setWf_switch("1");
            slot.setWf_sort(bannerAdCache.get(slot.getSlotId()).get(0).getWfSort());
            slot.setCpm(bannerAdCache.get(slot.getSlotId()).get(0).getCpm());
            slot.setAdCount(1);
            BLogger.d("UAD_LOG", "ad_show_source=" + bannerAdCache.get(slot.getSlotId()).get(0).source());
            // report
            AdEventReporter.reportCacheShow(bannerAdCache.get(slot.getSlotId()).get(0).getAdInfo());
            List<UnionBannerAd> adList = new ArrayList<>();
            adList.add(bannerAdCache.get(slot.getSlotId()).remove(0));
            listener.onLoad(adList);
            return true;
        }
        return false;
    }

    /**
     * 尝试使用draw广告缓存
     */
    private boolean tryShowDrawCache(UnionAdSlot slot, UnionDrawVideoAd.UnionDrawVideoAdListener listener, boolean isRetry) {
        // Same gate as the banner path, but checked against the draw cache.
        if (AdStatus.hasDrawCache(slot) && listener != null && !isRetry) {
            BLogger.e("UAD_LOG", "读取瀑布流缓存插屏内容 cpm= " + drawVideoAdCache.get(slot.getSlotId()).get(0).getCpm() + "cacheTime=" +
                    drawVideoAdCache.get(slot.getSlotId()).get(0).getCacheTime() + "wfSort=" +
                    drawVideoAdCache.get(slot.getSlotId()).get(0).getWfSort() + "unitId=" +
                    drawVideoAdCache.get(slot.getSlotId()).get(0).getAdInfo().getAdUnitId() +
                    "unitId=" +
                    drawVideoAdCache.get(slot.getSlotId()).get(0).getAdInfo().getSourceUnitId());
            slot.setCache_time(drawVideoAdCache.get(slot.getSlotId()).get(0).getCacheTime());
            slot.setWf_switch("1");
            slot.setWf_sort(drawVideoAdCache.get(slot.getSlotId()).get(0).getWfSort());
            slot.setCpm(drawVideoAdCache.get(slot.getSlotId()).get(0).getCpm());
            // adCount is forced to 1 here, replacing the caller's value. The branches below
            // therefore take one ad when more than one is cached and the whole list otherwise. For
            // example, 3 cached ads yield 1 and leave 2, and a single cached ad is delivered and
            // the list cleared.
            slot.setAdCount(1);
            BLogger.d("UAD_LOG", "ad_show_source=" + drawVideoAdCache.get(slot.getSlotId()).get(0).source());
            // report
            AdEventReporter.reportCacheShow(drawVideoAdCache.get(slot.getSlotId()).get(0).getAdInfo());
            List<UnionDrawVideoAd> adList = new ArrayList<>();
            if (slot.getAdCount() < drawVideoAdCache.get(slot.getSlotId()).size()) {
                for (int i = 0; i < slot.getAdCount(); i++) {
                    adList.add(drawVideoAdCache.get(slot.getSlotId()).get(i));
                }
                for (int i = 0; i < slot.getAdCount(); i++) {
                    drawVideoAdCache.get(slot.getSlotId()).remove(0);
                }
            } else {
                adList.addAll(drawVideoAdCache.get(slot.getSlotId()));
                drawVideoAdCache.get(slot.getSlotId()).clear();
            }
            // With adCount at 1, this returns false only when the cache was empty, and then the
            // listener is not called.
            if (adList.size() < slot.getAdCount()) {
                BLogger.d("UAD_LOG", "draw 缓存个数=" + adList.size() + "小于" + slot.getAdCount());
                return false;
            }
            BLogger.d("UAD_LOG", "draw onLoad count=" + adList.size());
            listener.onLoad(adList);
            return true;
        }
        return false;
    }

    /**
     * 尝试使用信息流广告缓存
     */
    private boolean tryShowFeedCache(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener, boolean isRetry) {
        // Same gate and steps as the banner path: metadata is copied into the slot and reported,
        // then the head is removed and delivered.
        if (AdStatus.hasFeedCache(slot) && listener != null && !isRetry) {
            BLogger.e("UAD_LOG", "读取瀑布流缓存信息流内容 cpm= " + feedAdCache.get(slot.getSlotId()).get(0).getCpm() + "cacheTime=" +
                    feedAdCache.get(slot.getSlotId()).get(0).getCacheTime() + "wfSort=" +
                    feedAdCache.get(slot.getSlotId()).get(0).getWfSort());
            slot.setCache_time(feedAdCache.get(slot.getSlotId()).get(0).getCacheTime());
            slot.setWf_switch("1");
            slot.setWf_sort(feedAdCache.get(slot.getSlotId()).get(0).getWfSort());
            slot.setCpm(feedAdCache.get(slot.getSlotId()).get(0).getCpm());
            slot.setAdCount(1);
            BLogger.d("UAD_LOG", "ad_show_source=" + feedAdCache.get(slot.getSlotId()).get(0).source());
            // report
            AdEventReporter.reportCacheShow(feedAdCache.get(slot.getSlotId()).get(0).getAdInfo());
            List<UnionFeedAd> adList = new ArrayList<>();
            adList.add(feedAdCache.get(slot.getSlotId()).remove(0));
            listener.onLoad(adList);
            return true;
        }
        return false;
    }

    /**
     * 尝试使用插屏广告缓存
     */
    private boolean tryShowInteractionCache(final UnionAdSlot slot, final UnionInteractionAd.UnionInteractionAdListener listener, boolean isRetry) {
        UnionInteractionAd unionInteractionAd;
        List<UnionInteractionAd> adList = new ArrayList<>();
        // 是否有瀑布流缓存
        if (AdStatus.hasInteractionCache(slot.getSlotId()) && listener != null && !isRetry) {
            // With a waterfall cache, the head's metadata goes into the slot, but the ad delivered
            // is the one AdCacheUtil.getBestInteractionAd returns.
            BLogger.e("UAD_LOG", "读取瀑布流缓存插屏内容 cpm= " + interactionAdCache.get(slot.getSlotId()).get(0).getCpm() + "cacheTime=" +
                    interactionAdCache.get(slot.getSlotId()).get(0).getCacheTime() + "wfSort=" +
                    interactionAdCache.get(slot.getSlotId()).get(0).getWfSort());
            slot.setCache_time(interactionAdCache.get(slot.getSlotId()).get(0).getCacheTime());
            slot.setWf_switch("1");
            slot.setWf_sort(interactionAdCache.get(slot.getSlotId()).get(0).getWfSort());
            slot.setCpm(interactionAdCache.get(slot.getSlotId()).get(0).getCpm());
            BLogger.d("UAD_LOG", "ad_show_source=" + interactionAdCache.get(slot.getSlotId()).get(0).source());
            unionInteractionAd = AdCacheUtil.getBestInteractionAd(slot.getSlotId());
            // report
            AdEventReporter.reportCacheShow(unionInteractionAd.getAdInfo());
            adList.add(unionInteractionAd);
        } else {
            // Reached on a retry, with no waterfall cache or with no listener. AdCacheUtil's best
            // ad is still delivered when it returns one, and the method returns false only when it
            // returns null.
            unionInteractionAd = AdCacheUtil.getBestInteractionAd(slot.getSlotId());
            if (unionInteractionAd == null) {
                return false;
            }
            // report
            AdEventReporter.reportCacheShow(unionInteractionAd.getAdInfo());
            adList.add(unionInteractionAd);
        }
        listener.onLoad(adList);
        return true;
    }

    /**
     * 尝试使用视频广告缓存
     */
    private boolean tryShowVideoCache(final UnionAdSlot slot,
                                      final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                      final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullListener, boolean isRetry) {
        // prepareVideoCache runs first, then six lookups are tried in this order: waterfall
        // reward, reward backup, waterfall full-screen, bidding reward, bidding full-screen and
        // high-price reward. The first lookup that delivers ends the search.
        AdStatus.prepareVideoCache(slot);
        // 瀑布流缓存优先消费
        if (CacheLookup.tryWfRewardCache(slot, listener, isRetry)) {
            return true;
        }
        if (CacheLookup.tryRewardBackupCache(slot, listener, isRetry)) {
            return true;
        }
        if (CacheLookup.tryWfFullScreenCache(slot, fullListener, isRetry)) {
            return true;
        }

        // 竞价缓存消费
        if (CacheLookup.tryBiddingRewardCache(slot, listener, isRetry)) {
            return true;
        }
        if (CacheLookup.tryBiddingFullScreenCache(slot, fullListener, isRetry)) {
            return true;
        }

        // 高价缓存消费
        if (CacheLookup.tryHighRewardCache(slot, listener, isRetry)) {
            return true;
        }
        return false;

    }

    /**
     * 尝试使用开屏广告缓存
     */
    private boolean tryShowSplashCache(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, boolean isRetry) {
        // The head of the waterfall splash cache is delivered first and removed afterwards, from
        // the list keyed by the ad's own slot id rather than the request's.
        if (AdStatus.hasSplashCache(slot.getSlotId()) && listener != null && !isRetry) {
            BLogger.e("UAD_LOG", "读取瀑布流缓存开屏广告内容 cpm= " + wfSplashAdCache.get(slot.getSlotId()).get(0).getCpm() + "cacheTime=" +
                    wfSplashAdCache.get(slot.getSlotId()).get(0).getCacheTime() + "wfSort=" +
                    wfSplashAdCache.get(slot.getSlotId()).get(0).getWfSort());
            UnionSplashAd splashAd = wfSplashAdCache.get(slot.getSlotId()).get(0);
            if (splashAd == null) {
                return false;
            }
            slot.setCache_time(splashAd.getCacheTime());
            slot.setWf_switch("1");
            slot.setWf_sort(splashAd.getWfSort());
            slot.setCpm(splashAd.getCpm());
            slot.setAdCount(1);
            BLogger.d("UAD_LOG", "ad_show_source=" + splashAd.source());
            // report
            AdEventReporter.reportCacheShow(splashAd.getAdInfo());
            listener.onLoad(splashAd);
            wfSplashAdCache.get(splashAd.getAdInfo().getAdSlotId()).remove(0);
            return true;
        }
        return false;
    }

    /**
     * 获取06场景坑位起始层
     */
    private int getOtherEndSort(long slotId) {
        // Same lookup as getWfEndSort: the head wf sort of the reward cache, else of the
        // full-screen cache, else -1. A sort that fails to parse also gives -1.
        int otherAdOffset = -1;
        try {
            if (wfRewardVideoCache.size() > 0 && wfRewardVideoCache.containsKey(slotId)
                    && wfRewardVideoCache.get(slotId) != null
                    && wfRewardVideoCache.get(slotId).size() >= 1) {
                String endSort = wfRewardVideoCache.get(slotId).get(0).getWfSort();
                otherAdOffset = Integer.parseInt(endSort);
            } else if (wfFullScreenVideoCache.size() > 0 && wfFullScreenVideoCache.containsKey(slotId)
                    && wfFullScreenVideoCache.get(slotId) != null
                    && wfFullScreenVideoCache.get(slotId).size() >= 1) {
                String endSort = wfFullScreenVideoCache.get(slotId).get(0).getWfSort();
                otherAdOffset = Integer.parseInt(endSort);
            }
        } catch (Exception e) {
        }
        BLogger.d("UAD_LOG", "OtherAD EndSort -->" + otherAdOffset);
        return otherAdOffset;
    }

    /**
     * 计算缓存状态
     *
     * @return 0 不再继续缓存，1 继续缓存index，2 继续缓存index-1
     */
    private int calcCacheState(UnionAdSlot slot) {
        // When the slot's waterfall reward or full-screen cache holds more ads than the configured
        // cache size, the result is 0 if no other-ad slot is configured (id below 0) and 2 if one
        // is. Otherwise the result is 1. Example with a cache size of 2: 3 cached ads give 0 or 2,
        // and 2 cached ads give 1. preLoadWfVideoAd queues one more layer for 1 than for 2.
        long otherAdSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
        int size = AdTool.getAdTool().getAdxManager().getCacheSize(slot.getSlotId());
        if (wfRewardVideoCache.size() > 0 && wfRewardVideoCache.containsKey(slot.getSlotId())
                && wfRewardVideoCache.get(slot.getSlotId()) != null
                && wfRewardVideoCache.get(slot.getSlotId()).size() > size) {
            if (otherAdSlotId < 0) {
                return 0;
            } else {
                return 2;
            }
        } else if (wfFullScreenVideoCache.size() > 0 && wfFullScreenVideoCache.containsKey(slot.getSlotId())
                && wfFullScreenVideoCache.get(slot.getSlotId()) != null
                && wfFullScreenVideoCache.get(slot.getSlotId()).size() > size) {
            if (otherAdSlotId < 0) {
                return 0;
            } else {
                return 2;
            }
        } else {
            return 1;
        }
    }

    /**
     * 从指定层重试缓存插屏
     */
    private void retryInteractionFromLayer(long slotId, final String wfSort) {
        // isSufficient set to true means the retry goes ahead: the slot has no interstitial cache,
        // holds fewer than 2 cached ads, or wfSort is "-1".
        boolean isSufficient = false;
        if (interactionAdCache.size() <= 0 || !interactionAdCache.containsKey(slotId)
                || interactionAdCache.get(slotId) == null || interactionAdCache.get(slotId).size() < 2
                || "-1".equals(wfSort)) {
            isSufficient = true;
        }
        BLogger.d("UAD_LOG", "插屏是否进行重试 -->" + isSufficient);
        if (!isSufficient) {
            return;
        }

        // A fresh one-ad slot with a fixed 300 by 234 express size, marked as a retry through
        // rty_cn.
        final UnionAdSlot unionAdSlot = new UnionAdSlot.Builder()
                .setSlotId(slotId)
                .setExpressViewSize(300, 234)
                .setAdCount(1)
                .build();
        unionAdSlot.setRty_cn(1);
        BLogger.d("UAD_LOG", "插屏从顶部到第" + wfSort + "层重试");
        final UnionInteractionAd.UnionInteractionAdListener listener = new UnionInteractionAd.UnionInteractionAdListener() {
            @Override
            public void onError(int code, String message) {
                BLogger.e("UAD_LOG", "重试缓存插屏广告失败 " + code + " : " + message);
            }

            @Override
            public void onLoad(List<UnionInteractionAd> unionInteractionAds) {
                if (unionInteractionAds == null) {
                    return;
                }
                // Retry fills are added only when the slot already has a cache list, and the list
                // is then re-sorted with ComparatorSort.
                if (interactionAdCache.get(unionAdSlot.getSlotId()) != null) {
                    for (int i = 0; i < unionInteractionAds.size(); i++) {
                        interactionAdCache.get(unionAdSlot.getSlotId()).add(unionInteractionAds.get(i));
                    }
                    Collections.sort(interactionAdCache.get(unionAdSlot.getSlotId()), new ComparatorSort());
                    BLogger.d("UAD_LOG", "重试缓存瀑布流插屏广告成功 size = " + interactionAdCache.get(unionAdSlot.getSlotId()).size());
                }
            }
        };

        List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(unionAdSlot.getSlotId());
        // Same layer choice as retryWfFromLayer: wfSort "1" takes layers 0 and 1, and "-1" takes
        // the whole list. A count past the list size takes nothing, after which toAdTypeInfo
        // returns null and the method ends.
        int showSort = Integer.parseInt(wfSort);
        showSort = showSort + 1;
        if (showSort == 0) {
            showSort = wfSoList.size();
        }
        List<AdSetting.Data.As.Wf.So> wfList = new ArrayList<>();
        for (int i = 0; i < showSort; i++) {
            if (showSort <= wfSoList.size()) {
                wfList.add(wfSoList.get(i));
            }
        }
        AdRequestBase interactionWfRequest = new InteractionWfRequest(unionAdSlot, wfList, listener, true);
        AdTypeInfo adTypeInfo = toAdTypeInfo(wfList);
        if (adTypeInfo == null) {
            return;
        }
        // The head layer is requested now and removed from wfList, the list already given to
        // InteractionWfRequest.
        wfList.remove(0);
        unionAdSlot.setWf_switch("1");
        final String source = adTypeInfo.getSource();
        String unitId = adTypeInfo.getUnitId();
        unionAdSlot.setCpm(adTypeInfo.getCpm());
        unionAdSlot.setWf_sort(adTypeInfo.getWf_sort() + "");
        unionAdSlot.setValid_time(adTypeInfo.getValid_time());
        unionAdSlot.setUnitId(unitId);
        unionAdSlot.setSlotType(adTypeInfo.getSt());
        AdEventReporter.reportRequest(unionAdSlot, source);
        loadInteractionBySource(unionAdSlot, source, listener, interactionWfRequest, true);
    }

    /**
     * 开启new bidding竞价请求，并启动竞价倒计时
     */
    private void startNewBiddingRequest(final long delay, final List<Long> slotIdBuff, final boolean isRetry) {

        // Same slot buffer fallback as startBiddingRequest, but this method reads the newer
        // bidding source list and clears the newer bidding records.
        final List<Long> id_buff;
        if (slotIdBuff == null || slotIdBuff.size() == 0) {
            id_buff = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
        } else {
            id_buff = slotIdBuff;
        }
        if (id_buff == null || id_buff.size() == 0) {
            return;
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The countdown starts before any request of the round; when it ends,
                // timeoutCallback reports the results and schedules the next round.
                BiddingRequestQueue.getInstance().startRandomCountDown(timeoutCallback);
                for (int i = 0; i < id_buff.size(); i++) {
                    List<AdSetting.Data.As.Wf.Bso> bsoListNew = AdTool.getAdTool().getAdxManager().getBsoListNew(id_buff.get(i));

                    BiddingRecordCleaner.clearNewBiddingRecord(id_buff.get(i));

                    if (bsoListNew != null && bsoListNew.size() > 0) {
                        for (int j = 0; j < bsoListNew.size(); j++) {
                            final UnionAdSlot adSlot = new UnionAdSlot.Builder()
                                    .setSlotId(id_buff.get(i))
                                    .setAdCount(1)
                                    .build();
                            BLogger.d("UAD_BIDDING_NEW_LOG", isRetry ? "发起第三方new bidding竞价重试请求:slot_id=" + id_buff.get(i) : "发起第三方new bidding竞价请求:slot_id=" + id_buff.get(i));

                            if (isRetry) {
                                adSlot.setRty_cn(1);
                            }
                            String unionId = AdTool.getAdTool().getAdxManager().getAdUnionId();

                            // 激励视频
                            BiddingRequestQueue.getInstance().requestBidding(adSlot, bsoListNew.get(j), new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                                @Override
                                public void onError(int code, String message) {
                                    BLogger.e("UAD_BIDDING_NEW_LOG", adSlot.getSlotId() + ":bidding缓存激励视频失败: " + message);
                                }

                                @Override
                                public void onLoad(UnionRewardVideoAd unionRewardVideoAd) {
                                    try {
                                        BLogger.e("UAD_BIDDING_NEW_LOG", isRetry ? Thread.currentThread().getName() + " slotId=" + adSlot.getSlotId() + " 重试缓存bidding激励视频成功 cpm=" + unionRewardVideoAd.getCpm() + " unitId=" + unionRewardVideoAd.getAdInfo(unionId).getAdUnitId() :
                                                Thread.currentThread().getName() + " slotId=" + adSlot.getSlotId() + " 缓存bidding激励视频成功 cpm=" + unionRewardVideoAd.getCpm() + " unitId=" + unionRewardVideoAd.getAdInfo(unionId).getAdUnitId());
                                        if (unionRewardVideoAd.getAdInfo(unionId) != null) {
                                            unionRewardVideoAd.getAdInfo(unionId).setBiddingAd(true);
                                        }
                                        if (newBiddingRewardVideoCache.containsKey(adSlot.getSlotId())) {
                                            newBiddingRewardVideoCache.get(adSlot.getSlotId()).add(unionRewardVideoAd);
                                            Collections.sort(newBiddingRewardVideoCache.get(adSlot.getSlotId()), new ComparatorSort());
                                        } else {
                                            List<UnionRewardVideoAd> rewardVideoAds = new ArrayList<>();
                                            rewardVideoAds.add(unionRewardVideoAd);
                                            newBiddingRewardVideoCache.put(adSlot.getSlotId(), rewardVideoAds);
                                        }
                                        // Rounds scheduled by timeoutCallback and by
                                        // preLoadWfVideoAd pass isRetry false, so their fills may
                                        // start the high-price pass too, subject to highRequested.
                                        if (!isRetry) {
                                            requestHighPriceAd(adSlot.getSlotId(), false, unionRewardVideoAd.getCpm());
                                        }
                                        BLogger.d("UAD_BIDDING_NEW_LOG", isRetry ? "bidding新队列激励视频缓存广告位 " + adSlot.getSlotId() +
                                                " 缓存大小 " + newBiddingRewardVideoCache.get(adSlot.getSlotId()).size() :
                                                "bidding新队列激励视频缓存广告位 " + adSlot.getSlotId() +
                                                        " 缓存大小 " + newBiddingRewardVideoCache.get(adSlot.getSlotId()).size());
                                    } catch (Exception e) {
                                        BLogger.e("UAD_BIDDING_NEW_LOG", "bidding新队列激励视频缓存异常: " + e.getMessage());
                                    }
                                }
                            }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                                @Override
                                public void onError(int code, String message) {
                                    BLogger.e("UAD_BIDDING_NEW_LOG", "缓存bidding全屏视频失败: " + message);
                                }

                                @Override
                                public void onLoad(UnionFullScreenVideoAd unionFullScreenVideoAd) {
                                    try {
                                        BLogger.e("UAD_BIDDING_NEW_LOG", "缓存bidding全屏视频成功 cpm=" + unionFullScreenVideoAd.getCpm());
                                        // Shares biddingFullScreenVideoCache with
                                        // startBiddingRequest, so full-screen results from both
                                        // bidding paths compete in one sorted list.
                                        if (biddingFullScreenVideoCache.containsKey(adSlot.getSlotId())) {
                                            biddingFullScreenVideoCache.get(adSlot.getSlotId()).add(unionFullScreenVideoAd);
                                            Collections.sort(biddingFullScreenVideoCache.get(adSlot.getSlotId()), new FullComparatorSort());
                                        } else {
                                            List<UnionFullScreenVideoAd> fullScreenVideoAds = new ArrayList<>();
                                            fullScreenVideoAds.add(unionFullScreenVideoAd);
                                            biddingFullScreenVideoCache.put(adSlot.getSlotId(), fullScreenVideoAds);
                                        }
                                        BLogger.d("UAD_BIDDING_NEW_LOG", "bidding全屏视频缓存广告位 " + adSlot.getSlotId() +
                                                " 缓存大小 " + biddingFullScreenVideoCache.get(adSlot.getSlotId()).size());
                                    } catch (Exception e) {
                                        BLogger.e("UAD_BIDDING_NEW_LOG", "bidding全屏视频缓存异常: " + e.getMessage());
                                    }
                                }
                            }, true);
                        }
                    }

                }
            }
        }, delay);
    }

    /**
     * 请求竞价场景广告缓存
     */
    private void requestBiddingPrice(final long slotId, final boolean isRetry) {
        // AdStatus.canRequestBidding gates the call. biddingRequested then lets only the first
        // call per preload through, whatever isRetry is; isRetry only sets the slot's bidding-slot
        // flag.
        if (!AdStatus.canRequestBidding(slotId)) {
            return;
        }
        BLogger.d("UAD_LOG", slotId + "是否进行竞价请求 -->" + !biddingRequested);
        if (biddingRequested) {
            return;
        }
        biddingRequested = true;
        // The pass targets the configured bidding slot. slotId is the waterfall slot whose
        // callback triggered it, and it feeds the offset and the bidding comparison.
        long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
        final UnionAdSlot biddingAdSlot = new UnionAdSlot.Builder()
                .setSlotId(biddingSlotId)
                .setSlotType(AdTool.getAdTool().getAdxManager().getWfSlotType(biddingSlotId))
                .setAdCount(1)
                .build();
        biddingAdSlot.setBiddingSlot(isRetry);
        // isBidding makes requestVideoConcurrently and its workers use biddingWfSoQueue.
        biddingAdSlot.setBidding(true);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(biddingAdSlot.getSlotId());
                boolean isWf = !(wfSoList == null || wfSoList.size() == 0
                        || TextUtils.isEmpty(wfSoList.get(0).getSi()));
                if (isWf) {
                    // The queue is cleared first, so a negative offset ends the pass with an empty
                    // queue. An offset past the end is clamped; for example, 6 on a 4-layer list
                    // becomes 3 and queues all 4 layers.
                    int wfOffset = AdStatus.getBiddingOffset(slotId, wfSoList);
                    BLogger.d("UAD_LOG", "从顶部到第" + wfOffset + "层进行竞价请求");
                    if (biddingWfSoQueue.containsKey(biddingAdSlot.getSlotId())) {
                        biddingWfSoQueue.get(biddingAdSlot.getSlotId()).clear();
                    } else {
                        biddingWfSoQueue.put(biddingAdSlot.getSlotId(), new Vector<AdSetting.Data.As.Wf.So>());
                    }
                    if (wfOffset < 0) {
                        return;
                    }
                    if (wfOffset + 1 > wfSoList.size()) {
                        wfOffset = wfSoList.size() - 1;
                    }
                    for (int i = 0; i < wfOffset + 1; i++) {
                        biddingWfSoQueue.get(biddingAdSlot.getSlotId()).add(wfSoList.get(i));
                    }
                    BLogger.d("UAD_LOG", "竞价 slotId=" + biddingAdSlot.getSlotId() + " wfList.size= " + biddingWfSoQueue.get(biddingAdSlot.getSlotId()).size());
                    // load ad
                    loadingStateMap.put(biddingAdSlot.getSlotId(), true);
                    wfIndexCache.put(biddingAdSlot.getSlotId(), 0);
                    requestVideoConcurrently(biddingAdSlot,
                            new UnionRewardVideoAd.UnionRewardVideoAdListener() {

                                @Override
                                public void onError(int code, String message) {
                                    BLogger.e("UAD_LOG", "竞价 缓存激励视频失败: " + message);
                                    AdEventReporter.reportCacheResult(biddingAdSlot);
                                    loadingStateMap.put(biddingAdSlot.getSlotId(), false);
                                }

                                @Override
                                public void onLoad(UnionRewardVideoAd unionRewardVideoAd) {
                                    try {
                                        AdEventReporter.reportCacheResult(biddingAdSlot);
                                        loadingStateMap.put(biddingAdSlot.getSlotId(), false);
                                        BLogger.e("UAD_LOG", Thread.currentThread().getName() + " 竞价 slotId=" + biddingAdSlot.getSlotId() + " 缓存激励视频成功 wfSort=" + unionRewardVideoAd.getWfSort() + " unitId=" + unionRewardVideoAd.getId());
                                        // Fills go into wfRewardVideoCache under the bidding slot
                                        // id, which strategy 2 of retryBiddingIfHigherCpm reads.
                                        if (wfRewardVideoCache.containsKey(biddingAdSlot.getSlotId())) {
                                            wfRewardVideoCache.get(biddingAdSlot.getSlotId()).add(unionRewardVideoAd);
                                            Collections.sort(wfRewardVideoCache.get(biddingAdSlot.getSlotId()), new ComparatorSort());
                                        } else {
                                            List<UnionRewardVideoAd> rewardVideoAds = new ArrayList<>();
                                            rewardVideoAds.add(unionRewardVideoAd);
                                            wfRewardVideoCache.put(biddingAdSlot.getSlotId(), rewardVideoAds);
                                        }
                                        BLogger.d("UAD_LOG", "竞价 瀑布流激励视频缓存广告位 " + biddingAdSlot.getSlotId() +
                                                " 缓存大小 " + wfRewardVideoCache.get(biddingAdSlot.getSlotId()).size());
                                        // Compares the triggering slot's bidding head with the
                                        // head of the bidding slot's waterfall cache.
                                        retryBiddingIfHigherCpm(slotId, unionRewardVideoAd, 2);
                                    } catch (Exception e) {
                                        BLogger.e("UAD_LOG", "竞价 激励视频缓存异常: " + e.getMessage());
                                    }
                                }
                            },
                            new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {

                                @Override
                                public void onError(int code, String message) {
                                    BLogger.e("UAD_LOG", "竞价 缓存全屏视频失败: " + message);
                                }

                                @Override
                                public void onLoad(UnionFullScreenVideoAd unionFullScreenVideoAd) {
                                    try {
                                        BLogger.e("UAD_LOG", "竞价 缓存全屏视频成功 unitId=" + unionFullScreenVideoAd.getId());
                                        if (wfFullScreenVideoCache.containsKey(biddingAdSlot.getSlotId())) {
                                            wfFullScreenVideoCache.get(biddingAdSlot.getSlotId()).add(unionFullScreenVideoAd);
                                            Collections.sort(wfFullScreenVideoCache.get(biddingAdSlot.getSlotId()), new FullComparatorSort());
                                        } else {
                                            List<UnionFullScreenVideoAd> fullScreenVideoAds = new ArrayList<>();
                                            fullScreenVideoAds.add(unionFullScreenVideoAd);
                                            wfFullScreenVideoCache.put(biddingAdSlot.getSlotId(), fullScreenVideoAds);
                                        }
                                        BLogger.d("UAD_LOG", "竞价 瀑布流全屏视频缓存广告位 " + biddingAdSlot.getSlotId() +
                                                " 缓存大小 " + wfFullScreenVideoCache.get(biddingAdSlot.getSlotId()).size());
                                        BLogger.d("UAD_LOG", "竞价 wfSoList.size= " + wfSoList.size());
                                    } catch (Exception e) {
                                        BLogger.e("UAD_LOG", "竞价 全屏视频缓存异常: " + e.getMessage());
                                    }
                                }
                            }, true);
                }
            }
        }, 0);
    }

    /**
     * 配置info，并发请求视频广告
     */
    private void requestVideoConcurrently(final UnionAdSlot adSlot,
                                          final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                          final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullListener, final boolean recall) {
        // count starts as the configured request count. Unless the slot is in bf mode, it drops to
        // 1 when a waterfall cache already holds some ads but fewer than count, or when AdStatus
        // asks for serial or single requests. A count of 0 or less also becomes 1, so the pool
        // always has at least one thread.
        int count = AdTool.getAdTool().getAdxManager().getWfReqCount(adSlot.getSlotId());
        if (!AdTool.getAdTool().getAdxManager().wfIsBf(adSlot.getSlotId())) {
            if ((wfRewardVideoCache.get(adSlot.getSlotId()) != null && wfRewardVideoCache.get(adSlot.getSlotId()).size() < count && wfRewardVideoCache.get(adSlot.getSlotId()).size() > 0)
                    || (wfFullScreenVideoCache.get(adSlot.getSlotId()) != null && wfFullScreenVideoCache.get(adSlot.getSlotId()).size() < count && wfFullScreenVideoCache.get(adSlot.getSlotId()).size() > 0)) {
                count = 1;
                BLogger.d("UAD_LOG", "已经存在缓存，只串行缓存1个");
            }
            if (AdStatus.shouldRequestSerially(adSlot) || AdStatus.shouldRequestOnce(adSlot)) {
                count = 1;
            }
        }
        count = count > 0 ? count : 1;
        BLogger.d("UAD_LOG", "是否并发 requestCount=" + count);
        ExecutorService pool = Executors.newFixedThreadPool(count);
        // The barrier spans all count workers and is passed to each request object; its action
        // only logs a running counter kept in its own field.
        final CyclicBarrier cyclicBarrier = new CyclicBarrier(count, new Runnable() {
            private int count;

            public void run() {
                BLogger.d("UAD_LOG", Thread.currentThread().getName() +
                            adSlot.getSlotId() + " 完成" + (count++) + "次任务");
            }
        });
        // Queue order: a slot with rty_cn 1 that is not other-ad uses retryWfSoQueue, then come
        // bidding, high-price and other-ad, and finally the plain waterfall queue. The workers
        // below follow the same order, so they take from the queue checked here.
        Map<Long, Vector<AdSetting.Data.As.Wf.So>> wfQueue = adSlot.getRty_cn() == 1 && !adSlot.isOtherAD() ? retryWfSoQueue : (adSlot.isBidding() ? biddingWfSoQueue : (adSlot.isHigh() ? highWfSoQueue : (adSlot.isOtherAD() ? otherAdWfSoQueue : wfSoQueue)));
        // Reads the head without removing it, only to fill the shared slot's reporting fields. An
        // empty or missing queue ends the call before any worker starts.
        AdTypeInfo adTypeInfo = toAdTypeInfo(wfQueue.get(adSlot.getSlotId()));
        if (adTypeInfo == null) {
            BLogger.d("UAD_LOG", "adTypeInfo1 == null");
            return;
        }
        adSlot.setWf_switch("1");
        final String source = adTypeInfo.getSource();
        String unitId = adTypeInfo.getUnitId();
        adSlot.setWf_sort(adTypeInfo.getWf_sort() + "");
        adSlot.setValid_time(adTypeInfo.getValid_time());
        adSlot.setCpm(adTypeInfo.getCpm());
        // rpm is copied only for the "adx" and "ctest" sources.
        if ("adx".equalsIgnoreCase(source) || "ctest".equalsIgnoreCase(source)) {
            adSlot.setRpm(adTypeInfo.getRpm());
        }
        adSlot.setUnitId(unitId);
        adSlot.setReq_count(count);
        // Both "fs" and "crw" mark the slot as full-screen, but the workers send only "fs" down
        // the full-screen path.
        if ("fs".equalsIgnoreCase(adTypeInfo.getVideoAdType())
                || "crw".equalsIgnoreCase(adTypeInfo.getVideoAdType())) {
            adSlot.setIs_fs("1");
        } else {
            adSlot.setIs_fs("0");
        }
        // report
        AdEventReporter.reportRequest(adSlot, source);
        // Example: count 3 on a 5-layer queue lets three workers take layers 0, 1 and 2 in turn,
        // leaving layers 3 and 4 queued.
        for (int i = 0; i < count; i++) {
            pool.submit(new Runnable() {
                public void run() {
                    try {
                        // Each worker clones the slot, which already carries the fields filled
                        // above, so changes one worker makes stay local to it.
                        final UnionAdSlot slotCopy = (UnionAdSlot) adSlot.clone();
                        AdTypeInfo adTypeInfo;
                        String msg;
                        // Reading index 0 and removing it happen under the manager's monitor, so
                        // two workers never take the same layer. If the queue is already empty,
                        // the remove throws and the catch below ends that worker.
                        synchronized (AdManagerImpl.this) {
                            BLogger.e("UAD_LOG", "synchronized ：" + Thread.currentThread().getName());
                            if (slotCopy.getRty_cn() == 1 && !slotCopy.isOtherAD()) {
                                adTypeInfo = toAdTypeInfo(retryWfSoQueue.get(slotCopy.getSlotId()));
                                // 仅从待请求队列剔除，作为本次请求
                                retryWfSoQueue.get(slotCopy.getSlotId()).remove(0);
                                msg = slotCopy.getSlotId() + " 请求重试场景广告 ";
                            } else if (slotCopy.isBidding()) {
                                adTypeInfo = toAdTypeInfo(biddingWfSoQueue.get(slotCopy.getSlotId()));
                                // 仅从待请求队列剔除，作为本次请求
                                biddingWfSoQueue.get(slotCopy.getSlotId()).remove(0);
                                msg = slotCopy.getSlotId() + " 请求bidding场景广告 ";
                            } else if (slotCopy.isHigh()) {
                                adTypeInfo = toAdTypeInfo(highWfSoQueue.get(slotCopy.getSlotId()));
                                // 仅从待请求队列剔除，作为本次请求
                                highWfSoQueue.get(slotCopy.getSlotId()).remove(0);
                                msg = slotCopy.getSlotId() + " 请求高价场景广告 ";
                            } else if (slotCopy.isOtherAD()) {
                                adTypeInfo = toAdTypeInfo(otherAdWfSoQueue.get(slotCopy.getSlotId()));
                                // 仅从待请求队列剔除，作为本次请求
                                otherAdWfSoQueue.get(slotCopy.getSlotId()).remove(0);
                                msg = slotCopy.getSlotId() + " 请求06场景广告 ";
                            } else {
                                adTypeInfo = toAdTypeInfo(wfSoQueue.get(slotCopy.getSlotId()));
                                // 仅从待请求队列剔除，作为本次请求
                                wfSoQueue.get(slotCopy.getSlotId()).remove(0);
                                msg = slotCopy.getSlotId() + " 请求00、02场景广告 ";
                            }
                            BLogger.e("UAD_LOG", msg);
                            slotCopy.setWf_switch("1");
                        }
                        if (adTypeInfo == null) {
                            return;
                        }
                        BLogger.e("UAD_LOG", "线程" + Thread.currentThread().getName() +
                                ":" + Thread.currentThread().getName() + "执行第1步。");
                        BLogger.e("UAD_LOG", "请求瀑布流激励视频wfSoList.unitid= " + adTypeInfo.getUnitId());
                        // Only "fs" goes to the full-screen loader with a FullScreenWfRequest.
                        // Every other type, "crw" included, loads as rewarded video with a
                        // WaterfallRewardVideoBackup, and both request objects get the recall flag
                        // and the shared barrier.
                        if ("fs".equalsIgnoreCase(adTypeInfo.getVideoAdType())) {
                            BLogger.e("UAD_LOG", "请求瀑布流全屏视频 ");
                            // 请求瀑布流全屏视频
                            AdRequestBase fullScreenWfRequest = new FullScreenWfRequest(slotCopy, fullListener, recall, cyclicBarrier);
                            AdShowDispatcher.loadFullScreenVideo(slotCopy, adTypeInfo, fullListener, fullScreenWfRequest, recall);
                        } else {
                            AdRequestBase waterfallRewardVideoBackup = new WaterfallRewardVideoBackup(slotCopy, listener, recall, cyclicBarrier);
                            AdShowDispatcher.loadRewardVideo(slotCopy, adTypeInfo, listener, waterfallRewardVideoBackup, recall);
                        }
                        BLogger.e("UAD_LOG", "线程" + Thread.currentThread().getName() + ":" + slotCopy.getSlotId() + "执行第2步。");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        pool.shutdown();
    }

    /**
     * 根据slotId选择合适的源
     */
    private AdTypeInfo chooseTypeInfo(long slotId) {
        return AdTool.getAdTool().getAdxManager().chooseAdTypeInfo(slotId);
    }

    /**
     * Direct, non-waterfall banner load used to refill the banner cache. Source and unit id come
     * from configuration, wf_switch is "0", and the loader is told this is a retry.
     */
    public void requestBanner(final UnionAdSlot banAdSlot, final UnionBannerAd.UnionBannerAdListener listener) {
        if (banAdSlot == null) {
            BLogger.e("UAD_LOG", "Banner广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "Banner广告请求配置为空");
            }
            return;
        }
        banAdSlot.setWf_switch("0");
        String source = AdTool.getAdTool().getAdxManager().chooseAdSource(banAdSlot.getSlotId());
        BLogger.d("UAD_LOG", "choose source=" + source);
        String unitId = AdTool.getAdTool().getAdxManager().getAdUnitId(banAdSlot.getSlotId(), source);
        banAdSlot.setUnitId(unitId);
        AdRequestBase request = new BannerAdRequest(banAdSlot, listener);
        loadBannerBySource(banAdSlot, source, listener, request, true);
    }

    @Override
    public void fetchBannerAd(UnionAdSlot banAdSlot, final UnionBannerAd.UnionBannerAdListener listener) {
        if (banAdSlot == null) {
            BLogger.e("UAD_LOG", "Banner广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "Banner广告请求配置为空");
            }
            return;
        }
        // With a waterfall configured, the cache is tried through tryShowBannerCache. Without one,
        // any cached banner is taken directly, without copying its metadata into the slot or
        // reporting a cache show.
        boolean isWfReq;
        List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(banAdSlot.getSlotId());
        isWfReq = wfSoList != null && wfSoList.size() != 0
                && !TextUtils.isEmpty(wfSoList.get(0).getSi());
        BLogger.e("UAD_LOG", "命中banner瀑布流isWf：" + isWfReq);
        // 是否有瀑布流缓存
        if (isWfReq) {
            boolean canShow = tryShowBannerCache(banAdSlot, listener, false);
            BLogger.e("UAD_LOG", "使用瀑布流缓存加载信息流canShow： " + canShow);
            if (canShow) {
                return;
            }
        } else if (AdStatus.hasBannerCache(banAdSlot)) {
            BLogger.e("UAD_LOG", "使用非瀑布流banner缓存");
            List<UnionBannerAd> adList = new ArrayList<>();
            adList.add(bannerAdCache.get(banAdSlot.getSlotId()).remove(0));
            listener.onLoad(adList);
            return;
        }
        // On a miss the banner is loaded directly, and wf_switch records whether a waterfall was
        // configured even though the source comes from chooseAdSource.
        banAdSlot.setWf_switch(isWfReq ? "1" : "0");
        String source = AdTool.getAdTool().getAdxManager().chooseAdSource(banAdSlot.getSlotId());
        BLogger.d("UAD_LOG", "choose source=" + source);
        String unitId = AdTool.getAdTool().getAdxManager().getAdUnitId(banAdSlot.getSlotId(), source);
        banAdSlot.setUnitId(unitId);
        AdRequestBase request = new BannerAdRequest(banAdSlot, listener);
        loadBannerBySource(banAdSlot, source, listener, request, false);
    }

    /**
     * Returns right away: the head of the banner cache, or null when the cache is empty, which
     * includes the first call for a slot.
     */
    @Override
    public UnionBannerAd loadBannerAd(final UnionAdSlot banAdSlot) {
        List<UnionBannerAd> adList;
        UnionBannerAd unionBannerAd = null;
        if (banAdSlot == null) {
            BLogger.e("UAD_LOG", "banner广告请求配置为空 ");
            return unionBannerAd;
        }

        if (!bannerAdCache.containsKey(banAdSlot.getSlotId())) {
            bannerAdCache.put(banAdSlot.getSlotId(), new ArrayList<UnionBannerAd>());
        }
        if (bannerAdCache.containsKey(banAdSlot.getSlotId())) {
            // 缓存列表
            adList = bannerAdCache.get(banAdSlot.getSlotId());
            if (adList != null && adList.size() > 0) {
                unionBannerAd = adList.remove(0);
                BLogger.d("UAD_LOG", "广告位 " + banAdSlot.getSlotId() + " 缓存剩余 " + adList.size());
            }
            // The refill listener adds to this same list, so a refill only serves later calls. It
            // is started after a pop whenever fewer than 2 ads are left.
            if (adList.size() < 2) {
                requestBanner(banAdSlot, new UnionBannerAd.UnionBannerAdListener() {

                    @Override
                    public void onError(int code, String message) {
                        BLogger.e("UAD_LOG", "缓存banner广告失败 " + code + " : " + message);
                    }

                    @Override
                    public void onLoad(List<UnionBannerAd> unionBannerAds) {
                        if (adList != null) {
                            adList.addAll(unionBannerAds);
                            BLogger.e("UAD_LOG", "缓存banner广告成功 size = " + adList.size());
                        }
                    }

                });
            }
        }
        return unionBannerAd;
    }

    /**
     * Tries the draw cache when a waterfall is configured; with no waterfall or on a cache miss,
     * it loads directly from the source chosen by configuration.
     */
    @Override
    public void loadDrawVideoAd(UnionAdSlot drawSlot, UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        if (drawSlot == null) {
            BLogger.e("UAD_LOG", "draw广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "draw广告请求配置为空");
            }
            return;
        }

        boolean isWfReq;
        List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(drawSlot.getSlotId());
        isWfReq = wfSoList != null && wfSoList.size() != 0
                && !TextUtils.isEmpty(wfSoList.get(0).getSi());
        BLogger.e("UAD_LOG", "命中draw瀑布流isWf：" + isWfReq);
        // 是否有瀑布流缓存
        if (isWfReq) {
            boolean canShow = tryShowDrawCache(drawSlot, listener, false);
            BLogger.e("UAD_LOG", "使用瀑布流缓存加载draw canShow： " + canShow);
            if (canShow) {
                return;
            }
        }
        drawSlot.setWf_switch(isWfReq ? "1" : "0");
        AdRequestBase drawAdRequest = new DrawAdRequest(drawSlot, listener);
        String source = AdTool.getAdTool().getAdxManager().chooseAdSource(drawSlot.getSlotId());
        String unitId = AdTool.getAdTool().getAdxManager().getAdUnitId(drawSlot.getSlotId(), source);
        drawSlot.setUnitId(unitId);
        loadDrawBySource(drawSlot, source, listener, drawAdRequest, false);
    }

    /**
     * Works like loadBannerAd: it returns the cached head or null, and refills through
     * loadFeedBySource with a FeedAdRequest whose listener adds to the same list.
     */
    @Override
    public UnionFeedAd loadFeedAd(final UnionAdSlot feedSlot) {
        List<UnionFeedAd> adList;
        UnionFeedAd feedAd = null;
        if (feedSlot == null) {
            BLogger.e("UAD_LOG", "信息流广告请求配置为空 ");
            return feedAd;
        }
        if (!feedAdCache.containsKey(feedSlot.getSlotId())) {
            feedAdCache.put(feedSlot.getSlotId(), new ArrayList<UnionFeedAd>());
        }
        //  加载信息流广告
        if (feedAdCache.containsKey(feedSlot.getSlotId())) {
            // 缓存列表
            adList = feedAdCache.get(feedSlot.getSlotId());
            if (adList != null && adList.size() > 0) {
                feedAd = adList.remove(0);
                BLogger.d("UAD_LOG", "广告位 " + feedSlot.getSlotId() + " 缓存剩余 " + adList.size());
            }
            if (adList.size() < 2) { // 小于2则补充缓存
                final UnionFeedAd.UnionFeedAdListener listener = new UnionFeedAd.UnionFeedAdListener() {

                    @Override
                    public void onError(int code, String message) {
                        BLogger.e("UAD_LOG", "缓存信息流广告失败 " + code + " : " + message);
                    }

                    @Override
                    public void onLoad(List<UnionFeedAd> unionFeedAds) {
                        if (adList != null) {
                            adList.addAll(unionFeedAds);
                            BLogger.e("UAD_LOG", "缓存信息流广告成功 size = " + adList.size());
                        }
                    }

                };

                AdRequestBase feedRequest = new FeedAdRequest(feedSlot, listener);
                String source = AdTool.getAdTool().getAdxManager().chooseAdSource(feedSlot.getSlotId());
                String unitId = AdTool.getAdTool().getAdxManager().getAdUnitId(feedSlot.getSlotId(), source);
                feedSlot.setUnitId(unitId);
                loadFeedBySource(feedSlot, source, listener, feedRequest, false);

            }
        }
        return feedAd;
    }

    /**
     * Tries the cache first when a waterfall is configured, otherwise loads directly, with
     * wf_switch recording whether a waterfall exists.
     */
    @Override
    public void loadFeedAdAsync(final UnionAdSlot feedSlot, UnionFeedAd.UnionFeedAdListener listener) {
        if (feedSlot == null) {
            BLogger.e("UAD_LOG", "信息流广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "信息流广告请求配置为空");
            }
            return;
        }
        boolean isWfReq;
        List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(feedSlot.getSlotId());
        isWfReq = wfSoList != null && wfSoList.size() != 0
                && !TextUtils.isEmpty(wfSoList.get(0).getSi());
        BLogger.e("UAD_LOG", "命中信息流瀑布流isWf：" + isWfReq);
        // 是否有瀑布流缓存
        if (isWfReq) {
            boolean canShow = tryShowFeedCache(feedSlot, listener, false);
            BLogger.e("UAD_LOG", "使用瀑布流缓存加载信息流canShow： " + canShow);
            if (canShow) {
                return;
            }
        }
        feedSlot.setWf_switch(isWfReq ? "1" : "0");
        AdRequestBase feedRequest = new FeedAdRequest(feedSlot, listener);
        String source = AdTool.getAdTool().getAdxManager().chooseAdSource(feedSlot.getSlotId());
        String unitId = AdTool.getAdTool().getAdxManager().getAdUnitId(feedSlot.getSlotId(), source);
        feedSlot.setUnitId(unitId);
        loadFeedBySource(feedSlot, source, listener, feedRequest, false);
    }

    /**
     * Always loads directly, with no cache lookup. Every slot field comes from chooseTypeInfo, and
     * is_fs is fixed at "1".
     */
    @Override
    public void loadFullScreenVideoAd(final UnionAdSlot fullSlot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener) {
        if (fullSlot == null) {
            BLogger.e("UAD_LOG", "全屏视频广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "全屏视频广告请求配置为空");
            }
            return;
        }

        AdTypeInfo adTypeInfo = chooseTypeInfo(fullSlot.getSlotId());
        AdRequestBase fullReq = new FullScreenAdRequest(fullSlot, adTypeInfo.getSource(), listener);
        fullSlot.setWf_switch("0");
        String source = adTypeInfo.getSource();
        String unitId = adTypeInfo.getUnitId();
        fullSlot.setCpm(adTypeInfo.getCpm());
        fullSlot.setWf_sort(adTypeInfo.getWf_sort() + "");
        fullSlot.setValid_time(adTypeInfo.getValid_time());
        fullSlot.setSlotType(adTypeInfo.getSt());
        fullSlot.setScreenType(adTypeInfo.getScreenType());
        fullSlot.setUnitId(unitId);
        fullSlot.setIs_fs("1");
        AdEventReporter.reportRequest(fullSlot, source);
        AdShowDispatcher.loadFullScreenVideo(fullSlot, adTypeInfo, listener, fullReq, false);
    }

    /**
     * Tries the cache first, then loads directly. The request is reported here, and
     * loadInteractionBySource clones the slot before loading.
     */
    @Override
    public void loadInteractionExpressAdAsync(final UnionAdSlot intSlot, UnionInteractionAd.UnionInteractionAdListener listener) {
        if (intSlot == null) {
            BLogger.e("UAD_LOG", "插屏广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "插屏广告请求配置为空");
            }
            return;
        }
        boolean isWfReq;
        List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(intSlot.getSlotId());
        isWfReq = wfSoList != null && wfSoList.size() != 0
                && !TextUtils.isEmpty(wfSoList.get(0).getSi());
        BLogger.e("UAD_LOG", "命中信插屏瀑布流isWf：" + isWfReq);
        // 是否有瀑布流缓存
        if (isWfReq) {
            boolean canShow = tryShowInteractionCache(intSlot, listener, false);
            BLogger.e("UAD_LOG", "使用瀑布流缓存加载插屏canShow： " + canShow);
            if (canShow) {
                return;
            }
        }
        intSlot.setWf_switch(isWfReq ? "1" : "0");
        AdRequestBase interactionAdRequest = new InteractionAdRequest(intSlot, listener);
        AdTypeInfo adTypeInfo = chooseTypeInfo(intSlot.getSlotId());
        String unitId = adTypeInfo.getUnitId();
        intSlot.setUnitId(unitId);
        intSlot.setSlotType(adTypeInfo.getSt());
        // report
        AdEventReporter.reportRequest(intSlot, adTypeInfo.getSource());
        loadInteractionBySource(intSlot, adTypeInfo.getSource(), listener, interactionAdRequest, false);
    }

    /**
     * Never reads the caches: a liquid-only slot goes to AdxAdLoader under the "adx" source, and
     * any other slot loads from the source chosen by configuration with wf_switch "0".
     */
    @Override
    public void loadRewardVideoAd(final UnionAdSlot rewardSlot, UnionRewardVideoAd.UnionRewardVideoAdListener listener) {
        if (rewardSlot == null) {
            BLogger.e("UAD_LOG", "激励视频广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "激励视频广告请求配置为空");
            }
            return;
        }

        if (rewardSlot.isUseLiquidOnly()) {
            AdxAdLoader.loadRewardVideoAd(rewardSlot,
                    "adx", listener, null, "", false);
            return;
        }
        // 根据slotId选择合适的源
        AdTypeInfo adTypeInfo = chooseTypeInfo(rewardSlot.getSlotId());
        rewardSlot.setWf_switch("0");
        String source = adTypeInfo.getSource();
        String unitId = adTypeInfo.getUnitId();
        String placementId = adTypeInfo.getPlacementId();
        rewardSlot.setCpm(adTypeInfo.getCpm());
        rewardSlot.setWf_sort(adTypeInfo.getWf_sort() + "");
        rewardSlot.setValid_time(adTypeInfo.getValid_time());
        rewardSlot.setSlotType(adTypeInfo.getSt());
        rewardSlot.setScreenType(adTypeInfo.getScreenType());
        rewardSlot.setUnitId(unitId);
        rewardSlot.setPlacementId(placementId);
        AdEventReporter.reportRequest(rewardSlot, source);
        AdRequestBase rewardRequest = new RewardVideoAdRequest(rewardSlot, adTypeInfo.getSource(), listener, null);
        AdShowDispatcher.loadRewardVideo(rewardSlot, adTypeInfo, listener, rewardRequest, false);
    }

    /**
     * With the waterfall switch on and a waterfall configured, a cached splash is delivered first.
     * Otherwise a slot with bidding sources sends its requests through loadSplashConcurrently,
     * whose exceptions are swallowed, and a slot without bidding sources loads one source with a
     * SplashAdRequest.
     */
    @Override
    public void loadSplashAd(final UnionAdSlot adSlot,
                             final UnionSplashAd.UnionSplashAdListener listener,
                             long timeOut) {
        if (adSlot == null) {
            BLogger.e("UAD_LOG", "开屏广告请求配置为空");
            if (listener != null) {
                listener.onError(-1, "开屏广告请求配置为空");
            }
            return;
        }
        boolean isWfSwitchOn = AdTool.getAdTool().getAdxManager().isWaterfullEnable();
        BLogger.d("UAD_LOG", "isWaterfullEnable 瀑布流开关：" + isWfSwitchOn);
        boolean isWfReq = false;
        if (isWfSwitchOn) {
            List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(adSlot.getSlotId());
            isWfReq = wfSoList != null && wfSoList.size() != 0
                    && !TextUtils.isEmpty(wfSoList.get(0).getSi());
            if (isWfReq) {
                // 是否有瀑布流缓存
                if (tryShowSplashCache(adSlot, listener, false)) {
                    BLogger.e("UAD_LOG", "使用开屏瀑布流缓存加载成功 ");
                    return;
                }
            }
        }

        // Bidding sources decide the path here even when the waterfall switch is off.
        List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoList(adSlot.getSlotId());
        boolean hasBidding = bsoList != null && bsoList.size() > 0;
        if (hasBidding) {
            // 并发bidding加载
            try {
                loadSplashConcurrently(adSlot, listener, timeOut);
            } catch (Exception e) {
            }
        } else {
            // 根据slotId选择合适的源
            AdTypeInfo adTypeInfo = chooseTypeInfo(adSlot.getSlotId());
            adSlot.setWf_switch(isWfReq ? "1" : "0");
            String source = adTypeInfo.getSource();
            String unitId = adTypeInfo.getUnitId();
            adSlot.setCpm(adTypeInfo.getCpm());
            adSlot.setWf_sort(adTypeInfo.getWf_sort() + "");
            adSlot.setValid_time(adTypeInfo.getValid_time());
            adSlot.setSlotType(adTypeInfo.getSt());
            adSlot.setScreenType(adTypeInfo.getScreenType());
            adSlot.setUnitId(unitId);
            AdEventReporter.reportRequest(adSlot, source);
            AdRequestBase splashRequest = new SplashAdRequest(adSlot, listener, timeOut);
            dispatchSplashBySource(adSlot, adTypeInfo, listener, splashRequest, false, timeOut);

        }
    }

    @Override
    public void loadUnionVideoAd(UnionAdSlot validAdSlot,
                                 UnionRewardVideoAd.UnionRewardVideoAdListener rewardVideoAdListener,
                                 UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenVideoAdListener) {
        if (validAdSlot == null) {

            BLogger.e("UAD_LOG", "视频广告请求配置为空", true);
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onError(-1, "视频广告请求配置为空");
            }
            if (fullScreenVideoAdListener != null) {
                fullScreenVideoAdListener.onError(-1, "视频广告请求配置为空");
            }
            return;
        }
        // BiddingRequestQueue is told an ad is about to be shown before any cache or source is
        // checked.
        BiddingRequestQueue.getInstance().onAdShown();
        // 瀑布流开关
        boolean isWfSwitchOn = AdTool.getAdTool().getAdxManager().isWaterfullEnable();
        BLogger.d("UAD_LOG", "isWaterfullEnable 瀑布流开关：" + isWfSwitchOn);
        boolean isWfReq = false;

        if (isWfSwitchOn) {
            List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(validAdSlot.getSlotId());
            isWfReq = wfSoList != null && wfSoList.size() != 0
                    && !TextUtils.isEmpty(wfSoList.get(0).getSi());
            if (isWfReq) {
                // 是否有瀑布流视频广告缓存
                if (tryShowVideoCache(validAdSlot, rewardVideoAdListener, fullScreenVideoAdListener, false)) {
                    // A cache hit also clears pendingRewardVideoAds.
                    pendingRewardVideoAds.clear();
                    BLogger.e("UAD_LOG", "使用瀑布流缓存加载成功 ");
                    return;
                }
            }
        }
        // 根据slotId选择合适的源
        AdTypeInfo adTypeInfo = chooseTypeInfo(validAdSlot.getSlotId());
        validAdSlot.setWf_switch(isWfReq ? "1" : "0");
        String source = adTypeInfo.getSource();
        String unitId = adTypeInfo.getUnitId();
        String placementId = adTypeInfo.getPlacementId();
        validAdSlot.setCpm(adTypeInfo.getCpm());
        validAdSlot.setWf_sort(adTypeInfo.getWf_sort() + "");
        validAdSlot.setValid_time(adTypeInfo.getValid_time());
        validAdSlot.setSlotType(adTypeInfo.getSt());
        validAdSlot.setScreenType(adTypeInfo.getScreenType());
        validAdSlot.setUnitId(unitId);
        validAdSlot.setPlacementId(placementId);
        AdRequestBase request;
        // On a miss, "fs" loads full-screen video. Any other type loads rewarded video, with is_fs
        // "1" for "crw" and "0" otherwise.
        if ("fs".equalsIgnoreCase(adTypeInfo.getVideoAdType())) {
            validAdSlot.setIs_fs("1");
            // 事件上报
            AdEventReporter.reportRequest(validAdSlot, source);
            BLogger.e("UAD_LOG", "请求全屏视频 ");
            request = new FullScreenAdRequest(validAdSlot, adTypeInfo.getSource(), fullScreenVideoAdListener);
            AdShowDispatcher.loadFullScreenVideo(validAdSlot,
                    adTypeInfo, fullScreenVideoAdListener, request, false);

        } else {
            if ("crw".equalsIgnoreCase(adTypeInfo.getVideoAdType())) {
                validAdSlot.setIs_fs("1");
            } else {
                validAdSlot.setIs_fs("0");
            }
            // 事件上报
            AdEventReporter.reportRequest(validAdSlot, source);
            BLogger.e("UAD_LOG", "请求激励视频 ");
            request = new RewardVideoAdRequest(validAdSlot, adTypeInfo.getSource(), rewardVideoAdListener, null);
            AdShowDispatcher.loadRewardVideo(validAdSlot,
                    adTypeInfo, rewardVideoAdListener, request, false);

        }


    }

    /**
     * 预加载视频广告
     */
    @Override
    public void preLoadWfVideoAd(long delay, final List<Long> slotIdBuff, boolean isManualReq) {

        // A negative delay is treated as 0.
        if (delay < 0) {
            delay = 0;
        }
        // Returns without resetting anything when AdUnionTool reports manual preloading and
        // isManualReq is true.
        if (AdUnionTool.getAdTool().isPreloadByManual() && isManualReq) {
            return;
        }
        final String unionId = AdTool.getAdTool().getAdxManager().getAdUnionId();
        // 重置单次标
        biddingRequested = false;
        // Resetting the single-run flags re-arms the bidding-slot, high-price and other-ad passes
        // for this preload. Both bidding rounds and the other-ad pass are then scheduled with the
        // same delay as the waterfall pass below.
        highRequested = false;
        otherAdPreloading = false;
        pendingRewardVideoAds.clear();
        // 请求bidding广告
        startBiddingRequest(delay, slotIdBuff, false);
        // 请求 new bidding 竞价
        startNewBiddingRequest(delay, slotIdBuff, false);
        // 请求06场景广告
        preloadRewardByOtherAd(delay, false);
        // 发起瀑布流缓存
        mainHandler.postDelayed(new Runnable() {
            // After delay ms, and only while the waterfall switch is on, each slot in the buffer
            // (or in the configured buffer when none is given) is handled in turn. calcCacheState
            // decides whether to queue more layers, the slot's waterfall queue is rebuilt, and
            // requestVideoConcurrently starts the load.
            @Override
            public void run() {

                // 瀑布流开关
                boolean isWfSwitchOn = AdTool.getAdTool().getAdxManager().isWaterfullEnable();
                BLogger.d("UAD_LOG", "isWaterfullEnable 瀑布流开关：" + isWfSwitchOn);
                if (!isWfSwitchOn) {
                    return;
                }
                // 发起缓存请求
                final List<Long> id_buff;
                if (slotIdBuff == null || slotIdBuff.size() == 0) {
                    id_buff = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
                } else {
                    id_buff = slotIdBuff;
                }
                boolean isBufLegal = id_buff != null && id_buff.size() != 0;
                if (isBufLegal) {
                    BLogger.d("UAD_LOG", "sidBuff 需要缓存的大小：" + id_buff.size());
                    for (int i = 0; i < id_buff.size(); i++) {
                        final UnionAdSlot wfAdSlot = new UnionAdSlot.Builder()
                                .setSlotId(id_buff.get(i))
                                .setSlotType(AdTool.getAdTool().getAdxManager().getWfSlotType(id_buff.get(i)))
                                .setAdCount(1)
                                .build();
                        // 根据已有缓存决定是否继续缓存以及缓存的层数
                        int index = calcCacheState(wfAdSlot);
                        // A slot with enough cache and no other-ad slot skips the waterfall load
                        // but still starts the bidding-slot pass.
                        if (index == 0) {
                            BLogger.d("UAD_LOG", "不再继续缓存");
                            requestBiddingPrice(id_buff.get(i), false);
                            continue;
                        }
                        BLogger.d("UAD_LOG", index == 1 ? "继续缓存index" : "继续缓存index-1");
                        List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(wfAdSlot.getSlotId());
                        boolean isWf = !(wfSoList == null || wfSoList.size() == 0
                                || TextUtils.isEmpty(wfSoList.get(0).getSi()));
                        if (isWf) {
                            // The queue is rebuilt from scratch, dropping layers left from the
                            // previous preload of the slot.
                            if (wfSoQueue.containsKey(wfAdSlot.getSlotId())) {
                                wfSoQueue.get(wfAdSlot.getSlotId()).clear();
                            } else {
                                wfSoQueue.put(wfAdSlot.getSlotId(), new Vector<AdSetting.Data.As.Wf.So>());
                            }
                            // The queue length is the head sort, plus 1 for state 1, capped at the
                            // list length; with nothing cached, the whole list is queued. Example:
                            // a head sort of 2 queues layers 0 to 2 for state 1, and layers 0 and
                            // 1 for state 2.
                            int wfOffset = getWfEndSort(wfAdSlot.getSlotId());
                            BLogger.d("UAD_LOG", "wfOffset= " + wfOffset);
                            if (wfOffset >= 0) {
                                if (index == 1) {
                                    wfOffset++;
                                }
                                for (int j = 0; j < wfOffset; j++) {
                                    // This condition reduces to j < wfSoList.size().
                                    if (wfOffset <= wfSoList.size() || j < wfSoList.size()) {
                                        wfSoQueue.get(wfAdSlot.getSlotId()).add(wfSoList.get(j));
                                    }
                                }
                            } else {
                                for (int j = 0; j < wfSoList.size(); j++) {
                                    wfSoQueue.get(wfAdSlot.getSlotId()).add(wfSoList.get(j));
                                }
                            }
                            BLogger.d("UAD_LOG", "slotId=" + wfAdSlot.getSlotId() + " 瀑布流缓存size= " + wfSoQueue.get(wfAdSlot.getSlotId()).size());
                            // load ad
                            loadingStateMap.put(wfAdSlot.getSlotId(), true);
                            // The loading flag set just before this is cleared again in every
                            // reward and full-screen callback of this load.
                            wfIndexCache.put(wfAdSlot.getSlotId(), 0);
                            requestVideoConcurrently(wfAdSlot,
                                    new UnionRewardVideoAd.UnionRewardVideoAdListener() {

                                        @Override
                                        public void onError(int code, String message) {
                                            // A failed reward load asks retryWfFromLayer for a
                                            // whole-list retry with "-1", also starts the
                                            // bidding-slot pass, and notifies MtgBidLoader.
                                            AdEventReporter.reportCacheResult(wfAdSlot);
                                            BLogger.e("UAD_LOG", wfAdSlot.getSlotId() + ":缓存激励视频失败: " + message);
                                            loadingStateMap.put(wfAdSlot.getSlotId(), false);
                                            retryWfFromLayer(wfAdSlot.getSlotId(), "-1");
                                            requestBiddingPrice(wfAdSlot.getSlotId(), true);
                                            MtgBidLoader.onSlotCached(wfAdSlot);
                                        }

                                        @Override
                                        public void onLoad(UnionRewardVideoAd unionRewardVideoAd) {

                                            try {
                                                AdEventReporter.reportCacheResult(wfAdSlot);
                                                loadingStateMap.put(wfAdSlot.getSlotId(), false);
                                                BLogger.e("UAD_LOG", Thread.currentThread().getName() + " slotId=" + wfAdSlot.getSlotId() + " 缓存激励视频成功 wfSort=" + unionRewardVideoAd.getWfSort() + " unitId=" + unionRewardVideoAd.getAdInfo(unionId).getAdUnitId());
                                                if (wfRewardVideoCache.containsKey(wfAdSlot.getSlotId())) {
                                                    wfRewardVideoCache.get(wfAdSlot.getSlotId()).add(unionRewardVideoAd);
                                                    Collections.sort(wfRewardVideoCache.get(wfAdSlot.getSlotId()), new ComparatorSort());
                                                } else {
                                                    List<UnionRewardVideoAd> unionRewardVideoAds = new ArrayList<>();
                                                    unionRewardVideoAds.add(unionRewardVideoAd);
                                                    wfRewardVideoCache.put(wfAdSlot.getSlotId(), unionRewardVideoAds);
                                                }
                                                // After a reward fill the callback calls these in
                                                // order: a retry from the filled ad's layer, the
                                                // bidding-slot pass, the high-price pass gated on
                                                // this ad's cpm, the bidding comparison against this
                                                // slot's waterfall head, and the MtgBidLoader
                                                // notice.
                                                retryWfFromLayer(wfAdSlot.getSlotId(), unionRewardVideoAd.getWfSort());
                                                requestBiddingPrice(wfAdSlot.getSlotId(), true);
                                                BLogger.d("UAD_LOG", "瀑布流激励视频缓存广告位 " + wfAdSlot.getSlotId() +
                                                        " 缓存大小 " + wfRewardVideoCache.get(wfAdSlot.getSlotId()).size());
                                                requestHighPriceAd(wfAdSlot.getSlotId(), false,unionRewardVideoAd.getAdInfo(unionId).getAdCpm());
                                                retryBiddingIfHigherCpm(wfAdSlot.getSlotId(), unionRewardVideoAd, 1);
                                                MtgBidLoader.onSlotCached(wfAdSlot);
                                            } catch (Exception e) {
                                                BLogger.e("UAD_LOG", "激励视频缓存异常: " + e.getMessage());
                                            }
                                        }

                                    },
                                    new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {

                                        @Override
                                        public void onError(int code, String message) {
                                            BLogger.e("UAD_LOG", "缓存全屏视频失败: " + message);
                                            AdEventReporter.reportCacheResult(wfAdSlot);
                                            loadingStateMap.put(wfAdSlot.getSlotId(), false);
                                            // A failed full-screen load asks for a whole-list
                                            // retry and starts the bidding-slot pass, but does not
                                            // notify MtgBidLoader.
                                            retryWfFromLayer(wfAdSlot.getSlotId(), "-1");
                                            requestBiddingPrice(wfAdSlot.getSlotId(), true);
                                        }

                                        @Override
                                        public void onLoad(UnionFullScreenVideoAd unionFullScreenVideoAd) {
                                            try {
                                                BLogger.e("UAD_LOG", "缓存全屏视频成功 unitId=" + unionFullScreenVideoAd.getId());
                                                AdEventReporter.reportCacheResult(wfAdSlot);
                                                loadingStateMap.put(wfAdSlot.getSlotId(), false);
                                                if (wfFullScreenVideoCache.containsKey(wfAdSlot.getSlotId())) {
                                                    wfFullScreenVideoCache.get(wfAdSlot.getSlotId()).add(unionFullScreenVideoAd);
                                                    Collections.sort(wfFullScreenVideoCache.get(wfAdSlot.getSlotId()), new FullComparatorSort());
                                                } else {
                                                    List<UnionFullScreenVideoAd> fullScreenVideoAds = new ArrayList<>();
                                                    fullScreenVideoAds.add(unionFullScreenVideoAd);
                                                    wfFullScreenVideoCache.put(wfAdSlot.getSlotId(), fullScreenVideoAds);
                                                }
                                                BLogger.d("UAD_LOG", "瀑布流全屏视频缓存广告位 " + wfAdSlot.getSlotId() +
                                                        " 缓存大小 " + wfFullScreenVideoCache.get(wfAdSlot.getSlotId()).size());
                                                BLogger.d("UAD_LOG", "wfSoList.size= " + wfSoList.size());
                                                // A full-screen fill calls only the layer retry and
                                                // the bidding-slot pass; it starts neither the
                                                // high-price pass nor the bidding comparison.
                                                retryWfFromLayer(wfAdSlot.getSlotId(), unionFullScreenVideoAd.getWfSort());
                                                requestBiddingPrice(wfAdSlot.getSlotId(), true);
                                            } catch (Exception e) {
                                                BLogger.e("UAD_LOG", "全屏视频缓存异常: " + e.getMessage());
                                            }
                                        }

                                    }, true);

                        }
                    }
                }
            }
        }, delay);

    }

    @Override
    public void preloadBannerWf(final UnionAdSlot bannerSlot) {
        // A null slot is ignored. With a waterfall configured, the list is copied into a new list
        // that BannerWfRequest and the first load share; the head layer is requested here and
        // removed, leaving the other layers in that list.
        if (bannerSlot == null) {
            BLogger.e("UAD_LOG", "banner瀑布流缓存slot为空");
            return;
        }
        BLogger.d("UAD_LOG", "开始预加载banner瀑布流");
        List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(bannerSlot.getSlotId());
        // 判断是否配置banner瀑布流
        boolean isWfReq = wfSoList != null && wfSoList.size() != 0
                && !TextUtils.isEmpty(wfSoList.get(0).getSi());
        if (isWfReq) {
            List<AdSetting.Data.As.Wf.So> wfList = new ArrayList<>();
            for (int i = 0; i < wfSoList.size(); i++) {
                wfList.add(wfSoList.get(i));
            }
            BLogger.d("UAD_LOG", "banner wfList.size=" + wfList.size());

            // 初始化缓存队列
            if (!bannerAdCache.containsKey(bannerSlot.getSlotId())) {
                bannerAdCache.put(bannerSlot.getSlotId(), new ArrayList<UnionBannerAd>());
            }
            if (bannerAdCache.containsKey(bannerSlot.getSlotId())) {
                final List<UnionBannerAd> adList = bannerAdCache.get(bannerSlot.getSlotId());

                // 判断当前缓存是否已足够
                int cacheSize = AdTool.getAdTool().getAdxManager().getCacheSize(bannerSlot.getSlotId());
                // Loading is skipped only when the cache holds more than the configured cache
                // size; for example, a cache size of 2 needs 3 cached banners to skip.
                boolean isEnough = adList != null && adList.size() > cacheSize;
                if (isEnough) {
                    BLogger.d("UAD_LOG", "已存在banner瀑布流缓存");
                    return;
                }

                UnionBannerAd.UnionBannerAdListener listener = new UnionBannerAd.UnionBannerAdListener() {

                    @Override
                    public void onError(int code, String message) {
                        BLogger.e("UAD_LOG", "缓存banner广告失败 " + code + " : " + message);
                    }

                    @Override
                    public void onLoad(List<UnionBannerAd> unionBannerAds) {
                        if (adList != null) {
                            adList.addAll(unionBannerAds);
                            Collections.sort(adList, new ComparatorSort());
                            BLogger.d("UAD_LOG", "缓存瀑布流banner广告成功 size = " + adList.size());
                        }
                    }

                };

                AdRequestBase bannerRequest = new BannerWfRequest(bannerSlot, wfList, listener, true);

                AdTypeInfo adTypeInfo = toAdTypeInfo(wfList);
                if (adTypeInfo == null) {
                    return;
                }

                // 仅从列表中剔除，作为请求
                wfList.remove(0);

                // The slot itself, not a clone, takes the head layer's cpm, sort, valid time and
                // unit id before loadBannerBySource, which only loads "tt" and "gdt" sources.
                bannerSlot.setWf_switch("1");
                final String source = adTypeInfo.getSource();
                String unitId = adTypeInfo.getUnitId();
                bannerSlot.setCpm(adTypeInfo.getCpm());
                bannerSlot.setWf_sort(adTypeInfo.getWf_sort() + "");
                bannerSlot.setValid_time(adTypeInfo.getValid_time());
                bannerSlot.setUnitId(unitId);
                loadBannerBySource(bannerSlot, source, listener, bannerRequest, true);
            }

        } else {
            // Without a waterfall, loadBannerAd removes and returns the cache head when there is
            // one and refills when fewer than 2 remain; its return value is not used here.
            loadBannerAd(bannerSlot);
        }
    }

    @Override
    public void preloadDrawAdWf(UnionAdSlot drawSlot) {
        // A null slot is ignored, and a slot without a waterfall is not preloaded at all.
        if (drawSlot == null) {
            BLogger.e("UAD_LOG", "draw瀑布流缓存slot为空");
            return;
        }
        List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(drawSlot.getSlotId());
        // 判断是否配置draw瀑布流
        boolean isWfReq = wfSoList != null && wfSoList.size() != 0
                && !TextUtils.isEmpty(wfSoList.get(0).getSi());
        if (isWfReq) {
            if (drawVideoAdCache.containsKey(drawSlot.getSlotId())) {
                List<UnionDrawVideoAd> adList = drawVideoAdCache.get(drawSlot.getSlotId());
                // An ad count above 0 is met by at least that many cached ads, and an ad count of
                // 0 by any cached ad. For example, ad count 3 with 2 cached ads loads more. The
                // same test is repeated after the list is created.
                if (adList != null && drawSlot.getAdCount() > 0 && adList.size() >= drawSlot.getAdCount()) {
                    BLogger.d("UAD_LOG", "已存在draw瀑布流缓存1");
                    return;
                }
                if (adList != null && adList.size() > 0 && drawSlot.getAdCount() == 0) {
                    BLogger.d("UAD_LOG", "已存在draw瀑布流缓存2");
                    return;
                }
            }
            BLogger.d("UAD_LOG", "开始预加载draw瀑布流");
            List<AdSetting.Data.As.Wf.So> wfList = new ArrayList<>();
            for (int i = 0; i < wfSoList.size(); i++) {
                wfList.add(wfSoList.get(i));
            }
            BLogger.d("UAD_LOG", "draw wfList.size=" + wfList.size());

            // 初始化缓存队列
            if (!drawVideoAdCache.containsKey(drawSlot.getSlotId())) {
                drawVideoAdCache.put(drawSlot.getSlotId(), new ArrayList<UnionDrawVideoAd>());
            }
            if (drawVideoAdCache.containsKey(drawSlot.getSlotId())) {
                final List<UnionDrawVideoAd> adList = drawVideoAdCache.get(drawSlot.getSlotId());

                boolean isEnough = adList != null && ((drawSlot.getAdCount() > 0 && adList.size() >= drawSlot.getAdCount()) || (drawSlot.getAdCount() == 0 && adList.size() > 0));
                if (isEnough) {
                    BLogger.d("UAD_LOG", "已存在draw瀑布流缓存3");
                    return;
                }

                UnionDrawVideoAd.UnionDrawVideoAdListener listener = new UnionDrawVideoAd.UnionDrawVideoAdListener() {

                    @Override
                    public void onError(int code, String message) {
                        BLogger.e("UAD_LOG", "缓存插屏广告失败 " + code + " : " + message);
                    }

                    @Override
                    public void onLoad(List<UnionDrawVideoAd> unionDrawVideoAds) {
                        // The listener reads the cache map on each load instead of keeping a
                        // reference to the list.
                        if (drawVideoAdCache.get(drawSlot.getSlotId()) != null) {
                            drawVideoAdCache.get(drawSlot.getSlotId()).addAll(unionDrawVideoAds);
                            Collections.sort(drawVideoAdCache.get(drawSlot.getSlotId()), new ComparatorSort());
                            BLogger.d("UAD_LOG", "缓存瀑布流draw广告成功 size = " + drawVideoAdCache.get(drawSlot.getSlotId()).size());
                        }
                    }

                };

                AdRequestBase interactionAdRequest = new DrawWfRequest(drawSlot, wfList, listener, true);

                AdTypeInfo adTypeInfo = toAdTypeInfo(wfList);
                if (adTypeInfo == null) {
                    return;
                }

                // 仅从列表中剔除，作为请求
                wfList.remove(0);

                drawSlot.setWf_switch("1");
                final String source = adTypeInfo.getSource();
                String unitId = adTypeInfo.getUnitId();
                drawSlot.setCpm(adTypeInfo.getCpm());
                drawSlot.setWf_sort(adTypeInfo.getWf_sort() + "");
                drawSlot.setValid_time(adTypeInfo.getValid_time());
                drawSlot.setUnitId(unitId);
                loadDrawBySource(drawSlot, source, listener, interactionAdRequest, true);
            }

        }
    }

    @Override
    public void preloadFeedWf(final UnionAdSlot feedSlot) {
        // A null slot is ignored, and any cached feed ad skips the preload. Otherwise the head
        // layer loads through loadFeedBySource, with a FeedWfRequest given the remaining layers.
        if (feedSlot == null) {
            BLogger.e("UAD_LOG", "信息流瀑布流缓存slot为空");
            return;
        }
        BLogger.d("UAD_LOG", "开始预加载信息流瀑布流");
        List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(feedSlot.getSlotId());
        // 判断是否配置信息流瀑布流
        boolean isWfReq = wfSoList != null && wfSoList.size() != 0
                && !TextUtils.isEmpty(wfSoList.get(0).getSi());
        if (isWfReq) {
            List<AdSetting.Data.As.Wf.So> wfList = new ArrayList<>();
            for (int i = 0; i < wfSoList.size(); i++) {
                wfList.add(wfSoList.get(i));
            }
            BLogger.d("UAD_LOG", "信息流wfList.size=" + wfList.size());

            // 初始化缓存队列
            if (!feedAdCache.containsKey(feedSlot.getSlotId())) {
                feedAdCache.put(feedSlot.getSlotId(), new ArrayList<UnionFeedAd>());
            }
            if (feedAdCache.containsKey(feedSlot.getSlotId())) {
                final List<UnionFeedAd> adList = feedAdCache.get(feedSlot.getSlotId());
                if (adList != null && adList.size() > 0) {
                    BLogger.d("UAD_LOG", "已存在信息流瀑布流缓存");
                    return;
                }

                UnionFeedAd.UnionFeedAdListener listener = new UnionFeedAd.UnionFeedAdListener() {

                    @Override
                    public void onError(int code, String message) {
                        BLogger.e("UAD_LOG", "缓存信息流广告失败 " + code + " : " + message);
                    }

                    @Override
                    public void onLoad(List<UnionFeedAd> unionFeedAds) {
                        if (adList != null) {
                            adList.addAll(unionFeedAds);
                            Collections.sort(adList, new ComparatorSort());
                            BLogger.d("UAD_LOG", "缓存瀑布流信息流广告成功 size = " + adList.size());
                        }
                    }

                };

                AdRequestBase feedAdRequest = new FeedWfRequest(feedSlot, wfList, listener, true);

                AdTypeInfo adTypeInfo = toAdTypeInfo(wfList);
                if (adTypeInfo == null) {
                    return;
                }

                // 仅从列表中剔除，作为请求
                wfList.remove(0);

                feedSlot.setWf_switch("1");
                final String source = adTypeInfo.getSource();
                String unitId = adTypeInfo.getUnitId();
                feedSlot.setCpm(adTypeInfo.getCpm());
                feedSlot.setWf_sort(adTypeInfo.getWf_sort() + "");
                feedSlot.setValid_time(adTypeInfo.getValid_time());
                feedSlot.setUnitId(unitId);
                loadFeedBySource(feedSlot, source, listener, feedAdRequest, true);
            }

        }
    }

    @Override
    public void preloadInteractionAdWf(final UnionAdSlot intAdSlot) {
        // A null slot is ignored. With a waterfall configured, the bidding interstitial round
        // starts first, and the waterfall part is posted to the main looper and checked again by
        // AdStatus.canPreloadInteraction.
        if (intAdSlot == null) {
            BLogger.e("UAD_LOG", "插屏瀑布流缓存slot为空");
            return;
        }
        List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(intAdSlot.getSlotId());
        // 判断是否配置插屏瀑布流
        boolean isWfReq = wfSoList != null && wfSoList.size() != 0
                && !TextUtils.isEmpty(wfSoList.get(0).getSi());
        if (isWfReq) {

            // 插屏缓存竞价请求
            preloadInteractionBidding(intAdSlot);

            BLogger.d("UAD_LOG", "开始预加载插屏瀑布流");
            final List<AdSetting.Data.As.Wf.So> wfList = new ArrayList<>();
            for (int i = 0; i < wfSoList.size(); i++) {
                wfList.add(wfSoList.get(i));
            }
            mainHandler.post(new Runnable() {
                public void run() {
                    if (!AdStatus.canPreloadInteraction(intAdSlot)) {
                        return;
                    }
                    BLogger.d("UAD_LOG", "插屏wfList.size=" + wfList.size());

                    // 初始化缓存队列
                    if (!interactionAdCache.containsKey(intAdSlot.getSlotId())) {
                        interactionAdCache.put(intAdSlot.getSlotId(), new ArrayList<UnionInteractionAd>());
                    }
                    UnionInteractionAd.UnionInteractionAdListener listener = new UnionInteractionAd.UnionInteractionAdListener() {

                        @Override
                        public void onError(int code, String message) {
                            BLogger.e("UAD_LOG", "缓存插屏广告失败 " + code + " : " + message);
                            // A failure asks retryInteractionFromLayer for a retry of the whole
                            // waterfall with "-1".
                            retryInteractionFromLayer(intAdSlot.getSlotId(), "-1");
                        }

                        @Override
                        public void onLoad(List<UnionInteractionAd> unionInteractionAds) {
                            if (unionInteractionAds == null || unionInteractionAds.get(0) == null) {
                                return;
                            }
                            if (interactionAdCache.get(intAdSlot.getSlotId()) != null) {
                                for (int i = 0; i < unionInteractionAds.size(); i++) {
                                    interactionAdCache.get(intAdSlot.getSlotId()).add(unionInteractionAds.get(i));
                                }
                                Collections.sort(interactionAdCache.get(intAdSlot.getSlotId()), new ComparatorSort());
                                BLogger.d("UAD_LOG", "缓存瀑布流插屏广告成功 size = " + interactionAdCache.get(intAdSlot.getSlotId()).size());
                                BLogger.d("UAD_LOG", "缓存瀑布流插屏广告成功 当前cpm = " + interactionAdCache.get(intAdSlot.getSlotId()).get(0).getCpm());
                                // After a fill, a retry from the first delivered ad's layer may
                                // follow, subject to the cache size rule in
                                // retryInteractionFromLayer.
                                retryInteractionFromLayer(intAdSlot.getSlotId(), unionInteractionAds.get(0).getWfSort());
                            }
                        }

                    };


                    // The head layer is taken on a one-thread pool: the copied wfList loses its
                    // head there, and the rest goes to InteractionWfRequest.
                    ExecutorService pool = Executors.newFixedThreadPool(1);
                    pool.submit(new Runnable() {
                        public void run() {
                            try {
                                final UnionAdSlot slotCopy = (UnionAdSlot) intAdSlot.clone();
                                AdTypeInfo adTypeInfo = toAdTypeInfo(wfList);
                                if (adTypeInfo == null) {
                                    return;
                                }
                                // 仅从列表中剔除，作为请求
                                wfList.remove(0);
                                slotCopy.setWf_switch("1");
                                final String source = adTypeInfo.getSource();
                                String unitId = adTypeInfo.getUnitId();
                                slotCopy.setCpm(adTypeInfo.getCpm());
                                slotCopy.setWf_sort(adTypeInfo.getWf_sort() + "");
                                slotCopy.setValid_time(adTypeInfo.getValid_time());
                                slotCopy.setUnitId(unitId);
                                slotCopy.setSlotType(adTypeInfo.getSt());
                                AdEventReporter.reportRequest(slotCopy, source);
                                AdRequestBase interactionWfRequest = new InteractionWfRequest(slotCopy, wfList, listener, true);
                                loadInteractionBySource(slotCopy, source, listener, interactionWfRequest, true);
                            } catch (Exception e) {
                            }

                        }
                    });
                    pool.shutdown();
                }
            });
        }
    }

    @Override
    public void preloadSplashAdWf(UnionAdSlot splashSlot, final long timeOut) {
        // A null slot is ignored, and any cached splash skips the preload. Splash fills are
        // appended without sorting, unlike the other waterfall caches.
        if (splashSlot == null) {
            BLogger.e("UAD_LOG", "开屏瀑布流缓存slot为空");
            return;
        }
        List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(splashSlot.getSlotId());
        // 判断是否配置开屏瀑布流
        boolean isWfReq = wfSoList != null && wfSoList.size() != 0
                && !TextUtils.isEmpty(wfSoList.get(0).getSi());
        if (isWfReq) {
            BLogger.d("UAD_LOG", "开始预加载开屏瀑布流");
            List<AdSetting.Data.As.Wf.So> wfList = new ArrayList<>();
            for (int i = 0; i < wfSoList.size(); i++) {
                wfList.add(wfSoList.get(i));
            }
            BLogger.d("UAD_LOG", "开屏wfList.size=" + wfList.size());
            // 初始化缓存队列
            if (!wfSplashAdCache.containsKey(splashSlot.getSlotId())) {
                wfSplashAdCache.put(splashSlot.getSlotId(), new ArrayList<UnionSplashAd>());
            }
            if (wfSplashAdCache.containsKey(splashSlot.getSlotId())) {
                final List<UnionSplashAd> adList = wfSplashAdCache.get(splashSlot.getSlotId());
                if (adList != null && adList.size() > 0) {
                    BLogger.d("UAD_LOG", "已存在开屏瀑布流缓存");
                    return;
                }

                UnionSplashAd.UnionSplashAdListener listener = new UnionSplashAd.UnionSplashAdListener() {

                    @Override
                    public void onError(int code, String message) {
                        BLogger.e("UAD_LOG", "缓存开屏瀑布流广告失败 " + code + " : " + message);
                    }

                    @Override
                    public void onLoad(UnionSplashAd unionSplashAd) {

                        if (wfSplashAdCache.get(splashSlot.getSlotId()) != null) {
                            wfSplashAdCache.get(splashSlot.getSlotId()).add(unionSplashAd);
                            BLogger.d("UAD_LOG", "缓存开屏瀑布流广告成功 size = " + wfSplashAdCache.get(splashSlot.getSlotId()).size());
                        }
                    }

                    @Override
                    public void onTimeout() {

                        BLogger.e("UAD_LOG", "缓存开屏瀑布流广告超时");
                    }

                    @Override
                    public void onZoomOut() {

                    }

                    @Override
                    public boolean isSupportZoomOut() {
                        return false;
                    }
                };

                AdRequestBase splashReq = new SplashWfRequest(splashSlot, wfList, listener, true, timeOut);

                AdTypeInfo adTypeInfo = toAdTypeInfo(wfList);
                if (adTypeInfo == null) {
                    return;
                }

                // 仅从列表中剔除，作为请求
                wfList.remove(0);

                splashSlot.setWf_switch("1");
                final String source = adTypeInfo.getSource();
                String unitId = adTypeInfo.getUnitId();
                splashSlot.setCpm(adTypeInfo.getCpm());
                splashSlot.setWf_sort(adTypeInfo.getWf_sort() + "");
                splashSlot.setValid_time(adTypeInfo.getValid_time());
                splashSlot.setUnitId(unitId);
                AdEventReporter.reportRequest(splashSlot, source);
                // isRetry is passed as true, and the SplashWfRequest gets the remaining layers and
                // the same timeout.
                dispatchSplashBySource(splashSlot, adTypeInfo, listener, splashReq, true, timeOut);
            }
        }
    }

}
