/*
 * Adds to the ad holder the reward video listener that RewardVideoActivity reports to while
 * playing, and passes a winning bid price for this ad on to the engine.
 */
package com.valdanor.amiibo.rewardvideo;

import com.valdanor.advert.AdvertManager;
import com.valdanor.engine.AdvertEngine;

/**
 * The reward video's ad and the listener its playing reports to.
 */
public class RewardVideoADManager extends AdvertManager {

    private final RewardVideoADListener listener;

    public RewardVideoADManager(RewardVideoADListener listener) {
        super();
        this.listener = listener;
    }

    public RewardVideoADListener getListener() {
        return listener;
    }

    public void notifyWinPrice(int price) {
        AdvertEngine.getInstance().notifyWinPrice(this, price);
    }
}
