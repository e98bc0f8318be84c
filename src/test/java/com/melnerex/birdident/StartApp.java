/*
 * Runs the app from its manifest launcher within Robolectric, waits for that screen to start the
 * next activity, and saves both screens as PNG images.
 */
package com.melnerex.birdident;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command: Robolectric hosts the app, starts the activity the manifest declares as
 * launcher, runs it until it opens the home screen, and writes a picture of each screen to
 * target/start-1-launcher.png and target/start-2-home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private static void picture(Activity activity, String file) throws IOException {
        // Pending main-thread work such as layout is run first so the captured view is current.
        ShadowLooper.idleMainLooper();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or the stream fails to open.
        try (FileOutputStream out = new FileOutputStream("target/" + file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws Exception {
        // The launcher comes from the package manager, so the test follows whatever activity the
        // manifest marks as launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        picture(launcher, "start-1-launcher.png");

        Intent next = null;
        // The wait uses real time: every 50 ms for up to 30 seconds it runs the main looper and
        // checks for a started activity, and it stops as soon as one appears.
        for (long until = System.currentTimeMillis() + 30000; next == null && System.currentTimeMillis() < until; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            next = shadowOf(launcher).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals("com.melnerex.birdident.activity.MainActivity", next.getComponent().getClassName());
        // The home activity is built from the very intent the launcher sent, so its extras reach
        // it.
        picture(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get(), "start-2-home.png");
    }
}
