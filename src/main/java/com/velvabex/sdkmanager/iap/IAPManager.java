package com.velvabex.sdkmanager.iap;

import android.app.Activity;

/**
 * Static holder for one adapter and one listener; they may be set in either order, and whichever
 * arrives second links them.
 */
public class IAPManager {

    private static IAPAdapter mAdapter;
    private static IAPAdapter.IAPListener mListener;

    public static void init(Activity activity) {
        // find HMS IAP Adapter class
        try {
            // Loaded by name so this module builds without the HMS helper; if it is absent the
            // adapter stays null.
            // setAdapter attaches a listener registered before init, before the adapter starts.
            setAdapter((IAPAdapter) Class.forName("com.velvabex.huawei.hmshelper.HMSIAPHelper").newInstance());
            mAdapter.init(activity);
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            // Lookup or construction failures are only logged, and getIAPAdapter then returns
            // null.
            e.printStackTrace();
        }
    }

    public static void setAdapter(IAPAdapter adapter) {
        mAdapter = adapter;
        // Reattaches a listener registered before the adapter existed.
        if (mListener != null) {
            mAdapter.setIAPListener(mListener);
        }
    }

    public static void setIAPListener(IAPAdapter.IAPListener listener) {
        mListener = listener;
        // If no adapter is set yet, the listener is kept and attached later by setAdapter.
        if (mAdapter != null) {
            mAdapter.setIAPListener(mListener);
        }
    }

    public static IAPAdapter getIAPAdapter() {
        return mAdapter;
    }
}
