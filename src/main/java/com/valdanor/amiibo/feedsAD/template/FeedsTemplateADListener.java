package com.valdanor.amiibo.feedsAD.template;

import com.valdanor.amiibo.feedsAD.template.view.FeedsBaseADView;
import com.valdanor.amiibo.view.BaseADListener;

import java.util.List;

/**
 * 信息流广告
 */
public interface FeedsTemplateADListener extends BaseADListener {

    /**
     * 信息流广告拉取成功
     * @param templateList 广告列表
     */
    void onADLoadSuccess(List<FeedsBaseADView> templateList);

    /**
     * 信息流广告拉取失败
     * @param exception           失败原因
     */
    void onADLoadFailure(Exception exception);

    /**
     * 广告曝光回调
     * @param baseADView 广告View
     */
    void onADExposure(FeedsBaseADView baseADView);

    /**
     * 广告点击回调
     * @param baseADView 广告View
     */
    void onADClicked(FeedsBaseADView baseADView);

    /**
     * 广告渲染成功
     * @param baseADView 广告View
     */
    void onRenderSuccess(FeedsBaseADView baseADView);


    /**
     * 广告渲染失败
     * @param baseADView 广告View
     */
    void onRenderFail(FeedsBaseADView baseADView);


    /**
     * 即将打开三方应用程序或页面等
     * @param baseADView 广告View
     */
    void onADLeftApplication(FeedsBaseADView baseADView);
}
