/*
 * Stand-in for the tooltip library (it.sephiroth.android.library.tooltip.Tooltip): a small
 * working replacement. The text is shown in a TextView of the given style on top of the
 * activity's window, placed above the anchor point (screen coordinates); it is removed after the
 * close delay or at the next touch anywhere, which goes on to the views below. The arrow and the
 * floating animation are not drawn.
 */
package it.sephiroth.android.library.tooltip;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Tooltip {

    public enum Gravity {
        TOP
    }

    public enum ClosePolicy {
        /** Closes at a touch anywhere and lets the touch through. */
        TOUCH_ANYWHERE_NO_CONSUME
    }

    public static class AnimationBuilder {
        public static final AnimationBuilder DEFAULT = new AnimationBuilder();
    }

    public static class Builder {
        final int id;
        Point point;
        ClosePolicy closePolicy = ClosePolicy.TOUCH_ANYWHERE_NO_CONSUME;
        long closeDelay;
        int styleId;
        CharSequence text;

        public Builder(int id) {
            this.id = id;
        }

        public Builder anchor(Point point, Gravity gravity) {
            this.point = new Point(point);
            return this;
        }

        /**
         * closeDelay in milliseconds; 0 keeps the tooltip until a touch.
         */
        public Builder closePolicy(ClosePolicy policy, long closeDelay) {
            this.closePolicy = policy;
            this.closeDelay = closeDelay;
            return this;
        }

        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder withArrow(boolean arrow) {
            return this;
        }

        public Builder floatingAnimation(AnimationBuilder animation) {
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    public static TooltipView make(Context context, Builder builder) {
        return new TooltipView((Activity) context, builder);
    }

    public static class TooltipView {
        private final Activity activity;
        private final Builder builder;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private FrameLayout layer;

        private final Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                hide();
            }
        };

        TooltipView(Activity activity, Builder builder) {
            this.activity = activity;
            this.builder = builder;
        }

        /**
         * Adds the tooltip on top of the window: a layer over the whole window that watches for
         * the closing touch, holding the text placed at the anchor.
         */
        public void show() {
            if (layer != null) {
                return;
            }
            FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
            TextView textView = new TextView(activity, null, 0, builder.styleId);
            textView.setText(builder.text);

            int widthSpec = decor.getWidth() > 0
                    ? View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.AT_MOST)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            textView.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int w = textView.getMeasuredWidth();
            int h = textView.getMeasuredHeight();

            int[] origin = new int[2];
            decor.getLocationOnScreen(origin);
            int x = builder.point.x - origin[0];
            int y = builder.point.y - origin[1];
            // Gravity TOP: the tooltip's bottom edge on the anchor, centred on it.
            x -= w / 2;
            y -= h;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
            params.leftMargin = Math.max(0, x);
            params.topMargin = Math.max(0, y);

            layer = new FrameLayout(activity);
            layer.addView(textView, params);
            layer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Removed after this touch has gone on to the views below.
                    handler.post(hideRunnable);
                    return false;
                }
            });
            decor.addView(layer, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            if (builder.closeDelay > 0) {
                handler.postDelayed(hideRunnable, builder.closeDelay);
            }
        }

        private void hide() {
            handler.removeCallbacks(hideRunnable);
            if (layer != null && layer.getParent() != null) {
                ((ViewGroup) layer.getParent()).removeView(layer);
            }
            layer = null;
        }
    }
}
