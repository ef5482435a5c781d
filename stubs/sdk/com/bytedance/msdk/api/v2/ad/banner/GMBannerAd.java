package com.bytedance.msdk.api.v2.ad.banner;

import android.app.Activity;
import android.view.View;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

/**
 * Stand-in for the ad mediation SDK's banner: a loaded banner is a plain blue block that reports
 * its show when it reaches the screen, and its close when a test calls closeShown.
 */
public class GMBannerAd {
    private static GMBannerAd sShown;

    private final Activity mActivity;
    private GMBannerAdListener mListener;
    private View mView;

    /**
     * The ad unit id is ignored here; the real SDK loads for that unit.
     */
    public GMBannerAd(Activity activity, String adUnitId) {
        mActivity = activity;
    }

    public void setAdBannerListener(GMBannerAdListener listener) {
        mListener = listener;
    }

    public void loadAd(GMAdSlotBanner adSlot, GMBannerAdLoadCallback callback) {
        GMMediationAdSdk.answerLoad(() -> {
            mView = GMMediationAdSdk.placeholder(mActivity, "Banner Ad", 0xFF1565C0, () -> {
                sShown = this;
                mListener.onAdShow();
            });
            callback.onAdLoaded();
        }, callback::onAdFailedToLoad);
    }

    /**
     * For tests: the user taps the close button of the banner last shown.
     */
    public static void closeShown() {
        sShown.mListener.onAdClosed();
    }

    public void destroy() {
        mView = null;
        mListener = null;
    }

    public View getBannerView() {
        return mView;
    }

    public GMAdEcpmInfo getShowEcpm() {
        return GMMediationAdSdk.showEcpm();
    }
}
