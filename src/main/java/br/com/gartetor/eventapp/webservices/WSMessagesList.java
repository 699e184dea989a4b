/*
 * Runs as an AsyncTask producing Messages and, on the UI thread, shows them by giving the ListView
 * passed to the constructor a new MessagesAdapter built from the result. A private helper parses
 * JSON into MessagesResults with Gson and unwraps its messages.
 */
package br.com.gartetor.eventapp.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;

import br.com.gartetor.eventapp.GartetorApp;
import br.com.gartetor.eventapp.adapter.MessagesAdapter;
import br.com.gartetor.eventapp.modelsold.Messages;
import br.com.gartetor.eventapp.modelsold.MessagesResults;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class WSMessagesList extends AsyncTask<String, Void, Messages> {

	Context context;
	GartetorApp App;
	/**
	 * May be null, in which case onPostExecute skips the display step.
	 */
	private final ListView listview;
	
	public WSMessagesList(Context context, ListView listView) {
		this.context = context;
		App = (GartetorApp)this.context.getApplicationContext();
		this.listview = listView;
	}

	@Override
	protected Messages doInBackground(String... params) {

		return null;

	}

    /**
     * Returns null for null or empty input, a Gson IllegalStateException, text Gson cannot parse, or a null parse.
     */
    private Messages jsonToMessages(String result) {
        MessagesResults sr = null;
        if(result !=null && result.length() > 0){
            try {
                Gson gson = new Gson();
                sr = gson.fromJson(result, MessagesResults.class);
            } catch (IllegalStateException | JsonParseException ex) {

            }
        }
        if(sr == null){
            return null;
        }
        return sr.getMessages();
    }

	@Override
	protected void onPostExecute(Messages result) {
		if(listview != null && result != null){

            // A fresh adapter replaces any previous one each time rather than updating it, so the
            // list shows exactly this result.
            listview.setAdapter(new MessagesAdapter(context, result));

		}
	}


}
