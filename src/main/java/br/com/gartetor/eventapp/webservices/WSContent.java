package br.com.gartetor.eventapp.webservices;

import android.content.Context;
import android.os.AsyncTask;

import br.com.gartetor.eventapp.GartetorApp;
import br.com.gartetor.eventapp.modelsold.ContentsResults;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class WSContent extends AsyncTask<String, Void, ContentsResults> {

	Context context;
	GartetorApp App;
	
	public WSContent(Context context) {
		this.context = context;
		// The cast only works when GartetorApp is the app's Application class.
		App = (GartetorApp)this.context.getApplicationContext();
	}

	@Override
	protected ContentsResults doInBackground(String... params) {
		return null;

	}

	/**
	 * Returns null for null or empty input or when Gson throws IllegalStateException or cannot parse
	 * the text, so callers must check for null.
	 */
	public static ContentsResults jsonToContents(String result) {
		ContentsResults sr = null;
		if(result !=null && result.length() > 0){
			try {
				Gson gson = new Gson();
				sr = gson.fromJson(result, ContentsResults.class);
			} catch (IllegalStateException | JsonParseException ex) {

			}
		}
        return sr;
	}	

	@Override
	protected void onPostExecute(ContentsResults result) {

	}	


}
