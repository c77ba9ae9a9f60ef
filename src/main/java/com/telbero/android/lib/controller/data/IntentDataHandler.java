package com.telbero.android.lib.controller.data;

import android.net.Uri;

import com.telbero.android.lib.controller.AppConfiguration;
import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * Opens a link into the app (scheme://REST) as the shop's page REST in the main content.
 */
public class IntentDataHandler {

    private SGActivityAbstract activity;

    public void setActivity(SGActivityAbstract _activity) {
        activity = _activity;
    }

    public void handleData(Uri _data) {

        String path = _data.getEncodedSchemeSpecificPart().replaceFirst("^//", "");

        activity.getWebView().loadUrl(AppConfiguration.getApiUrl() + "/shop/" + AppConfiguration.getBaseShopNumber() + "/" + path);
    }
}
