/*
 * Manages bidding requests for reward and full-screen video through one shared instance.
 * requestBidding fills the caller's slot and a new AdTypeInfo from a bso config and passes them to
 * AdShowDispatcher. startRandomCountDown runs a timer of random length whose finish calls back for
 * a retry, up to the configured count, and onAdShown cancels that timer and resets the count.
 * reportBiddingResults merges a session's ads from four BiddingCache maps, sorts them and sends
 * loss notifications against the first. It then clears the session's records and the list.
 */
package com.lannevel.union.sdk.bidding;

import android.os.CountDownTimer;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 请求队列管理器
 */
public class BiddingRequestQueue {

    /**
     * Filled and emptied inside reportBiddingResults; it is cleared only by a run that reaches the
     * end.
     */
    public List<UnionRewardVideoAd> ads = new ArrayList<>();
    /**
     * Counts countdowns finished since the last onAdShown and is compared with the configured bmc
     * limit.
     */
    private int finishedCount;

    private static final BiddingRequestQueue INSTANCE = new BiddingRequestQueue();
    /**
     * At most one timer runs, since each start cancels the one before.
     */
    private CountDownTimer timer;

    private BiddingRequestQueue() {
    }

    public static BiddingRequestQueue getInstance() {
        return INSTANCE;
    }

    public void requestBidding(UnionAdSlot unionAdSlot, AdSetting.Data.As.Wf.Bso bso,
                               UnionRewardVideoAd.UnionRewardVideoAdListener unionRewardVideoAdListener, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener unionFullScreenVideoAdListener, boolean isLoad) {
        String unitId = bso.getSi();
        // The caller's slot is changed in place: wf_switch "2" and the bso's valid time and unit
        // id are written to it.
        unionAdSlot.setWf_switch("2");
        unionAdSlot.setValid_time(bso.getVt());
        unionAdSlot.setUnitId(unitId);
        AdTypeInfo typeInfo = new AdTypeInfo();
        typeInfo.setSt(unionAdSlot.getSlotType());
        typeInfo.setUnitId(unitId);
        typeInfo.setValid_time(bso.getVt());
        typeInfo.setSource(bso.getId());

        // A vat of "fs" or "crw", in any case, marks the slot full-screen, but only "fs" goes down
        // the full-screen path; "crw" goes to the reward video request with is_fs "1".
        if ("fs".equalsIgnoreCase(bso.getVat()) || "crw".equalsIgnoreCase(bso.getVat())) {
            unionAdSlot.setIs_fs("1");
        } else {
            unionAdSlot.setIs_fs("0");
        }

        if ("fs".equalsIgnoreCase(bso.getVat())) {
            BLogger.e("UAD_LOG", "请求bidding全屏视频 ");
            AdShowDispatcher.requestFullScreenVideo(unionAdSlot, typeInfo,
                    unionFullScreenVideoAdListener, null, isLoad);
        } else {
            BLogger.e("UAD_LOG", "请求bidding激励视频 ");
            AdShowDispatcher.requestRewardVideo(unionAdSlot, typeInfo,
                    unionRewardVideoAdListener, null, isLoad);
        }
    }

    public void startRandomCountDown(RetryCallback callback) {
        // The running timer is cancelled before the config and limit checks, so a call that then
        // returns early still stops the current countdown.
        if (timer != null) {
            timer.cancel();
        }
        AdSetting.Data.As.Brc config = AdTool.getAdTool().getAdxManager().getBiddingRequestControl();
        if (config == null) return;

        final int durationMax = config.getBbt();
        final int durationMin = config.getBst();
        final int baseInterval = config.getBrt();
        final int maxRetryCount = config.getBmc();

        // 检查是否达到请求上限
        if (finishedCount >= maxRetryCount) return;
        // 计算随机延迟时间（单位：秒）
        final Random random = new Random();
        // The delay in seconds is bst plus a random value in [0, bbt-bst), minus brt. If bbt <=
        // bst, the delay is bst minus brt. A result of zero or less makes the timer finish at once.
        // For example, bst=10, bbt=20 and brt=3 give a delay of 7 to 16 seconds.
        int retryInterval = durationMin + (durationMax > durationMin ? random.nextInt(durationMax - durationMin) : 0);
        retryInterval -= baseInterval;

        BLogger.e("UAD_BIDDING_NEW_LOG", "随机倒计时 时间:" + retryInterval);
        // The duration is in milliseconds with a tick each second, and the ticks are only logged.
        timer = new CountDownTimer(retryInterval * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                BLogger.e("UAD_BIDDING_NEW_LOG", "开启倒计时 CountDownTimer onTick:" + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Counted before the callback, so a callback that starts the next countdown sees
                // the new count, and the chain stops once bmc countdowns have finished.
                finishedCount++;
                if (callback != null) {
                    callback.onCountDownFinish();
                }
            }
        }.start();
    }

    public interface RetryCallback {
        void onCountDownFinish();
    }

    /***
     * 汇总各缓存并进行竞败上报
     */
    public void reportBiddingResults() {
        try {
            String unionId = AdTool.getAdTool().getAdxManager().getAdUnionId();
            AdSetting.Data.As.Brc config = AdTool.getAdTool().getAdxManager().getBiddingRequestControl();
            if (config == null) return;

            // The session id comes from the Brc config, not from the caller.
            long sid = config.getSid();
            BLogger.d("UAD_BIDDING_NEW_LOG","开始竞败上报 sid="+sid);
            // The caches are merged in the order new bidding, wf, high and bidding, each only when
            // it holds a non-empty list for the sid.
            if (BiddingCache.newBiddingRewardVideoCache != null && BiddingCache.newBiddingRewardVideoCache.containsKey(sid) &&
                    BiddingCache.newBiddingRewardVideoCache.get(sid) != null && BiddingCache.newBiddingRewardVideoCache.get(sid).size() > 0) {
                ads.addAll(BiddingCache.newBiddingRewardVideoCache.get(sid));

            }

            if (BiddingCache.wfRewardVideoCache != null && BiddingCache.wfRewardVideoCache.containsKey(sid) &&
                    BiddingCache.wfRewardVideoCache.get(sid) != null && BiddingCache.wfRewardVideoCache.get(sid).size() > 0) {
                ads.addAll(BiddingCache.wfRewardVideoCache.get(sid));
            }

            if (BiddingCache.highRewardVideoCache != null && BiddingCache.highRewardVideoCache.containsKey(sid) &&
                    BiddingCache.highRewardVideoCache.get(sid) != null && BiddingCache.highRewardVideoCache.get(sid).size() > 0) {

                ads.addAll(BiddingCache.highRewardVideoCache.get(sid));

            }

            if (BiddingCache.biddingRewardVideoCache != null && BiddingCache.biddingRewardVideoCache.containsKey(sid) &&
                    BiddingCache.biddingRewardVideoCache.get(sid) != null && BiddingCache.biddingRewardVideoCache.get(sid).size() > 0) {

                ads.addAll(BiddingCache.biddingRewardVideoCache.get(sid));
            }


            // The ad at index 0 in ComparatorSort order is passed to sendLossNotifications as the
            // winner. With all four caches empty, ads.get(0) throws and the empty catch skips both
            // the notifications and the cleanup.
            Collections.sort(ads, new ComparatorSort());

            BLogger.d("UAD_BIDDING_NEW_LOG","新bidding队列比价缓存大小 "+ads.size());
            for (int i = 0; i < ads.size(); i++) {
                BLogger.d("UAD_BIDDING_NEW_LOG",
                        "遍历新bidding队列比价 source="+ads.get(i).getAdInfo(unionId).getSource()+" cpm="+ads.get(i).getAdInfo(unionId).getCpm()+" unitId="+ads.get(i).getAdInfo(unionId).getUnitId());
            }

            //开始竞败上报
            BiddingLossNotifier.sendLossNotifications(sid, ads.get(0));
            // The sid's records are cleared only after the notifications are sent, and the list is
            // then emptied for the next call.
            BiddingRecordCleaner.clearRecords(sid);
            ads.clear();

        } catch (Exception ignored) {
        }
    }

    public void onAdShown() {
        //停止倒计时并重置计数
        BLogger.e("UAD_BIDDING_NEW_LOG","展示广告，暂停倒计时");
        if (timer != null) {
            timer.cancel();
        }
        // Resetting the count gives the next startRandomCountDown chain a full bmc budget again.
        finishedCount = 0;
    }
}
