/*
 * Feeds a ListView with tweet rows. Each row shows the author's screen name prefixed with @, the
 * tweet text, the avatar loaded with Picasso, and a relative time computed from the creation
 * string. The adapter keeps the caller's list object itself, so getCount and getView see whatever
 * that list holds when the ListView asks.
 */
package br.com.gartetor.eventapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.gartetor.eventapp.R;
import br.com.gartetor.eventapp.twitter.Search;
import br.com.gartetor.eventapp.util.TimeAgo;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TwitterAdapter extends BaseAdapter {

    private final Context contexto;
    private ArrayList<Search> tweets;

    public TwitterAdapter(Context ctx, ArrayList<Search> tweets) {
        contexto = ctx;
        this.tweets = tweets;
    }

    @Override
    public int getCount() {
        return tweets.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A recycled view is reused as it is; every field is overwritten below, so no content from
        // the previous row remains.
        if (view == null)  view = LayoutInflater.from(contexto).inflate(R.layout.item_tweet, viewGroup, false);


        Search actual = tweets.get(i);

        TextView txtScreenName =  (TextView) view.findViewById(R.id.txtScreenName);
        txtScreenName.setText("@"+actual.getUser().getScreenName());
        TextView txtTweet =  (TextView) view.findViewById(R.id.txtTweet);
        txtTweet.setText(actual.getText());

        String strCurrentDate = actual.getDateCreated();
        // Expects day name, month name, day, time, zone offset and year; Locale.ENGLISH makes the
        // day and month names parse the same on any device locale.
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
        format.setLenient(true);
        // If parsing fails, convertedDate keeps the current time, so the elapsed time passed to
        // TimeAgo is about zero.
        Date convertedDate = new Date();
        try {
            convertedDate = format.parse(strCurrentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The elapsed time since the tweet, in milliseconds, is passed to TimeAgo.toDuration to
        // get the text for this row.
        strCurrentDate =  TimeAgo.toDuration(System.currentTimeMillis() - convertedDate.getTime());

        TextView txtTime =  (TextView) view.findViewById(R.id.txtTime);
        txtTime.setText(strCurrentDate);
        ImageView mImageView = (ImageView)view.findViewById(R.id.image);
        Picasso.with(contexto)
                .load(actual.getUser().getProfileImageUrl())
                .fit()
                .centerCrop()
                .into(mImageView);


        return view;
    }
}
