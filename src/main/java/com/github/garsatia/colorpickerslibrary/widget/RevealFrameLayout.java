package com.github.garsatia.colorpickerslibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.garsatia.colorpickerslibrary.animation.RevealAnimator;

/**
 * Extension of {@link android.widget.FrameLayout} implementing {@link com.github.garsatia.colorpickerslibrary.animation.RevealAnimator} API. Please see documentation of the latter to get info about the animation API available.
 *
 */

public class RevealFrameLayout
        extends FrameLayoutCompat
        implements RevealAnimator {
    /**
     * The center and radius together describe the clip circle, which is rebuilt on every drawChild
     * call.
     */
    float mCenterX;
    float mCenterY;
    Path mRevealPath;
    float mRadius;
    View mTarget;
    boolean mClipOutlines;

    public RevealFrameLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        // The software layer is set only when the honeycomb flag is on and the kitkat flag is off,
        // so clipPath runs on a software layer there.
        if((RevealFrameLayout.FEATURES_HONEYCOMB) && !(RevealFrameLayout.FEATURES_KITKAT)){
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        this.mRevealPath = new Path();
    }

    public RevealFrameLayout(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public RevealFrameLayout(Context context){
        this(context, null);
    }

    public void setTarget(View target){
        this.mTarget = target;
    }

    public void setCenter(float x, float y){
        this.mCenterX = x;
        this.mCenterY = y;
    }

    public void setClipOutlines(boolean clip){
        this.mClipOutlines = clip;
    }

    /**
     * Only the radius triggers a repaint; center, target and clip changes show up on the next draw
     * or an explicit invalidate.
     */
    public void setRevealRadius(float radius){
        this.mRadius = radius;
        this.invalidate();
    }

    public float getRevealRadius(){
        return this.mRadius;
    }

    protected boolean drawChild(Canvas canvas, View child, long drawingTime){
        int save;
        boolean child_drawn;
        // A child is clipped when it is the target or when clipOutlines is set. A null target
        // matches no child.
        if((!this.mClipOutlines) && (child != this.mTarget)){
            child_drawn = super.drawChild(canvas, child, drawingTime);
        }
        else{
            // Save and restoreToCount keep the circular clip from leaking into siblings drawn
            // after this one.
            save = canvas.save();
            this.mRevealPath.reset();
            this.mRevealPath.addCircle(this.mCenterX, this.mCenterY, this.mRadius, Path.Direction.CW);
            canvas.clipPath(this.mRevealPath);
            child_drawn = super.drawChild(canvas, child, drawingTime);
            canvas.restoreToCount(save);
        }
        return child_drawn;
    }

}
