/*
 * Lists events in a RecyclerView in one of two modes, chosen by the integer "type" extra of the
 * launching intent: 2 titles the screen as favourites, and 1 titles it as search and adds a search
 * field to the action bar. Text typed in that field drives the shared adapter. An empty query
 * refreshes the adapter and re-adds every header and event from the application's event tree. Any
 * other text asks the adapter for the matching events and animates the list to them. The adapter
 * is built in onCreate, before the menu and its search callbacks exist, and onResume redraws it.
 */
package br.com.gartetor.eventapp.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.transition.Slide;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import br.com.gartetor.eventapp.GartetorApp;
import br.com.gartetor.eventapp.R;
import br.com.gartetor.eventapp.adapter.FilteredProgramationAdapter;
import br.com.gartetor.eventapp.models.Event;
import br.com.gartetor.eventapp.util.NpaLinearLayoutManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

public class FilteredProgramationActivity extends AppCompatActivity implements SearchView.OnCloseListener,
        SearchView.OnQueryTextListener {

    private GartetorApp App;
    private static final int TYPE_FAVORITE = 2;
    private static final int TYPE_SEARCH = 1;
    private FilteredProgramationAdapter mAdapter;
    private RecyclerView mainList;
    /**
     * A value matching neither constant, such as the 0 that getInt gives for a missing key, keeps
     * the default title and gets no search menu.
     */
    private int type = 0;
    private MenuItem mSearchMenuItem;
    private SearchView mSearchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide belongs to the Lollipop transition API, so older devices open without the
        // animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setupWindowAnimations();
        }
        setContentView(R.layout.activity_filtered_programation);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        App = (GartetorApp) getApplicationContext();

        Intent i = getIntent();
        type = i.getExtras().getInt("type");

        mainList = (RecyclerView) findViewById(R.id.filtered_list);

        mainList.setLayoutManager(new NpaLinearLayoutManager(this));
        mAdapter = new FilteredProgramationAdapter(this);
        mainList.setAdapter(mAdapter);

        // The title is set after the layout so the action bar already exists.
        if (type == TYPE_FAVORITE) {
            getSupportActionBar().setTitle("Meus Favoritos");
        } else if (type == TYPE_SEARCH) {
            getSupportActionBar().setTitle("Pesquisa");
        }

        // Analytics
        Tracker t = App.getTracker(GartetorApp.TrackerName.APP_TRACKER);
        // The screen name is set on the tracker before the send, so this hit and later ones from
        // the same tracker carry it.
        t.setScreenName("FilteredProgramationActivity");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void setupWindowAnimations() {

        Slide slide = new Slide();
        // Both entering and leaving slide for 300 ms from the right edge.
        slide.setDuration(300);
        slide.setSlideEdge(Gravity.RIGHT);
        getWindow().setEnterTransition(slide);
        getWindow().setExitTransition(slide);
    }

    /**
     * Walks headers, then their subheaders, then each subheader's events, adding one header row
     * per header followed by all its events in order; subheader titles are never added as rows.
     */
    private void showAllEvents() {
        for (int z = 0; z < App.mSbdEvents.headers.size(); z++) {
            mAdapter.addHeader(App.mSbdEvents.headers.get(z).title);
            for (int j = 0; j < App.mSbdEvents.headers.get(z).subheaders.size(); j++) {
                for (int i = 0; i < App.mSbdEvents.headers.get(z).subheaders.get(j).events.size(); i++) {
                    mAdapter.addItem(App.mSbdEvents.headers.get(z).subheaders.get(j).events.get(i));
                }
            }
        }
    }

    /**
     * Puts the query listener on the action view, binds the activity's searchable configuration,
     * shows the field expanded rather than as an icon, and makes collapsing the action item run
     * onClose.
     */
    public void initSearch(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(this);

    /* a SearchView needs a SearchableInfo from SearchManager to work with */
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        mSearchMenuItem = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) MenuItemCompat.getActionView(mSearchMenuItem);
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnCloseListener(this);
        MenuItemCompat.setOnActionExpandListener(mSearchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                onClose();
                // Both expand and collapse return true so the menu item is allowed to change
                // state.
                return true; // Return true to collapse action view
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true; // Return true to expand action view
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only search mode inflates a menu, so the favourites screen has no search field.
        if (type == TYPE_SEARCH) {
            getMenuInflater().inflate(R.menu.filtered_programation, menu);
            initSearch(menu);

        }

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves as the back key; the call then falls through to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds every row on each return to the foreground.
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public boolean onClose() {
        // Returning false leaves the SearchView to do its default close handling.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {

        // Submitting only hides the keyboard, because onQueryTextChange has already filtered the
        // list while typing; returning true marks the submit as handled, so the SearchView
        // launches no search intent.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        return true;

    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Clearing the field rebuilds the full list: refresh first, then showAllEvents re-adds
        // every header and event.
        if (newText.equals("")) {
            mAdapter.refresh();
            showAllEvents();
        } else {
            // The adapter works out the matches and animateTo moves the list to them.
            final List<Event> filteredModelList = mAdapter.filter(newText);

            mAdapter.animateTo(filteredModelList);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
