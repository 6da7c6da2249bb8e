/*
 * Keeps process-wide activity bookkeeping through its own lifecycle callbacks and holds static
 * handles to the application context and a scheduler. onCreate stores the context, enables
 * monitoring outside Robolectric, registers the callbacks and creates the scheduler, so
 * getAppContext returns null before it runs. The callbacks count created activities and resumed
 * ones, and they keep a weak reference to the last resumed activity, which getCurrentActivity
 * combines with the resumed count.
 */
package com.brivalor.video;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;

import app.util.DeviceUtils;

import java.lang.ref.WeakReference;

import monitoring.Tracker;

import app.cooperation.ThrottledScheduler;

public abstract class KVAppBase extends Application {
    /**
     * Weak, so it never keeps a finished activity in memory; it is replaced on each resume but not
     * cleared on pause.
     */
    public WeakReference<Activity> currentActivityRef;
    public int resumedCount = 0;
    public static ThrottledScheduler appHelper;
    public static Context appContext;
    /**
     * Despite its name, this count rises on activity creation and falls on destruction, so it
     * counts activities that exist rather than started ones.
     */
    public static int startedActivityCount = 0;

    public static int getResumedCount(KVAppBase kvAppBase) {
        return kvAppBase.resumedCount;
    }

    public static void setResumedCount(KVAppBase kvAppBase, int resumedCount) {
        kvAppBase.resumedCount = resumedCount;
    }

    public static void setCurrentActivityRef(KVAppBase kvAppBase, WeakReference currentActivityRef) {
        kvAppBase.currentActivityRef = currentActivityRef;
    }

    public static int getStartedActivityCount() {
        return startedActivityCount;
    }

    public static void setStartedActivityCount(int startedActivityCount) {
        KVAppBase.startedActivityCount = startedActivityCount;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static int getActivityCount() {
        return startedActivityCount;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, which precedes onCreate, right after the base context is
        // attached.
        MultiDex.install(this);
    }

    @Nullable
    public Activity getCurrentActivity() {
        // After its activity pauses, the reference still points at it, so the resumed count gates
        // it: with one activity that has just paused, the count is 0 and null is returned.
        if (getResumedActivities() > 0) {
            if (currentActivityRef != null && currentActivityRef.get() != null) {
                return currentActivityRef.get();
            }
        }
        return null;
    }

    public int getResumedActivities() {
        return resumedCount;
    }

    public Application.ActivityLifecycleCallbacks createActivityCallbacks() {
        return new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                KVAppBase.setStartedActivityCount(KVAppBase.getStartedActivityCount() + 1);
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Counts up on each resume and down on each pause, so with normal pairing it
                // equals the number of currently resumed activities.
                KVAppBase.setResumedCount(KVAppBase.this,KVAppBase.getResumedCount(KVAppBase.this) + 1);
                KVAppBase.setCurrentActivityRef(KVAppBase.this, new WeakReference(activity));
            }

            @Override
            public void onActivityPaused(Activity activity) {
                KVAppBase.setResumedCount(KVAppBase.this,KVAppBase.getResumedCount(KVAppBase.this) - 1);
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity a) {
                KVAppBase.setStartedActivityCount(KVAppBase.getStartedActivityCount() - 1);
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before the callbacks are registered, so it is already available when any activity is
        // created.
        appContext = KVAppBase.this;

        if (!DeviceUtils.isRobolectric()) {
            Tracker.getInstance().setEnabled(true);
        }

        registerActivityLifecycleCallbacks(createActivityCallbacks());

        appHelper = new ThrottledScheduler();
    }
}
