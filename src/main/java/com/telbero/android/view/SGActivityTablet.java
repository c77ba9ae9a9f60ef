/*
 * Tablet-layout main activity, built the same way as the smartphone one but bound to the tablet
 * layout and its container ids. After SGActivityMain's onCreate it binds the inherited containers,
 * calls setupViews, handles a push id or data URI from the launch intent and registers a lifecycle
 * observer. The app version is sent right away, except in debug mode on a fresh start with the
 * dialog preference at 1, where it waits for the dialog's confirmation.
 */
package com.telbero.android.view;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telbero.android.app.AppFactory;
import com.telbero.android.lib.controller.ActivityLifecycleObserver;
import com.telbero.android.lib.controller.lifecycle.LifecycleAwareActivity;
import com.telbero.android.lib.view.custom.container.SGSplashScreenContainer;
import com.telbero.android.lib.view.custom.dialog.ServerConfigDialog;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

public class SGActivityTablet extends SGActivityMain implements LifecycleAwareActivity {

    //========================================================================================
    // ACTIVITY LIFE CYCLE
    //========================================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Set before the lookups below, which only find views in the current layout; the fields
        // must be bound before setupViews runs.
        setContentView(com.telbero.android.app10974.R.layout.a_tablet_main_layout);

        // [start] bind layout containers
        mainContentLayout = (FrameLayout) findViewById(com.telbero.android.app10974.R.id.flMainContentTablet);
        navigationBarLayout = (FrameLayout) findViewById(com.telbero.android.app10974.R.id.flNavigationBarTablet);
        menuBarLayout = (FrameLayout) findViewById(com.telbero.android.app10974.R.id.flMenuBarTablet);
        scannerLayout = (FrameLayout) findViewById(com.telbero.android.app10974.R.id.flScannerTablet);

        navigationBarAndContentContainer = (ViewGroup) findViewById(com.telbero.android.app10974.R.id.navigationBarAndContentContainerTablet);
        splashScreenContainer = (SGSplashScreenContainer) findViewById(com.telbero.android.app10974.R.id.sgSplashScreenContainerTablet);
        pushOverlayContainer = (SGInterjectionOverlay) findViewById(com.telbero.android.app10974.R.id.sgPushOverlayContainerTablet);
        // [end]

        super.setupViews();

        // Opens a notification id from the launch intent, as when GcmIntentService started this
        // activity with tablet mode on.
        checkPushMessage();

        handleIntentData();

        // [start] register activity lifecycle callback
        getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleObserver(this));
        // [end]

        // [start] debug zone
        if (isDebugMode()) {

            // Saved state means a recreation, for example after rotation, so the dialog is not
            // shown again; the preference defaulting to 1 makes the dialog appear until another
            // value is stored.
            if (AppFactory.getPreferences().getInt("show_server_config_dialog", 1) == 1 && savedInstanceState == null) {
                // show server configuration dialog
                new ServerConfigDialog().show(getSupportFragmentManager(), "SGServerConfigDialog");
            }
            else {
                // refill api server url
                ServerConfigDialog.setApiServerUrl(this, AppFactory.getPreferences().getString("sg_api_server_url", ""));

                // refill app identifier
                ServerConfigDialog.setAppIdentifier(AppFactory.getPreferences().getString("sg_app_identifier", ""));

                // Stored url and identifier fall back to empty strings if never saved, and the
                // version is sent here because no dialog will confirm.
                sendAppVersion();
            }
        }
        else {
            sendAppVersion();
        }
        // [end]
    }

}
