/*
 * Shows a splash screen while it decides where the app goes next and prepares event data for the
 * rest of the app. onCreate sets the WebView cache mode from connectivity and the app's cache
 * flag. init then picks one of three routes. With no network and no cache it opens VideoActivity
 * at once from the bundled JSON. With network but no cache it loads the page and fetches the home
 * data before the video. With a cache it loads the page and goes to MainActivity. The route is
 * stored in openVideo/openMain and acted on by a delayed Handler callback, and event data is
 * shared through GartetorApp's mSbdEvents and allEvents.
 */
package br.com.gartetor.eventapp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import br.com.gartetor.eventapp.GartetorApp;
import br.com.gartetor.eventapp.R;
import br.com.gartetor.eventapp.models.HomeResult;
import br.com.gartetor.eventapp.models.UserlistResponse;
import br.com.gartetor.eventapp.util.GsonRequest;
import br.com.gartetor.eventapp.util.NetworkUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import me.drakeet.materialdialog.MaterialDialog;

public class SplashActivity extends AppCompatActivity {

    /**
     * Gates for the video route: the delayed callback moves on to the video only once both are
     * true. flagWs is also set by either listener of the home request.
     */
    public boolean flagWs = false;
    public boolean flagPageWeb = false;
    /**
     * Route chosen by init. If neither is true the delayed callback does nothing, which is the
     * case after init has already opened the video directly.
     */
    public boolean openMain = false;
    public boolean openVideo = false;
    public long now;

    public GartetorApp App;
    // Volley Queue
    private RequestQueue mVolleyQueue;
    private MaterialDialog mMaterialDialog;

    public static final int REQUEST_PERMISSIONS_START_CODE = 62;
    WebView webView;
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        App = ((GartetorApp) getApplicationContext());
        // The app's RequestQueue.
        mVolleyQueue = App.mVolleyQueue;

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setAppCacheMaxSize(5 * 1024 * 1024); // 5MB
        webView.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Offline with a cache, the WebView reads only from its cache. Offline without one, it is
        // told not to use the cache at all. Online, it uses the default mode.
        if (NetworkUtil.getConnectivityStatus(this) == NetworkUtil.TYPE_NOT_CONNECTED && App.getCaches()) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        } else if (NetworkUtil.getConnectivityStatus(this) == NetworkUtil.TYPE_NOT_CONNECTED && !App.getCaches()) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        // init runs before the asset parse below, so that parse replaces whatever init put in
        // App.mSbdEvents. A home response arriving later replaces it again.
        init();

        final Handler handler = new Handler();

        //delay de 3 segundos pra evitar tela de branco
        flagPageWeb = true;
        // Both flags are set true here, so the first check in the delayed callback already passes
        // without waiting on the home request.
        flagWs = true;
        Gson gson = new Gson();
        // Bundled data fills App.allEvents before, or without, any web service answer.
        App.mSbdEvents = gson.fromJson(loadJSONFromAsset(), HomeResult.class);
        App.allEvents = App.mSbdEvents.headers;
        // Fires once after 3 s. On the video route it reposts itself every 300 ms until both flags
        // are true, then adds a 2 s Timer, so either hand-off comes about 5 s after onCreate at
        // the earliest.
        handler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                if (openVideo)
                {
                    Log.d("CACHE", "openVideo");
                    if (flagPageWeb && flagWs){
                        delayAndOpenVideo();
                    } else {
                        handler.postDelayed(this, 300);
                    }
                }
                else if(openMain)
                {
                    Log.d("CACHE", "openMain");
                    delayAndOpenMain();
                }
            }
        }, 3 * 1000); //3000 = 3 segundos

        Tracker t = App.getTracker(GartetorApp.TrackerName.APP_TRACKER);
        t.setScreenName("SplashActivity");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Picks the route from two checks: network and App.getCaches(). Example: online with no cache
     * takes the middle branch, so the page load and home request start now and openVideo is set
     * for the delayed callback. With a cache, online or offline, the last branch heads to
     * MainActivity.
     */
    public void init() {
        if (!App.isNetworkAvailable() && !App.getCaches()) {
            Log.d("CACHE", "sem internet e cache");
            Gson gson = new Gson();
            App.mSbdEvents = gson.fromJson(loadJSONFromAsset(), HomeResult.class);
            App.allEvents = App.mSbdEvents.headers;
            // Leaves at once. openVideo and openMain stay false, so the callback posted later in
            // onCreate takes neither branch.
            openVideo();
        } else if (App.isNetworkAvailable() && !App.getCaches()) {
            Log.d("CACHE", "sem cache");
            webView.loadUrl("http://event-site.example/mobile/investidorestop");
            wsSbdEvents();
            openVideo = true;
            openMain = false;
        } else {
            Log.d("CACHE", "com internet e cache");
            webView.loadUrl("http://event-site.example/mobile/investidorestop");
            openMain = true;
            openVideo = false;
        }
    }

    /**
     * Runs openVideo on a new Timer's thread after 2 s.
     */
    public void delayAndOpenVideo(){
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                openVideo();
            }
        }, 2000);
    }

    /**
     * Same 2 s Timer as the video route. It then starts MainActivity and finishes so back does not
     * return to the splash.
     */
    private void delayAndOpenMain(){

        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, 2000);
    }

    public void openVideo() {
        Intent intent = new Intent(this, VideoActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Fetches base_url + "/home" as a HomeResult. Success stores it in the app and, re-serialized
     * as JSON, in the default SharedPreferences under "home". Failure falls back to the bundled
     * asset. Each attempt first times out after 3 s; with up to 3 retries and multiplier 2, Volley
     * grows the timeout to 9 s, then 27 s, then 81 s.
     */
    public void wsSbdEvents() {
        GsonRequest<HomeResult> gsonObjRequest = new GsonRequest<>(Request.Method.GET,
                getResources().getString(R.string.base_url) + "/home", HomeResult.class, null,
                new com.android.volley.Response.Listener<HomeResult>() {
                    @Override
                    public void onResponse(HomeResult response) {
                        try {
                            Log.i("Volley", response.toString());

                            if (response != null ) {
                                App.mSbdEvents = response;
                                App.allEvents = App.mSbdEvents.headers;

                                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

                                Gson gson = new Gson();
                                String json = gson.toJson(response);

                                sp.edit().putString("home", json).apply();

                                Log.i("EVENTOS", "" + App.allEvents.toString());

                                flagWs = true;
                            }



                        } catch (Exception e) {
                            // An exception while handling the response is only logged, and flagWs
                            // keeps its earlier value.
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error", "Erro ao buscar Home");

                Gson gson = new Gson();
                App.mSbdEvents = gson.fromJson(loadJSONFromAsset(), HomeResult.class);
                App.allEvents = App.mSbdEvents.headers;

                flagWs = true;
            }
        });

        //Adicionando configuração de tempo para falhar request
        gsonObjRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        3000,
                        3,
                        2
                )
        );
        // Adicionando a request a fila
        mVolleyQueue.add(gsonObjRequest);
    }

    /**
     * Runs only when a user with an id is loaded. Fetches that user's messages as an array, stores
     * them as App.users, refreshes App.mUserAdapter if present and sets done. A failure is only
     * logged and leaves App.users unchanged.
     */
    private void userlist(){
        if (App.user != null && App.user.getId() != null) {
            GsonRequest<UserlistResponse[]> gsonObjRequest = new GsonRequest<>(Request.Method.GET,
                    getResources().getString(R.string.base_url) + "/users/" + App.user.getId() + "/messages", UserlistResponse[].class, null,
                    new com.android.volley.Response.Listener<UserlistResponse[]>() {
                        @Override
                        public void onResponse(UserlistResponse[] response) {
                            try {
                                Log.i("Volley", response.toString());
                                if (response != null) {
                                    // Copies into a resizable list, since Arrays.asList alone
                                    // returns a fixed-size view.
                                    ArrayList<UserlistResponse> userArrayList = new ArrayList<UserlistResponse>(Arrays.asList(response));
                                    App.users = userArrayList;
                                    if (App.mUserAdapter != null) {
                                        App.mUserAdapter.notifyDataSetChanged();
                                    }
                                }
                                done = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("MainActivity", "userlist error");
                }
            });
            mVolleyQueue.add(gsonObjRequest);
        }
    }
    /**
     * Reads the bundled csbd_data.json into one buffer sized by available(), decodes it as UTF-8
     * and returns null if opening or reading throws.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {

            InputStream is = getAssets().open("csbd_data.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
}
