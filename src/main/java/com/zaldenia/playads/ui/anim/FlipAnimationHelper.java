/*
 * Builds view animations for a card flip between ViewAnimator children, plus a repeating fade.
 * flip picks the next child, reverses the direction when it wraps to the first, and installs the
 * out/in pair from createFlipAnimations before showNext. The out half turns the current view 90
 * degrees away with SCALE_DOWN. The in half starts after it and turns the next view from the
 * opposite 90-degree edge back to 0 with SCALE_UP.
 */
package com.zaldenia.playads.ui.anim;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ViewAnimator;

import com.zaldenia.playads.ui.anim.FlipAnimation.ScaleUpDownEnum;

public class FlipAnimationHelper {
	
	/**
	 * Each direction supplies the start and end angles of both halves, and the two constants
	 * mirror each other's signs.
	 */
	public static enum FlipDirection {
		
		LEFT_RIGHT {
			@Override
			public float getOutFromDegrees() {
				return 0f;
			}

			@Override
			public float getOutToDegrees() {
				return 90f;
			}

			@Override
			public float getInFromDegrees() {
				return -90f;
			}

			@Override
			public float getInToDegrees() {
				return 0f;
			}
		},
		RIGHT_LEFT {
			@Override
			public float getOutFromDegrees() {
				return 0f;
			}

			@Override
			public float getOutToDegrees() {
				return -90f;
			}

			@Override
			public float getInFromDegrees() {
				return 90f;
			}

			@Override
			public float getInToDegrees() {
				return 0f;
			}
		};

		public abstract float getOutFromDegrees();
		public abstract float getOutToDegrees();

		public abstract float getInFromDegrees();
		public abstract float getInToDegrees();

		public FlipDirection opposite() {
			switch (this) {
			case LEFT_RIGHT:
				return RIGHT_LEFT;
			case RIGHT_LEFT:
				return LEFT_RIGHT;
			}
			// Unreachable for the two constants, but the switch needs a return after it.
			return null;
		}

	}

	/**
	 * Fades from transparent to opaque, reversing on each repeat, and each pass takes
	 * duration/repeat, e.g. 1000 ms with repeat 4 gives 250 ms passes. With repeat 0 the long
	 * division throws ArithmeticException.
	 */
	public static Animation createFadeAnimation(long duration, int repeat) {
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(duration / repeat);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(repeat);
		animation.setRepeatMode(Animation.REVERSE);
		return animation;
	}

	public static Animation[] createFlipAnimations(View fromView, View toView,
			FlipDirection direction, long duration, Interpolator interpolator) {
		final Animation[] animations = new Animation[2];

		// the center of the views for the rotation
		final float centerX = fromView.getWidth() / 2.0f;
		// toView is never read here, and both halves pivot on fromView's size.
		final float centerY = fromView.getHeight() / 2.0f;
		final float depthZ = 0.75f;

		// create the out animation
		AnimationSet animationSet = new AnimationSet(true);
		animations[0] = animationSet;
		FlipAnimation rotation = new FlipAnimation(direction.getOutFromDegrees(),
				direction.getOutToDegrees(), centerX, centerY, depthZ,
				ScaleUpDownEnum.SCALE_DOWN);
		rotation.setDuration(duration);
		rotation.setFillAfter(true);
		
		// A null interpolator becomes one AccelerateInterpolator that both halves share.
		if (null == interpolator) {
			interpolator = new AccelerateInterpolator();
		}
		rotation.setInterpolator(interpolator);
		animationSet.addAnimation(rotation);

		// create the in animation
		animationSet = new AnimationSet(true);
		animations[1] = animationSet;
		rotation = new FlipAnimation(direction.getInFromDegrees(),
				direction.getInToDegrees(), centerX, centerY, depthZ,
				ScaleUpDownEnum.SCALE_UP);
		rotation.setDuration(duration);
		rotation.setFillAfter(true);
		rotation.setInterpolator(interpolator);
		// The in half waits one duration, so it begins when the out half reaches 90 degrees, and
		// the whole flip takes 2*duration.
		rotation.setStartOffset(duration);
		animationSet.addAnimation(rotation);
		return animations;
	}

	public static void flip(final ViewAnimator viewFlipper, FlipDirection direction, long duration) {
		final View fromView = viewFlipper.getCurrentView();
		int fromIndex = viewFlipper.getDisplayedChild();
		// The next index wraps modulo the child count, e.g. with 3 children index 2 goes to 0,
		// which counts as wrapping and flips the opposite way.
		final int toIndex = (fromIndex + 1) % viewFlipper.getChildCount();
		boolean wrapsAround = toIndex < fromIndex;
		FlipDirection flipDirection = wrapsAround ? direction.opposite() : direction;
		
		final View toView = viewFlipper.getChildAt(toIndex);

		final Animation animations[] = createFlipAnimations(fromView, toView,
				flipDirection, duration, null);

		viewFlipper.setOutAnimation(animations[0]);
		viewFlipper.setInAnimation(animations[1]);
		viewFlipper.showNext();
	}
	
}
