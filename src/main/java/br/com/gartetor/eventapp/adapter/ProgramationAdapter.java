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
import br.com.gartetor.eventapp.models.Header;
import br.com.gartetor.eventapp.models.Subheader;
import br.com.gartetor.eventapp.util.RoundedCornersTransformation;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProgramationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows currently displayed, headers included; every callback and position-based method indexes
     * into it, so it must change only together with a matching notify call.
     */
    public ArrayList<Event> mEventos;

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_HEADER = 1;
    /**
     * Snapshot filled by setAllEvents and searched by filter; it stays empty until setAllEvents
     * runs, so a filter before that returns nothing.
     */
    private ArrayList<Event> todosEventos;
    private final LayoutInflater mInflater;
    /**
     * The context this adapter was created with; rows open the detail from it.
     */
    private Context mContext;
    private final Resources mResources;

    /**
     * Static, so all instances share it; each constructor overwrites it with the application
     * object, which holds the event data, the favorites config and the web-service calls.
     */
    private static GartetorApp App;


    /**
     * Flattens the chosen header: subheaders S1 with events a and b, and S2 with event c, give the
     * rows [S1, a, b, S2, c].
     */
    public ProgramationAdapter(Context context, int header) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mResources = context.getResources();
        App = (GartetorApp) context.getApplicationContext();
        mEventos = new ArrayList<>();
        todosEventos = new ArrayList<>();
        notifyItemInserted(getItemCount() - 1);
        Header temp = App.mSbdEvents.headers.get(header);
        for (Subheader sub : temp.subheaders) {
            addHeader(sub.title);
            for (Event evt : sub.events) {
                addItem(evt);
            }
        }
    }

    public void addItem(Event event) {
        mEventos.add(event);
        notifyItemInserted(getItemCount() - 1);
    }

    public void addHeader(String title) {
        mEventos.add(new EventHeader(title));
        notifyItemInserted(mEventos.size() - 1);
    }

    /**
     * Appends rather than replaces, so calling it twice without refresh puts each entry in the
     * snapshot twice; header rows are Events too and are copied as well, so filter can return
     * them.
     */
    public void setAllEvents() {
        for (Event evento : mEventos) {
            if (evento != null) todosEventos.add(evento);
        }
    }

    /**
     * Case-insensitive substring match on name (none reads as ""). An empty query matches every
     * entry, because every string contains "".
     */
    public List<Event> filter(String query) {
        query = query.toLowerCase();
        List<Event> filteredModelList = new ArrayList<>();
        for (Event evento : todosEventos) {
            final String words = evento.name == null ? "" : evento.name.toLowerCase();
            if (words.contains(query)) filteredModelList.add(evento);
        }

        return filteredModelList;
    }

    /**
     * Empties both the displayed list and the snapshot and redraws everything; rows must be added
     * again with addHeader and addItem afterwards.
     */
    public void refresh() {
        mEventos = new ArrayList<>();
        todosEventos = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Removals run first, additions next, and moves last to fix the order. Example: shown [A,B,C],
     * target [C,A]: the removal pass drops B, giving [A,C]; nothing is added; the move pass moves
     * A from 0 to 1, giving [C,A].
     */
    public void animateTo(List<Event> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<Event> newModels) {
        // Walks backwards so that removing index i does not shift the indexes still to be visited;
        // null rows are never removed.
        for (int i = mEventos.size() - 1; i >= 0; i--) {
            final Event model = mEventos.get(i);
            if (model != null && !newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<Event> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final Event model = newModels.get(i);
            // Inserts a missing model at its index in the target list; contains relies on Event
            // equality.
            if (model != null && !mEventos.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<Event> newModels) {
        // Places models from the last target position down to the first, moving each one only if
        // it is not already at its target index.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final Event model = newModels.get(toPosition);
            final int fromPosition = mEventos.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    public Event removeItem(int position) {
        final Event model = mEventos.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, Event model) {
        mEventos.add(position, model);
        notifyItemInserted(position);
    }

    /**
     * Remove-then-insert matches what notifyItemMoved reports: the row from fromPosition now sits
     * at toPosition, and the rows in between shift by one.
     */
    public void moveItem(int fromPosition, int toPosition) {
        final Event model = mEventos.remove(fromPosition);
        mEventos.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // getItemViewType yields only these two values, so holder is not left null.
        if (viewType == VIEW_TYPE_ITEM) {
            View convertView = mInflater.inflate(R.layout.item_programation, parent, false);
            holder = new ItemViewHolder(convertView);
        } else if (viewType == VIEW_TYPE_HEADER) {
            View convertView = mInflater.inflate(R.layout.list_group, parent, false);
            holder = new HeaderViewHolder(convertView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Event actual = mEventos.get(position);
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder mItemViewHolder = (ItemViewHolder) holder;
            if (actual.begin != null) {
                // Takes characters 11 to 15 of begin: for a timestamp laid out as yyyy-MM-dd
                // HH:mm:ss this is the HH:mm part. begin must have at least 16 characters.
                mItemViewHolder.horario.setText(actual.begin.substring(11, 16));
            } else {
                // The null branches reset each field because holders are recycled and would
                // otherwise keep the previous row's text.
                mItemViewHolder.horario.setText("");
            }
            if (actual.name != null) {
                mItemViewHolder.eventTitle.setText(actual.name);
            } else {
                mItemViewHolder.eventTitle.setText("");
            }
            if (actual.about != null) {
                mItemViewHolder.speaker.setText(actual.about);
            } else {
                mItemViewHolder.speaker.setText("");
            }

            // An empty or null room hides the label entirely instead of leaving a blank gap.
            if (actual.room != null && !actual.room.equals("")) {
                mItemViewHolder.tvSala.setText(actual.room);
                mItemViewHolder.tvSala.setVisibility(View.VISIBLE);
            } else {
                mItemViewHolder.tvSala.setVisibility(View.GONE);
            }
            if (actual.imageSrc != null) {
                Picasso.with(mContext)
                        .load(actual.imageSrc)
                        .placeholder(R.drawable.img_default)
                        .resize(120, 120)
                        .transform(new RoundedCornersTransformation(10, 0,
                                2, mContext.getResources().getColor(R.color.color_primary)))
                        .into(mItemViewHolder.image);
            } else {
                // Cancels any load still pending from an earlier binding of this recycled holder,
                // so that load can't replace the default image later.
                Picasso.with(mContext).cancelRequest(mItemViewHolder.image);
                mItemViewHolder.image.setImageResource(R.drawable.img_default);
            }
            // The favorite icon is derived from App.config.eventsFavorites on each bind, so it
            // reflects that list rather than any earlier tap.
            if (App.config.eventsFavorites.contains(actual.id.intValue())) {
                mItemViewHolder.btnFavorite.setImageResource(R.drawable.icon_fav_on);
            } else {
                mItemViewHolder.btnFavorite.setImageResource(R.drawable.icon_fav_off);
            }
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder mHeaderViewHolder = (HeaderViewHolder) holder;
            // Header rows show only the name of the EventHeader entry.
            mHeaderViewHolder.title.setText(actual.name);
        }
    }

    @Override
    public int getItemCount() {
        return mEventos.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids don't tell rows apart.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The row type depends solely on whether the entry is an EventHeader.
        return mEventos.get(position) instanceof EventHeader ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    /**
     * Static because it needs nothing from the adapter; header rows get no click listener, so taps
     * on them do nothing.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }

    /**
     * Inner, not static, because onClick reads mEventos, App and openDetail. Field initializers
     * run after super(rootView), so itemView is already set when they call findViewById.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView horario = (TextView) itemView.findViewById(R.id.txtHour);
        private TextView eventTitle = (TextView) itemView.findViewById(R.id.txtTitle);
        private TextView speaker = (TextView) itemView.findViewById(R.id.txtSpeaker);
        private TextView tvSala = (TextView) itemView.findViewById(R.id.txtSala);
        private ImageView btnFavorite = (ImageView) itemView.findViewById(R.id.favorite);
        private ImageView image = (ImageView) itemView.findViewById(R.id.image);

        public ItemViewHolder(View rootView) {
            super(rootView);
            rootView.setOnClickListener(this);
            btnFavorite.setOnClickListener(this);
        }

        public void onClick(View v) {
            // Looked up by adapter position at click time, because animateTo can move the row
            // after it was bound.
            Event actual = mEventos.get(getAdapterPosition());
            if (v == btnFavorite) {
                // Without a network connection the tap only shows a toast and leaves the icon and
                // the favorites unchanged.
                if (App.isNetworkAvailable()) {

                    // Adding a favorite goes through App.wsFavorite, removing one through
                    // App.wsUnFavorite.
                    if (!App.config.eventsFavorites.contains(actual.id.intValue())) {
                        // The icon switches at once; this code does not touch
                        // App.config.eventsFavorites itself, so the next bind shows whatever that
                        // list holds by then.
                        btnFavorite.setImageResource(R.drawable.icon_fav_on);
                        App.wsFavorite(actual.id);
                    } else {
                        App.wsUnFavorite(actual.id);
                        btnFavorite.setImageResource(R.drawable.icon_fav_off);
                    }
                } else {
                    Toast.makeText(App.getBaseContext(), "Sem conexão com a internet", Toast.LENGTH_LONG).show();
                }
            } else {
                if (actual != null) {
                    openDetail(actual);
                } else {
                    Toast.makeText(mContext, "Sem detalhes do evento.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void openDetail(Event evento) {
        // The intent carries no extras; the selected event is handed over through the shared
        // App.actualEvent field, which must be set before the activity starts.
        App.actualEvent = evento;
        Intent intent = new Intent();
        intent.setClass(mContext, ProgramationDetailActivity.class);
        mContext.startActivity(intent);
    }
}
