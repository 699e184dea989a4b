/*
 * Exercises ProgramationDetailActivity against the bundled home data, with event 2 set as
 * app().actualEvent. It covers what the screen shows, favouriting through the server and the
 * check-in rules. Check-in is triggered from the confirm menu item and depends on the event's
 * begin and end strings, so tests rewrite them relative to the current clock before opening or
 * acting on the screen. assertMenu reads which of confirm and chat the toolbar offers. Server
 * effects are checked through app().config and by calling the favourite endpoint directly.
 */
package br.com.gartetor.eventapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import br.com.gartetor.eventapp.activity.ChatProgramationDetailActivity;
import br.com.gartetor.eventapp.activity.MapProgramationDetailActivity;
import br.com.gartetor.eventapp.activity.ProgramationDetailActivity;
import br.com.gartetor.eventapp.models.Event;
import br.com.gartetor.eventapp.models.User;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class ProgramationDetailTest extends AppTest {
    /**
     * The event object taken from the app's data, so changes to its begin and end are seen by
     * screens opened afterwards. The check-in test also compares lastEventChat to it by identity.
     */
    private Event event;

    @Before
    public void chooseEvent() throws Exception {
        app().mSbdEvents = bundledHome();
        event = app().getEventById(2);
        // The detail screen reads actualEvent when it opens. The last test shows that with it null
        // the screen finishes.
        app().actualEvent = event;
    }

    private static ProgramationDetailActivity open() {
        return Robolectric.buildActivity(ProgramationDetailActivity.class).setup().get();
    }

    /**
     * Formats the current time plus the given minutes as yyyy-MM-dd HH:mm:ss. For example,
     * minutesFromNow(59) at 10:00:00 gives 10:59:00 of the same day, and a negative count gives a
     * past time. The long constant keeps the product in long arithmetic.
     */
    private static String minutesFromNow(int minutes) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + minutes * 60000L));
    }

    private static String text(ProgramationDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /**
     * Compares the visibility of the confirm and chat items in the toolbar menu with the expected
     * pair.
     */
    private static void assertMenu(ProgramationDetailActivity detail, boolean confirm, boolean chat) {
        Menu menu = ((Toolbar) detail.findViewById(R.id.action_bar)).getMenu();
        assertEquals(confirm, menu.findItem(R.id.action_confirm).isVisible());
        assertEquals(chat, menu.findItem(R.id.action_chat).isVisible());
    }

    @Test
    public void showsTheEventWithSpeakersAndAttendeesAndFavouritesIt() throws Exception {
        app().user = newUser();
        ProgramationDetailActivity detail = open();
        assertEquals("10:30", text(detail, R.id.txtHour));
        assertEquals("Tendências em aplicativos móveis", text(detail, R.id.txtTitle));
        assertEquals("Sala 1", text(detail, R.id.txtSalaDetail));
        assertTrue(text(detail, R.id.txtAbout).contains("Local: Centro de Convenções, Sala 1."));
        assertEquals(Arrays.asList("Ana Beatriz Souza Diretora de Pesquisa", "João Pedro Martins Professor"),
                rows(detail.findViewById(R.id.rvSpeaker), R.id.tvSpekerName, R.id.tvSpekerJob));
        assertEquals(Arrays.asList("Bruno Oliveira Estudante de computação"),
                rows(detail.findViewById(R.id.rvParticipants), R.id.tvNameParticipant, R.id.tvAboutParticipant));

        // Expected replies from this endpoint are [2] after the first click and [] after the
        // second, mirroring the favourites held in app().config.
        String favourites = "/api/events/12/favorite/" + app().user.getId();
        detail.findViewById(R.id.btFavDetail).performClick();
        waitFor(() -> app().config.eventsFavorites.contains(2));
        assertEquals("[2]", http("DELETE", favourites, null, null));
        detail.findViewById(R.id.btFavDetail).performClick();
        waitFor(() -> app().config.eventsFavorites.isEmpty());
        assertEquals("[]", http("DELETE", favourites, null, null));
    }

    @Test
    public void checkInOnlyInsideItsWindowThenChatUntilTheEnd() throws Exception {
        app().user = newUser();
        // A begin 61 minutes away is just outside the one-hour window, so confirm is refused with
        // a toast and actualCheckinId stays 0.
        event.begin = minutesFromNow(61);
        event.end = minutesFromNow(120);
        ProgramationDetailActivity detail = open();
        assertMenu(detail, true, false);
        shadowOf(detail).clickMenuItem(R.id.action_confirm);
        assertEquals("Checkin apenas uma hora antes do evento", ShadowToast.getTextOfLatestToast());
        assertEquals(0, app().config.actualCheckinId);

        // At 59 minutes it falls inside the window. The menu swaps confirm for chat, the event
        // becomes lastEventChat, and JSON containing id 2 is stored in the default shared
        // preferences.
        event.begin = minutesFromNow(59);
        shadowOf(detail).clickMenuItem(R.id.action_confirm);
        assertMenu(detail, false, true);
        waitFor(() -> app().lastEventChat == event);
        assertEquals(2, app().config.actualCheckinId);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getString("lastEventChat", "")
                .contains("\"id\":2"));
        // A newly opened screen also offers chat only, so the check-in outlives the activity. Once
        // end is a minute in the past, neither item shows.
        assertMenu(open(), false, true);

        event.end = minutesFromNow(-1);
        assertMenu(open(), false, false);
    }

    @Test
    public void checkInWithABeginWithoutSecondsIsRefused() throws Exception {
        app().user = newUser();
        // Keeping the first 16 characters drops the seconds, leaving yyyy-MM-dd HH:mm. A begin in
        // that form is refused even though it is only 30 minutes away.
        event.begin = minutesFromNow(30).substring(0, 16);
        event.end = minutesFromNow(120);
        shadowOf(open()).clickMenuItem(R.id.action_confirm);
        assertEquals("Checkin apenas uma hora antes do evento", ShadowToast.getTextOfLatestToast());
        assertEquals(0, app().config.actualCheckinId);
    }

    @Test
    public void checkInRefusedByTheServerIsUndone() {
        // A locally built user with an id the server does not know. The check-in request fails,
        // actualCheckinId goes back to 0 and confirm is offered again.
        app().user = new User("999999", "Ninguém", null, null, null, null, null, null, null, null);
        event.begin = minutesFromNow(59);
        event.end = minutesFromNow(120);
        ProgramationDetailActivity detail = open();
        shadowOf(detail).clickMenuItem(R.id.action_confirm);
        waitFor(() -> "Não foi possível fazer o checkin.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, app().config.actualCheckinId);
        assertMenu(detail, true, false);
    }

    @Test
    public void menuOpensChatAndMapAndCheckInNeedsTheNetwork() {
        ProgramationDetailActivity detail = open();
        shadowOf(detail).clickMenuItem(R.id.action_chat);
        assertEquals(ChatProgramationDetailActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        shadowOf(detail).clickMenuItem(R.id.action_location);
        assertEquals(MapProgramationDetailActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // With no active network, confirm stops at the no-connection toast and records no
        // check-in.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(detail).clickMenuItem(R.id.action_confirm);
        assertEquals("Sem conexão com a internet", ShadowToast.getTextOfLatestToast());
        assertEquals(0, app().config.actualCheckinId);

        // Without an actualEvent the detail screen finishes as soon as it is created.
        app().actualEvent = null;
        assertTrue(open().isFinishing());
    }
}
