package com.github.garsatia.colorpickerslibrary.animation;

import android.graphics.Rect;
import android.view.View;

/**
 * Mask animation API.
 */

public interface RevealAnimator {

    /**
     * Defines a circular area that should be exposed through the masking path.
     *
     * @param radius radius
     */
    void setRevealRadius(float radius);

    /**
     * Returns float-point radius defining the visible area (roughly it).
     *
     */
    float getRevealRadius();

    /**
     * Defines, should the view be clipped into a circle defined by the reveal radius.
     *
     * @param clipOutlines defines, should the view be clipped into a circle defined by the reveal radius.
     */
    void setClipOutlines(boolean clipOutlines);

    /**
     * Defines the target view. This view will always be drawn and revealed gradually as the reveal radius increases.
     *
     */
    void setTarget(View target);

    /**
     * Defines the center for the masking circle animation.
     *
     */
    void setCenter(float centerX, float centerY);

    /**
     * Repaints the given area once the reveal state has changed, so the new mask or the cleared
     * state becomes visible.
     */
    void invalidate(Rect rect);
}
