/*
 * Wraps the standard text view so that a font chosen in layout XML becomes its typeface, reading
 * fontType and defaulting to regular Roboto.
 */
package com.yalantis.myday.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.yalantis.myday.R;
import com.yalantis.myday.model.enums.Font;

public class FontTextView extends TextView {

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttributes(context, attrs);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    /**
     * No attributes come with this constructor, so the platform's default typeface is kept.
     */
    public FontTextView(Context context) {
        super(context);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);
        Font typeface = Font.getFont(values.getInt(R.styleable.FontTextView_fontType, Font.ROBOTO_REGULAR.ordinal()));
        setTypeface(typeface.getTypeface());
        values.recycle();
    }

}
