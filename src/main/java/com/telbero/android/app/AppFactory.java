/*
 * Gives one shared push handler and one shared link handler, each created lazily under the class
 * lock so two threads cannot build two, and a fresh version controller on every call.
 * getPreferences returns the default shared preferences of the context AppConfiguration holds, so
 * AppConfiguration.init must have run before it is called.
 */
package com.telbero.android.app;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telbero.android.lib.controller.AppConfiguration;
import com.telbero.android.lib.controller.VersionController;
import com.telbero.android.lib.controller.data.IntentDataHandler;
import com.telbero.android.lib.controller.push.PushNotificationHandler;

/**
 * Hands out the app's preferences and the library's controllers.
 */
public class AppFactory {

    /**
     * Null until the first getPushNotificationHandler call; after that every caller gets this one
     * object.
     */
    private static PushNotificationHandler pushNotificationHandler;
    private static IntentDataHandler intentDataHandler;

    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(AppConfiguration.getContext());
    }

    public static synchronized PushNotificationHandler getPushNotificationHandler() {

        if (pushNotificationHandler == null) {
            pushNotificationHandler = new PushNotificationHandler();
        }

        return pushNotificationHandler;
    }

    public static synchronized IntentDataHandler getIntentDataHandler() {

        if (intentDataHandler == null) {
            intentDataHandler = new IntentDataHandler();
        }

        return intentDataHandler;
    }

    // a new controller per call; SGActivityMain keeps it per activity
    public static VersionController getVersionController() {
        return new VersionController();
    }
}
