/*
 * The contract each ad network adapter implements for AdManager. The four abstract setup methods
 * are required. The show, hide and ready methods all have defaults, so an adapter can support only
 * some formats.
 */
package com.velvabex.sdkmanager.ad.base;

import android.app.Activity;

import com.velvabex.sdkmanager.ad.AdModels;

public abstract class BaseAdAdapter {

    public abstract void init(Activity activity, AdModels.AdConfig adConfig);

    public abstract void setPrivacyPolicyConsent(boolean consent);

    public abstract void setAge(int age);

    public abstract void setUserId(String userId);

    /**
     * The default closes at once, so a caller waiting on the splash is not left blocked.
     */
    public void showSplashAd(Activity activity, BaseSplashAd.AdListener listener) {
        listener.onClosed();
    }

    /**
     * Defaults to true; a caller then calls show, where the default reports no reward.
     */
    public boolean isRewardVideoAdReady() {
        return true;
    }

    public boolean isFullscreenVideoAdReady() {
        return true;
    }

    /**
     * The default reports not rewarded, not played and ecpm 0.
     */
    public void showRewardVideoAd(BaseRewardVideoAd.AdListener listener) {
        listener.onResult(false, false, 0);
    }

    // Interstitial Ad
    public void showInterstitialAd() {

    }

    // FullScreen Video Ad
    public void showFullscreenVideoAd() {

    }

    public void showFullscreenVideoAd(BaseFullscreenVideoAd.AdListener listener) {

    }

    // Banner Ad
    public void showBannerAd(Activity activity, int x, int y, int width, int height) {

    }

    public void hideBannerAd() {

    }

    // Native Ad
    public void showNativeAd(Activity activity, int x, int y, int width, int height) {

    }

    public void showNativeAd(Activity activity, int x, int y, int width, int height, int style) {

    }

    public void hideNativeAd() {

    }

}
