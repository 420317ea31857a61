package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad SDK's configuration.
 */
public final class TTAdConfig {
    String appId;
    String appName;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        /**
         * Ignored here, unlike the ad SDK, which themes its landing-page title bar with it.
         */
        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder directDownloadNetworkType(int... networkTypes) {
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
