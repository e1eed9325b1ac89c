/*
 * Runs a full-screen video request down a per-slot queue of layers kept in static maps of
 * AdManagerImpl, rather than down its own list. queue picks the map from the slot's flags,
 * takeLayer removes the head under a lock, and load starts each layer with an ad count of one.
 * Next-layer steps and waitForLoad run on one background thread. There, each step first waits at
 * the shared barrier if one was given, so this request advances only in step with the other
 * requests sharing that barrier.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.AdxManager;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.bidding.AdManagerImpl;
import com.lannevel.union.sdk.bidding.AdShowDispatcher;

import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The full-screen counterpart of WaterfallRewardVideoBackup: a failed layer hands on to the next
 * entry of the slot's pending-layer queue (retry, bidding, high price, 06 or plain, in that order),
 * and with a barrier each step first waits for the requests running beside it.
 */
public class FullScreenWfRequest extends LayerRequest {
    private final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener;
    private final boolean preload;
    private final CyclicBarrier barrier;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public FullScreenWfRequest(UnionAdSlot adSlot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener,
                               boolean preload, CyclicBarrier barrier) {
        super(adSlot, null);
        this.listener = listener;
        this.preload = preload;
        this.barrier = barrier;
    }

    private Vector<AdSetting.Data.As.Wf.So> queue() {
        Map<Long, Vector<AdSetting.Data.As.Wf.So>> queues;
        // The flags are checked in this order, so a slot with rty_cn 1 that is not marked other
        // uses the retry queue even when it is also bidding or high; a null result means the slot
        // has no queue.
        if (slot.getRty_cn() == 1 && !slot.isOtherAD()) {
            queues = AdManagerImpl.retryWfSoQueue;
        } else if (slot.isBidding()) {
            queues = AdManagerImpl.biddingWfSoQueue;
        } else if (slot.isHigh()) {
            queues = AdManagerImpl.highWfSoQueue;
        } else if (slot.isOtherAD()) {
            queues = AdManagerImpl.otherAdWfSoQueue;
        } else {
            queues = AdManagerImpl.wfSoQueue;
        }
        return queues.get(slot.getSlotId());
    }

    @Override
    protected AdSetting.Data.As.Wf.So takeLayer() {
        // Locks on the WaterfallRewardVideoBackup class, so removals are serialized with any other
        // code holding the same lock on these queues.
        synchronized (WaterfallRewardVideoBackup.class) {
            Vector<AdSetting.Data.As.Wf.So> queue = queue();
            return queue == null || queue.isEmpty() ? null : queue.remove(0);
        }
    }

    @Override
    public boolean isAdListEmpty() {
        Vector<AdSetting.Data.As.Wf.So> queue = queue();
        return queue == null || queue.isEmpty();
    }

    private void await() {
        if (barrier != null) {
            try {
                barrier.await();
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "full screen barrier: " + e.getMessage());
            }
        }
    }

    @Override
    public void loadNextAd(final String unitId) {
        // With no layer left, nothing is submitted, so the barrier is not awaited for this step.
        if (isAdListEmpty()) {
            return;
        }
        // The single-thread executor runs steps in submit order, so a step blocked at the barrier
        // holds back every later step of this request.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                await();
                FullScreenWfRequest.super.loadNextAd(unitId);
            }
        });
    }

    @Override
    protected void load(AdSetting.Data.As.Wf.So so) {
        slot.setAdCount(1);
        slot.setWf_switch("1");
        AdShowDispatcher.loadFullScreenVideo(slot, AdxManager.toAdTypeInfo(so), listener, this, preload);
    }

    @Override
    public void waitForLoad() {
        if (barrier != null) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    await();
                }
            });
        }
    }
}
