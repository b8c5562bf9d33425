/*
 * Follows the app from its launcher intent through each activity that starts another and finishes.
 * Each activity is built, its posted work is run, and it is drawn to a PNG in target/. The loop
 * stops at the first activity that starts nothing further, or one that is still open after setup.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does what Android's launcher does for the app. It starts the LAUNCHER activity,
 * lets it run until it has moved on, prints the activity then on screen and writes a screenshot
 * of each screen it passed to target/. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager resolves the launch intent to the activity that the manifest
        // declares for the launcher.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = start(intent);
        while (true) {
            // Advances the main looper clock in 100 ms steps, for at most 600 steps (60 s),
            // stopping early once the activity finishes.
            for (int i = 0; i < 600 && !activity.isFinishing(); i++)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A null intent means the activity started nothing, so it is the screen left showing.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null)
                break;
            activity = start(next);
            // Only an activity that finished during its own setup is followed further; one still
            // open is reported as on screen.
            if (!activity.isFinishing())
                break;
        }
        System.out.println("On screen: " + activity.getClass().getName());
    }

    private static Activity start(Intent intent) throws Exception {
        // asSubclass throws if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs work the activity posted during setup, so the screenshot shows its state after that
        // work.
        shadowOf(Looper.getMainLooper()).idle();
        screenshot(activity);
        return activity;
    }

    private static void screenshot(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor view is measured and laid out at a fixed 720x1280 before drawing, so the PNG
        // has a known size.
        int width = 720, height = 1280;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Named after the activity class, so passing the same class twice overwrites its
        // screenshot.
        File file = new File("target", activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
