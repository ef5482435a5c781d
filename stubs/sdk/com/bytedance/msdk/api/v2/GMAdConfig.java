/*
 * Keeps only the app id and name, and drops the debug, test, Pangle and privacy settings, which
 * the SDK applies.
 */
package com.bytedance.msdk.api.v2;

/**
 * Stand-in for the ad mediation SDK's start-up settings.
 */
public class GMAdConfig {
    String appId;
    String appName;

    public static class Builder {
        private final GMAdConfig mConfig = new GMAdConfig();

        public Builder setAppId(String appId) {
            mConfig.appId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            mConfig.appName = appName;
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setOpenAdnTest(boolean test) {
            return this;
        }

        public Builder setPangleOption(GMPangleOption option) {
            return this;
        }

        public Builder setPrivacyConfig(GMPrivacyConfig config) {
            return this;
        }

        public GMAdConfig build() {
            return mConfig;
        }
    }
}
