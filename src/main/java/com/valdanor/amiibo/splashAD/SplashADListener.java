/*
 * Callbacks for a splash ad's lifecycle: exposure, click, presentation, dismissal with its close
 * type, bid or fallback load success, load failure and render failure.
 */
package com.valdanor.amiibo.splashAD;

import com.valdanor.amiibo.CloseType;
import com.valdanor.amiibo.view.BaseADListener;

public interface SplashADListener extends BaseADListener {


    /**
     * 开屏广告展示
     *
     */
    void onADExposure();
    /**
     * 开屏广告点击回调
     *
     */
    void onADClicked();
    /**
     * 开屏广告展示成功
     *
     */
    void onADPresent();
    /**
     * 开屏广告关闭回调
     */
    void onADDismissed(CloseType closeType);

    /**
     * 竞价获得广告成功结果
     * @param price 广告结果包含的价格
     */
    void onADLoadSuccessBidding(int price);

    /**
     * 兜底广告加载完成
     */
    void onADLoadSuccessWaterFall();

    /**
     * 失败结果
     * @param e           失败原因
     */
    void onADLoadFailure(Exception e);

    /**
     * Redeclared here without a body, so every implementing class must define it.
     */
    @Override
    void onLandViewDismissed();

    /**
     * 开屏广告渲染失败回调
     */
    void onRenderFailed();


}
