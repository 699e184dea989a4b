package br.com.gartetor.eventapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.gartetor.eventapp.GartetorApp;
import br.com.gartetor.eventapp.R;
import br.com.gartetor.eventapp.activity.ProgramationDetailActivity;
import br.com.gartetor.eventapp.models.Event;
import br.com.gartetor.eventapp.models.EventHeader;
import br.com.gartetor.eventapp.util.RoundedCornersTransformation;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FilteredProgramationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private final Resources mResources;
    private Context mContext;
    /**
     * Static, so every instance shares one list; each constructor call and refresh() replace it
     * for all of them, and view holders read rows from it.
     */
    public static ArrayList<Event> mEventos;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_HEADER = 1;
    private final LayoutInflater mInflater;
    /**
     * Static application reference, set by each constructor and read by binding, click handling
     * and openDetail.
     */
    private static GartetorApp App;

    /**
     * Holds only events, never headers, so search results contain no header rows.
     */
    private ArrayList<Event> todosEventos = new ArrayList<>();

    public FilteredProgramationAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mResources = context.getResources();
        App = (GartetorApp) context.getApplicationContext();
        mEventos = new ArrayList<>();

        // Flattening order: one header row per header, then every event of its subheaders in
        // order. Subheader titles add no rows. Two headers with one and two events give [H1, e1,
        // H2, e2, e3].
        for(int i=0; i < App.mSbdEvents.headers.size(); i++){
            addHeader(App.mSbdEvents.headers.get(i).title);
            for(int j=0; j < App.mSbdEvents.headers.get(i).subheaders.size(); j++){
                for(int k=0; k < App.mSbdEvents.headers.get(i).subheaders.get(j).events.size(); k++){
                    addItem(App.mSbdEvents.headers.get(i).subheaders.get(j).events.get(k));
                    todosEventos.add(App.mSbdEvents.headers.get(i).subheaders.get(j).events.get(k));
                }

            }

        }

    }

    /**
     * Appends at the end, so the inserted position is the new size minus one.
     */
    public void addItem(Event evento){
        mEventos.add(evento);
        notifyItemInserted(mEventos.size() -1);
    }


    public void addHeader(String title){
        mEventos.add(new EventHeader(title));
        notifyItemInserted(mEventos.size()-1);
    }

    public List<Event> filter(String text) {
        text = text.toLowerCase();
        final List<Event> filteredModelList = new ArrayList<>();
        for (Event model : todosEventos) {
            final String words = model.findWords().toLowerCase();
            if (words.contains(text)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    public void refresh(){
        mEventos = new ArrayList<>();
        notifyDataSetChanged();

    }

    // Turns the current list into the given one with item animations
    public void animateTo(List<Event> models){
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    /**
     * Walks from the end so a removal does not shift the indices still to be visited. Headers are
     * dropped unless newModels contains an equal entry.
     */
    private void applyAndAnimateRemovals(List<Event> newModels){
        for (int i = mEventos.size() -1 ; i >= 0; i--){
            final Event model = mEventos.get(i);
            if(model != null) {
                if (!newModels.contains(model)) {
                    removeItem(i);
                }
            }
        }
    }

    private void applyAndAnimateAdditions(List<Event> newModels){
        for (int i = 0, count = newModels.size(); i < count; i++){
            final Event model = newModels.get(i);
            if(model != null) {
                if (!mEventos.contains(model))
                    addItem(i, model);
            }
        }
    }

    /**
     * Walks target positions from last to first and looks up each model's current index before
     * moving it.
     */
    private void applyAndAnimateMovedItems(List<Event> newModels){
        for (int toPosition = newModels.size() -1; toPosition >=0; toPosition--){
            final Event model = newModels.get(toPosition);
            final int fromPosition = mEventos.indexOf(model);
            if(fromPosition >= 0 && fromPosition != toPosition)
                moveItem(fromPosition,toPosition);
        }
    }

    public Event removeItem(int position){
        final Event model = mEventos.remove(position);
        notifyItemRemoved(position);
        return  model;
    }

    public void addItem(int position, Event model){
        mEventos.add(position, model);
        notifyItemInserted(position);
    }

    /**
     * Removes and then reinserts, so toPosition is counted in the list after the removal.
     */
    public void moveItem(int fromPosition, int toPosition){
        final Event model = mEventos.remove(fromPosition);
        mEventos.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if(viewType == VIEW_TYPE_ITEM) {
            View convertView = mInflater.inflate(R.layout.item_programation, parent, false);
            holder = new ItemViewHolder(convertView);
        }else if (viewType == VIEW_TYPE_HEADER){
            View convertView = mInflater.inflate(R.layout.list_group, parent, false);
            holder = new HeaderViewHolder(convertView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // For header rows this is an EventHeader, whose name field supplies the header title.
        Event actual = mEventos.get(position);

        if(holder instanceof ItemViewHolder){
            ItemViewHolder mItemViewHolder = (ItemViewHolder) holder;
            if(actual.begin != null) {
                // Shows the characters at indices 11 to 15 of begin; a string shorter than 16
                // characters throws StringIndexOutOfBoundsException.
                mItemViewHolder.horario.setText(actual.begin.substring(11,16));
            }else {
                mItemViewHolder.horario.setText("");
            }
            if(actual.name != null) {
                mItemViewHolder.eventTitle.setText(actual.name);
            }else {
                mItemViewHolder.eventTitle.setText("");
            }

            if(actual.about != null) {
                mItemViewHolder.speaker.setText(actual.about);
            }else {
                mItemViewHolder.speaker.setText("");
            }

            // An empty room string hides the label the same way a null one does.
            if(actual.room != null && !actual.room.equals("")) {
                mItemViewHolder.tvSala.setText(actual.room);
                mItemViewHolder.tvSala.setVisibility(View.VISIBLE);
            }else{
                mItemViewHolder.tvSala.setVisibility(View.GONE);
            }

            // The favorite icon depends on whether the event id, unboxed to int, is in the
            // application's favorites collection.
            if(App.config.eventsFavorites.contains(actual.id.intValue())) {
                mItemViewHolder.btnFavorite.setImageResource(R.drawable.icon_fav_on);
            }else {
                mItemViewHolder.btnFavorite.setImageResource(R.drawable.icon_fav_off);
            }

            // Shows img_default while the image loads, scaled to 120 by 120 before the corner
            // transformation is applied.
            Picasso.with(mContext).load(actual.imageSrc).placeholder(R.drawable.img_default).resize(120,120).transform(new RoundedCornersTransformation(10,0 , 2, mContext.getResources().getColor(R.color.color_primary))).into(mItemViewHolder.image);

        } else if(holder instanceof HeaderViewHolder) {
            HeaderViewHolder mHeaderViewHolder = (HeaderViewHolder) holder;
            mHeaderViewHolder.title.setText(actual.name);
        }
    }

    @Override
    public int getItemCount() {
        return mEventos.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Row type is decided by the entry's class, not by a flag, so header entries must be
        // EventHeader instances.
        return mEventos.get(position) instanceof EventHeader ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    /**
     * Inner (non-static) class so clicks can read the adapter's rows and call openDetail.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView horario, eventTitle, speaker, tvSala;
        private ImageView btnFavorite, image;

        public ItemViewHolder(View rootView) {
            super(rootView);

            // Both the whole row and the favorite icon route to the same onClick, which tells them
            // apart by the clicked view.
            rootView.setOnClickListener(this);

            horario = (TextView) itemView.findViewById(R.id.txtHour);
            eventTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            speaker = (TextView) itemView.findViewById(R.id.txtSpeaker);
            tvSala = (TextView) itemView.findViewById(R.id.txtSala);
            btnFavorite = (ImageView) itemView.findViewById(R.id.favorite);
            btnFavorite.setOnClickListener(this);
            image = (ImageView) itemView.findViewById(R.id.image);
        }

        @Override
        public void onClick(View v) {
            // Reads the row from the shared mEventos at the holder's current adapter position.
            final Event actual = mEventos.get(getAdapterPosition());

            if (v == btnFavorite) {
                // With no network, neither the icon nor the favorites change, and only a long
                // Toast is shown.
                if(App.isNetworkAvailable()) {
                    if (!App.config.eventsFavorites.contains(actual.id.intValue())) {
                        // The icon is switched here immediately; binding re-reads
                        // App.config.eventsFavorites, so a later rebind shows whatever that
                        // collection then holds.
                        btnFavorite.setImageResource(R.drawable.icon_fav_on);
                        App.wsFavorite(actual.id);
                    } else {
                        App.wsUnFavorite(actual.id);
                        btnFavorite.setImageResource(R.drawable.icon_fav_off);
                    }
                }else{
                    Toast.makeText(App.getBaseContext(),"Sem conexão com a internet",Toast.LENGTH_LONG).show();
                }
            }else{
                openDetail(actual);
            }
        }
    }

    public static class HeaderViewHolder extends  RecyclerView.ViewHolder{

        private TextView title;
        public HeaderViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.title);
        }
    }

    /**
     * Passes the chosen event to the detail screen through the shared application object; the
     * Intent carries no extras.
     */
    public void openDetail(Event evento){
        App.actualEvent = evento;
        Intent intent = new Intent();
        intent.setClass(mContext, ProgramationDetailActivity.class);
        mContext.startActivity(intent);
    }
}
