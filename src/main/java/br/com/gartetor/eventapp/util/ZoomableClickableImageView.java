package br.com.gartetor.eventapp.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import br.com.gartetor.eventapp.GartetorApp;
import br.com.gartetor.eventapp.R;
import br.com.gartetor.eventapp.activity.MainActivity;
import br.com.gartetor.eventapp.activity.MapProgramationDetailActivity;
import br.com.gartetor.eventapp.fragment.MapasFragment;
import br.com.gartetor.eventapp.fragment.StandsFragment;
import br.com.gartetor.eventapp.models.Pin;

/**
 * The stands map. A pinch zooms and a drag pans the image through its matrix; a tap that is not a
 * drag opens the pin of App.mLocal nearest to the touch.
 */
public class ZoomableClickableImageView extends ImageView {

    // a pin is found within this distance, in pixels of the drawable
    private static final int POINTER_SIZE = 15;
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 5f;

    private GartetorApp App;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final int touchSlop;

    // true from the start of a pinch until all fingers are up
    private boolean zooming;
    // true once the finger has moved further than a tap
    private boolean dragging;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;

    public ZoomableClickableImageView(Context context) {
        this(context, null);
    }

    public ZoomableClickableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        App = (GartetorApp) getContext().getApplicationContext();
        setScaleType(ScaleType.MATRIX);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                zooming = true;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float[] values = new float[9];
                matrix.getValues(values);
                float scale = values[Matrix.MSCALE_X];
                float factor = detector.getScaleFactor();
                // keeps the zoom between MIN_SCALE and MAX_SCALE
                factor = Math.max(MIN_SCALE / scale, Math.min(factor, MAX_SCALE / scale));
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    /**
     * Forgets a pinch or drag in progress, so the next touch starts as a tap.
     */
    public void resetFlags() {
        zooming = false;
        dragging = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // the map gets the drag instead of a ViewPager around it
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                resetFlags();
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                zooming = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!zooming) {
                    if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                        dragging = true;
                    }
                    if (dragging) {
                        matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                        setImageMatrix(matrix);
                        lastX = event.getX();
                        lastY = event.getY();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!zooming && !dragging) {
                    findPin(event);
                }
                resetFlags();
                break;
            case MotionEvent.ACTION_CANCEL:
                resetFlags();
                break;
        }
        return true;
    }

    /**
     * Maps the touch into drawable coordinates and opens the nearest pin within POINTER_SIZE.
     */
    private void findPin(MotionEvent event) {
        StandsFragment standsFragment = getStandsFragment();
        if (standsFragment == null || App.mLocal == null || getDrawable() == null) {
            return;
        }

        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);

        Rect bounds = getDrawable().getBounds();
        Pin nearest = null;
        float nearestDistance = POINTER_SIZE;
        for (Pin pin : App.mLocal.pins) {
            float distance = standsFragment.checkPointDistance(point[0], Float.valueOf(pin.x) * bounds.width(),
                    point[1], Float.valueOf(pin.y) * bounds.height());
            if (distance <= nearestDistance) {
                nearest = pin;
                nearestDistance = distance;
            }
        }

        if (nearest != null) {
            standsFragment.clickOnPin(nearest, event.getX(), event.getY());
        }
    }

    /**
     * The StandsFragment showing this view: the one of MapProgramationDetailActivity, or the one of
     * the MapasFragment in MainActivity's container. null otherwise.
     */
    private StandsFragment getStandsFragment() {
        Context context = getContext();
        if (context instanceof MapProgramationDetailActivity) {
            return ((MapProgramationDetailActivity) context).standsFragment;
        } else if (context instanceof MainActivity) {
            Fragment currentFragment = ((MainActivity) context).getSupportFragmentManager().findFragmentById(R.id.container);
            if (currentFragment instanceof MapasFragment) {
                return ((MapasFragment) currentFragment).standsFragment;
            }
        }
        return null;
    }
}
