/*
 * Static forwarders that pass feed ad requests, with the caller's listener and cache flag, to the
 * AdvertEngine singleton.
 */
package com.valdanor.amiibo.feedsAD.customized;

import com.valdanor.amiibo.AdvertParam;
import com.valdanor.engine.AdvertEngine;

/**
 * 信息流类
 */
public class FeedsCustomizedADHelper {


    /**
     * 信息流
     * @param advertParam  广告参数
     * @param feedsCustomizedADListener  信息流回调
     * @param useCache      是否直接使用缓存
     */
    public static void fetchFeedsAd(AdvertParam advertParam , FeedsCustomizedADListener feedsCustomizedADListener, int fetchDelay, boolean useCache) {

        AdvertEngine.getInstance().fetchFeedsAd(advertParam,feedsCustomizedADListener,fetchDelay,useCache);

    }

    /**
     * Shorthand for the four-argument form with a fetch delay of zero, so the engine receives 0.
     */
    public static void fetchFeedsAd(AdvertParam advertParam , FeedsCustomizedADListener feedsCustomizedADListener,boolean useCache) {

        AdvertEngine.getInstance().fetchFeedsAd(advertParam,feedsCustomizedADListener,0,useCache);

    }
}
