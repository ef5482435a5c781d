/*
 * Shows a full-screen placeholder with the app icon and name, then loads a GroMore splash ad and
 * shows it inside that placeholder. The first show inflates and adds the placeholder, and later
 * calls reuse it. Each show hides the divider, brings the placeholder to the front and starts a
 * new load. When the load succeeds the divider appears and the ad is drawn into splash_container.
 * Dismiss, skip, timeout and every error hide the placeholder, and no retry is scheduled.
 */
package com.velvabex.gromoreadapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.Utils;
import com.velvabex.sdkmanager.ad.base.BaseSplashAd;

public class SplashAd extends BaseSplashAd implements GMSplashAdLoadCallback, GMSplashAdListener {

    private GMSplashAd mSplashAd;

    /**
     * Created on the first show and kept for later ones; onClosed and onError hide it but never
     * remove it.
     */
    private View mSplashView;

    @Override
    public void init(String adUnitId) {
        mAdId = adUnitId;
    }

    @Override
    protected void onClosed() {
        super.onClosed();
        // Null when close is reported before any show has inflated the placeholder.
        if(mSplashView != null){
            mSplashView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onError(int code, String message) {
        super.onError(code, message);

        KLog.d("GroMore", "SplashAd on error %d %s", code, message);

        if(mSplashView != null) {
            mSplashView.setVisibility(View.GONE);
        }
    }

    @Override
    public void show(Activity activity, AdListener listener) {

        mListener = listener;

        // Inflation, icon and name run only once per instance; later shows only toggle visibility.
        if(mSplashView == null){
            mSplashView = View.inflate(activity, com.velvabex.sdkmanager.R.layout.splash_ad_container, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            mSplashView.setLayoutParams(lp);
            activity.addContentView(mSplashView, lp);
            ImageView appIcon = mSplashView.findViewById(com.velvabex.sdkmanager.R.id.app_icon);
            appIcon.setImageDrawable(Utils.getAppIcon());
            TextView appName = mSplashView.findViewById(com.velvabex.sdkmanager.R.id.app_name);
            appName.setText(Utils.getAppName(activity.getApplication()));
        }

        // The divider stays hidden until the load succeeds, so only the icon and name appear while
        // loading.
        mSplashView.findViewById(R.id.divider_line).setVisibility(View.INVISIBLE);
        mSplashView.setVisibility(View.VISIBLE);
        // Raises the placeholder above any views added to the activity since the first show.
        mSplashView.bringToFront();

        // A new GMSplashAd is made for each show, and its listener is set before loadAd so
        // show-phase events reach this object.
        mSplashAd = new GMSplashAd(activity, mAdId);
        mSplashAd.setAdSplashListener(this);
        // Asks for a 1080 by 1920 image with sound on and a 3000 ms timeout; hitting the timeout
        // ends in onAdLoadTimeout, which reports error -1.
        GMAdSlotSplash adSlot = new GMAdSlotSplash.Builder()
                .setImageAdSize(1080, 1920)
                .setSplashPreLoad(true)
                .setMuted(false).setVolume(1f)
                .setTimeOut(3000)
                .setSplashButtonType(2)
                .setDownloadType(1)
                .build();

        mSplashAd.loadAd(adSlot, this);
    }

    @Override
    public void onSplashAdLoadFail(AdError adError) {
        onError(adError.code, adError.message);
    }

    @Override
    public void onSplashAdLoadSuccess() {
        onLoaded();
        mSplashView.findViewById(R.id.divider_line).setVisibility(View.VISIBLE);
        // The ad is drawn into the splash_container child of the placeholder, after onLoaded has
        // been reported.
        mSplashAd.showAd(mSplashView.findViewById(R.id.splash_container));
    }

    @Override
    public void onAdLoadTimeout() {
        onError(-1, "Load AD Time out.");
    }

    @Override
    public void onAdShowFail(AdError adError) {
        onError(adError.code, adError.message);
    }

    @Override
    public void onAdClicked() {
        onClicked();
    }

    @Override
    public void onAdShow() {
        // Pre-eCPM is parsed, clamped at 0 and truncated before onShown, so "5.5" gives 5.
        mEcpm = (int)Math.max(0, Float.parseFloat(mSplashAd.getShowEcpm().getPreEcpm()));
        onShown();
    }

    @Override
    public void onAdDismiss() {
        onClosed();
    }

    @Override
    public void onAdSkip() {
        // Skipping is handled as a close, so it also hides the placeholder.
        onClosed();
    }
}
