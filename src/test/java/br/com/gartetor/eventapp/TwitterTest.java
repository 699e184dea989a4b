/*
 * Checks the tweet feed against the local server, and the adapter's relative time text on its own.
 * The first test posts a tweet, opens the feed from the main screen and finds that tweet's row.
 * The second builds one tweet by hand.
 */
package br.com.gartetor.eventapp;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import br.com.gartetor.eventapp.activity.MainActivity;
import br.com.gartetor.eventapp.adapter.TwitterAdapter;
import br.com.gartetor.eventapp.twitter.Search;

public class TwitterTest extends AppTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void feedShowsTweetsOfTheEventHashtag() throws Exception {
        // A name made from nanoTime keeps this run's tweet apart from the others the server
        // returns.
        String name = "td" + System.nanoTime();
        http("POST", "/twitter/1.1/statuses/update.json", "application/x-www-form-urlencoded",
                "status=" + URLEncoder.encode("Palestra ótima " + name + " #CSBD2016", "UTF-8") + "&screen_name=" + name);
        app().mSbdEvents = bundledHome();
        // Emptied so that the wait below ends only once the feed has loaded anew.
        app().tweets.clear();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.subSection5).performClick();
        waitFor(() -> !app().tweets.isEmpty());
        ListView list = main.findViewById(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        int i = 0;
        // Scans for the posted tweet's index; if it were missing, the scan would run past the end
        // of the list.
        while (!app().tweets.get(i).getText().contains(name)) {
            i++;
        }
        View row = adapter.getView(i, null, list);
        assertEquals("@" + name, text(row, R.id.txtScreenName));
        assertEquals("Palestra ótima " + name + " #CSBD2016", text(row, R.id.txtTweet));
        assertEquals("agora", text(row, R.id.txtTime));
    }

    @Test
    public void timeAgoOfATweetMadeAtNoon() {
        long created = System.currentTimeMillis() - 3 * 3600000L - 1800000L;
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
        // The offset makes the tweet's local hour noon. For example, if created falls at 15:40
        // UTC, the hour count mod 24 is 15, the zone is GMT-3 and the text reads 12:40 -0300. The
        // Z field carries that offset, so parsing yields the same instant, and 3 h 30 min ago
        // shows as 3 hours.
        format.setTimeZone(TimeZone.getTimeZone("GMT-" + (created / 3600000 + 12) % 24));
        ArrayList<Search> tweets = new ArrayList<>();
        tweets.add(new Gson().fromJson("{\"created_at\":\"" + format.format(new Date(created))
                + "\",\"text\":\"t\",\"user\":{\"screen_name\":\"a\",\"profile_image_url\":\"" + SERVER + "/images/event.png\"}}", Search.class));
        View row = new TwitterAdapter(app(), tweets).getView(0, null, new ListView(app()));
        assertEquals("há 3 horas", text(row, R.id.txtTime));
    }
}
