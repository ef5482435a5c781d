/*
 * Loads and shows full-screen video ads through the GroMore mediation SDK, reloading after each
 * close and after errors. initWithActivity stores the id and activity and starts the first load.
 * Load results come back to this object as the load callback, but show callbacks arrive only once
 * a show call registers it as the ad listener. An optional caller listener, held in mListener,
 * gets a result for a show attempt and is cleared on close and on each new load.
 */
package com.velvabex.gromoreadapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.SDKManager;
import com.velvabex.sdkmanager.ad.base.BaseFullscreenVideoAd;

public class FullscreenVideoAd extends BaseFullscreenVideoAd implements GMFullVideoAdLoadCallback, GMFullVideoAdListener {
    private Activity mActivity;
    private GMFullVideoAd mAd;
    /**
     * Retry delay in milliseconds: 10000 after a success, plus 5000 for each further retry.
     */
    private long mReloadDelayTime = 10000;

    @Override
    public void init(String adId) {
        mAdId = adId;
    }

    public void initWithActivity(Activity activity, String adId) {
        init(adId);
        mActivity = activity;
        loadAd();
    }

    private void loadAd() {
        // A new load drops any caller listener, since it belonged to the ad being replaced.
        mListener = null;
        mAd = new GMFullVideoAd(mActivity, mAdId);
        // Any orientation other than portrait, such as undefined, is requested as landscape.
        GMAdSlotFullVideo adSlot = new GMAdSlotFullVideo.Builder()
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setUserID(SDKManager.getUserId())
                .setOrientation(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ?
                        Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE)
                .build();
        mAd.loadAd(adSlot, this);
    }

    @Override
    public void show() {
        // Unlike the listener overload, a call made before the ad is ready is silently ignored.
        if (isReadyToShow()) {
            mAd.setFullVideoAdListener(this);
            mAd.showFullAd(mActivity);
        }
    }

    @Override
    public void show(BaseFullscreenVideoAd.AdListener listener) {
        if (isReadyToShow()) {
            // The listener is stored only when the ad is ready; if it is not ready, the caller
            // gets a result of false, 0 right away.
            mListener = listener;
            mAd.setFullVideoAdListener(this);
            mAd.showFullAd(mActivity);
        } else {
            listener.onResult(false, 0);
        }
    }

    @Override
    public boolean isReadyToShow() {
        return mAd.isReady();
    }

    @Override
    protected void onError(int code, String message) {
        super.onError(code, message);
        KLog.d("GroMore", "FullscreenVideoAd on error %d %s", code, message);
        // Every code except 40006 posts loadAd to the main thread after the current delay and then
        // lengthens it, so consecutive failures wait 10 s, 15 s, 20 s.
        if (code != 40006) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> loadAd(), mReloadDelayTime);
            mReloadDelayTime += 5000;
        }
    }

    // GMFullVideoAdLoadCallback
    @Override
    public void onFullVideoLoadFail(AdError adError) {
        onError(adError.code, adError.message);
    }

    // GMFullVideoAdLoadCallback
    @Override
    public void onFullVideoAdLoad() {
        mReloadDelayTime = 10000;
        onLoaded();
    }

    @Override
    public void onFullVideoAdShow() {
        // Parsed pre-eCPM, floored at 0 and truncated, so "8.9" gives 8; this is the value the
        // caller's listener receives.
        mEcpm = (int) Math.max(0, Float.parseFloat(mAd.getShowEcpm().getPreEcpm()));
        onShown();
        if (mListener != null) {
            mListener.onResult(true, mEcpm);
        }
    }

    @Override
    public void onFullVideoAdShowFail(AdError adError) {
        // onError only posts a delayed reload, so mListener is still set when the failure is
        // reported; the eCPM passed is whatever mEcpm last held.
        onError(adError.code, adError.message);
        if (mListener != null) {
            mListener.onResult(false, mEcpm);
        }
    }

    @Override
    public void onFullVideoAdClick() {
        onClicked();
    }

    @Override
    public void onFullVideoAdClosed() {
        onClosed();
        mListener = null;
        loadAd();
    }

    //    Not used callback func
    @Override
    public void onVideoComplete() {
//        Do nothing
    }

    @Override
    public void onSkippedVideo() {
//        Do nothing
    }

    @Override
    public void onVideoError() {
        // Code -1 is not 40006, so a video error also triggers a delayed reload.
        onError(-1, "onVideoError");
    }

    @Override
    public void onRewardVerify(RewardItem rewardItem) {
//        Do nothing
    }

    @Override
    public void onFullVideoCached() {
//        Do nothing.
    }
}
