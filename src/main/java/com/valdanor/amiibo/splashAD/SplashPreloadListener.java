package com.valdanor.amiibo.splashAD;

public interface SplashPreloadListener {

    /**
     * 竞价缓存成功
     * @param price 广告价格
     */
    void onADCachedSuccessBidding(int price);

    /**
     * 兜底瀑布流缓存成功
     */
    void onADCachedSuccessWaterFall();

    /**
     * 预加载失败
     */
    void onADLoadFailure(Exception e);

}
