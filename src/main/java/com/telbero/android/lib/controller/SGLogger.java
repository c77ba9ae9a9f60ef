package com.telbero.android.lib.controller;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The shared error logger: every entry goes to Logcat, and entries at or above the log level are
 * also posted to the target URL off the main thread.
 */
public class SGLogger {

    private static SGLogger instance;

    private String targetUrl;
    private int logLevel = Log.ERROR;

    public static synchronized SGLogger getInstance(Context _context) {

        if (instance == null) {
            instance = new SGLogger();
        }

        return instance;
    }

    public void setTargetUrl(String _targetUrl) {
        targetUrl = _targetUrl;
    }

    public void setLogLevel(int _logLevel) {
        logLevel = _logLevel;
    }

    public void log(int _level, String _tag, String _message) {

        Log.println(_level, _tag, _message);

        if (_level >= logLevel) {

            final String url = targetUrl;
            final Map<String, String> fields = new LinkedHashMap<String, String>();
            fields.put("level", String.valueOf(_level));
            fields.put("tag", _tag);
            fields.put("message", _message);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        SGHttpPost.post(url, fields);
                    } catch (IOException e) {
                        // a failed report must not report itself again
                        Log.w("SGLogger", "log => posting to " + url + " failed: " + e);
                    }
                }
            }).start();
        }
    }
}
