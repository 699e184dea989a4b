/*
 * Hosts the event app's main screen. NavigationDrawerFragment reports a chosen position,
 * onNavigationDrawerItemSelected swaps a fragment into R.id.container or starts another activity,
 * and onSectionAttached sets the matching title. Notification intents reach checkIntent both on
 * first creation and through onNewIntent. State is shared through the GartetorApp instance (user,
 * events, ratings, user list, Volley queue). The three web calls post a rating, register a user
 * and load the user's message list, and each writes its answer back into that instance.
 */
package br.com.gartetor.eventapp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.fenvilix.FenvilixService;
import br.com.gartetor.eventapp.GartetorApp;
import br.com.gartetor.eventapp.GcmIntentService;
import br.com.gartetor.eventapp.R;
import br.com.gartetor.eventapp.fragment.ChatFragment;
import br.com.gartetor.eventapp.fragment.ConnectPhotosFragment;
import br.com.gartetor.eventapp.fragment.EventProgramationFragment;
import br.com.gartetor.eventapp.fragment.Map3DFragment;
import br.com.gartetor.eventapp.fragment.MapasFragment;
import br.com.gartetor.eventapp.fragment.NavigationDrawerFragment;
import br.com.gartetor.eventapp.fragment.PhotosFragment;
import br.com.gartetor.eventapp.fragment.TwitterFragment;
import br.com.gartetor.eventapp.models.Event;
import br.com.gartetor.eventapp.models.EventRating;
import br.com.gartetor.eventapp.models.RatingRequest;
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

import me.drakeet.materialdialog.MaterialDialog;

/**
 * The main screen: the navigation drawer and the container where the chosen screen is shown. It
 * also opens what the notifications ask for (event detail, rating, chat).
 */
public class MainActivity extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * Set when Networking is chosen in the drawer; ChatFragment clears it on resume.
     */
    public static boolean gotoNetworking = false;
    /**
     * backPressed: the drawer is being closed by back. closeApp: the drawer's close then asks
     * back again to leave.
     */
    public boolean backPressed = false;
    public boolean closeApp = false;

    private NavigationDrawerFragment mNavigationDrawerFragment;
    private DrawerLayout mDrawerLayout;
    private CharSequence mTitle;
    /**
     * The application object, cast once in onCreate. Every web call here reads and writes shared
     * state on it.
     */
    private GartetorApp App;
    private RequestQueue mVolleyQueue;
    /**
     * Kept in a field so the button listeners can dismiss the dialog they belong to. A second
     * showRating replaces it.
     */
    private MaterialDialog mMaterialDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView: the drawer selects position 0 while it is inflated.
        App = (GartetorApp) getApplicationContext();
        // Taken from the application so every request of this screen goes through the one shared
        // queue.
        mVolleyQueue = App.mVolleyQueue;

        // Opened from a notification after the app was closed: the programme is not in memory.
        if (App.mSbdEvents == null) {
            App.getCaches();
        }

        setContentView(R.layout.activity_main);

        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // setUp wires the drawer to the layout. Chosen positions then arrive through
        // onNavigationDrawerItemSelected.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, mDrawerLayout);

        // Token registration runs in FenvilixService's worker thread, so it does not block
        // onCreate.
        FenvilixService.subscrive(this);
        // Loads the message list at start. It sends nothing until a user with an id is stored.
        userlist();

        // Runs only on a fresh start. After recreation the same launch intent would otherwise open
        // its screen a second time.
        if (savedInstanceState == null) {
            checkIntent(getIntent());
        }

        Tracker t = App.getTracker(GartetorApp.TrackerName.APP_TRACKER);
        t.setScreenName("MainActivity");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent reaches an existing instance, so onCreate's check never sees this intent.
        // setIntent makes getIntent return it, and checkIntent handles it at once.
        setIntent(intent);
        checkIntent(intent);
    }

    /**
     * Opens what a notification asks for: the event detail or the rating dialog (alarms), a
     * direct chat or the room chat (push).
     */
    private void checkIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        // The flags are tested in this order and only the first true one acts, so an intent
        // carrying two flags opens only the first.
        if (extras.getBoolean(GartetorApp.OPEN_PROGRAMATION_DETAIL, false)) {
            // getInt yields 0 when EVENT_ID is absent. If no loaded event matches, nothing opens.
            Event event = App.getEventById(extras.getInt(GartetorApp.EVENT_ID));
            if (event != null) {
                // The detail intent carries no extras, so the event is handed over through
                // App.actualEvent first.
                App.actualEvent = event;
                startActivity(new Intent(this, ProgramationDetailActivity.class));
            }
        } else if (extras.getBoolean(GartetorApp.OPEN_RATING, false)) {
            showRating(extras.getInt(GartetorApp.EVENT_ID));
        } else if (extras.getBoolean(GcmIntentService.OPEN_CHAT_USER, false)) {
            // 3 is the Networking drawer position, passed as the section number. USER_ID falls
            // back to an empty string when missing.
            showFragment(ChatFragment.newInstanceUser(3, extras.getString(GcmIntentService.USER_ID, "")));
        } else if (extras.getBoolean(GcmIntentService.OPEN_CHAT_GROUP, false)) {
            showFragment(ChatFragment.newInstanceOpenGroup(3));
        }
    }

    private void showFragment(Fragment fragment) {
        // replace removes whatever fragment was in the container. Nothing is added to the back
        // stack.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        Intent intent;
        // Positions with no case, such as 4, leave the screen as it is.
        switch (position) {
            case 0:
            case 1:
            case 2:
                // Positions 0 to 2 share EventProgramationFragment and are told apart by the
                // position argument.
                Bundle data = new Bundle();
                data.putInt("position", position);
                showFragment(EventProgramationFragment.getInstance(data));
                onSectionAttached(position);
                break;
            case 3:
                // Set before the fragment is shown, so ChatFragment finds it on its first resume.
                // No title is set for this section.
                gotoNetworking = true;
                showFragment(ChatFragment.newInstance(3));
                break;
            case 5:
                showFragment(ConnectPhotosFragment.newInstance(5));
                onSectionAttached(position);
                break;
            case 6:
                startActivity(new Intent(this, FavoriteActivity.class));
                break;
            case 7:
                intent = new Intent(this, FilteredProgramationActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case 8:
                showFragment(new MapasFragment());
                onSectionAttached(position);
                break;
            case 9:
                showFragment(new Map3DFragment());
                onSectionAttached(position);
                break;
            case 10:
                showFragment(new TwitterFragment());
                onSectionAttached(position);
                break;
            case 11:
                intent = new Intent(this, VideoActivity.class);
                intent.putExtra(VideoActivity.FROM_MAINACTIVITY, true);
                startActivity(intent);
                break;
            case 12:
                // The room chat opens under section 12 and, like position 3, sets no title through
                // onSectionAttached.
                showFragment(ChatFragment.newInstanceOpenGroup(12));
                break;
            case 13:
                intent = new Intent(this, FilteredProgramationActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case 14:
                startActivity(new Intent(this, PosSplashActivity.class));
                break;
        }
    }

    /**
     * Title from the drawer's label: 0-5 are drawer_list_item, 6-14 drawer_list_subItem.
     */
    public void onSectionAttached(int number) {
        String[] items = getResources().getStringArray(R.array.drawer_list_item);
        String[] subItems = getResources().getStringArray(R.array.drawer_list_subItem);
        // With six items, as the javadoc implies, 8 gives subItems[2]. A number past both arrays
        // leaves mTitle unchanged but still reapplies it.
        if (number < items.length) {
            mTitle = items[number];
        } else if (number - items.length < subItems.length) {
            mTitle = subItems[number - items.length];
        }
        restoreActionBar();
    }

    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // Before any section is attached mTitle is null, and the bar keeps its current title.
        if (actionBar != null && mTitle != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(mTitle);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // While the drawer is open the drawer fragment shows the app's name instead.
        if (mNavigationDrawerFragment == null || !mNavigationDrawerFragment.isDrawerOpen()) {
            restoreActionBar();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Once closeApp is set, the default back handling runs instead of the drawer logic.
        if (closeApp) {
            super.onBackPressed();
        } else if (mNavigationDrawerFragment.isDrawerOpen()) {
            backPressed = true;
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // With the drawer closed, back opens it instead of leaving. Leaving the app needs
            // closeApp.
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
    }

    public void showPhotosFragment() {
        showFragment(new PhotosFragment());
    }

    /**
     * Rating dialog for the event; OK sends the stars to the server.
     */
    public void showRating(final int eventId) {
        // Inflated with a null parent because the dialog supplies the container.
        View view = getLayoutInflater().inflate(R.layout.dialog_rating, null);
        final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        // Without a matching event, the name view keeps its layout text.
        Event event = App.getEventById(eventId);
        if (event != null) {
            ((TextView) view.findViewById(R.id.txtEventName)).setText(event.name);
        }

        mMaterialDialog = new MaterialDialog(this)
                .setTitle(R.string.rating_title)
                .setContentView(view)
                .setPositiveButton("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getRating is a float and the cast drops any fraction, so 3.5 stars sends
                        // 3.
                        wsRating(eventId, (int) ratingBar.getRating());
                        mMaterialDialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.rating_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                    }
                });
        mMaterialDialog.show();
    }

    public void wsRating(int eventId, int rating) {
        // The user id is part of the URL. Without it, the same toast as a failed request is shown
        // and nothing is sent.
        if (App.user == null || App.user.getId() == null) {
            Toast.makeText(this, getString(R.string.rating_error), Toast.LENGTH_LONG).show();
            return;
        }
        String json = new Gson().toJson(new RatingRequest(eventId, rating));

        // For event 42 the URL is base_url + /events/42/rating/ + the user id. The answer, an
        // array of ratings, replaces App.eventRatingArrayList.
        GsonJsonRequest<EventRating[]> gsonObjRequest = new GsonJsonRequest<>(Request.Method.POST,
                getResources().getString(R.string.base_url) + "/events/" + eventId + "/rating/" + App.user.getId(),
                EventRating[].class, json, new Response.Listener<EventRating[]>() {
            @Override
            public void onResponse(EventRating[] response) {
                // A null body leaves the previous ratings in place.
                if (response != null) {
                    App.eventRatingArrayList = new ArrayList<>(Arrays.asList(response));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MainActivity.this, getString(R.string.rating_error), Toast.LENGTH_LONG).show();
            }
        });
        mVolleyQueue.add(gsonObjRequest);
    }

    public void wsUser(final User user) {

        Gson gson = new Gson();
        // The whole User is sent. The server's answer, not the object passed in, becomes App.user.
        String json = gson.toJson(user);

        GsonJsonRequest<User> gsonObjRequest = new GsonJsonRequest<>(Request.Method.POST,
                getResources().getString(R.string.base_url) + "/users", User.class, json, new Response.Listener<User>() {
            @Override
            public void onResponse(User response) {
                try {
                    Log.i("Volley", response.toString());

                    // App.user is set before the preferences are written, so it is already
                    // replaced if a later step throws.
                    App.user = response;
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                    // Saved as two entries, the full user as JSON under user and its id under
                    // userId. Each edit is applied asynchronously on its own.
                    sp.edit().putString("user", new Gson().toJson(response)).apply();
                    sp.edit().putString("userId", App.user.getId()).apply();

                    // The ChatFragment in the container rebuilds its tabs for the new user.
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                    if (fragment instanceof ChatFragment) {
                        ((ChatFragment) fragment).update();
                    }
                } catch (Exception e) {
                    // A failure while storing or updating the fragment is only printed.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("MainActivity", "ws user error");
            }
        });

        // No retries: a POST sent again would register the user twice.
        gsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 0, 2));
        // Volley's timeout is 3000 ms here and nothing is resent on timeout.
        mVolleyQueue.add(gsonObjRequest);
    }

    public void userlist() {
        // Without a registered user id there is nothing to ask.
        if (App.user != null && App.user.getId() != null) {

            // Asks for the messages of the stored user id. The answer is an array of
            // conversations.
            GsonRequest<UserlistResponse[]> gsonObjRequest = new GsonRequest<>(Request.Method.GET, getResources().getString(R.string.base_url) + "/users/" + App.user.getId() + "/messages", UserlistResponse[].class, null, new Response.Listener<UserlistResponse[]>() {
                @Override
                public void onResponse(UserlistResponse[] response) {
                    try {
                        Log.i("Volley", response.toString());
                        // A null or empty answer keeps the previous App.users list.
                        if (response != null && response.length > 0) {
                            App.users = new ArrayList<>(Arrays.asList(response));

                            // The adapter is notified only if a list screen has set one on App.
                            if (App.mUserAdapter != null)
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

            mVolleyQueue.add(gsonObjRequest);
        }
    }
}
