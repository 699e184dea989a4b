/*
 * Shows timeline posts in a RecyclerView, each with the poster's name, two profile fields, a
 * rounded avatar and the post image. It reads rows straight from the application object's timeline
 * list and keeps no copy. The item count and each bound row therefore reflect that list at the
 * time RecyclerView asks, and changes to it are shown only after a notify call.
 */
package br.com.gartetor.eventapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.gartetor.eventapp.GartetorApp;
import br.com.gartetor.eventapp.R;
import br.com.gartetor.eventapp.util.RoundedTransformation;

import com.squareup.picasso.Picasso;

public class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView name, text;
        public ImageView profileImage, image;

        /**
         * Looks the views up once per holder so binding does not repeat findViewById.
         */
        public ViewHolder(View v){
            super(v);
            name = (TextView) v.findViewById(R.id.txtName);
            text = (TextView) v.findViewById(R.id.text1);
            profileImage = (ImageView) v.findViewById(R.id.profileImage);
            image = (ImageView) v.findViewById(R.id.image);
        }
    }

    public Context mContext;
    public GartetorApp App;
    public PhotosAdapter(Context context){
        mContext = context;
        App = (GartetorApp) context.getApplicationContext();
    }

    @Override
    public PhotosAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout's root must be a FrameLayout, or this cast throws ClassCastException.
        FrameLayout v = (FrameLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.photos_item, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.name.setText(App.timeline.get(position).user_app.getName());
        // Shows the second profile field, a space, then the first.
        holder.text.setText(App.timeline.get(position).user_app.getCampo2() + " "+App.timeline.get(position).user_app.getCampo1());
        // Loads the avatar at 100 by 100 with centerCrop, applies the RoundedTransformation with a
        // white color argument, and bypasses Picasso's memory cache.
        Picasso.with(mContext).load(App.timeline.get(position).user_app.getUrlPhoto()).resize(100,100).centerCrop().transform(new RoundedTransformation(50,0,Color.WHITE, 4)).skipMemoryCache().into(holder.profileImage);
        // The post image URL is the base_api string resource with the post's image_src appended.
        // An orange placeholder color shows while the image loads, resized to 480 by 480.
        Picasso.with(mContext).load(mContext.getResources().getString(R.string.base_api)+App.timeline.get(position).image_src).placeholder(R.color.placeholder_orange).resize(480,480).centerCrop().skipMemoryCache().into(holder.image);

    }

    @Override
    public int getItemCount() {
        // The count is the timeline's current size, so it changes as soon as that shared list
        // changes.
        return App.timeline.size();
    }
}
