/*
 * Scales a bitmap to cover a target size while keeping its aspect ratio, centers it, and crops
 * whatever overflows; note that the height parameter comes before the width.
 */
package com.yalantis.myday.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

public class BitmapUtils {
    public static Bitmap scaleCenterCrop(Bitmap srcBitmap, int dstHeight, int dstWidth) {
        int sourceWidth = srcBitmap.getWidth();
        int sourceHeight = srcBitmap.getHeight();

        float xScale = (float) dstWidth / sourceWidth;
        float yScale = (float) dstHeight / sourceHeight;
        // Taking the larger scale makes the image fill both sides. A 200x100 source into 100x100
        // gives scales 0.5 and 1, so it is drawn 200x100 at left -50, which cuts 50 px from each
        // side.
        float scale = Math.max(xScale, yScale);

        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;

        float left = (dstWidth - scaledWidth) / 2;
        float top = (dstHeight - scaledHeight) / 2;

        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        Bitmap dstBitmap = Bitmap.createBitmap(dstWidth, dstHeight, srcBitmap.getConfig());
        Canvas canvas = new Canvas(dstBitmap);
        canvas.drawBitmap(srcBitmap, null, targetRect, null);

        return dstBitmap;
    }
}
