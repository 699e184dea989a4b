/*
 * Tests the alarms the app schedules: a reminder before a favourite event starts and a rating
 * prompt before a checked-in event ends. Each alarm is fired and its notification tapped through
 * to MainActivity. programmeEvent loads the cached home data and user, makes the chosen event
 * actualEvent and returns it so the test can move its dates. Reminder alarms are expected to use
 * the event id as request code and notification id, and rating alarms its negation.
 */
package br.com.gartetor.eventapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RatingBar;

import br.com.fenvilix.FenvilixService;
import br.com.gartetor.eventapp.activity.MainActivity;
import br.com.gartetor.eventapp.activity.ProgramationDetailActivity;
import br.com.gartetor.eventapp.models.Event;
import br.com.gartetor.eventapp.models.EventRating;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class RemindersTest extends AppTest {

    /**
     * Same pattern as the event begin and end strings. It is used both to write test dates and to
     * parse them back for the expected trigger times.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    private static Event programmeEvent(int id) throws Exception {
        MainActivityTest.cacheHomeAndUser();
        app().getCaches();
        return app().actualEvent = app().getEventById(id);
    }

    /** Fires the alarm, checks the notification it posts, and opens MainActivity from it. */
    private static MainActivity tapNotification(ShadowAlarmManager.ScheduledAlarm alarm, int id) {
        alarms().fireAlarm(alarm);
        // Idling the main looper runs the work queued by the fired alarm before the notification
        // is looked up.
        shadowOf(getMainLooper()).idle();
        Notification notification = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(id);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // Cleared so that any actualEvent seen after opening MainActivity comes from handling the
        // tapped intent.
        app().actualEvent = null;
        return Robolectric.buildActivity(MainActivity.class, tap).setup().get();
    }

    @Test
    public void favouriteRemindsBeforeTheStartAndOpensTheEvent() throws Exception {
        Event event = programmeEvent(3);
        // 24 * 3600000 is one day in milliseconds and still fits in an int before being added to
        // the long time. So begin is one day ahead and the reminder is expected 15 minutes
        // earlier, 23 hours 45 minutes from now.
        event.begin = FORMAT.format(Calendar.getInstance().getTimeInMillis() + 24 * 3600000);
        Robolectric.buildActivity(ProgramationDetailActivity.class).setup().get().btFavDetail.performClick();
        waitFor(() -> alarms().peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(FORMAT.parse(event.begin).getTime() - 15 * 60000, alarm.triggerAtTime);
        assertEquals(3, shadowOf(alarm.operation).getRequestCode());
        assertTrue(app().config.eventsFavorites.contains(3));

        MainActivity main = tapNotification(alarm, 3);
        assertEquals(ProgramationDetailActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, (int) app().actualEvent.id);
    }

    @Test
    public void checkInRemindsToRateAndTheRatingIsSent() throws Exception {
        // the push registration MainActivity asks for, so that the check-in can tag this device
        Robolectric.buildService(FenvilixService.class).create().startCommand(0, 1);
        waitFor(() -> app().token != null);
        long now = Calendar.getInstance().getTimeInMillis();
        Event event = programmeEvent(7);
        // Begin 30 minutes ago and end two hours ahead puts the event inside its check-in window.
        // The rating alarm is then expected 10 minutes before end, about 110 minutes from now,
        // with request code -7.
        event.begin = FORMAT.format(now - 30 * 60000);
        event.end = FORMAT.format(now + 2 * 3600000);
        shadowOf(Robolectric.buildActivity(ProgramationDetailActivity.class).setup().get()).clickMenuItem(R.id.action_confirm);
        waitFor(() -> alarms().peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(FORMAT.parse(event.end).getTime() - 10 * 60000, alarm.triggerAtTime);
        assertEquals(-7, shadowOf(alarm.operation).getRequestCode());
        String token = app().token;
        // http can throw IOException, so it is rethrown unchecked inside the lambda. The wait ends
        // once the device's registration carries EVENTID 7, showing the check-in tagged this
        // device.
        waitFor(() -> {
            try {
                return http("GET", "/push/devices/" + token, null, null).contains("\"EVENTID\":\"7\"");
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });

        tapNotification(alarm, -7);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(4);
        MainActivityTest.withText(dialog.getWindow().getDecorView(), "OK").performClick();
        waitFor(() -> app().eventRatingArrayList != null);
        EventRating rating = app().eventRatingArrayList.get(0);
        assertEquals(7, rating.eventId);
        // rating is read as a Number, so the comparison works whatever numeric type it was parsed
        // into.
        assertEquals(4.0, ((Number) rating.rating).doubleValue(), 0);
    }

    @Test
    public void noReminderForBadDatesOrPastEvents() throws Exception {
        // An event whose begin is long past must get no alarm, and setAlarm for id 99 must
        // schedule none either, so nothing is queued at the end.
        programmeEvent(2).begin = "2015-05-10 10:30:00";
        // A dd/MM/yyyy string and null input must both give null from dateStringToCalendar.
        assertNull(app().dateStringToCalendar("10/05/2027 14:00", true));
        assertNull(app().dateStringToCalendar(null, false));
        app().setAlarm(2, true);
        app().setAlarm(99, true);
        assertNull(alarms().peekNextScheduledAlarm());
    }
}
