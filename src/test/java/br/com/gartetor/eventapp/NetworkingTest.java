/*
 * Covers Facebook sign-in and registration from two places: the networking tab of the chat
 * fragment and the photos screen. signIn and signOut set the SDK's current token and profile
 * directly, as a finished Facebook login would leave them. Registration with an empty company
 * field is refused with a toast. Otherwise it posts to the server and saves the user and its id in
 * the default preferences, and from the photos screen it then opens the publish screen. The static
 * helpers here are also used by ChatHubTest and ChatTest.
 */
package br.com.gartetor.eventapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.gartetor.eventapp.activity.MainActivity;
import br.com.gartetor.eventapp.activity.PublishActivity;
import br.com.gartetor.eventapp.fragment.ChatFragment;
import br.com.gartetor.eventapp.fragment.ConnectChatFragment;

import com.facebook.AccessToken;
import com.facebook.Profile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.UUID;

public class NetworkingTest extends AppTest {
    private ActivityController<MainActivity> controller;

    /** The Facebook sign-in's part: the SDK then holds a token and the profile. */
    static void signIn(String facebookId, String name) {
        // The token is built from the Facebook id and the app's facebook_app_id resource, with the
        // remaining arguments null.
        AccessToken.setCurrentAccessToken(new AccessToken("token-" + facebookId,
                app().getString(R.string.facebook_app_id), facebookId, null, null, null, null, null, null));
        Profile.setCurrentProfile(new Profile(facebookId, name, null, null, name, null));
    }

    /**
     * Clearing both the token and the profile returns the app to the signed-out state.
     */
    static void signOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    /** Gives a request that should not have been sent the time to come back. */
    static void settle() {
        // Idles the main looper for 300 ms of wall time, so a request that should not have gone
        // out has time to answer and set app().user before the test checks that it is still null.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns the first child fragment of the given type, for example the ConnectChatFragment
     * inside ChatFragment's pager. If there is none, the test fails.
     */
    static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Before
    public void setUp() throws IOException {
        signOut();
        app().mSbdEvents = bundledHome();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        signOut();
    }

    /**
     * The activity is built on the first call and reused after that, so repeated calls click in
     * the same activity. tearDown destroys it.
     */
    private MainActivity openDrawerEntry(int id) {
        if (controller == null) {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
        }
        controller.get().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void chatMadeWithoutASectionOpensItsTabs() {
        MainActivity activity = openDrawerEntry(R.id.section1);
        // A ChatFragment made by newInstance gets no section argument, yet it must still build its
        // three tabs and set the "Networking" title.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, ChatFragment.newInstance()).commitNow();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Networking", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void networkingTabConnectsThenRegisters() {
        MainActivity activity = openDrawerEntry(R.id.section4);
        ChatFragment chat = (ChatFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        ViewPager pager = chat.getView().findViewById(R.id.viewpager);
        // Page 2 is the connect tab. Idling lets the pager create it before its fragment is
        // searched.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        View connect = child(chat, ConnectChatFragment.class).getView();
        assertEquals(View.VISIBLE, connect.findViewById(R.id.connect_layout).getVisibility());
        assertEquals(View.GONE, connect.findViewById(R.id.register_layout).getVisibility());

        String facebookId = UUID.randomUUID().toString();
        signIn(facebookId, "Maria Networking");
        // update() rebuilds the tabs for the new sign-in. Page 2 is then selected again and its
        // child fragment fetched anew.
        chat.update();
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        View register = child(chat, ConnectChatFragment.class).getView();
        assertEquals(View.GONE, register.findViewById(R.id.connect_layout).getVisibility());
        assertEquals(View.VISIBLE, register.findViewById(R.id.register_layout).getVisibility());
        assertEquals("Maria Networking", ((TextView) register.findViewById(R.id.txtNome)).getText().toString());
        Spinner roles = register.findViewById(R.id.spinner);
        // The role spinner offers one entry per area in the programme.
        assertEquals(app().mSbdEvents.areas.size(), roles.getAdapter().getCount());

        // With the company field empty, a toast appears and no request goes out; settle followed
        // by the null-user check confirms this.
        register.findViewById(R.id.btnRegistrar).performClick();
        assertEquals("Preencha com o nome da sua empresa", ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(app().user);

        ((EditText) register.findViewById(R.id.editEmpresa)).setText("Tech Sul");
        // Choosing position 1 should store areas.get(1) as getCampo2, with the company in
        // getCampo1.
        roles.setSelection(1);
        register.findViewById(R.id.btnRegistrar).performClick();
        waitFor(() -> app().user != null);
        assertEquals(facebookId, app().user.getFacebookUID());
        assertEquals("Tech Sul", app().user.getCampo1());
        assertEquals(app().mSbdEvents.areas.get(1), app().user.getCampo2());
        // The server returns a positive numeric id, which is also saved under "userId". The saved
        // "user" JSON contains the Facebook id.
        assertTrue(Integer.parseInt(app().user.getId()) > 0);
        assertEquals(app().user.getId(), PreferenceManager.getDefaultSharedPreferences(app()).getString("userId", null));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getString("user", "").contains(facebookId));
    }

    @Test
    public void photosSignUpOpensPublish() {
        MainActivity activity = openDrawerEntry(R.id.section6);
        View photos = activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertEquals(View.VISIBLE, photos.findViewById(R.id.connect_layout).getVisibility());
        assertEquals(View.GONE, photos.findViewById(R.id.register_layout).getVisibility());

        String facebookId = UUID.randomUUID().toString();
        signIn(facebookId, "João Fotos");
        // The photos entry is clicked again so a new photos fragment reads the sign-in.
        photos = openDrawerEntry(R.id.section6).getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertEquals(View.VISIBLE, photos.findViewById(R.id.register_layout).getVisibility());

        photos.findViewById(R.id.btnRegistrar).performClick();
        assertEquals("Preencha com o nome da sua empresa", ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(app().user);

        ((EditText) photos.findViewById(R.id.editEmpresa)).setText("Inova Floripa");
        photos.findViewById(R.id.btnRegistrar).performClick();
        waitFor(() -> app().user != null);
        assertEquals(facebookId, app().user.getFacebookUID());
        assertEquals(app().user.getId(), PreferenceManager.getDefaultSharedPreferences(app()).getString("userId", null));
        // After registering, the photos screen starts PublishActivity.
        assertEquals(PublishActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
