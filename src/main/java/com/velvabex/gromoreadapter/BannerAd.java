/*
 * Shows a banner from the GroMore mediation SDK in a bottom-centred FrameLayout laid over the
 * activity's content, and keeps a fresh banner loading. initWithActivity must run first, since it
 * sets the activity, id and container that later calls use. isAdLoaded carries the "loaded but not
 * yet attached" state from onAdLoaded to show. Closing the banner empties the container and loads
 * again, and failed loads retry after a growing delay.
 */
package com.velvabex.gromoreadapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;
import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.ad.base.BaseBannerAd;

public class BannerAd extends BaseBannerAd implements GMBannerAdListener, GMBannerAdLoadCallback {
    private GMBannerAd mAd;
    private Activity mActivity;
    private ViewGroup mAdContainer;
    /**
     * Delay in milliseconds before a retry after an error; it starts at 10000, grows by 5000 per
     * retry and goes back to 10000 on a successful load.
     */
    private long mReloadDelayTime = 10000;
    /**
     * True from onAdLoaded until show attaches the banner view, so show never adds a view before a
     * load has finished.
     */
    private boolean isAdLoaded;

    public void initWithActivity(Activity activity, String adId) {
        mActivity = activity;
        init(adId);

        mAdContainer = new FrameLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mAdContainer.setLayoutParams(params);
        activity.addContentView(mAdContainer, params);
        mAdContainer.setVisibility(View.INVISIBLE);
        loadAd();
    }

    @Override
    public void init(String adId) {
        mAdId = adId;
    }

    private void loadAd() {
        // A new GMBannerAd is made on each load, so later callbacks and getBannerView() refer to
        // the latest request; the previous one is destroyed first.
        if (mAd != null) {
            mAd.destroy();
        }
        mAd = new GMBannerAd(mActivity, mAdId);
        mAd.setAdBannerListener(this);
        GMAdSlotBanner adSlot = new GMAdSlotBanner.Builder()
                .setBannerSize(2).
                setAllowShowCloseBtn(true).
                build();
        mAd.loadAd(adSlot, this);
    }

    @Override
    public void show(Activity activity, int x, int y, int width, int height) {
        // A view already in the container is just made visible again. A closed banner is removed
        // from it, so the next loaded ad is added here. The game may call this off the UI thread.
        mActivity.runOnUiThread(() -> {
            if (mAdContainer.getChildCount() > 0) {
                mAdContainer.setVisibility(View.VISIBLE);
            } else if (isAdLoaded) {
                mAdContainer.addView(mAd.getBannerView());
                mAdContainer.setVisibility(View.VISIBLE);
                isAdLoaded = false;
            }
        });
    }

    @Override
    public void hide() {
        // mAdContainer is null until initWithActivity runs, so an earlier hide does nothing; GONE
        // also takes the container out of layout, and show sets it back to VISIBLE.
        if (mAdContainer != null) {
            mActivity.runOnUiThread(() -> mAdContainer.setVisibility(View.GONE));
        }
    }

    @Override
    protected void onError(int code, String message) {
        super.onError(code, message);
        KLog.d("GroMore", "BannerAd on error %d %s", code, message);
        // Every code except 40006 schedules a reload on the main thread, reading the delay before
        // raising it: three errors in a row wait 10 s, 15 s and 20 s.
        if (code != 40006) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> loadAd(), mReloadDelayTime);
            mReloadDelayTime += 5000;
        }
    }

    @Override
    public void onAdClosed() {
        onClosed();
        // Emptying the container before the reload makes show wait for isAdLoaded from the new
        // load instead of showing the closed banner again.
        mAdContainer.removeAllViews();
        loadAd();
    }

    @Override
    public void onAdClicked() {
        onClicked();
    }

    @Override
    public void onAdShow() {
        // The SDK's pre-eCPM string is parsed, floored at 0 and truncated to int: "12.7" gives 12
        // and "-3" gives 0.
        mEcpm = (int) Math.max(0, Float.parseFloat(mAd.getShowEcpm().getPreEcpm()));
        onShown();
    }

    @Override
    public void onAdShowFail(AdError adError) {
        onError(adError.code, adError.message);
    }

    @Override
    public void onAdFailedToLoad(AdError adError) {
        this.onError(adError.code, adError.message);
    }

    @Override
    public void onAdLoaded() {
        isAdLoaded = true;
        mReloadDelayTime = 10000;
        onLoaded();
    }

    @Override
    public void onAdOpened() {
//        Do nothing
    }

    @Override
    public void onAdLeftApplication() {
//        Do nothing
    }
}
