package com.galnorex.lite.pet.view.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.view.DrawableManager;

/**
 * Moves small droplet images down over a given bitmap and returns each one to the top at a new x
 * when it reaches the bottom. Droplets are also nudged onto opaque pixels.
 */
public class DropletManager extends DrawableManager {

	private int maxWaterDroplets = 5;
	private float[] xWaterDropplet = null;
	private float[] yWaterDropplet = null;
	private Bitmap[] waterDroppletBitmaps = null;
	private int[] waterDroppletIds = new int[] {
		R.drawable.droplet_small,
		R.drawable.droplet_medium,
		R.drawable.droplet_medium2,
		R.drawable.droplet_large	
	};
	private boolean isWaterInitialized = false;
	private float density = 1f;
	private float xAlphaSeek = 2f;
	private int tmpIterations = 0;
	private int pixel = 0;

	public DropletManager(Context context, int maxWaterDroplets) {
		super(context);
		this.maxWaterDroplets = maxWaterDroplets;
		// One position slot per droplet.
		this.xWaterDropplet = new float[maxWaterDroplets];
		this.yWaterDropplet = new float[maxWaterDroplets];
	}

	public void draw(Canvas canvas, Bitmap bitmap, Paint paint) {
		// Set up on the first draw, because positions depend on the size of the bitmap passed in.
		// Each droplet gets a random one of the four images, and y is clamped so the droplet fits
		// above the bottom edge.
		if (!this.isWaterInitialized) {
			this.waterDroppletBitmaps = new Bitmap[this.maxWaterDroplets];
			for (int i = 0; i < this.waterDroppletBitmaps.length; i++) {		
				this.waterDroppletBitmaps[i] = this.loadBitmap(this.waterDroppletIds[(int )(Math.random()*this.waterDroppletIds.length)]);
					
				this.yWaterDropplet[i] = (float)Math.random()*bitmap.getHeight();
				if (this.yWaterDropplet[i] > bitmap.getHeight() - this.waterDroppletBitmaps[i].getHeight()) {
					this.yWaterDropplet[i] = bitmap.getHeight() - this.waterDroppletBitmaps[i].getHeight();
				}
				this.randomizeXCoordinate(i, bitmap);
			}
			this.isWaterInitialized = true;
		}

		for (int i = 0; i < this.waterDroppletBitmaps.length; i++) {
			// If this droplet isn't yet at the bottom of the tree,
			//  continue to move it downward
			if (this.yWaterDropplet[i] < bitmap.getHeight() - this.waterDroppletBitmaps[i].getHeight()) {
				canvas.drawBitmap(this.waterDroppletBitmaps[i], this.xWaterDropplet[i], this.yWaterDropplet[i], paint);
				// move the water drop pixel down
				this.yWaterDropplet[i] += .3f*this.density;
			}
			// We hit the bottom of the tree, now relocate to new position at
			//  the top of the tree
			else {
				// Reaching the bottom moves the droplet to the top with a new x, and it is not
				// drawn on this call.
				this.yWaterDropplet[i] = 1f*this.density;
				this.randomizeXCoordinate(i, bitmap);
			}

			// Make sure we haven't wandered off our canvas
			if (this.yWaterDropplet[i] < 0 || this.yWaterDropplet[i] >= bitmap.getHeight()) {
				// A y outside the bitmap restarts the droplet at the top.
				this.yWaterDropplet[i] = 0;
			}
			if (this.xWaterDropplet[i] < 0) {
				this.xWaterDropplet[i] = 0;
			}
			else if (this.xWaterDropplet[i] >= bitmap.getWidth()) {
				this.randomizeXCoordinate(i, bitmap);
			}

			// Check for alpha values so we can keep our water droplet
			//  within the canvas boundaries or try to move it so we "seem"
			//  to have a reason for the location selected (ie. attached to the
			//  tree)
			// If this pixel is fully transparent, slide the droplet toward
			//  the horizontal center until it sits on the tree
			this.pixel = bitmap.getPixel((int )this.xWaterDropplet[i], (int )this.yWaterDropplet[i]);
			tmpIterations = 0;
			// A pixel whose top byte is zero is fully transparent. Each step moves xAlphaSeek
			// toward the horizontal center and 1 pixel down, for at most 20 steps. With density 2
			// that is up to 80 pixels sideways.
			while (((this.pixel & 0xFF000000)^0x0) == 0) {
				if (++tmpIterations > 20) {
					break;
				}
				if (this.xWaterDropplet[i] > bitmap.getWidth()/2f) {
					this.xWaterDropplet[i] -= this.xAlphaSeek;
					this.yWaterDropplet[i] += 1f;
				}
				else {
					this.xWaterDropplet[i] += this.xAlphaSeek;
					this.yWaterDropplet[i] += 1f;
				}
				
				// Make sure we haven't wandered off our canvas, and if so, bail...
				if ((int )this.xWaterDropplet[i] < 0 || (int )this.yWaterDropplet[i] < 0
					|| (int )this.xWaterDropplet[i] >= bitmap.getWidth() || (int )this.yWaterDropplet[i] >= bitmap.getHeight()) {
					break;
				}
				this.pixel = bitmap.getPixel((int )this.xWaterDropplet[i], (int )this.yWaterDropplet[i]);
			}
		}
	}
	/**
	 * Keeps x between one droplet width from the left edge and one droplet width from the right.
	 * For a 200-pixel bitmap and a 10-pixel droplet, x lands in 10..190.
	 */
	private void randomizeXCoordinate(int i, Bitmap bitmap) {
		this.xWaterDropplet[i] = (float)Math.random()*bitmap.getWidth();
		if (this.xWaterDropplet[i] < this.waterDroppletBitmaps[i].getWidth()) {
			this.xWaterDropplet[i] = this.waterDroppletBitmaps[i].getWidth();
		}
		else if (this.xWaterDropplet[i] > bitmap.getWidth() - this.waterDroppletBitmaps[i].getWidth()) {
			this.xWaterDropplet[i] = bitmap.getWidth() - this.waterDroppletBitmaps[i].getWidth();
		}
	}

	@Override
	public void load(Rect surfaceRect, float density) {
		// Fall speed and seek step scale with density. Before load they use density 1.
		this.density = density;
		this.xAlphaSeek = 2f*density;
	}

	@Override
	public void destroy() {
		this.recycle(this.waterDroppletBitmaps);
		this.waterDroppletBitmaps = null;
	}
}
