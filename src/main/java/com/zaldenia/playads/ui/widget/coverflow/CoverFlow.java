/*
 * A Gallery that tilts each child around its vertical axis by how far the child sits from the
 * gallery's center. Static transformations are turned on in every constructor, so the framework
 * asks getChildStaticTransformation for each child's matrix. onSizeChanged caches the center, and
 * applyRotation builds the matrix with one shared Camera.
 */
package com.zaldenia.playads.ui.widget.coverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

public class CoverFlow extends Gallery {

    private Camera camera = new Camera();
    private int maxAngle = 60;
    private int depthOffset = -120;
    /**
     * Set only in onSizeChanged and 0 before the first layout. The left padding is added back, so
     * a width of 1000 with 20 padding on each side gives 500.
     */
    private int centerX;

    public CoverFlow(Context context) {
        super(context);
        this.setStaticTransformationsEnabled(true);
    }

    public CoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setStaticTransformationsEnabled(true);
    }

    public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setStaticTransformationsEnabled(true);
    }

    private int getCenterX() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
    }

    private static int getViewCenter(View child) {
        return child.getLeft() + child.getWidth() / 2;
    }

    @Override
    protected boolean getChildStaticTransformation(View child,
            Transformation transformation) {
        final int childCenter = getViewCenter(child);
        final int childWidth = child.getWidth();
        transformation.clear();
        transformation.setTransformationType(Transformation.TYPE_MATRIX);
        if (childCenter == centerX) {
            // The cast means every child must be an ImageView.
            applyRotation((ImageView) child, transformation, 0);
        } else {
            // angle grows with the distance from the center, capped at maxAngle
            int rotateAngle = (int) ((float) (centerX - childCenter) / childWidth * maxAngle);
            if (Math.abs(rotateAngle) > maxAngle) {
                rotateAngle = (rotateAngle < 0) ? -maxAngle : maxAngle;
            }
            applyRotation((ImageView) child, transformation, rotateAngle);
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        centerX = getCenterX();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void applyRotation(ImageView child, Transformation transformation,
            int rotateAngle) {
        // The Camera is shared by all children, so save and restore keep each child's translation
        // and rotation from carrying over to the next one.
        camera.save();
        final Matrix matrix = transformation.getMatrix();
        // The pivot uses the width and height from the layout params, not the measured size, so
        // children need exact sizes in their params.
        int h = child.getLayoutParams().height;
        int w = child.getLayoutParams().width;
        int absRotateAngle = Math.abs(rotateAngle);
        camera.translate(0.0f, 0.0f, 100.0f);
        if (absRotateAngle < maxAngle) {
            // bring items nearer the center closer to the viewer
            final float zoom = (float) (depthOffset + absRotateAngle * 1.5);
            camera.translate(0.0f, 0.0f, zoom);
        }
        camera.rotateY(rotateAngle);
        camera.getMatrix(matrix);
        // rotate around the middle of the child
        matrix.preTranslate(-(w / 2), -(h / 2));
        matrix.postTranslate(w / 2, h / 2);
        camera.restore();
    }

}
