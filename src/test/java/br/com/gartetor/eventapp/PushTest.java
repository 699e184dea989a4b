/*
 * Checks push handling: the device subscription MainActivity starts on launch and again after a
 * token refresh, and the notifications GcmIntentService posts for incoming messages. push builds a
 * message intent with an aps JSON payload, runs the service and checks the notification with id
 * 23456. It returns the intent saved in that notification's content PendingIntent, so a test can
 * deliver it to MainActivity as a new intent.
 */
package br.com.gartetor.eventapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import br.com.fenvilix.FenvilixIDListenerService;
import br.com.fenvilix.FenvilixService;
import br.com.gartetor.eventapp.activity.ChatActivity;
import br.com.gartetor.eventapp.activity.MainActivity;
import br.com.gartetor.eventapp.fragment.ChatFragment;
import br.com.gartetor.eventapp.models.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PushTest extends AppTest {

    @Test
    public void deviceIsRegisteredOnStartAndOnTokenRefresh() throws Exception {
        // Cached home data and a user are what make MainActivity start FenvilixService, which
        // subscription() then finds among the started services.
        MainActivityTest.cacheHomeAndUser();
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent subscribe = subscription();
        // Running the service with that intent must register the device, after which the server
        // lists the token with platform android.
        Robolectric.buildService(FenvilixService.class, subscribe).create().startCommand(0, 1);
        waitFor(() -> app().token != null);
        assertTrue(http("GET", "/push/devices/" + app().token, null, null).contains("\"platform\":\"android\""));

        // Started services are cleared so that the subscription() call below only passes if the
        // token refresh starts FenvilixService again.
        shadowOf(app()).clearStartedServices();
        Robolectric.buildService(FenvilixIDListenerService.class).create().startCommand(0, 1);
        // The return value is ignored; the call throws AssertionError when no such intent was
        // started.
        subscription();
    }

    private static Intent subscription() {
        // Returns the first started intent whose component is FenvilixService, skipping intents
        // with no component.
        for (Intent started : shadowOf(app()).getAllStartedServices()) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(FenvilixService.class.getName())) {
                return started;
            }
        }
        throw new AssertionError("FenvilixService não foi iniciado");
    }

    private static Intent push(String alert, String key, String value) {
        // The payload is built by concatenation, so alert and value must not contain quotes. key
        // chooses the routing field, such as event or user.
        String aps = "{\"alert\":\"" + alert + "\",\"title\":\"Mensagem\",\"" + key + "\":\"" + value + "\"}";
        Intent message = new Intent(app(), GcmIntentService.class).putExtra("from", "fenvilix").putExtra("aps", aps);
        Robolectric.buildService(GcmIntentService.class, message).create().startCommand(0, 1);
        Notification notification = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(23456);
        assertEquals("Mensagem", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(alert, notification.extras.getString(Notification.EXTRA_TEXT));
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void pushOpensTheChatOfTheUserOrOfTheRoom() throws Exception {
        User me = MainActivityTest.cacheHomeAndUser();
        // A message from another user is sent first so that MainActivity has a non-empty user
        // list, which the wait below requires.
        User other = newUser();
        http("POST", "/api/users/" + other.getId() + "/messages", "application/json",
                "{\"to_id\":\"" + me.getId() + "\",\"message\":\"Oi\"}");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitFor(() -> !app().users.isEmpty());

        // the room first: Robolectric's FLAG_UPDATE_CURRENT adds the new extras to the old ones
        controller.newIntent(push("Sala", "event", "7"));
        ChatFragment chat = (ChatFragment) MainActivityTest.shown(main);
        // The room push must open ChatFragment flagged for the group chat, with its pager on page
        // 1.
        assertTrue(chat.getArguments().getBoolean(ChatFragment.OPEN_CHAT_GROUP));
        assertEquals(1, ((ViewPager) chat.getView().findViewById(R.id.viewpager)).getCurrentItem());

        // A user push must open the chat for that user id, start ChatActivity and set
        // app().chatUser to that user.
        controller.newIntent(push("Oi!", "user", other.getId()));
        chat = (ChatFragment) MainActivityTest.shown(main);
        assertEquals(other.getId(), chat.getArguments().getString(ChatFragment.USER_ID));
        assertEquals(ChatActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(other.getId(), app().chatUser.getId());


    }
}
