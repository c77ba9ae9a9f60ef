/*
 * Shows a page over the main content in its own web view, which is made on the first showPage call
 * and reused after that, so each later page replaces the previous one. Being visible is what
 * counts as showing, and hide keeps the loaded page.
 */
package com.telbero.android.lib.view.custom.layer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Shows a page over the main content, such as an opened push, until it is hidden.
 */
public class SGInterjectionOverlay extends FrameLayout {

    private WebView webView;

    public SGInterjectionOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showPage(String _url) {

        if (webView == null) {
            webView = new WebView(getContext());
            addView(webView);
        }

        webView.loadUrl(_url);
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * True only for VISIBLE; INVISIBLE counts as not showing, just like GONE.
     */
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }
}
