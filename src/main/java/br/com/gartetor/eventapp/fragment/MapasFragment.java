/*
 * Builds the maps screen. onCreateView makes a ViewPager with a FragmentPagerAdapter holding a
 * HowArriveFragment and a StandsFragment, ties a styled TabLayout to it, and listens for page
 * changes. The StandsFragment instance is kept in a public field so the listener can reset its
 * stands view's flags when page 1 is reached. The adapter receives fragment instances up front
 * instead of creating them in getItem.
 */
package br.com.gartetor.eventapp.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.gartetor.eventapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The maps of MainActivity in two tabs: index 0 is "Como chegar" and index 1 is "Stands".
 */
public class MapasFragment extends Fragment {

    private ViewPager mViewPager;
    /**
     * A new instance replaces this field on each onCreateView. The listener skips the reset while
     * the field or its stands view is null.
     */
    public StandsFragment standsFragment;

    public MapasFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mapas, container, false);

        mViewPager = (ViewPager) view.findViewById(R.id.viewPagerMapas);
        // In onPageScrolled, position is the page at the left edge, so the check is true once the
        // stands page is the leftmost page shown.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Index 1 is the stands page; its flags are reset while scrolling toward it and
                // when it is selected.
                if (position == 1 && standsFragment != null && standsFragment.stands != null)
                    standsFragment.stands.resetFlags();
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 1 && standsFragment != null && standsFragment.stands != null)
                    standsFragment.stands.resetFlags();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The child fragment manager ties the pages to this fragment, so they are removed along
        // with it.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        standsFragment = new StandsFragment();
        adapter.addFragment(new HowArriveFragment(), "Como chegar");
        // The order of addFragment calls fixes the indices: 0 for how to arrive, 1 for stands, as
        // the listener expects.
        adapter.addFragment(standsFragment, "Stands");
        mViewPager.setAdapter(adapter);

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.mapas_tabs);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.color_primary));
        tabLayout.setTabTextColors(getResources().getColor(R.color.fic_text_branco_disable), getResources().getColor(R.color.fic_text_branco));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFF"));
        // setupWithViewPager creates one tab per page and takes each label from getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);

        return view;
    }

    /**
     * Keeps fragments and titles in the order added. Position n returns the n-th fragment and the
     * n-th title.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<Fragment>();
        private final List<String> mFragmentTitleList = new ArrayList<String>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Both lists grow together, so titles stay aligned with fragments by index.
         */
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
