/*
 * Hosts two tabs in a ViewPager: a "Como chegar" page at position 0 and a stands page at position
 * 1, with their titles shown on a TabLayout bound to the pager. Whenever the pager scrolls over or
 * settles on position 1, it calls resetFlags on the stands fragment's stands object once both
 * exist. If the launching intent carries the boolean "flag" as true, onCreate moves one page
 * forward after setup, so the screen opens on the stands tab. The pager gets its adapter before
 * the tabs are bound and before that forward move, which both depend on it.
 */
package br.com.gartetor.eventapp.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;

import br.com.gartetor.eventapp.GartetorApp;
import br.com.gartetor.eventapp.R;
import br.com.gartetor.eventapp.fragment.HowArriveFragment;
import br.com.gartetor.eventapp.fragment.StandsFragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

public class MapProgramationDetailActivity extends AppCompatActivity {

    public GartetorApp App;
    public ViewPager mViewPager;
    private HowArriveFragment howArriveFragment;
    public StandsFragment standsFragment;
    public boolean pullNextPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_programation_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        App = (GartetorApp) getApplicationContext();

        mViewPager = (ViewPager) findViewById(R.id.viewPagerDetailMap);
        // Clears any touch listener on the pager.
        mViewPager.setOnTouchListener(null);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the leftmost page in view, so with two pages a value of 1 means the
                // stands page fills the screen; this fires repeatedly while scrolling.
                if (position == 1 && standsFragment != null && standsFragment.stands != null)
                    standsFragment.stands.resetFlags();
            }

            @Override
            public void onPageSelected(int position) {
                // Also resets when the stands tab is chosen, such as by a tab tap.
                if (position == 1 && standsFragment != null && standsFragment.stands != null)
                    standsFragment.stands.resetFlags();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // setupWithViewPager below builds its tabs from this adapter's count and titles, so the
        // adapter has to be in place first.
        setupViewPager(mViewPager);


        TabLayout tabLayout = (TabLayout) findViewById(R.id.mapas_detail_tabs);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.color_primary));
        tabLayout.setTabTextColors(getResources().getColor(R.color.fic_text_branco_disable), getResources().getColor(R.color.fic_text_branco));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFF"));
        tabLayout.setupWithViewPager(mViewPager);


        // Runs after the pager is set up because nextPage needs the adapter's pages.
        checkBundle();
        if (pullNextPage) {
            nextPage();
        }


        // Analytics
        Tracker t = App.getTracker(GartetorApp.TrackerName.APP_TRACKER);
        t.setScreenName("MapProgramationDetailActivity");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Without extras pullNextPage stays false and the first tab shows.
     */
    public void checkBundle() {
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            pullNextPage = extras.getBoolean("flag");
    }


    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Insertion order fixes the positions: the first fragment becomes page 0 and the stands
        // fragment page 1, which the listener's position checks rely on.
        if (mViewPager != null) {
            howArriveFragment = new HowArriveFragment();
            standsFragment = new StandsFragment();

            adapter.addFragment(howArriveFragment, "Como chegar");
            adapter.addFragment(standsFragment, "Stands");
            mViewPager.setAdapter(adapter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


    public void nextPage() {
        // Moves from the current page to the next one; from page 0 this selects 1, and on the last
        // page the pager clamps the index to the last page.
        mViewPager.setCurrentItem(getItem(1));
        Log.i("next", "");
    }

    private int getItem(int i) {
        return mViewPager.getCurrentItem() + i;
    }

    /**
     * Keeps fragments and titles in two lists filled together by addFragment, so index i in both
     * refers to the same page.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<Fragment>();
        private final List<String> mFragmentTitleList = new ArrayList<String>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragments created in setupViewPager rather than new ones, so the
            // activity's fields refer to the pages actually shown.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

}
