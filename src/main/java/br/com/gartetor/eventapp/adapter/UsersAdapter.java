/*
 * Lists the users held in App.users for a ListView. It reads that shared list on every call
 * instead of keeping its own, so the count and the rows follow whatever the application holds at
 * the time. Each row shows the name, two fields joined by a comma, a round avatar, and the last
 * message with its age when one exists.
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
import br.com.gartetor.eventapp.models.UserlistResponse;
import br.com.gartetor.eventapp.util.RoundedTransformation;

import com.squareup.picasso.Picasso;

public class UsersAdapter extends BaseAdapter {

    private final Context contexto;
    private GartetorApp App;

    /**
     * Keeps only the context and the application object; no user data is copied here.
     */
    public UsersAdapter(Context ctx) {
        contexto = ctx;
        App = (GartetorApp) contexto.getApplicationContext();

    }

    @Override
    public int getCount() {
        return App.users.size();
    }

    @Override
    public Object getItem(int i) {
        return App.users.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A recycled row keeps its old content, so both branches below set every field.
        if (view == null) view = LayoutInflater.from(contexto).inflate(R.layout.item_user, viewGroup, false);
        UserlistResponse actual = App.users.get(i);
        ImageView mImageView = (ImageView) view.findViewById(R.id.image);

        // A null user, or one without a last message, clears the message and time and hides the
        // clock icon; otherwise the text would remain from the row bound to this view before.
        if (actual != null && actual.getLast_message()!=null) {
            TextView txtLastMsg = (TextView) view.findViewById(R.id.txtLastMsg);
            txtLastMsg.setText(actual.getLast_message().getMessage());
            TextView txtTime = (TextView) view.findViewById(R.id.txtTime);
            txtTime.setText(actual.getLast_message().getTime_ago());
            ImageView icon = (ImageView) view.findViewById(R.id.clock_icon);
            icon.setVisibility(View.VISIBLE);
        } else {
            TextView txtLastMsg =  (TextView) view.findViewById(R.id.txtLastMsg);
            txtLastMsg.setText("");
            TextView txtTime =  (TextView) view.findViewById(R.id.txtTime);
            txtTime.setText("");
            ImageView icon = (ImageView) view.findViewById(R.id.clock_icon);
            icon.setVisibility(View.GONE);
        }
        if(actual!=null){
            TextView txtCargo = (TextView) view.findViewById(R.id.txtCargo);
            // Joins the two fields with a comma: values X and Y show as "X, Y".
            txtCargo.setText(actual.getCampo1()+", " +actual.getCampo2());
            TextView txtScreenName = (TextView) view.findViewById(R.id.txtScreenName);
            txtScreenName.setText(actual.getName());
            // Picasso resizes the photo to 100 by 100 and crops it before the round
            // transformation, showing the placeholder until the photo arrives.
            Picasso.with(contexto)
                    .load(actual.getUrlPhoto())
                    .placeholder(R.drawable.rounded_placeholder)
                    .resize(100, 100)
                    .centerCrop()
                    .transform(new RoundedTransformation(50, 0, contexto.getResources().getColor(R.color.color_primary), 1))
                    .into(mImageView);

        }else{
            TextView txtCargo =  (TextView) view.findViewById(R.id.txtCargo);
            txtCargo.setText("");
            TextView txtScreenName = (TextView) view.findViewById(R.id.txtScreenName);
            txtScreenName.setText("");
            // With no user, the placeholder is set directly instead of loading a photo.
            mImageView.setImageResource(R.drawable.rounded_placeholder);
        }
        return view;
    }
}
