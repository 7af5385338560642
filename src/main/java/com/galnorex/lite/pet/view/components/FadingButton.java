/*
 * Draws a bitmap button whose opacity changes by a fixed step on each draw call, driven by a small
 * state machine. setActive and setVisible pick the state and the step, and draw moves alpha on and
 * switches to ON or OFF when a fade ends. The load overloads set the position and build the touch
 * rectangle. onTouchEvent depends on that rectangle, so a load call must come before touches can
 * hit. A bitmap loaded from a resource id belongs to the button and is recycled in destroy; a
 * bitmap passed in is not recycled unless it has been replaced by a scaled copy.
 */
package com.galnorex.lite.pet.view.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.PetView;

public class FadingButton extends DrawableManager
{
	private enum DRAW_STATE
	{
		OFF, FADING_IN, FADING_OUT, FADING_IN_OUT_LOOP, ON
	}
	public enum ALIGNMENT
	{
		TOP_LEFT_OF_RECT, TOP_RIGHT_OF_RECT, BOTTOM_CENTERED_TO_POINT
	}
	/**
	 * May be null after destroy, and getWidth and getHeight then return 0.
	 */
	private Bitmap bitmap = null;;
	private Paint paint = new Paint();
	/**
	 * Current opacity from 0 to 255, changed only by the fade states of draw or set directly by
	 * the setters.
	 */
	public int alpha = 0;
	/**
	 * Amount added to or taken from alpha on each draw; in loop mode its sign flips at each end of
	 * the range.
	 */
	private int alphaDelta = 0;
	private float x = 0, y = 0;
	private float xTouchOffset = 0, yTouchOffset = 0;
	private float touchWidth = 0, touchHeight = 0;
	private DRAW_STATE drawState = DRAW_STATE.OFF;
	/**
	 * True when destroy may recycle the bitmap, meaning this button created it.
	 */
	private boolean manageMemory = true;

	public FadingButton(Context context, int drawableId, boolean isDither)
	{
		super(context);
		// The button made this bitmap itself, so it owns it.
		bitmap = loadBitmap(drawableId);
		drawState = DRAW_STATE.OFF;
		init(isDither);
		manageMemory = true;
	}

	public FadingButton(Context context, Bitmap bitmap, boolean isDither)
	{
		super(context);
		this.bitmap = bitmap;
		drawState = DRAW_STATE.OFF;
		init(isDither);
		// The caller keeps ownership of this bitmap, so destroy leaves it alone.
		manageMemory = false;
	}
	
	public float getWidth()
	{
		return bitmap != null ? bitmap.getWidth() : 0;
	}
	
	public float getHeight()
	{
		return bitmap != null ? bitmap.getHeight() : 0;
	}

	private void init(boolean isDither)
	{
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
		paint.setDither(isDither);
	}

	public boolean isFading()
	{
		boolean isFading = false;
		switch (drawState)
		{
			case FADING_IN:
			case FADING_OUT:
			case FADING_IN_OUT_LOOP:
			{
				isFading = true;
			}
			break;
			default:
			{
				isFading = false;
			}
			break;
		}
		return isFading;
	}

	public boolean isActive()
	{
		return (drawState != DRAW_STATE.OFF);
	}
	
	/**
	 * True starts a one-second fade-in; false hides the button at once, with no fade, and leaves
	 * alpha as it is.
	 */
	public void setActive(boolean isActive)
	{
		if (isActive)
		{
			setActive(true, 1.0f, false);
		}
		else
		{
			drawState = DRAW_STATE.OFF;
		}
	}
	
	/**
	 * Jumps straight to fully shown or fully hidden, with no fade.
	 */
	public void setVisible(boolean isVisible)
	{
		if (isVisible)
		{
			alpha = 255;
			paint.setAlpha(alpha);
			drawState = DRAW_STATE.ON;
		}
		else
		{
			alpha = 0;
			paint.setAlpha(alpha);
			drawState = DRAW_STATE.OFF;
		}
	}

	public void setActive(boolean isActive, float fadeTime, boolean isLoop)
	{
		if (isActive)
		{
			// A fade-in starts only from OFF or loop mode; when fading in, fading out or ON, an
			// activate request is ignored.
			switch (drawState)
			{
				case OFF:
				case FADING_IN_OUT_LOOP:
				{
					if (isLoop)
					{
						drawState = DRAW_STATE.FADING_IN_OUT_LOOP;
					}
					else
					{
						drawState = DRAW_STATE.FADING_IN;
					}
					alpha = 0;
					// Treats 30 draws as one second: for fadeTime 1.0, 255 / 30 = 8.5 truncates to
					// 8, so alpha reaches 255 after 32 frames.
					alphaDelta = (int)((255.0f / (30.0f * fadeTime)));
				}
				break;
			}
		}
		else
		{
			// A fade-out always restarts from full opacity, whatever the current alpha is.
			alpha = 255;
			alphaDelta = (int)((255.0f / (30.0f * fadeTime)));
			drawState = DRAW_STATE.FADING_OUT;
		}
	}

	public void draw(Canvas canvas)
	{
		switch (drawState)
		{
			case FADING_IN:
			{
				// Paint takes alpha before the step, so each frame shows the value from the
				// previous step.
				paint.setAlpha(alpha);
				alpha += alphaDelta;
				if (alpha >= 255)
				{
					alpha = 255;
					paint.setAlpha(255);
					drawState = DRAW_STATE.ON;
				}
			}
			// *** no break
			default:
			{
				// Reached by FADING_IN falling through and by ON.
				canvas.drawBitmap(bitmap, x, y, paint);
			}
			break;
			case OFF:
			{}
			break;
			case FADING_OUT:
			{
				paint.setAlpha(alpha);
				alpha -= alphaDelta;
				if (alpha <= 0)
				{
					alpha = 0;
					paint.setAlpha(0);
					drawState = DRAW_STATE.OFF;
				}
				canvas.drawBitmap(bitmap, x, y, paint);
			}
			break;
			case FADING_IN_OUT_LOOP:
			{
				paint.setAlpha(alpha);
				alpha += alphaDelta;
				// At either end the step is reversed and the overshoot undone: with step 8, alpha
				// 248 goes to 256, the step becomes -8 and alpha is back at 248.
				if ((alpha >= 255) || (alpha <= 0))
				{
					alphaDelta *= -1;
					alpha += alphaDelta;
				}
				canvas.drawBitmap(bitmap, x, y, paint);
			}
			break;
		}
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		boolean consumeEvent = false;

		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				// Only an active button can consume a press; the touch rectangle is offset from
				// the drawing position by the touch offsets.
				if (isActive())
				{
					consumeEvent = isRectangleTouched(x + xTouchOffset, y + yTouchOffset, touchWidth, touchHeight, event);
				}
			}
			break;
		}
		return consumeEvent;
	}

	@Override
	public void destroy()
	{
		if (manageMemory && (bitmap != null))
		{
			bitmap.recycle();
			bitmap = null;
		}
	}

	public void load(Rect validSurfaceRect, float surfaceDensity, float x, float y)
	{
		this.x = x;
		this.y = y;
		load(validSurfaceRect, surfaceDensity);
	}

	public void load(Rect validSurfaceRect, float surfaceDensity, float x, float y, ALIGNMENT alignment)
	{
		switch (alignment)
		{
			case TOP_RIGHT_OF_RECT:
			{
				load(validSurfaceRect, surfaceDensity);
				// For TOP_RIGHT_OF_RECT, x is the distance from the rect's right edge to the
				// bitmap's right edge. TOP_LEFT_OF_RECT falls to default and uses x and y as
				// given.
				this.x = validSurfaceRect.right - bitmap.getWidth() - x;
				this.y = validSurfaceRect.top + y;
			}
			break;
			case BOTTOM_CENTERED_TO_POINT:
			{
				load(validSurfaceRect, surfaceDensity);
				// The point (x, y) becomes the bottom centre of the bitmap.
				this.x = x - bitmap.getWidth() / 2.0f;
				this.y = y - bitmap.getHeight();
			}
			break;
			default:
			{
				load(validSurfaceRect, surfaceDensity, x, y);
			}
			break;
		}
	}

	public void load(Rect validSurfaceRect, float surfaceDensity, float x, float y, float toX, float toY)
	{
		this.x = x;
		this.y = y;

		// The target size is the far corner minus the origin, truncated to whole pixels.
		int scaleWidth = (int)(toX - x);
		int scaleHeight = (int)(toY - y);
		Bitmap previousBitmap = bitmap;
		// createScaledBitmap may return the same instance when the size already matches, so the
		// old bitmap is recycled only if it was replaced and is owned by this button.
		bitmap = Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, true);
		if (previousBitmap != bitmap)
		{
			if (manageMemory)
			{
				DrawableManager.recycle(previousBitmap);
			}
			// The scaled copy was made here, so this button owns it from now on.
			manageMemory = true;
		}
		load(validSurfaceRect, surfaceDensity);
	}

	public void load(Rect validSurfaceRect, float surfaceDensity)
	{
		xTouchOffset = 0;
		yTouchOffset = 0;

		// An axis smaller than the density-scaled minimum is widened to that minimum, and its
		// start is moved back by half the new size.
		touchWidth = bitmap.getWidth();
		if (touchWidth < PetView.MIN_TOUCH_WIDTH * surfaceDensity)
		{
			touchWidth = PetView.MIN_TOUCH_WIDTH * surfaceDensity;
			xTouchOffset = touchWidth / -2.0f;
		}

		touchHeight = bitmap.getHeight();
		if (touchHeight < PetView.MIN_TOUCH_HEIGHT * surfaceDensity)
		{
			touchHeight = PetView.MIN_TOUCH_HEIGHT * surfaceDensity;
			yTouchOffset = touchHeight / -2.0f;
		}
	}
}
