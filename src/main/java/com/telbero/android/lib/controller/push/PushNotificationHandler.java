package com.telbero.android.lib.controller.push;

import com.telbero.android.lib.controller.AppConfiguration;
import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * Opens a push, of which only the id reaches the app, as the API server's page in the activity's
 * push overlay.
 */
public class PushNotificationHandler {

    private SGActivityAbstract activity;

    public void setActivity(SGActivityAbstract _activity) {
        activity = _activity;
    }

    public void openNotification(String _notificationId) {
        activity.getPushOverlayContainer().showPage(AppConfiguration.getApiUrl() + "/push/" + _notificationId);
    }
}
