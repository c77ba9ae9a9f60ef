package com.telbero.android.lib.view.custom.dialog;

/**
 * Told how the debug server dialog ended.
 */
public interface ServerConfigDialogListener {

    void onServerConfigConfirmed(ServerConfigDialog _fragment);

    void onServerConfigCancelled(ServerConfigDialog _fragment);
}
