/*
 * Shows an event's group chat and sends messages to it. While the fragment is resumed, it polls
 * the server for the full message list every five seconds. onResume creates a Timer, schedules the
 * first UpdateDataTask and fetches once at once. Each task moves to the UI thread, fetches again
 * and schedules the next task on the same timer, and onPause cancels and clears the timer to end
 * that chain. When the host is ChatProgramationDetailActivity, the event id comes from
 * App.actualEvent; otherwise it comes from App.lastEventChat. A sent message is posted once, and
 * the server's reply is appended to the list, with the send button disabled until the request
 * ends.
 */
package br.com.gartetor.eventapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import br.com.gartetor.eventapp.GartetorApp;
import br.com.gartetor.eventapp.R;
import br.com.gartetor.eventapp.activity.ChatProgramationDetailActivity;
import br.com.gartetor.eventapp.adapter.MessagesSalaAdapter;
import br.com.gartetor.eventapp.models.MessageGroup;
import br.com.gartetor.eventapp.models.MessageGroupSendRequest;
import br.com.gartetor.eventapp.util.GsonJsonRequest;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SalaAtualChatFragment extends Fragment {
    private Context mContext;
    private ListView mListView;
    private EditText mTxtMessage;
    private Button mBtnSend;

    // automatic updating components
    private Timer timer;

    /**
     * The application object is read for the user id, the current event and the last chat event,
     * which decide what is fetched and where messages go.
     */
    private GartetorApp App;

    // volley
    private RequestQueue mVolleyQueue;

    private MessagesSalaAdapter messagesSalaAdapter;

    // before checkin
    private LinearLayout noLastEventLayout;

    /**
     * One polling step. Because each run schedules its successor, the next fetch starts five
     * seconds after this one runs on the UI thread, not on a fixed rate.
     */
    class UpdateDataTask extends TimerTask {
        // The timer this task runs on: a task posted before onPause cancelled it schedules no
        // second chain on the timer of the next onResume.
        private final Timer mTimer = timer;

        @Override
        public void run() {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Inside ChatProgramationDetailActivity the checkin may still be pending. In
                    // that case a toast is shown on every poll, about once every five seconds,
                    // until App.lastEventChat is set.
                    if (mContext instanceof ChatProgramationDetailActivity) {
                        if (App.lastEventChat != null && noLastEventLayout != null) {
                            // The placeholder shown before checkin is hidden as soon as messages
                            // can be fetched.
                            noLastEventLayout.setVisibility(View.GONE);
                            wsMessageList(App.actualEvent.id);
                        } else {
                            Toast.makeText(mContext, "Seu checkin ainda está sendo processado. Tente novamente em instantes.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (App.lastEventChat != null && noLastEventLayout != null) {
                            noLastEventLayout.setVisibility(View.GONE);
                            wsMessageList(App.lastEventChat.id);
                        }
                    }
                    // If onPause ran after this runnable was posted, the timer this task ran on is
                    // cancelled and schedule throws. The exception is caught, so the chain just
                    // stops; a later resume's new timer runs its own chain.
                    try {
                        // schedule the next update
                        mTimer.schedule(new UpdateDataTask(), 5000L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onResume and every network callback use mContext and App, so both must be set here,
        // before any lifecycle step that follows.
        mContext = activity;
        App = (GartetorApp) activity.getApplicationContext();

        // The app's request queue
        mVolleyQueue = App.mVolleyQueue;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After onPause the timer is always null, so this test creates exactly one timer and one
        // task chain per resumed period, even if onResume runs more than once.
        if (timer == null) {
            timer = new Timer();
            // start scheduled timer
            timer.schedule(new SalaAtualChatFragment.UpdateDataTask(), 5000L);

            // first update
            if (mContext instanceof ChatProgramationDetailActivity) {
                // The first fetch happens at once instead of waiting the five seconds of the first
                // scheduled task.
                if (App.lastEventChat != null && noLastEventLayout != null) {
                    noLastEventLayout.setVisibility(View.GONE);
                    wsMessageList(App.actualEvent.id);
                } else {
                    Toast.makeText(mContext, "Seu checkin ainda está sendo processado. Tente novamente em instantes.", Toast.LENGTH_LONG).show();
                }
            } else {
                if (App.lastEventChat != null && noLastEventLayout != null) {
                    noLastEventLayout.setVisibility(View.GONE);
                    wsMessageList(App.lastEventChat.id);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling stops queued tasks, and purge drops them from the queue. Setting the field to
        // null lets the next onResume build a fresh timer, while a task still in flight finds its
        // own timer cancelled.
        if (timer != null) {
            // stop scheduled timer updates
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sala_atual_chat, container, false);

        mBtnSend = (Button) view.findViewById(R.id.btnSend);
        mTxtMessage = (EditText) view.findViewById(R.id.txtMessage);
        mListView = (ListView) view.findViewById(R.id.listView);
        // noLastEventLayout is null until this runs, so fetches are skipped until the view exists.
        noLastEventLayout = (LinearLayout) view.findViewById(R.id.noLastEventLayout);

        // Send button
        mBtnSend.setEnabled(true);
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a message is sent, the button stays disabled until a response or error
                // listener turns it back on, so taps during a send are ignored. Grey text marks
                // the disabled state.
                SalaAtualChatFragment.this.mBtnSend.setEnabled(false);
                // The button stays disabled here; each branch below either starts a request whose
                // listeners re-enable it or re-enables it at once.
                mBtnSend.setTextColor(getResources().getColor(R.color.chat_cinza));

                if (SalaAtualChatFragment.this.mContext instanceof ChatProgramationDetailActivity) {
                    // Both events must be set: lastEventChat shows the checkin is done, and
                    // actualEvent gives the id to post to.
                    if (App.lastEventChat != null && App.actualEvent != null) {
                        // send message
                        wsMessage(new MessageGroupSendRequest(mTxtMessage.getText().toString()), App.actualEvent.id);
                    } else {
                        Toast.makeText(mContext, "Seu checkin ainda está sendo processado. Tente novamente em instantes.", Toast.LENGTH_LONG).show();
                        // No request was started, so nothing else would turn the button back on.
                        mBtnSend.setEnabled(true);
                        mBtnSend.setTextColor(getResources().getColor(android.R.color.white));
                    }
                } else {
                    if (App.lastEventChat != null) {
                        // send message
                        wsMessage(new MessageGroupSendRequest(mTxtMessage.getText().toString()), App.lastEventChat.id);
                    } else {
                        mBtnSend.setEnabled(true);
                        mBtnSend.setTextColor(getResources().getColor(android.R.color.white));
                    }
                }
            }
        });

        return view;
    }

    /**
     * Fetches every message of this user's group for eventId with a GET. Each non-empty reply
     * builds a new adapter from the whole array, so the list shows exactly what the server last
     * returned. An empty array leaves the current list untouched.
     */
    public void wsMessageList(int eventId) {
        Map<String, String> params = new HashMap<String, String>();

        GsonJsonRequest<MessageGroup[]> gsonObjRequest = new GsonJsonRequest<MessageGroup[]>(
                Request.Method.GET,
                getResources().getString(R.string.base_url) + "/users/" + App.user.getId() + "/groupmessages/" + eventId,
                MessageGroup[].class,
                params,
                new Response.Listener<MessageGroup[]>() {
                    @Override
                    public void onResponse(MessageGroup[] response) {
                        try {
                            Log.i("Volley", response.toString());
                            if (mListView != null && response != null && response.length > 0) {
                                ArrayList<MessageGroup> messagesArrayList = new ArrayList<MessageGroup>(Arrays.asList(response));
                                mListView.setAdapter(new MessagesSalaAdapter(getActivity(), messagesArrayList));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // A failed list fetch also re-enables the send button.
                    SalaAtualChatFragment.this.mBtnSend.setEnabled(true);
                    mBtnSend.setTextColor(getResources().getColor(android.R.color.white));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Adding request to request queue
        gsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 3, 2.0F));
        // Volley adds timeout times the multiplier on each retry, so up to four attempts wait 3,
        // 9, 27 and 81 seconds. A slow fetch can therefore still be pending when the next
        // five-second poll fires.
        mVolleyQueue.add(gsonObjRequest);
    }

    /**
     * Posts newMessage as JSON to the same path the list is read from, and expects the stored
     * message back as a single MessageGroup.
     */
    public void wsMessage(MessageGroupSendRequest newMessage, int eventId) {
        String json = new Gson().toJson(newMessage);

        GsonJsonRequest<MessageGroup> gsonObjRequest = new GsonJsonRequest<MessageGroup>(
                Request.Method.POST,
                getResources().getString(R.string.base_url) + "/users/" + App.user.getId() + "/groupmessages/" + eventId,
                MessageGroup.class,
                json,
                new Response.Listener<MessageGroup>() {
                    @Override
                    public void onResponse(MessageGroup response) {
                        try {
                            Log.i("Volley", response.toString());
                            if (mListView != null && response != null) {
                                // An adapter set by an earlier poll or send gets the message
                                // appended. With no adapter yet, a one-item list starts it.
                                if (mListView.getAdapter() != null) {
                                    // update list view adapter
                                    ((MessagesSalaAdapter) mListView.getAdapter()).addMessage(response);
                                } else {
                                    // create new list view adapter
                                    ArrayList<MessageGroup> messageGroupArrayList = new ArrayList<MessageGroup>();
                                    messageGroupArrayList.add(response);
                                    mListView.setAdapter(new MessagesSalaAdapter(getActivity(), messageGroupArrayList));
                                }
                            }

                            // clear field and enable button
                            SalaAtualChatFragment.this.mTxtMessage.setText("");
                            // The text box is cleared only on success. After an error the typed
                            // message stays for another try.
                            SalaAtualChatFragment.this.mBtnSend.setEnabled(true);
                            mBtnSend.setTextColor(getResources().getColor(android.R.color.white));

                            // scroll listview to last item
                            mListView.setSelection(mListView.getAdapter().getCount()-1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // enable button
                    SalaAtualChatFragment.this.mBtnSend.setEnabled(true);
                    mBtnSend.setTextColor(getResources().getColor(android.R.color.white));
                    // This toast and the re-enabled button are the only signs of a failed send.
                    Toast.makeText(mContext, "Sua mensagem não foi enviada. Tente novamente.", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Adding request to request queue
        gsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 2.0F));
        // With zero retries and a 5000 ms timeout, a post is tried once, so a timed-out message is
        // not sent a second time.
        mVolleyQueue.add(gsonObjRequest);
    }
}
