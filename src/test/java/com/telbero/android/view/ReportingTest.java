/*
 * Runs a local HTTP server and checks the requests the app makes to it. Covered are the version
 * sent after the debug server dialog's OK, with the dialog's choices saved to preferences, and the
 * cancel path. Also covered are the error logged when the version cannot be sent, SGLogger's level
 * filter, and CrashLogger's crash report followed by the earlier default handler. Requests arrive
 * on other threads, so each check waits on a queue instead of reading it once.
 */
package com.telbero.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.telbero.android.app.AppFactory;
import com.telbero.android.lib.controller.CrashLogger;
import com.telbero.android.lib.controller.SGLogger;
import com.telbero.android.lib.view.custom.dialog.ServerConfigDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What the app posts to a local server: the version, the debug server dialog's choice, errors and
 * crashes.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportingTest {

    /**
     * Filled by the server's handler threads with one entry per request: the path, a space and the
     * URL-decoded body, e.g. "/applog/error level=6&tag=T&message=hi".
     */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
    private HttpServer server;
    private String serverUrl;
    private SGActivitySmartphone activity;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port; serverUrl reads the real one back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
                received.add(exchange.getRequestURI().getPath() + " " + URLDecoder.decode(body.hasNext() ? body.next() : "", "UTF-8"));
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
        serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        activity = Robolectric.buildActivity(SGActivitySmartphone.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    // the next request whose path and body hold the text
    private String next(String text) throws InterruptedException {
        // Waits up to 10 seconds for each request and drops those without the text, so unrelated
        // posts in between do not fail the test; the first wait that ends empty throws
        // AssertionError.
        for (String request; (request = received.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (request.contains(text)) {
                return request;
            }
        }
        throw new AssertionError("no request with " + text);
    }

    private AlertDialog showServerDialog() {
        new ServerConfigDialog().show(activity.getSupportFragmentManager(), "SGServerConfigDialog");
        // Runs the show transaction now, so the dialog exists before getLatestDialog reads it.
        activity.getSupportFragmentManager().executePendingTransactions();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Lets work that the click posted to the main thread run before the test checks its
        // effects.
        shadowOf(activity.getMainLooper()).idle();
    }

    private static ViewGroup form(AlertDialog dialog) {
        // The view given to setView, whose children are the URL field, the identifier field and
        // the checkbox, in that order.
        return (ViewGroup) shadowOf(dialog).getView();
    }

    @Test
    public void serverDialogOkSavesAppliesAndSendsVersion() throws InterruptedException {

        AlertDialog dialog = showServerDialog();
        ((EditText) form(dialog).getChildAt(0)).setText(serverUrl);
        ((EditText) form(dialog).getChildAt(1)).setText("com.example.test");
        ((CheckBox) form(dialog).getChildAt(2)).setChecked(false);
        click(dialog, AlertDialog.BUTTON_POSITIVE);

        SharedPreferences preferences = AppFactory.getPreferences();
        assertEquals(serverUrl, preferences.getString("sg_api_server_url", null));
        assertEquals("com.example.test", preferences.getString("sg_app_identifier", null));
        assertEquals(0, preferences.getInt("show_server_config_dialog", 1));
        // Fields arrive in the order VersionController put them in; the API key is empty in the
        // test build, and the request goes to serverUrl, the URL just applied.
        assertEquals("/version version=1.0&appIdentifier=com.example.test&shopNumber=10974&apiKey=", next("/version"));

        // an empty URL keeps the server in use
        dialog = showServerDialog();
        ((EditText) form(dialog).getChildAt(0)).setText("");
        // The empty URL is saved but not applied, so the version again reaches this server.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(next("/version").contains("version=1.0"));
    }

    @Test
    public void serverDialogCancelLeavesApp() {
        click(showServerDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreachableServerGivesLoggedError() throws IOException, InterruptedException {

        // Binding a socket and closing it leaves a local port with nothing listening, so the
        // version post fails to connect.
        ServerSocket closed = new ServerSocket(0);
        String unreachable = "http://127.0.0.1:" + closed.getLocalPort();
        closed.close();

        SGLogger.getInstance(activity).setTargetUrl(serverUrl + "/applog/error");
        ServerConfigDialog.setApiServerUrl(activity, unreachable);
        activity.sendAppVersion();

        // The IOException becomes an ERROR entry (level 6) from VersionController, which SGLogger
        // posts to the local server.
        assertTrue(next("sendVersion => " + unreachable + "/version failed").startsWith("/applog/error level=6&tag=VersionController"));
    }

    @Test
    public void errorsFromLogLevelOnArePosted() throws InterruptedException {

        SGLogger logger = SGLogger.getInstance(activity);
        logger.setTargetUrl(serverUrl + "/applog/error");
        // WARN is 5, below the default level ERROR (6), so only Logcat gets this entry.
        logger.log(Log.WARN, "ReportingTest", "below the log level");
        logger.log(Log.ERROR, "ReportingTest", "at the log level");

        assertEquals("/applog/error level=6&tag=ReportingTest&message=at the log level", next("tag=ReportingTest"));
        // Gives a post of the WARN entry, had one been made, time to arrive before the check.
        Thread.sleep(300);
        assertFalse(received.toString().contains("below the log level"));
    }

    @Test
    public void crashIsPostedThenHandedOn() throws InterruptedException {

        final Throwable[] handedOn = new Throwable[1];
        // Set before the activity is built, so CrashLogger.getInstance records this handler as the
        // one to pass crashes on to.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                handedOn[0] = throwable;
            }
        });
        activity = Robolectric.buildActivity(SGActivitySmartphone.class).setup().get();
        CrashLogger.getInstance(activity).setTargetUrl(serverUrl + "/applog/crash");

        Thread crashing = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("crash for the report");
            }
        });
        crashing.start();
        // join returns only after the handler has finished, and the handler waits up to 5 seconds
        // for the report.
        crashing.join();

        String report = next("/applog/crash");
        assertTrue(report.contains("java.lang.IllegalStateException: crash for the report"));
        // The trace includes the frame of the Runnable above, whose class name begins with
        // ReportingTest.
        assertTrue(report.contains("at com.telbero.android.view.ReportingTest"));
        assertNotNull(handedOn[0]);
    }
}
