/*
 * Sends JSON to the push service over HTTP POST and gets this installation's token from
 * InstanceID. setTag builds a key/value body and posts it under the device's URL-encoded token on
 * a new thread. post is the shared helper: it writes the body, turns any status other than 200
 * into an IOException, and disconnects in its finally block.
 */
package br.com.fenvilix;

import android.content.Context;
import android.util.Log;

import br.com.gartetor.eventapp.R;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Talks to the push service (push_url): tags of this device, and the requests FenvilixService
 * also uses.
 */
public class Fenvilix {

    /**
     * Sends the tag for this device's token; runs on its own thread, failures are only logged.
     */
    public static void setTag(Context context, final String key, final String value) {
        // The thread holds the application context rather than the caller's, so an activity passed
        // in is not held by the pending request.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject tag = new JSONObject();
                    tag.put("key", key);
                    tag.put("value", value);
                    // getToken and the network call both block, so they run off the calling
                    // thread. The token is URL-encoded because it forms a path segment.
                    post(appContext.getString(R.string.push_url) + "/devices/" + URLEncoder.encode(getToken(appContext), "UTF-8") + "/tags", tag);
                } catch (Exception e) {
                    Log.e("Fenvilix", "Erro ao enviar a tag " + key, e);
                }
            }
        }).start();
    }

    /**
     * The same token for every call on one installation.
     */
    static String getToken(Context context) throws IOException {
        // The InstanceID token call blocks and can throw IOException, so callers must not run it
        // on the main thread.
        return InstanceID.getInstance(context).getToken(context.getString(R.string.push_sender_id), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
    }

    /**
     * The caller must be on a background thread, because the connection, write and response read
     * all block.
     */
    static void post(String url, JSONObject body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            // The body is encoded as UTF-8 to match the charset declared in Content-Type.
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Only 200 is accepted. Any other status, including other 2xx codes, becomes an
            // IOException, which both callers catch and log.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Serviço de push respondeu " + connection.getResponseCode() + " a " + url);
            }
        } finally {
            // Disconnect runs on success and on every exception after the connection is opened.
            connection.disconnect();
        }
    }
}
