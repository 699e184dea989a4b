/*
 * Adapts group-room chat messages for a ListView. Each row holds a block for the user's own
 * messages and one for other people's, and getView shows one depending on whether the sender id
 * matches the logged-in user. Own messages show the current user's name and photo. Others show the
 * attached sender's name and photo, or a blank name and a placeholder when no sender is attached.
 * addMessage tags a new message with the current user before appending it.
 */
package br.com.gartetor.eventapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.gartetor.eventapp.GartetorApp;
import br.com.gartetor.eventapp.R;
import br.com.gartetor.eventapp.models.MessageGroup;
import br.com.gartetor.eventapp.util.RoundedTransformation;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MessagesSalaAdapter extends BaseAdapter {


    private final Context contexto;
    private GartetorApp App;
    private ArrayList<MessageGroup> messages;
    /**
     * Keeps the caller's list by reference, not a copy.
     */
    public MessagesSalaAdapter(Context ctx, ArrayList<MessageGroup> m){
        this.contexto = ctx;
        App = (GartetorApp) contexto.getApplicationContext();
        this.messages = m;
    }


    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when given; every branch sets both blocks' visibility and the texts,
        // so reused rows show only the current message.
        if(convertView == null){
            convertView = LayoutInflater.from(contexto).inflate(R.layout.item_chat_sala_atual, parent, false);
        }



        MessageGroup actual = messages.get(position);
        // Sender id is compared with the current user's id as a Long to pick the block.
        if(actual.getFromId() ==  Long.valueOf(App.user.getId())){

            convertView.findViewById(R.id.myMsgLayout).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.otherMsgLayout).setVisibility(View.GONE);

            ((TextView) convertView.findViewById(R.id.txtMsg)).setText(actual.getMessage());
            ((TextView) convertView.findViewById(R.id.txtMyTime)).setText(actual.getTime_ago());

            ((TextView) convertView.findViewById(R.id.myName)).setText(App.user.getName());
            // Own-message avatar comes from the logged-in user's photo URL, resized to 100 by 100
            // before the rounding transformation.
            Picasso.with(contexto).load(App.user.getUrlPhoto()).resize(100,100).transform(new RoundedTransformation(50,0,contexto.getResources().getColor(R.color.color_primary),1)).into(((ImageView) convertView.findViewById(R.id.my_user_image)));

        }else{
            convertView.findViewById(R.id.myMsgLayout).setVisibility(View.GONE);
            convertView.findViewById(R.id.otherMsgLayout).setVisibility(View.VISIBLE);
            ((TextView) convertView.findViewById(R.id.txtOtherMsg)).setText(actual.getMessage());
            ((TextView) convertView.findViewById(R.id.txtOtherTime)).setText(actual.getTime_ago());
            // Other senders need a from_user object for name and photo; without it the name is
            // cleared and the avatar set to rounded_placeholder, so a reused row does not keep a
            // previous sender's name or photo.
            if(actual.getFrom_user() != null) {
                ((TextView) convertView.findViewById(R.id.otherName)).setText(actual.getFrom_user().getName());
                Picasso.with(contexto).load(actual.getFrom_user().getUrlPhoto()).resize(100, 100).transform(new RoundedTransformation(50, 0, contexto.getResources().getColor(R.color.color_primary), 1)).into(((ImageView) convertView.findViewById(R.id.other_user_image)));
            }else {
                ((TextView) convertView.findViewById(R.id.otherName)).setText("");
                ((ImageView) convertView.findViewById(R.id.other_user_image)).setImageResource(R.drawable.rounded_placeholder);
            }
        }

        return convertView;
    }

    /**
     * Sets from_user to the current user so the row can show a name and photo for the user's own
     * message.
     */
    public void addMessage(MessageGroup m){
        m.setFrom_user(App.user);
        messages.add(m);
        notifyDataSetChanged();
    }

}
