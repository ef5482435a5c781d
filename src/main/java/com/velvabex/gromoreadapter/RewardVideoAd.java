/*
 * Loads and plays GroMore rewarded video ads for one activity. initWithActivity stores the
 * activity and starts the first load, and each load replaces the current GMRewardAd. show plays
 * the ad only when it is ready and otherwise reports a result of false, false, 0 to the listener
 * at once. Closing an ad loads the next one right away. Load, show and playback failures retry
 * through onError, with a delay that starts at 10 s, grows by 5 s each time and resets after a
 * successful load.
 */
package com.velvabex.gromoreadapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.SDKManager;
import com.velvabex.sdkmanager.ad.base.BaseRewardVideoAd;

public class RewardVideoAd extends BaseRewardVideoAd implements GMRewardedAdLoadCallback, GMRewardedAdListener {
    private Activity mActivity;
    private GMRewardAd mAd;

    /**
     * Retry delay in ms: 10000 for the first retry, then 15000, 20000 and so on until a load
     * succeeds.
     */
    private long mReloadDelayTime = 10000;

    public void initWithActivity(Activity activity, String adUnitId){
        init(adUnitId);
        mActivity = activity;
        loadAd();
    }

    /**
     * Requests a muted video at volume 0 with a reward amount of 1 and the user id from
     * SDKManager. The orientation follows the current configuration, and any value other than
     * portrait, such as undefined, is sent as landscape.
     */
    private void loadAd(){
        mAd = new GMRewardAd(mActivity, mAdId);
        GMAdSlotRewardVideo adSlot = new GMAdSlotRewardVideo.Builder()
                .setMuted(true)
                .setVolume(0f)
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setRewardName("金币")
                .setRewardAmount(1)
                .setUserID(SDKManager.getUserId())
                .setOrientation(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE)
                .build();

        mAd.loadAd(adSlot, this);
    }

    @Override
    public void init(String adUnitId){
        mAdId = adUnitId;
    }
    @Override
    protected void onError(int code, String message) {
        super.onError(code, message);

        KLog.d("GroMore", "RewardVideoAd on error %d %s", code, message);

        // Retry with a growing delay, except for error code 40006
        if(code != 40006) {
            // Posted to the main looper, so loadAd always runs on the main thread, whichever
            // thread reported the error.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                loadAd();
            }, mReloadDelayTime);
            mReloadDelayTime += 5000;
        }
    }

    @Override
    public void show(AdListener listener) {
        // The listener is set only at the moment of showing, so events from the ad reach this
        // object only after the first show.
        if(isReadyToShow()){
            mListener = listener;
            mAd.setRewardAdListener(this);
            mAd.showRewardAd(mActivity);
        }
        else{
            listener.onResult(false, false, 0);
        }
    }

    @Override
    public boolean isReadyToShow() {
        // Delegates to the current mAd, so initWithActivity must have run first or mAd is null.
        return mAd.isReady();
    }

    @Override
    public void onRewardVideoLoadFail(AdError adError){
        onError(adError.code, adError.message);
    }

    @Override
    public void onRewardVideoAdLoad() {
        // Resets the retry delay only when a load succeeds; a show that succeeds does not reset
        // it.
        mReloadDelayTime = 10000;
        onLoaded();
    }

    @Override
    public void onRewardVideoCached() {
    }


    @Override
    public void onRewardedAdShow() {
        // The pre-eCPM is read when the ad is shown, clamped at 0 and truncated, so "8.9" gives 8.
        mEcpm = (int)Math.max(0, Float.parseFloat(mAd.getShowEcpm().getPreEcpm()));
        onShownSuccess();
    }

    @Override
    public void onRewardedAdShowFail(AdError adError) {
        // A show failure also goes through onError, so it schedules a reload unless the code is
        // 40006.
        onError(adError.code, adError.message);
    }

    @Override
    public void onRewardClick() {
        onClicked();
    }

    @Override
    public void onRewardVerify(RewardItem rewardItem) {
        onGotReward();
    }

    @Override
    public void onSkippedVideo() {

    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onVideoError() {
        // Reported with code 0, which is not 40006, so a playback error always schedules a reload.
        onError(0, "onVideoError");
    }

    @Override
    public void onRewardedAdClosed() {
        onClosed();
        // Loads the next ad right after closing, so isReadyToShow becomes true again once that
        // load finishes.
        loadAd();
    }
}
