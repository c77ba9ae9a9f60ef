/*
 * Logs each lifecycle event of one LifecycleAwareActivity to Logcat under that activity's simple
 * class name, e.g. "lifecycle => resumed". Application-level callbacks arrive for every activity
 * of the app, so each event goes through log, which compares the activity by reference and drops
 * the others. When the followed activity is destroyed, the observer removes itself from the
 * application, so it stops getting events and no longer holds that activity.
 */
package com.telbero.android.lib.controller;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.telbero.android.lib.controller.lifecycle.LifecycleAwareActivity;

/**
 * Logs the lifecycle of its own activity and unregisters itself when that activity is destroyed.
 */
public class ActivityLifecycleObserver implements Application.ActivityLifecycleCallbacks {

    private final LifecycleAwareActivity activity;

    public ActivityLifecycleObserver(LifecycleAwareActivity _activity) {
        activity = _activity;
    }

    private void log(Activity _activity, String _event) {
        if (_activity == activity) {
            Log.d(_activity.getClass().getSimpleName(), "lifecycle => " + _event);
        }
    }

    @Override
    public void onActivityCreated(Activity _activity, Bundle _savedInstanceState) {
        log(_activity, "created");
    }

    @Override
    public void onActivityStarted(Activity _activity) {
        log(_activity, "started");
    }

    @Override
    public void onActivityResumed(Activity _activity) {
        log(_activity, "resumed");
    }

    @Override
    public void onActivityPaused(Activity _activity) {
        log(_activity, "paused");
    }

    @Override
    public void onActivityStopped(Activity _activity) {
        log(_activity, "stopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity _activity, Bundle _outState) {
        log(_activity, "saving instance state");
    }

    @Override
    public void onActivityDestroyed(Activity _activity) {
        log(_activity, "destroyed");

        // Same reference check as in log, so the destruction of any other activity leaves the
        // observer registered.
        if (_activity == activity) {
            _activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }
}
