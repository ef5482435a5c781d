/*
 * Holds up to three static adapters, for game service, archive and account, and initialises
 * together the ones that are present. Each adapter can be registered by class and is built with
 * its no-argument constructor; init also looks up a game service class reflectively when none is
 * set. The answers from all started adapters pass through a synchronized counter that reports one
 * combined result.
 */
package com.velvabex.sdkmanager.gs;

import android.app.Activity;

import com.velvabex.sdkmanager.KLog;

import java.util.HashSet;
import java.util.Set;

public class GameServiceManager {
    private static final String TAG = "GameServiceManager";
    private static GameAccountAdapter mGameAccount;
    private static GameArchiveAdapter mGameArchive;
    private static GameServiceAdapter mGameService;

    public static class InitCallback {
        public void onResult(boolean success, String errDesc) {}
    }

    /**
     * Each adapter's result is logged. The caller hears once, when the last present adapter has
     * answered, or at once when none is present: success only if every adapter succeeded, with the
     * last failure's description.
     */
    public static void init(Activity activity, InitCallback callback) {
        checkGameService();
        // One-element arrays let the anonymous callbacks share and change the count and failure
        // text. Example: service and account present gives 2; the first answer leaves 1, and the
        // second reaches 0 and answers the caller.
        int[] pending = {(mGameService != null ? 1 : 0) + (mGameArchive != null ? 1 : 0) + (mGameAccount != null ? 1 : 0)};
        String[] failure = {null};
        if (pending[0] == 0) {
            callback.onResult(true, "");
        }
        if (mGameService != null) {
            mGameService.init(activity, new InitCallback(){
                @Override
                public void onResult(boolean success, String errDesc) {
                    KLog.d(TAG, "Init GameService %s %s", success?"success":"fail", errDesc);
                    answerAfterLast(callback, pending, failure, success, errDesc);
                }
            });
        }
        if (mGameArchive != null) {
            mGameArchive.init(activity, new InitCallback() {
                @Override
                public void onResult(boolean success, String errDesc) {
                    KLog.d(TAG, "Init GameArchive service %s, %s", success?"success":"fail", errDesc);
                    answerAfterLast(callback, pending, failure, success, errDesc);
                }
            });
        }
        if (mGameAccount != null) {
            mGameAccount.init(activity, new InitCallback(){
                @Override
                public void onResult(boolean success, String errDesc) {
                    KLog.d(TAG, "Init GameAccount service %s, %s", success?"success":"fail", errDesc);
                    answerAfterLast(callback, pending, failure, success, errDesc);
                }
            });
        }
    }

    /**
     * Synchronized on the class so answers from different threads decrement the count one at a
     * time; a null description on failure is stored as empty, so a non-null failure[0] alone marks
     * that an adapter failed.
     */
    private static synchronized void answerAfterLast(InitCallback callback, int[] pending, String[] failure, boolean success, String errDesc) {
        if (!success) {
            failure[0] = errDesc == null ? "" : errDesc;
        }
        if (--pending[0] == 0) {
            callback.onResult(failure[0] == null, failure[0] == null ? "" : failure[0]);
        }
    }

    /**
     * Runs only while no game service adapter is set, registering the first listed class that
     * loads; the set holds one name, so if it is absent mGameService stays null and init counts
     * one adapter fewer.
     */
    private static void checkGameService() {
        if (mGameService != null) return;
        final Set<String> classNames = new HashSet<>();
        classNames.add("com.velvabex.huawei.hmshelper.HMSGameService");
        for (String name : classNames) {
            try {
                Class gsClass = Class.forName(name);
                registGameServiceAdapter(gsClass);
                return;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A successful registration replaces any earlier adapter of its kind; if instantiation throws,
     * the trace is printed and the previous adapter, or null, is kept.
     */
    public static void registGameArchiveAdapter(Class<? extends GameArchiveAdapter> archiveAdapter) {
        try {
            mGameArchive = archiveAdapter.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
    }

    public static void registGameAccountAdapter(Class<? extends GameAccountAdapter> accountAdapter) {
        try {
            mGameAccount = accountAdapter.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
    }

    public static void registGameServiceAdapter(Class<? extends GameServiceAdapter> serviceAdapter) {
        try {
            mGameService = serviceAdapter.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no adapter of that kind was registered or its creation failed.
     */
    public static GameArchiveAdapter getGameArchiveManager() {
        return mGameArchive;
    }
    public static GameAccountAdapter getGameAccountManager() {
        return mGameAccount;
    }
}
