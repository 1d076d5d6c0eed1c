/*
 * Wraps the standard edit field so that a font chosen in layout XML is applied both to the typed
 * text and to the hint. Both XML constructors read the fontType attribute, defaulting to regular
 * Roboto, set the typeface, and then restyle any hint taken from XML.
 */
package com.yalantis.myday.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.yalantis.myday.R;
import com.yalantis.myday.model.enums.Font;
import com.yalantis.myday.utils.CustomTypefaceSpan;

public class FontEditText extends EditText {

    public FontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttributes(context, attrs);
    }

    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    public FontEditText(Context context) {
        super(context);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.FontEditText);
        Font typeface = Font.getFont(values.getInt(R.styleable.FontEditText_fontType, Font.ROBOTO_REGULAR.ordinal()));
        setTypeface(typeface.getTypeface());

        // setTypeface does not reach a hint that is already set, so the hint is rebuilt as a
        // spannable whose span covers every character with the same font. An empty or missing hint
        // is left alone.
        if (!TextUtils.isEmpty(getHint())) {
            SpannableString hintSpanned = new SpannableString(getHint());
            // The span runs from 0 to the hint's length, so for a hint of 12 characters it covers
            // indices 0 to 11.
            hintSpanned.setSpan(new CustomTypefaceSpan("", typeface.getTypeface()), 0, hintSpanned.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setHint(hintSpanned);
        }

        values.recycle();
    }

}
