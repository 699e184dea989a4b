/*
 * Runs as an AsyncTask for sending a message to the user named by idTo, keeping the send button
 * disabled from construction until the task finishes. On the UI thread it then re-enables the
 * button, clears the text field and, for a non-null result, replaces the ListView's adapter with
 * one built from the returned Messages. Two private Gson helpers turn JSON into Users or Messages,
 * each returning null on failure.
 */
package br.com.gartetor.eventapp.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import br.com.gartetor.eventapp.GartetorApp;
import br.com.gartetor.eventapp.adapter.MessagesAdapter;
import br.com.gartetor.eventapp.modelsold.Messages;
import br.com.gartetor.eventapp.modelsold.MessagesResults;
import br.com.gartetor.eventapp.modelsold.Users;
import br.com.gartetor.eventapp.modelsold.UsersResults;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class WSSendMessage extends AsyncTask<Void, Void, Messages> {

	Context context;
	GartetorApp App;
    private String idTo;
	private final EditText mEditText;
	private final View mBtnSend;
	private final ListView mListView;

	public WSSendMessage(Context context, String idTo, EditText mEditText, View btnSend, ListView listView) {
		this.context = context;
        this.idTo = idTo;
		App = (GartetorApp)this.context.getApplicationContext();
		this.mEditText = mEditText;
		this.mBtnSend = btnSend;
		this.mListView = listView;
		// Disabling the button as soon as the task is built blocks a second send while this one is
		// pending; it is re-enabled in onPostExecute.
		this.mBtnSend.setEnabled(false);
	}

	@Override
	protected Messages doInBackground(Void... params) {

		return null;

	}

    /**
     * Returns null for null or empty input, a Gson IllegalStateException, text Gson cannot parse, or a null parse, like
     * jsonToMessages below.
     */
    private Users jsonToUsers(String result) {
        UsersResults sr = null;
        if(result !=null && result.length() > 0){
            try {
                Gson gson = new Gson();
                sr = gson.fromJson(result, UsersResults.class);
            } catch (IllegalStateException | JsonParseException ex) {

            }
        }
        if(sr == null){
            return null;
        }
        return sr.getUsuarios();
    }

	@Override
	protected void onPostExecute(Messages result) {

		// These run before the null check, so the button is usable again and the input cleared
		// even when no messages came back.
		mBtnSend.setEnabled(true);
		mEditText.setText("");

		if(mListView != null && result != null){

			mListView.setAdapter(new MessagesAdapter(context, result));
		}
		
	}

    /**
     * Same null handling as jsonToUsers, but parses MessagesResults and unwraps its Messages.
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


}
