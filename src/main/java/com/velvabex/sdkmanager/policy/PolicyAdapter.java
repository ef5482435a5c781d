/*
 * Base for consent providers: showOrRequest stores the activity and the listener that subclasses
 * later report results through.
 */
package com.velvabex.sdkmanager.policy;

import android.app.Activity;

public abstract class PolicyAdapter {

    public interface PolicyListener {

        void onResult(int resultCode, String message);

    }

    protected Activity mActivity;
    protected PolicyListener mListener;

    public void showOrRequest(Activity activity, PolicyListener listener) {
        mActivity = activity;
        mListener = listener;
    }

}
