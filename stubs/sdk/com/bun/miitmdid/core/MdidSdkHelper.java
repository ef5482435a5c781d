package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

/**
 * Stand-in for the device-id (OAID) SDK's entry point. The app holds no certificate for the real
 * SDK and none is made, so no certificate is accepted and InitSdk answers 1008616 (certificate not
 * initialised) without calling the listener.
 */
public class MdidSdkHelper {
    public static final int SDK_VERSION_CODE = 0;

    private static final int INIT_ERROR_CERT = 1008616;

    public static boolean InitCert(Context context, String cert) {
        return false;
    }

    public static void setGlobalTimeout(long timeout) {
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return INIT_ERROR_CERT;
    }
}
