/*
 * Shared base of the smartphone and tablet main activities. It sets up crash and error reporting
 * and the app configuration before the base activity's onCreate, then routes launch and new
 * intents to handlers from AppFactory. checkPushMessage opens a notification id delivered as the
 * "telbero" extra, and handleIntentData passes any data URI on; onNewIntent swaps in the new
 * intent first so both read it. sendAppVersion reports the versionName through a lazily fetched
 * version controller, either at once or after the server configuration dialog is confirmed.
 */
package com.telbero.android.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.telbero.android.app.AppFactory;
import com.telbero.android.controller.provider.SGClientContentProvider;
import com.telbero.android.lib.controller.CrashLogger;
import com.telbero.android.lib.controller.SGLogger;
import com.telbero.android.lib.controller.data.IntentDataHandler;
import com.telbero.android.lib.controller.push.PushNotificationHandler;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.dialog.ServerConfigDialog;
import com.telbero.android.lib.view.custom.dialog.ServerConfigDialogListener;

public class SGActivityMain extends SGActivityAbstract implements ServerConfigDialogListener {

    // [start] class fields
    private static String lastNotificationId;
    // [end]

    //========================================================================================
    // INTENT DATA AND PUSH NOTIFICATIONS
    //========================================================================================
    
    protected boolean checkPushMessage() {

        // Result is true only when a new id was handed to openPushNotification; no extras, a
        // missing id or a repeated id all give false.
        boolean foundMessage = false;

        Bundle extras = getIntent().getExtras();

        if (extras != null) {

            String notificationId = extras.getString("telbero");

            if (notificationId == null) {
                // The id is always null on this branch, so the log shows null.
                Log.w(logTag, "checkPushMessage => no notification found with id: " + notificationId);
            }
            else if (lastNotificationId != null && notificationId.equals(lastNotificationId)) {
                Log.i(logTag, "checkPushMessage => notification with id: " + notificationId + " was already opened.");
            }
            else {
                if (isDebugMode()) {
                    Toast.makeText(this, "checkPushMessage => open push notification with notificationId: " + notificationId, Toast.LENGTH_LONG).show();
                }

                Log.d(logTag, "checkPushMessage => open push notification with notificationId: " + notificationId);
                // Stored before opening. Example: id "a" opens and is stored; "a" arriving again
                // is only logged; a later "b" opens and becomes the stored id.
                lastNotificationId = notificationId;

                // open the notification
                openPushNotification(notificationId);

                foundMessage = true;
            }
        }
        else {
            Log.i(logTag, "checkPushMessage => no notification found.");
        }

        return foundMessage;
    }

    public void openPushNotification(String _notificationId) {

        // Each call fetches the handler from AppFactory and binds it to the calling activity
        // before handing over the id.
        PushNotificationHandler pushHandler = AppFactory.getPushNotificationHandler();
        pushHandler.setActivity(this);
        pushHandler.openNotification(_notificationId);
    }

    /**
     * Does nothing unless the current intent carries a data URI; the URI then goes to a handler
     * from AppFactory bound to this activity.
     */
    protected void handleIntentData() {

    	Intent intent = getIntent();

        if(intent != null) {

            Uri data = intent.getData();

            if(data != null) {

                IntentDataHandler dataHandler = AppFactory.getIntentDataHandler();

                dataHandler.setActivity(this);

                dataHandler.handleData(data);
            }
        }
    }

    protected void sendAppVersion() {
        // Stays null if the package lookup throws, and sendVersion then receives null.
        String appVersion = null;

        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // versionController is inherited and fetched only while null; if AppFactory returns null,
        // nothing is sent and the lookup is tried again on the next call.
        if (versionController == null) {
            versionController = AppFactory.getVersionController();

            if (versionController != null) {
                versionController.setActivity(this);
            }
        }

        if (versionController != null) {
            versionController.sendVersion(appVersion);
        }
    }

    //========================================================================================
    //  HELPER
    //========================================================================================
    
    private void setupErrorReporting() {

        // [start] init shared instance of SGLogger
        logger = SGLogger.getInstance(this);
        // [end]

        // [start] set targetUrl of SGLogger
        logger.setTargetUrl("https://api.vendor.example/applog/error");
        // [end]

        // [start] set logLevel of SGLogger
        logger.setLogLevel(Log.ERROR);
        // [end]
    }

    // initialize a custom crash reporter
    private void setupCrashHandler() {

        // the crash reporter replaces the default exception handler only outside debug mode
        if (!isDebugMode()) {

            // [start] create logger
            crashHandler = CrashLogger.getInstance(this);
            // [end]

            // url for crash reports
            ((CrashLogger) crashHandler).setTargetUrl("https://api.vendor.example/applog/crash");

            // Process-wide: from here on uncaught exceptions on any thread without its own handler
            // go to the CrashLogger.
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }
    }

    /**
     * Reads every setting from app resources and hands them to initApplication; tablet mode
     * combines screen size, API level and the isTabletApp resource, the same three factors
     * SGStartupPage uses to choose an activity.
     */
    private void loadAppConfiguration() {

        // [start] get/fetch global app configuration parameter
        boolean isTabletMode = isLargeScreen() && isHoneycombOrLater() && getResources().getBoolean(com.telbero.android.app10974.R.bool.isTabletApp);
        boolean debugMode = getResources().getBoolean(com.telbero.android.app10974.R.bool.debug);
        String baseShopNumber = getResources().getString(com.telbero.android.app10974.R.string.codeBase);
        String serverApiKey = getResources().getString(com.telbero.android.app10974.R.string.serverApiKey);
        String appIdentifier = getResources().getString(com.telbero.android.app10974.R.string.appIdentifier);
        String apiUrl = getResources().getString(com.telbero.android.app10974.R.string.apiUrl);
        // [end]

        // [start] init application
        initApplication(serverApiKey, SGClientContentProvider.getProviderAuthority(), baseShopNumber, debugMode, isTabletMode, appIdentifier, apiUrl);
        // [end]
    }

    //========================================================================================
    // DIALOG HANDLING
    //========================================================================================
    
    @Override
    public void onServerConfigConfirmed(ServerConfigDialog _fragment) {
        // In debug mode with the dialog shown, this is the only place the version gets sent, since
        // the subclasses' onCreate skip sendAppVersion in that case.
        sendAppVersion();
    }

    /**
     * Unlike confirmation, cancelling never calls sendAppVersion.
     */
    @Override
    public void onServerConfigCancelled(ServerConfigDialog _fragment) {
        // go back in history or leave app if the back button is pressed in the
        // initial step of the url
        onBackPressed();
    }

    //========================================================================================
    // ACTIVITY LIFE CYCLE
    //========================================================================================
    
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // [start] set up crash handler
        setupCrashHandler();
        // [end]

        // [start] set up error reporting
        setupErrorReporting();
        // [end]

        // [start] load application configuration
        loadAppConfiguration();
        // [end]

        super.onCreate(savedInstanceState);
    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        Log.i(logTag, "call onNewIntent with intent: " + intent);

        super.onNewIntent(intent);

        // Must come before the two calls below, since both read getIntent(); without it they would
        // still see the intent that first created the activity.
        setIntent(intent);

        // A notification tapped while this activity is on top arrives here because of the
        // CLEAR_TOP and SINGLE_TOP flags GcmIntentService sets.
        checkPushMessage();

        handleIntentData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
