/*
 * Base for splash ads. The listener's only callback, onClosed, fires on an error as well as on a
 * normal close, so a caller waiting on the splash continues either way.
 */
package com.velvabex.sdkmanager.ad.base;

import android.app.Activity;
import android.os.Bundle;

import com.velvabex.sdkmanager.event.EventManager;

public abstract class BaseSplashAd extends BaseAd {

    {
        adType = "SplashAd";
    }
    /**
     * The hooks check this for null and never clear it, so it is called on every error and on
     * every close.
     */
    protected AdListener mListener;

    public abstract void show(Activity activity, AdListener listener);

    protected void onLoaded() {
        // Resets the eCPM on load; onShown reports only a value the subclass sets after this call.
        mEcpm = 0;
        EventManager.sendEvent("krq_ad_splash_on_loaded", new Bundle());
    }

    protected void onShown() {
        EventManager.sendEvent("krq_ad_splash_on_shown", new Bundle());
        sendOnEarnEvent();
    }

    protected void onError(int code, String msg) {
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putString("message", msg);
        EventManager.sendEvent("krq_ad_splash_on_error", bundle);
        // An error ends the splash the same way a close does, so the caller continues without
        // waiting.
        if (mListener != null) {
            mListener.onClosed();
        }
    }

    protected void onClicked() {
        EventManager.sendEvent("krq_ad_splash_on_clicked", new Bundle());
    }

    protected void onClosed() {
        EventManager.sendEvent("krq_ad_splash_on_closed", new Bundle());
        if (mListener != null) {
            mListener.onClosed();
        }
    }

    public interface AdListener {

        void onClosed();

    }

}
