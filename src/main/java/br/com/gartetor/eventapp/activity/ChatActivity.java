/*
 * Shows one conversation between App.user and App.chatUser, sends new messages by POST and keeps
 * the list current by polling with GET while the activity is in the foreground. onCreate reads the
 * partner from the shared application object, sets the title and loads the photo through the
 * target field. onResume starts a Timer and loads the list at once. Each UpdateDataTask moves to
 * the UI thread, calls wsMessageList and schedules the next task 5000 ms later, until onPause
 * cancels the timer. sendMessage locks the button and hands a MessageSendRequest to wsMessage,
 * whose reply is appended to the list adapter.
 */
package br.com.gartetor.eventapp.activity;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import br.com.gartetor.eventapp.GartetorApp;
import br.com.gartetor.eventapp.R;
import br.com.gartetor.eventapp.adapter.MessagesAdapter;
import br.com.gartetor.eventapp.models.Message;
import br.com.gartetor.eventapp.models.MessageSendRequest;
import br.com.gartetor.eventapp.util.GsonJsonRequest;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ChatActivity extends AppCompatActivity {
    private RequestQueue mVolleyQueue;
    /**
     * Null whenever the activity is paused. onResume creates a timer only when this is null, so a
     * resume that follows a pause starts one new polling chain.
     */
    private Timer timer;
    private Button mBtnSend;
    private EditText mTxtMessage;
    private ListView mListView;
    /**
     * Application object shared by the activities; it holds the logged-in user, the chat partner,
     * the Volley queue and the analytics tracker read here.
     */
    private GartetorApp App;

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        mBtnSend = (Button) findViewById(R.id.btnSend);
        mTxtMessage = (EditText) findViewById(R.id.txtMessage);
        mListView = (ListView) findViewById(R.id.listView);
        App = (GartetorApp)getApplicationContext();
        
        // Without a chat partner the screen still opens, with no title or photo, and sending or
        // loading then refuses with a toast.
        if(App.chatUser != null) {

            if(App.chatUser.getUrlPhoto() != null && !App.chatUser.getUrlPhoto().isEmpty()) {
                // Picasso delivers the bitmap to the target field below. Keeping the target in a
                // field gives it a strong reference for the life of the activity, since Picasso
                // does not hold targets strongly.
                Picasso.with(this).load(App.chatUser.getUrlPhoto()).into(target);
            }

            if (App.chatUser.getName() != null) {
                setTitle(App.chatUser.getName());

            }
        }
        
        mVolleyQueue = App.mVolleyQueue;
        mBtnSend.setEnabled(true);

        Tracker t = App.getTracker(GartetorApp.TrackerName.APP_TRACKER);
        t.setScreenName("ChatActivity");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    // Shows the chat partner's photo as the action bar logo
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            Drawable d = new BitmapDrawable(getResources(), bitmap);
            getSupportActionBar().setLogo(d);
        }
        // A failed or pending load leaves the action bar logo as it was.
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }
        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated here, so the bar offers only the Up arrow enabled in
        // onCreate.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        if (id == android.R.id.home) { //Voltar
            // Up behaves like Back, and the call still falls through to the superclass below.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //Para de atualizar a lista
        if(timer!=null) {
            // cancel stops the pending UpdateDataTask and purge drops it from the timer's queue.
            // Clearing the field lets the next onResume build a fresh timer, because a cancelled
            // Timer accepts no new tasks.
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        if(timer == null){//Atualiza a lista de mensagens a cada 5 segundos
            timer = new Timer();
            // This is a one-shot delay, not a fixed-rate schedule: each task queues the next one
            // itself, so the 5000 ms count starts after the previous request is queued.
            timer.schedule(new UpdateDataTask(), 5000);

            //Carrega a lista de mensagens ao retornar para ele
            try {
                // Immediate load, so the list does not wait 5000 ms for the first tick.
                wsMessageList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Runs on the Timer's own thread. The work is posted to the UI thread because wsMessageList
     * shows toasts and replaces the ListView adapter.
     */
    class UpdateDataTask extends TimerTask
    {
        // The timer this task runs on: a task posted before onPause cancelled it schedules no
        // second chain on the timer of the next onResume.
        private final Timer mTimer = timer;

        public void run()
        {
            runOnUiThread(new Runnable() {
                public void run() {

                    try {
                        wsMessageList();
                        // Rescheduling happens after the request is queued, not after it answers.
                        // If onPause cancelled this task's timer, the exception lands in the catch
                        // and the chain stops.
                        mTimer.schedule(new UpdateDataTask(), 5000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }});
        }
    };
    
    public void sendMessage(View view){

        // The button stays disabled until the POST answers, so repeated taps do not send the same
        // text twice. Both callbacks in wsMessage enable it again, and so does the refusal below
        // when either user is missing.
        mBtnSend.setEnabled(false);
        mBtnSend.setTextColor(getResources().getColor(R.color.chat_cinza));
        
        // Both users are needed: App.user for the sender id and the URL, App.chatUser for the
        // receiver id.
        if(App.chatUser == null || App.user == null){
            Toast.makeText(this, "Não foi possível enviar. Verifique a conexão e tente novamente.", Toast.LENGTH_SHORT).show();
            mBtnSend.setEnabled(true);
            mBtnSend.setTextColor(getResources().getColor(android.R.color.white));
        }
        else {
            // The text is sent as typed, with no check for empty input.
            MessageSendRequest message = new MessageSendRequest(mTxtMessage.getText().toString(), App.user.getId(), App.chatUser.getId());
            wsMessage(message);
        }
    }
    
    /**
     * Serialises the request with Gson and POSTs it to base_url + /users/{user id}/messages. On
     * success it shows the server's Message in the list, clears the input and restores the button.
     * On failure it only restores the button, so the typed text stays for another try.
     */
    public void wsMessage(final MessageSendRequest newMessage) {
        
        Gson gson = new Gson();
        String json = gson.toJson(newMessage);

        GsonJsonRequest<Message> gsonObjRequest = new GsonJsonRequest<Message>(Request.Method.POST, getResources().getString(R.string.base_url)+"/users/"+App.user.getId()+"/messages", Message.class,
                json, new Response.Listener<Message>() {
            @Override
            public void onResponse(Message response) {
                try {
                    Log.i("Volley", response.toString());
                    // A null response skips the list update but still clears the input and
                    // re-enables the button.
                    if(mListView != null && response !=null)
                    {
                        // With an adapter present, the message is appended and the list scrolls to
                        // it: with 4 items after adding, the selection goes to index 3.
                        if(mListView.getAdapter() != null) {
                            ((MessagesAdapter) mListView.getAdapter()).addMessage(response);
                            mListView.setSelection(mListView.getAdapter().getCount() - 1);
                        }
                        else
                        {
                            // There is no adapter yet, as when every earlier poll returned
                            // nothing, so a new one starts with just this message.
                            ArrayList<Message> messageArrayList = new ArrayList<>();
                            messageArrayList.add(response);
                            mListView.setAdapter(new MessagesAdapter(ChatActivity.this, messageArrayList));
                        }
                    }

                    mTxtMessage.setText("");
                    mBtnSend.setEnabled(true);
                    mBtnSend.setTextColor(getResources().getColor(android.R.color.white));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    mBtnSend.setEnabled(true);
                    mBtnSend.setTextColor(getResources().getColor(android.R.color.white));
                    Toast.makeText(ChatActivity.this, "Sua mensagem não foi enviada. Tente novamente.", Toast.LENGTH_LONG).show();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        // The timeout is 5000 ms with zero retries, so a POST that reached the server slowly is
        // not sent a second time. The backoff multiplier 2 has no effect without retries.
        gsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 2));
        // Adiciona a requisição a fila
        mVolleyQueue.add(gsonObjRequest);
    }
    
    /**
     * Fetches the whole conversation with GET base_url + /users/{user id}/messages/{partner id}
     * and replaces the list adapter with it each time. onResume and every UpdateDataTask call it.
     */
    public void wsMessageList() {
        // Cria a requisição e a coloca na fila

        if(App.chatUser == null){
            // While chatUser stays null, every poll shows this toast again, because the timer
            // chain keeps rescheduling after this call.
            Toast.makeText(this, "Não foi possível obter as mensagens. Verifique a conexão e tente novamente.", Toast.LENGTH_SHORT).show();
        }
        else {
            Map<String, String> params = new HashMap<String, String>();

            // The URL reads App.user's id, so App.user must be set before this runs.
            GsonJsonRequest<Message[]> gsonObjRequest = new GsonJsonRequest<Message[]>(Request.Method.GET, getResources().getString(R.string.base_url) + "/users/" + App.user.getId() + "/messages/" + App.chatUser.getId(), Message[].class, params, new Response.Listener<Message[]>() {
                @Override
                public void onResponse(Message[] response) {
                    try {
                        Log.i("Volley", response.toString());

                        // A null or empty reply keeps the list already shown.
                        if (mListView != null && response != null && response.length > 0)
                        {
                            ArrayList<Message> messagesArrayList = new ArrayList<>(Arrays.asList(response));
                            mListView.setAdapter(new MessagesAdapter(getBaseContext(), messagesArrayList));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        // A failed poll only re-enables the send button and leaves the shown list
                        // as it was.
                        mBtnSend.setEnabled(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The timeout is 3000 ms with up to 3 retries. Volley adds timeout times 2 on each
            // retry, giving attempts of 3000, 9000, 27000 and 81000 ms.
            gsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 3, 2));
            // Adiciona a requisição a fila
            mVolleyQueue.add(gsonObjRequest);
        }
    }
}
