package com.velvabex.googleservice;

import android.app.Activity;

/**
 * The Google service module as a test supplies it: it starts only where a test says the device
 * has it, and otherwise fails as it does in mainland China.
 */
public class GSSDK {
    /**
     * Set by a test. While false, initWithJavaScript throws, as it does on a device without Google
     * services.
     */
    public static boolean available;

    public static void initWithJavaScript(Activity activity) {
        if (!available) throw new IllegalStateException("no Google services");
    }
}
