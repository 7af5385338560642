/*
 * Draws a house at the lower right of the surface as one translated layer: an interior background,
 * the pet at half scale and the parents, both clipped to the interior rectangle, and a foreground
 * frame on top. load places the house and must run before draw; the touch and intersection methods
 * return false until it has. Pressing the house vibrates and enlarges it around its bottom center,
 * and releasing on it lets out a pet that is inside. containPet and setParentInside put characters
 * into house-local coordinates, and the pet location in the shared growth bean records whether the
 * pet is inside.
 */
package com.galnorex.lite.pet.view.environment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.environment.characters.GenericFurdiburbianManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public class ParentsHouseOutsideManager extends DrawableManager
{
	/**
	 * Scale applied to the pet while it is drawn inside the house.
	 */
	private final static float	PET_SCALE 			= 0.5f;
	private final static float	PRESS_SCALE			= 1.1f;
	
	public boolean				isMomInside			= false;
	public boolean				isDadInside			= false;
	
	private Rect				surfaceRect			= null;
	/**
	 * Interior rectangle in house-local, unscaled coordinates.
	 */
	private RectF				clipBounds			= null;
	private float 				density				= 1.0f;
	private float				x					= 0.0f;
	private float				y					= 0.0f;
	/**
	 * Bottom center of the foreground, so a press grows the house upward from its base.
	 */
	private float				xPivot				= 0.0f;
	private float				yPivot				= 0.0f;
	private float				xBG					= 0.0f;
	private float				yBG					= 0.0f;
	
	/**
	 * Holds only the house placement, plus the press scale while a finger is down.
	 */
	private Matrix				matrix				= new Matrix();
	private Bitmap				fgBitmap			= null;
	private Bitmap				bgBitmap			= null;
	private Paint				paint				= new Paint();
	
	private boolean 			isInitialized		= false;
	
	private PetManager 			petManager			= null;
	private GrowthBean 			growthBean			= null;
	private GenericFurdiburbianManager	momManager	= null;
	private GenericFurdiburbianManager	dadManager	= null;
	private VibratorManager 	vibratorManager		= null;
	
	public ParentsHouseOutsideManager(Context context, PetManager petManager, VibratorManager vibratorManager)
	{
		super(context);
		
		this.petManager = petManager;
		this.vibratorManager = vibratorManager;
		
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
	}
	
	public void setParents(GenericFurdiburbianManager momManager, GenericFurdiburbianManager dadManager)
	{
		this.momManager = momManager;
		this.dadManager = dadManager;
	}

	/**
	 * Needs load to have run, since it uses the bitmaps and growth bean without checks.
	 */
	public void draw(Canvas c, float pitch)
	{
		c.save();
		c.concat(matrix);
			
		//Draw Background
		c.drawBitmap(bgBitmap, xBG, yBG, paint);
		
		//Draw Pet
		if (growthBean.petLocation == PetEventManager.Location.FURDIBURBIA_PARENTS_HOUSE_INSIDE)
		{
			c.save();
			// Clipping happens before scaling so clipBounds stays in unscaled house coordinates.
			c.clipRect(clipBounds);
			c.scale(PET_SCALE, PET_SCALE);
			petManager.draw(c, pitch);
			c.restore();
		}
		
		//Draw Parents
		c.save();
		c.clipRect(clipBounds);
		if (dadManager != null && isDadInside)
		{
			dadManager.draw(c, pitch);
		}
		if (momManager != null && isMomInside)
		{
			momManager.draw(c, pitch);
		}
		c.restore();
		
		//Draw Foreground
		c.drawBitmap(fgBitmap, 0, 0, paint);
		
		c.restore();
	}
	
	public void load(Rect validSurfaceRect, float density)
	{
		this.surfaceRect = validSurfaceRect;
		
		this.density = density;
		
		this.growthBean = PetEventManager.getInstance().getGrowthBean();
		
		// Density cancels out, so this is width / 480; a 960 px wide surface gives 2.
		float xScale = validSurfaceRect.width() / (480.0f * density) * density;
		float yScale = validSurfaceRect.height() / (320.0f * density) * density;
		
		fgBitmap = loadBitmap(R.drawable.furdiburbia_parents_house_fg);
		
		bgBitmap = loadBitmap(R.drawable.furdiburbia_parents_house_bg);
		
		// Interior offset in density pixels inside the foreground frame.
		xBG = 43.0f * density;
		yBG = 89.0f * density;
		
		//Normal Position
		x = validSurfaceRect.right - fgBitmap.getWidth() - 46.0f * xScale;
		// Places the foreground's bottom 108 scaled units above the surface bottom, then lowers it
		// by 31 density pixels.
		y = validSurfaceRect.bottom - 108.0f * yScale - fgBitmap.getHeight() + 31.0f * density;
		
		xPivot = fgBitmap.getWidth() / 2.0f;
		yPivot = fgBitmap.getHeight();
		
		matrix.setTranslate(x, y);
		
		// Sized to the background bitmap so characters never draw outside the interior.
		clipBounds = new RectF(xBG, yBG, xBG + bgBitmap.getWidth(), yBG + bgBitmap.getHeight());
		
		// Restores a pet that was inside when the scene was last saved.
		if (growthBean.petLocation == PetEventManager.Location.FURDIBURBIA_PARENTS_HOUSE_INSIDE)
		{
			containPet(true);
		}
		
		isInitialized = true;
	}
	
	/**
	 * A screen point inside the house, near where setParentInside centers a parent.
	 */
	public PointF getZoomPoint()
	{
		return new PointF(
				x + 76.0f * density,
				y + 128.0f * density);
	}
	
	public boolean onLongPress(MotionEvent event)
	{
		boolean result = false;
		if (isInitialized)
		{
			// Hit-tests the unscaled foreground rectangle at (x, y) and returns true to consume
			// the long press.
			if (isRectangleTouched(x, y, fgBitmap.getWidth(), fgBitmap.getHeight(), event))
			{
				vibratorManager.vibrate(50);
				result = true;
			}
		}
		return result;
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		boolean result = false;
		if (isInitialized)
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
				{
					if (isRectangleTouched(x, y, fgBitmap.getWidth(), fgBitmap.getHeight(), event))
					{
						vibratorManager.vibrate(50);
						// The pivot is the bitmap-local bottom center; the translate then moves
						// the enlarged house into place.
						matrix.setScale(PRESS_SCALE, PRESS_SCALE, xPivot, yPivot);
						matrix.postTranslate(x, y);
						
						result = true;
					}
				}
					break;
				case MotionEvent.ACTION_UP:
				{
					// Reset on any release, so lifting off the house still ends the press effect.
					matrix.setTranslate(x, y);
					if (isRectangleTouched(x, y, fgBitmap.getWidth(), fgBitmap.getHeight(), event))
					{
						// Releasing on the house only lets a pet out; it never puts one in.
						if (growthBean.petLocation == PetEventManager.Location.FURDIBURBIA_PARENTS_HOUSE_INSIDE)
						{
							containPet(false);
						}
						result = true;
					}
				}
					break;
			}
		}
		return result;
	}
	
	public void containPet(boolean contain)
	{
		if (contain)
		{
			petManager.cancelUserControl();
			
			// Divided by PET_SCALE because the pet is drawn on a canvas scaled by 0.5: at density
			// 1, x = 100 lands at 50 in house coordinates.
			petManager.xCoordinate = 50.0f * density / PET_SCALE;
			petManager.yCoordinate = 4.0f * density;
			petManager.setPath(
					petManager.xCoordinate,
					100.0f * density / PET_SCALE,
					155.0f * density / PET_SCALE,
					155.0f * density / PET_SCALE);
			petManager.dropPet(petManager.yCoordinate, false);
			petManager.xCoordinate = 50.0f * density / PET_SCALE;
			
			// Recording the location is what makes draw render the pet inside the house.
			PetEventManager.getInstance().getGrowthBean().petLocation = PetEventManager.Location.FURDIBURBIA_PARENTS_HOUSE_INSIDE;
		}
		else
		{
			petManager.cancelUserControl();
			petManager.clearPath();
			// Outside the house the pet uses full-surface coordinates again, starting from the
			// surface height at the house's x.
			petManager.dropPet(surfaceRect.height(), false);
			petManager.xCoordinate = x;
			petManager.bouncePet();
			
			PetEventManager.getInstance().getGrowthBean().petLocation = PetEventManager.Location.UNDEFINED;
		}
	}
	
	public void setMomInside()
	{
		if (momManager != null)
		{
			this.setParentInside(momManager);
			isMomInside = true;
		}
		
	}
	public void setDadInside()
	{
		if (dadManager != null)
		{
			this.setParentInside(dadManager);
			isDadInside = true;
		}
	}
	
	private void setParentInside(GenericFurdiburbianManager gfm)
	{
		// Centers a half-scale bitmap on x = 76·density with its bottom at 155·density; at density
		// 1 an 80×100 bitmap gives (56, 105).
		gfm.xCoordinate = 76.0f * density - gfm.petBitmap.getWidth() / 2.0f * PET_SCALE;
		gfm.yCoordinate = 155.0f * density - gfm.petBitmap.getHeight() * PET_SCALE;
		gfm.bouncePet();
	}
	
	public boolean isPetIntersect()
	{
		boolean result = false;
		if (isInitialized)
		{
			// Tests the pet bitmap's center point against the house's unscaled screen rectangle.
			RectF houseBounds = new RectF(x, y, x + fgBitmap.getWidth(), y + fgBitmap.getHeight());
			result = houseBounds.contains(petManager.xCoordinate + petManager.petBitmap.getWidth() / 2.0f,
					petManager.yCoordinate + petManager.petBitmap.getHeight() / 2.0f);
		}
		return result;
	}
	
	public void destroy()
	{		
		recycle(fgBitmap);
		fgBitmap = null;

		recycle(bgBitmap);
		bgBitmap = null;
		
		// Clearing the flag makes the touch and intersection methods return false until the next
		// load.
		isInitialized = false;
	}
}
