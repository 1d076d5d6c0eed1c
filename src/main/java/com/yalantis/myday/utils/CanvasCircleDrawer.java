/*
 * Renders a round badge bitmap of side 2 × bigRadius. An outer disc of mainColor is drawn, then an
 * inner disc of smallRadius is centered on it. The inner disc holds either the given picture or a
 * background from the ColorViewResource with the placeholder icon in its middle. When ringValue is
 * positive, a progress arc filled with the same background is drawn in the gap between the two
 * radii. Each disc and the ring are cut out by drawing a white mask and then the content with
 * SRC_IN in getResult.
 */
package com.yalantis.myday.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.yalantis.myday.model.ColorViewResource;

public class CanvasCircleDrawer {

    private float smallRadiusPx, bigRadiusPx;
    private int mainColor;
    private Context context;
    private int placeHolderResId;

    public CanvasCircleDrawer(Context context, float smallRadiusPx, float bigRadiusPx, int mainColor, int placeHolderResId) {
        this.context = context;
        this.smallRadiusPx = smallRadiusPx;
        this.bigRadiusPx = bigRadiusPx;
        this.mainColor = mainColor;
        this.placeHolderResId = placeHolderResId;
    }

    /**
     * The inner disc is drawn at offset bigRadius - smallRadius on both axes, which centers it
     * inside the outer disc.
     */
    public Bitmap get(Bitmap bitmap, ColorViewResource resource, int ringValue) {
        Bitmap maskBitmap = getCircleMask(bigRadiusPx);
        Bitmap background = getSource(bigRadiusPx, mainColor);
        Bitmap result = getResult(bigRadiusPx, maskBitmap, background, false, false);

        Bitmap smallMaskBitmap = getCircleMask(smallRadiusPx);

        Bitmap smallMaskResult;
        Bitmap imageBackground = null;
        if (bitmap != null) {
            smallMaskResult = getResult(smallRadiusPx, smallMaskBitmap, bitmap, true, true);
        } else {
            // The placeholder is drawn on a background as big as the outer disc; getResult with
            // isImage true then centers that larger bitmap, so only its middle shows inside the
            // small mask.
            imageBackground = getBackground(bigRadiusPx, resource);
            Canvas canvas = new Canvas(imageBackground);
            Bitmap placeHolder = BitmapFactory.decodeResource(context.getResources(), placeHolderResId);
            float placeHolderLeft = canvas.getWidth() / 2f - placeHolder.getWidth() / 2f;
            float placeHolderTop = canvas.getHeight() / 2f - placeHolder.getHeight() / 2f;
            canvas.drawBitmap(placeHolder, placeHolderLeft, placeHolderTop, null);
            smallMaskResult = getResult(smallRadiusPx, smallMaskBitmap, imageBackground, true, false);
        }

        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(smallMaskResult, bigRadiusPx - smallRadiusPx, bigRadiusPx - smallRadiusPx, null);

        if (ringValue > 0) {
            // The ring takes a third of the gap between the radii. With big 30 and small 24, diff
            // is 2 and newRadius 28, and the stroke is inset by 1, so the ring covers radii 26 to
            // 28 and does not touch the inner disc.
            float diff = (bigRadiusPx - smallRadiusPx) / 3;
            int newRadius = (int) (bigRadiusPx - diff);

            // The picture branch leaves imageBackground null, so in that case the background is
            // built here just for the ring.
            smallMaskResult = getResult(newRadius, getRingMask(newRadius, diff, ringValue),
                                        imageBackground == null ? getBackground(bigRadiusPx, resource) : imageBackground,
                                        true, false);
            canvas.drawBitmap(smallMaskResult, bigRadiusPx - newRadius, bigRadiusPx - newRadius, null);
        }

        return result;
    }

    /**
     * The arc starts at -90 degrees, the top of the circle, and sweeps clockwise; the rectangle is
     * inset by half the stroke width so the stroke stays inside the bitmap.
     */
    private Bitmap getRingMask(float newRadius, float diff, int angleValue) {
        Bitmap result = Bitmap.createBitmap((int) newRadius * 2, (int) newRadius * 2, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(result);

        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(diff);

        RectF mainRect = new RectF(0, 0, (int) newRadius * 2, (int) newRadius * 2);
        mainRect.top += diff / 2;
        mainRect.left += diff / 2;
        mainRect.right -= diff / 2;
        mainRect.bottom -= diff / 2;

        mCanvas.drawArc(mainRect, -90, percentsToAngle(angleValue), false, mPaint);
        return result;
    }

    /**
     * Maps a percentage to degrees, for example 25 to 90.
     */
    private float percentsToAngle(int percentValue) {
        return 360 * percentValue / 100f;
    }

    /**
     * An opaque white disc whose alpha serves as the mask for SRC_IN in getResult.
     */
    private Bitmap getCircleMask(float rad) {
        Bitmap output = Bitmap.createBitmap((int) rad * 2, (int) rad * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(rad, rad, rad, paint);

        return output;
    }

    private Bitmap getSource(float radius, Bitmap src) {
        float srcWidth = src.getWidth();
        float srcHeight = src.getHeight();
        Paint paint = new Paint();
        int side = (int) radius * 2;

        // Rounds each side ratio and adds one so the tiles cover the square. With side 100 and a
        // 30 px tile, 100/30 + 0.5 = 3.83 gives 3, plus 1 gives 4 tiles, which spans 120 px.
        int serieCount = (int) ((side / srcHeight) + 0.5f) + 1;
        int serieLenght = (int) ((side / srcWidth) + 0.5f) + 1;
        Bitmap bgTile = Bitmap.createBitmap((int) srcWidth * serieLenght, (int) srcHeight * serieCount, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(bgTile);

        for (int i = 0; i < serieCount; i++) {
            for (int j = 0; j< serieLenght; j++) {
                tempCanvas.drawBitmap(src, srcWidth * j, srcHeight * i, paint);
            }
        }
        return bgTile;
    }

    /**
     * Fills a square of side 2 × (int) radius completely with one color.
     */
    private Bitmap getSource(float newRadius, int color) {
        Bitmap result = Bitmap.createBitmap((int) newRadius * 2, (int) newRadius * 2, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(result);

        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
        mCanvas.drawPaint(mPaint);

        return result;
    }

    /**
     * The mask is drawn first, then src with SRC_IN, so src shows only where the mask is opaque.
     * isResize shrinks a src taller than the square to its height, keeping the aspect ratio;
     * isImage centers src on the circle, otherwise it is aligned to the top-left.
     */
    private Bitmap getResult(float rad, Bitmap maskBitmap, Bitmap src, boolean isImage, boolean isResize) {
        int side = (int) rad * 2;
        Bitmap result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(result);

        Paint mPaint = new Paint();
        mPaint.setFilterBitmap(false);
        mCanvas.drawBitmap(maskBitmap, 0, 0, mPaint);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        if (isResize && src.getHeight() > side) {
            float k = (float) src.getHeight() / side;
            if (k > 0) {
                src = Bitmap.createScaledBitmap(src, (int) (src.getWidth() / k), side, false);
            }
        }
        mCanvas.drawBitmap(src, isImage ? rad - src.getWidth() / 2f : 0, isImage ? rad - src.getHeight() / 2f : 0, mPaint);

        return result;
    }

    /**
     * A color resource gives a solid fill; a drawable gives a tiled texture when
     * ColorViewResourceUtils reports it as repeating, and a transparent fill otherwise.
     */
    private Bitmap getBackground(float radius, ColorViewResource resource) {
        if (resource.isColor()) {
            return getSource(radius, context.getResources().getColor(resource.getColor()));
        } else {
            if(ColorViewResourceUtils.getRepeatTexture(resource.getDrawable()) == 0) {
                // A texture that does not repeat falls back to a transparent fill.
                return getSource(radius, Color.TRANSPARENT);
            } else {
                return getSource(radius, BitmapFactory.decodeResource(context.getResources(), resource.getDrawable()));
            }
        }
    }

}
