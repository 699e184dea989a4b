/*
 * Shows the photo timeline kept on the application object, with a button that opens
 * PublishActivity. onCreate takes the shared GartetorApp and its Volley queue and makes sure
 * App.timeline is a list. onCreateView builds the RecyclerView and the button. Each onResume sends
 * wsTimeline, whose answer replaces App.timeline and then tells the adapter to redraw. The
 * timeline lives on the application, so it outlives this fragment.
 */
package br.com.gartetor.eventapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import br.com.gartetor.eventapp.GartetorApp;
import br.com.gartetor.eventapp.R;
import br.com.gartetor.eventapp.activity.PublishActivity;
import br.com.gartetor.eventapp.adapter.PhotosAdapter;
import br.com.gartetor.eventapp.models.Post;
import br.com.gartetor.eventapp.util.GsonRequest;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The photo timeline (App.timeline, newest first as the server sends it), reloaded on every
 * resume, and a button to publish a new photo.
 */
public class PhotosFragment extends Fragment {

    private GartetorApp App;
    private RequestQueue mVolleyQueue;
    private PhotosAdapter mPhotosAdapter;

    public PhotosFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment is attached before onCreate, so getActivity() is not null here. The
        // application object carries the shared queue and the timeline.
        App = (GartetorApp) getActivity().getApplicationContext();
        mVolleyQueue = App.mVolleyQueue;
        // An empty list is set only when there is none yet, so code reading App.timeline before
        // the first answer gets no null. A list left by an earlier screen is kept.
        if (App.timeline == null) {
            App.timeline = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photos, container, false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.photos_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mPhotosAdapter = new PhotosAdapter(getActivity());
        recyclerView.setAdapter(mPhotosAdapter);

        Button btnNewPhoto = (Button) view.findViewById(R.id.btnNewPhoto);
        btnNewPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PublishActivity.class));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the list is fetched on every resume, coming back from PublishActivity reloads
        // it.
        wsTimeline();
    }

    public void wsTimeline() {
        GsonRequest<Post[]> gsonObjRequest = new GsonRequest<Post[]>(Request.Method.GET,
                getResources().getString(R.string.base_url) + "/posts", Post[].class, null,
                new Response.Listener<Post[]>() {
                    @Override
                    public void onResponse(Post[] response) {
                        // A JSON null answer leaves the current timeline untouched. Otherwise a
                        // new list object replaces App.timeline before notifyDataSetChanged, and
                        // the old list object is not changed.
                        if (response != null) {
                            App.timeline = new ArrayList<>(Arrays.asList(response));
                            mPhotosAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error", "Erro ao buscar fotos");
                // The error can arrive after the fragment is detached, when getActivity() is null
                // and the Toast would have no context.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Erro ao buscar fotos. Tente mais tarde.", Toast.LENGTH_LONG).show();
                }
            }
        });
        mVolleyQueue.add(gsonObjRequest);
    }
}
