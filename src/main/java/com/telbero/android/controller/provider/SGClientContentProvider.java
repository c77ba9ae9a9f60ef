package com.telbero.android.controller.provider;

/**
 * Names the app's content provider authority.
 */
public class SGClientContentProvider {

    public static String getProviderAuthority() {
        return "com.telbero.android.app10974.provider";
    }
}
