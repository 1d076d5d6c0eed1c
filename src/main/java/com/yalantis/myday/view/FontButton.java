/*
 * Wraps the standard button so that a font chosen in layout XML is applied as its typeface. Both
 * XML constructors read the fontType attribute and fall back to regular Roboto when it is absent.
 */
package com.yalantis.myday.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.yalantis.myday.R;
import com.yalantis.myday.model.enums.Font;

public class FontButton extends Button {

    public FontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttributes(context, attrs);
    }

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    /**
     * Built from code, no attributes are read, so the button keeps the platform's default typeface
     * until setTypeface is called.
     */
    public FontButton(Context context) {
        super(context);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.FontButton);
        // The default is the ordinal, so Font.getFont maps ordinals back to fonts.
        Font typeface = Font.getFont(values.getInt(R.styleable.FontButton_fontType, Font.ROBOTO_REGULAR.ordinal()));
        setTypeface(typeface.getTypeface());
        // The styled attribute array is recycled only after the value has been read, because it
        // cannot be used once recycled.
        values.recycle();
    }

}
