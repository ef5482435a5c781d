/*
 * Drives each ad format from the game's side through JavaScriptProxy on a GameActivity started by
 * the base class. It checks two outputs: the JavaScript code strings recorded in js, and the
 * analytics events collected by a Recorder registered before start. Load failures are set up with
 * GMMediationAdSdk.failNextLoad before the step they should affect. The main looper is idled, or
 * moved forward by exact durations, so posted callbacks and reload timers run before the asserts.
 */
package com.velvabex.sdkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvabex.example.GameActivity;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.velvabex.sdkmanager.event.EventManager;

import org.junit.Test;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

/** The ad formats, as the game's JavaScript calls them through JavaScriptProxy. */
public class AdsTest extends HostTestBase {
    /**
     * One Recorder per test instance; it sees events only once startWithAds registers it.
     */
    private final Recorder recorder = new Recorder();

    /**
     * The recorder is added before start so the first load events, which happen during start, are
     * recorded too.
     */
    private GameActivity startWithAds() {
        EventManager.addEventAdapter(recorder);
        return startAgreed();
    }

    /**
     * Searches the whole window's decor view, so an ad view is found whichever container holds it;
     * the asserts rely on null when none is attached.
     */
    private View adView(String name) {
        return find(activity.getWindow().getDecorView(), name);
    }

    @Test
    public void rewardVideoReportsEachViewOnItsOwn() {
        startWithAds();
        assertTrue(JavaScriptProxy.isRewardVideoAdReady());
        JavaScriptProxy.showRewardVideoAd("won", "done");
        idle();
        // Only the second show closes before the reward, so the two callbacks differ only in
        // reward: true, then false.
        GMRewardAd.closeNextBeforeReward();
        JavaScriptProxy.showRewardVideoAd("won", "done");
        idle();
        // The entry at index 0 is skipped; the two callbacks follow it.
        assertEquals(List.of(
                "AppProxy.PROXY.callCallback(\"done\",{\"shown\":true,\"reward\":true,\"errorCode\":0,\"errorMsg\":\"\",\"ecpm\":125})",
                "AppProxy.PROXY.callCallback(\"done\",{\"shown\":true,\"reward\":false,\"errorCode\":0,\"errorMsg\":\"\",\"ecpm\":125})"),
                js.subList(1, 3));
        // Every show is followed by a fresh load, so two shows give three on_loaded events, and
        // got_reward appears only for the first view.
        assertEquals(List.of("krq_ad_reward_video_on_loaded", "krq_ad_reward_video_on_shown",
                "krq_ad_reward_video_got_reward", "krq_ad_reward_video_on_close", "krq_ad_reward_video_on_loaded",
                "krq_ad_reward_video_on_shown", "krq_ad_reward_video_on_close", "krq_ad_reward_video_on_loaded"),
                recorder.events("krq_ad_reward"));
    }

    @Test
    public void noRewardVideoShowsAToastInTheUsersLanguage() {
        // Set before start so the very first load fails, with code 40006.
        GMMediationAdSdk.failNextLoad(40006, "no fill");
        startWithAds();
        assertFalse(JavaScriptProxy.isRewardVideoAdReady());
        JavaScriptProxy.showRewardVideoAd("won", "done");
        idle();
        // With no loaded ad the callback still fires, with shown and reward false and ecpm 0.
        assertEquals("AppProxy.PROXY.callCallback(\"done\",{\"shown\":false,\"reward\":false,\"errorCode\":0,\"errorMsg\":\"\",\"ecpm\":0})",
                js.get(1));
        assertEquals("No ads, please try again later.\n", texts(dialog()));
        // The default locale is saved and restored in finally, so later tests keep English text
        // even if the assert fails.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.CHINA);
        try {
            JavaScriptProxy.showRewardVideoAd("won", "done");
            idle();
            assertEquals("暂无合适的广告，请稍后再试\n", texts(dialog()));
        } finally {
            Locale.setDefault(before);
        }
        // The two shows without an ad add no events; the list holds only the load error, with its
        // code and message in the Bundle.
        assertEquals(List.of("krq_ad_reward_video_on_error Bundle[{code=40006, message=no fill}]"), recorder.events("krq_ad_reward"));
    }

    @Test
    public void fullscreenVideoAnswersAndReloads() {
        startWithAds();
        JavaScriptProxy.showFullScreenVideoAd();
        idle();
        JavaScriptProxy.showFullScreenVideoAd();
        idle();
        // Each show answers JavaScript with the ad's ecpm, 125 in both cases.
        assertEquals(List.of("GA.invokeFullScreenVideoAdPlayCallback(125)", "GA.invokeFullScreenVideoAdPlayCallback(125)"), js.subList(1, 3));
        assertEquals(List.of("krq_ad_fullscreen_video_on_loaded", "krq_ad_fullscreen_video_on_shown",
                "krq_ad_fullscreen_video_on_closed", "krq_ad_fullscreen_video_on_loaded", "krq_ad_fullscreen_video_on_shown",
                "krq_ad_fullscreen_video_on_closed", "krq_ad_fullscreen_video_on_loaded"), recorder.events("krq_ad_fullscreen"));
    }

    @Test
    public void interstitialShowsAndReloads() {
        startWithAds();
        JavaScriptProxy.showInterstitialAd();
        idle();
        JavaScriptProxy.showInterstitialAd();
        idle();
        // Two shows give loaded, shown, closed twice, then a last load that readies the next show.
        assertEquals(List.of("krq_ad_interstitial_on_loaded", "krq_ad_interstitial_on_shown", "krq_ad_interstitial_on_closed",
                "krq_ad_interstitial_on_loaded", "krq_ad_interstitial_on_shown", "krq_ad_interstitial_on_closed",
                "krq_ad_interstitial_on_loaded"), recorder.events("krq_ad_interstitial"));
    }

    @Test
    public void bannerShowsAtTheBottomHidesAndShowsAgain() throws Exception {
        startWithAds();
        // Neither truncated JSON nor JSON lacking offsetY, width and height places a banner.
        JavaScriptProxy.showBanner("{\"offsetX\":0,");
        JavaScriptProxy.showBanner("{\"offsetX\":0}");
        assertNull(adView("Banner Ad"));
        JavaScriptProxy.showBanner("{\"offsetX\":0,\"offsetY\":0,\"width\":320,\"height\":50}");
        View banner = adView("Banner Ad");
        FrameLayout container = (FrameLayout) banner.getParent();
        // The banner's container is laid out at the bottom, centered horizontally.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        JavaScriptProxy.hideBanner();
        assertEquals(View.GONE, container.getVisibility());
        // Both the four-number showBanner and showBannerAd make the hidden container visible
        // again, reusing it.
        JavaScriptProxy.showBanner(0, 0, 320, 50);
        assertEquals(View.VISIBLE, container.getVisibility());
        JavaScriptProxy.hideBanner();
        JavaScriptProxy.showBannerAd(0, 0, 320, 50);
        assertEquals(View.VISIBLE, container.getVisibility());
        // Closing the shown banner removes its view at once; a later show builds a different view,
        // as assertNotSame checks.
        GMBannerAd.closeShown();
        assertNull(adView("Banner Ad"));
        idle();
        fromScript(() -> JavaScriptProxy.showBanner(0, 0, 320, 50));
        assertNotSame(banner, adView("Banner Ad"));
        // Only one closed event appears, so hideBanner hides the container without closing the ad;
        // the second load follows the close.
        assertEquals(List.of("krq_ad_banner_on_loaded", "krq_ad_banner_on_shown", "krq_ad_banner_on_closed",
                "krq_ad_banner_on_loaded", "krq_ad_banner_on_shown"), recorder.events("krq_ad_banner"));
    }

    @Test
    public void nativeAdIsPlacedAsAskedAndReplacedAfterHiding() {
        startWithAds();
        JavaScriptProxy.showNativeAd("{\"offsetX\":30,\"offsetY\":40,\"width\":300,\"height\":200}");
        idle();
        View ad = adView("Native Ad");
        // offsetX becomes translationX unchanged, while offsetY is negated: 40 gives -40.
        assertEquals(30f, ad.getTranslationX(), 0);
        assertEquals(-40f, ad.getTranslationY(), 0);
        assertEquals(300, ad.getLayoutParams().width);
        JavaScriptProxy.hideNativeAd();
        idle();
        // hideNativeAd removes the view, and each later show loads a new ad, so loaded then shown
        // repeats three times.
        assertNull(adView("Native Ad"));
        // An extra type key does not stop placement; the offsets and width are still applied.
        JavaScriptProxy.showNativeAd("{\"type\":1,\"offsetX\":5,\"offsetY\":6,\"width\":100,\"height\":80}");
        idle();
        assertEquals(5f, adView("Native Ad").getTranslationX(), 0);
        assertEquals(100, adView("Native Ad").getLayoutParams().width);
        JavaScriptProxy.hideNativeAd();
        idle();
        // A width and height of 0 still place the ad; offsetY 8 gives translationY -8.
        JavaScriptProxy.showNativeAd(7, 8, 0, 0);
        idle();
        assertEquals(-8f, adView("Native Ad").getTranslationY(), 0);
        assertEquals(List.of("krq_ad_native_on_loaded", "krq_ad_native_on_shown", "krq_ad_native_on_loaded",
                "krq_ad_native_on_shown", "krq_ad_native_on_loaded", "krq_ad_native_on_shown"), recorder.events("krq_ad_native"));
    }

    @Test
    public void aFailedLoadIsRetriedAfterTenThenFifteenSeconds() {
        // The first load fails during start, and the retry is set to fail as well, so both retry
        // delays can be measured.
        GMMediationAdSdk.failNextLoad(1, "network");
        startWithAds();
        GMMediationAdSdk.failNextLoad(2, "network");
        // At 9999 ms only the first error is recorded; the next millisecond reaches ten seconds
        // and the retry fails with code 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9999));
        assertEquals(1, recorder.events("krq_ad_reward").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(2, recorder.events("krq_ad_reward").size());
        // The second delay is 15 s from the second failure: 14999 ms adds nothing, and 1 ms more
        // brings the successful load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(14999));
        assertEquals(2, recorder.events("krq_ad_reward").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("krq_ad_reward_video_on_error Bundle[{code=1, message=network}]",
                "krq_ad_reward_video_on_error Bundle[{code=2, message=network}]", "krq_ad_reward_video_on_loaded"),
                recorder.events("krq_ad_reward"));
    }
}
