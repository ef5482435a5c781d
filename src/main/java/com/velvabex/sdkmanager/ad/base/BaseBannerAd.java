/*
 * Base for banner ads. Subclasses place the ad in an activity at x, y with the given size, then
 * call these protected hooks. The hooks post analytics events, and the shown hook also sends the
 * eCPM report.
 */
package com.velvabex.sdkmanager.ad.base;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.velvabex.sdkmanager.event.EventManager;

public abstract class BaseBannerAd extends BaseAd {

    {
        // The label sent as adType in eCPM reports and used there as the log tag.
        adType = "BannerAd";
    }
    protected FrameLayout mAdContainer;

    public abstract void show(Activity activity, int x, int y, int width, int height);

    public abstract void hide();

    protected void onLoaded() {
        // Cleared on each load; a subclass that knows the ad's eCPM must set mEcpm after calling
        // this, or onShown reports nothing.
        mEcpm = 0;
        EventManager.sendEvent("krq_ad_banner_on_loaded", new Bundle());
    }

    protected void onError(int code, String msg) {
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putString("message", msg);
        EventManager.sendEvent("krq_ad_banner_on_error", bundle);
    }

    protected void onClicked() {
        EventManager.sendEvent("krq_ad_banner_on_clicked", new Bundle());
    }

    protected void onShown() {
        EventManager.sendEvent("krq_ad_banner_on_shown", new Bundle());
        sendOnEarnEvent();
    }

    protected void onClosed() {
        EventManager.sendEvent("krq_ad_banner_on_closed", new Bundle());
    }
}
