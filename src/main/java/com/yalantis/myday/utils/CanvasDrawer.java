/*
 * Static helpers that render text and a single-color pixel into bitmaps and measure text for a
 * typeface and size. drawOnelineText centers one line in a fixed box. drawMultilineText draws text
 * that fits on one line directly. Otherwise it either cuts the text to one line with "..." or
 * splits it into the requested number of pieces by word, with the last piece cut and given "...".
 * It then lets a centered StaticLayout wrap the rejoined text. The pieces are estimated from the
 * average character width, not measured glyph by glyph.
 */
package com.yalantis.myday.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

public class CanvasDrawer {
    private static final float HEIGHT_SAFE_COEFF = 1.25f;
    private static final int TEXT_SAFE_COEFF = 2;
    private static final int TEXT_LINE_ONE = 1;
    private static final String TEXT_THREE_DOTS = "...";
    private static final int TEXT_LINE_SAFE_COEFF = 1;

    /**
     * A 1x1 bitmap holding a single pixel of the given color.
     */
    public static Bitmap drawLineHorizontal(int color) {
        Rect rect = new Rect(0, 0, 1, 1);

        Bitmap result = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        Paint paint = new Paint();
        paint.setColor(color);
        canvas.drawRect(rect, paint);
        return result;
    }

    public static Bitmap drawOnelineText(String text, int widthPx, int heightPx, Typeface typeface, int textColor) {
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(true);
        textPaint.setTypeface(typeface);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(heightPx);
        textPaint.setTextAlign(Paint.Align.CENTER);

        Bitmap result = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        int x = (canvas.getWidth() / 2);
        // Centers the baseline vertically by offsetting half the height by the mean of ascent,
        // which is negative, and descent. With height 40, ascent -30 and descent 8, y = 20 + 11 =
        // 31.
        int y = (int) ((canvas.getHeight() / 2) - ((textPaint.descent() + textPaint.ascent()) / 2)) ;

        canvas.drawText(text, x, y, textPaint);

        return result;
    }

    public static Bitmap drawMultilineText(String text, int widthPx, int textColor, int textSize, int line, Typeface typeface) {
        List<String> lines = new ArrayList<>();

        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(true);
        textPaint.setTypeface(typeface);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        float textLengh = textPaint.measureText(text);
        float widthSize = widthPx;
        if(textLengh > widthSize) {
            // The average character width gives the character budget. With width 200 and 50
            // characters measuring 400, it is 8, so about 25 characters fit, and the one-line case
            // keeps 23 of them plus "...".
            float wordWidth = textLengh / text.length();
            if (line == TEXT_LINE_ONE) {
                text = text.substring(0, (int)(widthSize / wordWidth) - TEXT_SAFE_COEFF) + TEXT_THREE_DOTS;
            } else {
                String[] lineSeparation = text.split(" ");
                int fold = 0;
                for (int i = 0; i < line; i++) {
                    // The last piece reserves two characters for the ellipsis, and the earlier
                    // pieces reserve one.
                    int allowance = i == line - 1 ? TEXT_SAFE_COEFF : TEXT_LINE_SAFE_COEFF;
                    int thisStringLenght = (int) (widthSize / wordWidth) - allowance;
                    String lineCutted = "";
                    if (i == line - 1) {
                        // The last piece starts where the earlier pieces end, which is at the
                        // current word even if that word repeats earlier in the text.
                        int from = 0;
                        for (String piece : lines) {
                            from += piece.length();
                        }
                        lineCutted += text.substring(from, text.length());
                        if(lineCutted.length() > thisStringLenght) {
                            // A remainder exactly one character over the budget is kept uncut.
                            if(!(lineCutted.length() == thisStringLenght + TEXT_LINE_SAFE_COEFF)) {
                                lineCutted = lineCutted.substring(0, thisStringLenght) + TEXT_THREE_DOTS;
                            }
                        }
                    } else {
                        // Adds words while they fit; a single word longer than a line never
                        // enters, and the last word is always kept for the last piece.
                        while (fold < lineSeparation.length - 1 && lineCutted.length() + lineSeparation[fold].length() < thisStringLenght) {
                            lineCutted += lineSeparation[fold] + " ";
                            fold++;
                        }
                    }
                    lines.add(lineCutted);
                }
            }
        }

        Bitmap result;
        // The list stays empty only when the text fits the width; the bitmap is then 1.25 ×
        // textSize tall, for example 25 px for size 20.
        if(lines.isEmpty()) {
            result = Bitmap.createBitmap(widthPx, (int)(textSize * HEIGHT_SAFE_COEFF), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);

            int x = (canvas.getWidth() / 2);
            int y = (int) ((canvas.getHeight() / 2) - ((textPaint.descent() + textPaint.ascent()) / 2)) ;
            canvas.drawText(text, x, y, textPaint);
        } else {
            String finalText = "";
            for (String item : lines) {
                finalText += item + " ";
            }
            // Removes the last space appended by the join loop.
            finalText = finalText.substring(0, finalText.length() - TEXT_LINE_SAFE_COEFF);
            // Leaves room for one line more than the pieces; three pieces at size 20 give 80 px.
            result = Bitmap.createBitmap(widthPx, ((lines.size() + 1) * textSize), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(result);
            RectF rectF = new RectF(0, 0, widthPx, result.getHeight());
            TextPaint mTextPaint;
            mTextPaint = new TextPaint();
            mTextPaint.setAntiAlias(true);
            mTextPaint.setSubpixelText(true);
            mTextPaint.setTypeface(typeface);
            mTextPaint.setStyle(Paint.Style.FILL);
            mTextPaint.setColor(textColor);
            mTextPaint.setTextSize(textSize);

            // StaticLayout wraps finalText to the full width again, centered, with spacing
            // multiplier 1, 1 px added per line and no font padding; the pieces only decide where
            // the text is cut and where "..." goes.
            StaticLayout mTextLayout = new StaticLayout(finalText, mTextPaint, (int) rectF.width(), Layout.Alignment.ALIGN_CENTER, 1, 1, false);
            canvas.save();
            canvas.translate(rectF.left, rectF.top);
            mTextLayout.draw(canvas);
            canvas.restore();
        }

        return result;
    }

    public static int[] getFontPadding(Typeface typeface, int textSize) {
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(true);
        textPaint.setTypeface(typeface);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Returns {descent, ascent} in that order; adding 0.5 and then casting truncates toward
        // zero, so an ascent of -11.7 becomes -11.
        return new int[]{(int)(textPaint.descent() + 0.5f), (int)(textPaint.ascent() + 0.5f)};
    }

    public static int getTextWidth(String text, Typeface typeface, int textSize) {
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(true);
        textPaint.setTypeface(typeface);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // The measured width is rounded to the nearest whole pixel.
        return (int) (textPaint.measureText(text) + 0.5f);
    }
}
