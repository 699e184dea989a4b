/*
 * Checks the map screens on the bundled programme. The venue page shows the place and hands a geo
 * URI to a maps app. The stands map loads its image and shows a tooltip only for a tapped pin. The
 * 3D map loads its image and hides its progress bar. Images are waited for because server answers
 * arrive on other threads.
 */
package br.com.gartetor.eventapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;

import br.com.gartetor.eventapp.activity.MainActivity;
import br.com.gartetor.eventapp.activity.MapProgramationDetailActivity;
import br.com.gartetor.eventapp.util.ZoomableClickableImageView;

public class MapsTest extends AppTest {

    @Before
    public void programme() throws IOException {
        app().mSbdEvents = bundledHome();
    }

    @Test
    public void howArriveShowsVenueAndOpensMapsApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // subSection3 is clicked without first expanding "Mais". performClick runs the listener
        // even on a hidden view.
        main.findViewById(R.id.subSection3).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Centro de Convenções", ((TextView) main.findViewById(R.id.txtPlaceName)).getText().toString());
        assertEquals("Av. Beira-Mar Norte, 1000 - Florianópolis, SC", ((TextView) main.findViewById(R.id.txtPlaceAddress)).getText().toString());
        main.findViewById(R.id.btnOpenMap).performClick();
        Intent geo = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // The coordinates come first, then the address as the q parameter, percent-encoded in
        // UTF-8: spaces become %20, commas %2C and ó becomes %C3%B3.
        assertEquals("geo:-27.5863,-48.5476?q=Av.%20Beira-Mar%20Norte%2C%201000%20-%20Florian%C3%B3polis%2C%20SC", geo.getDataString());
    }

    @Test
    public void standsMapShowsTooltipOfTappedPinOnly() {
        // Clearing mLocal makes the activity load the location again. Finding id 1 after the wait
        // shows that it did.
        app().mLocal = null;
        MapProgramationDetailActivity activity = Robolectric.buildActivity(MapProgramationDetailActivity.class,
                new Intent().putExtra("flag", true)).setup().get();
        ZoomableClickableImageView stands = activity.findViewById(R.id.stands);
        View progress = activity.standsFragment.getView().findViewById(R.id.myProgressBar);
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(1, app().mLocal.id);
        // 600 is the width expected for the stands bitmap served by the stub server.
        assertEquals(600, ((BitmapDrawable) stands.getDrawable()).getBitmap().getWidth());

        Rect bounds = stands.getDrawable().getBounds();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // A tap at (5, 5) hits no pin, so no tooltip appears.
        tap(stands, 5, 5);
        assertNull(find(decor, "Estande 1:\nCredenciamento"));
        // Taps are placed as fractions of the drawable bounds. For example, with bounds of 600 by
        // 400, this tap lands at (153, 117), just right of one quarter and just above 30 percent,
        // which should reach the first stand's pin.
        tap(stands, 0.25f * bounds.width() + 3, 0.30f * bounds.height() - 3);
        assertTrue(find(decor, "Estande 1:\nCredenciamento").isShown());
        // A tap at half the width and three quarters of the height should show stand 3's tooltip
        // instead.
        tap(stands, 0.50f * bounds.width(), 0.75f * bounds.height());
        assertTrue(find(decor, "Estande 3").isShown());
    }

    @Test
    public void map3DLoadsItsImageAndHidesProgress() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.subSection4).performClick();
        waitFor(() -> main.findViewById(R.id.map3d) != null && main.findViewById(R.id.myProgressBar).getVisibility() == View.GONE);
        assertEquals(600, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.map3d)).getDrawable()).getBitmap().getWidth());
    }

    /**
     * A down and an up at the same point, 50 ms apart, make a tap.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Returns the first TextView, in depth-first order, whose text matches exactly, or null if
     * none does.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
