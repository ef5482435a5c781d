/*
 * Base for interstitial ads: subclasses show the ad and call these hooks, which post one analytics
 * event per stage and report the eCPM when the ad is shown.
 */
package com.velvabex.sdkmanager.ad.base;

import android.os.Bundle;

import com.velvabex.sdkmanager.event.EventManager;

public abstract class BaseInterstitialAd extends BaseAd {

    {
        adType = "InterstitialAd";
    }

    public abstract void show();

    protected void onLoaded() {
        // Cleared on load; the eCPM report in onShown fires only if the subclass sets mEcpm after
        // this.
        mEcpm = 0;
        EventManager.sendEvent("krq_ad_interstitial_on_loaded", new Bundle());
    }

    protected void onShown() {
        EventManager.sendEvent("krq_ad_interstitial_on_shown", new Bundle());
        sendOnEarnEvent();
    }

    protected void onClicked() {
        EventManager.sendEvent("krq_ad_interstitial_on_clicked", new Bundle());
    }

    protected void onError(int code, String msg) {
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putString("message", msg);
        EventManager.sendEvent("krq_ad_interstitial_on_error", bundle);
    }

    protected void onClosed() {
        EventManager.sendEvent("krq_ad_interstitial_on_closed", new Bundle());
    }
}
