/*
 * Entry activity that only chooses one of the two main activities, starts it and finishes. It
 * picks the tablet activity when the screen is large or bigger, the API level is Honeycomb or
 * later and the isTabletApp resource is true, and the smartphone one otherwise. Before starting,
 * it disables the other activity's component through the package manager, so that one can no
 * longer be launched. The screen and API checks mirror those in GcmIntentService.
 */
package com.telbero.android.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.telbero.android.app10974.R;

public class SGStartupPage extends Activity {

    //========================================================================================
    // ACTIVITY LIFE CYCLE
    //========================================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // All three must hold: a large screen on a build where isTabletApp is false still starts
        // the smartphone activity.
        if (isTabletScreen() && isHoneycombOrLater() && getResources().getBoolean(R.bool.isTabletApp)) {
            launchTabletActivity();
        }
        else {
            launchSmartphoneActivity();
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////// OTHER METHODS ///////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////

    // disables the given activity component
    private void setActivityEnabled(Context context, Class<? extends Activity> activity) {

        // A null context or class makes the call do nothing.
        if (context != null && activity != null) {

            PackageManager pm = context.getPackageManager();

            ComponentName componentName = new ComponentName(context, activity);

            // DONT_KILL_APP keeps the running process alive while the state changes; the package
            // manager keeps the setting until it is changed again.
            pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }

    private static boolean isSdkAtLeast(int _sdkNumber) {
        return Build.VERSION.SDK_INT >= _sdkNumber;
    }

    private boolean isScreenSizeAtLeast(int _screenSize) {
        // Compared by number: asking for LARGE (3) passes large (3) and xlarge (4) screens and
        // fails normal (2).
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= _screenSize;
    }

    //========================================================================================
    // HELPER METHODS
    //========================================================================================

    private static boolean isHoneycombOrLater() {

        boolean result = false;

        if (isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
            result = true;
        }

        return result;
    }

    private boolean isTabletScreen() {

        boolean result = false;

        if (isScreenSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)) {
            result = true;
        }

        return result;
    }

    public void launchTabletActivity() {

        // set smartphone activity disabled
        setActivityEnabled(this, SGActivitySmartphone.class);

        // start tablet activity
        Intent intent = new Intent(getBaseContext(), SGActivityTablet.class);
        // No extras are passed, so the main activity starts without this page's intent extras or
        // data.
        startActivityWithExtras(intent, null);
    }

    protected void startActivityWithExtras(Intent intent, Bundle extras) {

        if (intent != null) {

            // add all incoming extras to stage activity
            if (extras != null) {
                intent.putExtras(extras);
            }

            // finish() right after the start removes this page from the back stack, so going back
            // from the main activity does not return here.
            startActivityForResult(intent, 0);

            finish();
        }
    }

    public void launchSmartphoneActivity() {

        // set tablet activity disabled
        setActivityEnabled(this, SGActivityTablet.class);

        // start smartphone activity
        Intent intent = new Intent(getBaseContext(), SGActivitySmartphone.class);
        // Mirror of launchTabletActivity with the roles swapped: the tablet component is disabled
        // and the smartphone activity is started.
        startActivityWithExtras(intent, null);
    }
}
