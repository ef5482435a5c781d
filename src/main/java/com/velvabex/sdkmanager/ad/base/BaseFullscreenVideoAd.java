/*
 * Base for full-screen video ads. Subclasses load and show the ad and call these hooks, which post
 * analytics events and, on show, the eCPM report. A listener-taking show exists for subclasses
 * that return a result.
 */
package com.velvabex.sdkmanager.ad.base;

import android.os.Bundle;

import com.velvabex.sdkmanager.event.EventManager;

public abstract class BaseFullscreenVideoAd extends BaseAd {

    {
        adType = "FullScreenVideoAd";
    }

    public abstract boolean isReadyToShow();

    public abstract void show();

    /**
     * None of the hooks in this class call mListener, so a subclass that shows with a listener
     * must deliver onResult itself.
     */
    protected AdListener mListener;

    protected void onLoaded() {
        // Resets the eCPM so a value left from the previous ad is not reported; the subclass sets
        // the new one after this call.
        mEcpm = 0;
        EventManager.sendEvent("krq_ad_fullscreen_video_on_loaded", new Bundle());
    }

    protected void onShown() {
        EventManager.sendEvent("krq_ad_fullscreen_video_on_shown", new Bundle());
        sendOnEarnEvent();
    }

    protected void onClicked() {
        EventManager.sendEvent("krq_ad_fullscreen_video_on_clicked", new Bundle());
    }

    protected void onError(int code, String msg) {
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putString("message", msg);
        EventManager.sendEvent("krq_ad_fullscreen_video_on_error", bundle);
    }

    protected void onClosed() {
        EventManager.sendEvent("krq_ad_fullscreen_video_on_closed", new Bundle());
    }

    public interface AdListener {

        void onResult(boolean isValid, int ecpm);

    }

    /**
     * The default ignores the listener and shows nothing.
     */
    public void show(AdListener listener) {

    }
}
