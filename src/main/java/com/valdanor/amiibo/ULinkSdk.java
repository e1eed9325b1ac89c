/*
 * Entry point for the SDK: it checks the application and credentials, then hands initialization to
 * the shared AdvertEngine singleton. The three-argument form is not oversea.
 */
package com.valdanor.amiibo;

import android.app.Application;
import android.text.TextUtils;

import com.valdanor.engine.AdvertEngine;

/**
 * sdk入口类
 */
public class ULinkSdk {

    public static  void  init(Application application, String appId, String secretKey) {
        init( application,  appId, secretKey,false);
    }

    public static  void  init(Application application, String appId, String secretKey, boolean isOversea) {
        // Rejects any of these: an empty or null appId or secretKey, a null application, or one
        // without an application context.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(secretKey) || application == null || application.getApplicationContext() == null) {
            throw new IllegalArgumentException("appId,secretKey,context\u5fc5\u987b\u90fd\u4e0d\u80fd\u4e3a\u7a7a");
        }
        // Whitespace is trimmed only after validation.
        appId = appId.trim();
        secretKey = secretKey.trim();
        AdvertEngine.getInstance().init(application,appId,secretKey,isOversea);
    }

}
