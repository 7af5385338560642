/*
 * Draws a bitmap that stays lit for a random stretch and then, by coin flip, either starts a fresh
 * lit stretch or flickers for a short burst. Time is counted in draw calls at 30 per second.
 * setTiming converts seconds to frames, and load places the bitmap and starts the first lit
 * stretch.
 */
package com.galnorex.lite.pet.view.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.galnorex.lite.pet.view.DrawableManager;

public class FlickeringDrawable extends DrawableManager
{
	/**
	 * Frame counts at 30 draws per second: 90 frames is 3 seconds and 60 frames is 2.
	 */
	private final int DEFAULT_ON_FRAME_COUNT = 3 * 30;
	private final int DEFAULT_ON_MIN_FRAME_COUNT = 2 * 30;
	private final int DEFAULT_FLICKER_FRAME_COUNT = 5;
	private Bitmap bitmap = null;
	private float x = 0, y = 0;
	private int timer = 0;
	private boolean isFlickering = false;
	private int onFrameCount = DEFAULT_ON_FRAME_COUNT;
	private int onMinFrameCount = DEFAULT_ON_MIN_FRAME_COUNT;
	private int flickerFrameCount = DEFAULT_FLICKER_FRAME_COUNT;
	private boolean isVisible = true;

	public FlickeringDrawable(Context context, int bitmapId)
	{
		super(context);
		bitmap = loadBitmap(bitmapId);
	}
	
	public void setTiming(float onFrameSeconds, float onMinFrameSeconds, float flickerFrameSeconds)
	{
		onFrameCount = (int)(30.0f * onFrameSeconds);
		onMinFrameCount = (int)(30.0f * onMinFrameSeconds);
		flickerFrameCount = (int)(30.0f * flickerFrameSeconds);
	}
	
	public void setVisible(boolean isVisible)
	{
		this.isVisible = isVisible;
	}

	public void draw(Canvas canvas, Paint paint)
	{
		if (isVisible)
		{
			if (isFlickering)
			{
				// During a burst, each frame is drawn with a chance of one half.
				if (Math.random() < 0.5)
				{
					canvas.drawBitmap(bitmap, x, y, paint);
				}
				if (--timer < 0)
				{
					isFlickering = false;
				}
			}
			else
			{
				canvas.drawBitmap(bitmap, x, y, paint);
				if (--timer < 0)
				{
					// When a lit stretch ends, a coin flip picks either a flicker burst or another
					// lit stretch.
					if (Math.random() < 0.5)
					{
						isFlickering = true;
						timer = flickerFrameCount;
					}
					else
					{
						// With the defaults the random value 0..89 is raised to at least 60, so a
						// lit stretch lasts 60 to 89 frames.
						timer = (int)(onFrameCount * Math.random());
						if (timer < onMinFrameCount)
						{
							timer = onMinFrameCount;
						}
					}
				}
			}
		}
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
	
	public void load(Rect validSurfaceRect, float surfaceDensity)
	{
	}
	
	public void load(Rect validSurfaceRect, float surfaceDensity, float xDp, float yDp)
	{
		// (xDp, yDp) becomes the bottom centre of the bitmap.
		x = xDp - bitmap.getWidth() / 2.0f;
		y = yDp - bitmap.getHeight();
		timer = onFrameCount;
	}
	
	public void setX(float xDp)
	{
		x = xDp;
	}
	
	public void setY(float yDp)
	{
		y = yDp;
	}
	
	public float getHeight()
	{
		return bitmap != null ? bitmap.getHeight() : 0;
	}
}
