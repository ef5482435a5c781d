/*
 * Base for native ads, which subclasses place in an activity at x, y with the given size. The
 * hooks post analytics events and, on show, the eCPM report. Only the five-argument show is
 * abstract.
 */
package com.velvabex.sdkmanager.ad.base;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.velvabex.sdkmanager.event.EventManager;

public abstract class BaseNativeAd extends BaseAd {

    {
        adType = "NativeAd";
    }
    /**
     * A container field held for subclasses; nothing in this class creates or attaches it.
     */
    protected FrameLayout mAdContainer;

    public abstract void show(Activity activity, int x, int y, int width, int height);

    /**
     * The style overload does nothing unless a subclass overrides it, so calls with a style argument
     * may show nothing.
     */
    public void show(Activity activity, int x, int y, int width, int height, int style) {

    }

    public abstract void hide();

    protected void onLoaded() {
        // Clears the eCPM on each load, so onShown reports only a value the subclass sets after
        // this call.
        mEcpm = 0;
        EventManager.sendEvent("krq_ad_native_on_loaded", new Bundle());
    }

    protected void onError(int code, String msg) {
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putString("message", msg);
        EventManager.sendEvent("krq_ad_native_on_error", bundle);
    }

    protected void onClicked() {
        EventManager.sendEvent("krq_ad_native_on_clicked", new Bundle());
    }

    protected void onShown() {
        EventManager.sendEvent("krq_ad_native_on_shown", new Bundle());
        sendOnEarnEvent();
    }

    protected void onClosed() {
        EventManager.sendEvent("krq_ad_native_on_closed", new Bundle());
    }
}
