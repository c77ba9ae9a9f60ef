/*
 * Receives push messages on a worker thread and turns each regular message that carries a
 * "telbero" id into a system notification. onHandleIntent checks the message type, and for regular
 * messages it calls updateTabletMode before showNotification, because showNotification reads the
 * tabletMode field that the first call sets. Tapping the notification opens the tablet or
 * smartphone activity with the id as its only extra, and that activity's checkPushMessage then
 * opens it. Error and deleted types are only logged, and every intent ends by releasing the wake
 * lock held by GcmBroadcastReceiver.
 */
package com.telbero.android.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.telbero.android.app10974.R;
import com.telbero.android.lib.push.PushMessageService;
import com.telbero.android.view.SGActivitySmartphone;
import com.telbero.android.view.SGActivityTablet;

public class GcmIntentService extends IntentService implements PushMessageService {

    /**
     * Tag for every log line of this service; getClass() makes it follow the runtime class, so a
     * subclass logs under its own name.
     */
    protected String logTag = getClass().getSimpleName();
    /**
     * Looked up again on each showNotification call and read nowhere else.
     */
    private NotificationManager notificationManager;
    /**
     * Decides which activity a notification opens; it is false until updateTabletMode runs, so it
     * is refreshed before each showNotification.
     */
    private boolean tabletMode;

    //========================================================================================
    //  TABLET MODE HELPER
    //========================================================================================
    
    public GcmIntentService() {
        // IntentService uses this name for its worker thread, which handles queued intents one at
        // a time.
        super("GcmIntentService");
    }

    private void updateTabletMode() {

        // Same three conditions as SGStartupPage.onCreate, so a notification targets the activity
        // kind the launcher would pick; for example a large screen on API 10 fails the Honeycomb
        // (API 11) check and counts as smartphone.
        boolean isScreenLargeEnough = isTabletScreen() && isHoneycombOrLater();
        boolean isTabletApp = getResources().getBoolean(R.bool.isTabletApp);

        if (isScreenLargeEnough && isTabletApp) {
            tabletMode = true;
        }
        else {
            tabletMode = false;
        }
    }

    //========================================================================================
    //  NOTIFICATION STUFF
    //========================================================================================

    private void showNotification(Bundle extras) {

        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // [start] create notification and send it
        String notificationId = extras.getString("telbero");

        // A message without a "telbero" extra gets no notification, because that id is the only
        // value handed on to the activity.
        if (notificationId != null) {

            // [start] create content
            String title = extras.getString("title");
            // Title and text are null when the message lacks them, and they go to the builder
            // unchecked.
            String text = extras.getString("text");

            // [start] build custom extras bundle for notifications intent
            Bundle customExtras = new Bundle();
            // Only the id travels to the activity; title and text stay in the notification itself.
            customExtras.putString("telbero", notificationId);
            // [end]

            Log.i(logTag, "building notification with notificationId: " + notificationId);

            // [start] building intent
            Intent intent;

            // [start] build intent depending on to launch tablet or smartphone
            if (tabletMode) {
                intent = new Intent(this, SGActivityTablet.class);
            }
            else {
                intent = new Intent(this, SGActivitySmartphone.class);
            }
            // [end]

            intent.putExtras(customExtras);

            // [start] set flags
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // [end]

            PendingIntent contentIntent = PendingIntent.getActivity(this, notificationId.hashCode(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            // [end]

            // [start] build and show notification
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setContentTitle(title)
                .setContentText(text)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text)) // expandable text
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.telbero_icon));

            // True up to and including KitKat: a device on API 19 gets the app icon as small icon,
            // while one on API 21 gets the cart icon.
            if (isLegacyDevice()) {
                builder.setSmallIcon(R.drawable.telbero_icon);
            }
            else {
                builder.setSmallIcon(R.drawable.push_shopping_cart_icon);
            }

            // Earlier the intent was given CLEAR_TOP and SINGLE_TOP, so a tap reaches a main
            // activity that is already on top through onNewIntent rather than a new instance, and
            // SGActivityMain then re-runs checkPushMessage.
            builder.setContentIntent(contentIntent);

            Notification notification = builder.build();

            // The id serves as the tag and, through hashCode, as the numeric id, so a second
            // message with the same id replaces the shown notification instead of adding one; the
            // PendingIntent uses the same hash as its request code, so FLAG_UPDATE_CURRENT
            // refreshes extras only for that id.
            this.notificationManager.notify(notificationId, notificationId.hashCode(), notification);
            // [end]
        }
        else {
            Log.w(logTag, "can not perform showNotification() => notificationId is null.");
        }
        // [end]
    }

    //========================================================================================
    //  STATIC METHODS
    //========================================================================================

    private static boolean isSdkAtLeast(int _sdkNumber) {
        // Example: SDK 11 against HONEYCOMB (11) gives true, SDK 10 gives false.
        return Build.VERSION.SDK_INT >= _sdkNumber;
    }

    private static boolean isLegacyDevice() {
        // Reads as SDK_INT <= KITKAT, so API 19 and below count as legacy.
        return Build.VERSION_CODES.KITKAT >= Build.VERSION.SDK_INT;
    }

    private boolean isScreenSizeAtLeast(int _screenSize) {
        // The mask keeps only the size class of screenLayout (small 1, normal 2, large 3, xlarge
        // 4), so asking for LARGE accepts large and xlarge screens and rejects normal ones.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= _screenSize;
    }

    //========================================================================================
    //  HELPER METHODS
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

    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////// OVERRIDE METHODS ////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onHandleIntent(Intent intent) {

        Log.i(logTag, "GCMIntentService - onHandleIntent");

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // getMessageType separates send errors, deleted-message notices and regular messages; any
        // other value falls through every branch below.
        String messageType = gcm.getMessageType(intent);

        // An intent without extras skips all handling but still reaches the wake-lock release at
        // the end.
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle

            // Filter messages based on message type; unknown message types are ignored.
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                Log.e(logTag, "PushMessageType : Error");
            }
            else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                Log.i(logTag, "PushMessageType : Deleted");
            }
            else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                Log.i(logTag, "It is regular message type. Send notification...");

                // Recomputed for each regular message right before showNotification reads the
                // field.
                updateTabletMode();
                showNotification(extras);
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
