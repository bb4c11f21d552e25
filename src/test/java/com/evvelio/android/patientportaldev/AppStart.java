/*
 * Runs the app's launch path under Robolectric and prints what it shows, without asserting
 * anything. The launcher intent opens LaunchScreenActivity, a second of main-looper time lets it
 * start its next activity, and that recorded intent opens ReactMainActivity. The order is required
 * because the React screen is built from the intent the launch screen produced, not from a fresh
 * one. The test prints the version label and the React root's component and props, then draws the
 * window into a bitmap and writes it as a PNG.
 */
package com.evvelio.android.patientportaldev;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.ReactRootView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README), not a test: brings the app up in its host the way Android does, prints what
 * the launch screen and the React root show, and saves the React screen as target/react-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Providers have to exist before any activity starts, because Robolectric does not create
        // the manifest's providers on its own.
        Host.createProviders();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LaunchScreenActivity launch = Robolectric.buildActivity(LaunchScreenActivity.class, launcher).setup().get();
        System.out.println("Launch screen shows version: " + ((TextView) launch.findViewById(R.id.versionNumber)).getText());

        // Advancing the paused main looper by a second runs the launch screen's pending work;
        // without it no next activity may have been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(launch).getNextStartedActivity();
        ReactMainActivity react = Robolectric.buildActivity(ReactMainActivity.class, next).setup().get();
        // The React root is read as the first child of the content view, where setContentView
        // places a single root view.
        ReactRootView root = (ReactRootView) ((ViewGroup) react.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("React root started: component " + root.getJSModuleName() + ", props " + root.getAppProperties());

        View screen = react.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so the window must already be laid out
        // by setup().
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/react-screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("React screen saved: target/react-screen.png");
    }
}
