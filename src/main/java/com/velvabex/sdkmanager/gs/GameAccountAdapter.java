/*
 * Contract for a sign-in service whose init reports through GameServiceManager's callback and
 * whose sign-in results go to a Listener.
 */
package com.velvabex.sdkmanager.gs;

import android.app.Activity;

public abstract class GameAccountAdapter {
    public static class Listener {
        // 游戏服务登录回调
        public void onSignIn(boolean success, String errDesc) {}
        // 游戏服务登出回调
        public void onSignOut(boolean success, String errDesc) {}
    }
    /**
     * Null until setListener is called; the default Listener methods do nothing, so a caller
     * overrides only what it needs.
     */
    protected Listener mListener;

    /**
     * 进行所有游戏服务的初始化，无论成功与否都要回调 callback
     */
    public abstract void init(Activity activity, GameServiceManager.InitCallback initCallback);

    /**
     * 弹出登录界面
     */
    public abstract void signIn();
    /**
     * 执行静默登录
     */
    public abstract void silentSignIn();
    /**
     * 执行登出操作
     */
    public abstract void signOut();

    public void setListener(Listener listener) {
        mListener = listener;
    }
}
