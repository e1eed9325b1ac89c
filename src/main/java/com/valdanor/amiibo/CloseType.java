package com.valdanor.amiibo;

/**
 * 广告关闭方式
 */
public enum CloseType {
    /** 用户跳过 */
    SKIP,
    /** 倒计时结束 */
    TIME_OVER,
    /** 点击广告后关闭 */
    CLICK_AD,
    /** 播放完成后用户关闭 */
    CLOSE
}
