package com.valdanor.amiibo.feedsAD.customized;

import com.valdanor.amiibo.view.BaseADListener;

import java.util.List;

/**
 * 信息流广告回调
 */
public interface FeedsCustomizedADListener extends BaseADListener {

    /**
     * 信息流广告拉取成功
     * @param feedsCustomizedAdverts 广告列表
     */
    void onADLoadSuccess(List<FeedsCustomizedAdvert> feedsCustomizedAdverts);

    /**
     * 信息流广告拉取失败
     * @param e           失败原因
     */
    void onADLoadFailure(Exception e);





}
