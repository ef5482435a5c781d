/*
 * Base for rewarded video ads. Subclasses show the ad with a listener and call these hooks as it
 * plays. The hooks track whether it played and whether the reward was earned, and turn that into a
 * single onResult call for the listener.
 */
package com.velvabex.sdkmanager.ad.base;

import android.os.Bundle;

import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.event.EventManager;

import java.util.Locale;

public abstract class BaseRewardVideoAd extends BaseAd {

    {
        adType = "RewardVideoAd";
    }
    /**
     * Cleared when each new ad loads, so a reused instance reports only the current ad's play.
     */
    protected boolean mPlayed = false;
    /**
     * Set by onGotReward and cleared on each load.
     */
    protected boolean mReward = false;

    public abstract boolean isReadyToShow();

    public abstract void show(AdListener listener);

    protected AdListener mListener;

    protected void onLoaded() {
        mEcpm = 0;
        mPlayed = false;
        mReward = false;
        EventManager.sendEvent("krq_ad_reward_video_on_loaded", new Bundle());
    }

    protected void onShownSuccess() {
        mPlayed = true;
        EventManager.sendEvent("krq_ad_reward_video_on_shown", new Bundle());
        sendOnEarnEvent();
    }

    protected void onGotReward() {
        mReward = true;
        EventManager.sendEvent("krq_ad_reward_video_got_reward", new Bundle());
    }

    /**
     * Delivers the outcome and then drops the listener, so a second close does not call it again.
     * Example: the ad is shown, the reward is granted, then it closes, giving onResult(true, true,
     * mEcpm).
     */
    protected void onClosed() {
        EventManager.sendEvent("krq_ad_reward_video_on_close", new Bundle());
        if (mListener != null) {
            mListener.onResult(mReward, mPlayed, mEcpm);
            mListener = null;
        }
    }

    protected void onClicked() {
        EventManager.sendEvent("krq_ad_reward_video_on_clicked", new Bundle());
    }

    /**
     * Reports ecpm 0 with the reward and play flags as they stand. An error before the ad is shown
     * gives onResult(false, false, 0).
     */
    protected void onError(int code, String msg) {
        KLog.d("RewardVideoAd", String.format(Locale.CHINA,"Error code:%d msg:%s", code, msg));
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putString("message", msg);
        EventManager.sendEvent("krq_ad_reward_video_on_error", bundle);
        if (mListener != null) {
            mListener.onResult(mReward, mPlayed, 0);
        }
    }

    public interface AdListener {

        void onResult(boolean reward, boolean played, int ecpm);

    }

}
