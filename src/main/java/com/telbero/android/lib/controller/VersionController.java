package com.telbero.android.lib.controller;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends the app version to the API server off the main thread; a failure is reported through
 * SGLogger.
 */
public class VersionController {

    private Activity activity;

    public void setActivity(Activity _activity) {
        activity = _activity;
    }

    public void sendVersion(String _version) {

        // the server in use now, which the debug server dialog may have changed
        final String url = AppConfiguration.getApiUrl() + "/version";
        final Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("version", _version);
        fields.put("appIdentifier", AppConfiguration.getAppIdentifier());
        fields.put("shopNumber", AppConfiguration.getBaseShopNumber());
        fields.put("apiKey", AppConfiguration.getServerApiKey());

        new Thread(new Runnable() {
            @Override
            public void run() {

                String failure = null;

                try {
                    int status = SGHttpPost.post(url, fields);
                    if (status >= 400) {
                        failure = "status " + status;
                    }
                } catch (IOException e) {
                    failure = e.toString();
                }

                if (failure != null) {
                    SGLogger.getInstance(activity).log(Log.ERROR, "VersionController", "sendVersion => " + url + " failed: " + failure);
                }
            }
        }).start();
    }
}
