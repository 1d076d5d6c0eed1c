/*
 * Listens for the end of a reveal animation and then puts its RevealAnimator back in a plain
 * state: clipping off, center at the origin, no target, and a redraw of the stored bounds. The
 * animator is held only weakly. If it has already been collected, the end callback does nothing
 * beyond the superclass call.
 */
package com.github.garsatia.colorpickerslibrary.animation;

import android.graphics.Rect;

import com.a.a.a;

import java.lang.ref.WeakReference;

/**
 * Animation listener that resets the reveal state of the animator when the animation ends.
 *
 */
public class RevealAnimator$RevealFinished extends ViewAnimationUtils$SimpleAnimationListener {
    WeakReference<RevealAnimator> mReference;
    volatile Rect mInvalidateBounds;

    RevealAnimator$RevealFinished(RevealAnimator revealFrameLayout, Rect bounds){
        super();
        this.mReference = new WeakReference<RevealAnimator>(revealFrameLayout);
        this.mInvalidateBounds = bounds;
    }

    public void onAnimationEnd(a animation) {
        super.onAnimationEnd(animation);
        RevealAnimator revealFrameLayout = this.mReference.get();
        if(revealFrameLayout != null){
            revealFrameLayout.setClipOutlines(false);
            revealFrameLayout.setCenter(0.0f, 0.0f);
            revealFrameLayout.setTarget(null);
            revealFrameLayout.invalidate(this.mInvalidateBounds);
        }
    }
}
