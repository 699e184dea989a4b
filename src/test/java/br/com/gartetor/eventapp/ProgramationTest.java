/*
 * Tests the day-one programme in MainActivity's main_list, built from the bundled home data. It
 * covers the order of subheader and event rows, opening an event, starring favourites, and how
 * rows, attendee rows and filtering handle a missing picture or name. star clicks the favourite
 * view of a row that is already laid out, so it relies on the list set up in openDayOne.
 */
package br.com.gartetor.eventapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import br.com.gartetor.eventapp.activity.MainActivity;
import br.com.gartetor.eventapp.activity.ProgramationDetailActivity;
import br.com.gartetor.eventapp.adapter.ParticipantsAdapter;
import br.com.gartetor.eventapp.adapter.ProgramationAdapter;
import br.com.gartetor.eventapp.models.Attendee;
import br.com.gartetor.eventapp.models.Event;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class ProgramationTest extends AppTest {
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void openDayOne() throws Exception {
        app().mSbdEvents = bundledHome();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.main_list);
    }

    private void star(int row) {
        // findViewHolderForAdapterPosition returns null for positions not currently laid out, so
        // only visible rows can be starred.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.favorite).performClick();
    }

    @Test
    public void dayOneListsItsSubheadersAndEventsAndTapOpensTheDetail() {
        // Judging by the expected strings, a subheader row gives its title and an event row its
        // hour and title, such as "09:00 Abertura oficial".
        assertEquals(Arrays.asList("Manhã", "09:00 Abertura oficial", "10:30 Tendências em aplicativos móveis",
                "Tarde", "14:00 Empreender com tecnologia", "16:00 Oficina de design de interfaces"),
                rows(list, R.id.title, R.id.txtHour, R.id.txtTitle));

        // Position 2 is the second event of the first subheader, and that same object must become
        // actualEvent.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertSame(app().mSbdEvents.headers.get(0).subheaders.get(0).events.get(1), app().actualEvent);
        assertEquals(ProgramationDetailActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void starFavouritesOnTheServerAndUnstars() throws Exception {
        app().user = newUser();
        String id = app().user.getId();
        // Row 1 is the first event, whose id 1 is expected in the favourites.
        star(1);
        waitFor(() -> app().config.eventsFavorites.contains(1));
        assertEquals("[1]", http("DELETE", "/api/events/12/favorite/" + id, null, null));
        // Dropping config and reloading it shows that the favourite was saved, not just held in
        // memory.
        app().config = null;
        app().loadConfig();
        assertEquals(Arrays.asList(1), app().config.eventsFavorites);

        star(1);
        waitFor(() -> !app().config.eventsFavorites.contains(1));
        assertEquals("[]", http("DELETE", "/api/events/12/favorite/" + id, null, null));

        // Offline, a star click only shows the no-connection toast and leaves the favourites
        // unchanged.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        star(1);
        assertEquals("Sem conexão com a internet", ShadowToast.getTextOfLatestToast());
        assertFalse(app().config.eventsFavorites.contains(1));
    }

    @Test
    public void eventsWithoutPictureOrNameDropTheRecycledPictureAndAreFiltered() {
        Event event = app().mSbdEvents.headers.get(0).subheaders.get(0).events.get(1);
        event.imageSrc = null;
        // A stale bitmap is put into row 1's image view before that holder is bound to position 2.
        // The check shows the bind replaces it with img_default when imageSrc is null.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        ImageView picture = row.itemView.findViewById(R.id.image);
        picture.setImageBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        list.getAdapter().bindViewHolder(row, 2);
        assertEquals(R.drawable.img_default, shadowOf(picture.getDrawable()).getCreatedFromResId());

        // The list is a shallow copy, so the Attendee objects are shared and clearing imageSrc
        // also changes the event's own attendee.
        ArrayList<Attendee> attendees = new ArrayList<>(event.attendees);
        attendees.get(0).imageSrc = null;
        ParticipantsAdapter participants = new ParticipantsAdapter(main, attendees);
        ParticipantsAdapter.ViewHolder participant = participants.createViewHolder(list, 0);
        participant.ivParticipant.setImageBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        participants.bindViewHolder(participant, 0);
        assertEquals(R.drawable.rounded_placeholder, shadowOf(participant.ivParticipant.getDrawable()).getCreatedFromResId());

        // With this event's name null, the upper-case query must still return exactly one match,
        // and the null name must not stop the filter.
        event.name = null;
        ProgramationAdapter adapter = new ProgramationAdapter(main, 0);
        adapter.setAllEvents();
        assertEquals(1, adapter.filter("OFICINA").size());
    }
}
