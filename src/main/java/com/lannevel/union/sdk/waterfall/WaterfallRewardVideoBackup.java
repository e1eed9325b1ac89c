/*
 * Runs a waterfall of reward-video ad requests for one slot. Each load task takes the head entry
 * of a per-slot channel queue held in AdManagerImpl, copies its settings into the shared slot, and
 * passes the slot to the matching channel helper. Helpers get this object as their callback, so a
 * failed load comes back through onLoadFailed and pops the next entry; the slot walks down its
 * queue until the queue runs out. When a CyclicBarrier is given, load tasks and waitForLoad tasks
 * wait at it, so concurrent instances advance in shared rounds. Each method picks the queue by the
 * same order of slot flags: retry (and not other-ad), bidding, high, other-ad, then the plain
 * queue.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.bidding.AdManagerImpl;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.tgsdk.AdxAdLoader;
import com.lannevel.union.sdk.tgsdk.TtAdHelper;
import com.lannevel.union.sdk.tgsdk.KsAdHelper;
import com.lannevel.union.sdk.tgsdk.BaiduAdHelper;
import com.lannevel.union.sdk.tgsdk.GdtAdHelper;
import com.lannevel.union.sdk.tgsdk.HuaweiAdHelper;
import com.lannevel.union.sdk.tgsdk.MtgBidLoader;
import com.lannevel.union.sdk.tgsdk.OppoAdHelper;
import com.lannevel.union.sdk.tgsdk.PddAdHelper;
import com.lannevel.union.sdk.tgsdk.SigmobAdHelper;
import com.lannevel.union.sdk.tgsdk.VivoAdHelper;
import com.lannevel.union.sdk.tgsdk.YomobAdManager;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Callback target for the channel helpers and driver of the layer-by-layer loading; all queue and
 * cache state it reads is static in AdManagerImpl and keyed by slot id, so instances for the same
 * slot share it.
 */
public class WaterfallRewardVideoBackup implements AdRequestBase {
    /**
     * Number of queue entries this instance has popped; it is raised inside the locked pop and
     * passed to reportNextLayer, so the first layer of an instance is reported as 1.
     */
    private int nextLayerCount = 0;
    /**
     * One slot object is reused for every layer: unit id, app id, sort, valid time, cpm and
     * placement are overwritten in place before each dispatch.
     */
    private UnionAdSlot adSlot;
    private boolean preload;
    private UnionRewardVideoAd.UnionRewardVideoAdListener listener;
    private Handler mainHandler;
    /**
     * May be null; then load tasks run without waiting and waitForLoad submits nothing.
     */
    private CyclicBarrier barrier;
    /**
     * Incremented by each task that reaches a barrier wait and used only in log lines.
     */
    private int waitCount;
    /**
     * Stays null if the constructor's try block fails before the pool is assigned.
     */
    private ExecutorService executor;

    /**
     * Every exception in the body is swallowed, so a failed construction leaves later fields unset
     * instead of throwing to the caller.
     */
    public WaterfallRewardVideoBackup(UnionAdSlot adSlot, UnionRewardVideoAd.UnionRewardVideoAdListener listener, boolean preload, CyclicBarrier barrier) {
        try {
            this.preload = preload;
            this.listener = listener;
            mainHandler = new Handler(Looper.getMainLooper());
            this.barrier = barrier;
            this.adSlot = adSlot;
            // The pool has one thread per requested ad, so that many tasks can wait at the barrier
            // at once; its threads end after a minute without work, since every request makes a
            // pool. If creation fails, the exception is swallowed and the executor stays null.
            ThreadPoolExecutor pool = new ThreadPoolExecutor(adSlot.getReq_count(), adSlot.getReq_count(), 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            pool.allowCoreThreadTimeOut(true);
            executor = pool;
            BLogger.d("UAD_LOG", "WaterfullRewardVideoAdBackup obj:" + this.hashCode() + "size=" + adSlot.getReq_count());
        } catch (Exception e) {
        }

    }

    /**
     * 调用渠道sdk进行广告加载
     *
     * @param source 渠道名称
     * @param unitId 渠道广告位ID
     */
    private void dispatchAd(final String source, final String unitId, final String traceId) {
        // Created again here because the constructor swallows exceptions and may return with the
        // handler unset.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        // Reported before the slot fields for this layer are finished, using the count already
        // raised by the pop in loadNextAd.
        AdEventReporter.reportNextLayer(adSlot, source, nextLayerCount);
        // The unit id set here is the entry's own id; the id given to loadNextAd travels
        // separately as traceId.
        adSlot.setUnitId(unitId);

        // Source names are compared case-sensitively here; each branch first sets the app id
        // registered for that channel, then starts the helper with this object as the failure
        // callback.
        if ("tt".equals(source)) {//穿山甲

            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
            TtAdHelper.load(adSlot, listener, this, traceId, preload);//穿山甲广告加载
        } else if ("gdt".equals(source)) {//广点通

            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));

            GdtAdHelper.load(adSlot, listener, this, traceId, preload);//广点通加载
        } else if ("ssp".equals(source) || "pdd".equals(source)) {  //ssp或者pdd,使用ssp的ID

            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
            BaiduAdHelper.load(adSlot, listener, this, traceId, preload);
        } else if ("ks".equals(source)) {//快手

            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
            KsAdHelper.load(adSlot, listener, this, traceId, preload);//快手广告加载
        } else if ("vv".equals(source)) {//vivo

            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
            VivoAdHelper.load(adSlot, listener, this, traceId, preload);//ViVo广告加载
        } else if ("op".equals(source)) {//OPPO

            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("op"));
            OppoAdHelper.load(adSlot, listener, this, traceId, preload);//OPPO广告加载
        } else if ("hw".equals(source)) {

            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("hw"));
            HuaweiAdHelper.load(adSlot, listener, this, traceId, preload);//华为广告加载
        } else if ("pdd".equals(source)) {

            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("pdd"));
            PddAdHelper.load(adSlot, listener, this, traceId, preload);//PDD广告加载
        } else if ("smb".equals(source)) {//sigmob

            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));

            SigmobAdHelper.load(adSlot, listener, this, traceId, preload);//sigmob广告加载
        } else if ("mtg".equals(source)) {// 在主线程加载

            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("mtg"));

                    MtgBidLoader.load(adSlot, listener, WaterfallRewardVideoBackup.this, traceId, preload);
                }
            });
        } else if ("ymb".equals(source)) {//yomob

            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ymb"));

            YomobAdManager.loadRewardVideo(adSlot, source, listener, this, traceId, preload);//yomob广告加载
        } else if ("adx".equals(source) || "ctest".equals(source)) {//广告大平台
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("adx"));
            AdxAdLoader.load(adSlot, source, listener, this, traceId, preload);//adx广告加载
        } else {//穿山甲
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
            TtAdHelper.load(adSlot, listener, this, traceId, preload);//穿山甲广告加载
        }
    }


    /**
     * Used when the slot is not in the mode checked by wfIsBf. The submitted task waits one
     * barrier round, then reads the slot's request count and checks the reward-video and
     * full-screen caches. If either cache has an entry for the slot with fewer ads than that
     * count, the task waits that many further rounds; otherwise it ends. Example: count 3 and a
     * reward cache of 1 ad give three more waits, while a cache of 3 ads or no entry ends the task
     * after the first wait.
     */
    private void awaitByCaches() {
        //并发下，一个线程来一次，全部线程在栅栏处等待后再向下执行
        if (barrier != null) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        waitCount++;
                        BLogger.d("UAD_LOG", "await1瀑布流缓存成功等待ing  slotId:" + adSlot.getSlotId() + "awaitCount=" + waitCount);
                        barrier.await();
                        // Read only after the first round, so a count changed while waiting is the
                        // one used.
                        int wfReqCount = AdTool.getAdTool().getAdxManager().getWfReqCount(adSlot.getSlotId());
                        BLogger.d("UAD_LOG", "瀑布流缓存成功等待ing--> after await " + wfReqCount);
                        // Stays true, and the task ends, unless some cache exists for this slot
                        // and still holds fewer ads than requested.
                        boolean isBreak = true;
                        if (AdManagerImpl.wfRewardVideoCache.size() > 0 && AdManagerImpl.wfRewardVideoCache.containsKey(adSlot.getSlotId()) && AdManagerImpl.wfRewardVideoCache.get(adSlot.getSlotId()) != null && AdManagerImpl.wfRewardVideoCache.get(adSlot.getSlotId()).size() < wfReqCount) {
                            isBreak = false;
                        }
                        if ((AdManagerImpl.wfFullScreenVideoCache.size() > 0 && AdManagerImpl.wfFullScreenVideoCache.containsKey(adSlot.getSlotId()) && AdManagerImpl.wfFullScreenVideoCache.get(adSlot.getSlotId()) != null && AdManagerImpl.wfFullScreenVideoCache.get(adSlot.getSlotId()).size() < wfReqCount)) {
                            isBreak = false;
                        }
                        if (isBreak) {
                            return;
                        }
                        // Each await is one round shared with the other parties, so this task
                        // fills a party slot in up to wfReqCount later rounds while loads fill the
                        // cache.
                        for (int i = 0; i < wfReqCount; i++) {
                            BLogger.d("UAD_LOG", "瀑布流缓存成功等待ing " + i + " slotId:" + adSlot.getSlotId());

                            barrier.await();
                        }
                    } catch (Exception e) {
                        // Any failure, including a broken barrier or an interrupt, ends this
                        // task's waiting; it is only printed.
                        e.printStackTrace();
                    }

                }
            });

        }
    }

    /**
     * Used when wfIsBf is true. It raises the slot's success count in wfIndexCache on the caller's
     * thread before submitting, and expects an entry for the slot to exist already, since the
     * stored Integer is unboxed. The task waits while the count is within the limit and keeps
     * waiting rounds until the count reaches it or the queue length is used up.
     */
    private void awaitBySuccessCount() {
        //并发下，一个线程来一次，全部线程在栅栏处等待后再向下执行
        if (barrier != null) {
            Integer successCount = AdManagerImpl.wfIndexCache.get(adSlot.getSlotId());
            AdManagerImpl.wfIndexCache.put(adSlot.getSlotId(), ++successCount);
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        waitCount++;
                        BLogger.d("UAD_LOG", "await2瀑布流缓存成功等待ing  slotId:" + adSlot.getSlotId() + "successCount=" + AdManagerImpl.wfIndexCache.get(adSlot.getSlotId()));
                        int wfReqCount = AdTool.getAdTool().getAdxManager().getWfReqCount(adSlot.getSlotId());
                        // Retry slots allow twice the configured count, e.g. 3 becomes 6.
                        if (adSlot.getRty_cn() == 1) {
                            wfReqCount = wfReqCount + wfReqCount;
                        }
                        // With a limit of 6, a count of 4 waits one round; a count of 7 skips the
                        // wait and the next check ends the task.
                        if (AdManagerImpl.wfIndexCache.get(adSlot.getSlotId()) <= wfReqCount) {
                            barrier.await();
                        }
                        // The count is read again after the wait, so successes recorded by other
                        // tasks during the round are included.
                        if (AdManagerImpl.wfIndexCache.get(adSlot.getSlotId()) >= wfReqCount) {//如果成功的数量大于会循环的次数，则直接结束，不存在漏网之鱼的问题
                            return;
                        }
                        // The number of extra waits equals the length of the queue matching this
                        // slot's mode (retry, bidding, high, other-ad or plain, in the order of
                        // loadNextAd), because each remaining entry can still trigger one more
                        // barrier round.
                        int cycleCount;
                        if (adSlot.getRty_cn() == 1 && !adSlot.isOtherAD()) {
                            cycleCount = AdManagerImpl.retryWfSoQueue.get(adSlot.getSlotId()).size();
                        } else if (adSlot.isBidding()) {
                            cycleCount = AdManagerImpl.biddingWfSoQueue.get(adSlot.getSlotId()).size();
                        } else if (adSlot.isHigh()) {
                            cycleCount = AdManagerImpl.highWfSoQueue.get(adSlot.getSlotId()).size();
                        } else if (adSlot.isOtherAD()) {
                            cycleCount = AdManagerImpl.otherAdWfSoQueue.get(adSlot.getSlotId()).size();
                        } else {
                            cycleCount = AdManagerImpl.wfSoQueue.get(adSlot.getSlotId()).size();
                        }
                        BLogger.d("UAD_LOG", "等待length=" + cycleCount);
                        // Each round re-reads the success count and ends as soon as it reaches the
                        // limit, so fewer rounds than cycleCount may run.
                        for (int i = 0; i < cycleCount; i++) {
                            BLogger.d("UAD_LOG", "线程obj:" + WaterfallRewardVideoBackup.this.hashCode() + " 缓存成功等待第 " + i + "次");
                            barrier.await();
                            if (AdManagerImpl.wfIndexCache.get(adSlot.getSlotId()) >= wfReqCount) {
                                BLogger.d("UAD_LOG", "并发结束");
                                return;
                            }

                        }
                    } catch (Exception e) {
                        // Barrier or lookup failures end this task and are only printed.
                        e.printStackTrace();
                    }

                }
            });

        }
    }

    /**
     * Returns without doing anything when the slot or listener is missing or the chosen queue is
     * absent or empty. Otherwise it submits a task that waits at the barrier if there is one, pops
     * the queue head under a class-wide lock, copies the entry into the slot, and dispatches it
     * outside the lock. The lock is on the class, so pops are serialized across every instance of
     * this class, whatever slot they serve.
     */
    @Override
    public void loadNextAd(final String unitId) {
        if (adSlot != null && listener != null) {
            if (adSlot.getRty_cn() == 1 && !adSlot.isOtherAD()) {
                if (AdManagerImpl.retryWfSoQueue.get(adSlot.getSlotId()) == null || AdManagerImpl.retryWfSoQueue.get(adSlot.getSlotId()).size() == 0) {//如果队列里面没有可用渠道则直接返回
                    return;
                }
            } else if (adSlot.isBidding()) {
                if (AdManagerImpl.biddingWfSoQueue.get(adSlot.getSlotId()) == null || AdManagerImpl.biddingWfSoQueue.get(adSlot.getSlotId()).size() == 0) {//如果队列里面没有可用渠道则直接返回
                    return;
                }
            } else if (adSlot.isHigh()) {
                if (AdManagerImpl.highWfSoQueue.get(adSlot.getSlotId()) == null || AdManagerImpl.highWfSoQueue.get(adSlot.getSlotId()).size() == 0) {//如果队列里面没有可用渠道则直接返回
                    return;
                }
            } else if (adSlot.isOtherAD()) {
                if (AdManagerImpl.otherAdWfSoQueue.get(adSlot.getSlotId()) == null || AdManagerImpl.otherAdWfSoQueue.get(adSlot.getSlotId()).size() == 0) {//如果队列里面没有可用渠道则直接返回
                    return;
                }
            } else {
                if (AdManagerImpl.wfSoQueue.get(adSlot.getSlotId()) == null || AdManagerImpl.wfSoQueue.get(adSlot.getSlotId()).size() == 0) {//如果队列里面没有可用渠道则直接返回
                    return;
                }
            }

            // This submit is reached only after the emptiness check above, which ran on the
            // caller's thread before any barrier wait.
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    //如果添加了栅栏控制并发，就要在最初的位置栅栏等待
                    if (barrier != null) {
                        try {
                            BLogger.e("UAD_LOG", Thread.currentThread().getName() + "：" + adSlot.getSlotId() + " cyclicBarrier obj:" + WaterfallRewardVideoBackup.this.hashCode());
                            waitCount++;
                            BLogger.e("UAD_LOG", "awaitCount=" + waitCount);
                            barrier.await();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    String source, layerUnitId;
                    synchronized (WaterfallRewardVideoBackup.class) {
                        // Tasks that passed the barrier together may have emptied the queue since
                        // the check above.
                        if (isAdListEmpty()) {
                            return;
                        }
                        // Each branch reads the head entry: id gives the channel name, si the unit
                        // id, pi the placement id, and pos, vt and cpm fill sort, valid time and
                        // price; ad count is set to 1 for each layer.
                        if (adSlot.getRty_cn() == 1 && !adSlot.isOtherAD()) {
                            source = AdManagerImpl.retryWfSoQueue.get(adSlot.getSlotId()).get(0).getId();// 渠道的类型
                            layerUnitId = AdManagerImpl.retryWfSoQueue.get(adSlot.getSlotId()).get(0).getSi();
                            String placementId = AdManagerImpl.retryWfSoQueue.get(adSlot.getSlotId()).get(0).getPi();
                            BLogger.d("UAD_LOG", "瀑布流重试请求长度： " + AdManagerImpl.retryWfSoQueue.get(adSlot.getSlotId()).size());
                            nextLayerCount++;
                            BLogger.d("UAD_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + source + " unitId:" + layerUnitId + " sort:" + AdManagerImpl.retryWfSoQueue.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + WaterfallRewardVideoBackup.this.hashCode());
                            adSlot.setAdCount(1);
                            adSlot.setWf_sort(AdManagerImpl.retryWfSoQueue.get(adSlot.getSlotId()).get(0).getPos() + "");
                            adSlot.setWf_switch("1");//瀑布流才输出
                            adSlot.setValid_time(AdManagerImpl.retryWfSoQueue.get(adSlot.getSlotId()).get(0).getVt());
                            adSlot.setCpm(AdManagerImpl.retryWfSoQueue.get(adSlot.getSlotId()).get(0).getCpm());
                            adSlot.setPlacementId(placementId);
                            // Rpm is copied only for "adx" or "ctest" entries whose rpm is
                            // non-empty and not "0"; in other cases the slot keeps whatever rpm an
                            // earlier layer set.
                            if (("adx".equalsIgnoreCase(source) || "ctest".equalsIgnoreCase(source)) && !"0".equals(AdManagerImpl.retryWfSoQueue.get(adSlot.getSlotId()).get(0).getRpm()) && !TextUtils.isEmpty(AdManagerImpl.retryWfSoQueue.get(adSlot.getSlotId()).get(0).getRpm())) {
                                adSlot.setRpm(AdManagerImpl.retryWfSoQueue.get(adSlot.getSlotId()).get(0).getRpm());
                            }
                            // The head is removed only after all its fields are read, and inside
                            // the lock, so two tasks never take the same entry and the next call
                            // sees the following layer.
                            AdManagerImpl.retryWfSoQueue.get(adSlot.getSlotId()).remove(0);
                        } else if (adSlot.isBidding()) {
                            source = AdManagerImpl.biddingWfSoQueue.get(adSlot.getSlotId()).get(0).getId();// 渠道的类型
                            layerUnitId = AdManagerImpl.biddingWfSoQueue.get(adSlot.getSlotId()).get(0).getSi();
                            String placementId = AdManagerImpl.biddingWfSoQueue.get(adSlot.getSlotId()).get(0).getPi();
                            BLogger.d("UAD_LOG", "瀑布流04场景请求列表长度： " + AdManagerImpl.biddingWfSoQueue.get(adSlot.getSlotId()).size());
                            nextLayerCount++;
                            BLogger.d("UAD_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + source + " unitId:" + layerUnitId + " sort:" + AdManagerImpl.biddingWfSoQueue.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + WaterfallRewardVideoBackup.this.hashCode());
                            adSlot.setAdCount(1);
                            adSlot.setWf_sort(AdManagerImpl.biddingWfSoQueue.get(adSlot.getSlotId()).get(0).getPos() + "");
                            adSlot.setWf_switch("1");//瀑布流才输出
                            adSlot.setValid_time(AdManagerImpl.biddingWfSoQueue.get(adSlot.getSlotId()).get(0).getVt());
                            adSlot.setCpm(AdManagerImpl.biddingWfSoQueue.get(adSlot.getSlotId()).get(0).getCpm());
                            adSlot.setPlacementId(placementId);
                            if (("adx".equalsIgnoreCase(source) || "ctest".equalsIgnoreCase(source)) && !"0".equals(AdManagerImpl.biddingWfSoQueue.get(adSlot.getSlotId()).get(0).getRpm()) && !TextUtils.isEmpty(AdManagerImpl.biddingWfSoQueue.get(adSlot.getSlotId()).get(0).getRpm())) {
                                adSlot.setRpm(AdManagerImpl.biddingWfSoQueue.get(adSlot.getSlotId()).get(0).getRpm());
                            }
                            AdManagerImpl.biddingWfSoQueue.get(adSlot.getSlotId()).remove(0);
                        } else if (adSlot.isHigh()) {
                            source = AdManagerImpl.highWfSoQueue.get(adSlot.getSlotId()).get(0).getId();
                            layerUnitId = AdManagerImpl.highWfSoQueue.get(adSlot.getSlotId()).get(0).getSi();
                            String placementId = AdManagerImpl.highWfSoQueue.get(adSlot.getSlotId()).get(0).getPi();
                            BLogger.d("UAD_LOG", "瀑布流05场景请求列表长度： " + AdManagerImpl.highWfSoQueue.get(adSlot.getSlotId()).size());
                            nextLayerCount++;
                            BLogger.d("UAD_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + source + " unitId:" + layerUnitId + " sort:" + AdManagerImpl.highWfSoQueue.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + WaterfallRewardVideoBackup.this.hashCode());
                            adSlot.setAdCount(1);
                            adSlot.setWf_sort(AdManagerImpl.highWfSoQueue.get(adSlot.getSlotId()).get(0).getPos() + "");
                            adSlot.setWf_switch("1");//瀑布流才输出
                            adSlot.setValid_time(AdManagerImpl.highWfSoQueue.get(adSlot.getSlotId()).get(0).getVt());
                            adSlot.setCpm(AdManagerImpl.highWfSoQueue.get(adSlot.getSlotId()).get(0).getCpm());
                            adSlot.setPlacementId(placementId);
                            if (("adx".equalsIgnoreCase(source) || "ctest".equalsIgnoreCase(source)) && !"0".equals(AdManagerImpl.highWfSoQueue.get(adSlot.getSlotId()).get(0).getRpm()) && !TextUtils.isEmpty(AdManagerImpl.highWfSoQueue.get(adSlot.getSlotId()).get(0).getRpm())) {
                                adSlot.setRpm(AdManagerImpl.highWfSoQueue.get(adSlot.getSlotId()).get(0).getRpm());
                            }
                            AdManagerImpl.highWfSoQueue.get(adSlot.getSlotId()).remove(0);
                        } else if (adSlot.isOtherAD()) {
                            source = AdManagerImpl.otherAdWfSoQueue.get(adSlot.getSlotId()).get(0).getId();
                            layerUnitId = AdManagerImpl.otherAdWfSoQueue.get(adSlot.getSlotId()).get(0).getSi();
                            String placementId = AdManagerImpl.otherAdWfSoQueue.get(adSlot.getSlotId()).get(0).getPi();
                            BLogger.d("UAD_LOG", (adSlot.getRty_cn() == 1 ? "重试 " : "") + "06场景瀑布流请求列表长度： " + AdManagerImpl.otherAdWfSoQueue.get(adSlot.getSlotId()).size());
                            nextLayerCount++;
                            BLogger.d("UAD_LOG", Thread.currentThread().getName() + " 06场景瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + source + " unitId:" + layerUnitId + " sort:" + AdManagerImpl.otherAdWfSoQueue.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + WaterfallRewardVideoBackup.this.hashCode());
                            adSlot.setAdCount(1);
                            adSlot.setWf_sort(AdManagerImpl.otherAdWfSoQueue.get(adSlot.getSlotId()).get(0).getPos() + "");
                            adSlot.setWf_switch("1");//瀑布流才输出
                            adSlot.setValid_time(AdManagerImpl.otherAdWfSoQueue.get(adSlot.getSlotId()).get(0).getVt());
                            adSlot.setCpm(AdManagerImpl.otherAdWfSoQueue.get(adSlot.getSlotId()).get(0).getCpm());
                            adSlot.setPlacementId(placementId);
                            if (("adx".equalsIgnoreCase(source) || "ctest".equalsIgnoreCase(source)) && !"0".equals(AdManagerImpl.otherAdWfSoQueue.get(adSlot.getSlotId()).get(0).getRpm()) && !TextUtils.isEmpty(AdManagerImpl.otherAdWfSoQueue.get(adSlot.getSlotId()).get(0).getRpm())) {
                                adSlot.setRpm(AdManagerImpl.otherAdWfSoQueue.get(adSlot.getSlotId()).get(0).getRpm());
                            }
                            AdManagerImpl.otherAdWfSoQueue.get(adSlot.getSlotId()).remove(0);
                        } else {
                            source = AdManagerImpl.wfSoQueue.get(adSlot.getSlotId()).get(0).getId();
                            layerUnitId = AdManagerImpl.wfSoQueue.get(adSlot.getSlotId()).get(0).getSi();
                            String placementId = AdManagerImpl.wfSoQueue.get(adSlot.getSlotId()).get(0).getPi();
                            BLogger.d("UAD_LOG", "瀑布流串行请求列表长度： " + AdManagerImpl.wfSoQueue.get(adSlot.getSlotId()).size());
                            nextLayerCount++;
                            BLogger.d("UAD_LOG", Thread.currentThread().getName() + " 瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + source + " unitId:" + layerUnitId + " sort:" + AdManagerImpl.wfSoQueue.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + WaterfallRewardVideoBackup.this.hashCode());
                            adSlot.setAdCount(1);
                            adSlot.setWf_sort(AdManagerImpl.wfSoQueue.get(adSlot.getSlotId()).get(0).getPos() + "");
                            adSlot.setWf_switch("1");//瀑布流才输出
                            adSlot.setValid_time(AdManagerImpl.wfSoQueue.get(adSlot.getSlotId()).get(0).getVt());
                            adSlot.setCpm(AdManagerImpl.wfSoQueue.get(adSlot.getSlotId()).get(0).getCpm());
                            adSlot.setPlacementId(placementId);
                            if (("adx".equalsIgnoreCase(source) || "ctest".equalsIgnoreCase(source)) && !"0".equals(AdManagerImpl.wfSoQueue.get(adSlot.getSlotId()).get(0).getRpm()) && !TextUtils.isEmpty(AdManagerImpl.wfSoQueue.get(adSlot.getSlotId()).get(0).getRpm())) {
                                adSlot.setRpm(AdManagerImpl.wfSoQueue.get(adSlot.getSlotId()).get(0).getRpm());
                            }
                            AdManagerImpl.wfSoQueue.get(adSlot.getSlotId()).remove(0);
                        }
                    }
                    // Called outside the lock so a slow channel call does not block pops by other
                    // tasks; the id given to loadNextAd goes in as the trace id.
                    dispatchAd(source, layerUnitId, unitId);
                }
            });
        }
    }

    /**
     * A successful load does not advance the waterfall; only a failure pops the next layer.
     */
    @Override
    public void onAdsReady(List<String> ads, UnionRewardVideoAd unionRewardVideoAd) {

    }

    /**
     * The unit id reported with the failure becomes the trace id of the next layer's request.
     */
    @Override
    public void onLoadFailed(String source, String unitId) {
        //开始下一层调用
        loadNextAd(unitId);
    }


    /**
     * Uses the same queue choice as loadNextAd but tests the key with containsKey; it also reports
     * empty when the slot or listener is missing, which makes a load task return without
     * dispatching.
     */
    @Override
    public boolean isAdListEmpty() {
        if (adSlot != null && listener != null) {
            if (adSlot.getRty_cn() == 1 && !adSlot.isOtherAD()) {
                if (!AdManagerImpl.retryWfSoQueue.containsKey(adSlot.getSlotId()) || AdManagerImpl.retryWfSoQueue.get(adSlot.getSlotId()).size() == 0) {//如果队列里面没有可用渠道则直接返回
                    return true;
                }
            } else if (adSlot.isBidding()) {
                if (!AdManagerImpl.biddingWfSoQueue.containsKey(adSlot.getSlotId()) || AdManagerImpl.biddingWfSoQueue.get(adSlot.getSlotId()).size() == 0) {//如果队列里面没有可用渠道则直接返回
                    return true;
                }
            } else if (adSlot.isHigh()) {
                if (!AdManagerImpl.highWfSoQueue.containsKey(adSlot.getSlotId()) || AdManagerImpl.highWfSoQueue.get(adSlot.getSlotId()).size() == 0) {//如果队列里面没有可用渠道则直接返回
                    return true;
                }
            } else if (adSlot.isOtherAD()) {
                if (!AdManagerImpl.otherAdWfSoQueue.containsKey(adSlot.getSlotId()) || AdManagerImpl.otherAdWfSoQueue.get(adSlot.getSlotId()).size() == 0) {//如果队列里面没有可用渠道则直接返回
                    return true;
                }
            } else {
                if (!AdManagerImpl.wfSoQueue.containsKey(adSlot.getSlotId()) || AdManagerImpl.wfSoQueue.get(adSlot.getSlotId()).size() == 0) {//如果队列里面没有可用渠道则直接返回
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Chooses how the barrier is used by the slot's setting: success counts when wfIsBf is true,
     * cache fill otherwise.
     */
    @Override
    public void waitForLoad() {
        boolean isBf = AdTool.getAdTool().getAdxManager().wfIsBf(adSlot.getSlotId());
        if (isBf) {
            awaitBySuccessCount();
        } else {
            awaitByCaches();
        }
    }

    /**
     * Same entry point as loadNextAd, for callers that start the first layer instead of reacting
     * to a failure.
     */
    @Override
    public void requestNextAd(String unitId) {
        loadNextAd(unitId);
    }


}
