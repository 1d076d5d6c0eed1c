/*
 * A CoverFlow gallery whose neighbouring items overlap. It also has a factory for item views sized
 * to the screen class. Adapters can create each cover with createImageView, so that its layout
 * params carry the width and height that CoverFlow uses as the rotation pivot.
 */
package com.zaldenia.playads.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zaldenia.playads.ui.widget.coverflow.CoverFlow;
import com.zaldenia.playads.util.DeviceUtils;

import org.droidparts.d.e;

public class CoverFlowGallery extends CoverFlow {

    public static ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        // The extra-large check runs first, so an extra-large screen gets 256 even if
        // isLargeScreen would also match. If neither matches, the width stays 128.
        int width = 128;
        if (DeviceUtils.isXLargeScreen(context)) {
            width = 256;
        } else if (DeviceUtils.isLargeScreen(context)) {
            width = 192;
        }
        int widthPx = e.a(context, width);
        // Gallery.LayoutParams fit the parent gallery. The height is always 1.5 times the computed
        // width, so a width of 300 gives a height of 450.
        LayoutParams lp = new Gallery.LayoutParams(widthPx, (int) (widthPx * 1.5));
        imageView.setLayoutParams(lp);
        return imageView;
    }

    @Override
    public void setAnimationDuration(int animationDurationMillis) {
        super.setAnimationDuration(animationDurationMillis);
    }

    public CoverFlowGallery(Context context) {
        super(context);
        init(context);
    }

    public CoverFlowGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CoverFlowGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // negative spacing lets neighbouring covers overlap
        setSpacing(e.a(context, -20));
    }

    @Override
    protected boolean getChildStaticTransformation(View view, Transformation transformation) {
        // The child is invalidated on every call, so it redraws with its new rotation while the
        // gallery scrolls. The angle itself comes from CoverFlow.
        view.invalidate();
        return super.getChildStaticTransformation(view, transformation);
    }

}
