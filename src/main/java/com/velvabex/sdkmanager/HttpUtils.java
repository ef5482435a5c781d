/*
 * Wraps Volley JSON requests, so callers get parsed JSON objects on success and failure. init must
 * create the shared queue first. The "WithAppid" variants add an appid header read from MMKV, and
 * every request merges a JSON Content-Type with the caller's extra headers.
 */
package com.velvabex.sdkmanager;

import android.app.Application;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley网络引擎
 */
public class HttpUtils {

    /**
     * Null until init runs; httpPost drops requests silently while it is null.
     */
    protected static RequestQueue requestQueue;

    /**
     * Every call builds a new queue and replaces the previous one.
     */
    public static synchronized void init(Application application) {
        requestQueue = Volley.newRequestQueue(application);
    }

    public static synchronized RequestQueue getRequestQueue() {
        return requestQueue;
    }

    private static String getAppId() {
        // Returns "" when no app id has been stored.
        return SDKManager.getMMKV().getString(Constants.APPID, "");
    }

    /**
     * @param url      地址
     * @param listener 回调
     */
    public static void httpGetWithAppid(String url, HttpListener listener) {
        Map<String, String> header = new HashMap<>();
        header.put("appid", getAppId());
        httpGet(url, header, listener);
    }

    public static void httpPostWithAppid(String url, JSONObject jsonObject, HttpListener listener) {
        Map<String, String> header = new HashMap<>();
        header.put("appid", getAppId());
        httpPost(url, jsonObject, header, listener);
    }


    /**
     * 底层封装-请求
     *
     * @param url        地址
     * @param jsonObject 请求体
     * @param listener   回调
     */
    public static void httpPost(String url, JSONObject jsonObject, HttpListener listener) {
        httpPost(url, jsonObject, null, listener);
    }

    /**
     * 携带参数的请求
     * 底层封装-请求
     *
     * @param url        地址
     * @param jsonObject 请求体
     * @param header     额外请求头
     * @param listener   回调
     */
    public static void httpPost(String url, JSONObject jsonObject, Map<String, String> header, HttpListener listener) {

        if (requestQueue == null) {
            // The listener is not called in this case.
            return;
        }

        // 创建请求
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonObject,
                response -> {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                },
                error -> {
                    if (listener != null) {
                        // Failures reach onFail as {"errMsg": message}; org.json drops the key
                        // when the message is null, so the object can be empty.
                        JSONObject jsonError = new JSONObject();
                        try {
                            jsonError.put("errMsg", error.getMessage());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.onFail(jsonError);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Merge order is Volley's defaults, then Content-Type, then the caller's headers,
                // so a caller's "Content-Type" replaces the JSON one.
                Map<String, String> header0 = new HashMap<>(super.getHeaders());
                header0.put("Content-Type", "application/json");
                if (header != null) {
                    for (String key :
                            header.keySet()) {
                        header0.put(key, header.get(key));
                    }
                }
                return header0;
            }
        };
        requestQueue.add(request);
    }

    public static void httpGet(String url, HttpListener listener) {
        httpGet(url, null, listener);
    }

    public static void httpGet(String url, Map<String, String> header, HttpListener listener) {
        // Same flow as httpPost, but with no body and no check that the queue exists.
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                response -> {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                },
                error -> {
                    if (listener != null) {
                        JSONObject jsonError = new JSONObject();
                        try {
                            jsonError.put("errMsg", error.getMessage());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.onFail(jsonError);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header0 = new HashMap<>(super.getHeaders());
                header0.put("Content-Type", "application/json");
                if (header != null) {
                    for (String key :
                            header.keySet()) {
                        header0.put(key, header.get(key));
                    }
                }
                return header0;
            }
        };
        requestQueue.add(request);
    }

    /**
     * 回调
     */
    public interface HttpListener {
        /**
         * Gets the response body parsed as a JSONObject.
         */
        void onSuccess(JSONObject jsonObject);

        /**
         * Gets the errMsg object built in the error handlers.
         */
        void onFail(JSONObject jsonObject);
    }

}
