/*
 * Runs the app's cold start in a Robolectric JVM test against the local cloud server. It follows a
 * chain of activities that finish themselves until it reaches one that stays open, then renders
 * that activity's window off-screen and saves the image.
 */
package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.drabefen.cloud.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): with the cloud replacement running, Robolectric launches the manifest's launcher
 * activity, follows the screens it opens at once, prints the one that shows and writes its PNG under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Started first so that requests made while the activities set up can reach the server. A
        // second call does nothing once the servers are running.
        CloudServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = null;
        while (intent != null) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // Runs the work posted to the main thread during setup, such as a finish or a
            // startActivity, before isFinishing is checked.
            shadowOf(Looper.getMainLooper()).idle();
            // An activity that finished during setup is followed to the one it started. The loop
            // ends at an activity that is still open, or at a finished one that started nothing.
            intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
        }
        View root = activity.getWindow().getDecorView();
        // Forces the decor view to exactly the bitmap's 1080x1920 size so that draw() paints a
        // full screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String name = activity.getClass().getSimpleName();
        // The path is relative to the working directory; for example, an activity class Home gives
        // target/start-Home.png.
        File png = new File("target", "start-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen shown: " + name + " (" + png.getAbsolutePath() + ")");
    }
}
