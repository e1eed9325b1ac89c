/*
 * Stand-in for the bytedance metasec security SDK's settings (not served): app id and licence,
 * with the device id, install id, client type and channel.
 */
package com.bytedance.mobsec.metasec.ml;

public class MSConfig {
    final String appId;
    final String license;
    String deviceId;
    String installId;
    String channel;
    int clientType;

    private MSConfig(String appId, String license) {
        this.appId = appId;
        this.license = license;
    }

    public static class Builder {
        private final MSConfig config;

        public Builder(String appId, String license) {
            config = new MSConfig(appId, license);
        }

        public Builder setBDDeviceID(String deviceId) {
            config.deviceId = deviceId;
            return this;
        }

        public Builder setClientType(int clientType) {
            config.clientType = clientType;
            return this;
        }

        public Builder setChannel(String channel) {
            config.channel = channel;
            return this;
        }

        public Builder setInstallID(String installId) {
            config.installId = installId;
            return this;
        }

        public MSConfig build() {
            return config;
        }
    }
}
