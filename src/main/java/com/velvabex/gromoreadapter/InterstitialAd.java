/*
 * Loads and shows interstitial ads through the GroMore mediation SDK and keeps one loading or
 * loaded. initWithActivity sets the id and activity and starts the first load. A close, or any
 * error except code 40006, starts the next load, and error retries wait a growing interval. Show
 * callbacks reach this object only after show registers it, and each goes to the matching base
 * class hook.
 */
package com.velvabex.gromoreadapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdListener;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;
import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.ad.base.BaseInterstitialAd;

public class InterstitialAd extends BaseInterstitialAd implements GMInterstitialAdLoadCallback, GMInterstitialAdListener {
    private GMInterstitialAd mAd;
    private Activity mActivity;
    /**
     * Retry delay in milliseconds: reset to 10000 on each successful load and raised by 5000 after
     * each scheduled retry.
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
        mAd = new GMInterstitialAd(mActivity, mAdId);
        GMAdSlotInterstitial adSlot = new GMAdSlotInterstitial.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setImageAdSize(600, 600)
                .build();
        mAd.loadAd(adSlot, this);
    }

    @Override
    public void show() {
        // Nothing happens if the ad has not finished loading, and no result goes back to the
        // caller.
        if (mAd.isReady()) {
            mAd.setAdInterstitialListener(this);
            mAd.showAd(mActivity);
        }
    }

    @Override
    protected void onError(int code, String message) {
        super.onError(code, message);
        KLog.d("GroMore", "InterstitialAd on error %d %s", code, message);
        if (code != 40006) {
            // From a fresh load, consecutive failures retry after 10 s, then 15 s, then 20 s.
            new Handler(Looper.getMainLooper()).postDelayed(() -> loadAd(), mReloadDelayTime);
            mReloadDelayTime += 5000;
        }
    }

    @Override
    public void onInterstitialLoadFail(AdError adError) {
        onError(adError.code, adError.message);
    }

    @Override
    public void onInterstitialLoad() {
        mReloadDelayTime = 10000;
        onLoaded();
    }

    @Override
    public void onInterstitialShow() {
        // Pre-eCPM string parsed, floored at 0 and truncated, so "5.5" gives 5.
        mEcpm = (int) Math.max(0, Float.parseFloat(mAd.getShowEcpm().getPreEcpm()));
        onShown();
    }

    @Override
    public void onInterstitialShowFail(AdError adError) {
        onError(adError.code, adError.message);
    }

    @Override
    public void onInterstitialAdClick() {
        onClicked();
    }

    @Override
    public void onInterstitialClosed() {
        onClosed();
        // A shown interstitial is replaced at once by a fresh request.
        loadAd();
    }

    @Override
    public void onAdLeftApplication() {
//        Not used callback func
    }

    @Override
    public void onAdOpened() {
//        Not used callback func
    }
}
