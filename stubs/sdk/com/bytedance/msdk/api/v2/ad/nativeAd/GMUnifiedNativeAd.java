package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.Collections;

/**
 * Stand-in for the ad mediation SDK's native ad loader: each load gives one native ad.
 */
public class GMUnifiedNativeAd {
    private final Activity mActivity;

    public GMUnifiedNativeAd(Activity activity, String adUnitId) {
        mActivity = activity;
    }

    public void loadAd(GMAdSlotNative adSlot, GMNativeAdLoadCallback callback) {
        GMMediationAdSdk.answerLoad(() -> callback.onAdLoaded(Collections.singletonList(new GMNativeAd(mActivity))),
                callback::onAdLoadedFail);
    }
}
