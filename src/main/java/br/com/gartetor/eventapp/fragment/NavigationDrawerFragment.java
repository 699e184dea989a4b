/*
 * Builds a navigation drawer out of fixed section and sub-section views that live in the host
 * activity's layout, and reports each chosen position to the activity through
 * NavigationDrawerCallbacks. onAttach stores the activity as the callback target, and onCreate
 * restores the saved position and reports it. The host must then call setUp, which looks up the
 * views, fills labels and icons from resource arrays, installs an ActionBarDrawerToggle and may
 * open the drawer on first launch. Clicks then flow through onClick, which highlights the item and
 * calls selectItem; selectItem closes the drawer and notifies the activity. A "learned drawer"
 * flag is kept in default SharedPreferences, and the selected position is kept in instance state.
 */
package br.com.gartetor.eventapp.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.gartetor.eventapp.R;
import br.com.gartetor.eventapp.activity.MainActivity;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment implements View.OnClickListener {

    /**
     * Remember the position of the selected item.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * The drawer is shown on launch until the user manually expands it.
     * This shared preference tracks this.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks mCallbacks;

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Null until setUp runs; isDrawerOpen, selectItem and onCreateOptionsMenu check for null so
     * they can run earlier in the lifecycle.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * Root view inflated in onCreateView and handed back to the framework.
     */
    private LinearLayout mLinearLayout;

    /**
     * The drawer panel itself, found by the id passed to setUp; it is the target for every open,
     * close and isDrawerOpen call.
     */
    private View mFragmentContainerView;
    /**
     * Looked up in the activity's view hierarchy, not the fragment's, so they exist only after
     * setUp; section5 toggles the sub-sections instead of selecting a position.
     */
    public View section1, section2, section3, section4, section5, section6;
    /**
     * Sub-sections are shown or hidden together by section5 and map to positions 6 through 14.
     */
    public View subSection1, subSection2, subSection3, subSection4, subSection5,
            subSection6, subSection7, subSection8, subSection9;

    /**
     * Position last sent to the callbacks; it is saved in onSaveInstanceState and read back in
     * onCreate. Sections give 0 to 3 and 5, and sub-sections give 6 to 14; 4 is never produced
     * because section5 only toggles.
     */
    private int mCurrentSelectedPosition = 0;
    /**
     * True only when the fragment is being restored; it stops setUp from auto-opening the drawer
     * after a rotation or process restore.
     */
    private boolean mFromSavedInstanceState;
    /**
     * Loaded from preferences in onCreate and set once the user first opens the drawer by hand.
     */
    private boolean mUserLearnedDrawer;

    /**
     * setUp indexes entries 0 to 5 here and 0 to 8 in navMenuSubTitles, so the string arrays need
     * at least six and nine entries.
     */
    private String[] navMenuTitles;
    private String[] navMenuSubTitles;
    /**
     * Both typed arrays are recycled at the end of setUp and must not be read after that.
     */
    private TypedArray navMenuIcons;
    private TypedArray navMenuSubIcons;

    /**
     * Empty public constructor so the framework can re-create the fragment from saved state.
     */
    public NavigationDrawerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onAttach has already run, so mCallbacks is set and the selectItem call below reaches the
        // activity.
        super.onCreate(savedInstanceState);

        // Read in the flag indicating whether or not the user has demonstrated awareness of the
        // drawer. See PREF_USER_LEARNED_DRAWER for details.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Defaults to false, so on a first install setUp opens the drawer.
        mUserLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);

        // Restore the previous selection so the activity is told again which item was active.
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }

        // Select either the default item (0) or the last selected item.
        selectItem(mCurrentSelectedPosition);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Without setHasOptionsMenu the fragment would not receive onCreateOptionsMenu or
        // onOptionsItemSelected.
        super.onActivityCreated(savedInstanceState);
        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mLinearLayout = (LinearLayout) inflater.inflate(
                R.layout.fragment_navigation_drawer, container, false);

        return mLinearLayout;
    }

    /**
     * Returns false before setUp has supplied the DrawerLayout.
     */
    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Must be called by the host once its content view holds the fragment container and every
     * section id; a missing id yields null and the casts or calls below throw. The order matters:
     * resources are read, then labels, icons and listeners are bound, then the typed arrays are
     * recycled, then the toggle is built.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        // Both string arrays and both typed arrays are read by index in the order of the views:
        // title 0 goes to section1, sub-title 8 goes to subSection9, and so on.
        navMenuTitles = getResources().getStringArray(R.array.drawer_list_item);
        navMenuSubTitles = getResources().getStringArray(R.array.drawer_list_subItem);

        navMenuIcons = getResources()
                .obtainTypedArray(R.array.drawer_list_item_image);
        navMenuSubIcons = getResources()
                .obtainTypedArray(R.array.drawer_list_subItem_image);

        // Looked up through the activity because the drawer items belong to the activity's layout.
        section1 = getActivity().findViewById(R.id.section1);
        section2 = getActivity().findViewById(R.id.section2);
        section3 = getActivity().findViewById(R.id.section3);
        section4 = getActivity().findViewById(R.id.section4);
        section5 = getActivity().findViewById(R.id.section5);
        section6 = getActivity().findViewById(R.id.section6);

        subSection1 = getActivity().findViewById(R.id.subSection1);
        subSection2 = getActivity().findViewById(R.id.subSection2);
        subSection3 = getActivity().findViewById(R.id.subSection3);
        subSection4 = getActivity().findViewById(R.id.subSection4);
        subSection5 = getActivity().findViewById(R.id.subSection5);
        subSection6 = getActivity().findViewById(R.id.subSection6);
        subSection7 = getActivity().findViewById(R.id.subSection7);
        subSection8 = getActivity().findViewById(R.id.subSection8);
        subSection9 = getActivity().findViewById(R.id.subSection9);

        ((TextView) section1.findViewById(R.id.navmenuitem_label))
                .setText(navMenuTitles[0]);
        ((TextView) section2.findViewById(R.id.navmenuitem_label))
                .setText(navMenuTitles[1]);
        ((TextView) section3.findViewById(R.id.navmenuitem_label))
                .setText(navMenuTitles[2]);
        ((TextView) section4.findViewById(R.id.navmenuitem_label))
                .setText(navMenuTitles[3]);
        ((TextView) section5.findViewById(R.id.navmenuitem_label))
                .setText(navMenuTitles[4]);
        ((TextView) section6.findViewById(R.id.navmenuitem_label))
                .setText(navMenuTitles[5]);

        ((TextView) subSection1.findViewById(R.id.navmenuitem_label))
                .setText(navMenuSubTitles[0]);
        ((TextView) subSection2.findViewById(R.id.navmenuitem_label))
                .setText(navMenuSubTitles[1]);
        ((TextView) subSection3.findViewById(R.id.navmenuitem_label))
                .setText(navMenuSubTitles[2]);
        ((TextView) subSection4.findViewById(R.id.navmenuitem_label))
                .setText(navMenuSubTitles[3]);
        ((TextView) subSection5.findViewById(R.id.navmenuitem_label))
                .setText(navMenuSubTitles[4]);
        ((TextView) subSection6.findViewById(R.id.navmenuitem_label))
                .setText(navMenuSubTitles[5]);
        ((TextView) subSection7.findViewById(R.id.navmenuitem_label))
                .setText(navMenuSubTitles[6]);
        ((TextView) subSection8.findViewById(R.id.navmenuitem_label))
                .setText(navMenuSubTitles[7]);
        ((TextView) subSection9.findViewById(R.id.navmenuitem_label))
                .setText(navMenuSubTitles[8]);

        ((ImageView) section1.findViewById(R.id.navmenuitem_icon))
                .setImageResource(navMenuIcons.getResourceId(0, -1));
        ((ImageView) section2.findViewById(R.id.navmenuitem_icon))
                .setImageResource(navMenuIcons.getResourceId(1, -1));
        ((ImageView) section3.findViewById(R.id.navmenuitem_icon))
                .setImageResource(navMenuIcons.getResourceId(2, -1));
        ((ImageView) section4.findViewById(R.id.navmenuitem_icon))
                .setImageResource(navMenuIcons.getResourceId(3, -1));
        ((ImageView) section5.findViewById(R.id.navmenuitem_icon))
                .setImageResource(navMenuIcons.getResourceId(4, -1));
        ((ImageView) section6.findViewById(R.id.navmenuitem_icon))
                .setImageResource(navMenuIcons.getResourceId(5, -1));

        ((ImageView) subSection1.findViewById(R.id.navmenuitem_icon))
                .setImageResource(navMenuSubIcons.getResourceId(0, -1));
        ((ImageView) subSection2.findViewById(R.id.navmenuitem_icon))
                .setImageResource(navMenuSubIcons.getResourceId(1, -1));
        ((ImageView) subSection3.findViewById(R.id.navmenuitem_icon))
                .setImageResource(navMenuSubIcons.getResourceId(2, -1));
        ((ImageView) subSection4.findViewById(R.id.navmenuitem_icon))
                .setImageResource(navMenuSubIcons.getResourceId(3, -1));
        ((ImageView) subSection5.findViewById(R.id.navmenuitem_icon))
                .setImageResource(navMenuSubIcons.getResourceId(4, -1));
        ((ImageView) subSection6.findViewById(R.id.navmenuitem_icon))
                .setImageResource(navMenuSubIcons.getResourceId(5, -1));
        ((ImageView) subSection7.findViewById(R.id.navmenuitem_icon))
                .setImageResource(navMenuSubIcons.getResourceId(6, -1));
        ((ImageView) subSection8.findViewById(R.id.navmenuitem_icon))
                .setImageResource(navMenuSubIcons.getResourceId(7, -1));
        ((ImageView) subSection9.findViewById(R.id.navmenuitem_icon))
                .setImageResource(navMenuSubIcons.getResourceId(8, -1));

        // Every item routes to onClick, which switches on the view id.
        section1.setOnClickListener(this);
        section2.setOnClickListener(this);
        section3.setOnClickListener(this);
        section4.setOnClickListener(this);
        section5.setOnClickListener(this);
        section6.setOnClickListener(this);

        subSection1.setOnClickListener(this);
        subSection2.setOnClickListener(this);
        subSection3.setOnClickListener(this);
        subSection4.setOnClickListener(this);
        subSection5.setOnClickListener(this);
        subSection6.setOnClickListener(this);
        subSection7.setOnClickListener(this);
        subSection8.setOnClickListener(this);
        subSection9.setOnClickListener(this);

        // The first highlight always goes to section1, whatever position was restored in onCreate.
        section1.setBackgroundColor(getResources().getColor(R.color.color_primary));
        // Recycled only after every getResourceId call above has run; a read after this point
        // would fail.
        navMenuIcons.recycle();
        navMenuSubIcons.recycle();

        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // let the action bar home button open and close the drawer
        ActionBar actionBar = getActionBar();
        // getActionBar casts the host to AppCompatActivity and uses its support action bar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // ActionBarDrawerToggle ties together the proper interactions
        // between the navigation drawer and the action bar app icon.
        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),                    /* host Activity */
                mDrawerLayout,                    /* DrawerLayout object */
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                // The host is cast to MainActivity, so only that activity can host this fragment.
                // When its backPressed flag is set, closing the drawer marks closeApp and
                // re-dispatches back instead of doing normal close handling.
                if (isAdded() && ((MainActivity) getActivity()).backPressed) {
                    ((MainActivity) getActivity()).closeApp = true;
                    getActivity().onBackPressed();
                } else {
                    super.onDrawerClosed(drawerView);
                    // super runs first so the toggle indicator updates even if the fragment is no
                    // longer attached; only the activity calls are skipped.
                    if (!isAdded()) {
                        return;
                    }

                    // Rebuilds the options menu so onCreateOptionsMenu can update the action bar
                    // for the closed state.
                    getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Same pattern as onDrawerClosed: update the toggle, then stop if detached.
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }

                // Only the first manual open writes the preference; apply writes asynchronously
                // without blocking the UI thread.
                if (!mUserLearnedDrawer) {
                    // The user manually opened the drawer; store this flag to prevent auto-showing
                    // the navigation drawer automatically in the future.
                    mUserLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager
                            .getDefaultSharedPreferences(getActivity());
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
                }

                // Refreshes the menu so the action bar shows the global app title while the drawer
                // is open.
                getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }
        };

        // If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer.
        if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
            // Opens only on a fresh start for a user who has never opened the drawer by hand.
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }

        // Defer code dependent on restoration of previous instance state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        // Registering the toggle as listener is what makes the onDrawerOpened and onDrawerClosed
        // overrides above fire.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    @Override
    public void onClick(View v) {

        Log.d("DRAWER", "onClick");

        // Highlighting happens before selection; a subSection6 click leaves the previous highlight
        // in place.
        if (v.getId() != R.id.subSection6)
            setItemBackgroundColor(v.getId());

        // Section 5 ("Mais") opens and closes the sub items.
        switch (v.getId()) {
            // Each case turns a clicked view id into the position reported through selectItem.
            case R.id.section1:
                selectItem(0);
                Log.d("DRAWER", "Programa\u00e7\u00e3o");
                break;
            case R.id.section2:
                selectItem(1);
                break;
            case R.id.section3:
                selectItem(2);
                break;
            case R.id.section4:
                selectItem(3);
                break;
            // section5 changes neither mCurrentSelectedPosition nor the callbacks; it only shows
            // or hides the sub-sections.
            case R.id.section5:
                toggleSubitemsVisibility();
                break;
            case R.id.section6:
                selectItem(5);
                break;
            // Sub-section N maps to position N + 5, so subSection3 gives 8 and subSection9 gives
            // 14.
            case R.id.subSection1:
                selectItem(6);
                break;
            case R.id.subSection2:
                selectItem(7);
                break;
            case R.id.subSection3:
                selectItem(8);
                break;
            case R.id.subSection4:
                selectItem(9);
                break;
            case R.id.subSection5:
                selectItem(10);
                break;
            case R.id.subSection6:
                selectItem(11);
                break;
            case R.id.subSection7:
                selectItem(12);
                break;
            case R.id.subSection8:
                selectItem(13);
                break;
            case R.id.subSection9:
                selectItem(14);
                break;
        }
    }

    /**
     * Only subSection1 decides the direction; the other eight follow it. A state of INVISIBLE
     * counts as shown, so the next toggle hides them all.
     */
    private void toggleSubitemsVisibility() {

        if (subSection1.getVisibility() == View.GONE) {

            subSection1.setVisibility(View.VISIBLE);
            subSection2.setVisibility(View.VISIBLE);
            subSection3.setVisibility(View.VISIBLE);
            subSection4.setVisibility(View.VISIBLE);
            subSection5.setVisibility(View.VISIBLE);
            subSection6.setVisibility(View.VISIBLE);
            subSection7.setVisibility(View.VISIBLE);
            subSection8.setVisibility(View.VISIBLE);
            subSection9.setVisibility(View.VISIBLE);

        } else {

            subSection1.setVisibility(View.GONE);
            subSection2.setVisibility(View.GONE);
            subSection3.setVisibility(View.GONE);
            subSection4.setVisibility(View.GONE);
            subSection5.setVisibility(View.GONE);
            subSection6.setVisibility(View.GONE);
            subSection7.setVisibility(View.GONE);
            subSection8.setVisibility(View.GONE);
            subSection9.setVisibility(View.GONE);
        }
    }

    /**
     * Hides all nine sub-sections whatever their current state.
     */
    private void setSubitemsInvisible() {

        subSection1.setVisibility(View.GONE);
        subSection2.setVisibility(View.GONE);
        subSection3.setVisibility(View.GONE);
        subSection4.setVisibility(View.GONE);
        subSection5.setVisibility(View.GONE);
        subSection6.setVisibility(View.GONE);
        subSection7.setVisibility(View.GONE);
        subSection8.setVisibility(View.GONE);
        subSection9.setVisibility(View.GONE);
    }

    /**
     * Resets every item to the plain drawer color, then highlights the view with the given id,
     * looked up in the activity. Example: clicking section2 clears all fifteen items and colors
     * section2; clicking section5 or subSection8 clears them all and highlights nothing.
     */
    public void setItemBackgroundColor(int id) {

        section1.setBackgroundColor(getResources().getColor(R.color.drawerBackground));
        section2.setBackgroundColor(getResources().getColor(R.color.drawerBackground));
        section3.setBackgroundColor(getResources().getColor(R.color.drawerBackground));
        section4.setBackgroundColor(getResources().getColor(R.color.drawerBackground));
        section5.setBackgroundColor(getResources().getColor(R.color.drawerBackground));
        section6.setBackgroundColor(getResources().getColor(R.color.drawerBackground));

        subSection1.setBackgroundColor(getResources().getColor(R.color.drawerBackground));
        subSection2.setBackgroundColor(getResources().getColor(R.color.drawerBackground));
        subSection3.setBackgroundColor(getResources().getColor(R.color.drawerBackground));
        subSection4.setBackgroundColor(getResources().getColor(R.color.drawerBackground));
        subSection5.setBackgroundColor(getResources().getColor(R.color.drawerBackground));
        subSection6.setBackgroundColor(getResources().getColor(R.color.drawerBackground));
        subSection7.setBackgroundColor(getResources().getColor(R.color.drawerBackground));
        subSection8.setBackgroundColor(getResources().getColor(R.color.drawerBackground));
        subSection9.setBackgroundColor(getResources().getColor(R.color.drawerBackground));

        if(id != section5.getId() && id != subSection8.getId()) {
            getActivity().findViewById(id)
                    .setBackgroundColor(getResources().getColor(R.color.color_primary));
        }
    }

    /**
     * Called from onCreate before setUp, when only the callback half runs, and from onClick after
     * setUp, when the drawer is also closed.
     */
    public void selectItem(int position) {
        // Stored before notifying, so a save during the callback still records the new position.
        mCurrentSelectedPosition = position;
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast is rethrown with a message naming the required interface.
        try {
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that selectItem does not call into a detached activity.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate, which also sets mFromSavedInstanceState.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Forwarding lets the toggle refresh its indicator for the new configuration.
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // If the drawer is open, show the global app context in the action bar. See also
        // showGlobalContextActionBar, which controls the top-left area of the action bar.
        if (mDrawerLayout != null && isDrawerOpen()) {
            // Only while the drawer is open; once it closes, the activity's own menu handling
            // decides the title.
            showGlobalContextActionBar();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle is asked first, so the home button opens or closes the drawer before any
        // other handling.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // Handle action buttons
        if (item.getItemId() == R.id.action_example) {
            // A menu item with id action_example shows a short toast and counts as handled.
            Toast.makeText(getActivity(), "Example action.", Toast.LENGTH_SHORT).show();
            return true;
        }

        // Anything else goes to the default handling, which returns false, so the activity can
        // handle it.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Updates the action bar to show the global app 'context', rather than just what's in the
     * current screen.
     */
    private void showGlobalContextActionBar() {
        // Shows the app name as a plain title with standard navigation mode while the drawer is
        // open.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle(R.string.app_name);
    }

    private ActionBar getActionBar() {
        // Throws ClassCastException if the host is not an AppCompatActivity.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(int position);
    }
}
