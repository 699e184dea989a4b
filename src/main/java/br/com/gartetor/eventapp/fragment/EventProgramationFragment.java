/*
 * Shows one programme list in a vertical RecyclerView through a ProgramationAdapter. The adapter
 * is built from the host activity and the "position" argument, which defaults to 0. The adapter is
 * told to rebind on every resume, so data changed while the fragment was hidden is shown when it
 * returns.
 */
package br.com.gartetor.eventapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.gartetor.eventapp.GartetorApp;
import br.com.gartetor.eventapp.R;
import br.com.gartetor.eventapp.adapter.ProgramationAdapter;
import br.com.gartetor.eventapp.models.Event;
import br.com.gartetor.eventapp.util.NpaLinearLayoutManager;

import java.util.ArrayList;

public class EventProgramationFragment extends Fragment {

    int position;
    public ArrayList<Event> events = new ArrayList<>();
    private int mPosition;
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView mRecyclerViewMainList;
    private NpaLinearLayoutManager mNpaLinearLayoutManager;
    private GartetorApp App;
    private ProgramationAdapter mProgramationAdapter;

    // Creates the fragment with the given arguments
    public static final EventProgramationFragment getInstance(Bundle data) {
        EventProgramationFragment fragment = new EventProgramationFragment();
        fragment.setArguments(data);
        // onCreate reads the same key again from the arguments, so the field is right even after a
        // recreation that skips this factory.
        fragment.position = data.getInt("position", 0);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the application context being an GartetorApp.
        App = (GartetorApp) getActivity().getApplicationContext();
        // The arguments outlive a recreation by the system, which uses the empty constructor.
        position = getArguments().getInt("position", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.fragment_event_programation, container, false);
        mRecyclerViewMainList = (RecyclerView) viewRoot.findViewById(R.id.main_list);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewMainList.setLayoutManager(mLinearLayoutManager);
        // The adapter receives the position read in onCreate, which always runs before
        // onCreateView.
        mProgramationAdapter = new ProgramationAdapter(getActivity(),position);
        mRecyclerViewMainList.setAdapter(mProgramationAdapter);

        return viewRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // notifyDataSetChanged rebinds every row, since no finer change information is tracked
        // here.
        mProgramationAdapter.notifyDataSetChanged();
    }
}
