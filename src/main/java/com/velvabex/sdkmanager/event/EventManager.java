/*
 * Passes each call, in registration order, to every adapter added through addEventAdapter; with
 * none added, every call does nothing beyond sendEvent's log line.
 */
package com.velvabex.sdkmanager.event;

import android.os.Bundle;

import com.velvabex.sdkmanager.KLog;

import java.util.LinkedList;

public class EventManager {
    private static final String TAG = "EventManager";

    /**
     * Adding the same adapter twice makes it receive each call twice, and adapters are never
     * removed.
     */
    private static final LinkedList<BaseEventAdapter> ADAPTERS = new LinkedList<>();


    public static void addEventAdapter(BaseEventAdapter adapter) {
        ADAPTERS.add(adapter);
    }

    /**
     * Values are not kept here, so an adapter added later never receives an earlier user id.
     */
    public static void setUserId(String userId) {
        for (BaseEventAdapter adapter: ADAPTERS) {
            adapter.setUserId(userId);
        }
    }

    public static void setDefaultEventParameters(Bundle bundle) {
        for (BaseEventAdapter adapter : ADAPTERS) {
            adapter.setDefaultEventParameters(bundle);
        }
    }

    public static void sendEvent(String name, Bundle params) {
        KLog.d(TAG, "send event : " + name);
        for (BaseEventAdapter adapter: ADAPTERS) {
            adapter.sendEvent(name, params);
        }
    }

    public static void setUserproperty(String name, String value) {
        for (BaseEventAdapter adapter: ADAPTERS) {
            adapter.setUserproperty(name, value);
        }
    }
}
