package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad-tracking (Ocean Engine) SDK: initialising only logs the settings.
 */
public class AppLog {
    static final String TAG = "AppLog";

    public static void init(Context context, InitConfig config) {
        Log.i(TAG, "init appId=" + config.appId + " channel=" + config.channel + " uriConfig=" + config.uriConfig
                + " enablePlay=" + config.enablePlay + " autoStart=" + config.autoStart);
    }
}
