package com.telbero.android.lib.controller.lifecycle;

/**
 * Marks an activity that an ActivityLifecycleObserver follows.
 */
public interface LifecycleAwareActivity {
}
