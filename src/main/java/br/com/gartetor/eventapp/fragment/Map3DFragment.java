/*
 * Shows the 3D map image. onCreateView inflates the view and calls wsLocal, which asks the server
 * for map 2 through Volley, builds the image URL from base_api plus the returned imageSrc, and
 * hands it to ImageDownloaderTask. The progress bar stays until hideLoading, called by the task or
 * by the error path here. wsLocal needs the queue from onCreate and the views from onCreateView,
 * so it runs only after both.
 */
package br.com.gartetor.eventapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import br.com.gartetor.eventapp.GartetorApp;
import br.com.gartetor.eventapp.R;
import br.com.gartetor.eventapp.models.Local;
import br.com.gartetor.eventapp.util.GsonRequest;
import br.com.gartetor.eventapp.util.ImageDownloaderTask;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The 3D map: map 2 of the server, its image downloaded under a progress bar.
 */
public class Map3DFragment extends Fragment {

    private ImageView mImageView;
    private ProgressBar mProgressBar;
    private RequestQueue mVolleyQueue;

    public Map3DFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queue is taken in onCreate, before onCreateView triggers the request.
        mVolleyQueue = ((GartetorApp) getActivity().getApplicationContext()).mVolleyQueue;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map3d, container, false);
        mImageView = (ImageView) view.findViewById(R.id.map3d);
        mProgressBar = (ProgressBar) view.findViewById(R.id.myProgressBar);
        // The map is requested again each time the view is created.
        wsLocal();
        return view;
    }

    /**
     * Called by ImageDownloaderTask when the image is shown, or failed.
     */
    public void hideLoading() {
        mProgressBar.setVisibility(View.GONE);
    }

    public void wsLocal() {
        GsonRequest<Local> gsonObjRequest = new GsonRequest<Local>(Request.Method.GET,
                getResources().getString(R.string.base_url) + "/maps/2", Local.class, null,
                new Response.Listener<Local>() {
                    @Override
                    public void onResponse(Local response) {
                        // getActivity is null once the fragment is detached, and getResources
                        // would then throw, so the answer is dropped.
                        if (response != null && getActivity() != null) {
                            // No separator is added, so imageSrc is appended to base_api exactly
                            // as the server sends it.
                            String url = getResources().getString(R.string.base_api) + response.imageSrc;
                            new ImageDownloaderTask(mImageView, url, getActivity(), false).execute(url);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error", "Erro ao buscar mapa 3D");
                // The spinner and toast are skipped when the fragment is already detached.
                if (getActivity() != null) {
                    hideLoading();
                    Toast.makeText(getActivity(), "Erro ao buscar mapa 3D. Tente mais tarde.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The timeout starts at 3000 ms with up to 3 retries, and each retry adds twice the
        // current timeout: 3000, 9000, 27000, then 81000 ms.
        gsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 3, 2.0F));
        mVolleyQueue.add(gsonObjRequest);
    }
}
