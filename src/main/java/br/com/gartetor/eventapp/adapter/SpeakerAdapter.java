/*
 * Displays a list of speakers in a RecyclerView, one view_speaker row each, showing name,
 * description and job. The constructor copies the given speakers into its own list, so the rows do
 * not follow later changes to the caller's list. onBindViewHolder reads that copy by position.
 */
package br.com.gartetor.eventapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.gartetor.eventapp.GartetorApp;
import br.com.gartetor.eventapp.R;
import br.com.gartetor.eventapp.models.Speaker;

import java.util.ArrayList;

public class SpeakerAdapter extends RecyclerView.Adapter<SpeakerAdapter.ViewHolder> {

    private ArrayList<Speaker> mSpeaker = new ArrayList<Speaker>();
    private final Context mContext;
    private final LayoutInflater mInflater;
    private static GartetorApp App;

    public SpeakerAdapter(Context context, ArrayList<Speaker> speakers) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mSpeaker.addAll(speakers);
        App = (GartetorApp) context.getApplicationContext();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView
                tvSpeakerDescription,
                tvSpeakerJob,
                tvSpeakerName;


        /**
         * Looks up the three text views once per holder, so binding only has to set text.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tvSpeakerDescription  = (TextView)itemView.findViewById(R.id.tvSpekerDescription);
            tvSpeakerJob  = (TextView)itemView.findViewById(R.id.tvSpekerJob);
            tvSpeakerName  = (TextView)itemView.findViewById(R.id.tvSpekerName);
        }
    }


    @Override
    public SpeakerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = mInflater.inflate(R.layout.view_speaker, parent, false);
        return new SpeakerAdapter.ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(SpeakerAdapter.ViewHolder holder, int position) {
       Speaker actual = mSpeaker.get(position);

        // Every speaker needs a non-null pivot; its job text is read directly here.
        holder.tvSpeakerJob.setText(actual.pivot.job);
        // Name and description are set as they are; a null value shows as empty text.
        holder.tvSpeakerName.setText(actual.name);
        holder.tvSpeakerDescription.setText(actual.description);
    }



    @Override
    public int getItemCount() {
        // The count is the size of the copied list, which nothing in this class adds to after
        // construction.
        return mSpeaker.size();
    }
}
