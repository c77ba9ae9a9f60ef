/*
 * Process-wide static settings: init overwrites all five at once, and the getters return null
 * until it has run. Only the app identifier and the API URL have setters, which the debug server
 * dialog uses to replace the values init set. Link, push and version requests build their URLs
 * from whatever value is current when they run.
 */
package com.telbero.android.lib.controller;

import android.content.Context;

/**
 * Holds the configuration that SGActivityAbstract.initApplication sets and the library reads.
 */
public class AppConfiguration {

    private static Context context;
    private static String serverApiKey;
    private static String baseShopNumber;
    private static String appIdentifier;
    private static String apiUrl;

    public static void init(Context _context, String _serverApiKey, String _baseShopNumber, String _appIdentifier, String _apiUrl) {
        context = _context;
        serverApiKey = _serverApiKey;
        baseShopNumber = _baseShopNumber;
        appIdentifier = _appIdentifier;
        apiUrl = _apiUrl;
    }

    public static Context getContext() {
        return context;
    }

    public static String getServerApiKey() {
        return serverApiKey;
    }

    public static String getBaseShopNumber() {
        return baseShopNumber;
    }

    public static String getAppIdentifier() {
        return appIdentifier;
    }

    public static void setAppIdentifier(String _appIdentifier) {
        appIdentifier = _appIdentifier;
    }

    public static String getApiUrl() {
        return apiUrl;
    }

    public static void setApiUrl(String _apiUrl) {
        apiUrl = _apiUrl;
    }
}
