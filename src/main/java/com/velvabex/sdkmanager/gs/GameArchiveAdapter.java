/*
 * Contract for saving and reading a byte-array game archive, with results delivered through a
 * GameArchiveListener and init reporting through GameServiceManager's callback.
 */
package com.velvabex.sdkmanager.gs;

import android.app.Activity;

public abstract class GameArchiveAdapter {
    public abstract void init(Activity activity, GameServiceManager.InitCallback callback);

    public static class GameArchiveListener {
        // 读取存档结果
        public void onReadArchiveResult(boolean success, byte[] data) {}
        // 存储游戏服务结果
        public void onSaveArchiveResult(boolean success) {}
    }
    /**
     * Null until setListener is called.
     */
    protected GameArchiveListener mListener;
    /**
     * 读取游戏服务存档，无论成功与否都要回调 listener
     */
    public abstract void readArchive();

    public abstract void saveArchive(byte[] data);

    public void setListener(GameArchiveListener listener) {
        mListener = listener;
    }
}
