/*
 * Shrinks a Picasso source bitmap by the single factor that fits both limits, or hands the source
 * back unchanged when it already fits. The key differs for each pair of limits, so results made
 * for different limits are told apart.
 */
package com.yalantis.myday.utils;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Scales a bitmap down, keeping its proportions, until it fits the given width and height.
 */
public class ScaleTransformation implements Transformation {

    private final int maxWidth;
    private final int maxHeight;

    public ScaleTransformation(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Taking the smaller ratio keeps the proportions; for example, 1000x500 into 400x400 gives
        // min(0.4, 0.8) = 0.4, so the result is 400x200.
        float scale = Math.min((float) maxWidth / source.getWidth(), (float) maxHeight / source.getHeight());
        // A limit of zero or below makes the scale zero or negative, so the source is returned
        // rather than sized to nothing.
        if (scale >= 1 || scale <= 0) {
            return source;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                Math.max(1, Math.round(source.getHeight() * scale)), true);
        // The source is recycled only on this path, because on the early return it is the result
        // itself.
        source.recycle();
        return scaled;
    }

    @Override
    public String key() {
        return "scale" + maxWidth + "x" + maxHeight;
    }
}
