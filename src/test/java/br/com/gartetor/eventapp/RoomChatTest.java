/*
 * Tests the room chat reached through subSection7 of MainActivity. With no checked-in event it
 * shows the no-event layout, and with app().lastEventChat set it lists the room's group messages
 * and sends new ones. Another user posts a message over HTTP first, so the list must show it as
 * someone else's. Each message text carries a random UUID so it can be told apart from messages
 * left by earlier runs.
 */
package br.com.gartetor.eventapp;

import static br.com.gartetor.eventapp.ChatTest.row;
import static br.com.gartetor.eventapp.ChatTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import br.com.gartetor.eventapp.activity.MainActivity;
import br.com.gartetor.eventapp.fragment.SalaAtualChatFragment;
import br.com.gartetor.eventapp.models.User;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.UUID;

public class RoomChatTest extends AppTest {
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        // The activity is taken through pause, stop and destroy after each test so it does not
        // stay alive into the next one.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Clicks the section each time and idles the main looper, then looks up SalaAtualChatFragment
     * inside the container fragment. Calling it again after setting lastEventChat gives a view
     * built from the new state.
     */
    private View openRoom() {
        controller.get().findViewById(R.id.subSection7).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return NetworkingTest.child(controller.get().getSupportFragmentManager().findFragmentById(R.id.container),
                SalaAtualChatFragment.class).getView();
    }

    private static int indexOf(ListView list, String message) {
        // Searches from the last adapter position back, or from 0 when there is no adapter, so the
        // newest matching row wins. A row matches on either its own-message or other-message text.
        for (int i = list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 1; i >= 0; i--) {
            View row = row(list, i);
            if (text(row, R.id.txtMsg).equals(message) || text(row, R.id.txtOtherMsg).equals(message)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void roomOfTheCheckedInEventLoadsAndSends() throws Exception {
        User carla = newUser();
        String hello = "olá sala " + UUID.randomUUID();
        http("POST", "/api/users/" + carla.getId() + "/groupmessages/1", "application/json", "{\"message\":\"" + hello + "\"}");
        app().mSbdEvents = bundledHome();
        app().user = newUser();
        controller = Robolectric.buildActivity(MainActivity.class).setup();

        View noRoom = openRoom();
        assertEquals(View.VISIBLE, noRoom.findViewById(R.id.noLastEventLayout).getVisibility());
        noRoom.findViewById(R.id.btnSend).performClick();
        // Pressing send without a room must leave the button enabled.
        assertTrue(noRoom.findViewById(R.id.btnSend).isEnabled());

        app().lastEventChat = app().getEventById(1);
        View room = openRoom();
        assertEquals(View.GONE, room.findViewById(R.id.noLastEventLayout).getVisibility());
        ListView list = room.findViewById(R.id.listView);
        waitFor(() -> indexOf(list, hello) >= 0);
        View theirs = row(list, indexOf(list, hello));
        assertEquals(View.VISIBLE, theirs.findViewById(R.id.otherMsgLayout).getVisibility());
        assertEquals(carla.getName(), text(theirs, R.id.otherName));

        String mine = "oi pessoal " + UUID.randomUUID();
        EditText message = room.findViewById(R.id.txtMessage);
        message.setText(mine);
        room.findViewById(R.id.btnSend).performClick();
        // The sent message must be the last row, not just present somewhere in the list.
        waitFor(() -> indexOf(list, mine) == list.getAdapter().getCount() - 1);
        View sent = row(list, indexOf(list, mine));
        assertEquals(View.VISIBLE, sent.findViewById(R.id.myMsgLayout).getVisibility());
        assertEquals(app().user.getName(), text(sent, R.id.myName));
        // The input field must be empty after sending.
        assertEquals("", message.getText().toString());
    }
}
