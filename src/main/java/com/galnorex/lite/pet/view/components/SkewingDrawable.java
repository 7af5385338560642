/*
 * Draws a bitmap at a fixed position, skewed horizontally by a pitch angle given on each draw
 * call. The pitch is negated, folded back into -90..90 and clamped, then divided by 180 to get a
 * skew factor. That skew is applied about the stored pivot before the bitmap is moved to (x, y).
 * Touches are tested against the unskewed bitmap rectangle.
 */
package com.galnorex.lite.pet.view.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.view.DrawableManager;

/** A simple Drawable that skews itself based on a provided pitch value. */
public class SkewingDrawable extends DrawableManager  {

	private static final float ABSOLUTE_MAX_PITCH = 180.0f;
	private static final float MAX_PITCH = 90.0f;
	private static final float MIN_PITCH = -90.0f;
	private Paint paint = new Paint();
	private Bitmap bitmap = null;
	private float x = 0.0f;
	private float y = 0.0f;
	private float xSkewPivot = 0.0f;
	private float ySkewPivot = 0.0f;
	private Matrix matrix = new Matrix();
	
	public SkewingDrawable(Context context, Bitmap bitmap, float x, float y,
						   float xSkewPivot, float ySkewPivot) {
		super(context);
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		this.xSkewPivot = xSkewPivot;
		this.ySkewPivot = ySkewPivot;
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
	}

	/**
	 * Example: pitch 120 is negated to -120, folded to -(-120 + 180) = -60, and gives a skew of
	 * -60/180, about -0.33; the factor always stays within -0.5..0.5.
	 */
	public void draw(Canvas canvas, float pitch) {

		// Need to flip polarity of pitch.
		pitch *= -1;

		// Fold pitches beyond +/-90 degrees back into range.
		if (pitch > MAX_PITCH) {
			pitch = ABSOLUTE_MAX_PITCH - pitch;
		}
		else if (pitch < MIN_PITCH) {
			pitch = -1 * (pitch + ABSOLUTE_MAX_PITCH);
		}
		
		// Cap evaluated pitches to MAX_PITCH and MIN_PITCH.
		if (pitch > MAX_PITCH) {
			pitch = MAX_PITCH;
		}
		else if (pitch < MIN_PITCH) {
			pitch = MIN_PITCH;
		}

		// The reset is needed because preSkew combines with what the matrix already holds; without
		// it the skew and translation would pile up frame after frame.
		matrix.reset();
		matrix.preSkew(pitch/ABSOLUTE_MAX_PITCH, 0, xSkewPivot, ySkewPivot);
		matrix.postTranslate(x, y);
		canvas.drawBitmap(bitmap, matrix, paint);
	}
	
	@Override
	public void load(Rect validSurfaceRect, float density) {
	}
	
	@Override
	public void destroy() {
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}

		return isRectangleTouched(x, y, bitmap.getWidth(), bitmap.getHeight(), event);
	}
}
