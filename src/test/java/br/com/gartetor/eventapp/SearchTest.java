/*
 * Opens the search screen over the bundled programme and checks how typing in its toolbar
 * SearchView narrows the list. The unfiltered list, day header rows included, is captured first
 * and serves both as the expected size and as what an empty query must bring back.
 */
package br.com.gartetor.eventapp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;

import br.com.gartetor.eventapp.activity.FilteredProgramationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

public class SearchTest extends AppTest {

    @Test
    public void queryFiltersOnNameCategoryAboutAndSpeakersAndEmptyRestoresAll() throws Exception {
        app().mSbdEvents = bundledHome();
        // With type 1 the screen is expected to be the search, titled Pesquisa as asserted below.
        Intent intent = new Intent(app(), FilteredProgramationActivity.class).putExtra("type", 1);
        FilteredProgramationActivity search = Robolectric.buildActivity(FilteredProgramationActivity.class, intent).setup().get();
        assertEquals("Pesquisa", search.getSupportActionBar().getTitle());
        RecyclerView list = search.findViewById(R.id.filtered_list);
        SearchView query = (SearchView) ((Toolbar) search.findViewById(R.id.action_bar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        List<String> all = rows(list, R.id.title, R.id.txtTitle);
        assertEquals(15, all.size());
        assertEquals(Arrays.asList("Dia 1 - 10/05", "Abertura oficial"), all.subList(0, 2));

        // Passing false changes the text without submitting, so the list has to follow the typed
        // text, and the mixed-case query must still match. The filtered results hold talk titles
        // only, with no day headers.
        query.setQuery("MARIANA alves", false);
        assertEquals(Arrays.asList("Dados no varejo", "Painel: mercado de trabalho", "Inteligência artificial na prática"),
                rows(list, R.id.title, R.id.txtTitle));
        query.setQuery("Painel", false);
        assertEquals(Arrays.asList("Empreender com tecnologia", "Painel: mercado de trabalho", "Painel: inovação no Sul"),
                rows(list, R.id.title, R.id.txtTitle));
        query.setQuery("dados", false);
        assertEquals(Arrays.asList("Dados no varejo", "Segurança em aplicativos"), rows(list, R.id.title, R.id.txtTitle));

        query.setQuery("", false);
        assertEquals(all, rows(list, R.id.title, R.id.txtTitle));
    }
}
