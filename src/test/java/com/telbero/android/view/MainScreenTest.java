/*
 * Robolectric tests of the main screen. The startup page picks the smartphone or the tablet
 * activity by screen size, and the start page loads into the main web view and removes the splash.
 * Back walks the web history before leaving, and app links open shop pages both at launch and in
 * an activity that is already running.
 */
package com.telbero.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/**
 * The launch, the main screen with its start page and back, and links into the app.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The API URL and shop number of the test build, joined the way setupViews joins them.
     */
    static final String START_PAGE = "https://api.vendor.example/shop/10974";

    static String contentUrl(SGActivityMain activity) {
        // Robolectric loads no pages, so the shadow's record of the last URL passed to loadUrl is
        // what the test compares.
        return shadowOf(activity.getWebView()).getLastLoadedUrl();
    }

    private void assertLaunches(Class<? extends SGActivityMain> chosen, Class<? extends Activity> disabled) {

        SGStartupPage launcher = Robolectric.buildActivity(SGStartupPage.class).setup().get();
        Intent started = shadowOf(launcher).getNextStartedActivity();

        assertEquals(chosen.getName(), started.getComponent().getClassName());
        // The activity that was not chosen is left disabled as a component in the package manager.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, launcher.getPackageManager().getComponentEnabledSetting(new ComponentName(launcher, disabled)));
        assertTrue(launcher.isFinishing());

        // The chosen activity is started with the exact intent the startup page sent, to check
        // that this intent leads to the start page.
        assertEquals(START_PAGE, contentUrl(Robolectric.buildActivity(chosen, started).setup().get()));
    }

    @Test
    public void phoneScreenLaunchesSmartphoneActivity() {
        assertLaunches(SGActivitySmartphone.class, SGActivityTablet.class);
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void tabletScreenLaunchesTabletActivity() {
        assertLaunches(SGActivityTablet.class, SGActivitySmartphone.class);
    }

    @Test
    public void splashShowsUntilStartPageHasLoaded() {

        SGActivitySmartphone activity = Robolectric.buildActivity(SGActivitySmartphone.class).setup().get();
        View splash = activity.findViewById(com.telbero.android.app10974.R.id.sgSplashScreenContainerSmartphone);
        assertEquals(View.VISIBLE, splash.getVisibility());

        WebView webView = activity.getWebView();
        // Calls the client's callback by hand, since nothing loads in the test and the splash
        // would otherwise stay.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, START_PAGE);

        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void backGoesBackInHistoryThenLeaves() {

        SGActivitySmartphone activity = Robolectric.buildActivity(SGActivitySmartphone.class).setup().get();
        ShadowWebView webView = shadowOf(activity.getWebView());
        webView.pushEntryToHistory(START_PAGE);
        // With two entries, canGoBack is true once. After the shadow's goBack steps back to the
        // first entry, the second press finds no history and falls through to finishing.
        webView.pushEntryToHistory(START_PAGE + "/product/42");

        activity.onBackPressed();
        assertEquals(1, webView.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linkOpensShopPageOnStartAndInRunningActivity() {

        // The scheme-specific part //product/42 loses its leading // in IntentDataHandler, which
        // gives START_PAGE + /product/42.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("telbero10974://product/42"));

        assertEquals(START_PAGE + "/product/42", contentUrl(Robolectric.buildActivity(SGActivitySmartphone.class, link).setup().get()));

        ActivityController<SGActivitySmartphone> running = Robolectric.buildActivity(SGActivitySmartphone.class).setup();
        assertEquals(START_PAGE, contentUrl(running.get()));

        running.newIntent(link);
        assertEquals(START_PAGE + "/product/42", contentUrl(running.get()));
    }
}
