/*
 * Lists the user's favorite events in a RecyclerView, with a title row before each event group.
 * The backing list mixes EventHeader rows and plain Event items, and getItemViewType tells them
 * apart by type to pick the layout and holder. Tapping an item opens its detail through
 * App.actualEvent. Tapping its star unfavorites it, saves the config, notifies the server and
 * rebuilds the whole list with filterFavorites from App.mSbdEvents, App.config.eventsFavorites and
 * App.headerList.
 */
package br.com.gartetor.eventapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.gartetor.eventapp.GartetorApp;
import br.com.gartetor.eventapp.R;
import br.com.gartetor.eventapp.activity.FavoriteActivity;
import br.com.gartetor.eventapp.activity.ProgramationDetailActivity;
import br.com.gartetor.eventapp.models.Event;
import br.com.gartetor.eventapp.models.EventHeader;
import br.com.gartetor.eventapp.util.RoundedCornersTransformation;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Adapter
    private final LayoutInflater mInflater;
    private Context mContext;
    public ArrayList<Event> mFavoriteEvents;

    private static GartetorApp App;
    FavoriteActivity favoriteActivity;
    private final int VIEW_TYPE_ITEM=0;
    private final int VIEW_TYPE_HEADER=1;

    /**
     * Keeps the caller's list object itself, so additions and clears here change that list too.
     * App is static and reassigned on each construction.
     */
    public FavoriteAdapter(Context context, ArrayList<Event> event) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        App = ((GartetorApp) context.getApplicationContext());
        mFavoriteEvents = event;
        favoriteActivity = new FavoriteActivity();
    }

    /**
     * Appends a title row at the end and notifies only that one insertion.
     */
    public void addHeader(String title) {
        mFavoriteEvents.add(new EventHeader(title));
        notifyItemInserted(mFavoriteEvents.size() - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;
        View convertView;
        if(viewType==VIEW_TYPE_ITEM) {
            convertView = mInflater.inflate(R.layout.item_programation, parent, false);
            holder = new ItemViewHolder(convertView);
        }else if(viewType==VIEW_TYPE_HEADER){
            convertView = mInflater.inflate(R.layout.list_group, parent, false);
            holder = new HeaderViewHolder(convertView);
        }
        return holder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Event actual = mFavoriteEvents.get(position);
        if(holder instanceof ItemViewHolder){
            ItemViewHolder mItemViewHolder= (ItemViewHolder)holder;

            // Shows characters 11 to 15 of begin. For a timestamp shaped like yyyy-MM-ddTHH:mm:ss
            // that is the HH:mm part, so begin must be at least 16 characters long.
            if(actual.begin!=null){
                mItemViewHolder.horario.setText(actual.begin.substring(11, 16));
            }else
                mItemViewHolder.horario.setText("");
            if(actual.name!=null)
                mItemViewHolder.eventTitle.setText(actual.name);
            else
                mItemViewHolder.eventTitle.setText("");
            if(actual.about!=null)
                mItemViewHolder.speaker.setText(actual.about);
            else
                mItemViewHolder.speaker.setText("");
            // The room label is hidden, not blanked, when room is null or empty, and made visible
            // again when a recycled holder gets a room.
            if(actual.room!=null && !actual.room.equals("")) {
                mItemViewHolder.tvSala.setText(actual.room);
                mItemViewHolder.tvSala.setVisibility(View.VISIBLE);
            }
            else{
                mItemViewHolder.tvSala.setVisibility(View.GONE);
            }

            // Every entry here is a favorite, so the star is drawn as on in each bound item.
            mItemViewHolder.btnFavorite.setImageResource(R.drawable.icon_fav_on);

            // Scales the image to 120x120 with rounded corners in the primary colour, showing the
            // placeholder while it loads.
            Picasso.with(mContext).load(actual.imageSrc).placeholder(R.drawable.img_default).resize(120,120).transform(new RoundedCornersTransformation(10, 0, 2, mContext.getResources().getColor(R.color.color_primary))).into(mItemViewHolder.image);
        }else if(holder instanceof HeaderViewHolder){
            HeaderViewHolder mHeaderViewHolder = (HeaderViewHolder)holder;
            mHeaderViewHolder.title.setText(actual.name);
        }
    }

    @Override
    public int getItemCount() {
        return mFavoriteEvents.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position){
        Event actual = mFavoriteEvents.get(position);
        // Header rows must be EventHeader instances; everything else binds as an item.
        return (actual instanceof EventHeader)? VIEW_TYPE_HEADER:VIEW_TYPE_ITEM;
    }

    // ViewHolder for the RecyclerView
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        //ViewHolder
        private TextView horario;
        private TextView eventTitle;
        private TextView speaker;
        private TextView tvSala;
        private ImageView btnFavorite;
        private ImageView image;

        public ItemViewHolder(View rootView){
            super(rootView);
            horario = (TextView) itemView.findViewById(R.id.txtHour);
            eventTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            speaker = (TextView) itemView.findViewById(R.id.txtSpeaker);
            tvSala = (TextView) itemView.findViewById(R.id.txtSala);
            btnFavorite = (ImageView) itemView.findViewById(R.id.favorite);
            image = (ImageView) itemView.findViewById(R.id.image);
            rootView.setOnClickListener(this);
            btnFavorite.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            final Event actual = mFavoriteEvents.get(getAdapterPosition());

            // Unfavoriting needs network. Offline, only a toast is shown and the list and config
            // stay as they are.
            if (view==btnFavorite) {
                if (App.isNetworkAvailable()) {
                    // Boxing to Integer makes remove drop the matching id value, not the element
                    // at that index.
                    App.config.eventsFavorites.remove(Integer.valueOf(actual.id.intValue()));
                    App.saveconfig();

                    mFavoriteEvents.remove(getAdapterPosition());
                    notifyItemRemoved(getAdapterPosition());
                    App.wsUnFavorite(actual.id);
                    // headerList and the list are cleared because filterFavorites only appends, so
                    // the rebuild starts empty. notifyDataSetChanged then redraws every row.
                    App.headerList.clear();
                    mFavoriteEvents.clear();
                    filterFavorites();
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(App.getBaseContext(), "Sem conexão com a internet", Toast.LENGTH_LONG).show();
                }
            }else {
               openDetail(actual);
            }
        }
    }

    public void openDetail(Event evento) {
        App.actualEvent = evento;
        Intent intent = new Intent();
        intent.setClass(mContext, ProgramationDetailActivity.class);
        mContext.startActivity(intent);
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }


    /**
     * Makes two passes over headers, subheaders and events. The first collects, without
     * duplicates, the eventHeaderId of each subheader holding a favorited event. The second walks
     * the headers in order, adding a title row for each collected id, then its favorited events.
     * Example: header 1 has event 7 favorited and header 2 has none, so headerList becomes [1] and
     * the list gets [title of 1, event 7].
     */
    public void filterFavorites() {
        for (int i = 0; i < App.mSbdEvents.headers.size(); i++) {
            for (int j = 0; j < App.mSbdEvents.headers.get(i).subheaders.size(); j++) {
                for (int k = 0; k < App.mSbdEvents.headers.get(i).subheaders.get(j).events.size(); k++) {
                    if (App.config.eventsFavorites.contains(App.mSbdEvents.headers.get(i).subheaders.get(j).events.get(k).id.intValue())) {
                        if(!App.headerList.contains(App.mSbdEvents.headers.get(i).subheaders.get(j).eventHeaderId.intValue())) {
                            App.headerList.add(App.mSbdEvents.headers.get(i).subheaders.get(j).eventHeaderId);
                         }
                    }
                }
            }
        }

        // A header's title row goes in only if a subheader's eventHeaderId named that header's id
        // in the first pass.
        for (int i = 0; i < App.mSbdEvents.headers.size(); i++) {
            if(App.headerList.contains(App.mSbdEvents.headers.get(i).id.intValue())){
                addHeader(App.mSbdEvents.headers.get(i).title);
            }
            for (int j = 0; j < App.mSbdEvents.headers.get(i).subheaders.size(); j++) {
                for (int k = 0; k < App.mSbdEvents.headers.get(i).subheaders.get(j).events.size(); k++) {
                    if (App.config.eventsFavorites.contains(App.mSbdEvents.headers.get(i).subheaders.get(j).events.get(k).id.intValue())) {
                        // Items are appended without notifications; the caller's
                        // notifyDataSetChanged covers them.
                        mFavoriteEvents.add(App.mSbdEvents.headers.get(i).subheaders.get(j).events.get(k));

                    }
                }
            }
        }
    }
}
