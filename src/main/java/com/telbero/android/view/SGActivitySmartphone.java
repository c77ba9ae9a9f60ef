/*
 * Phone-layout main activity: after SGActivityMain's onCreate it inflates the smartphone layout,
 * binds the inherited container fields and lets the base class set up its views. It then handles a
 * push id or data URI from the launch intent and registers a lifecycle observer with the
 * application. Outside debug mode it sends the app version at once; in debug mode it may first
 * show the server configuration dialog.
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

public class SGActivitySmartphone extends SGActivityMain implements LifecycleAwareActivity {

    //========================================================================================
    // ACTIVITY LIFE CYCLE
    //========================================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout has to be set first, since findViewById only finds views of the current
        // layout, and the fields are bound before setupViews runs.
        setContentView(com.telbero.android.app10974.R.layout.a_smartphone_main_layout);

        // [start] bind layout containers
        mainContentLayout = (FrameLayout) findViewById(com.telbero.android.app10974.R.id.flMainContentSmartphone);
        navigationBarLayout = (FrameLayout) findViewById(com.telbero.android.app10974.R.id.flNavigationBarSmartphone);
        menuBarLayout = (FrameLayout) findViewById(com.telbero.android.app10974.R.id.flMenuBarSmartphone);
        scannerLayout = (FrameLayout) findViewById(com.telbero.android.app10974.R.id.flScannerSmartphone);

        navigationBarAndContentContainer = (ViewGroup) findViewById(com.telbero.android.app10974.R.id.navigationBarAndContentContainerSmartphone);
        splashScreenContainer = (SGSplashScreenContainer) findViewById(com.telbero.android.app10974.R.id.sgSplashScreenContainerSmartphone);
        pushOverlayContainer = (SGInterjectionOverlay) findViewById(com.telbero.android.app10974.R.id.sgPushOverlayContainerSmartphone);
        // [end]

        super.setupViews();

        // Handles the launch intent; intents that arrive later go through onNewIntent in
        // SGActivityMain.
        checkPushMessage();

        handleIntentData();

        // [start] register activity lifecycle callback
        getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleObserver(this));
        // [end]

        // [start] debug zone
        if(isDebugMode()){

            // The preference defaults to 1, so on a fresh start the dialog shows until a different
            // value is stored; a recreation with saved state takes the else branch. Example: debug
            // build, preference unset, first launch shows the dialog; after rotation the stored
            // url and identifier are restored instead.
            if(AppFactory.getPreferences().getInt("show_server_config_dialog", 1) == 1 && savedInstanceState == null){
                // show server configuration dialog
                new ServerConfigDialog().show(getSupportFragmentManager(), "SGServerConfigDialog");
            }
            else{
                // refill api server url
                ServerConfigDialog.setApiServerUrl(this, AppFactory.getPreferences().getString("sg_api_server_url",""));

                // refill app identifier
                ServerConfigDialog.setAppIdentifier(AppFactory.getPreferences().getString("sg_app_identifier", ""));

                // Sent here because no dialog confirmation will trigger it on this path.
                sendAppVersion();
            }
        }
        else{
            sendAppVersion();
        }
        // [end]
    }

}
