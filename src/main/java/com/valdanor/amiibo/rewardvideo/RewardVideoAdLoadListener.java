/*
 * Receives a reward video load outcome: a bid result with its price, a fallback result, or a
 * failure.
 */
package com.valdanor.amiibo.rewardvideo;

public interface RewardVideoAdLoadListener {

    /**
     * 调用竞价获得广告成功结果
     */
    void onADLoadSuccessBiddingCached(int price);

    /**
     * 调用兜底广告加载完成结果
     */
    void onADLoadSuccessWaterFallCached();


    /**
     * 失败结果
     * @param e           失败原因
     */
    void onADLoadFailure(Exception e);

}
