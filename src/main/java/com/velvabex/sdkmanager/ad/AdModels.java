/*
 * Holds the settings that AdManager passes to the adapter's init: the app id, key and secret, one
 * ad unit id per ad format, and two boolean switches.
 */
package com.velvabex.sdkmanager.ad;

public class AdModels {

    /**
     * Every string defaults to empty and both flags default to false, so a field that is never set
     * holds an empty value rather than null, unless a setter is given null. Each setter returns
     * this same instance, so calls can be chained. For example, new
     * AdConfig().setAppId(id).setSplashAdId(sid) yields one object with both fields set and
     * everything else at its default.
     */
    public static class AdConfig {
        public String appId = "";
        public String appKey = "";
        public String appSecret = "";
        public String rewardVideoAdId = "";
        public String fullscreenVideoAdId = "";
        public String interstitialAdId = "";
        public String splashAdId = "";
        public String bannerAdId = "";
        public String nativeAdId = "";
        public boolean enableDebug = false;
        public boolean enableCustomNativeAd = false;

        public AdConfig setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public AdConfig setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public AdConfig setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public AdConfig setRewardVideoAdId(String rewardVideoAdId) {
            this.rewardVideoAdId = rewardVideoAdId;
            return this;
        }

        public AdConfig setFullscreenVideoAdId(String fullscreenVideoAdId) {
            this.fullscreenVideoAdId = fullscreenVideoAdId;
            return this;
        }

        public AdConfig setInterstitialAdId(String interstitialAdId) {
            this.interstitialAdId = interstitialAdId;
            return this;
        }

        public AdConfig setSplashAdId(String splashAdId) {
            this.splashAdId = splashAdId;
            return this;
        }

        public AdConfig setBannerAdId(String bannerAdId) {
            this.bannerAdId = bannerAdId;
            return this;
        }

        public AdConfig setNativeAdId(String nativeAdId) {
            this.nativeAdId = nativeAdId;
            return this;
        }

        public AdConfig setEnableDebug(boolean enableDebug) {
            this.enableDebug = enableDebug;
            return this;
        }

        public AdConfig setEnableCustomNativeAd(boolean enableCustomNativeAd) {
            this.enableCustomNativeAd = enableCustomNativeAd;
            return this;
        }
    }

}
