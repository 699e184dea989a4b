/*
 * Exercises one-to-one chat against the stub server with two freshly registered users, where Ana
 * has already sent Bruno one message and is the app's current user. The conversations list is
 * checked for the partner's name and last message, refreshed through its pull-to-refresh listener,
 * and tapped to start the chat screen. The chat screen is checked for which side each message
 * shows on, for polling, for sending, and for keeping the typed text when a send fails. Replies
 * are posted straight to the server, so the app only sees them by refreshing or polling.
 */
package br.com.gartetor.eventapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.gartetor.eventapp.activity.ChatActivity;
import br.com.gartetor.eventapp.activity.MainActivity;
import br.com.gartetor.eventapp.fragment.ChatFragment;
import br.com.gartetor.eventapp.fragment.TodosChatFragment;
import br.com.gartetor.eventapp.models.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;

public class ChatTest extends AppTest {
    private ActivityController<?> controller;
    private User ana;
    private User bruno;

    /**
     * The sender goes in the path, as /api/users/<from id>/messages. The JSON body carries only
     * the text and the receiver's id.
     */
    static void send(User from, User to, String text) throws IOException {
        http("POST", "/api/users/" + from.getId() + "/messages", "application/json",
                "{\"message\":\"" + text + "\",\"to_id\":\"" + to.getId() + "\"}");
    }

    /**
     * Asks the adapter for a new view with no recycled one, so the row shows the adapter's current
     * data without relying on the ListView's own layout.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Before
    public void setUp() throws IOException {
        // Each test registers its own pair of users, whose names carry nanoTime, so one test's
        // messages never show up in another's on the shared server.
        ana = newUser();
        bruno = newUser();
        send(ana, bruno, "oi Bruno");
        // Ana is the app's user, so her message to Bruno counts as her own and Bruno is the
        // partner.
        app().user = ana;
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void conversationsListRefreshesAndOpensTheChat() throws Exception {
        app().mSbdEvents = bundledHome();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        controller = main;
        main.get().findViewById(R.id.section4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ChatFragment chat = (ChatFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.container);
        // Conversations load in the background. Exactly one partner is expected in app().users
        // once the load has arrived and the fragment has a view.
        waitFor(() -> app().users.size() == 1 && chat.getView() != null);
        View todos = NetworkingTest.child(chat, TodosChatFragment.class).getView();
        ListView list = todos.findViewById(R.id.listView);
        assertEquals(bruno.getName(), text(row(list, 0), R.id.txtScreenName));
        assertEquals("oi Bruno", text(row(list, 0), R.id.txtLastMsg));

        send(bruno, ana, "oi Ana");
        // There is no swipe gesture here, so the refresh listener is read by reflection from
        // SwipeRefreshLayout's private mListener field and called directly. getDeclaredField
        // throws NoSuchFieldException if that field is absent.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(todos.findViewById(R.id.swipe_refresh_layout))).onRefresh();
        // After the refresh, Bruno's row should show his newer reply as the last message.
        waitFor(() -> text(row(list, 0), R.id.txtLastMsg).equals("oi Ana"));

        // Clicking row 0 should set app().chatUser to Bruno and start ChatActivity, which
        // Robolectric records instead of launching.
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals(bruno.getId(), app().chatUser.getId());
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void directChatPollsAndSends() throws IOException {
        app().chatUser = bruno;
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class).setup();
        controller = chat;
        ListView list = chat.get().findViewById(R.id.listView);
        // The adapter appears only after the first load of messages has answered.
        waitFor(() -> list.getAdapter() != null);
        // Row 0 is Ana's own message, so only the "my message" layout is visible.
        View mine = row(list, 0);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.myMsgLayout).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.otherMsgLayout).getVisibility());
        assertEquals("oi Bruno", text(mine, R.id.txtMsg));

        send(bruno, ana, "oi Ana");
        // Nothing triggers a refresh here, so reaching two rows shows that the chat screen polls
        // the server on its own.
        waitFor(() -> list.getAdapter().getCount() == 2);
        View theirs = row(list, 1);
        assertEquals(View.GONE, theirs.findViewById(R.id.myMsgLayout).getVisibility());
        assertEquals(View.VISIBLE, theirs.findViewById(R.id.otherMsgLayout).getVisibility());
        assertEquals("oi Ana", text(theirs, R.id.txtOtherMsg));

        EditText message = chat.get().findViewById(R.id.txtMessage);
        message.setText("tudo bem?");
        chat.get().findViewById(R.id.btnSend).performClick();
        // A send appends a third row and clears the input. The GET on Bruno's conversation with
        // Ana confirms the server stored it.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("tudo bem?", text(row(list, 2), R.id.txtMsg));
        assertEquals("", message.getText().toString());
        assertTrue(http("GET", "/api/users/" + bruno.getId() + "/messages/" + ana.getId(), null, null).contains("tudo bem?"));
    }

    @Test
    public void failedSendKeepsTheText() {
        // A partner with id 999999 was never registered, so the send is expected to fail. The
        // activity must then show the toast, leave the button enabled and keep the typed text.
        app().chatUser = new User("999999", "Ninguém", null, null, null, null, null, null, null, null);
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class).setup();
        controller = chat;
        EditText message = chat.get().findViewById(R.id.txtMessage);
        message.setText("alguém aí?");
        View send = chat.get().findViewById(R.id.btnSend);
        send.performClick();
        waitFor(() -> "Sua mensagem não foi enviada. Tente novamente.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(send.isEnabled());
        assertEquals("alguém aí?", message.getText().toString());
    }
}
