/*
 * Stand-in for Tencent's YSDK sign-in service (not served, and a sign-in service isn't rebuilt):
 * plain. With no QQ or WeChat account here the player signs in as an unverified guest, and the
 * anti-addiction rules answer that with a sign-out notice. Play time is counted by that service,
 * which isn't rebuilt: the timer calls do nothing here.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

public final class YSDKApi {
    private static Activity activity;
    private static AntiAddictListener antiAddictListener;

    private YSDKApi() {
    }

    public static void init(Activity activity) {
        YSDKApi.activity = activity;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static void login() {
        if (activity == null) {
            throw new IllegalStateException("YSDKApi.init was not called");
        }
        if (antiAddictListener != null) {
            antiAddictListener.onLoginLimitNotify(new AntiAddictRet(AntiAddictRet.TYPE_LOGOUT, "健康游戏提示",
                    "您尚未完成实名认证，暂时无法进入游戏"));
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void setAntiAddictGameStart() {
    }

    public static void setAntiAddictGameEnd() {
    }
}
