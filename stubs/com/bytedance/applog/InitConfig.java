/*
 * Stand-in for the bytedance applog analytics SDK's start settings (not served): app id and
 * channel, with the switches the app sets.
 */
package com.bytedance.applog;

public class InitConfig {
    final String appId;
    final String channel;
    boolean autoStart;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
    }

    public void setAbEnable(boolean enable) {
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }
}
