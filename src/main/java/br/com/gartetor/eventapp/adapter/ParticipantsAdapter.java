/*
 * Lists event attendees in a RecyclerView with name, description and a rounded photo. The adapter
 * copies the given attendees into its own list, binds one row layout per attendee, and loads
 * photos with Picasso when a URL is present. A tap on a row turns the attendee into a
 * UserlistResponse and stores it in the application object as the chat partner, then starts the
 * chat screen.
 */
package br.com.gartetor.eventapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.gartetor.eventapp.GartetorApp;
import br.com.gartetor.eventapp.R;
import br.com.gartetor.eventapp.activity.ChatActivity;
import br.com.gartetor.eventapp.models.Attendee;
import br.com.gartetor.eventapp.models.UserlistResponse;
import br.com.gartetor.eventapp.util.RoundedTransformation;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ParticipantsAdapter extends RecyclerView.Adapter<ParticipantsAdapter.ViewHolder>{

    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Static, so every instance shares the application reference set by the latest constructor.
     */
    private static GartetorApp App;
    private ArrayList<Attendee> mAttendees = new ArrayList<>();


    public ParticipantsAdapter(Context context, ArrayList<Attendee> attendees) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // Copies the entries, so later changes to the caller's list do not reach this adapter.
        mAttendees.addAll(attendees);
        App = (GartetorApp) context.getApplicationContext();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = mInflater.inflate(R.layout.view_participants, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Attendee actual = mAttendees.get(position);

        holder.tvNameParticipante.setText(actual.name);
        holder.tvAboutParticipant.setText(actual.about);


        // With a null or empty source, no load starts and the row shows the placeholder.
        if(actual.imageSrc != null && !actual.imageSrc.equals("")) {
            Picasso.with(mContext).load(actual.imageSrc).placeholder(R.drawable.rounded_placeholder).resize(100, 100).centerCrop().transform(new RoundedTransformation(50, 0, mContext.getResources().getColor(R.color.color_primary), 1)).into(holder.ivParticipant);
        } else {
            // Cancels any load still targeting this recycled image view, so an earlier row's photo
            // cannot arrive after the placeholder is set.
            Picasso.with(mContext).cancelRequest(holder.ivParticipant);
            holder.ivParticipant.setImageResource(R.drawable.rounded_placeholder);
        }
        Log.e("Error image", ""+actual.imageSrc);
    }

    @Override
    public int getItemCount() {
        return mAttendees.size();
    }


    public class ViewHolder extends  RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView ivParticipant;
        public TextView tvNameParticipante, tvAboutParticipant;

        public ViewHolder(View itemView) {
            super(itemView);
            ivParticipant = (ImageView) itemView.findViewById(R.id.ivParticipant);
            tvAboutParticipant = (TextView) itemView.findViewById(R.id.tvAboutParticipant);
            tvNameParticipante = (TextView) itemView.findViewById(R.id.tvNameParticipant);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Looks up the attendee at the holder's current adapter position in this adapter's own
            // copy.
            Attendee attendee = mAttendees.get(getAdapterPosition());
            // The id is converted to a String, the other attendee fields are passed through in
            // order, and the final argument is null.
            App.chatUser = new UserlistResponse(String.valueOf(attendee.id),attendee.name, attendee.facebookId, attendee.about,attendee.imageSrc, attendee.email, attendee.password, attendee.extraField1, attendee.extraField2, null);

            // The chat partner travels through App.chatUser; the Intent only names ChatActivity.
            Intent intent = new Intent();
            intent.setClass(mContext, ChatActivity.class);
            mContext.startActivity(intent);
        }
    }
}
