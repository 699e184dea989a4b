/*
 * Fetches tweets with two chained Volley requests and shows them in a ListView. onCreate takes the
 * app's shared queue. onCreateView hands App.tweets to the adapter and, only when App.mSbdEvents
 * is loaded, shows its Twitter text and calls wsToken. If wsToken's answer has the bearer token
 * type, it starts wsSearch with that token, and wsSearch refills App.tweets in place. Both
 * requests report failure through the single errorListener field.
 */
package br.com.gartetor.eventapp.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.gartetor.eventapp.GartetorApp;
import br.com.gartetor.eventapp.R;
import br.com.gartetor.eventapp.adapter.TwitterAdapter;
import br.com.gartetor.eventapp.twitter.Authenticated;
import br.com.gartetor.eventapp.twitter.Searches;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Tweets with the event's hashtag: an app-only bearer token is asked for with the app's key and
 * secret, then the search is read into App.tweets.
 */
public class TwitterFragment extends Fragment {

    private GartetorApp App;
    private RequestQueue mVolleyQueue;
    private TwitterAdapter mTwitterAdapter;

    public TwitterFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App = (GartetorApp) getActivity().getApplicationContext();
        mVolleyQueue = App.mVolleyQueue;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_twitter, container, false);

        ListView listView = (ListView) view.findViewById(R.id.listView);
        // The adapter gets the App.tweets list object itself, which wsSearch later clears and
        // refills without replacing it.
        mTwitterAdapter = new TwitterAdapter(getActivity(), App.tweets);
        listView.setAdapter(mTwitterAdapter);

        // Without event data there is no hashtag to search. No request is sent, and the list shows
        // whatever App.tweets already holds.
        if (App.mSbdEvents != null) {
            ((TextView) view.findViewById(R.id.txtMsgTwitter)).setText(App.mSbdEvents.msg_twitter);
            wsToken();
        }
        return view;
    }

    /**
     * POST oauth2/token with Basic base64(key:secret); the bearer token then asks the search.
     */
    public void wsToken() {
        // NO_WRAP keeps the encoded text on one line, because a line break inside an HTTP header
        // value would break the Authorization header.
        final String credentials = Base64.encodeToString((GartetorApp.TWITTER_KEY + ":" + GartetorApp.TWITTER_SECRET).getBytes(), Base64.NO_WRAP);

        StringRequest request = new StringRequest(Request.Method.POST,
                getResources().getString(R.string.twitter_url) + "/oauth2/token",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The screen may have been left while the token was asked for.
                        if (!isAdded()) {
                            return;
                        }
                        Authenticated auth = new Gson().fromJson(response, Authenticated.class);
                        // The check is case-sensitive, so any other token type ends the chain
                        // without a search and without an error message. So does a null result, as
                        // Gson gives for an empty body.
                        if (auth != null && "bearer".equals(auth.token_type)) {
                            wsSearch(auth.access_token);
                        }
                    }
                }, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Basic " + credentials);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as a form-encoded POST body, grant_type=client_credentials,
                // which is the OAuth2 grant for an app-only token.
                Map<String, String> params = new HashMap<>();
                params.put("grant_type", "client_credentials");
                return params;
            }
        };
        mVolleyQueue.add(request);
    }

    /**
     * GET 1.1/search/tweets.json for the hashtag; its "statuses" replace App.tweets.
     */
    public void wsSearch(final String token) {
        // Uri.encode escapes the hashtag for the query, so "#evento" becomes "%23evento". A bare #
        // would start the URL fragment and drop the search term.
        StringRequest request = new StringRequest(Request.Method.GET,
                getResources().getString(R.string.twitter_url) + "/1.1/search/tweets.json?q=" + Uri.encode(App.mSbdEvents.hashtag),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        JsonObject json = gson.fromJson(response, JsonObject.class);
                        // When there is no statuses key, json.get returns null and Gson then
                        // returns null, so App.tweets is left unchanged.
                        Searches searches = gson.fromJson(json.get("statuses"), Searches.class);
                        if (searches != null) {
                            // Cleared and refilled in place, so App.tweets stays the same object
                            // that was handed to the adapter.
                            App.tweets.clear();
                            App.tweets.addAll(searches);
                            mTwitterAdapter.notifyDataSetChanged();
                        }
                    }
                }, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };
        mVolleyQueue.add(request);
    }

    /**
     * As an instance field it is built when the fragment is constructed, so it exists before
     * either request uses it, even though it is declared below them. getActivity() is checked
     * because an answer can come after the fragment is detached.
     */
    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e("Error", "Erro ao buscar tweets");
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "Erro ao buscar tweets. Tente mais tarde.", Toast.LENGTH_LONG).show();
            }
        }
    };
}
