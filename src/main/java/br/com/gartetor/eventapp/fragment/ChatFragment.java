/*
 * Hosts the chat section as a three-tab pager and, depending on its arguments, opens it on a given
 * tab or starts a one-to-one chat. The factory methods put a drawer section number and optional
 * flags into the arguments. onAttach copies those into fields and takes the application object,
 * which holds the shared user list and the selected chat user. onCreateView may launch
 * ChatActivity, then builds the pager and its tabs. update() and onResume() later re-set the
 * adapter or return to the first tab, but not when the group tab was requested.
 */
package br.com.gartetor.eventapp.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import br.com.gartetor.eventapp.GartetorApp;
import br.com.gartetor.eventapp.R;
import br.com.gartetor.eventapp.activity.ChatActivity;
import br.com.gartetor.eventapp.activity.MainActivity;
import br.com.gartetor.eventapp.adapter.ChatViewPagerAdapter;
import br.com.gartetor.eventapp.models.UserlistResponse;

import com.android.volley.RequestQueue;

public class ChatFragment extends Fragment {
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Argument keys read back in onAttach; an absent key falls back to false or an empty id.
     */
    public static final String OPEN_CHAT_GROUP = "open_chat_group";
    public static final String OPEN_USER = "open_user";
    public static final String USER_ID = "user_id";
    /**
     * The plain chat screen, under the drawer's Networking section (3), as the drawer opens it.
     */
    public static ChatFragment newInstance() {
        return newInstance(3);
    }


    private MenuItem fav;
    private ViewPager mViewPager;
    private TabLayout mSlidingTabLayout;
    private ChatViewPagerAdapter mViewPagerAdapter;
    private ConnectChatFragment mConnectChatFragment;
    private TodosChatFragment mTodosChatFragment;
    private SalaAtualChatFragment mSalaAtualChatFragment;
    private Context mContext;
    private RequestQueue mVolleyQueue;
    private GartetorApp App;
    /**
     * Copied from the arguments in onAttach, so these hold their defaults until the fragment is
     * attached.
     */
    public boolean openGroup;
    public boolean openUser;
    public String userId;

    public ChatFragment() {
    }


    /**
     * With neither flag set, the pager opens on its first tab and no chat is launched.
     */
    public static ChatFragment newInstance(int sectionNumber) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Opens a conversation with one user: onCreateView looks userId up in App.users and starts
     * ChatActivity if it finds a match.
     */
    public static ChatFragment newInstanceUser(int sectionNumber,String userId) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putBoolean(OPEN_USER, true);
        args.putString(USER_ID, userId);

        fragment.setArguments(args);
        Log.d("NOTIFICATION","newInstanceUser");
        return fragment;
    }
    /**
     * Opens the pager on its second tab; the openGroup flag also stops update and onResume from
     * moving the pager back.
     */
    public static ChatFragment newInstanceOpenGroup(int sectionNumber) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putBoolean(OPEN_CHAT_GROUP, true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((MainActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));

        openGroup = getArguments().getBoolean(OPEN_CHAT_GROUP,false);
        openUser = getArguments().getBoolean(OPEN_USER,false);
        userId = getArguments().getString(USER_ID,"");
        Log.d("NOTIFICATION","on attach userId="+userId);
        mContext = activity;
        // The application object is shared state: its user list, chat user and request queue are
        // read or set by this fragment.
        App = (GartetorApp) getContext().getApplicationContext();
        mVolleyQueue = App.mVolleyQueue;
    }

    public void update() {
        Log.d("NOTIFICATION","update");
        // Does nothing before onCreateView has built the pager, or when opened on the group tab;
        // setting the same adapter again makes the pager repopulate its pages. ConnectChatFragment
        // calls this after it obtains a Facebook profile.
        if (mViewPager != null && mViewPagerAdapter != null && !openGroup) {
            Log.d("NOTIFICATION","update set adapter");

            mViewPager.setAdapter(mViewPagerAdapter);
        }
    }

      @Override
      public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //adding menu
        setHasOptionsMenu(true);
      }

         @Override
              public void onResume() {
                  super.onResume();
                  Log.d("NOTIFICATION","on resume");
                  // The MainActivity flag is a one-shot request: it is cleared here so later
                  // resumes keep the current tab, and index 0 is the first tab added in
                  // setupViewPager.
                  if(MainActivity.gotoNetworking) {
                      MainActivity.gotoNetworking = false;

                      if (mViewPager != null && mViewPager.getAdapter().getCount() > 1 && !openGroup) {
                          Log.d("NOTIFICATION","on resume set current item");

                          mViewPager.setCurrentItem(0);
                      }
                  }
             }

    /**
     * Linear scan that returns the first user whose id equals the given one, or null if none
     * matches; App.users must be non-null and each scanned user must have a non-null id.
     */
    public UserlistResponse findUserById(String id) {
        for (UserlistResponse user: App.users
             ) {
            if(user.getId().equals(id)) {
                return user;
            }
        }
        return null;
    }

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {

    // Inflate a layout file containing the user interface
    final View viewRoot = inflater.inflate(R.layout.fragment_chat, container, false);
    Log.d("NOTIFICATION","on create view");
    // The intent carries no extras, so the chosen user is left in App.chatUser before ChatActivity
    // starts. An id with no match just shows the pager. Because the flags stay in the arguments,
    // this check runs again each time the view is recreated.
    if(openUser && !userId.equals("") && App.users != null) {
        Log.d("NOTIFICATION","dentro do if");
        UserlistResponse chatUser = findUserById(userId);
        if(chatUser != null) {
            Log.d("NOTIFICATION",  "chat user != null");

            App.chatUser = chatUser;
            Intent intent = new Intent(mContext, ChatActivity.class);
            startActivity(intent);
        }
    }

    // Give the TabLayout the ViewPager
    mViewPager = (ViewPager) viewRoot.findViewById(R.id.viewpager);
    setupViewPager(mViewPager);

    // store the TabLayout reference
    mSlidingTabLayout = (TabLayout) viewRoot.findViewById(R.id.sliding_tabs);
    mSlidingTabLayout.setBackgroundColor(getResources().getColor(R.color.color_primary));
    mSlidingTabLayout.setTabTextColors(getResources().getColor(R.color.fic_text_branco_disable), getResources().getColor(R.color.fic_text_branco));
    mSlidingTabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFF"));
    mSlidingTabLayout.setupWithViewPager(mViewPager);
    if(openGroup) {
        Log.d("NOTIFICATION", " openGroup = true");

        // The adapter was just set, so the current item is 0 and this selects index 1, the tab
        // titled R.string.sala_atual.
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
    }
    return viewRoot;
}

private void setupViewPager(ViewPager viewPager) {
        mViewPagerAdapter = new ChatViewPagerAdapter(getChildFragmentManager(), getActivity());
        mViewPagerAdapter.addFragment(getString(R.string.todos));
        mViewPagerAdapter.addFragment(getString(R.string.sala_atual));
        mViewPagerAdapter.addFragment(getString(R.string.conectar));
        viewPager.setAdapter(mViewPagerAdapter);
}

@Override
public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    super.onCreateOptionsMenu(menu, inflater);
 }

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
}

    /**
     * Shows an alert with the R.string.socialError_title title and the R.string.socialError
     * message. Call it only while attached, since it needs the activity and the resources.
     */
    public void errorSocial(String social) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String msg = getResources().getString(R.string.socialError);

        builder.setMessage(msg) .setTitle(R.string.socialError_title);

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
