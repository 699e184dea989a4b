/*
 * Lists the users one can chat with and opens ChatActivity for a tapped user. The user adapter is
 * kept on the application object. Pulling to refresh asks the host activity to reload the user
 * list and stops the spinner after 3.5 s, whatever the outcome. A tap stores the chosen user in
 * App.chatUser before the chat screen starts.
 */
package br.com.gartetor.eventapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.gartetor.eventapp.GartetorApp;
import br.com.gartetor.eventapp.R;
import br.com.gartetor.eventapp.activity.ChatActivity;
import br.com.gartetor.eventapp.activity.ChatProgramationDetailActivity;
import br.com.gartetor.eventapp.activity.MainActivity;
import br.com.gartetor.eventapp.adapter.UsersAdapter;
import br.com.gartetor.eventapp.models.UserlistResponse;

import com.android.volley.RequestQueue;

public class TodosChatFragment extends Fragment {
    private Context mContext;
    private ListView mListView;

    private GartetorApp App;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    // volley
    private RequestQueue mVolleyQueue;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mContext = activity;
        App = (GartetorApp) activity.getApplicationContext();

        // The app's request queue
        mVolleyQueue = App.mVolleyQueue;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_todos_chat, container, false);

        mListView = (ListView) view.findViewById(R.id.listView);
        // A fresh adapter is made on each onCreateView and stored on App, replacing any earlier
        // one.
        App.mUserAdapter = new UsersAdapter(mContext);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // load users
                if (TodosChatFragment.this.mContext instanceof MainActivity) {
                    ((MainActivity)TodosChatFragment.this.mContext).userlist();
                } else if (TodosChatFragment.this.mContext instanceof ChatProgramationDetailActivity) {
                    ((ChatProgramationDetailActivity)TodosChatFragment.this.mContext).userlist();
                }
                // stop swipe refresh after three and a half seconds
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    } }, 3500L);
            }
        });

        mListView.setAdapter(App.mUserAdapter);
        // The list is made visible only when the adapter already holds items. Otherwise the
        // visibility set in the layout is left as is.
        if (mListView.getAdapter().getCount() > 0) {
            // somente altera caso tenha uma lista carregada
            mListView.setVisibility(View.VISIBLE);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // open chat activity for the clicked user
                Intent intent = new Intent();
                intent.setClass(mContext, ChatActivity.class);

                // store tapped object
                App.chatUser = (UserlistResponse) parent.getAdapter().getItem(position);

                mContext.startActivity(intent);
            }
        });

        return view;
    }
}
