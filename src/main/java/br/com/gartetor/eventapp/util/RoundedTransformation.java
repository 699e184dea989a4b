package br.com.gartetor.eventapp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops the image to a rounded rectangle, margin pixels inside its
 * edges, and draws a border of borderWidth pixels along it. A radius of half the size gives a
 * circle: 50 on a 100x100 image.
 */
public class RoundedTransformation implements Transformation {

    private final int radius;
    private final int margin;
    private final int borderColor;
    private final int borderWidth;

    public RoundedTransformation(int radius, int margin, int borderColor, int borderWidth) {
        this.radius = radius;
        this.margin = margin;
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);

        if (borderWidth > 0) {
            // The stroke is centred on its line, so the line is moved half the width inside the
            // crop, with a radius that keeps it parallel to the rounded edge.
            float half = borderWidth / 2f;
            Paint border = new Paint();
            border.setAntiAlias(true);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(borderColor);
            border.setStrokeWidth(borderWidth);
            float borderRadius = Math.max(radius - half, 0);
            canvas.drawRoundRect(new RectF(margin + half, margin + half, width - margin - half, height - margin - half), borderRadius, borderRadius, border);
        }

        if (source != output) {
            source.recycle();
        }
        return output;
    }

    @Override
    public String key() {
        return "rounded(radius=" + radius + ", margin=" + margin + ", borderColor=" + borderColor + ", borderWidth=" + borderWidth + ")";
    }
}
