/*
 * Holds one reward video request: the ad parameters, a fetch delay, and a RewardVideoADManager
 * built around the playback listener. Loading and showing both pass that same manager, parameters
 * and delay to the AdvertEngine singleton, while the win price goes straight to the manager.
 */
package com.valdanor.amiibo.rewardvideo;

import com.valdanor.amiibo.AdvertParam;
import com.valdanor.engine.AdvertEngine;

public class RewardVideoAD {

    private AdvertParam advertParam;
    private RewardVideoADManager rewardVideoADManager;
    private int fetchDelay;

    public RewardVideoAD(AdvertParam advertParam, int fetchDelay, RewardVideoADListener rewardVideoADListener) {
        this.advertParam = advertParam;
        this.fetchDelay = fetchDelay;
        // Each instance gets a new manager, so separate RewardVideoAD objects never share ad
        // state.
        rewardVideoADManager = new RewardVideoADManager(rewardVideoADListener);
    }

    /**
     * 加载激励视频广告
     */
    public void loadRewardVideoAd(RewardVideoAdLoadListener rewardVideoAdLoadListener) {
        AdvertEngine.getInstance().loadRewardVideoAd(this.rewardVideoADManager,advertParam,rewardVideoAdLoadListener,fetchDelay);
    }



    /**
     * 显示激励视频
     */
    public void showRewardVideoAd( ) {
        AdvertEngine.getInstance().showRewardVideoAd(this.rewardVideoADManager,advertParam,fetchDelay);
    }



    /**
     * 通知竞价胜出价格
     */
    public void notifyWinPrice(int price) {
        this.rewardVideoADManager.notifyWinPrice(price);
    }

}
