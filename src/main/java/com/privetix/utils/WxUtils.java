package com.privetix.utils;

import android.content.Context;

import com.privetix.appconfig.AppConfigManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The WeChat open SDK's API for the app's WeChat app id, registered with WeChat.
 */
public class WxUtils {
    private final IWXAPI api;

    public WxUtils(Context context) {
        String appId = AppConfigManager.getInstance().getWxAppId();
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }

    public IWXAPI getApi() {
        return api;
    }
}
