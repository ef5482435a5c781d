/*
 * Shows a GroMore native express ad as an overlay anchored to the bottom of an activity.
 * initWithActivity adds a hidden full-screen container and starts the first load. A successful
 * load records the eCPM, renders the first ad and keeps its express view. show and hide attach the
 * view to the container or detach it on the UI thread. A failed load retries on the main looper
 * after a delay that starts at 10 s and grows by 5 s per failure. show saves the requested
 * position, so an ad that arrives after show is attached automatically.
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
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.Utils;
import com.velvabex.sdkmanager.ad.base.BaseNativeAd;

import java.util.List;
import java.util.Objects;

public class NativeAd extends BaseNativeAd implements GMNativeAdLoadCallback, GMNativeAdListener {

    /**
     * Used for loading, UI-thread posts and the dislike callback; set only in initWithActivity,
     * which must run before show or hide.
     */
    private Activity mActivity;

    private GMUnifiedNativeAd mAd;

    /**
     * Set at the start of every load and cleared only by a non-empty result; it stays true across
     * failed loads because onError schedules its own retry, and hide checks it so it does not
     * start a second load.
     */
    private boolean isLoadAd = false;

    /**
     * Delay in ms before the next retry; three failures in a row wait 10000, 15000 and 20000 ms,
     * and a successful load resets it to 10000.
     */
    private long mReloadDelayTime = 10000;

    private ViewGroup mAdContainer;

    /**
     * Last arguments passed to show, kept so renderAd can replay show when a view arrives; a width
     * or height of zero means wrap content.
     */
    private int showOffsetX = 0;
    private int showOffsetY = 0;
    private int showMaxWidth = 0;
    private int showMaxHeight = 0;
    /**
     * Express view of the latest loaded ad; null before the first load and again after hide.
     */
    private View mAdView;

    @Override
    public void init(String adUnitId) {
        mAdId = adUnitId;
    }
    public void initWithActivity(Activity activity, String adUnitId){
        init(adUnitId);
        mActivity = activity;

        // Full-screen holder for the ad view; it stays GONE until show, and its visibility also
        // tells renderAd whether show is pending.
        mAdContainer = new FrameLayout(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
        mAdContainer.setLayoutParams(lp);
        activity.addContentView(mAdContainer, lp);
        mAdContainer.setVisibility(View.GONE);

        loadAd();
    }

    /**
     * Creates a new GMUnifiedNativeAd on each call, replacing the previous one, and requests one
     * ad of style type 1. Its image width is the smaller screen side in dp (360 on a 360x780 dp
     * screen) and its height is 0. Results arrive in onAdLoaded or onAdLoadedFail.
     */
    private void loadAd(){
        isLoadAd = true;


        mAd = new GMUnifiedNativeAd(mActivity, mAdId);
        GMAdSlotNative adSlot = new GMAdSlotNative.Builder()
                .setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions())
                .setAdStyleType(1)
                .setImageAdSize(
                        Math.min(Utils.getScreenWidthWithDP(mActivity), Utils.getScreenHeightWithDP(mActivity)),
                        0)
                .setAdCount(1).build();



        mAd.loadAd(adSlot, this);
    }

    @Override
    protected void onError(int code, String message) {
        super.onError(code, message);

        KLog.d("GroMore", "NativeAd on error %d %s", code, message);

        // Retry with a growing delay, except for error code 40006
        if(code != 40006) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                loadAd();
            }, mReloadDelayTime);
            // The delay grows after the post, so this retry uses the current value and the next
            // one waits 5000 ms longer.
            mReloadDelayTime += 5000;
        }
    }

    @Override
    public void show(Activity activity, int x, int y, int width, int height) {

        showOffsetX = x;
        showOffsetY = y;
        showMaxWidth = width;
        showMaxHeight = height;

        // The container is made visible even when no view has loaded yet, which lets renderAd call
        // show again once the ad arrives.
        mActivity.runOnUiThread(() -> {

            if(mAdContainer == null){
                return;
            }

            mAdContainer.setVisibility(View.VISIBLE);

            if(mAdView == null){
                return;
            }

            // A view already on screen is left as it is, so repeated show calls do not re-add it.
            if(mAdView.isShown()){
                return;
            }

            // For example, show(a, 0, 50, 0, 0) wraps the view's content and raises it 50 px from
            // the bottom edge.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    showMaxWidth == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : showMaxWidth,
                    showMaxHeight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : showMaxHeight);
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER;

            mAdContainer.removeAllViews();
            mAdContainer.addView(mAdView, lp);
            mAdView.setTranslationX(showOffsetX);
            // The Y offset is negated because the view sits at the bottom, so a positive y moves
            // it upward.
            mAdView.setTranslationY(-showOffsetY);
        });
    }

    @Override
    public void hide() {

        // Checked on the calling thread before posting; if the container is not visible, nothing
        // is shown and no reload starts.
        if (mAdContainer == null || mAdContainer.getVisibility() != View.VISIBLE) {
            return;
        }

        mActivity.runOnUiThread(() -> {

            mAdContainer.setVisibility(View.GONE);
            mAdContainer.removeAllViews();
            // Dropping the view means the next show attaches nothing until a fresh load completes.
            mAdView = null;

            if(!isLoadAd){
                loadAd();
            }
        });
    }

    @Override
    public void onAdLoaded(List<GMNativeAd> list) {

        // An empty list counts as a failed load, so a retry is scheduled.
        if(list.size() > 0) {
            onLoaded();
            // Resets the retry delay and clears the in-flight flag, so a later hide may start a
            // new load.
            mReloadDelayTime = 10000;
            isLoadAd = false;
            // Parses the pre-eCPM string of the first ad, clamps negatives to 0 and truncates, so
            // "12.7" gives 12 and "-3" gives 0; a null show-eCPM throws NullPointerException.
            mEcpm = (int)Math.max(0, Float.parseFloat(Objects.requireNonNull(list.get(0).getShowEcpm()).getPreEcpm()));
            renderAd(list.get(0));
        } else {
            onError(-1, "No ad in the loaded list.");
        }
    }

    @Override
    public void onAdLoadedFail(AdError adError) {
        onError(adError.code, adError.message);
    }

    @Override
    public void onAdClick() {
        onClicked();
    }

    @Override
    public void onAdShow() {
        onShown();
    }
    /**
     * Adds a dislike callback only when the ad supports one and registers this object for click
     * and show events. It then renders the ad and keeps its express view for show.
     */
    private void renderAd(GMNativeAd nativeAd) {

        if (nativeAd.hasDislike()) {
            nativeAd.setDislikeCallback(mActivity, new GMDislikeCallback() {

                @Override
                public void onShow() {
                }

                @Override
                public void onSelected(int position, String value) {
                    KLog.d("GroMore", "点击不喜欢按钮 %d %s", position, value);
                }

                @Override
                public void onCancel() {
                    KLog.d("GroMore", "点击不喜欢按钮 取消");
                }

                @Override
                public void onRefuse() {

                }
            });
        }

        nativeAd.setNativeAdListener(this);

        nativeAd.render();
        mAdView = nativeAd.getExpressView();
        // A visible container means show ran before the ad arrived, so show is replayed with the
        // saved position and size.
        if(mAdContainer.getVisibility() == View.VISIBLE){
            show(mActivity, showOffsetX, showOffsetY, showMaxWidth, showMaxHeight);
        }
    }
}
