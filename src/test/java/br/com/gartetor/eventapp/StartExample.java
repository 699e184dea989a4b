/*
 * Walks the app's start-up path as a user launching it would see it, rendering each screen it
 * reaches to a PNG. Each pass of the loop lets the current activity settle and draws it. It then
 * either stops at MainActivity or waits for the activity the current one starts and builds that
 * one from the captured intent.
 */
package br.com.gartetor.eventapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import br.com.gartetor.eventapp.activity.MainActivity;
import br.com.gartetor.eventapp.activity.SplashActivity;

/**
 * Starts the app as the launcher would, follows the screens it opens up to MainActivity and saves
 * a screenshot of each under target/screens/ (mvn -B test -Dtest=StartExample).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartExample extends AppTest {

    @Test
    public void start() throws IOException {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app(), SplashActivity.class);
        Activity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        while (true) {
            settle();
            // The drawer is shut without animation so the picture shows the home content rather
            // than the open menu.
            if (activity instanceof MainActivity) {
                ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START, false);
            }
            screenshot(activity);
            if (activity instanceof MainActivity) {
                return;
            }
            // The lambda below needs an effectively final reference, and activity is reassigned at
            // the end of each pass.
            Activity current = activity;
            // A screen with a videoView gets a click, as a user would tap it, before the wait for
            // the next start.
            if (current.findViewById(R.id.videoView) != null) {
                current.findViewById(R.id.videoView).performClick();
            }
            Intent[] next = new Intent[1];
            waitFor(() -> (next[0] = shadowOf(current).getNextStartedActivity()) != null);
            activity = Robolectric.buildActivity(activityClass(next[0]), next[0]).setup().get();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the server answer and the screen's timers, animations and images run. */
    private static void settle() {
        // Eight rounds give 8 × 500 ms = 4 s of main-looper time and 8 × 100 ms = 0.8 s of real
        // time for other threads to deliver their results.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static void screenshot(Activity activity) throws IOException {
        File dir = new File("target/screens");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        // 1080 × 1920 is the configured 360 × 640 dp screen at xxhdpi's factor of 3. Files are
        // named after the activity class, so a screen seen twice overwrites its earlier picture.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        activity.getWindow().getDecorView().draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + new File(dir, activity.getClass().getSimpleName() + ".png").getAbsolutePath());
    }
}
