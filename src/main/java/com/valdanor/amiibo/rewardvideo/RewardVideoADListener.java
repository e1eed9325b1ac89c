package com.valdanor.amiibo.rewardvideo;

import com.valdanor.amiibo.CloseType;
import com.valdanor.amiibo.view.BaseADListener;

/**
 * 激励视频广告回调
 */
public interface RewardVideoADListener extends BaseADListener {

    /**
     * 广告展示回调
     */
    void onADShow();
    /**
     * 广告点击回调
     */
    void onADClick();
    /**
     * 广告关闭回调
     * @param reason 调用的关闭方式
     */
    void onADDismissed(CloseType reason);
    /**
     * 广告播放出错回调
     */
    void onAdLoadError();

    /**
     *  视频播放结束回调
     */
    void onVideoPlayComplete();

    /**
     *  奖励验证回调
     */
    void onRewardVerify();

    /**
     * 跳过回调
     */
    void onSkippedVideo();




}
