/*
 * Checks favourite events on two screens: a list grouped under day headers, and the filtered
 * programme opened with type 2. Setup favourites events 2 and 7 both on the stub server and in
 * app().config, so screen and server start in agreement. Unfavouriting from either screen must
 * update both.
 */
package br.com.gartetor.eventapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import br.com.gartetor.eventapp.activity.FavoriteActivity;
import br.com.gartetor.eventapp.activity.FilteredProgramationActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;

public class FavoritesTest extends AppTest {
    private String userId;

    @Before
    public void favouriteTwoEvents() throws Exception {
        app().mSbdEvents = bundledHome();
        app().user = newUser();
        userId = app().user.getId();
        // Each id is posted to the server and added to the local list. The tests below show that
        // the screens build from that local list.
        for (int id : new int[] {2, 7}) {
            http("POST", "/api/events/" + id + "/favorite/" + userId, null, null);
            app().config.eventsFavorites.add(id);
        }
    }

    /**
     * Removes event 12, which is never favourited here, so the call changes nothing. Its body is
     * read as the user's current favourite ids, e.g. "[7]" once event 2 is gone. The IOException
     * is wrapped unchecked so the call fits inside a BooleanSupplier.
     */
    private String serverFavourites() {
        try {
            return http("DELETE", "/api/events/12/favorite/" + userId, null, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static ImageView star(RecyclerView list, int row) {
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.favorite);
    }

    @Test
    public void listsFavouritesUnderTheirHeadersAndUnfavouritesFromTheList() {
        RecyclerView list = Robolectric.buildActivity(FavoriteActivity.class).setup().get().findViewById(R.id.favorite_list);
        assertEquals(Arrays.asList("Dia 1 - 10/05", "10:30 Tendências em aplicativos móveis",
                "Dia 2 - 11/05", "14:00 Painel: mercado de trabalho"),
                rows(list, R.id.title, R.id.txtHour, R.id.txtTitle));

        // Removing 7 only locally drops day 2 and its header from a newly built screen, although
        // the server still holds 7.
        app().config.eventsFavorites.remove(Integer.valueOf(7));
        list = Robolectric.buildActivity(FavoriteActivity.class).setup().get().findViewById(R.id.favorite_list);
        assertEquals(Arrays.asList("Dia 1 - 10/05", "Tendências em aplicativos móveis"), rows(list, R.id.title, R.id.txtTitle));

        // Row 1 is the event under the day 1 header. Unfavouriting it empties the list at once,
        // header included, while the server catches up asynchronously.
        star(list, 1).performClick();
        assertEquals(Arrays.asList(), rows(list, R.id.title));
        waitFor(() -> serverFavourites().equals("[7]"));
        // Reloading the config shows that the removal was saved, not only held in memory.
        app().loadConfig();
        assertEquals(Arrays.asList(), app().config.eventsFavorites);
    }

    @Test
    public void myFavouritesShowsTheStarsAndUnfavourites() {
        Intent intent = new Intent(app(), FilteredProgramationActivity.class).putExtra("type", 2);
        FilteredProgramationActivity mine = Robolectric.buildActivity(FilteredProgramationActivity.class, intent).setup().get();
        assertEquals("Meus Favoritos", mine.getSupportActionBar().getTitle());
        RecyclerView list = mine.findViewById(R.id.filtered_list);
        // Row 1 is an event that is not favourited, so its star is off. Row 2 is event 2, so its
        // star is on.
        assertEquals(R.drawable.icon_fav_off, shadowOf(star(list, 1).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_fav_on, shadowOf(star(list, 2).getDrawable()).getCreatedFromResId());

        star(list, 2).performClick();
        waitFor(() -> !app().config.eventsFavorites.contains(2));
        assertEquals("[7]", serverFavourites());
        assertEquals(R.drawable.icon_fav_off, shadowOf(star(list, 2).getDrawable()).getCreatedFromResId());
    }
}
