/*
 * Gives the Robolectric tests of the example host a shared setup and shared helpers. newProcess
 * runs before each test: it starts the local HTTPS backend and clears what it recorded, stops the
 * HTTP request queue if there is one, and uses reflection to write fixed values into static fields
 * of the SDK classes. A test then calls start or startAgreed to bring GameActivity to its resumed
 * state, and from then on every script the proxy would run is appended to js. The other helpers
 * run the main looper, make calls from a separate thread, and read or tap dialog views by the text
 * they show. Recorder turns analytics calls into strings that tests can assert on.
 */
package com.velvabex.sdkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.velvabex.backend.GameBackend;
import com.velvabex.example.GameActivity;
import com.velvabex.sdkmanager.ad.AdManager;
import com.velvabex.sdkmanager.event.BaseEventAdapter;
import com.velvabex.sdkmanager.event.EventManager;
import com.velvabex.sdkmanager.gs.GameServiceManager;
import com.velvabex.sdkmanager.iap.IAPManager;
import com.velvabex.sdkmanager.common.OpenIdHelper;
import com.velvabex.sdkmanager.policy.PolicyManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Starts the example host as a game does. Robolectric keeps static fields between tests, so the
 * SDK's process-wide state is put back to that of a new process first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {
    /**
     * Filled, in call order, by the runner that start installs. It is copy-on-write, so the test
     * thread can iterate it while another thread adds to it.
     */
    protected final List<String> js = new CopyOnWriteArrayList<>();
    /**
     * Both are null until start builds the activity.
     */
    protected ActivityController<GameActivity> controller;
    protected GameActivity activity;

    /**
     * Runs before each test. StartUpTest also calls it partway through a test to begin a second
     * run of the same install.
     */
    @Before
    public void newProcess() throws Exception {
        // start returns at once when the server already exists, so the port is bound only once per
        // JVM. reset then drops the users, requests, clock and forced answers left by earlier
        // tests.
        GameBackend.start();
        GameBackend.reset();
        // The null check covers the case where getRequestQueue gives null; then there is nothing
        // to stop.
        if (HttpUtils.getRequestQueue() != null) HttpUtils.getRequestQueue().stop();
        // A null passed to setStatic clears the field in place when its declared type is a
        // Collection, and sets the field to null otherwise.
        setStatic(SDKManager.class, "GAME_ACTIVITY", null);
        setStatic(SDKManager.class, "APPLICATION", null);
        setStatic(SDKManager.class, "KV", null);
        setStatic(SDKManager.class, "isChinaMainland", true);
        setStatic(SDKManager.class, "NEED_ASK_AGE", false);
        setStatic(SDKManager.class, "isFirstLaunch", false);
        setStatic(SDKManager.class, "ACTIVITY_LISTENERS", null);
        // This field gets a new empty list object instead of having its old one cleared.
        setStatic(JavaScriptProxy.class, "JSCodes", new ArrayList<String>());
        setStatic(JavaScriptProxy.class, "LOADING_DIALOG", null);
        setStatic(AdManager.class, "AD_ADAPTER", null);
        setStatic(AdManager.class, "PrivacyPolicyConsent", false);
        setStatic(AdManager.class, "USER_AGE", -1);
        setStatic(AdManager.class, "TargetFirstDayRevenue", 0.0);
        setStatic(EventManager.class, "ADAPTERS", null);
        setStatic(IAPManager.class, "mAdapter", null);
        setStatic(IAPManager.class, "mListener", null);
        setStatic(GameServiceManager.class, "mGameArchive", null);
        setStatic(GameServiceManager.class, "mGameAccount", null);
        setStatic(OpenIdHelper.class, "TYPE", OpenIdHelper.OpenIdType.INVALID);
        // These classes are looked up by name, so a missing class throws ClassNotFoundException
        // and fails the setup.
        setStatic(Class.forName("com.velvabex.sdk.bytedanceadtracking.ByteDanceAdTracking"), "OceanEngineAppId", "");
        setStatic(Class.forName("com.bytedance.msdk.api.v2.GMMediationAdSdk"), "CONFIG_CALLBACKS", null);
        setStatic(Class.forName("com.bytedance.msdk.api.v2.GMMediationAdSdk"), "sConfig", null);
        setStatic(Class.forName("com.bytedance.msdk.api.v2.GMMediationAdSdk"), "sNextLoadError", null);
        // This is set before start builds the agreement dialog; StartUpTest expects the dialog's
        // first link to open this address.
        PolicyManager.setUserAgreementUrl("https://policy.example/EXTRAFILE/yhxy.html");
        KLog.enableLog(false);
    }

    /** Sets a static field; a null for a collection empties it instead. */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on the given class itself, not inherited
        // ones. A wrong name throws NoSuchFieldException.
        Field field = type.getDeclaredField(name);
        // Needed because the fields written here may be private.
        field.setAccessible(true);
        // For a collection field, the field must already hold a collection; if it holds null,
        // clear throws a NullPointerException.
        if (value == null && Collection.class.isAssignableFrom(field.getType())) {
            ((Collection<?>) field.get(null)).clear();
        } else {
            // Field.set unboxes the boxed value for a primitive field, so true, -1 and 0.0 fit
            // boolean, int and double fields. A mismatch, such as an Integer passed for a double
            // field, throws IllegalArgumentException.
            field.set(null, value);
        }
    }

    /** The host's onCreate, onStart and onResume, then whatever they posted. */
    protected GameActivity start() {
        // setup runs create, start, postCreate, resume and visible in that order.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        // From here on, each script string the proxy runs is added to js rather than evaluated.
        JavaScriptProxy.setJSCodeRunner(js::add);
        // Tasks posted to the main looper during setup wait here until idle runs them.
        idle();
        return activity;
    }

    /** A fresh install started, its user agreement accepted: the game is open. */
    protected GameActivity startAgreed() {
        start();
        // On a fresh install the latest dialog is the agreement dialog. The idle that follows runs
        // whatever the agree tap posted.
        dialog().findViewById(R.id.agree).performClick();
        idle();
        JavaScriptProxy.getPlatform();
        return activity;
    }

    /** Runs the action, which must end the process: System.exit throws here instead. */
    protected static void assertExits(Runnable action) {
        // Saved so that the finally block can put it back.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allows every permission. Without this override the manager would refuse most calls,
            // including the setSecurityManager in the finally block.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // System.exit consults checkExit before it exits, so this throw stops the exit and
                // carries the status: System.exit(0) gives "exit 0".
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // fail throws an AssertionError, which the SecurityException handler below does not
            // catch.
            fail("the app did not exit");
        } catch (SecurityException expected) {
            // Only status 0 passes; exit(1) produces "exit 1" and fails here. A SecurityException
            // the action throws for any other reason also fails here.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    protected static void idle() {
        // Runs the tasks that are due at the looper's current clock time. Tasks delayed beyond
        // that time stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for answers from other threads. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before the first sleep, so one that already holds returns
        // without idling.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(10);
            // Each pass runs the tasks that other threads posted to the main looper, on the test
            // thread.
            idle();
        }
    }

    /** Makes the call on a thread of its own, as the game's script does, then idles. */
    protected static void fromScript(Runnable call) throws InterruptedException {
        Thread scriptThread = new Thread(call);
        scriptThread.start();
        // join waits for the call to end, so anything it posted is queued before idle runs. An
        // exception thrown by the call stays on that thread and does not fail the test.
        scriptThread.join();
        idle();
    }

    protected static Dialog dialog() {
        // This is the most recently created dialog, which may already be dismissed; callers check
        // isShowing when that matters.
        return ShadowDialog.getLatestDialog();
    }

    /** Every text that the dialog shows, one per line. */
    protected static String texts(Dialog dialog) {
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out, null);
        return out.toString();
    }

    /** Taps the view of the dialog that shows this text. */
    protected static void tap(Dialog dialog, String text) {
        // If no visible text matches, view is null and the loop below throws a
        // NullPointerException.
        View view = find(dialog.getWindow().getDecorView(), text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    /** The visible text view under root that shows this text, or null. */
    protected static TextView find(View root, String text) {
        TextView[] found = new TextView[1];
        collect(root, new StringBuilder(), v -> {
            // A later match overwrites an earlier one, so find gives the last matching view in
            // depth-first order.
            if (((TextView) v).getText().toString().equals(text)) found[0] = (TextView) v;
        });
        return found[0];
    }

    /** An analytics adapter as a game adds it, noting each call. */
    protected static class Recorder extends BaseEventAdapter {
        /**
         * Each entry starts with the kind of call: user, defaults, property or event.
         */
        public final List<String> calls = new CopyOnWriteArrayList<>();

        public List<String> events(String prefix) {
            List<String> names = new ArrayList<>();
            for (String call : calls) {
                // The prefix must match the start of the event name. substring(6) strips the six
                // characters of "event ", so "event login {...}" yields "login {...}".
                if (call.startsWith("event " + prefix)) names.add(call.substring(6));
            }
            return names;
        }

        @Override
        public void setUserId(String id) {
            calls.add("user " + id);
        }

        @Override
        public void setDefaultEventParameters(Bundle bundle) {
            calls.add("defaults " + bundle);
        }

        @Override
        public void setUserproperty(String name, String value) {
            calls.add("property " + name + "=" + value);
        }

        @Override
        public void sendEvent(String name, Bundle params) {
            // Parameters are appended only when the bundle has some; sendEvent("start", empty
            // bundle) records "event start".
            calls.add("event " + name + (params.isEmpty() ? "" : " " + params));
        }
    }

    private static void collect(View view, StringBuilder out, java.util.function.Consumer<View> each) {
        // An invisible or gone view is skipped together with all of its children, so its texts are
        // neither collected nor matched.
        if (view.getVisibility() != View.VISIBLE) return;
        // Subclasses such as Button count as text views. Their text is taken, and no recursion
        // happens below them.
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
            if (each != null) each.accept(view);
        } else if (view instanceof ViewGroup) {
            // Children are visited in index order, depth first, so texts come out one per line in
            // layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out, each);
            }
        }
    }

    /** The messages logged under this tag, in order. */
    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // Keeps only the message of each entry and drops the level.
        ShadowLog.getLogsForTag(tag).forEach(l -> messages.add(l.msg));
        return messages;
    }

    /** Waits for a showing dialog whose texts hold this text. */
    protected static Dialog waitForDialog(String text) throws InterruptedException {
        // dialog() is read again on each check, because a newer dialog can replace the one seen
        // before.
        waitUntil(() -> dialog() != null && dialog().isShowing() && texts(dialog()).contains(text));
        return dialog();
    }
}
