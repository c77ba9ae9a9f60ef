/*
 * Follows a push from the GCM broadcast through GcmBroadcastReceiver and GcmIntentService to a
 * posted notification, then taps it and checks which activity opens with the push id. It also
 * checks that some messages post nothing. Finally, it checks that a push id in the activity's
 * intent shows the push page in the overlay once per id, and that back closes it.
 */
package com.telbero.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;
import com.telbero.android.push.GcmIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A push message from the broadcast to the notification, and opening a push in the app.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * A GCM receive intent with this app's package as category; the extra "telbero" carries the
     * push id, and the title and text become the notification's.
     */
    private static Intent message(String id) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.telbero.android.app10974").putExtra("telbero", id).putExtra("title", "Sale").putExtra("text", "All shoes half price");
    }

    // the host's part: the broadcast reaches the receiver, which starts the service
    private void deliver(Intent message) {
        app.sendBroadcast(message);
        // Runs the queued broadcast so the receiver starts the service; the shadow records that
        // start instead of running the service.
        shadowOf(app.getMainLooper()).idle();
        // The recorded intent is fed to the service by hand, since Robolectric does not run
        // started services on its own.
        Robolectric.buildIntentService(GcmIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
    }

    private void assertTapOpens(Class<? extends SGActivityMain> activity) throws Exception {

        deliver(message("77"));

        // Looked up with the push id as tag and the id's hashCode as number, e.g. "77" and 1760.
        Notification notification = shadowOf(notifications).getNotification("77", "77".hashCode());
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("All shoes half price", notification.extras.getString(Notification.EXTRA_TEXT));

        // Sending the content intent does what a tap would; the opened activity must match the
        // screen size and carry the id.
        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(activity.getName(), opened.getComponent().getClassName());
        assertEquals("77", opened.getStringExtra("telbero"));
    }

    @Test
    public void messageBecomesNotificationOpeningSmartphoneActivity() throws Exception {
        assertTapOpens(SGActivitySmartphone.class);
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void messageBecomesNotificationOpeningTabletActivity() throws Exception {
        assertTapOpens(SGActivityTablet.class);
    }

    @Test
    public void messageWithoutIdOrOfErrorTypePostsNothing() {

        // One message marked as a send error and one with no push id; neither may leave a
        // notification.
        deliver(message("78").putExtra("message_type", "send_error"));
        deliver(message(null));

        assertEquals(0, shadowOf(notifications).size());
    }

    private static String overlayUrl(SGInterjectionOverlay overlay) {
        // Child 0 is the web view that showPage adds on first use.
        return shadowOf((WebView) overlay.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void pushIdOpensOverlayOnceAndBackClosesIt() {

        ActivityController<SGActivitySmartphone> controller = Robolectric.buildActivity(SGActivitySmartphone.class, new Intent().putExtra("telbero", "A1")).setup();
        SGActivitySmartphone activity = controller.get();
        SGInterjectionOverlay overlay = activity.getPushOverlayContainer();
        assertTrue(overlay.isShowing());
        assertEquals("https://api.vendor.example/push/A1", overlayUrl(overlay));

        activity.onBackPressed();
        assertFalse(overlay.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(MainScreenTest.START_PAGE, MainScreenTest.contentUrl(activity));

        // The id already shown must not reopen the overlay after back has closed it; a new id
        // does.
        controller.newIntent(new Intent().putExtra("telbero", "A1"));
        assertFalse(overlay.isShowing());

        controller.newIntent(new Intent().putExtra("telbero", "A2"));
        assertTrue(overlay.isShowing());
        assertEquals("https://api.vendor.example/push/A2", overlayUrl(overlay));
    }
}
