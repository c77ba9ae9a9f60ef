/*
 * Lets a debug build switch the API server and the app identifier at runtime. On OK, the entered
 * values are saved to the default preferences, applied to AppConfiguration, and the hosting
 * activity is told through ServerConfigDialogListener. Cancelling, either with the button or by
 * cancelling the dialog, also reaches the activity. The hosting activity must implement that
 * listener, or the casts throw ClassCastException.
 */
package com.telbero.android.lib.view.custom.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telbero.android.app.AppFactory;
import com.telbero.android.lib.controller.AppConfiguration;

/**
 * Debug builds only: chooses the API server and app identifier, and whether to ask again at start.
 * Its listener is the activity.
 */
public class ServerConfigDialog extends DialogFragment {

    // an empty value keeps the configured one
    public static void setApiServerUrl(Context _context, String _apiServerUrl) {
        if (!_apiServerUrl.isEmpty()) {
            AppConfiguration.setApiUrl(_apiServerUrl);
        }
    }

    /**
     * Same rule as setApiServerUrl: an empty identifier leaves AppConfiguration unchanged.
     */
    public static void setAppIdentifier(String _appIdentifier) {
        if (!_appIdentifier.isEmpty()) {
            AppConfiguration.setAppIdentifier(_appIdentifier);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final EditText apiServerUrl = new EditText(getActivity());
        apiServerUrl.setHint("API server URL");
        apiServerUrl.setText(AppConfiguration.getApiUrl());

        final EditText appIdentifier = new EditText(getActivity());
        appIdentifier.setHint("App identifier");
        appIdentifier.setText(AppConfiguration.getAppIdentifier());

        final CheckBox showAtStart = new CheckBox(getActivity());
        showAtStart.setText("show at start");
        // A missing key reads as 1, so the box starts checked until the user first saves an
        // unchecked choice, which stores 0.
        showAtStart.setChecked(AppFactory.getPreferences().getInt("show_server_config_dialog", 1) == 1);

        LinearLayout form = new LinearLayout(getActivity());
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(apiServerUrl);
        form.addView(appIdentifier);
        form.addView(showAtStart);

        return new AlertDialog.Builder(getActivity())
            .setTitle("Server configuration")
            .setView(form)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    String url = apiServerUrl.getText().toString();
                    String identifier = appIdentifier.getText().toString();

                    // Stores the text as typed, even when empty, while the two setters below skip
                    // empty values; an empty URL therefore saves "" but the server in use stays
                    // the same. apply writes to disk in the background.
                    AppFactory.getPreferences().edit()
                        .putString("sg_api_server_url", url)
                        .putString("sg_app_identifier", identifier)
                        .putInt("show_server_config_dialog", showAtStart.isChecked() ? 1 : 0)
                        .apply();

                    // Applied before the listener runs, so whatever the activity does next, such
                    // as sending the version, already uses the new server and identifier.
                    setApiServerUrl(getActivity(), url);
                    setAppIdentifier(identifier);

                    ((ServerConfigDialogListener) getActivity()).onServerConfigConfirmed(ServerConfigDialog.this);
                }
            })
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((ServerConfigDialogListener) getActivity()).onServerConfigCancelled(ServerConfigDialog.this);
                }
            })
            .create();
    }

    // back on the dialog
    @Override
    public void onCancel(DialogInterface dialog) {
        // Covers a cancel that comes from no button, so the activity is told the same thing as for
        // the cancel button.
        super.onCancel(dialog);
        ((ServerConfigDialogListener) getActivity()).onServerConfigCancelled(this);
    }
}
