package br.com.gartetor.eventapp.util;

/**
 * The rounded crop of RoundedTransformation for the event images, whose callers give the border
 * width before its colour: (radius, margin, border, borderColor).
 */
public class RoundedCornersTransformation extends RoundedTransformation {

    public RoundedCornersTransformation(int radius, int margin, int border, int borderColor) {
        super(radius, margin, borderColor, border);
    }
}
