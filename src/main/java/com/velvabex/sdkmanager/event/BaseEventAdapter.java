/*
 * Contract each analytics back end implements so EventManager can pass it user ids, default
 * parameters, user properties and events.
 */
package com.velvabex.sdkmanager.event;

import android.os.Bundle;

public abstract class BaseEventAdapter {
    // 设置用户id
    public abstract void setUserId(String id);
    // 设置默认事件属性
    public abstract void setDefaultEventParameters(Bundle bundle);
    // 设置用户属性
    public abstract void setUserproperty(String name, String value);
    // 发送事件
    public abstract void sendEvent(String name, Bundle params);
}
