/*
 * Drives the chat hub activity under Robolectric. Without the "flag" extra it opens on page 0;
 * with it, it opens on page 1 of its three tabs. Its third tab shows a connect layout until a
 * Facebook token and profile exist and the hub is updated, and then shows a register layout. setUp
 * and tearDown both sign out and load the bundled programme, so a sign-in from one test never
 * carries into the next.
 */
package br.com.gartetor.eventapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;

import br.com.gartetor.eventapp.activity.ChatProgramationDetailActivity;
import br.com.gartetor.eventapp.fragment.ConnectChatFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.UUID;

public class ChatHubTest extends AppTest {
    /**
     * The test assigns it, and tearDown destroys whichever controller is current, so every test
     * must leave one set.
     */
    private ActivityController<ChatProgramationDetailActivity> controller;

    @Before
    public void setUp() throws IOException {
        NetworkingTest.signOut();
        app().mSbdEvents = bundledHome();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        NetworkingTest.signOut();
    }

    /**
     * Selecting page 2 and idling the main looper lets the pager attach that page's fragment
     * before the fragment manager is searched. Without the idle, the lookup can run before the
     * fragment exists and fail.
     */
    private ConnectChatFragment connectTab() {
        controller.get().mViewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        for (Object f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof ConnectChatFragment) {
                return (ConnectChatFragment) f;
            }
        }
        throw new AssertionError("no ConnectChatFragment");
    }

    @Test
    public void hubOpensItsTabsAndRebuildsThemAfterSignUp() {
        // Built without extras, the hub must start on page 0. This first controller is destroyed
        // before the flagged one replaces it.
        controller = Robolectric.buildActivity(ChatProgramationDetailActivity.class).setup();
        assertEquals(0, controller.get().mViewPager.getCurrentItem());
        controller.pause().stop().destroy();

        Intent intent = new Intent(app(), ChatProgramationDetailActivity.class).putExtra("flag", true);
        controller = Robolectric.buildActivity(ChatProgramationDetailActivity.class, intent).setup();
        ChatProgramationDetailActivity hub = controller.get();
        TabLayout tabs = hub.findViewById(R.id.chat_detail_tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals(hub.getString(R.string.todos), tabs.getTabAt(0).getText().toString());
        assertEquals(hub.getString(R.string.sala_atual), tabs.getTabAt(1).getText().toString());
        assertEquals(hub.getString(R.string.conectar), tabs.getTabAt(2).getText().toString());
        assertEquals(1, hub.mViewPager.getCurrentItem());

        assertEquals(View.VISIBLE, connectTab().getView().findViewById(R.id.connect_layout).getVisibility());
        String facebookId = UUID.randomUUID().toString();
        NetworkingTest.signIn(facebookId, "Paula Hub");
        // update() rebuilds the tabs so the connect page reads the new sign-in. The page is then
        // fetched again instead of reusing the earlier reference.
        hub.update();
        ConnectChatFragment register = connectTab();
        assertEquals(View.VISIBLE, register.getView().findViewById(R.id.register_layout).getVisibility());

        ((EditText) register.getView().findViewById(R.id.editEmpresa)).setText("Inova Floripa");
        register.getView().findViewById(R.id.btnRegistrar).performClick();
        // Registration answers from another thread, so waitFor idles the main looper until the
        // callback stores the user. After that, the register fragment is expected to be detached
        // from the hub.
        waitFor(() -> app().user != null);
        assertEquals(facebookId, app().user.getFacebookUID());
        assertFalse(register.isAdded());
    }
}
