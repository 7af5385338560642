/*
 * Shows one of two bitmaps at a computed position according to an on/off state. The off bitmap is
 * loaded in the constructor, while the on bitmap is loaded on the first switch to on and kept
 * until destroy. Placement uses the off bitmap's size, either centered in a rect or aligned to a
 * surface corner plus offsets. A touch down inside the off bitmap turns the button on; turning it
 * off is left to toggleButton or setEnabled.
 */
package com.galnorex.lite.pet.view.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.view.DrawableManager;

public class ToggleButton extends DrawableManager {
	
	public enum ALIGNMENT {
		TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
	};

	private Bitmap onBitmap = null;
	private Bitmap offBitmap = null;
	private boolean isOn = false;
	private int onDrawableId = 0;
	private float x = 0.0f;
	private float y = 0.0f;
	
	public ToggleButton(Context context, int onDrawableId, int offDrawableId) {
		super(context);
		this.onDrawableId = onDrawableId;
		this.offBitmap = loadBitmap(offDrawableId);
	}
	
	public void draw(Canvas canvas, Paint paint) {
		if (isOn) {
			canvas.drawBitmap(onBitmap, x, y, paint);
		}
		else {
			canvas.drawBitmap(offBitmap, x, y, paint);
		}
	}
	
	public float getY() {
		return y;
	}
	
	public float getX() {
		return x;
	}
	
	public float getCurrentHeight() {
		if (isOn && onBitmap != null) {
			return onBitmap.getHeight();
		}
		else if (!isOn && offBitmap != null) {
			return offBitmap.getHeight();
		}
		
		return 0.0f;
	}
	
	public float getCurrentWidth() {
		if (isOn && onBitmap != null) {
			return onBitmap.getWidth();
		}
		else if (!isOn && offBitmap != null) {
			return offBitmap.getWidth();
		}
		
		return 0.0f;
	}

	@Override
	public void load(Rect validSurfaceRect, float density) {
		// Do nothing.
	}

	public void load(Rect buttonBaseRect, float density, boolean centerToButton) {
		if (centerToButton) {
			// Example: a rect with left 10 and width 100 and a 40-wide bitmap give x = 10 + 30 =
			// 40. With centerToButton false, the position is kept.
			x = buttonBaseRect.left + (buttonBaseRect.width() - offBitmap.getWidth()) / 2.0f;
			y = buttonBaseRect.top + (buttonBaseRect.height() - offBitmap.getHeight()) / 2.0f;
		}
	}
	
	public void load(Rect validSurfaceRect, float density, float xOffset, float yOffset, ALIGNMENT alignment) {
		switch (alignment) {
			case TOP_LEFT:
				x = 0;
				y = 0;
				break;
			case TOP_RIGHT:
				x = validSurfaceRect.width() - offBitmap.getWidth();
				y = 0;
				break;
			case BOTTOM_LEFT:
				x = validSurfaceRect.left;
				y = validSurfaceRect.bottom - offBitmap.getHeight();
				break;
			// Example: a rect of (0, 0, 480, 800) with a 64×64 bitmap gives (416, 736) before the
			// offsets are added.
			case BOTTOM_RIGHT:
				x = validSurfaceRect.width() - offBitmap.getWidth();
				y = validSurfaceRect.height() - offBitmap.getHeight();
				break;
		}
		x += xOffset;
		y += yOffset;
	}

	public void toggleButton() {
		if (isOn) {
			isOn = false;
		}
		else {
			if (onBitmap == null) {
				// The on bitmap is loaded before isOn is set, so draw never reaches an unloaded on
				// bitmap.
				onBitmap = loadBitmap(onDrawableId);
			}
			isOn = true;
		}
	}

	public void toggleButton(boolean isOn) {
		if (this.isOn != isOn) {
			toggleButton();
		}
	}
	
	public void setEnabled(boolean isEnabled) {
		if (isOn != isEnabled) {
			toggleButton();
		}
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			if (!isOn && isRectangleTouched(x, y, offBitmap.getWidth(), offBitmap.getHeight(), event)) {
				toggleButton();
				return true;
			}
			break;
		}
		
		return false;
	}

	@Override
	public void destroy() {
		// The off bitmap is only loaded in the constructor, so after destroy only the on bitmap
		// comes back, on the next switch to on.
		recycle(onBitmap);
		onBitmap = null;
		
		recycle(offBitmap);
		offBitmap = null;
	}
}
