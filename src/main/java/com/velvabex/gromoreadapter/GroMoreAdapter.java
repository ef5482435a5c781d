/*
 * Connects the app's generic ad layer to the GroMore mediation SDK. init builds the SDK
 * configuration from the supplied AdConfig, initializes the SDK, creates the splash ad at once and
 * registers a settings callback. Only when that callback fires are the reward video, interstitial,
 * fullscreen video, banner and native ads created, each only if its id is non-empty. Until then,
 * and for any type left without an id, the show methods do nothing or report failure straight to
 * the caller's listener, and the readiness checks return false.
 */
package com.velvabex.gromoreadapter;

import android.app.Activity;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.Utils;
import com.velvabex.sdkmanager.ad.AdModels;
import com.velvabex.sdkmanager.ad.base.BaseAdAdapter;
import com.velvabex.sdkmanager.ad.base.BaseFullscreenVideoAd;
import com.velvabex.sdkmanager.ad.base.BaseRewardVideoAd;
import com.velvabex.sdkmanager.ad.base.BaseSplashAd;

public class GroMoreAdapter extends BaseAdAdapter {
    private static final String TAG = "GroMoreAdapter";

    /**
     * Kept for configLoad, which creates the remaining ads with this activity on its UI thread.
     */
    private Activity mActivity;
    private AdModels.AdConfig mConfig;
    private RewardVideoAd mRewardVideoAd;
    private InterstitialAd mInterstitialAd;
    private FullscreenVideoAd mFullscreenVideoAd;
    private BannerAd mBannerAd;
    private SplashAd mSplashAd;
    private NativeAd mNativeAd;

    @Override
    public void init(Activity activity, AdModels.AdConfig adConfig) {
        mConfig = adConfig;
        mActivity = activity;

        KLog.d(TAG, "SDK Version is %s", GMMediationAdSdk.getSdkVersion());

        // Privacy settings for the SDK: phone-state access is refused and getMacAddress returns an
        // empty string.
        GMPrivacyConfig privacyConfig = new GMPrivacyConfig() {
            @Override
            public boolean isCanUsePhoneState() {
                return false;
            }

            @Override
            public String getMacAddress() {
                return "";
            }
        };
        // The single enableDebug flag switches on both SDK debug output and ad network test mode.
        GMAdConfig adConfigGM = new GMAdConfig.Builder()
                .setAppId(adConfig.appId)
                .setAppName(Utils.getAppName(activity.getApplication()))
                .setDebug(adConfig.enableDebug)
                .setOpenAdnTest(adConfig.enableDebug)
                .setPangleOption(new GMPangleOption.Builder()
                        .setIsPaid(false)
                        .setTitleBarTheme(-1)
                        .setAllowShowNotify(false)
                        .setIsUseTextureView(true) //使用TextureView控件播放视频
                        .setNeedClearTaskReset()
                        .build())
                .setPrivacyConfig(privacyConfig)
                .build();

        // The SDK is initialized with the application, not the activity; initAd must follow
        // because it registers the callback that creates the remaining ads.
        GMMediationAdSdk.initialize(activity.getApplication(), adConfigGM);
        initAd();
    }

    @Override
    public void setAge(int age) {
//        Do nothing
    }

    @Override
    public void setUserId(String userId) {
        // Sends the user id to the SDK as segment info; FullscreenVideoAd separately puts
        // SDKManager's user id on its own ad slot.
        GMConfigUserInfoForSegment segment = new GMConfigUserInfoForSegment();
        segment.setUserId(userId);
        GMMediationAdSdk.setUserInfoForSegment(segment);
    }

    private void initAd() {
        // The splash ad needs only its id, so unlike the other types it exists as soon as init
        // returns.
        mSplashAd = new SplashAd();
        mSplashAd.init(mConfig.splashAdId);
        // Registration comes last, so configLoad finds mConfig and mActivity already set.
        GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
    }

    @Override
    public void setPrivacyPolicyConsent(boolean agreed) {
//        Do nothing
    }

    // Splash ad method
    @Override
    public void showSplashAd(Activity activity, BaseSplashAd.AdListener callback) {
        if (mSplashAd != null) {
            mSplashAd.show(activity, callback);
        } else {
            // With no splash ad, which means init has not run, the caller is told at once that the
            // splash closed.
            callback.onClosed();
        }
    }

    // Reward Video Ad methods
    @Override
    public void showRewardVideoAd(BaseRewardVideoAd.AdListener callback) {
        if (mRewardVideoAd != null) {
            mRewardVideoAd.show(callback);
        } else {
            // With no reward ad, the caller gets onResult(false, false, 0) at once instead of
            // waiting.
            callback.onResult(false, false, 0);
        }
    }

    @Override
    public boolean isRewardVideoAdReady() {
        // False until configLoad has created the reward ad, and always false when rewardVideoAdId
        // is empty.
        return mRewardVideoAd != null && mRewardVideoAd.isReadyToShow();
    }

    // Interstitial Ad
    @Override
    public void showInterstitialAd() {
        // Interstitial, fullscreen, banner and native calls do nothing until configLoad has
        // created them; only the fullscreen listener overload answers at once.
        if (mInterstitialAd != null) {
            mInterstitialAd.show();
        }
    }

    // Fullscreen ad method
    @Override
    public void showFullscreenVideoAd() {
        if (mFullscreenVideoAd != null) {
            mFullscreenVideoAd.show();
        }
    }

    @Override
    public void showFullscreenVideoAd(BaseFullscreenVideoAd.AdListener listener) {
        if (mFullscreenVideoAd != null) {
            mFullscreenVideoAd.show(listener);
        } else {
            // Before the config loads the caller gets a result of false, 0 right away.
            listener.onResult(false, 0);
        }
    }

    @Override
    public boolean isFullscreenVideoAdReady() {
        return mFullscreenVideoAd != null && mFullscreenVideoAd.isReadyToShow();
    }

    // Banner ad method
    @Override
    public void showBannerAd(Activity activity, int x, int y, int width, int height) {
        if (mBannerAd != null) {
            mBannerAd.show(activity, x, y, width, height);
        }
    }

    @Override
    public void hideBannerAd() {
        if (mBannerAd != null) {
            mBannerAd.hide();
        }
    }

    // Native ad method
    @Override
    public void showNativeAd(Activity activity, int x, int y, int width, int height) {
        if (mNativeAd != null) {
            mNativeAd.show(activity, x, y, width, height);
        }
    }

    @Override
    public void showNativeAd(Activity activity, int x, int y, int width, int height, int style) {
        // The native slot has one style.
        showNativeAd(activity, x, y, width, height);
    }

    @Override
    public void hideNativeAd() {
        if (mNativeAd != null) {
            mNativeAd.hide();
        }
    }

    /**
     * 配置加载完成回调
     */
    private final GMSettingConfigCallback mSettingConfigCallback = new GMSettingConfigCallback() {
        // Ad construction is posted to the UI thread because BannerAd creates a FrameLayout and
        // adds it to the activity's content.
        @Override
        public void configLoad() {
            // Init others ad
            mActivity.runOnUiThread(() -> {
                // An empty id skips that ad type for the whole session, since the callback is
                // unregistered after its first run.
                if (mConfig.rewardVideoAdId.length() > 0) {
                    mRewardVideoAd = new RewardVideoAd();
                    mRewardVideoAd.initWithActivity(mActivity, mConfig.rewardVideoAdId);
                }

                if (mConfig.interstitialAdId.length() > 0) {
                    mInterstitialAd = new InterstitialAd();
                    mInterstitialAd.initWithActivity(mActivity, mConfig.interstitialAdId);
                }

                if (mConfig.fullscreenVideoAdId.length() > 0) {
                    mFullscreenVideoAd = new FullscreenVideoAd();
                    mFullscreenVideoAd.initWithActivity(mActivity, mConfig.fullscreenVideoAdId);
                }

                if (mConfig.bannerAdId.length() > 0) {
                    mBannerAd = new BannerAd();
                    mBannerAd.initWithActivity(mActivity, mConfig.bannerAdId);
                }

                if (mConfig.nativeAdId.length() > 0) {
                    mNativeAd = new NativeAd();
                    mNativeAd.initWithActivity(mActivity, mConfig.nativeAdId);
                }
            });
            // Unregistering right after posting keeps a second configLoad from creating every ad
            // again; it runs before the posted block, which only reads mConfig and mActivity.
            GMMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
        }
    };
}
