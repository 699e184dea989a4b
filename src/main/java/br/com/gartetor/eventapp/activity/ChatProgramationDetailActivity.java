/*
 * Hosts three chat tabs in a ViewPager tied to a TabLayout, and opens on the second tab when the
 * starting intent carries the boolean extra flag set to true. wsUser registers a user by POST,
 * stores the reply in App.user and in the default SharedPreferences, then calls update to rebuild
 * the pages. userlist fetches the user's conversations into App.users and notifies
 * App.mUserAdapter when one exists. Both requests go through the application's shared Volley
 * queue.
 */
package br.com.gartetor.eventapp.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;

import br.com.gartetor.eventapp.GartetorApp;
import br.com.gartetor.eventapp.R;
import br.com.gartetor.eventapp.adapter.ChatViewPagerAdapter;
import br.com.gartetor.eventapp.fragment.SalaAtualChatFragment;
import br.com.gartetor.eventapp.fragment.TodosChatFragment;
import br.com.gartetor.eventapp.models.User;
import br.com.gartetor.eventapp.models.UserlistResponse;
import br.com.gartetor.eventapp.util.GsonJsonRequest;
import br.com.gartetor.eventapp.util.GsonRequest;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

public class ChatProgramationDetailActivity extends AppCompatActivity {

    public ViewPager mViewPager;
    public SalaAtualChatFragment mSalaAtualChatFragment;
    public TodosChatFragment mTodosChatFragment;
    /**
     * False unless the launching intent sets the flag extra; onCreate reads it right after
     * checkBundle.
     */
    public boolean pullNextPage;
    private ChatViewPagerAdapter mViewPagerAdapter;
    private GartetorApp App;
    private RequestQueue mVolleyQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_programation_detail);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        App = (GartetorApp) getApplicationContext();

        mVolleyQueue = App.mVolleyQueue;
        
        mViewPager = (ViewPager) findViewById(R.id.viewPagerDetailChat);
        // The adapter is set before setupWithViewPager, which builds the tabs from the adapter's
        // pages and titles.
        setupViewPager(mViewPager);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.chat_detail_tabs);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.color_primary));
        tabLayout.setTabTextColors(getResources().getColor(R.color.fic_text_branco_disable), getResources().getColor(R.color.fic_text_branco));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFF"));
        tabLayout.setupWithViewPager(mViewPager);

        //Define em qual página o programa deve começar
        checkBundle();
        // checkBundle must run first. When pullNextPage is true, the pager jumps to index 1, the
        // second page added in setupViewPager.
        if(pullNextPage)
            nextPage();

        Tracker t = App.getTracker(GartetorApp.TrackerName.APP_TRACKER);
        t.setScreenName("ChatProgramationDetailActivity");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }


    public void checkBundle(){

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getBoolean yields false when the extra is absent.
            pullNextPage = extras.getBoolean("flag");
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        mViewPagerAdapter = new ChatViewPagerAdapter(getSupportFragmentManager(), this);

        // The order of these calls sets the page positions 0, 1 and 2, and nextPage relies on the
        // second one being sala_atual.
        mViewPagerAdapter.addFragment(getString(R.string.todos));
        mViewPagerAdapter.addFragment(getString(R.string.sala_atual));
        mViewPagerAdapter.addFragment(getString(R.string.conectar));

        viewPager.setAdapter(mViewPagerAdapter);
    }

    /**
     * Setting the same adapter again makes the ViewPager discard and re-create its current pages.
     * wsUser calls this after App.user changes.
     */
    public void update(){

        if(mViewPager!=null && mViewPagerAdapter!=null)
            mViewPager.setAdapter(mViewPagerAdapter);
    }

    public void nextPage(){

        mViewPager.setCurrentItem(1);
        Log.i("next", "");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * POSTs the user as Gson JSON to base_url + /users, and the returned User, id included,
     * replaces App.user.
     */
    public void wsUser(final User user) {

        Gson gson = new Gson();
        String json = gson.toJson(user);

        GsonJsonRequest<User> gsonObjRequest = new GsonJsonRequest<>(Request.Method.POST,
                getResources().getString(R.string.base_url)+"/users", User.class,json, new Response.Listener<User>() {
            @Override
            public void onResponse(User response) {
                try {

                    Log.i("Volley", response.toString());

                    App.user = response;
                    // The pages are rebuilt before the preferences are written.
                    update();
                    //Save user
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

                    // The full user is stored as JSON under user and its id under userId, in two
                    // separate edits that are each applied asynchronously.
                    sp.edit().putString("user", new Gson().toJson(response)).apply();
                    sp.edit().putString("userId", App.user.getId()).apply();

                } catch ( Exception e) {
                    e.printStackTrace();
                }
            } }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure, App.user and the stored preferences are left unchanged.
                Log.e("ChatProgramationDetail", "ws user error");
            }
        });

        // 3000 ms timeout and no retries: a POST sent again would register the user twice.
        gsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 0, 2));
        // Adiciona a requisição a fila
        mVolleyQueue.add(gsonObjRequest);
    }

    /**
     * Loads the conversation list for App.user with GET base_url + /users/{id}/messages and stores
     * it in App.users.
     */
    public void userlist() {




        // Without a registered user or its id, no request is sent.
        if(App.user != null && App.user.getId() != null) {

            GsonRequest<UserlistResponse[]> gsonObjRequest = new GsonRequest<>(Request.Method.GET, getResources().getString(R.string.base_url) + "/users/" + App.user.getId() + "/messages", UserlistResponse[].class, null, new Response.Listener<UserlistResponse[]>() {
                @Override
                public void onResponse(UserlistResponse[] response) {
                    try {

                        Log.i("Volley", response.toString());
                        // A null or empty reply keeps the previous App.users.
                        if (response != null && response.length > 0) {
                            ArrayList<UserlistResponse> userArrayList = new ArrayList<>(Arrays.asList(response));
                            App.users = userArrayList;

                            // The adapter lives in the application object and is notified only
                            // when it has been set.
                            if(App.mUserAdapter != null)
                                App.mUserAdapter.notifyDataSetChanged();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("MainActivity", "userlist error");
                }
            });


            // Adiciona a requisição a fila
            mVolleyQueue.add(gsonObjRequest);
        }
    }
}
