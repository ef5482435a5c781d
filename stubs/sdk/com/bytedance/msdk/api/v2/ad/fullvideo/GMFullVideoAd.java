/*
 * Unlike the SDK's video, which the user watches, a show fires show, complete and close together
 * on the next main-thread turn.
 */
package com.bytedance.msdk.api.v2.ad.fullvideo;

import android.app.Activity;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;

/**
 * Stand-in for the ad mediation SDK's fullscreen video: a shown ad plays to its end and closes.
 */
public class GMFullVideoAd {
    private boolean mReady;
    private GMFullVideoAdListener mListener;

    public GMFullVideoAd(Activity activity, String adUnitId) {
    }

    public void loadAd(GMAdSlotFullVideo adSlot, GMFullVideoAdLoadCallback callback) {
        GMMediationAdSdk.answerLoad(() -> {
            mReady = true;
            callback.onFullVideoAdLoad();
            callback.onFullVideoCached();
        }, callback::onFullVideoLoadFail);
    }

    public boolean isReady() {
        return mReady;
    }

    public void setFullVideoAdListener(GMFullVideoAdListener listener) {
        mListener = listener;
    }

    public void showFullAd(Activity activity) {
        mReady = false;
        GMMediationAdSdk.post(() -> {
            mListener.onFullVideoAdShow();
            mListener.onVideoComplete();
            mListener.onFullVideoAdClosed();
        }, 0);
    }

    public GMAdEcpmInfo getShowEcpm() {
        return GMMediationAdSdk.showEcpm();
    }
}
