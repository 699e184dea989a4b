/*
 * Walks the main screen's navigation drawer and back button, with a programme and user cached in
 * preferences the way the splash leaves them. Each section entry must put a given fragment class
 * in the container under a given action-bar title. "Mais" expands sub-entries without changing the
 * screen, and the remaining sub-entries start activities with given extras. Back first reopens the
 * drawer, and only a second back finishes the activity.
 */
package br.com.gartetor.eventapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.gartetor.eventapp.activity.FavoriteActivity;
import br.com.gartetor.eventapp.activity.FilteredProgramationActivity;
import br.com.gartetor.eventapp.activity.MainActivity;
import br.com.gartetor.eventapp.activity.PosSplashActivity;
import br.com.gartetor.eventapp.activity.VideoActivity;
import br.com.gartetor.eventapp.fragment.ChatFragment;
import br.com.gartetor.eventapp.fragment.ConnectPhotosFragment;
import br.com.gartetor.eventapp.fragment.EventProgramationFragment;
import br.com.gartetor.eventapp.fragment.Map3DFragment;
import br.com.gartetor.eventapp.fragment.MapasFragment;
import br.com.gartetor.eventapp.fragment.NavigationDrawerFragment;
import br.com.gartetor.eventapp.fragment.TwitterFragment;
import br.com.gartetor.eventapp.models.User;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.time.Duration;

public class MainActivityTest extends AppTest {

    /** The programme cached as the splash leaves it, and a registered user kept as the app keeps it. */
    static User cacheHomeAndUser() throws IOException {
        // Registers a user and fetches the home JSON from the stub server, then saves both under
        // the "home" and "user" keys. commit writes synchronously, so a MainActivity created next
        // already sees them.
        User user = newUser();
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString("home", http("GET", "/api/home", null, null))
                .putString("user", new Gson().toJson(user)).commit();
        return user;
    }

    /**
     * Idles the main looper so pending fragment transactions run before the container is read.
     */
    static Fragment shown(MainActivity main) {
        shadowOf(getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Searches the view tree depth-first and returns the first TextView whose text equals the
     * given text, or null if none does. For a view that is not a ViewGroup, the loop condition is
     * false at once.
     */
    static View withText(View view, CharSequence text) {
        if (view instanceof TextView && text.toString().contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void drawerEntriesOpenTheirScreens() throws IOException {
        cacheHomeAndUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The cached home has three headers, one for each day entry.
        assertEquals(3, app().mSbdEvents.headers.size());

        // views, fragments and titles are parallel arrays: entry i must show fragments[i] titled
        // titles[i]. For example, index 3, section4, must show ChatFragment titled "Networking".
        int[] views = {R.id.section1, R.id.section2, R.id.section3, R.id.section4, R.id.section6,
                R.id.subSection3, R.id.subSection4, R.id.subSection5, R.id.subSection7};
        Class<?>[] fragments = {EventProgramationFragment.class, EventProgramationFragment.class,
                EventProgramationFragment.class, ChatFragment.class, ConnectPhotosFragment.class,
                MapasFragment.class, Map3DFragment.class, TwitterFragment.class, ChatFragment.class};
        String[] titles = {"Dia 1", "Dia 2", "Dia 3", "Networking", "Fotos", "Mapas", "Mapa 3D", "Twitter", "Sala atual"};
        for (int i = 0; i < views.length; i++) {
            // subSection3 stays hidden until section5 is clicked, so the expansion is checked just
            // before the first sub-entry is used.
            if (views[i] == R.id.subSection3) {
                // "Mais" opens the sub items and keeps the screen
                assertEquals(View.GONE, main.findViewById(R.id.subSection3).getVisibility());
                Fragment before = shown(main);
                main.findViewById(R.id.section5).performClick();
                assertSame(before, shown(main));
                assertNull(shadowOf(main).getNextStartedActivity());
                assertEquals(View.VISIBLE, main.findViewById(R.id.subSection3).getVisibility());
            }
            main.findViewById(views[i]).performClick();
            // The drawer's close animation advances only through computeScroll and the looper
            // clock, so both are stepped before the container is read.
            settle(main.findViewById(R.id.drawer_layout));
            Fragment fragment = shown(main);
            assertEquals(fragments[i], fragment.getClass());
            assertEquals(titles[i], main.getSupportActionBar().getTitle().toString());
            // The first three entries are days 1 to 3, and each fragment receives its index as
            // "position".
            if (i < 3) {
                assertEquals(i, fragment.getArguments().getInt("position"));
            }
        }
        // After the loop, the container holds the last entry's fragment: the chat opened from
        // "Sala atual", which carries OPEN_CHAT_GROUP.
        assertTrue(shown(main).getArguments().getBoolean(ChatFragment.OPEN_CHAT_GROUP));

        // These entries start activities instead of replacing the fragment. types[i] is the
        // expected "type" extra, where 0 matches an extra that is absent or zero. Only index 2,
        // the video screen, carries FROM_MAINACTIVITY.
        int[] entries = {R.id.subSection1, R.id.subSection2, R.id.subSection6, R.id.subSection8, R.id.subSection9};
        Class<?>[] activities = {FavoriteActivity.class, FilteredProgramationActivity.class, VideoActivity.class,
                FilteredProgramationActivity.class, PosSplashActivity.class};
        int[] types = {0, 1, 0, 2, 0};
        Intent intent = null;
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            intent = shadowOf(main).getNextStartedActivity();
            assertEquals(activities[i].getName(), intent.getComponent().getClassName());
            assertEquals(types[i], intent.getIntExtra("type", 0));
            assertEquals(i == 2, intent.getBooleanExtra(VideoActivity.FROM_MAINACTIVITY, false));
        }

        // The last intent, the one for PosSplashActivity, is actually started, to check that its
        // title text appears somewhere in the window.
        PosSplashActivity about = Robolectric.buildActivity(PosSplashActivity.class, intent).setup().get();
        assertNotNull(withText(about.getWindow().getDecorView(), about.getString(R.string.pos_splash_title)));
    }

    @Test
    public void backOpensTheDrawerThenLeaves() throws IOException {
        cacheHomeAndUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        NavigationDrawerFragment navigation = (NavigationDrawerFragment)
                main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        main.findViewById(R.id.section2).performClick();
        settle(drawer);
        assertTrue(!navigation.isDrawerOpen());

        // With the drawer closed, back opens it instead of leaving.
        main.onBackPressed();
        settle(drawer);
        assertTrue(navigation.isDrawerOpen());
        assertTrue(!main.isFinishing());

        // With the drawer open, back finishes the activity.
        main.onBackPressed();
        settle(drawer);
        assertTrue(main.isFinishing());
    }

    /**
     * 50 steps of 20 ms give the drawer one simulated second to finish opening or closing.
     */
    private static void settle(DrawerLayout drawer) {
        for (int i = 0; i < 50; i++) {
            drawer.computeScroll();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
