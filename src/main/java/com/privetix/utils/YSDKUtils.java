package com.privetix.utils;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

/**
 * YSDK sign-in. YSDK is set up at the first login, on the current activity; from then on the
 * anti-addiction play-time timer runs while the game is in front, and YSDK's anti-addiction
 * notices are shown with DialogHelper.
 */
public class YSDKUtils {
    public static boolean isInit = false;
    private static final YSDKUtils INSTANCE = new YSDKUtils();

    private YSDKUtils() {
    }

    public static YSDKUtils instance() {
        return INSTANCE;
    }

    public void login() {
        if (!isInit) {
            YSDKApi.init(ActivityManagerUtils.getInstance().getCurrentActivity());
            YSDKApi.setAntiAddictListener(new AntiAddictListener() {
                @Override
                public void onLoginLimitNotify(AntiAddictRet ret) {
                    DialogHelper.showATDialog(ret);
                }
            });
            isInit = true;
        }
        YSDKApi.login();
    }

    public void startTimer() {
        YSDKApi.setAntiAddictGameStart();
    }

    public void stopTimer() {
        YSDKApi.setAntiAddictGameEnd();
    }
}
