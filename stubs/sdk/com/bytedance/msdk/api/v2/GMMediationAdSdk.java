package com.bytedance.msdk.api.v2;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Stand-in for the ad mediation SDK, which is not served: it has no ad networks. After initialize
 * the configuration counts as loaded and each registered callback hears it on the main thread.
 * Every ad load answers on the main thread, with success unless a test called failNextLoad, and
 * every shown ad has the same positive pre-eCPM.
 */
public class GMMediationAdSdk {
    private static final String TAG = "GMMediationAdSdk";
    private static final String PRE_ECPM = "125.5";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<GMSettingConfigCallback> CONFIG_CALLBACKS = new ArrayList<>();
    private static GMAdConfig sConfig;
    private static AdError sNextLoadError;

    /**
     * A fixed string here, not the real SDK's version.
     */
    public static String getSdkVersion() {
        return "stand-in";
    }

    public static void initialize(Context context, GMAdConfig config) {
        Log.i(TAG, "initialize appId=" + config.appId + " appName=" + config.appName);
        sConfig = config;
    }

    public static void setUserInfoForSegment(GMConfigUserInfoForSegment segment) {
        Log.i(TAG, "user " + segment.userId);
    }

    /**
     * A callback registered before initialize never hears configLoad in this stub, since
     * initialize posts nothing; the real SDK calls it once the configuration loads.
     */
    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        CONFIG_CALLBACKS.add(callback);
        if (sConfig != null) {
            MAIN.post(() -> {
                if (CONFIG_CALLBACKS.contains(callback)) {
                    callback.configLoad();
                }
            });
        }
    }

    public static void unregisterConfigCallback(GMSettingConfigCallback callback) {
        CONFIG_CALLBACKS.remove(callback);
    }

    /**
     * For tests: the next ad load of any format fails with this error.
     */
    public static void failNextLoad(int code, String message) {
        sNextLoadError = new AdError(code, message);
    }

    /**
     * Answers a load on the main thread: the pending test error, or success.
     */
    public static void answerLoad(Runnable onLoaded, Consumer<AdError> onFailed) {
        AdError error = sNextLoadError;
        sNextLoadError = null;
        MAIN.post(() -> {
            if (error != null) {
                onFailed.accept(error);
            } else {
                onLoaded.run();
            }
        });
    }

    public static void post(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static GMAdEcpmInfo showEcpm() {
        return new GMAdEcpmInfo(PRE_ECPM);
    }

    /**
     * The plain view an ad shows: a coloured block with its name, which reports when it is shown.
     */
    public static View placeholder(Context context, String name, int color, Runnable onShown) {
        TextView view = new TextView(context);
        view.setText(name);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        view.setMinimumHeight(150);
        view.setMinimumWidth(600);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                onShown.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
