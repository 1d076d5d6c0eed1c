/*
 * A span that puts a given Typeface in place for both drawing and measuring, so measured widths
 * match what is painted. It imitates any bold or italic that the previous typeface had and the new
 * one lacks.
 */
package com.yalantis.myday.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan
        extends
            TypefaceSpan {
    private final Typeface newTypeFace;

    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        newTypeFace = type;
    }

    @Override
    public void updateDrawState(TextPaint drawState) {
        applyCustomTypeFace(drawState, newTypeFace);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyCustomTypeFace(paint, newTypeFace);
    }

    private void applyCustomTypeFace(Paint paint, Typeface tf) {
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? Typeface.NORMAL : old.getStyle();

        // Bits set in the old style but missing from the new one. For example, an old BOLD_ITALIC
        // with a NORMAL face gives both bits, so fake bold and a -0.25 skew are applied.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }
}
