/*
 * Builds the favourites screen. filterFavorites walks the event tree in App.mSbdEvents (headers,
 * subheaders, events) and keeps the events whose ids are in App.config.eventsFavorites, grouped
 * under header titles. A first pass records in App.headerList each header id that owns at least
 * one favourite. A second pass goes through the headers in order, adds the title of each recorded
 * header to the adapter and appends the favourite events to mFavoritesEvents. onCreate must assign
 * App before calling filterFavorites, and sets the adapter on the RecyclerView afterwards.
 */
package br.com.gartetor.eventapp.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.transition.Slide;
import android.view.Gravity;
import android.view.MenuItem;

import br.com.gartetor.eventapp.GartetorApp;
import br.com.gartetor.eventapp.R;
import br.com.gartetor.eventapp.adapter.FavoriteAdapter;
import br.com.gartetor.eventapp.models.Event;
import br.com.gartetor.eventapp.util.NpaLinearLayoutManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class FavoriteActivity extends AppCompatActivity{

    /**
     * Created in the constructor so it exists before filterFavorites hands it to the adapter.
     */
    public ArrayList<Event> mFavoritesEvents;
    private RecyclerView mRecyclerView;
    private FavoriteAdapter mFavoriteAdapter;
    public GartetorApp App;

    public FavoriteActivity() {
        mFavoritesEvents = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindowAnimations();
        setContentView(R.layout.activity_favorite);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        App = (GartetorApp) getApplicationContext();
        filterFavorites();
        mRecyclerView = (RecyclerView) findViewById(R.id.favorite_list);
        mRecyclerView.setLayoutManager(new NpaLinearLayoutManager(this));
        // When App.mSbdEvents is null, the adapter was never built and the list stays empty.
        mRecyclerView.setAdapter(mFavoriteAdapter);

        Tracker t = App.getTracker(GartetorApp.TrackerName.APP_TRACKER);
        t.setScreenName("FavoritelActivity");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void setupWindowAnimations() {

        // Slide transitions exist only from Lollipop on, so older devices open the screen without
        // them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide slide = new Slide();
            slide.setDuration(300);
            slide.setSlideEdge(Gravity.RIGHT);
            getWindow().setEnterTransition(slide);
            getWindow().setExitTransition(slide);
        }
    }

    public void filterFavorites()
    {
        if(App.mSbdEvents != null) {
            mFavoriteAdapter = new FavoriteAdapter(this, mFavoritesEvents);
            // headerList lives in the application object and is rebuilt from scratch on each call.
            App.headerList.clear();

            //Filtra os headers onde estão os eventuais favoritos
            for(int i = 0; i < App.mSbdEvents.headers.size(); i++){
                for(int j = 0; j < App.mSbdEvents.headers.get(i).subheaders.size(); j++){
                    for(int k = 0; k < App.mSbdEvents.headers.get(i).subheaders.get(j).events.size(); k++){
                        if(App.config.eventsFavorites.contains(App.mSbdEvents.headers.get(i).subheaders.get(j).events.get(k).id.intValue())){
                            // Several favourites under the same header add its id only once:
                            // favourites 11 and 12, both in subheaders whose eventHeaderId is 7,
                            // give headerList [7].
                            if(!App.headerList.contains(App.mSbdEvents.headers.get(i).subheaders.get(j).eventHeaderId.intValue())) {
                                App.headerList.add(App.mSbdEvents.headers.get(i).subheaders.get(j).eventHeaderId);
                            }
                        }
                    }
                }
            }

            //Adiciona os eventos nos favoritos, organizados por headers
            for(int i = 0; i < App.mSbdEvents.headers.size(); i++){
                // A header's title is added only if the first pass found a favourite in it,
                // matching header.id against the subheaders' eventHeaderId.
                if(App.headerList.contains(App.mSbdEvents.headers.get(i).id.intValue())) {
                    mFavoriteAdapter.addHeader(App.mSbdEvents.headers.get(i).title);
                }
                for(int j = 0; j < App.mSbdEvents.headers.get(i).subheaders.size(); j++){
                    for(int k = 0; k < App.mSbdEvents.headers.get(i).subheaders.get(j).events.size(); k++){
                        if(App.config.eventsFavorites.contains(App.mSbdEvents.headers.get(i).subheaders.get(j).events.get(k).id.intValue())){
                            // Events are appended in tree order, header by header, subheader by
                            // subheader.
                            mFavoritesEvents.add(App.mSbdEvents.headers.get(i).subheaders.get(j).events.get(k));
                        }
                    }
                }
            }

            // A single notification follows all the additions.
            mFavoriteAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
}
