/*
 * Runs as an AsyncTask whose background step yields Events, then on the UI thread asks the
 * application-wide programation adapter to redraw when that result is non-null. The static
 * jsonToEvents turns JSON text into an Evento through Gson and EventsResults.
 */
package br.com.gartetor.eventapp.webservices;

import android.content.Context;
import android.os.AsyncTask;

import br.com.gartetor.eventapp.GartetorApp;
import br.com.gartetor.eventapp.modelsold.Evento;
import br.com.gartetor.eventapp.modelsold.Events;
import br.com.gartetor.eventapp.modelsold.EventsResults;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class WSEventList extends AsyncTask<String, Void, Events> {

	Context context;
	GartetorApp App;
	
	public WSEventList(Context context) {
		this.context = context;
		App = (GartetorApp)this.context.getApplicationContext();
	}

	@Override
	protected Events doInBackground(String... params) {
		return null;

	}

	/**
	 * Returns null for null or empty input, a Gson IllegalStateException, text Gson cannot parse, or a null parse;
	 * otherwise returns whatever getEvents gives.
	 */
	public static Evento jsonToEvents(String result) {
		EventsResults sr = null;
		if(result !=null && result.length() > 0){
			try {
				Gson gson = new Gson();
				sr = gson.fromJson(result, EventsResults.class);
			} catch (IllegalStateException | JsonParseException ex) {

			}
		}
		if(sr == null){
			return null;
		}
        return sr.getEvents();
	}	

	@Override
	protected void onPostExecute(Events result) {
		if(result != null){
			// The adapter lives on the shared application object and may not exist yet, so it is
			// only notified when it has been set.
			if(App.programationAdapter != null){
				App.programationAdapter.notifyDataSetChanged();
			}
		}
	}


}
