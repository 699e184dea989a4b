/*
 * Adapts a list of direct chat messages for a ListView. Each row inflates one layout that holds
 * both a sent-message block and a received-message block. getView shows one of them depending on
 * whether the sender id equals the logged-in user's id. addMessage and setMessages change the
 * backing list and then ask the view to redraw.
 */
package br.com.gartetor.eventapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.gartetor.eventapp.GartetorApp;
import br.com.gartetor.eventapp.R;
import br.com.gartetor.eventapp.models.Message;
import br.com.gartetor.eventapp.modelsold.Messages;

import java.util.ArrayList;

public class MessagesAdapter extends BaseAdapter {


    private final Context contexto;
    private GartetorApp App;
    private ArrayList<Message> messages;
    /**
     * Stores the caller's list itself, so later changes by the caller also change what the adapter
     * shows.
     */
    public MessagesAdapter(Context ctx, ArrayList<Message> m){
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
        // Rows are reused when convertView is supplied; both blocks' visibility is set on every
        // call, so a reused row never keeps the previous message's layout.
        if(convertView == null){
            convertView = LayoutInflater.from(contexto).inflate(R.layout.item_chat, parent, false);
        }



        Message actual = messages.get(position);
        // Compares the sender id with the current user's id converted to Long to decide whether
        // the message is the user's own.
        if(actual.getFromId() ==  Long.valueOf(App.user.getId())){

            convertView.findViewById(R.id.myMsgLayout).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.otherMsgLayout).setVisibility(View.GONE);

            ((TextView) convertView.findViewById(R.id.txtMsg)).setText(actual.getMessage());
            ((TextView) convertView.findViewById(R.id.txtMyTime)).setText(actual.getTime_ago());

        }else{
            convertView.findViewById(R.id.myMsgLayout).setVisibility(View.GONE);
            convertView.findViewById(R.id.otherMsgLayout).setVisibility(View.VISIBLE);
            ((TextView) convertView.findViewById(R.id.txtOtherMsg)).setText(actual.getMessage());
            ((TextView) convertView.findViewById(R.id.txtOtherTime)).setText(actual.getTime_ago());
        }

        return convertView;
    }

    /**
     * Appends to the shared list and redraws every row.
     */
    public void addMessage(Message m){
        messages.add(m);
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new backing list; later addMessage calls append to this one.
     */
    public void setMessages(Messages m) {
        messages = m;
        notifyDataSetChanged();
    }
}
