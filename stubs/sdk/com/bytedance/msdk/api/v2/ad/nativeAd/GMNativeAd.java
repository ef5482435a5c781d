package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.view.View;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;

/**
 * Stand-in for one loaded native ad: rendering makes a plain green block that reports its show
 * when it reaches the screen. It has no "dislike" menu.
 */
public class GMNativeAd {
    private final Activity mActivity;
    private GMNativeAdListener mListener;
    private View mView;

    GMNativeAd(Activity activity) {
        mActivity = activity;
    }

    public GMAdEcpmInfo getShowEcpm() {
        return GMMediationAdSdk.showEcpm();
    }

    public boolean hasDislike() {
        return false;
    }

    public void setDislikeCallback(Activity activity, GMDislikeCallback callback) {
    }

    public void setNativeAdListener(GMNativeAdListener listener) {
        mListener = listener;
    }

    public void render() {
        mView = GMMediationAdSdk.placeholder(mActivity, "Native Ad", 0xFF2E7D32, () -> mListener.onAdShow());
        mView.setOnClickListener(v -> mListener.onAdClick());
    }

    public View getExpressView() {
        return mView;
    }
}
