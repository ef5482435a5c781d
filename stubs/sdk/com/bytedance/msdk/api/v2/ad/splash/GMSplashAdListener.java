package com.bytedance.msdk.api.v2.ad.splash;

import com.bytedance.msdk.api.AdError;

/**
 * Stand-in for the ad mediation SDK's splash show callback.
 */
public interface GMSplashAdListener {
    void onAdShowFail(AdError adError);

    void onAdClicked();

    void onAdShow();

    void onAdDismiss();

    void onAdSkip();
}
