/*
 * Checks where SplashActivity leads on first and later runs, online and offline. The first test
 * runs two splashes against the same preferences, so the second one's route to MainActivity
 * depends on what the first run left behind.
 */
package br.com.gartetor.eventapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import br.com.gartetor.eventapp.activity.MainActivity;
import br.com.gartetor.eventapp.activity.SplashActivity;
import br.com.gartetor.eventapp.activity.VideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartTest extends AppTest {

    /**
     * Polls until the activity has started another one and returns that intent; the one-slot array
     * carries the value out of the lambda.
     */
    private static Intent next(Activity activity) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void firstRunCachesHomeAndShowsVideoThenLaterRunGoesToMain() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The online first run has finished loading once the home programme is cached as a
        // non-empty preference string.
        waitFor(() -> !sp.getString("home", "").isEmpty());
        assertEquals(3, app().mSbdEvents.headers.size());
        // Three seconds of main-looper time let the splash's delayed step run before its next
        // start is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(VideoActivity.class.getName(), next(splash).getComponent().getClassName());
        waitFor(splash::isFinishing);

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void offlineFirstRunReadsBundledProgramme() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the splash still reaches VideoActivity and loads three day
        // headers, but the home preference stays empty.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(VideoActivity.class.getName(), next(splash).getComponent().getClassName());
        assertEquals(3, app().mSbdEvents.headers.size());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getString("home", "").isEmpty());
    }
}
