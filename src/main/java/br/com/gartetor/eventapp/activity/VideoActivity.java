/*
 * Full-screen screen that hosts VideoFragment. onCreate hides the status and navigation bars and
 * sets the static fromMain flag when the launching intent carries FROM_MAINACTIVITY as true. It
 * then adds the fragment to R.id.container and logs a screen view named "PosSplashActivity".
 */
package br.com.gartetor.eventapp.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import br.com.gartetor.eventapp.GartetorApp;
import br.com.gartetor.eventapp.R;
import br.com.gartetor.eventapp.fragment.VideoFragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class VideoActivity extends AppCompatActivity {

    private FragmentManager mFragmentManager;
    public GartetorApp App;
    public static final String FROM_MAINACTIVITY="from_mainactivity";
    public static boolean fromMain=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // Hide the status and navigation bars.
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);

        // Only a true extra changes fromMain. A missing or false extra leaves whatever value the
        // static field already holds.
        if (getIntent().getBooleanExtra(VideoActivity.FROM_MAINACTIVITY, false)){
            fromMain = true;
        }

        App = ((GartetorApp) getApplicationContext());
        // On recreation the fragment manager restores the existing fragment, so the fragment is
        // added only on first creation.
        if(savedInstanceState==null){
            mFragmentManager = getSupportFragmentManager();
            mFragmentManager.beginTransaction().replace(R.id.container,VideoFragment.newInstance(0)).commit();
        }

        Tracker t = App.getTracker(GartetorApp.TrackerName.APP_TRACKER);
        t.setScreenName("PosSplashActivity");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
