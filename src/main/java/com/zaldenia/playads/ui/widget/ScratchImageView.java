/*
 * An ImageView that the user scratches away with touch. Whenever the image or the view size
 * changes, prepareScratchBitmap makes a mutable copy of the drawable's bitmap, wraps it in a
 * Canvas and shows that copy. Touch down and move events paint CLEAR circles on the copy at
 * positions scaled from view coordinates to bitmap coordinates. isRevealedPercent counts the
 * cleared pixels against a percentage of the bitmap's area.
 */
package com.zaldenia.playads.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.zaldenia.playads.util.BitmapUtils;

import org.droidparts.d.e;

public class ScratchImageView extends ImageView {

	public ScratchImageView(Context context) {
		super(context);
		init(context);
	}
	
	public ScratchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public ScratchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private Canvas canvas;
	private Bitmap bitmap;
	float scaleX;
	float scaleY;
	private int radius;
	private Paint paint;
	float scale;
	
	private void init(Context context) {
		// The radius is in view pixels. scratchAt multiplies it by scale when it draws on the
		// bitmap.
		radius = e.a(context, 30);
		paint = new Paint();
		paint.setAntiAlias(true);
		// drawing with CLEAR erases pixels of the bitmap
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	public void setRadius(int radius) {
		// The new radius applies from the next scratch onward. Circles already drawn stay as they
		// are.
		this.radius = radius;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			scratchAt(ev.getX(), ev.getY());
			break;
		}
		// Returning true for every action keeps the view receiving the move events that follow
		// ACTION_DOWN.
		return true;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		prepareScratchBitmap();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		prepareScratchBitmap();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		prepareScratchBitmap();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		prepareScratchBitmap();
	}

	private void prepareScratchBitmap() {
		Drawable drawable = getDrawable();
		if (drawable instanceof BitmapDrawable) {
			Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
			if (bm != null) {
				bitmap = BitmapUtils.toMutable(getContext(), bm);
				canvas = new Canvas(bitmap);
				// Maps view coordinates to bitmap pixels; needs a laid-out view, since a width or
				// height of 0 makes the scale infinite, so onSizeChanged runs this again.
				scaleX = (float)bitmap.getWidth() / getWidth();
			    scaleY = (float)bitmap.getHeight() / getHeight();
			    // The average of the two scales sets the brush size. A 600x400 bitmap in a 300x200
			    // view gives a scale of 2, so a radius of 30 becomes 60 bitmap pixels.
			    scale = (scaleX + scaleY) / 2;
				// The super call is needed here. Calling this class's setImageDrawable would run
				// prepareScratchBitmap again and recurse without end.
				super.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
			}
		}
	}

	private void scratchAt(float x, float y) {
	    if (canvas != null) {
	        canvas.drawCircle(x * scaleX, y * scaleY, radius * scale, paint);
	        // The invalidated rectangle is in view coordinates, so it uses the unscaled radius
	        // around the touch point.
	        invalidate((int) (x - radius), (int) (y - radius), (int) (x
	        + radius), (int) (y + radius));
	    }
	}

	public boolean isRevealedPercent(int percent) {
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// For a 100x100 bitmap and percent 50, the goal is 5000 cleared pixels. With percent
			// 0, the result is true as soon as one cleared pixel is found.
			int goal = (int) (0.01f * percent * (width * height));
			int count = 0;
			int[] pixels = new int[width];
			for (int y = 0; y < height; y++) {
				// The bitmap is read one row at a time into a buffer one row wide, so memory use
				// stays at width ints, not width times height.
				bitmap.getPixels(pixels, 0, width, 0, y, width, 1);
				for (int pixel : pixels) {
					// fully transparent, or pure black with full alpha
					boolean cleared = (pixel == Color.TRANSPARENT) || (pixel == Color.BLACK);
					if (!cleared) {
						continue;
					}
					count++;
					if (count >= goal) {
						return true;
					}
				}
			}
		}
		return false;
	}

}
