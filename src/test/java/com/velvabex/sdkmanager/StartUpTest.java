/*
 * Drives the example host through its start-up paths, each test beginning from the state
 * newProcess sets. The tests cover the agreement dialog on a fresh install and its two links,
 * accepting or refusing the agreement, a later launch that shows the splash first, the age screen
 * outside the mainland, the first-day revenue target, and the passing of lifecycle calls to
 * registered listeners. Calling newProcess partway through a test resets the statics but keeps the
 * saved key-value data, so the next start behaves like a later launch of the same install.
 */
package com.velvabex.sdkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.velvabex.gromoreadapter.GroMoreAdapter;
import com.velvabex.googleservice.GSSDK;
import com.velvabex.sdkmanager.ad.AdManager;

import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class StartUpTest extends HostTestBase {

    /**
     * The reading counterpart of setStatic, used to check private static fields.
     */
    private static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    @Test
    public void freshInstallShowsTheAgreementWithBothLinks() {
        start();
        Dialog dialog = dialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.content);
        Spanned text = (Spanned) content.getText();
        String[] urls = {"https://policy.example/EXTRAFILE/yhxy.html", "https://policy.example/EXTRAFILE/privacy.html"};
        String[] markers = {"《用户协议》", "《隐私政策》"};
        for (int i = 0; i < 2; i++) {
            // Each marker is six characters long, counting both brackets, so at + 6 is the
            // position just past the closing bracket.
            int at = text.toString().indexOf(markers[i]);
            ClickableSpan[] links = text.getSpans(at, at + 6, ClickableSpan.class);
            assertEquals(1, links.length);
            assertEquals(at + 6, text.getSpanEnd(links[0]));
            links[0].onClick(content);
            // getNextStartedActivity removes the intent it returns, so the second pass of the loop
            // sees the second link's intent.
            Intent browser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(urls[i], browser.getDataString());
        }
    }

    @Test
    public void agreeingOnTheFirstLaunchOpensTheGameAtOnce() throws Exception {
        start();
        // No ad adapter exists until the user agrees.
        assertNull(getStatic(AdManager.class, "AD_ADAPTER"));
        dialog().findViewById(R.id.agree).performClick();
        assertFalse(dialog().isShowing());
        assertTrue(SDKManager.getMMKV().getBoolean(Constants.USER_AGREEMENT, false));
        assertTrue(getStatic(AdManager.class, "AD_ADAPTER") instanceof GroMoreAdapter);
        assertNotNull(getStatic(Class.forName("com.velvabex.sdkmanager.adtracking.AdTracking"), "adapter"));
        // The first-launch time is stored as a positive number of milliseconds.
        assertTrue(SDKManager.getMMKV().getLong(Constants.FirstLaunch, 0) > 0);
        assertEquals("Android", JavaScriptProxy.getPlatform());
        // On the first launch the game's first script starts with afterSplashAd right away,
        // whereas the later-start test sees no script until its timer has run.
        assertTrue(js.get(0).startsWith("AppProxy.afterSplashAd();"));
    }

    @Test
    public void aLaterStartSkipsTheDialogAndShowsTheSplashFirst() throws Exception {
        startAgreed();
        // Resets the statics but keeps the stored agreement, so this start is a later launch.
        newProcess();
        js.clear();
        start();
        // dialog() still gives the first run's dialog, which is dismissed, because no new dialog
        // is shown.
        assertFalse(dialog().isShowing());
        JavaScriptProxy.getPlatform();
        View splash = activity.findViewById(R.id.splash_container);
        assertEquals(View.VISIBLE, ((View) splash.getParent()).getVisibility());
        assertEquals(1, ((android.view.ViewGroup) splash).getChildCount());
        assertEquals("游戏", ((TextView) activity.findViewById(R.id.app_name)).getText().toString());
        assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.app_icon)).getDrawable());
        // No script reaches the game while the splash is up.
        assertTrue(js.isEmpty());
        // Moves the looper's clock forward three seconds and runs the delayed tasks that fall due;
        // after that the splash is hidden and exactly one script has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, ((View) splash.getParent()).getVisibility());
        assertEquals(1, js.size());
        assertTrue(js.get(0).startsWith("AppProxy.afterSplashAd();"));

        // A splash that the network never answers gives way after its timeout.
        newProcess();
        js.clear();
        GMSplashAd.noAnswerToNextLoad();
        start();
        JavaScriptProxy.getPlatform();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, ((View) activity.findViewById(R.id.splash_container).getParent()).getVisibility());
        // Even when the load is never answered, the game gets exactly one script after three
        // seconds.
        assertEquals(1, js.size());
    }

    @Test
    public void anOlderInstallIsNoFirstLaunch() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // A user id saved before start makes the install count as older.
        MMKV.defaultMMKV().putString(Constants.USER_ID, "u1");
        start();
        // The default of -1 tells a stored 0 apart from a missing key.
        assertEquals(0L, SDKManager.getMMKV().getLong(Constants.FirstLaunch, -1));
    }

    @Test
    public void theFirstDayRevenueTargetHoldsForOneDay() {
        // Set after newProcess has run, so this value survives until startAgreed.
        AdManager.setTargetFirstDayRevenue(5.0);
        startAgreed();
        assertEquals(5.0, AdManager.getTargetFirstDayRevenue(), 0);
        // Moves the recorded first launch back by one day plus one second (86,400,000 + 1,000 ms).
        // The getter then returns 99999999.9 instead of 5.0.
        SDKManager.getMMKV().putLong(Constants.FirstLaunch, System.currentTimeMillis() - 86400000L - 1000);
        assertEquals(99999999.9, AdManager.getTargetFirstDayRevenue(), 0);
    }

    @Test
    public void disagreeingExitsTheApp() {
        start();
        // The disagree tap must end in System.exit(0), which assertExits turns into an exception.
        assertExits(() -> dialog().findViewById(R.id.disagree).performClick());
        assertTrue(activity.isFinishing());
        assertFalse(SDKManager.getMMKV().getBoolean(Constants.USER_AGREEMENT, false));
    }

    @Test
    public void outsideMainlandTheAgeScreenComesFirst() throws Exception {
        // newProcess does not reset this flag, so the finally block sets it back so that it does
        // not leak into later tests.
        GSSDK.available = true;
        try {
            SDKManager.needAskAge(true);
            start();
            Dialog dialog = dialog();
            NumberPicker picker = dialog.findViewById(R.id.age_picker);
            assertEquals(6, picker.getDisplayedValues().length);
            assertEquals(activity.getString(R.string.age_picker_3), picker.getDisplayedValues()[2]);
            // Picker value 3 is stored as age 10, both in the saved data and in AdManager.
            picker.setValue(3);
            dialog.findViewById(R.id.btn_submit).performClick();
            assertFalse(dialog.isShowing());
            assertEquals(10, SDKManager.getMMKV().getInt(Constants.USER_AGE, -1));
            assertEquals(10, getStatic(AdManager.class, "USER_AGE"));
            // With the services flag on, the distribution channel is saved as GooglePlay.
            assertEquals("GooglePlay", SDKManager.getMMKV().getString(Constants.DISTRIBUTION_CHANNEL, ""));
        } finally {
            GSSDK.available = false;
        }
    }

    @Test
    public void lifecycleEventsReachEveryListener() {
        start();
        List<String> calls = new ArrayList<>();
        for (String name : new String[]{"a", "b"}) {
            // Two listeners, a and b, each record the calls they get under their own name.
            SDKManager.registActivityListener(new SDKManager.ActivityListener() {
                @Override
                public void onPause(Activity a) {
                    calls.add(name + ".pause");
                }

                @Override
                public void onResume(Activity a) {
                    calls.add(name + ".resume");
                }

                @Override
                public void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {
                    calls.add(name + ".result" + requestCode);
                }

                @Override
                public boolean onBackPressed(Activity a) {
                    calls.add(name + ".back");
                    // Returning true claims the back press, and the activity must then not finish.
                    return true;
                }
            });
        }
        int[] hidden = {0}, resumed = {0};
        SDKManager.registerAppHideCallback(() -> hidden[0]++);
        SDKManager.registerAppResumeCallback(() -> resumed[0]++);
        // Pausing and stopping the only activity triggers the hide callback once.
        controller.pause().stop();
        assertEquals(1, hidden[0]);
        controller.restart().resume();
        assertEquals(1, resumed[0]);
        SDKManager.onActivityResult(activity, 7, Activity.RESULT_OK, null);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Both listeners return true, yet only one back call is recorded; which listener gets it
        // is not checked.
        assertEquals(1, calls.stream().filter(c -> c.endsWith(".back")).count());
        calls.removeIf(c -> c.endsWith(".back"));
        // Sorted because the order in which the two listeners are called is not asserted.
        calls.sort(null);
        assertEquals(List.of("a.pause", "a.result7", "a.resume", "b.pause", "b.result7", "b.resume"), calls);

        // Going to another activity of the app and back moves the app nowhere.
        controller.pause();
        // The other activity starts while the host is only paused, so the app always has a started
        // activity.
        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
        controller.stop();
        other.pause();
        // The host resumes before the other activity stops, so neither callback fires again and
        // both counts stay at 1.
        controller.restart().resume();
        other.stop();
        assertEquals(1, hidden[0]);
        assertEquals(1, resumed[0]);
    }
}
