package com.valdanor.config;

/**
 * The SDK's switch: on once ULinkSdk.init has handed the engine its credentials.
 */
public class RemoteConfig {

    private static final RemoteConfig INSTANCE = new RemoteConfig();

    private volatile boolean enabled;

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
