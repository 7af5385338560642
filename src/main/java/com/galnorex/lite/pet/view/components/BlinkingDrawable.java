/*
 * Draws one bitmap at its top-left (x, y) on each call but hides it periodically: 105 visible
 * draws, then 5 skipped, repeating.
 */
package com.galnorex.lite.pet.view.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.galnorex.lite.pet.view.DrawableManager;

public class BlinkingDrawable extends DrawableManager {

	public Bitmap bitmap = null;
	private final int ON_FRAME_COUNT = 105;
	private final int OFF_FRAME_COUNT = 5;
	private int blinkTimer = 0;
	private boolean isBlinking = false;
	public float x = 0;
	public float y = 0;
	
	public BlinkingDrawable(Context context, int resourceId) {
		super(context);
		this.bitmap = this.loadBitmap(resourceId);
	}

	public void draw(Canvas canvas, Paint paint) {
		if (!this.isBlinking) {
			// Draw current frame
			canvas.drawBitmap(this.bitmap, this.x, this.y, paint);
			// blinkTimer counts 1 to 105 across visible draws; at 105 it resets to 0 and the
			// hidden phase starts.
			if ((++this.blinkTimer % this.ON_FRAME_COUNT) == 0) {
				// Wait this many frames and start blinking
				this.isBlinking = true;
				this.blinkTimer = 0;
			}
		}
		// Blink off for OFF_FRAME_COUNT frames
		else if (this.isBlinking) {
			// The fifth hidden call ends the blink, so the bitmap is absent for 5 calls.
			if ((++this.blinkTimer % this.OFF_FRAME_COUNT) == 0) {
				// Wait this many frames and stop blinking
				this.isBlinking = false;
				this.blinkTimer = 0;
			}
		}
	}

	@Override
	public void load(Rect surfaceRect, float density) {}

	@Override
	public void destroy() {
		if (this.bitmap != null) {
			this.bitmap.recycle();
			this.bitmap = null;
		}
	}
}
