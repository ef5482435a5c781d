package com.velvabex.sdkmanager.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.velvabex.sdkmanager.KLog;

import java.util.HashSet;
import java.util.Set;

/**
 * Tracks which activities are in the foreground so it can fire app-level resume and hide callbacks
 * once per transition instead of once per activity.
 */
public class ActivityLifeListener implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "ActivityLifeListener";

    private final Set<Callback> resumeCallbacks;
    private final Set<Callback> hideCallbacks;
    private final Set<Activity> frontActivities;

    /**
     * The passed activity is only logged. It is not added to frontActivities, so that set starts
     * empty.
     */
    public ActivityLifeListener(Activity activity) {
        resumeCallbacks = new HashSet<>();
        hideCallbacks = new HashSet<>();
        frontActivities = new HashSet<>();
        onActivityCreated(activity, null);
    }

    public void registerAppHideCallback(Callback callback) {
        hideCallbacks.add(callback);
    }

    public void unregisterAppHideCallback(Callback callback) {
        hideCallbacks.remove(callback);
    }

    public void registerAppResumeCallback(Callback callback) {
        resumeCallbacks.add(callback);
    }

    public void unregisterAppResumeCallback(Callback callback) {
        resumeCallbacks.remove(callback);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        KLog.d(TAG, "Activity %s created.", activity.getLocalClassName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        KLog.d(TAG, "Activity %s started.", activity.getLocalClassName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        KLog.d(TAG, "Activity %s resumed.", activity.getLocalClassName());
        // An activity stays in the set until it stops, so a repeat resume of the same activity
        // adds nothing and fires nothing.
        // Resume callbacks fire only on the move from zero to one foreground activity.
        if (frontActivities.add(activity) && frontActivities.size() == 1) {
            for (Callback callback : resumeCallbacks) {
                // One failing callback is printed and does not stop the others.
                try {
                    callback.onCallback();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        KLog.d(TAG, "Activity %s paused.", activity.getLocalClassName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        frontActivities.remove(activity);
        // Hide callbacks fire only when the last foreground activity stops. Within the app the
        // next activity resumes before the previous one stops, so the set never empties there.
        // Stopping an activity that was never added also reaches this check when the set is
        // already empty.
        if (frontActivities.size() == 0) {
            for (Callback callback : hideCallbacks) {
                try {
                    callback.onCallback();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public interface Callback {
        void onCallback();
    }
}
