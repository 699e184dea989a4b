/*
 * Turns an incoming push message into a status-bar notification that opens MainActivity.
 * handleMessage reads a JSON string from the "aps" extra and takes its alert and title. The
 * optional user and event fields then mark the intent to open a private chat or a group chat.
 */
package br.com.gartetor.eventapp;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import br.com.gartetor.eventapp.activity.MainActivity;
import br.com.fenvilix.FenvilixListenerService;

import org.json.JSONObject;

public class GcmIntentService extends FenvilixListenerService {
    /**
     * Extra keys put on the MainActivity intent: USER_ID together with OPEN_CHAT_USER for a user
     * message, and OPEN_CHAT_GROUP alone for an event message.
     */
    public static final String USER_ID = "user_id";
    public static final String OPEN_CHAT_USER = "open_chat_user";
    public static final String OPEN_CHAT_GROUP = "open_chat_group";

    @Override
    protected void handleMessage(Bundle extras) {
        Log.d("FIC App", "Fenvilix");
        Log.d("FIC App", "Fenvilix - Received: " + extras.toString());
        String msg = "";
        String title = "";
        String user = "";
        String event = "";

        Log.d("FIC App", "");


        try {
            // "alert" and "title" are required; if either is missing, the exception is swallowed
            // and no notification is posted (see below).
            JSONObject json = new JSONObject(extras.getString("aps"));
            msg = json.getString("alert");
            title = json.getString("title");
            if (json.has("user")) {
                user = json.getString("user");
            }
            if (json.has("event")) {
                event = json.getString("event");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // A title that is present but empty is dropped the same way.
        if (title != null && title.isEmpty()) {
            return;
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon_notification)
                .setContentTitle(title)
                .setContentText(msg)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setAutoCancel(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setColor(getResources().getColor(R.color.color_primary));
        }
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // user takes priority over event, so a payload with both opens the private chat. The event
        // value itself never goes on the intent, only the group flag.
        if (!user.equals("")) {
            Log.d("NOTIFICATION", "has user");
            notificationIntent.putExtra(OPEN_CHAT_USER, true);
            notificationIntent.putExtra(USER_ID, user);
        } else if (!event.equals("")) {
            Log.d("NOTIFICATION", "has event");
            notificationIntent.putExtra(OPEN_CHAT_GROUP, true);
        }
        // Every message reuses request code 0 and notification id 23456. A new push therefore
        // replaces both the previous notification and the extras of its PendingIntent, so only the
        // latest message is shown.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mBuilder.setSound(alarmSound);
        // The red light blinks 3000 ms on and 3000 ms off on devices that have a notification
        // light.
        mBuilder.setLights(Color.RED, 3000, 3000);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(23456, mBuilder.build());
    }
}
