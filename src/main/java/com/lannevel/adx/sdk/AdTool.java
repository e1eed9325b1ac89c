/*
 * A process-wide singleton that holds the ADX SDK's startup values and one shared OkHttp client.
 * The AdxManager and AdxRewardManager instances are made once with it. init must run before any
 * config request; until then the context is null and the URL and ids are empty strings.
 */
package com.lannevel.adx.sdk;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The ADX side of the ad SDK: the app context and service address it was started with, its config
 * (AdxManager) and its impression reports (AdxRewardManager).
 */
public class AdTool {
    private static final AdTool INSTANCE = new AdTool();
    private final AdxManager adxManager = new AdxManager();
    private final AdxRewardManager adxRewardManager = new AdxRewardManager();
    /**
     * One client serves all requests, so its connection pool is shared. Connecting waits at most 5
     * s and each read at most 10 s.
     */
    private final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
    private Context context;
    private String baseUrl = "";
    private String deviceId = "";
    private String channel = "";
    private UnionCustomController customController;

    private AdTool() {
    }

    public static AdTool getAdTool() {
        return INSTANCE;
    }

    public void init(Context context, String baseUrl, String deviceId, String channel, UnionCustomController controller) {
        // Only the application context is kept, so this long-lived singleton holds no Activity.
        this.context = context.getApplicationContext();
        // Null arguments become "" so these getters never return null. The controller alone may
        // stay null, and a later init overwrites every value.
        this.baseUrl = baseUrl == null ? "" : baseUrl;
        this.deviceId = deviceId == null ? "" : deviceId;
        this.channel = channel == null ? "" : channel;
        this.customController = controller;
    }

    public Context getContext() {
        return context;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getChannel() {
        return channel;
    }

    public UnionCustomController getCustomController() {
        return customController;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public AdxManager getAdxManager() {
        return adxManager;
    }

    public AdxRewardManager getAdxRewardManager() {
        return adxRewardManager;
    }
}
