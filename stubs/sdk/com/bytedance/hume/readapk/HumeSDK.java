package com.bytedance.hume.readapk;

import android.content.Context;

/**
 * Stand-in for the SDK that reads the distribution channel written into the APK: this build has
 * none, so the channel is empty.
 */
public class HumeSDK {
    public static String getChannel(Context context) {
        return "";
    }
}
