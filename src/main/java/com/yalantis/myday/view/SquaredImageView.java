/*
 * Measures an image view normally and then forces its height to equal its measured width, so it is
 * always drawn as a square sized by the width it is given.
 */
package com.yalantis.myday.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquaredImageView extends ImageView {

    public SquaredImageView(Context context) {
        super(context);
    }

    public SquaredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, a normal measure of 120 by 80 becomes 120 by 120.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

}
