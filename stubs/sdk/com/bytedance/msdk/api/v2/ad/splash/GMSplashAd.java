package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

/**
 * Stand-in for the ad mediation SDK's splash: a plain orange block that reports its show when it
 * reaches the screen and is dismissed three seconds later. A load that the network never answers
 * times out after the slot's timeout.
 */
public class GMSplashAd {
    private static final long SHOW_MILLIS = 3000;
    private static boolean sNoAnswerToNextLoad;

    private final Activity mActivity;
    private GMSplashAdListener mListener;

    public GMSplashAd(Activity activity, String adUnitId) {
        mActivity = activity;
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        mListener = listener;
    }

    /**
     * For tests: the network never answers the next load.
     */
    public static void noAnswerToNextLoad() {
        sNoAnswerToNextLoad = true;
    }

    public void loadAd(GMAdSlotSplash adSlot, GMSplashAdLoadCallback callback) {
        if (sNoAnswerToNextLoad) {
            sNoAnswerToNextLoad = false;
            GMMediationAdSdk.post(callback::onAdLoadTimeout, adSlot.getTimeOut());
            return;
        }
        GMMediationAdSdk.answerLoad(callback::onSplashAdLoadSuccess, callback::onSplashAdLoadFail);
    }

    public void showAd(ViewGroup container) {
        container.addView(GMMediationAdSdk.placeholder(mActivity, "Splash Ad", 0xFFEF6C00, () -> {
            mListener.onAdShow();
            GMMediationAdSdk.post(() -> mListener.onAdDismiss(), SHOW_MILLIS);
        }), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public GMAdEcpmInfo getShowEcpm() {
        return GMMediationAdSdk.showEcpm();
    }
}
