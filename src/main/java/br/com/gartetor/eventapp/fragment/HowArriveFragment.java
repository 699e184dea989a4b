/*
 * Shows a venue. getPlace picks a place from the shared GartetorApp state, onCreateView fills the
 * name and address views with it, and the map button opens a geo: URI built from the coordinates
 * and the encoded address. Any app that handles ACTION_VIEW for that URI shows it. With no place
 * the views keep their layout text and the button is hidden.
 */
package br.com.gartetor.eventapp.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.com.gartetor.eventapp.GartetorApp;
import br.com.gartetor.eventapp.R;
import br.com.gartetor.eventapp.models.Event;
import br.com.gartetor.eventapp.models.Header;
import br.com.gartetor.eventapp.models.Place;
import br.com.gartetor.eventapp.models.Subheader;

/**
 * The venue's name and address, and a button that shows it in a maps app.
 */
public class HowArriveFragment extends Fragment {

    private GartetorApp App;

    public HowArriveFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_how_arrive, container, false);
        // Set before getPlace runs, because getPlace reads it.
        App = (GartetorApp) getActivity().getApplicationContext();

        TextView txtName = (TextView) view.findViewById(R.id.txtPlaceName);
        TextView txtAddress = (TextView) view.findViewById(R.id.txtPlaceAddress);
        Button btnMap = (Button) view.findViewById(R.id.btnOpenMap);

        // Final so the click listener can read it after onCreateView returns.
        final Place place = getPlace();
        if (place != null) {
            txtName.setText(place.name);
            txtAddress.setText(place.address);
            btnMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example geo:-23.5,-46.6?q=Av.%20Paulista%2C%201000
                    String latLng = (place.lat != null && place.lng != null) ? place.lat + "," + place.lng : "0,0";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latLng + "?q=" + Uri.encode(place.address)));
                    startActivity(intent);
                }
            });
        } else {
            btnMap.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * The place of the current event, else that of the first event of the programme that has
     * one; null when none has.
     */
    private Place getPlace() {
        // The current event wins even when other events have a different place.
        if (App.actualEvent != null && App.actualEvent.place != null) {
            return App.actualEvent.place;
        }
        if (App.mSbdEvents != null) {
            // The search follows header, subheader and event in stored order, so the first event
            // with a place in programme order wins. A programme with no places falls through to
            // null.
            for (Header header : App.mSbdEvents.headers) {
                for (Subheader subheader : header.subheaders) {
                    for (Event event : subheader.events) {
                        if (event.place != null) {
                            return event.place;
                        }
                    }
                }
            }
        }
        return null;
    }
}
