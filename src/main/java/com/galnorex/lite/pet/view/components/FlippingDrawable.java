/*
 * Draws a bitmap that mirrors itself horizontally about a pivot point and switches between normal
 * and mirrored at random frame intervals. load places the pivot and starts the first interval.
 * Turning flipping off draws the bitmap unmirrored and stops the frame counter.
 */
package com.galnorex.lite.pet.view.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.galnorex.lite.pet.view.DrawableManager;

public class FlippingDrawable extends DrawableManager
{
	private Matrix matrix = new Matrix();
	private Bitmap bitmap = null;
	private float x = 0, y = 0;
	private float xPivot = 0, yPivot = 0;
	private int frameCounter = 0;
	private int frameChangeIndex = 0;
	private boolean isFlipped = false;
	private boolean isFlippingEnabled = true;
	
	public FlippingDrawable(Context context, int bitmapId)
	{
		super(context);
		bitmap = loadBitmap(bitmapId);
		isFlippingEnabled = true;
	}
	
	public void draw(Canvas canvas, Paint paint)
	{
		if (isFlippingEnabled && isFlipped)
		{
			// Mirrors about the pivot in bitmap coordinates, then moves the result to the draw
			// position.
			matrix.setScale(-1, 1, xPivot, yPivot);
			matrix.postTranslate(x, y);
		}
		else
		{
			matrix.setTranslate(x, y);
		}
		canvas.drawBitmap(bitmap, matrix, paint);
		if (isFlippingEnabled && ++frameCounter > frameChangeIndex)
		{
			frameCounter = 0;
			// Picks the next interval from 7 to 51; the flip happens on the draw that takes the
			// counter past it.
			frameChangeIndex = ((int)(45 * Math.random())) + 7;
			isFlipped = !isFlipped;
		}
	}
	
	public void setFlippingEnabled(boolean isFlippingEnabled)
	{
		this.isFlippingEnabled = isFlippingEnabled;
	}
	
	public void load(Rect validSurfaceRect, float surfaceDensity, float x, float y, float xPivot, float yPivot)
	{
		// Shifting by the pivot puts the pivot point at (x, y).
		this.x = x - xPivot;
		this.y = y - yPivot;
		this.xPivot = xPivot;
		this.yPivot = yPivot;
		load(validSurfaceRect, surfaceDensity);
	}
	
	public void load(Rect validSurfaceRect, float surfaceDensity)
	{
		frameCounter = 0;
		frameChangeIndex = ((int)(45 * Math.random())) + 7;
	}

	@Override
	public void destroy()
	{
		if (bitmap != null)
		{
			bitmap.recycle();
			bitmap = null;
		}
	}
}
