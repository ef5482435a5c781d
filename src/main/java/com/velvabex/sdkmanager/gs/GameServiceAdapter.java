/*
 * A game service that only initialises, reporting through GameServiceManager's callback.
 */
package com.velvabex.sdkmanager.gs;

import android.app.Activity;

public abstract class GameServiceAdapter {
    /**
     * 进行所有游戏服务的初始化，无论成功与否都要回调 callback
     */
    public abstract void init(Activity activity, GameServiceManager.InitCallback initCallback);
}
