package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

/**
 * Stand-in for the ad mediation SDK's reward video: a shown ad plays at once, earns its reward
 * and closes, unless a test called closeNextBeforeReward.
 */
public class GMRewardAd {
    private static boolean sCloseNextBeforeReward;

    private boolean mReady;
    private GMRewardedAdListener mListener;

    public GMRewardAd(Activity activity, String adUnitId) {
    }

    /**
     * For tests: the user leaves the next shown video before its reward.
     */
    public static void closeNextBeforeReward() {
        sCloseNextBeforeReward = true;
    }

    public void loadAd(GMAdSlotRewardVideo adSlot, GMRewardedAdLoadCallback callback) {
        GMMediationAdSdk.answerLoad(() -> {
            mReady = true;
            callback.onRewardVideoAdLoad();
            callback.onRewardVideoCached();
        }, callback::onRewardVideoLoadFail);
    }

    public boolean isReady() {
        return mReady;
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        mListener = listener;
    }

    public void showRewardAd(Activity activity) {
        mReady = false;
        boolean reward = !sCloseNextBeforeReward;
        sCloseNextBeforeReward = false;
        GMMediationAdSdk.post(() -> {
            mListener.onRewardedAdShow();
            if (reward) {
                mListener.onVideoComplete();
                mListener.onRewardVerify(new RewardItem() {
                });
            } else {
                mListener.onSkippedVideo();
            }
            mListener.onRewardedAdClosed();
        }, 0);
    }

    public GMAdEcpmInfo getShowEcpm() {
        return GMMediationAdSdk.showEcpm();
    }
}
