/*
 * Public handle for one splash ad that pairs the request parameters, listener and fetch delay with
 * its own SplashAdvertManager. fetchAndShowIn loads and displays in one call. Alternatively,
 * preloadSplashAd caches the ad and showPreloadSplashAd later displays it through the same
 * manager. notifyWinPrice reports a bid win together with the parameters' id.
 */
package com.valdanor.amiibo.splashAD;

import android.view.ViewGroup;

import com.valdanor.amiibo.AdvertParam;
import com.valdanor.engine.AdvertEngine;

public class SplashAdvert {

    private final AdvertParam advertParam;
    private final SplashAdvertManager advertManager;
    private final SplashADListener splashADListener;
    private final int fetchDelay;

    public SplashAdvert(AdvertParam advertParam, SplashADListener splashADListener,int fetchDelay) {
        this.advertParam = advertParam;
        this.splashADListener = splashADListener;
        this.fetchDelay = fetchDelay;
        advertManager = new SplashAdvertManager();
    }

    public SplashAdvert(AdvertParam advertParam, SplashADListener splashADListener) {
        this.advertParam = advertParam;
        this.splashADListener = splashADListener;
        // When no delay is given, the fetch delay defaults to zero.
        fetchDelay = 0;
        advertManager = new SplashAdvertManager();
    }

    public void fetchAndShowIn(ViewGroup viewGroup) {
        // Only this direct path passes true as the final argument; preloading uses a separate
        // engine method.
        AdvertEngine.getInstance().fetchSplashAd(this.advertManager,advertParam,splashADListener,viewGroup,fetchDelay,true);
    }


    public void notifyWinPrice(int price) {
        AdvertEngine.getInstance().notifySplashWinPrice(advertManager,price,advertParam.getId());
    }

    /**
     * 预渲染开屏广告
     */
    public void preloadSplashAd(SplashPreloadListener splashADPreloadListener) {
        AdvertEngine.getInstance().preloadSplashAd(advertManager,advertParam,splashADListener,fetchDelay,splashADPreloadListener);
    }

    /**
     * 展示渲染成功的开屏广告
     */
    public void showPreloadSplashAd(ViewGroup viewGroup) {
        // The manager alone links this call to the earlier preload, so both calls need the same
        // SplashAdvert instance.
        AdvertEngine.getInstance().showPreloadSplashAd(advertManager,viewGroup);
    }

}
