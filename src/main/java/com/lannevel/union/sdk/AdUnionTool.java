package com.lannevel.union.sdk;

import android.content.Context;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.UnionCustomController;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.bidding.AdManagerImpl;

/**
 * The ad SDK's entry: initialize starts it with the app's settings, fetches the ad config (or falls
 * back on the cached one), starts the networks the config names and preloads the config's video
 * slots. getAdTool gives the started SDK.
 */
public class AdUnionTool {
    private static AdUnionTool adTool;
    private boolean debug;
    private String channel;
    private Context context;
    private String deviceId;
    private String baseUrl;
    private UnionCustomController unionCustomController;
    private boolean preloadByManual;

    private AdUnionTool() {
    }

    public static AdUnionTool getAdTool() {
        return adTool;
    }

    public static void initialize(final AdUnionTool tool, final UnionConfigBackListener listener) {
        adTool = tool;
        BLogger.setDebug(tool.debug);
        AdTool.getAdTool().init(tool.context, tool.baseUrl, tool.deviceId, tool.channel, tool.unionCustomController);
        AdTool.getAdTool().getAdxManager().uploadConfig(new UnionConfigBackListener() {
            @Override
            public void onSuccess(long sid_n, long sid_f) {
                UnionSdkStarter.start(tool.context);
                if (listener != null) {
                    listener.onSuccess(sid_n, sid_f);
                }
                tool.preload();
            }

            @Override
            public void onFailed() {
                UnionSdkStarter.start(tool.context);
                if (listener != null) {
                    listener.onFailed();
                }
                tool.preload();
            }
        });
    }

    /** Unless the app preloads by itself, the config's video slots are cached once the networks run. */
    private void preload() {
        if (!preloadByManual) {
            getAdManager().preLoadWfVideoAd(0, null, false);
        }
    }

    public UnionAdManager getAdManager() {
        return AdManagerImpl.getInstance();
    }

    /** The app id the config gives for a network ("gdt", "tt", ...), or "". */
    public String getAppId(String source) {
        return AdTool.getAdTool().getAdxManager().getAppId(source);
    }

    public boolean isPreloadByManual() {
        return preloadByManual;
    }

    public static class Builder {
        private final AdUnionTool tool = new AdUnionTool();

        public Builder setDebug(boolean debug) {
            tool.debug = debug;
            return this;
        }

        public Builder setChannel(String channel) {
            tool.channel = channel;
            return this;
        }

        public Builder setContext(Context context) {
            tool.context = context;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            tool.deviceId = deviceId;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            tool.baseUrl = baseUrl;
            return this;
        }

        public Builder setUnionCustomController(UnionCustomController controller) {
            tool.unionCustomController = controller;
            return this;
        }

        public AdUnionTool build() {
            return tool;
        }
    }
}
