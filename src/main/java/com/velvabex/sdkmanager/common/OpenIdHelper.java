/*
 * Supplies a device id through a callback and caches it in the MMKV store under OPEN_ID. A cached
 * id is returned at once unless the type set by setType is WeChat. Otherwise, when the type is
 * OAID, the id comes from the OAID helper, loaded by reflection; every other type gets a random
 * UUID. Any empty id is swapped for a random UUID and written to the store before the caller hears
 * it.
 */
package com.velvabex.sdkmanager.common;

import android.content.Context;

import com.velvabex.sdkmanager.Constants;
import com.velvabex.sdkmanager.SDKManager;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public class OpenIdHelper {
    /**
     * Stays INVALID until setType is called, so without it an uncached lookup yields a random
     * UUID.
     */
    private static OpenIdType TYPE = OpenIdType.INVALID;

    public static void setType(OpenIdType type) {
        TYPE = type;
    }
    public static void getOpenId(Context context, Callback callback) {
        MMKV kv = SDKManager.getMMKV();
        if (kv.contains(Constants.OPEN_ID) && TYPE != OpenIdType.WeChat) {
            callback.onResult(kv.getString(Constants.OPEN_ID, ""), "");
            return;
        }

        Callback innerCallback = ((openId, extra) -> {
            // 若返回的openId为空，则生成一个随机的id
            if (openId == null || openId.equals("")) {
                openId = UUID.randomUUID().toString();
            }
            kv.putString(Constants.OPEN_ID, openId);
            callback.onResult(openId, extra);
        });
        // WeChat and GAID fall to the default branch here, so they also get a random UUID.
        switch (TYPE) {
            case OAID:
                getOpenIdWithOAID(context, innerCallback);
                break;
            case INVALID:
            default:
                innerCallback.onResult(UUID.randomUUID().toString(), "");
                break;
        }
    }

    /**
     * If the OAID helper class or method is missing, or the call throws, the exception is printed
     * and the callback gets an empty id, which the caller's wrapper replaces with a random one.
     */
    private static void getOpenIdWithOAID(Context context, Callback callback) {
        try {
            Class<?> clazz = Class.forName("com.velvabex.oaidhelper.OAIDHelper");
            Method method = clazz.getMethod("getOAID", Context.class, Callback.class);
            method.invoke(null, context, callback);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            callback.onResult("", "");
        }
    }

    public interface Callback {
        /**
         * @param openId 设备id
         * @param extra 其他信息，视采集方式而定
         */
        void onResult(String openId, String extra);
    }

    public enum OpenIdType {
        /// 未定义
        INVALID,
        OAID,
        WeChat,
        GAID
    }
}
