/*
 * Shows the stands map of the venue in a zoomable image and pops tooltips for its pins. On each
 * resume it checks for a network connection first. It then downloads the map image from the URL in
 * the cached App.mLocal, or, when nothing is cached, fetches the map record from the server,
 * caches it in App.mLocal and then downloads the image. clickOnPin places a layout at the pin's
 * relative position and anchors a tooltip at the tapped screen point.
 */
package br.com.gartetor.eventapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.gartetor.eventapp.GartetorApp;
import br.com.gartetor.eventapp.R;
import br.com.gartetor.eventapp.models.Local;
import br.com.gartetor.eventapp.models.Pin;
import br.com.gartetor.eventapp.util.GsonRequest;
import br.com.gartetor.eventapp.util.ImageDownloaderTask;
import br.com.gartetor.eventapp.util.ZoomableClickableImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.sephiroth.android.library.tooltip.Tooltip;

public class StandsFragment extends Fragment {

    private ProgressBar mProgressBar;

    private GartetorApp App;

    private Context mContext;

    private OnFragmentInteractionListener mListener;

    public ZoomableClickableImageView stands;
    private RelativeLayout testeLayout;

    // constant value
    private static final int POINTER_SIZE = 15;

    // volley
    private RequestQueue mVolleyQueue;

    private ImageView teste;
    private ImageView iv_front;
    private ImageView iv_back;

    public StandsFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is empty, so the fragment reads no arguments.
     */
    public static StandsFragment newInstance() {
        StandsFragment fragment = new StandsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onAttach runs before onCreate, so getActivity is already set here, and mContext too.
        App = (GartetorApp) getActivity().getApplicationContext();

        // The app's request queue
        mVolleyQueue = App.mVolleyQueue;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_stands, container, false);

        stands = (ZoomableClickableImageView) view.findViewById(R.id.stands);

        testeLayout = (RelativeLayout) view.findViewById(R.id.testeLayout);

        mProgressBar = (ProgressBar)view.findViewById(R.id.myProgressBar);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This is called on every resume, before any image loading starts.
        stands.resetFlags();

        // check connection first
        ConnectivityManager connMgr = (ConnectivityManager)
                mContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // With no active, connected network, nothing is loaded and only a toast is shown.
        if (networkInfo != null && networkInfo.isConnected()) {
            // A map already fetched on an earlier resume is reused, so only the image download
            // repeats.
            if (App.mLocal != null) {
                // The image URL joins the base_api resource with the map's imageSrc. The map
                // record itself is read from base_url in wsLocal.
                ImageDownloaderTask imageDownloaderTask = new ImageDownloaderTask(stands, getResources().getString(R.string.base_api) + App.mLocal.imageSrc, mContext, true);
                imageDownloaderTask.execute(getResources().getString(R.string.base_api) + App.mLocal.imageSrc);
            } else {
                wsLocal();
            }
        } else {
            Toast.makeText(mContext, "Sem conexão com a internet", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Straight-line distance between (x1, y1) and (x2, y2); note that the parameter order is both
     * x values and then both y values. Example: (0, 3, 0, 4) gives dx = -3, dy = -4 and a result
     * of 5.
     */
    public float checkPointDistance(float x1, float x2, float y1, float y2) {
        float dx = (x1 - x2);
        float dy = (y1 - y2);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * This does nothing while mListener is null, and onDetach sets it back to null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * pin.x and pin.y are text fractions of the drawable's size, parsed with Float.valueOf.
     * Non-numeric text throws NumberFormatException. Example: a pin.x of "0.25" on a drawable 800
     * wide puts the layout at x = 200.
     */
    public void clickOnPin(final Pin pin, float x, float y) {
        testeLayout.setX(Float.valueOf(pin.x) * stands.getDrawable().getBounds().width());
        testeLayout.setY(Float.valueOf(pin.y) * stands.getDrawable().getBounds().height());

        int location[] = new int[2];
        stands.getLocationOnScreen(location);

        // x and y are relative to the map view, so the view's screen offset is added to make an
        // absolute point. Example: x = 100 with location[0] = 40 anchors at 140.
        int clickedX = (int)x + location[0];
        int clickedY = (int)y + location[1];

        /**
         * anchor: used to specify an anchor point
         * closePolicy: specifies which policy you want to use to close the Tooltip and if you want to consume the touch event or not.
         * withStyleId: use this method to specify a custom style to the Tooltip.
         * text: the text to be displayed.
         * withArrow: enable/disable the arrow
         * floatingAnimation: set a specific value for a DEFAULT, FAST or SLOW floating animation.
         */
        String pinDescription = "";
        // An empty description shows just the name. Otherwise the text is the name, a colon, a
        // line break and the description, for example "A:\nB".
        if (!pin.description.equals("")) {
            pinDescription = ":\n" + pin.description;
        }
        // The tooltip closes on any touch, without swallowing that touch, or after 3000 ms.
        final Tooltip.TooltipView toolTipView = Tooltip.make(getActivity(),
                new Tooltip.Builder(101)
                        .anchor(new Point(clickedX, clickedY), Tooltip.Gravity.TOP)
                        .closePolicy(Tooltip.ClosePolicy.TOUCH_ANYWHERE_NO_CONSUME, 3000L)
                        .withStyleId(R.style.ToolTipLayoutCustomStyle)
                        .text(pin.name + pinDescription)
                        .withArrow(true)
                        .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
                        .build()
        );
        toolTipView.show();
    }

    public View createToolTipView(String tip, int textColor, int showColor) {
        // The padding is 8 dp turned into pixels. At a density of 2.0 it is 16 px on each side.
        final float scale = getResources().getDisplayMetrics().density;

        int padding = (int) (8 * scale);

        TextView view = new TextView(mContext);
        view.setPadding(padding, padding, padding, padding);
        view.setText(tip);
        view.setTextColor(textColor);
        view.setBackgroundColor(showColor);

        return view;
    }

    public void hideLoading() {
        mProgressBar.setVisibility(View.GONE);
    }

    // get local data
    public void wsLocal() {
        // The map record is always requested with the fixed id 1.
        GsonRequest<Local> gsonObjRequest = new GsonRequest<Local>(
                com.android.volley.Request.Method.GET,
                getResources().getString(R.string.base_url) + "/maps/1",
                Local.class,
                null,
                new Response.Listener<Local>() {
                    @Override
                    public void onResponse(Local response) {
                        try {
                            Log.i("Volley", response.toString());
                            if (response != null) {
                                // The reply is cached on the app object, so later resumes skip
                                // this request.
                                App.mLocal = response;

                                // download image
                                ImageDownloaderTask imageDownloaderTask = new ImageDownloaderTask(stands, getResources().getString(R.string.base_api) + App.mLocal.imageSrc, mContext, true);
                                imageDownloaderTask.execute(getResources().getString(R.string.base_api) + App.mLocal.imageSrc);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    Log.e("Error", "Erro ao buscar locais");
                    // The progress bar is hidden on failure so the screen does not keep showing a
                    // load in progress.
                    hideLoading();

                    Toast.makeText(getActivity(), "Erro ao buscar mapa de stands. Tente mais tarde.", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Adding request to request queue
        gsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 3, 2.0F));
        // This uses the same policy as the chat list fetch: up to four attempts timing out at 3,
        // 9, 27 and 81 seconds.
        mVolleyQueue.add(gsonObjRequest);
    }
}
