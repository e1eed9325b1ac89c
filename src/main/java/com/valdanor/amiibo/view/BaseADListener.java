package com.valdanor.amiibo.view;

/**
 * 广告回调的公共部分
 */
public interface BaseADListener {

    /**
     * 落地页关闭回调
     */
    void onLandViewDismissed();
}
