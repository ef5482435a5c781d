/*
 * Contract for an ad-tracking implementation: subclasses must handle the four report calls, while
 * readChannel may be left returning an empty string.
 */
package com.velvabex.sdkmanager.adtracking;

import android.app.Application;

public abstract class AdTrackingAdapter {
    public String readChannel(Application application) {
        return "";
    }

    public abstract void reportInit();
    public abstract void reportRegister(String registerType, boolean success);
    public abstract void reportKeyAction(String keyAction);
    public abstract void reportPurchase(String paymentType, boolean success);
}
