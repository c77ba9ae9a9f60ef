package com.telbero.android.lib.controller;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;

/**
 * Posts the stack trace of an uncaught exception to the target URL, then hands the exception on to
 * the default handler it replaced.
 */
public class CrashLogger implements Thread.UncaughtExceptionHandler {

    // the process is ending: the report gets this long
    private static final long REPORT_WAIT_MILLIS = 5000;

    private static CrashLogger instance;

    private Thread.UncaughtExceptionHandler previousHandler;
    private String targetUrl;

    public static synchronized CrashLogger getInstance(Context _context) {

        if (instance == null) {
            instance = new CrashLogger();
        }

        // the caller installs the instance next; a handler that is already this one replaces nothing
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != instance) {
            instance.previousHandler = current;
        }

        return instance;
    }

    public void setTargetUrl(String _targetUrl) {
        targetUrl = _targetUrl;
    }

    @Override
    public void uncaughtException(Thread _thread, Throwable _throwable) {

        StringWriter stackTrace = new StringWriter();
        _throwable.printStackTrace(new PrintWriter(stackTrace));

        final String url = targetUrl;
        final String report = stackTrace.toString();

        // posted from its own thread, as the crashing thread may be the main thread
        Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SGHttpPost.post(url, Collections.singletonMap("stackTrace", report));
                } catch (IOException e) {
                    Log.w("CrashLogger", "uncaughtException => posting to " + url + " failed: " + e);
                }
            }
        });
        sender.start();

        try {
            sender.join(REPORT_WAIT_MILLIS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        if (previousHandler != null) {
            previousHandler.uncaughtException(_thread, _throwable);
        }
    }
}
