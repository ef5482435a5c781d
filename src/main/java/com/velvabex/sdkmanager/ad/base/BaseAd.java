/*
 * Common base of the per-format ad classes. It holds the ad type label, the current eCPM and the
 * ad id, and posts a positive eCPM to a stats endpoint when a subclass's shown hook calls
 * sendOnEarnEvent.
 */
package com.velvabex.sdkmanager.ad.base;

import com.velvabex.sdkmanager.Constants;
import com.velvabex.sdkmanager.HttpUtils;
import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.SDKManager;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAd {

    public abstract void init(String meta);

    protected String adType = "Invalid";
    protected int mEcpm = 0;

    protected String mAdId;

    public void sendEvent(String eventId) {

    }

    /**
     * Does nothing unless mEcpm is above 0. Every subclass resets mEcpm to 0 on load, so a report
     * goes out only if the subclass sets the eCPM between load and show. The user id falls back to
     * "-1" when MMKV has none.
     */
    public void sendOnEarnEvent() {
        if (mEcpm > 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userId", SDKManager.getMMKV().getString(Constants.USER_ID, "-1"));
                jsonObject.put("ecpm", mEcpm);
                jsonObject.put("adType", adType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The response is only logged under the adType tag, whether it succeeds or fails.
            HttpUtils.httpPostWithAppid("https://stats.example/default/user/videoAd", jsonObject, new HttpUtils.HttpListener() {
                @Override
                public void onSuccess(JSONObject object) {
                    KLog.d(adType, "report ecpm " + object.toString());
                }

                @Override
                public void onFail(JSONObject object) {
                    KLog.d(adType, "report ecpm error " + object.toString());
                }
            });
        }
    }

}
