package com.telbero.android.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;

import com.telbero.android.lib.view.SGActivityAbstract;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start example, run by the README's start command and not by mvn test. It plays the host's
 * part: launches the launcher, starts the activity it asked for, finishes the start page's load,
 * and writes a picture of the window to target/. -Dqualifiers=xlarge picks a tablet-sized screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {

        String qualifiers = System.getProperty("qualifiers", "");
        if (!qualifiers.isEmpty()) {
            RuntimeEnvironment.setQualifiers(qualifiers);
        }

        SGStartupPage launcher = Robolectric.buildActivity(SGStartupPage.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        Intent started = shadowOf(launcher).getNextStartedActivity();

        Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        SGActivityAbstract activity = (SGActivityAbstract) Robolectric.buildActivity(type, started).setup().get();

        WebView webView = activity.getWebView();
        String url = shadowOf(webView).getLastLoadedUrl();
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        shadowOf(activity.getMainLooper()).idle();

        System.out.println("started: " + type.getSimpleName());
        System.out.println("loaded: " + url);

        View window = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        String file = "target/start" + (qualifiers.isEmpty() ? "" : "-" + qualifiers) + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file);
    }
}
