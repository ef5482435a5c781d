/*
 * Bootstraps the game's SDK layer from the game activity and holds the game's start behind an
 * optional age prompt and a policy consent. onActivityCreated runs init once to store the
 * activity, open the default MMKV store and record first-launch state, then probes optional
 * channel SDKs by reflection, and then enters prepareForGame. prepareForGame calls itself again
 * after each answered dialog until consent is stored, then starts the tracking, game service,
 * purchase and ad managers and reaches switchToGame. Static fields hold the shared state, and
 * activity events are passed on to registered listeners.
 */
package com.velvabex.sdkmanager;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;

import com.velvabex.sdkmanager.ad.AdManager;
import com.velvabex.sdkmanager.adtracking.AdTracking;
import com.velvabex.sdkmanager.common.ActivityLifeListener;
import com.velvabex.sdkmanager.event.EventManager;
import com.velvabex.sdkmanager.gs.GameServiceManager;
import com.velvabex.sdkmanager.iap.IAPManager;
import com.velvabex.sdkmanager.policy.PolicyManager;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class SDKManager {

    /**
     * Listeners that receive the forwarded pause, resume, result and back events; as a HashSet it
     * drops duplicate registrations and iterates in no fixed order.
     */
    private static final Set<ActivityListener> ACTIVITY_LISTENERS = new HashSet<>();
    /**
     * Set by init and read by Utils through package access; it is null until init has run, so
     * helpers that use it need init first.
     */
    protected static Activity GAME_ACTIVITY;
    protected static Application APPLICATION;
    private static final String TAG = "SDKManager";
    private static MMKV KV;
    /**
     * Starts true and turns false only when the Google service SDK is found and its init call
     * returns without throwing.
     */
    private static boolean isChinaMainland = true;
    /**
     * Set through needAskAge; it has to be set before onActivityCreated for the age prompt to be
     * considered.
     */
    private static boolean NEED_ASK_AGE;
    /**
     * True only for the run in which init found an empty store; it makes prepareForGame skip the
     * splash ad.
     */
    private static boolean isFirstLaunch;

    private static ActivityLifeListener activityLifeListener;

    public static void init(Activity activity) {
        // This guard makes init run once per process: later calls keep the first activity and
        // return, though callers such as onActivityCreated still run their other steps.
        if (APPLICATION != null) return;

        GAME_ACTIVITY = activity;
        APPLICATION = GAME_ACTIVITY.getApplication();

        activityLifeListener = new ActivityLifeListener(activity);
        APPLICATION.registerActivityLifecycleCallbacks(activityLifeListener);

        String rootDir = MMKV.initialize(APPLICATION);
        KLog.d(TAG, "MMKV root dir is " + rootDir);
        KV = MMKV.defaultMMKV();
        HttpUtils.init(APPLICATION);

        // Tells a fresh install from an older one that never wrote this key: any existing entry
        // stores 0 and leaves isFirstLaunch false.
        if (!KV.contains(Constants.FirstLaunch)) {
            // Counts keys before the default APPID below is put, so only a fresh store is empty.
            if (KV.count() > 0) {
                KV.putLong(Constants.FirstLaunch, 0L);
            } else {
                isFirstLaunch = true;
                KV.putLong(Constants.FirstLaunch, System.currentTimeMillis());
            }
        }
        // Default id until setVelvabexAppid overwrites it; setVelvabexAppid does nothing before init
        // because KV is still null.
        if (!KV.contains(Constants.APPID)) {
            KV.putString(Constants.APPID, "DefaultAppId");
        }
    }

    /**
     * These four methods delegate to the listener created in init, so they need init to have run
     * first.
     */
    public static void registerAppHideCallback(ActivityLifeListener.Callback callback) {
        activityLifeListener.registerAppHideCallback(callback);
    }

    public static void unregisterAppHideCallback(ActivityLifeListener.Callback callback) {
        activityLifeListener.unregisterAppHideCallback(callback);
    }

    public static void registerAppResumeCallback(ActivityLifeListener.Callback callback) {
        activityLifeListener.registerAppResumeCallback(callback);
    }

    public static void unregisterAppResumeCallback(ActivityLifeListener.Callback callback) {
        activityLifeListener.unregisterAppResumeCallback(callback);
    }

    /**
     * Only init is guarded; checkSDKs and prepareForGame run again on every call, rewriting the
     * channel and re-running the startup flow.
     */
    public static synchronized void onActivityCreated(Activity activity) {
        init(activity);
        checkSDKs();
        prepareForGame();
    }

    public static void setVelvabexAppid(String appid) {
        if (KV != null) {
            KV.putString(Constants.APPID, appid);
        }
    }

    public static synchronized void onActivityPause(Activity activity) {
        for (ActivityListener listener : ACTIVITY_LISTENERS) {
            listener.onPause(activity);
        }
    }

    public static synchronized void onActivityResume(Activity activity) {
        for (ActivityListener listener : ACTIVITY_LISTENERS) {
            listener.onResume(activity);
        }
    }
    public static synchronized void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityListener listener : ACTIVITY_LISTENERS) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Stops at the first listener that returns true and reports the back press as handled; false
     * means no listener took it and the caller should handle it.
     */
    public static boolean onBackPressed(Activity activity) {
        for (ActivityListener listener : ACTIVITY_LISTENERS) {
            if (listener.onBackPressed(activity))
                return true;
        }

        return false;
    }

    public static synchronized void registActivityListener(ActivityListener listener) {
        ACTIVITY_LISTENERS.add(listener);
    }

    public static synchronized void unregistActivityListener(ActivityListener listener) {
        ACTIVITY_LISTENERS.remove(listener);
    }

    /**
     * Each probe is independent: a missing class or a failed call is printed and the next probe
     * still runs. The Huawei probe runs after the Google one, so when both are present the channel
     * ends as HuaweiGlobal.
     */
    private static void checkSDKs() {
        try {
            Class<?> sdk = Class.forName("com.velvabex.googleservice.GSSDK");
            Method init = sdk.getMethod("initWithJavaScript", Activity.class);
            // A static method is invoked, hence the null receiver; the channel and mainland flag
            // below are set only if this call returns normally.
            init.invoke(null, GAME_ACTIVITY);
            KV.putString(Constants.DISTRIBUTION_CHANNEL, "GooglePlay");
            isChinaMainland = false;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
                 InvocationTargetException e) {
            e.printStackTrace();
        }

        try {
            // Only the presence of this class is checked; nothing is invoked.
            Class.forName("com.velvabex.huawei.hmshelper.HMSIAPHelper");
            KV.putString(Constants.DISTRIBUTION_CHANNEL, "HuaweiGlobal");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        try {
            Class<?> sdk = Class.forName("com.velvabex.appsflyerhelper.AppsFlyerHelper");
            Method init = sdk.getMethod("init", Application.class);
            // init receives the application before start receives the activity.
            init.invoke(null, GAME_ACTIVITY.getApplication());
            Method start = sdk.getMethod("start", Context.class);
            start.invoke(null, GAME_ACTIVITY);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
                 InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Worked case: off the mainland, with NEED_ASK_AGE set and no stored age (getInt falls back to
     * -1), the age dialog is shown and this method returns; submitting stores an age and calls
     * back in, and that pass goes on to the agreement check.
     */
    private static void prepareForGame() {
        if (!isChinaMainland) {
            if (NEED_ASK_AGE && KV.getInt(Constants.USER_AGE, -1) < 0) {
                // needn't check other flow
                // need to ask age when user first launch app.
                askAge();
                return;
            }
        }

        // Without stored consent only the policy is shown; the managers below start on the later
        // pass after consent.
        if (!KV.getBoolean(Constants.USER_AGREEMENT, false)) {
            KLog.d(TAG, "show User Agreement");
            showUserAgreement();
        } else {
            AdTracking.initSDK(APPLICATION, () -> {
                KLog.d(TAG, "AdTracking init success.");
            });

            GameServiceManager.init(GAME_ACTIVITY, new GameServiceManager.InitCallback() {
                @Override
                public void onResult(boolean result, String msg) {
                    KLog.d(TAG, "Init GameServiceManager %s %s", result ? "success" : "fail", msg);
                }
            });

            IAPManager.init(GAME_ACTIVITY);
            AdManager.init(GAME_ACTIVITY);
            // A first launch goes straight to the game; later launches show a splash ad whose
            // callback continues to switchToGame.
            if (isFirstLaunch) {
                switchToGame();
            } else {
                AdManager.showSplashAd(GAME_ACTIVITY, () -> {
                    switchToGame();
                });
            }
        }
    }

    private static void askAge() {
        Dialog askAgeDlg = new Dialog(GAME_ACTIVITY);
        askAgeDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        askAgeDlg.setContentView(R.layout.dialog_neutral_age_screen);
        askAgeDlg.show();
        Button submitButton = askAgeDlg.findViewById(R.id.btn_submit);
        // Maps picker positions 1 to 6 onto stored ages 5, 7, 10, 14, 16 and 20; for example,
        // position 3 stores 10. The picker range set below limits values to these six, so a case
        // always matches.
        submitButton.setOnClickListener(view -> {
            KLog.d(TAG, "Select age is %s", ((NumberPicker) askAgeDlg.findViewById(R.id.age_picker)).getValue());
            switch (((NumberPicker) askAgeDlg.findViewById(R.id.age_picker)).getValue()) {
                case 1:
                    KV.putInt(Constants.USER_AGE, 5);
                    break;
                case 2:
                    KV.putInt(Constants.USER_AGE, 7);
                    break;
                case 3:
                    KV.putInt(Constants.USER_AGE, 10);
                    break;
                case 4:
                    KV.putInt(Constants.USER_AGE, 14);
                    break;
                case 5:
                    KV.putInt(Constants.USER_AGE, 16);
                    break;
                case 6:
                    KV.putInt(Constants.USER_AGE, 20);
                    break;
            }
            // Reads the stored age back for the ad manager, then calls prepareForGame again, which
            // now finds an age of 0 or more and moves on to the agreement.
            AdManager.setAge(KV.getInt(Constants.USER_AGE, 0));
            askAgeDlg.dismiss();
            prepareForGame();
        });
        NumberPicker picker = askAgeDlg.findViewById(R.id.age_picker);
        picker.setDisplayedValues(new String[]{
                GAME_ACTIVITY.getString(R.string.age_picker_1),
                GAME_ACTIVITY.getString(R.string.age_picker_2),
                GAME_ACTIVITY.getString(R.string.age_picker_3),
                GAME_ACTIVITY.getString(R.string.age_picker_4),
                GAME_ACTIVITY.getString(R.string.age_picker_5),
                GAME_ACTIVITY.getString(R.string.age_picker_6)
        });
        // The range 1 to 6 matches the six displayed labels; turning wrapping off stops the wheel
        // from cycling past the last entry, and blocking descendant focus keeps the text field
        // from being edited by keyboard.
        picker.setMinValue(1);
        picker.setMaxValue(6);
        picker.setValue(1);
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    private static void showUserAgreement() {
        // Consent is stored before prepareForGame is called again, so the next pass takes the
        // initialisation branch; refusing ends the app.
        PolicyManager.showPolicy(isChinaMainland, GAME_ACTIVITY, (consent) -> {
            if (consent) {
                KV.putBoolean(Constants.USER_AGREEMENT, true);
                prepareForGame();
            } else {
                // 如果不同意，闪退程序
                exitApplication();
            }
        });
    }

    /**
     * Optional game-center SDKs are started by reflection, each on its own; a missing one is
     * printed and skipped before control passes to the JavaScript side.
     */
    private static void switchToGame() {
        try {
            Class<?> oppo = Class.forName("com.velvabex.oppo.oppogamecenter.OppoGameCenter");
            Method oppoInit = oppo.getMethod("init", Context.class);
            oppoInit.invoke(null, GAME_ACTIVITY);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
                 InvocationTargetException e) {
            e.printStackTrace();
        }

        try {
            Class<?> xiaomi = Class.forName("com.velvabex.xiaomi.xiaomigamecenter.XiaomiGameCenter");
            Method xiaomiInit = xiaomi.getMethod("init", Activity.class);
            xiaomiInit.invoke(null, GAME_ACTIVITY);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
                 InvocationTargetException e) {
            e.printStackTrace();
        }
        JavaScriptProxy.afterSplashAd();
    }

    public static void enableLog(boolean enabled) {
        KLog.enableLog(enabled);
    }

    public static void needAskAge(boolean ask) {
        NEED_ASK_AGE = ask;
    }

    /**
     * Needs init first, since KV is used directly; the id is stored, passed to event tracking and,
     * only on the mainland, checked by the policy manager.
     */
    public static void setUserId(String userId) {
        KV.putString(Constants.USER_ID, userId);
        EventManager.setUserId(userId);

        if (isChinaMainland)
            PolicyManager.verifyId();
    }

    public interface JSCodeRunner {
        public void run(String data);
    }

    /**
     * Returns an empty string when no id has been stored.
     */
    public static String getUserId() {
        return KV.getString(Constants.USER_ID, "");
    }

    public static MMKV getMMKV() {
        return KV;
    }

    /**
     * Finishes every activity in the task, then ends the process with status 0.
     */
    public static void exitApplication() {
        getGameActivity().finishAffinity();
        System.exit(0);
    }

    /**
     * Each method has a no-op default, so a listener overrides only the events it needs;
     * onBackPressed returns false unless overridden.
     */
    public interface ActivityListener {
        default void onPause(Activity activity){}

        default void onResume(Activity activity){}

        default void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){}

        default boolean onBackPressed(Activity activity) {return false;}
    }

    /**
     * Posts to the game activity's UI thread, or runs at once when already on it.
     */
    public static void runOnUIThread(Runnable runnable) {
        GAME_ACTIVITY.runOnUiThread(runnable);
    }

    public static Activity getGameActivity() {
        return GAME_ACTIVITY;
    }
}
