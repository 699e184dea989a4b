package br.com.gartetor.eventapp.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import br.com.gartetor.eventapp.fragment.ConnectChatFragment;
import br.com.gartetor.eventapp.fragment.SalaAtualChatFragment;
import br.com.gartetor.eventapp.fragment.TodosChatFragment;

import com.facebook.AccessToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat tabs: 0 all conversations, 1 current room, 2 connect. Each page is a new fragment made
 * when the pager asks for it, so setting this adapter again on the ViewPager (which removes the
 * old pages) builds pages that see the current login and App.user.
 */
public class ChatViewPagerAdapter extends FragmentStatePagerAdapter {

    private final List<String> mFragmentTitleList = new ArrayList<String>();

    public ChatViewPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    /**
     * Adds the next tab; its fragment comes from its position.
     */
    public void addFragment(String title) {
        mFragmentTitleList.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new TodosChatFragment();
            case 1:
                return new SalaAtualChatFragment();
            default:
                // the Facebook login while nobody is signed in, the registration form after
                ConnectChatFragment connectChatFragment = new ConnectChatFragment();
                Bundle args = new Bundle();
                if (AccessToken.getCurrentAccessToken() == null) {
                    args.putString(ConnectChatFragment.TYPE, ConnectChatFragment.CONNECT);
                } else {
                    args.putString(ConnectChatFragment.TYPE, ConnectChatFragment.REGISTER);
                }
                connectChatFragment.setArguments(args);
                return connectChatFragment;
        }
    }

    @Override
    public int getCount() {
        return mFragmentTitleList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }
}
