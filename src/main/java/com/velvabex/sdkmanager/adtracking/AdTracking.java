/*
 * Static front for ad-attribution reporting. initSDK loads one adapter implementation by
 * reflection and keeps it in a static field. readChannel and the report methods forward to that
 * adapter and do nothing, or return an empty string, until the load succeeds. reportToServer does
 * not use the adapter: it builds a GET query from ids in the MMKV store and passes the server's
 * answer to a ReportListener.
 */
package com.velvabex.sdkmanager.adtracking;

import android.app.Application;

import com.velvabex.sdkmanager.Constants;
import com.velvabex.sdkmanager.HttpUtils;
import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.SDKManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AdTracking {
    private static final String TAG = "AdTracking";
    private static AdTrackingAdapter adapter;
    public interface ReportListener {
        void onSuccess(int index);
    }
    public interface InitCallback {
        void onSuccess();
    }

    /**
     * The callback fires only when the class loads and is instantiated; on any of the caught
     * failures the trace is printed and the callback is never called.
     */
    public static void initSDK(Application application,InitCallback callback) {
        try {
            Class moduleClass = Class.forName("com.velvabex.sdk.bytedanceadtracking.ByteDanceAdTracking");
            adapter = (AdTrackingAdapter) moduleClass.newInstance();

            callback.onSuccess();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
    }

    public static String readChannel(Application application) {
        return adapter != null ? adapter.readChannel(application) : "";
    }

    public static void reportToServer(int eventType, String keyAction, ReportListener listener) {

        final StringBuilder sb = new StringBuilder();
        // The oaid parameter is filled from the OPEN_ID entry, and both ids default to empty when
        // absent.
        sb.append(String.format("https://report.game-backend.example/default/put/reportAndroid?oaid=%s&uid=%s&event_type=%d",
                SDKManager.getMMKV().getString(Constants.OPEN_ID,""),
                SDKManager.getMMKV().getString(Constants.USER_ID,""),
                eventType));
        // key_action is left out when null or empty, which is what the two-argument overload
        // relies on.
        if (keyAction != null && !keyAction.equals("")) {
            sb.append("&key_action=").append(keyAction);
        }
        KLog.d(TAG, "上报链接:" + sb.toString());
        HttpUtils.httpGetWithAppid(sb.toString(), new HttpUtils.HttpListener() {
            @Override
            public void onSuccess(JSONObject json) {
                KLog.d(TAG, "上报结果：" + json.toString());
                try {
                    // The listener's int carries the outcome: the server's data value when code is
                    // 0, -1 for any other code, and -2 when the request fails; a reply without an
                    // int code or data only prints the JSONException and the listener hears
                    // nothing.
                    if (json.getInt("code") == 0) {
                        listener.onSuccess(json.getInt("data"));
                    } else {
                        listener.onSuccess(-1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject json) {
                try {
                    listener.onSuccess(-2);
                } catch (Exception e) {

                }
            }
        });
    }

    public static void reportToServer(int eventType, ReportListener listener) {
        reportToServer(eventType, "", listener);
    }

    /**
     * Each report method is a no-op until initSDK has loaded an adapter.
     */
    public static void reportInit() {
        if (adapter != null) {
            adapter.reportInit();
        }
    }

    public static void reportRegister(String registerType, boolean success) {
        if (adapter != null) {
            adapter.reportRegister(registerType, success);
        }
    }

    public static void reportPurchase(String paymentType, boolean success) {
        if (adapter != null) {
            adapter.reportPurchase(paymentType, success);
        }
    }

    public static void reportKeyAction(String keyAction) {
        if (adapter != null) {
            adapter.reportKeyAction(keyAction);
        }
    }
}
