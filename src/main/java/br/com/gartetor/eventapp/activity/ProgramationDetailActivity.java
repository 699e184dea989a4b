/*
 * Shows the event held in App.actualEvent (start time, name, room, HTML description, image,
 * speaker and attendee lists) and lets the user favorite it, check in, or open its chat and map
 * screens. All shared state lives on the GartetorApp object: the selected event, config with its
 * favorites list and actualCheckinId, and the Volley queue used for requests. onCreate needs an
 * event to be selected beforehand; without one the screen closes. The options menu shows either
 * confirm or chat, depending on whether config.actualCheckinId matches this event, and hides both
 * once the event has ended. Confirm checks the check-in window from compareHourCheckin and
 * compareHourCheckinBefore, records the check-in locally and calls wsCheckin. wsCheckin posts it
 * to the server and, on failure, puts back the previous id.
 */
package br.com.gartetor.eventapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.gartetor.eventapp.GartetorApp;
import br.com.gartetor.eventapp.R;
import br.com.gartetor.eventapp.adapter.ParticipantsAdapter;
import br.com.gartetor.eventapp.adapter.SpeakerAdapter;
import br.com.fenvilix.Fenvilix;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class ProgramationDetailActivity extends AppCompatActivity {
    private GartetorApp App;
    public TextView tvHour, tvName, tvAbout,tvRoom;
    public ImageView btFavDetail;
    private ImageView mImageView;
    /**
     * Set to true in onCreate and passed on as the "flag" extra to the map and chat screens;
     * nothing in this class changes it afterwards.
     */
    public boolean pullNextPage;
    private String eventHour;
    /**
     * Kept from onCreateOptionsMenu so the confirm handler can switch item visibility; it stays
     * null until the menu has been created.
     */
    private Menu mOptionsMenu;
    private RequestQueue mVolleyQueue;

    RecyclerView mRecyclerViewSpeaker;
    RecyclerView mRecyclerViewParticipant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_programation_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        App = ((GartetorApp)getApplicationContext());
        mVolleyQueue = App.mVolleyQueue;

        // finish() does not end onCreate, so all view setup is kept in the else branch and never
        // touches a null event.
        if(App.actualEvent == null){
            finish();
        } else {
            pullNextPage = true;
            // findViews must run first, because setData and checkFavorite write into the views it
            // looks up; checkFavorite also expects App.config.eventsFavorites to be non-null.
            findViews();
            setData();
            checkFavorite();

            // linear layout manager speaker
            LinearLayoutManager linearLayoutManagerSpeaker = new LinearLayoutManager(this);
            mRecyclerViewSpeaker.setLayoutManager(linearLayoutManagerSpeaker);
            mRecyclerViewSpeaker.setAdapter(new SpeakerAdapter(this, App.actualEvent.speakers));

            // linear layout manager participant
            LinearLayoutManager linearLayoutManagerParticipant = new LinearLayoutManager(this);
            mRecyclerViewParticipant.setLayoutManager(linearLayoutManagerParticipant);
            mRecyclerViewParticipant.setAdapter(new ParticipantsAdapter(this, App.actualEvent.attendees));

            try {
                // The image is loaded only for a non-empty imageSrc; otherwise the ImageView keeps
                // whatever the layout gives it.
                if (App.actualEvent != null && App.actualEvent.imageSrc != null && !App.actualEvent.imageSrc.equals("")) {
                    Picasso
                            .with(this)
                            .load(App.actualEvent.imageSrc)
                            .fit().centerCrop()
                            .into(mImageView);
                }
            } catch(Exception e){
                e.printStackTrace();
            }


            btFavDetail.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                // The icon is switched here at once rather than from the outcome of wsFavorite or
                // wsUnFavorite; without a network only a toast is shown and nothing changes.
                if (App.isNetworkAvailable()) {

                    // With no config or no favorites list, a tap does nothing at all.
                    if (App.config != null && App.config.eventsFavorites != null) {
                        if (!App.config.eventsFavorites.contains(App.actualEvent.id)) {
                            Log.d("FAV", "Evento adicionado ");
                            btFavDetail.setImageResource(R.drawable.icon_fav_on);
                            App.wsFavorite(App.actualEvent.id);
                        } else {
                            App.wsUnFavorite(App.actualEvent.id);
                            btFavDetail.setImageResource(R.drawable.icon_fav_navbar);
                            Log.d("FAV", "Evento removido size is " + App.config.eventsFavorites.size());
                        }
                    }

                } else {
                    Toast toast = Toast.makeText(ProgramationDetailActivity.this.getBaseContext(),"Sem conexão com a internet",Toast.LENGTH_LONG);
                    toast.show();
                }
                }
            });

            Tracker t = App.getTracker(GartetorApp.TrackerName.APP_TRACKER);
            t.setScreenName("ProgramationDetailActivity");
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    public void openMap(){
        Intent mIntent = new Intent(this, MapProgramationDetailActivity.class);
        mIntent.putExtra("flag", pullNextPage);
        startActivity(mIntent);
    }

    public void findViews(){
        tvHour = (TextView) findViewById(R.id.txtHour);
        tvName = (TextView) findViewById(R.id.txtTitle);
        tvAbout = (TextView) findViewById(R.id.txtAbout);
        mImageView = (ImageView) findViewById(R.id.imageview);
        mRecyclerViewSpeaker = (RecyclerView) findViewById(R.id.rvSpeaker);
        mRecyclerViewParticipant = (RecyclerView) findViewById(R.id.rvParticipants);
        tvRoom = (TextView) findViewById(R.id.txtSalaDetail);

        btFavDetail = (ImageView) findViewById(R.id.btFavDetail);
    }

    public void checkFavorite(){
        if(App.config.eventsFavorites.contains(App.actualEvent.id)){
            btFavDetail.setImageResource(R.drawable.icon_fav_on);
        } else {
            btFavDetail.setImageResource(R.drawable.icon_fav_navbar);
        }
    }

    public void setData(){
        if(App.actualEvent != null) {
            // begin is read as "yyyy-MM-dd HH:mm:ss", so characters 11 to 15 are the HH:mm part;
            // for example "yyyy-MM-dd 14:30:00" shows "14:30". The string must hold at least 16
            // characters.
            tvHour.setText(App.actualEvent.begin.substring(11,16));

            tvName.setText(App.actualEvent.name);
            tvRoom.setText(App.actualEvent.room);

            if(App.actualEvent.description != null){
                // The description is rendered as HTML; a null description clears the text.
                tvAbout.setText(Html.fromHtml(App.actualEvent.description));
            } else{
                tvAbout.setText("");
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.programation_detail, menu);
        mOptionsMenu = menu;
        // This holds the event end time, or null when it cannot be parsed.
        Calendar calendarBefore = this.compareHourCheckinBefore();
        // Confirm is offered while the user's checked-in id differs from this event, and chat when
        // they match; with no event the else branch shows chat.
        if(App.actualEvent != null && App.config.actualCheckinId != App.actualEvent.id){
            mOptionsMenu.findItem(R.id.action_chat).setVisible(false);
            mOptionsMenu.findItem(R.id.action_confirm).setVisible(true);
        } else {
            mOptionsMenu.findItem(R.id.action_chat).setVisible(true);
            mOptionsMenu.findItem(R.id.action_confirm).setVisible(false);
        }

        // After the event end both items are hidden, whatever was chosen above; an unreadable end
        // leaves that first choice in place.
        if(calendarBefore!= null && Calendar.getInstance().getTimeInMillis() > calendarBefore.getTimeInMillis()){
            mOptionsMenu.findItem(R.id.action_chat).setVisible(false);
            mOptionsMenu.findItem(R.id.action_confirm).setVisible(false);

        }

        return true;
    }

    public void showDialog(){
        final Dialog dialog = new Dialog(ProgramationDetailActivity.this);
        dialog.setContentView(R.layout.checkin_dialog);
        dialog.setTitle("Olá, CSBD 2016 informa");
        // Width and height are given in pixels, so the dialog has the same pixel size on every
        // screen density.
        dialog.getWindow().setLayout(700, 500);
        TextView title = (TextView) dialog.findViewById(R.id.tvTitleCheckinDialog);
        title.setText("Olá, CSBD 2016 informa");
        TextView text = (TextView) dialog.findViewById(R.id.tvTextCheckinDialog);
        text.setText("Você pode realizar checkin apenas uma hora antes do evento");
        Button dialogButton = (Button) dialog.findViewById(R.id.btCheckibDialog);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Parses actualEvent.end with the pattern in the device's default time zone; it returns null
     * when no event is selected or the text does not match.
     */
    public Calendar compareHourCheckinBefore(){
        if(App.actualEvent == null) return null;
        Calendar calendar = null;

        try {
            Date date= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(App.actualEvent.end);

            calendar = Calendar.getInstance();
            calendar.setTime(date);

        } catch(Exception e) {
            e.printStackTrace();
            calendar = null;
        }
        return calendar;

    }

    /**
     * Returns begin moved back by abertura_checkin minutes: begin 14:00:00 with 60 gives 13:00:00.
     * A null event or an unparseable begin throws inside the try, so the method returns null.
     */
    public Calendar compareHourCheckin(){
        Calendar calendar = null;

        try {
            Date date= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(App.actualEvent.begin);

            calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.MINUTE,App.mSbdEvents.abertura_checkin * -1);


        } catch(Exception e) {
            e.printStackTrace();
            calendar = null;
        }
        return calendar;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();

        } else if (id == R.id.action_confirm) {
            if(App.isNetworkAvailable()){

                Calendar calendar = this.compareHourCheckin();
                Calendar calendarBefore = this.compareHourCheckinBefore();
                Log.i("TIME", "" + Calendar.getInstance().getTimeInMillis());

                // Check-in is allowed only strictly inside the window: after begin minus the
                // opening minutes, and before the event end. A window that cannot be read refuses it.
                if(calendarBefore!= null && calendar != null && Calendar.getInstance().getTimeInMillis() > calendar.getTimeInMillis()
                        && Calendar.getInstance().getTimeInMillis() < calendarBefore.getTimeInMillis()){
                    // wsCheckin must run before actualCheckinId is overwritten on the next lines.
                    // It captures the old id for rollback and only sends while the ids still
                    // differ, so swapping the order would make it send nothing.
                    this.wsCheckin();
                    // The check-in is stored locally as soon as the request is queued, so the menu
                    // already shows chat; wsCheckin undoes both if the request fails.
                    App.config.actualCheckinId = App.actualEvent.id;
                    App.saveconfig();
                    Toast toast = Toast.makeText(this.getBaseContext(),"SIM",Toast.LENGTH_LONG);
                    toast.show();
                    mOptionsMenu.findItem(R.id.action_chat).setVisible(true);
                    mOptionsMenu.findItem(R.id.action_confirm).setVisible(false);
                } else {
                    Toast toast = Toast.makeText(this.getBaseContext(),"Checkin apenas uma hora antes do evento",Toast.LENGTH_LONG);
                    toast.show();
                }
            } else{
                Toast.makeText(this, "Sem conexão com a internet", Toast.LENGTH_LONG).show();
            }

            // Logged for every confirm tap, whatever the outcome.
            Log.d("MENU", "Confirm");
        } else if (id == R.id.action_chat) {
            Log.d("MENU", "Chat");
            this.openChat();
        } else if (id == R.id.action_location) {
            Log.d("MENU", "Location");
            this.openMap();
        } else {
            // Ids not handled here go to the superclass, which decides the return value.
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Profile links come from App.actualEventOld, not actualEvent. The handle is appended to a
     * fixed base URL, and any failure, such as no app to open the link, is only printed.
     */
    public void openTwitter(View view){
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://twitter.com/"+App.actualEventOld.speakerTwitter));
            startActivity(i);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void openLinkedin(View view){
        try{
            Intent i = new Intent(Intent.ACTION_VIEW);
            // Unlike the other two, this field is used as the full URL.
            i.setData(Uri.parse(App.actualEventOld.speakerLinkedinPP));
            startActivity(i);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void openFacebook(View view){
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://www.facebook.com/"+App.actualEventOld.speakerFacebook));
            startActivity(i);
        } catch  (Exception e){
            e.printStackTrace();
        }
    }

    public void openChat(){
        Intent mIntent = new Intent(this, ChatProgramationDetailActivity.class);
        mIntent.putExtra("flag", pullNextPage);
        startActivity(mIntent);
    }

    public void wsCheckin(){
        // Sends only while the user is not already checked in to this event.
        if(App.config.actualCheckinId != App.actualEvent.id){
            Log.i("Checkin adicionado" + App.actualEvent.id," IDsc" + App.config.actualCheckinId);
            // Captured before the caller overwrites actualCheckinId, so the error listener can
            // restore the earlier check-in.
            final int previousCheckinId = App.config.actualCheckinId;
            // Builds base_url/events/{eventId}/checkin/{userId}; the POST carries no body.
            String URLwebservice = getResources().getString(R.string.base_url) + "/events/" + App.actualEvent.id + "/checkin/" + App.user.getId();
            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (Request.Method.POST, URLwebservice, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("Response: ", "" + response.toString());
                            // Saves the event as the last chat event, both in memory and as JSON
                            // under "lastEventChat" in the default shared preferences, so it is
                            // still there after a restart.
                            App.lastEventChat = App.actualEvent;
                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ProgramationDetailActivity.this.getBaseContext());
                            sp.edit().putString("lastEventChat", new Gson().toJson(App.actualEvent)).apply();
                            App.setAlarm(App.actualEvent.id, false);
                            // Repeats what the caller already stored, so the saved config holds
                            // this id even if it was changed while the request was pending.
                            App.config.actualCheckinId = App.actualEvent.id;
                            App.saveconfig();
                            // Sets the EVENTID tag through Fenvilix to this event's id.
                            Fenvilix.setTag(ProgramationDetailActivity.this, "EVENTID", "" + App.actualEvent.id);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The local check-in set by the caller is undone, so confirm is offered
                            // again and a new tap sends the request again.
                            Log.i("Response error: ", "" + error.toString());
                            App.config.actualCheckinId = previousCheckinId;
                            App.saveconfig();
                            Toast.makeText(ProgramationDetailActivity.this, "Não foi possível fazer o checkin.", Toast.LENGTH_LONG).show();
                            // Rebuilds the menu through onCreateOptionsMenu, which shows confirm
                            // again because the ids now differ.
                            invalidateOptionsMenu();
                        }
                    }
                    );
            // The request runs asynchronously; Volley calls both listeners on the main thread, so
            // they can touch views and toasts.
            mVolleyQueue.add(jsObjRequest);
        }
    }
}
