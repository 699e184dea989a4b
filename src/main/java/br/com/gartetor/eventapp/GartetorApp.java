/*
 * Acts as the process-wide hub. One Application instance keeps the data that screens share in
 * public fields, starts the crash, social and analytics libraries in onCreate, and restores saved
 * state from the default SharedPreferences. getCaches rebuilds the user, chat and home data from
 * JSON strings, while loadConfig and saveconfig round-trip the Config object under the "config"
 * key. Favoriting goes through wsFavorite and wsUnFavorite, which send Volley requests and, on
 * success, update config.eventsFavorites, persist it and schedule or cancel reminders. setAlarm
 * and dateStringToCalendar read event times and minute offsets from mSbdEvents, so the home data
 * must be loaded before any reminder can be scheduled.
 */
package br.com.gartetor.eventapp;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import br.com.gartetor.eventapp.activity.MainActivity;
import br.com.gartetor.eventapp.adapter.ProgramationAdapter;
import br.com.gartetor.eventapp.adapter.UsersAdapter;
import br.com.gartetor.eventapp.models.Event;
import br.com.gartetor.eventapp.models.EventRating;
import br.com.gartetor.eventapp.models.Header;
import br.com.gartetor.eventapp.models.HomeResult;
import br.com.gartetor.eventapp.models.Local;
import br.com.gartetor.eventapp.models.Post;
import br.com.gartetor.eventapp.models.Subheader;
import br.com.gartetor.eventapp.models.User;
import br.com.gartetor.eventapp.models.UserlistResponse;
import br.com.gartetor.eventapp.modelsold.Evento;
import br.com.gartetor.eventapp.modelsold.Starter;
import br.com.gartetor.eventapp.twitter.Search;
import br.com.gartetor.eventapp.util.Config;
import br.com.gartetor.eventapp.util.GsonRequest;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Fabric;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class GartetorApp extends Application {


    /**
     * Intent extra keys that setAlarm puts on the MainActivity intent: EVENT_ID carries the event,
     * and exactly one of the two boolean flags marks which screen the reminder leads to.
     */
    public static final String OPEN_RATING = "openRating";
    public static final String OPEN_PROGRAMATION_DETAIL = "openProgramationDetail";
    public static final String EVENT_ID = "eventId";

    public static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
    public static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";


    public ArrayList<Search> tweets = new ArrayList<Search>();
    public HomeResult mSbdEvents;
    public ArrayList<EventRating> eventRatingArrayList;
    public ArrayList<Post> timeline;
    public Event actualEvent;
    public ArrayList<UserlistResponse> users = new ArrayList<UserlistResponse>();
    /**
     * Set in onCreate from getApplicationContext and returned by the static getContext; it is null
     * until onCreate has run.
     */
    private static Context mContext;
    public User user;
    public Profile userfacebook;
    public Local mLocal;
    public ArrayList<Header> allEvents;
    public Starter starter;
    public Evento actualEventOld;
    public int programationPage;
    public ProgramationAdapter programationAdapter;
    public ProgramationAdapter mProgramationAdapter;
    public UsersAdapter mUserAdapter;
    public UserlistResponse chatUser;
    public Event lastEventChat;
    public String hashtag;
    public String token;
    public String apid;
    public String newPhotoUrl;
    public String mCurrentPhotoPath;
    public String mPhotoPath;
    public boolean sendingPhoto;
    /**
     * Becomes true in getCaches when the "readyFIC" preference holds any non-empty string;
     * getCaches never sets it back to false.
     */
    public boolean readyFIC = false;
    private String PROPERTY_ID = "YOUR_GA_PROPERTY_ID";
    public int position = 0;
    /**
     * Starts as a default Config and is replaced by the stored copy in loadConfig; wsFavorite and
     * wsUnFavorite change its eventsFavorites list and persist it with saveconfig.
     */
    public Config config = new Config();
    public ArrayList<Integer> headerList = new ArrayList<Integer>();

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * Synchronized so that two threads asking for the same TrackerName at once cannot both create
     * a Tracker. Each key gets its own Tracker, but all of them are built from the same
     * PROPERTY_ID, with exception reporting turned on.
     */
    synchronized public Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = analytics.newTracker(PROPERTY_ID);

            t.enableExceptionReporting(true);
            mTrackers.put(trackerId, t);


        }
        return mTrackers.get(trackerId);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        TwitterAuthConfig authConfig =
                new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
        GartetorApp.mContext = getApplicationContext();
        Fabric.with(this, new Crashlytics(), new Twitter(authConfig));
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        System.out.println("Densidade : " + getResources().getDisplayMetrics().density);
        System.out.println("Screen Size : " + getSizeName(this));
        // sp must be assigned before loadConfig runs, because loadConfig reads this field directly
        // and would throw a NullPointerException if it were still null.
        mVolleyQueue = Volley.newRequestQueue(this);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        loadConfig();
    }

    /**
     * Static access to the application context for code that has no Context of its own; it returns
     * null before onCreate.
     */
    public static Context getContext() {
        return mContext;
    }

    public RequestQueue mVolleyQueue;
    public SharedPreferences sp;

    /**
     * Each key is parsed only when it is present and non-empty; a field whose key is missing keeps
     * its current value. Returns true only when the "home" JSON was found, so callers can tell
     * whether home data, and with it getEventById and alarm scheduling, is usable without a
     * network fetch. It opens its own default-preferences handle rather than using the sp field.
     */
    public boolean getCaches() {
        boolean getHome = false;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        if (!sp.getString("user", "").isEmpty()) {
            String userJson = sp.getString("user", "");
            if (userJson.equals("")) {
                this.user = null;
            } else {
                this.user = gson.fromJson(userJson, User.class);
            }
        }
        if (!sp.getString("lastEventChat", "").isEmpty()) {
            lastEventChat = gson.fromJson(sp.getString("lastEventChat", ""), Event.class);
        }
        if (!sp.getString("userlist", "").isEmpty()) {
            // The stored value is a JSON array. Wrapping Arrays.asList in an ArrayList gives a
            // resizable list, since Arrays.asList alone is fixed-size.
            UserlistResponse[] userlist = gson.fromJson(sp.getString("userlist", ""), UserlistResponse[].class);
            users = new ArrayList<UserlistResponse>(Arrays.asList(userlist));
        }
        if (!sp.getString("readyFIC", "").isEmpty()) {
            readyFIC = true;
        }

        if (!sp.getString("home", "").isEmpty()) {
            mSbdEvents = gson.fromJson(sp.getString("home", ""), HomeResult.class);
            // allEvents refers to the same headers list that sits inside mSbdEvents, so a change
            // made through either reference is seen through both.
            allEvents = mSbdEvents.headers;
            getHome = true;
        }
        return getHome;
    }

    /**
     * Leaves the default Config in place when nothing is stored under "config"; otherwise it
     * replaces the whole object with the parsed JSON.
     */
    public void loadConfig() {
        if (!sp.getString("config", "").equals("")) {
            String temp = sp.getString("config", "");
            Gson gson = new Gson();
            config = gson.fromJson(temp, Config.class);
        }
    }

    public void saveconfig() {
        Gson gson = new Gson();
        String temp = gson.toJson(config);
        // commit writes synchronously, so the config is saved to the preference file by the time
        // this method returns.
        sp.edit().putString("config", temp).commit();
    }

    /**
     * With no active network, getActiveNetworkInfo returns null and this yields false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    private static String getSizeName(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        // Keeps only the screen-size bits of screenLayout, dropping other flags such as
        // long-screen and layout direction, so the switch can match the size constants; a device
        // whose size bits equal SCREENLAYOUT_SIZE_LARGE gives "large".
        screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;

        switch (screenLayout) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "small";
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return "normal";
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "large";
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "xlarge";
            default:
                return "undefined";
        }

    }


    private Activity mCurrentActivity;

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity mCurrentActivity) {
        this.mCurrentActivity = mCurrentActivity;
    }


    /**
     * Any exception is swallowed, so calling this with a null activity, or while no view has focus
     * and getCurrentFocus returns null, simply does nothing.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    /**
     * Uses the activity last passed to setCurrentActivity; before any such call it is null and the
     * call has no effect.
     */
    public void hideSoftKeyboard() {
        hideSoftKeyboard(mCurrentActivity);
    }

    /**
     * Returns the part before "@" of the first Google account's name, or null when the device has
     * no such account. A name of the form local@domain gives "local", a name without "@" is
     * returned whole, and a name that is just "@" splits into an empty array and gives null.
     */
    public String getUsername() {

        AccountManager manager = AccountManager.get(this);
        Account[] accounts = manager.getAccountsByType("com.google");
        List<String> possibleEmails = new LinkedList<String>();
        for (Account account : accounts) {
            // TODO: Check possibleEmail against an email regex or treat
            // account.name as an email address only for certain account.type values.
            possibleEmails.add(account.name);
        }

        if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
            String[] parts = possibleEmails.get(0).split("@");
            if (parts.length > 0 && parts[0] != null) {
                return parts[0];
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * When the model already begins with the manufacturer, only the model is shown. Manufacturer
     * "abc" with model "abc X1" gives "Abc X1", and with model "X1" gives "Abc X1" too. The match
     * is case-sensitive, so model "ABC X1" gives "Abc ABC X1".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    public String getSystemVersion() {

        return Build.VERSION.RELEASE;
    }

    /**
     * Uppercases only the first character and leaves the rest unchanged: "abc" becomes "Abc" and
     * "aBC" becomes "ABC"; null or empty input returns an empty string.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext, before any class from a secondary dex file
        // is loaded, so that code beyond the first dex can be found on platforms without native
        // multidex support.
        MultiDex.install(this);
    }

    /**
     * Registers the event as a favorite on the server with a POST; nothing is sent when there is
     * no user or the user has no id. Local state changes only in the success callback, so a failed
     * request is just logged and leaves config.eventsFavorites and the alarms as they were.
     */
    public void wsFavorite(final int eventId) {
        if (this.user != null) {
            if (this.user.getId() != null) {
                String URLwebservice = this.getResources().getString(R.string.base_url) + "/events/" + eventId + "/favorite/" + this.user.getId();
                GsonRequest jsonRequest = new GsonRequest<Integer[]>(com.android.volley.Request.Method.POST, URLwebservice, Integer[].class, null,
                        new Response.Listener<Integer[]>() {

                            @Override
                            public void onResponse(Integer[] response) {
                                Log.i("Response: ", "" + response);
                                // Runs on every successful response, before the favorites list is
                                // consulted. setAlarm uses the event id as request code with
                                // FLAG_UPDATE_CURRENT, so a repeated call replaces the pending
                                // reminder rather than adding a second one.
                                GartetorApp.this.setAlarm(eventId, true);
                                // Already a favorite: toggle it off instead
                                if (!GartetorApp.this.config.eventsFavorites.contains(eventId)) {
                                    GartetorApp.this.config.eventsFavorites.add(eventId);

                                    GartetorApp.this.saveconfig();
                                } else {
                                    wsUnFavorite(eventId);
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("Response error: ", "" + error.toString());
                    }
                });

                // Volley performs the request in the background and delivers both callbacks on the
                // main thread, so the config changes above happen on the UI thread.
                GartetorApp.this.mVolleyQueue.add(jsonRequest);
            }
        }
    }


    /**
     * Sends a DELETE to the same URL that wsFavorite posts to, with the same user and id checks.
     * Only a successful response cancels the reminder and updates the stored favorites.
     */
    public void wsUnFavorite(final int eventId) {
        if (this.user != null) {
            if (this.user.getId() != null) {
                String URLwebservice = this.getResources().getString(R.string.base_url) + "/events/" + eventId + "/favorite/" + this.user.getId();
                GsonRequest jsonRequest = new GsonRequest<Integer[]>(com.android.volley.Request.Method.DELETE, URLwebservice, Integer[].class, null,
                        new Response.Listener<Integer[]>() {

                            @Override
                            public void onResponse(Integer[] response) {

                                Log.i("Response: ", "" + response);
                                GartetorApp.this.cancelAlarmForFavorite(eventId);
                                // The cast selects List.remove(Object), which removes the value
                                // eventId. Without it, remove(int) would treat the id as a list
                                // index, so id 42 would target the 43rd element.
                                GartetorApp.this.config.eventsFavorites.remove((Integer) eventId);
                                GartetorApp.this.saveconfig();
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.i("Response error: ", "" + error.toString());
                    }
                });
                GartetorApp.this.mVolleyQueue.add(jsonRequest);
            }
        }
    }

    /**
     * Walks the cached home data header by header and subheader by subheader, and returns the
     * first event whose id matches. It returns null when nothing matches or the home data has not
     * been loaded.
     */
    public Event getEventById(int eventId) {
        if (mSbdEvents != null && mSbdEvents.headers != null) {
            for (Header mHeader : mSbdEvents.headers) {
                for (Subheader mSubheader : mHeader.subheaders) {
                    for (Event mEvent : mSubheader.events) {
                        if (mEvent.id == eventId) {
                            return mEvent;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * typeFavorite true schedules the "event starting" reminder, which opens the programation
     * detail. typeFavorite false schedules the rating reminder, which opens the rating screen.
     * Nothing is scheduled when the event is unknown or its time has already passed.
     */
    public void setAlarm(int eventId, boolean typeFavorite) {

        Intent notificationIntent = new Intent(this.getContext(), MainActivity.class);
        notificationIntent.putExtra(EVENT_ID, eventId);
        if (typeFavorite) {
            notificationIntent.putExtra(OPEN_PROGRAMATION_DETAIL, true);
        } else {
            notificationIntent.putExtra(OPEN_RATING, true);
        }
        // Both reminder types use the event id as request code here, and FLAG_UPDATE_CURRENT
        // replaces the extras of an existing PendingIntent that has the same code and intent.
        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(this.getContext(), eventId, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = null;

        // Without a matching event nothing is built or scheduled, so mSbdEvents must already be
        // loaded.
        Event e = this.getEventById(eventId);
        String eventName = "";
        if (e != null) {
            eventName = e.name;
            NotificationCompat.Builder notificationBuilder = null;
            Calendar c = null;
            if (typeFavorite) {
                notificationBuilder = new NotificationCompat.Builder(this)
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setTicker(getResources().getString(R.string.app_name) + " - Seu evento vai começar !")
                        .setContentText("Seu evento vai começar!")
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(eventName + "\n" + mSbdEvents.msg_favorito))
                        .setSmallIcon(R.drawable.icon_notification)
                        .setContentIntent(pendingNotificationIntent)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setAutoCancel(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    notificationBuilder.setColor(getResources().getColor(R.color.color_primary));
                }
                notification = notificationBuilder.build();
                // Favorite reminders fire before the event begins: with begin at 14:00:00 and
                // tempo_favorito set to 15, the alarm is set for 13:45.
                c = dateStringToCalendar(getEventById(eventId).begin, typeFavorite);
            } else {
                notificationBuilder = new NotificationCompat.Builder(this)
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setTicker(getResources().getString(R.string.app_name) + " - Avalie este evento !")
                        .setContentText("Avalie este evento!")
                        .setStyle(new NotificationCompat.BigTextStyle().bigText("Avalie este evento !" + " \n" + eventName))
                        .setSmallIcon(R.drawable.icon_notification)
                        .setContentIntent(pendingNotificationIntent)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setAutoCancel(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    notificationBuilder.setColor(getResources().getColor(R.color.color_primary));
                }
                notification = notificationBuilder.build();
                // Rating reminders use the end time instead, moved back by tempo_rating minutes:
                // an end at 18:00:00 with tempo_rating 10 gives 17:50.
                c = dateStringToCalendar(getEventById(eventId).end, typeFavorite);
            }

            // Only schedule alarms that are still in the future
            if (c != null) {
                // A time that has already passed is dropped: a reminder computed for 13:45 is not
                // scheduled if the device clock already reads 13:50.
                if (c.getTimeInMillis() >= Calendar.getInstance().getTimeInMillis()) {
                    int alarmId = 0;
                    // Rating alarms use the negated event id so they don't clash with favorite alarms
                    if (typeFavorite) {
                        alarmId = eventId;
                    } else {
                        alarmId = eventId * -1;
                    }
                    AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
                    Intent alarmIntent = new Intent(this, AlarmReceiver.class);
                    alarmIntent.putExtra(AlarmReceiver.NOTIFICATION_ID, alarmId);
                    alarmIntent.putExtra(AlarmReceiver.NOTIFICATION, notification);
                    // The broadcast carries the built Notification and alarmId as extras for
                    // AlarmReceiver. For event 7 the favorite alarm uses request code 7 and the
                    // rating alarm uses -7, and scheduling the same kind again replaces the
                    // earlier alarm.
                    PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(this, alarmId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    // RTC_WAKEUP takes a wall-clock time in milliseconds and wakes the device when
                    // that time arrives.
                    alarmMgr.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingAlarmIntent);
                    // Calendar.MONTH is zero-based, so the logged month is one less than the
                    // calendar month.
                    Log.d("ALARM", "event " + eventId + " set to " + c.get(Calendar.YEAR) + "/" + c.get(Calendar.MONTH) + "/" + c.get(Calendar.DAY_OF_MONTH) + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + (c.get(Calendar.MINUTE) + 1));
                }
            }
        }
    }

    /**
     * Cancels only the favorite reminder, whose request code is the positive event id; the rating
     * alarm under the negated id stays scheduled.
     */
    public void cancelAlarmForFavorite(int eventId) {
        AlarmManager aManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Same intent and request code as the favorite alarm, so the existing PendingIntent is matched
        Intent intent = new Intent(getBaseContext(), AlarmReceiver.class);
        // PendingIntent matching ignores extras, so this plain intent still matches the alarm that
        // setAlarm built with notification extras.
        PendingIntent pIntent = PendingIntent.getBroadcast(this, eventId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        aManager.cancel(pIntent);
        Log.d("TAG", "Alarm for " + eventId + " canceled!");
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string in the device's default time zone and moves it back by
     * the favorite or rating offset, in minutes, taken from mSbdEvents. Any exception, such as
     * text that doesn't match the pattern, a null string or missing home data, is printed and
     * yields null, which makes setAlarm skip scheduling.
     */
    public Calendar dateStringToCalendar(String inVarDateTime, boolean typeFavorite) {
        try {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date myDate = df.parse(inVarDateTime);
            Calendar c = Calendar.getInstance();
            c.setTime(myDate);
            if (typeFavorite) {
                c.add(Calendar.MINUTE, mSbdEvents.tempo_favorito * -1);
            } else {
                c.add(Calendar.MINUTE, mSbdEvents.tempo_rating * -1);
            }
            return c;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Same check as isOnline: true only when there is an active network that reports itself
     * connected.
     */
    public boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
