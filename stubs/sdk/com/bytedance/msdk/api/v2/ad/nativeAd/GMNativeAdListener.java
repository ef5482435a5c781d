package com.bytedance.msdk.api.v2.ad.nativeAd;

/**
 * Stand-in for the ad mediation SDK's native ad show callback.
 */
public interface GMNativeAdListener {
    void onAdClick();

    void onAdShow();
}
