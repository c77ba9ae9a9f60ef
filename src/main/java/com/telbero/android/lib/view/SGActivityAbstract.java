/*
 * Base activity of the shop app. initApplication must run first to fill AppConfiguration;
 * setupViews then builds the web view inside mainContentLayout, loads the start page and hides
 * splashScreenContainer once a page finishes. The link and push handlers reach the web view and
 * the overlay through the two getters. Back first closes the overlay, then walks back through the
 * web history, and only then leaves the activity.
 */
package com.telbero.android.lib.view;

import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.telbero.android.app10974.R;
import com.telbero.android.lib.controller.AppConfiguration;
import com.telbero.android.lib.controller.SGLogger;
import com.telbero.android.lib.controller.VersionController;
import com.telbero.android.lib.view.custom.container.SGSplashScreenContainer;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

/**
 * The library's activity: it keeps the app configuration and shows the shop in a web view in the
 * main content, behind a splash screen until the start page has loaded.
 */
public abstract class SGActivityAbstract extends FragmentActivity {

    /**
     * Taken from the runtime class, so a subclass instance logs under the subclass's name.
     */
    protected String logTag = getClass().getSimpleName();
    protected SGLogger logger;
    protected Thread.UncaughtExceptionHandler crashHandler;
    protected VersionController versionController;

    protected FrameLayout mainContentLayout;
    protected FrameLayout navigationBarLayout;
    protected FrameLayout menuBarLayout;
    protected FrameLayout scannerLayout;
    protected ViewGroup navigationBarAndContentContainer;
    protected SGSplashScreenContainer splashScreenContainer;
    protected SGInterjectionOverlay pushOverlayContainer;

    private WebView webView;

    /**
     * Must run before setupViews and before any AppConfiguration getter is read, since they all
     * depend on what init stores.
     */
    protected void initApplication(String _serverApiKey, String _providerAuthority, String _baseShopNumber, boolean _debugMode, boolean _tabletMode, String _appIdentifier, String _apiUrl) {
        AppConfiguration.init(getApplicationContext(), _serverApiKey, _baseShopNumber, _appIdentifier, _apiUrl);
    }

    // read from the resources, since it is needed before the configuration is loaded
    protected boolean isDebugMode() {
        return getResources().getBoolean(R.bool.debug);
    }

    protected boolean isLargeScreen() {
        // Masks out the size bits and compares the size class: xlarge (4) and large (3) pass,
        // normal (2) and small (1) do not.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    protected static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    protected void setupViews() {

        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished page, not only the first; hiding a splash that is
                // already gone changes nothing.
                splashScreenContainer.setVisibility(View.GONE);
            }
        });
        mainContentLayout.addView(webView);

        webView.loadUrl(AppConfiguration.getApiUrl() + "/shop/" + AppConfiguration.getBaseShopNumber());
    }

    public WebView getWebView() {
        return webView;
    }

    public SGInterjectionOverlay getPushOverlayContainer() {
        return pushOverlayContainer;
    }

    // closes the push overlay, else goes back in the shop's history, else leaves the app
    @Override
    public void onBackPressed() {

        if (pushOverlayContainer.isShowing()) {
            pushOverlayContainer.hide();
        }
        else if (webView.canGoBack()) {
            webView.goBack();
        }
        else {
            super.onBackPressed();
        }
    }
}
