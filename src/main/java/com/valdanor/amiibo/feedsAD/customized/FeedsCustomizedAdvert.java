/*
 * Wraps one loaded feed ad's AdvertManager together with the listener given at construction.
 * Impression, click, deep-link and win-price reports each pass that manager to the AdvertEngine
 * singleton, and the ad's data is read straight from it.
 */
package com.valdanor.amiibo.feedsAD.customized;

import com.valdanor.advert.AdvertManager;
import com.valdanor.amiibo.AdvertData;
import com.valdanor.engine.AdvertEngine;

/**
 * 信息流广告类
 */
public class FeedsCustomizedAdvert {

    private final AdvertManager baseAdvertManager;
    private final FeedsCustomizedADListener feedsCustomizedADListener;


    public FeedsCustomizedAdvert(AdvertManager baseAdvertManager, FeedsCustomizedADListener feedsCustomizedADListener) {
        this.baseAdvertManager = baseAdvertManager;
        this.feedsCustomizedADListener = feedsCustomizedADListener;
    }

    public void trackImpression() {
        AdvertEngine.getInstance().trackImpression(baseAdvertManager);
    }

    /**
     * Touch coordinates reach the engine unchanged, alongside the manager.
     */
    public void trackClick(int downX, int downY) {
        AdvertEngine.getInstance().trackClick(baseAdvertManager,downX,downY);
    }

    /**
     * Returns the engine's result, and also hands over the stored listener.
     */
    public boolean startDeepLink() {
        return AdvertEngine.getInstance().startDeepLink(baseAdvertManager,feedsCustomizedADListener);
    }



    public void notifyWinPrice(int winPrice) {
        AdvertEngine.getInstance().notifyWinPrice(baseAdvertManager,winPrice);
    }


    /**
     * Reads from the manager directly, so a null manager throws NullPointerException here.
     */
    public AdvertData getFeedsAdvertData() {
        return baseAdvertManager.getAdvertData();
    }


}
