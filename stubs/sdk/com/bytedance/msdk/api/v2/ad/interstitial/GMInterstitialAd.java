/*
 * Unlike the SDK, which waits for the user to close the ad, a show fires open, show and close
 * together.
 */
package com.bytedance.msdk.api.v2.ad.interstitial;

import android.app.Activity;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;

/**
 * Stand-in for the ad mediation SDK's interstitial: a shown ad opens and is closed.
 */
public class GMInterstitialAd {
    private boolean mReady;
    private GMInterstitialAdListener mListener;

    public GMInterstitialAd(Activity activity, String adUnitId) {
    }

    public void loadAd(GMAdSlotInterstitial adSlot, GMInterstitialAdLoadCallback callback) {
        GMMediationAdSdk.answerLoad(() -> {
            mReady = true;
            callback.onInterstitialLoad();
        }, callback::onInterstitialLoadFail);
    }

    public boolean isReady() {
        return mReady;
    }

    public void setAdInterstitialListener(GMInterstitialAdListener listener) {
        mListener = listener;
    }

    public void showAd(Activity activity) {
        mReady = false;
        GMMediationAdSdk.post(() -> {
            mListener.onAdOpened();
            mListener.onInterstitialShow();
            mListener.onInterstitialClosed();
        }, 0);
    }

    public GMAdEcpmInfo getShowEcpm() {
        return GMMediationAdSdk.showEcpm();
    }
}
