package com.galnorex.lite.pet.view.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.galnorex.lite.pet.view.DrawableManager;

 /**
  * Shows one bitmap and can cross-fade to a second. After a fade the second becomes the shown
  * bitmap and the first is recycled.
  */
 public class CrossFadingComponent extends DrawableManager {

	private Bitmap srcBitmap = null;
	private Bitmap dstBitmap = null;
	private int dstBitmapId = 0;
	private Paint paint = new Paint();
	private Paint alphaPaint = new Paint();
	private int alphaDelta = 0;
	private int alpha = 0;
	public boolean isFadingIn = false;
	private float x = 0;
	private float y = 0;

	public CrossFadingComponent (Context context, int bitmapId1, int bitmapId2) {
		super(context);
		this.dstBitmapId = bitmapId2;

		paint.setFilterBitmap(true);
		alphaPaint.setFilterBitmap(true);

		this.srcBitmap = this.loadBitmap(bitmapId1);
		// Alpha rises by 28 per draw: 28, 56, ..., 252, then 280 ends the fade. That gives 9
		// blended frames before the swap.
		this.alphaDelta = 28;
		this.alpha = 0;
		this.isFadingIn = false;
	}

	public void load(Rect surfaceRect, float density, float x, float y) {
		this.load(surfaceRect, density);
		this.x = x;
		this.y = y;
	}

	@Override
	public void load(Rect surfaceRect, float density) {}

	public void draw(Canvas canvas) {
		if (this.isFadingIn) {
			// Increase alpha and stop when we get to 255
			this.alpha += this.alphaDelta;
			
			// Check to see if we've finished fading in yet or not
			if (this.alpha > 255) {
				
				// Set boolean, so we stop alpha processing from this point on
				this.isFadingIn = false;
				
				// Set srcBitmap to NEW bitmapgraphic (Previously dstBitmap)
				Bitmap tmpBitmap = this.srcBitmap;
				this.srcBitmap = this.dstBitmap;
				this.dstBitmap = tmpBitmap;
				
				// Recycle old srcBitmap.
				this.dstBitmap.recycle();
				this.dstBitmap = null;
				
				this.paint.setAlpha(255);
				
				// Draw current bitmap with normal paint
				canvas.drawBitmap(this.srcBitmap, this.x, this.y, paint);
			}
			else {
				this.alphaPaint.setAlpha(this.alpha);
				// Draw the new alphaPaint image over top at specified alpha
				// as if we're fading in the new bitmap
				this.paint.setAlpha(255-this.alpha);
				canvas.drawBitmap(this.srcBitmap, this.x, this.y, this.paint);					
				canvas.drawBitmap(this.dstBitmap, this.x, this.y, this.alphaPaint);					
			}
		}
		else {
			canvas.drawBitmap(this.srcBitmap, this.x, this.y, this.paint);
			
			if (this.dstBitmap != null) {
				this.recycle(this.dstBitmap);
				this.dstBitmap = null;
			}
		}
	}
	
	@Override
	public void destroy() {
		this.recycle(this.srcBitmap);
		this.srcBitmap = null;
		this.recycle(this.dstBitmap);
		this.dstBitmap = null;
	}
	
	public void stop() {
		this.isFadingIn = false;				
	}

	public void start() {
		// No fade when both fields hold the same bitmap.
		if (this.srcBitmap == this.dstBitmap) {
			return;
		}

		// A finished fade recycles the destination, so it is reloaded from dstBitmapId here.
		if (this.dstBitmap == null || this.dstBitmap.isRecycled()) {
			this.dstBitmap = this.loadBitmap(this.dstBitmapId);
		}
		// Starts the fading process (Fade in at current location, then swap)
		this.alpha = 0;
		this.isFadingIn = true;				
	}
	// Swap bitmaps without fading in
	public void swap() {
		// The previous source becomes dstBitmap and is recycled by the next draw that is not
		// fading.
		if (this.dstBitmap == null || this.dstBitmap.isRecycled()) {
			this.dstBitmap = this.loadBitmap(this.dstBitmapId);
		}
		Bitmap tmpBitmap = this.dstBitmap;
		this.dstBitmap = this.srcBitmap;
		this.srcBitmap = tmpBitmap;
	}
}
