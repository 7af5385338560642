/*
 * Plays a scripted intro: a spaceship fades in at large scale, shrinks to normal size, bobs in
 * place, flies upward while shrinking, gives way to a fading star, and then the scene's camera
 * offset slides back to zero. The caller runs load first, then on each frame calls preDraw, draws
 * its own scene, and calls draw, which restores the canvas, advances one step and returns the new
 * state. Per-frame deltas come from seconds times 30, so timing assumes 30 frames a second. The
 * bitmaps, position, scale and state are static, so all instances share them and they survive
 * later loads.
 */
package com.galnorex.lite.pet.view.environment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.view.DrawableManager;

public class ParentSpaceshipManager extends DrawableManager
{
	public enum SPACESHIP_STATE
	{
		FADE_IN,
		ZOOM_OUT,
		HOVERING,
		FLYING_AWAY,
		DISAPPEARING_INTO_STAR,
		CAMERA_TILT_DOWN,
		DONE
	}
	
	public static Bitmap	spaceshipBitmap		= null;
	public static Bitmap	lightsBitmap		= null;
	public static float		spaceshipYScale		= 4.501608f;
	public static float 	spaceshipX			= 0.0f;
	public static float		spaceshipY			= 0.0f;
	
	/**
	 * Reset to FADE_IN only when load reloads the bitmaps, so a second load with bitmaps present
	 * resumes the current phase.
	 */
	private static SPACESHIP_STATE spaceshipState = SPACESHIP_STATE.FADE_IN;
	
	private final float FADE_IN_SECONDS		= 0.2f;
	private final float ZOOM_OUT_SECONDS	= 0.4f;
	private final float HOVER_SECONDS		= 2.0f;
	
	private Matrix	matrix				= new Matrix();
	private Paint	paint				= new Paint();
	private float	density				= 1.0f;
	private int		alpha				= 0;
	/**
	 * Per-frame alpha step shared by the ship fade-in (positive) and the star fade-out (negative).
	 */
	private int		alphaDelta			= 1;
	private int		frameCounter		= 0;
	private int		stateChangeFrameIndex = 0;
	
	private float surfaceWidth = 480;
	private float surfaceHeight = 320;
	private float spaceshipWidth = 10;
	private float spaceshipHeight = 10;
	private float spaceshipXDelta = 0.0f;
	private float spaceshipYDelta = 0.0f;
	/**
	 * Per-frame scale change: negative while zooming out and while flying away.
	 */
	private float spaceshipYScaleDelta = 1.0f;
	private float spaceshipYTarget = 0.0f;
	/**
	 * One-shot threshold; it is set to 0 after the speed-up fires, so the doubling happens at most
	 * once per flight.
	 */
	private float spaceshipYSpeedUpTarget = 0.0f;
	private float xLights = 0;
	private float yLights = 0;
	private int lightsAlpha = 0;
	private int lightsAlphaDelta = 0;
	private Paint lightsPaint = new Paint();
	private float yHoverDelta = 1.0f;
	private float yHoverTopBoundary = 1.0f;
	private float yHoverBottomBoundary = 1.0f;
	
	private boolean hasPreDrawn = false;
	/**
	 * Downward offset that applies to whatever is drawn between preDraw and draw.
	 */
	private float yCameraTilt = 0.0f;;
	private float yCameraTiltDelta = 0.0f;
	private Bitmap starBitmap = null;
	
	public ParentSpaceshipManager(Context context)
	{
		super(context);
		
		paint.setDither(true);
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
		
		lightsPaint.setDither(true);
		lightsPaint.setFilterBitmap(true);
		lightsPaint.setAntiAlias(true);
		lightsAlpha = 0;
		// 255 / 15 = 17, so the lights take about 15 frames to go from clear to opaque and 15 more
		// to fade back.
		lightsAlphaDelta = 0xFF / 15;
		
		// Loaded here rather than in load, so only destroy() releases the star.
		starBitmap = loadBitmap(R.drawable.star_clear_medium);
	}
	
	public void preDraw(Canvas c)
	{
		// No save is made once DONE or without a bitmap; hasPreDrawn lets draw restore only a save
		// that preDraw actually made.
		if (spaceshipBitmap != null && spaceshipState != SPACESHIP_STATE.DONE)
		{
			c.save();
			c.translate(0,yCameraTilt);
			hasPreDrawn = true;
		}
	}
	
	public SPACESHIP_STATE draw(Canvas c)
	{
		SPACESHIP_STATE result = null;
		if (spaceshipBitmap != null && spaceshipState != SPACESHIP_STATE.DONE)
		{
			// The tilt only advances on frames where preDraw ran.
			if (hasPreDrawn)
			{
				c.restore();
				hasPreDrawn = false;
				
				//Modify Camera Tilt
				switch (spaceshipState)
				{
					case CAMERA_TILT_DOWN:
					{
						yCameraTilt += yCameraTiltDelta;
						// With a 320 px surface the tilt starts at 200 and drops by about 3.33 a
						// frame, reaching 0 and DONE after 60 frames.
						if (yCameraTilt <= 0.0f)
						{
							yCameraTilt = 0.0f;
							spaceshipState = SPACESHIP_STATE.DONE;
						}
					}
						break;
				}
			}
			
			switch (spaceshipState)
			{
				case FADE_IN:
				{
					c.save();
					matrix.setScale(spaceshipYScale, spaceshipYScale);
					matrix.postTranslate(spaceshipX, spaceshipY);
					// setMatrix replaces the whole canvas matrix, so any caller transform is
					// ignored until restore.
					c.setMatrix(matrix);
					paint.setAlpha(alpha);
					c.drawBitmap(spaceshipBitmap, 0, 0, paint);
					
					//Draw Lights
					c.drawBitmap(lightsBitmap, xLights, yLights, lightsPaint);
					adjustLightsAlpha();
					
					// With a step of 42 the drawn alpha runs 0, 42 … 252; on the seventh frame
					// alpha becomes 294 and the zoom-out starts.
					alpha += alphaDelta;
					
					if (alpha > 255)
					{
						updateState(SPACESHIP_STATE.ZOOM_OUT);
					}
					c.restore();
				}
				break;
				case ZOOM_OUT:
				{
					c.save();
					matrix.setScale(spaceshipYScale, spaceshipYScale);
					// The ship is recentered every frame because its scaled size changes.
					spaceshipX = (surfaceWidth - spaceshipWidth * spaceshipYScale) / 2.0f;
					spaceshipY = (surfaceHeight - spaceshipHeight * spaceshipYScale) / 2.0f;
					matrix.postTranslate(spaceshipX, spaceshipY);
					c.setMatrix(matrix);
					c.drawBitmap(spaceshipBitmap, 0, 0, paint);
					
					//Draw Lights
					c.drawBitmap(lightsBitmap, xLights, yLights, lightsPaint);
					adjustLightsAlpha();
					
					spaceshipYScale += spaceshipYScaleDelta;
	
					// From 4.4375 with a step of about -0.286, the scale crosses 1.0 after about
					// 12 frames.
					if (spaceshipYScale < 1.0f)
					{
						updateState(SPACESHIP_STATE.HOVERING);
					}
					
					c.restore();
				}
				break;
				case HOVERING:
				{
					c.save();
					matrix.setTranslate(spaceshipX, spaceshipY);
					c.setMatrix(matrix);
					c.drawBitmap(spaceshipBitmap, 0, 0, paint);
					
					//Draw Lights
					c.drawBitmap(lightsBitmap, xLights, yLights, lightsPaint);
					adjustLightsAlpha();
					
					spaceshipY += yHoverDelta;
					// Direction flips only when moving toward the bound that was passed, so the
					// ship bobs between the two boundaries.
					if (yHoverDelta > 0 && spaceshipY > yHoverBottomBoundary)
					{
						yHoverDelta *= -1.0f;
					}
					else if (yHoverDelta < 0 && spaceshipY < yHoverTopBoundary)
					{
						yHoverDelta *= -1.0f;
					}
					
					// stateChangeFrameIndex is 60, so the hover lasts 61 frames.
					if (++frameCounter > stateChangeFrameIndex)
					{
						updateState(SPACESHIP_STATE.FLYING_AWAY);
					}
					c.restore();
				}
				break;
				case FLYING_AWAY:
				{
					c.save();
					matrix.setScale(spaceshipYScale, spaceshipYScale);
					
					// x is recomputed from the scaled width to keep the shrinking ship
					// horizontally centered; spaceshipX plays no part in this phase.
					matrix.postTranslate(
							surfaceWidth / 2.0f  - spaceshipWidth * spaceshipYScale / 2.0f,
							spaceshipY);
					
					c.setMatrix(matrix);
					c.drawBitmap(spaceshipBitmap, 0, 0, paint);
					
					//Draw Lights
					c.drawBitmap(lightsBitmap, xLights, yLights, lightsPaint);
					
					//Update the spaceship scale, x position, y position
					spaceshipYScale += spaceshipYScaleDelta;
					
					spaceshipX = 0.0f;
					spaceshipY += spaceshipYDelta;
					
					// Example: start y 100 and target 20 give a threshold of 60 and a step of
					// about -3.33; on frame 13, at y ≈ 56.7, both the y and scale steps double.
					if (spaceshipYSpeedUpTarget != 0.0f && spaceshipY < spaceshipYSpeedUpTarget)
					{
						spaceshipYDelta *= 2.0f;
						spaceshipYScaleDelta *= 2.0f;
						spaceshipYSpeedUpTarget = 0.0f;
					}
					
					if (spaceshipY < spaceshipYTarget)
					{
						spaceshipY = spaceshipYTarget;
					}
					
					// In the example above the scale falls from 1 to about 0.57 by frame 13, then
					// below 0 after 9 more doubled steps.
					if (spaceshipYScale < 0.0f)
					{
						updateState(SPACESHIP_STATE.DISAPPEARING_INTO_STAR);
					}
					
					c.restore();
				}
				break;
				case DISAPPEARING_INTO_STAR:
				{
					// Drawn in the plain canvas; no matrix is set in this phase.
					paint.setAlpha(alpha);
					c.drawBitmap(starBitmap, surfaceWidth / 2.0f - starBitmap.getWidth() / 2.0f, 0, paint);
							
					alpha += alphaDelta;
					// -255 / 30 truncates to -8, so 255 reaches 0 or less after 32 frames.
					if (alpha <= 0)
					{
						updateState(SPACESHIP_STATE.CAMERA_TILT_DOWN);
					}
				}
				break;
			}
			
			result = spaceshipState;
		}
		else
		{
			result = SPACESHIP_STATE.DONE;
		}
		return result;
	}
	
	/**
	 * Sets up the deltas and positions a phase needs before switching to it.
	 */
	private void updateState(SPACESHIP_STATE newState)
	{
		switch (newState)
		{
			case ZOOM_OUT:
			{
				// Restores full opacity because the fade-in left the paint at its last alpha.
				paint.setAlpha(0xFF);
			}
				break;
			case HOVERING:
			{
				spaceshipYScale = 1.0f;
				frameCounter = 0;
				// 2 seconds at 30 frames a second gives 60.
				stateChangeFrameIndex = (int) (HOVER_SECONDS * 30.0f);
				
				spaceshipX = (surfaceWidth - spaceshipWidth) / 2.0f;
				spaceshipY = (surfaceHeight - spaceshipHeight) / 2.0f;
				
				float yHoverRange = 6.0f * density;
				// At density 1 the range is 6 px and the step is about 1.27 px a frame.
				yHoverDelta = (yHoverRange) / 22.5f + 1;
				yHoverTopBoundary = spaceshipY - yHoverRange;
				yHoverBottomBoundary = spaceshipY + yHoverRange;
			}
				break;
			case FLYING_AWAY:
			{
				spaceshipXDelta = (spaceshipX * -1.0f) / 30.0f;
				// Moves y to 0 in 30 frames unless the later clamp to spaceshipYTarget stops it
				// first.
				spaceshipYDelta = (spaceshipY * -1.0f) / 30.0f;
				
				//Shrink scale to 0.0 over 30 frames
				spaceshipYScaleDelta = (-1.0f) / 30.0f;
				
				// adjustLightsAlpha is not called while flying, so the lights stay opaque.
				lightsPaint.setAlpha(0xFF);
				
				spaceshipYSpeedUpTarget = (spaceshipY - spaceshipYTarget) * 3.0f / 4.0f;
			}
				break;
			case DISAPPEARING_INTO_STAR:
			{
				alpha = 0xFF;
				alphaDelta = -0xFF / 30;
				spaceshipState = SPACESHIP_STATE.DISAPPEARING_INTO_STAR;
			}
				break;
		}
		
		spaceshipState = newState;
	}
	
	/**
	 * Ping-pongs the lights alpha between 0 and 255, clamping at each end before reversing.
	 */
	private void adjustLightsAlpha()
	{
		lightsAlpha += lightsAlphaDelta;
		if (lightsAlphaDelta > 0 && lightsAlpha > 0xFF)
		{
			lightsAlpha = 0xFF;
			lightsAlphaDelta *= -1;
		}
		else if (lightsAlphaDelta <= 0 && lightsAlpha <= 0x00)
		{
			lightsAlpha = 0x00;
			lightsAlphaDelta *= -1;
		}
		
		lightsPaint.setAlpha(lightsAlpha);
	}
	
	public void load(Rect validSurfaceRect, float density)
	{
		load(validSurfaceRect, density, false);
	}
	
	public void load(Rect validSurfaceRect, float density, boolean initForIntro)
	{
		this.density = density;
		
		// A 960×640 surface gives scales of 2 and 2.
		float xScale = validSurfaceRect.width() / 480.0f;
		float yScale = validSurfaceRect.height() / 320.0f;

		surfaceWidth = validSurfaceRect.width();
		surfaceHeight = validSurfaceRect.height();
		
		if (spaceshipBitmap == null || lightsBitmap == null || initForIntro)
		{
			spaceshipYScale = 4.4375f;
			spaceshipState = SPACESHIP_STATE.FADE_IN;
			// The bitmaps load unscaled only for an exact 480×320 surface; otherwise the scale is
			// divided by density before being passed to loadScaledBitmap.
			if (xScale == 1 && yScale == 1)
			{
				spaceshipBitmap = loadBitmap(R.drawable.parent_spaceship);
				lightsBitmap = loadBitmap(R.drawable.parent_ship_outside_panel_0);
			}
			else
			{
				spaceshipBitmap = loadScaledBitmap(R.drawable.parent_spaceship, false,
						xScale / density,
						yScale / density);
				lightsBitmap = loadScaledBitmap(R.drawable.parent_ship_outside_panel_0, false,
						xScale / density,
						yScale / density);
			}
		}
		
		// Alpha restarts at 0 on every load, except during the star fade, which restarts from 255.
		// Any other state except FADE_IN uses the 12-frame step 255 / 12 = 21.
		alpha = 0;
		switch (spaceshipState)
		{
			case FADE_IN:
				// FADE_IN_SECONDS gives 6 frames, so the step is 255 / 6 = 42.
				alphaDelta = 0xFF / ((int) (FADE_IN_SECONDS * 30.0f));
				break;
			case DISAPPEARING_INTO_STAR:
				alpha = 0xFF;
				alphaDelta = -0xFF / 30;
				break;
			default:
				alphaDelta = 0xFF / ((int) (ZOOM_OUT_SECONDS * 30.0f));
				break;
		}
		
		spaceshipWidth = spaceshipBitmap.getWidth();
		spaceshipHeight = spaceshipBitmap.getHeight();
		
		// Chosen so the scale reaches 1.0 in 12 frames from its current value, e.g. (1 - 4.4375) /
		// 12 ≈ -0.286.
		spaceshipYScaleDelta = (1.0f - spaceshipYScale) / ((int) (ZOOM_OUT_SECONDS * 30.0f));
		
		// Centers the scaled ship, then nudges it 5 px right and down in 480×320 units.
		spaceshipX = (surfaceWidth - spaceshipWidth * spaceshipYScale) / 2.0f + (5.0f * xScale);
		spaceshipY = (surfaceHeight - spaceshipHeight * spaceshipYScale) / 2.0f + (5.0f * yScale);
		
		xLights = 13.0f * xScale;
		yLights = 64.0f * yScale;
		
		yCameraTilt = validSurfaceRect.height() * 5.0f / 8.0f;
		yCameraTiltDelta = yCameraTilt / -60.0f;
		
		// The flight clamps the ship's top edge at half the star's height.
		spaceshipYTarget = starBitmap.getHeight() / 2.0f;
	}

	/**
	 * Releases only this instance's star; the shared ship and lights bitmaps stay.
	 */
	public void destroy()
	{
		if (starBitmap != null)
		{
			starBitmap.recycle();
			starBitmap = null;
		}
	}
	
	/**
	 * Passing true also recycles the shared bitmaps, after which draw returns DONE until load
	 * reloads them.
	 */
	public void destroy(boolean destroyStaticVariables)
	{
		destroy();
		
		if (destroyStaticVariables)
		{
			if (spaceshipBitmap != null)
			{
				spaceshipBitmap.recycle();
				spaceshipBitmap = null;
			}
			if (lightsBitmap != null)
			{
				lightsBitmap.recycle();
				lightsBitmap = null;
			}
		}
	}

}
