/*
 * Shows the activity_pos_splash layout and, on creation, sends a single screen-view hit named
 * "PosSplashActivity" through the application's app tracker; it has no other behaviour.
 */
package br.com.gartetor.eventapp.activity;

import android.app.Activity;
import android.os.Bundle;

import br.com.gartetor.eventapp.GartetorApp;
import br.com.gartetor.eventapp.R;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class PosSplashActivity extends Activity {
    private GartetorApp App;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_splash);
        App = (GartetorApp) getApplicationContext();

        // Analytics
        Tracker t = App.getTracker(GartetorApp.TrackerName.APP_TRACKER);
        // The screen name is set before sending so the hit is recorded under this screen.
        t.setScreenName("PosSplashActivity");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
