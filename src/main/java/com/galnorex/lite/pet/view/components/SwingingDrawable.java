/*
 * Draws a resource bitmap rotated by a pitch angle around a pivot and then moved to (x, y).
 * Pitches past ±90 are mirrored back into range, and the four-argument draw also clamps them to
 * caller bounds. The two-argument draw records the pitch, so a touch down can be tested against
 * the bitmap rectangle mapped through the same rotation. With bottom anchoring, load or
 * setCoordinates shifts y up by the bitmap height.
 */
package com.galnorex.lite.pet.view.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galnorex.lite.pet.view.DrawableManager;

/** A simple Drawable that rotates itself based on a provided pitch value. */
public class SwingingDrawable extends DrawableManager  {

	protected Paint paint = new Paint();
	
	private Bitmap bitmap = null;
	public float x = 0.0f;
	public float y = 0.0f;
	private float xPivot = 0.0f;
	private float yPivot = 0.0f;
	private Matrix matrix = new Matrix();
	private boolean yAnchorBottom = false;
	
	// Used for touchFinding.
	private float currentPitch = 0.0f;
	private RectF touchRectF = new RectF();
	private Matrix touchMatrix = new Matrix();
	
	public SwingingDrawable(Context context, int bitmapId) {
		super(context);
		bitmap = loadBitmap(bitmapId);
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
	}
	
	public SwingingDrawable(Context context, int bitmapId, float x, float y, float xPivot, float yPivot, boolean anchorYtoBottom) {
		super(context);
		this.bitmap = loadBitmap(bitmapId);
		this.yAnchorBottom = anchorYtoBottom;
		this.x = x;
		this.y = y;
		this.xPivot = xPivot;
		this.yPivot = yPivot;
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
	}

	public void draw(Canvas canvas, float pitch) {
		
		// Detect when the sensor slips into the next quadrant and adjust accordingly.
		if (pitch > 90.0f) {
			// Example: 100 becomes -(100 - 180) = 80, and -120 becomes -(-120 + 180) = -60.
			pitch = -1 * (pitch - 180.0f);
		}
		else if (pitch < -90.0f) {
			pitch = -1 * (pitch + 180.0f);
		}
		
		// Only this overload records the pitch; the clamped draw leaves currentPitch unchanged, so
		// touches then use the last value set here, or 0.
		currentPitch = pitch;
		// setRotate replaces the whole matrix, so no reset is needed before postTranslate.
		matrix.setRotate(pitch, xPivot, yPivot);
		matrix.postTranslate(x, y);
		canvas.drawBitmap(bitmap, matrix, paint);
	}
	
	public void draw(Canvas canvas, float pitch, float minPitch, float maxPitch) {
		
		// Detect when the sensor slips into the next quadrant and adjust accordingly.
		if (pitch > 90.0f) {
			pitch = -1 * (pitch - 180.0f);
		}
		else if (pitch < -90.0f) {
			pitch = -1 * (pitch + 180.0f);
		}
		
		// Enforce min/max bounds to the pitch.
		if (pitch < minPitch) {
			pitch = minPitch;
		}
		else if (pitch > maxPitch) {
			pitch = maxPitch;
		}
		
		matrix.setRotate(pitch, xPivot, yPivot);
		matrix.postTranslate(x, y);
		canvas.drawBitmap(bitmap, matrix, paint);
	}
	
	@Override
	public void destroy() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	public void load(Rect validSurfaceRect, float density) {
		if (yAnchorBottom) {
			// Each call shifts y up by the height again, so calling it twice moves the drawable up
			// twice.
			y -= bitmap.getHeight();
		}
	}
	
	public void load(Rect validSurfaceRect, float density, float x, float y, float xPivot, float yPivot) {
		// Stores the top-left corner so the pivot lands on the given point: x 100 with xPivot 20
		// stores 80, and 80 + 20 = 100. Bottom anchoring is then turned off.
		this.x = x - xPivot;
		this.y = y - yPivot;
		this.xPivot = xPivot;
		this.yPivot = yPivot;
		this.yAnchorBottom = false;
	}
	
	public void setCoordinates(float x, float y, float xPivot, float yPivot) {
		this.x = x;
		this.y = y;
		this.xPivot = xPivot;
		this.yPivot = yPivot;
		
		if (yAnchorBottom) {
			// The value comes from the parameter, not the field, so repeated calls don't pile up.
			this.y = y - bitmap.getHeight();
		}
	}
	
	public float getWidth() {
		return bitmap != null ? bitmap.getWidth() : 0.0f;
	}
	
	public float getHeight() {
		return bitmap != null ? bitmap.getHeight() : 0.0f;
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		
		switch (event.getAction()) {
		
			case MotionEvent.ACTION_DOWN:
			    touchRectF.set(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
				mapRect(touchMatrix, touchRectF, currentPitch, x, y, xPivot, yPivot);
				return isRectangleTouched(touchRectF.left, touchRectF.top,
						touchRectF.width(), touchRectF.height(), event);
		}

		return false;
	}
}
