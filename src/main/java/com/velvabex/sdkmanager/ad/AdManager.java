/*
 * A static facade routes the app's ad requests to one BaseAdAdapter that is chosen at runtime by
 * reflection. Callers set the config, consent and age first, then call init, which finds the
 * adapter and passes it those values. After that, the show and hide methods forward to the
 * adapter. When no adapter class loads, splash and reward requests answer their listeners at once
 * as closed or unrewarded, and the other calls do nothing. All state is held in static fields
 * shared across the process.
 */
package com.velvabex.sdkmanager.ad;

import android.app.Activity;

import com.velvabex.sdkmanager.Constants;
import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.SDKManager;
import com.velvabex.sdkmanager.ad.base.BaseAdAdapter;
import com.velvabex.sdkmanager.ad.base.BaseFullscreenVideoAd;
import com.velvabex.sdkmanager.ad.base.BaseRewardVideoAd;
import com.velvabex.sdkmanager.ad.base.BaseSplashAd;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Set;

public class AdManager {

    private static final String TAG = "AdManager";
    /**
     * Assigned only by init; every forwarding method checks it for null before use.
     */
    private static BaseAdAdapter AD_ADAPTER;
    private static AdModels.AdConfig mConfig;
    private static boolean PrivacyPolicyConsent;
    /**
     * -1 means unset. Consent and age reach the adapter only when this is 0 or more, so setAge and
     * setPrivacyPolicyConsent must run before init.
     */
    private static int USER_AGE = -1;
    private static double TargetFirstDayRevenue;

    public static void setConfig(AdModels.AdConfig config) {
        mConfig = config;
    }

    public static void init(Activity activity) {
        // The adapter is stored even when mConfig is null; in that case only the warning runs and
        // the adapter's own init is skipped.
        AD_ADAPTER = checkAdPlatform();
        if (AD_ADAPTER != null && mConfig != null) {
            if (USER_AGE >= 0) {
                AD_ADAPTER.setPrivacyPolicyConsent(PrivacyPolicyConsent);
                AD_ADAPTER.setAge(USER_AGE);
            }
            AD_ADAPTER.init(activity, mConfig);
        } else {
            KLog.w(TAG, "未集成广告SDK或配置为空。");
        }
    }

    public static void setTargetFirstDayRevenue(double revenue) {
        TargetFirstDayRevenue = revenue;
    }

    /**
     * Returns the target only within 24 hours (86400000 ms) of the first launch time stored in
     * MMKV, and only if it is positive; otherwise it returns a very large value. Example: a target
     * of 0.5 with a first launch 2 hours ago (7200000 ms) returns 0.5. With no stored launch time,
     * the default 0 makes the gap the whole epoch time, so the large value comes back.
     */
    public static double getTargetFirstDayRevenue() {
        long now = System.currentTimeMillis();
        long firstlaunch = SDKManager.getMMKV().getLong(Constants.FirstLaunch, 0);
        if ((now - firstlaunch) < 86400000 && TargetFirstDayRevenue > 0) {
            return TargetFirstDayRevenue;
        } else {
            return 99999999.9;
        }
    }

    public static void setPrivacyPolicyConsent(boolean consent) {
        PrivacyPolicyConsent = consent;
    }

    public static void setAge(int age) {
        USER_AGE = age;
    }

    /**
     * Returns the first listed class that loads and builds through a public no-argument
     * constructor, or null if none does. HashSet iteration order is not the order of the add
     * calls, so when several adapters are bundled, the one picked depends on hash order. A class
     * that is absent only prints a stack trace and the loop moves on.
     */
    private static BaseAdAdapter checkAdPlatform() {
        Set<String> adaptersSet = new HashSet<>();
        adaptersSet.add("com.velvabex.openmediationad.OpenMediationAdAdapter");
        adaptersSet.add("com.velvabex.gromoreadapter.GroMoreAdapter");
        adaptersSet.add("com.velvabex.ironsourceadapter.IronSourceAdapter");
        adaptersSet.add("com.velvabex.tencentadwithdataplugin.TencentAdWithDataPlugin");
        adaptersSet.add("com.velvabex.ad.oppoadadapter.OppoAdAdapter");
        adaptersSet.add("com.velvabex.ad.xiaomiadadapter.XiaomiAdAdapter");
        adaptersSet.add("com.velvabex.ad.m233adadapter.M233AdAdapter");
        adaptersSet.add("com.velvabex.ad.huaweiadadapter.HuaweiAdAdapter");
        adaptersSet.add("com.velvabex.ad.momoyuadadapter.MomoyuAdAdapter");
        for (String item :
                adaptersSet) {
            try {
                Class<?> clz = Class.forName(item);
                Object plugin = clz.getConstructor().newInstance();
                return (BaseAdAdapter) plugin;
            } catch (ClassNotFoundException | InstantiationException | InvocationTargetException |
                     NoSuchMethodException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void showSplashAd(Activity activity, BaseSplashAd.AdListener listener) {
        if (AD_ADAPTER != null) {
            AD_ADAPTER.showSplashAd(activity, listener);
        } else {
            if (listener != null) {
                // With no adapter the splash closes immediately, so the caller can continue its
                // startup.
                listener.onClosed();
            }
        }
    }

    public static boolean isRewardVideoAdReady() {
        // True when no adapter exists, so the caller proceeds to showRewardVideoAd and receives
        // the unrewarded result there.
        return AD_ADAPTER == null || AD_ADAPTER.isRewardVideoAdReady();
    }

    public static void showRewardVideoAd(BaseRewardVideoAd.AdListener listener) {
        if (AD_ADAPTER != null) {
            AD_ADAPTER.showRewardVideoAd(listener);
        } else {
            // No adapter: reports not rewarded, not played, ecpm 0.
            listener.onResult(false, false, 0);
        }
    }

    public static void showInterstitialAd() {
        if (AD_ADAPTER != null) {
            AD_ADAPTER.showInterstitialAd();
        }
    }

    public static void showFullscreenVideoAd() {
        if (AD_ADAPTER != null) {
            AD_ADAPTER.showFullscreenVideoAd();
        }
    }

    /**
     * Without an adapter this listener is never called.
     */
    public static void showFullscreenVideoAd(BaseFullscreenVideoAd.AdListener listener) {
        if (AD_ADAPTER != null) {
            AD_ADAPTER.showFullscreenVideoAd(listener);
        }
    }

    public static void showBannerAd(Activity activity, int x, int y, int width, int height) {
        if (AD_ADAPTER != null) {
            AD_ADAPTER.showBannerAd(activity, x, y, width, height);
        }
    }

    public static void hideBannerAd() {
        if (AD_ADAPTER != null) {
            AD_ADAPTER.hideBannerAd();
        }
    }

    public static void showNativeAd(Activity activity, int x, int y, int width, int height) {
        if (AD_ADAPTER != null) {
            AD_ADAPTER.showNativeAd(activity, x, y, width, height);
        }
    }

    public static void showNativeAd(Activity activity, int x, int y, int width, int height, int style) {
        if (AD_ADAPTER != null) {
            AD_ADAPTER.showNativeAd(activity, x, y, width, height, style);
        }
    }

    public static void hideNativeAd() {
        if (AD_ADAPTER != null) {
            AD_ADAPTER.hideNativeAd();
        }
    }

}
