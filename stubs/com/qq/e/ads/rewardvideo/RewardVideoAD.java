/*
 * Stand-in for the GDT (com.qq.e) ad network (an ad service): a rewarded video for a pos id (unit
 * id). loadAD() loads it or reports onError for an empty or unfilled unit; showAD() reports show,
 * expose, click, complete, the reward and close to its listener.
 */
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import adnet.StandInAd;

public class RewardVideoAD extends StandInAd {
    public interface RewardVideoADListener {
        void onADLoad();

        void onADShow();

        void onADExpose();

        void onADClick();

        void onVideoComplete();

        void onReward(Map<String, Object> info);

        void onADClose();

        void onError(int code, String message);
    }

    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        super("gdt", posId);
        this.listener = listener;
    }

    public void loadAD() {
        load(listener::onADLoad, listener::onError);
    }

    public boolean isValid() {
        return isReady();
    }

    public void showAD() {
        Map<String, Object> info = new HashMap<>();
        info.put("transId", unitId + "-" + System.currentTimeMillis());
        show(() -> listener.onError(5002, "not loaded"), listener::onADShow, listener::onADExpose, listener::onADClick,
                listener::onVideoComplete, () -> listener.onReward(info), listener::onADClose);
    }
}
