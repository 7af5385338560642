/*
 * Moves a sun or moon bitmap along the upper half of an ellipse spanning the surface, driven by a
 * day-cycle value. updateOrbit picks an angle span and start angle from the day state. When the
 * state changes, it swaps in the sun or moon bitmap and recycles the old one. It then sets x and y
 * from index over maximum, and draw paints the bitmap there. load restores a bitmap after destroy.
 */
package com.galnorex.lite.pet.view.environment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.model.SunMoonCycleBean.DayStates;
import com.galnorex.lite.pet.view.DrawableManager;

public class OrbitManager extends DrawableManager  {
	
	// STATE
	
	public float x = -100;
	public float y = -100;
	
	public Bitmap orbitDrawable = null;
	private Paint paint = new Paint();
	
	private DayStates currentDayState = null;
	
	// CONSTRUCTOR
	
	/**
	 * Ctor
	 * @param context
	 */
	public OrbitManager(Context context) {
		super(context);
		
		orbitDrawable = loadBitmap(R.drawable.moon);
		paint.setFilterBitmap(true);
	}
	
	// OVERRIDDEN METHODS
	public void draw(Canvas c) {
		c.drawBitmap(orbitDrawable,x,y,paint);
	}
	
	// PUBLIC METHODS
		
	public void updateOrbit(SunMoonCycleBean sunMoonCycleIncrement, Rect surfaceRect) {
		
		if(surfaceRect == null || surfaceRect.width() <= 0 || surfaceRect.height() <= 0) return;
		
		// Size of the orbit path
		float w,h;
		
		// Night defaults: a half turn starting at angle zero. Morning and afternoon each cover a
		// quarter turn.
		double testPiRad = Math.PI;
		double startAngle = 0;
		DayStates tempState = sunMoonCycleIncrement.getDayState();
		
		// Make the initial half circle calculations
		switch(tempState) {
		
		case morning:
			testPiRad = Math.PI/2;
			break;
		case afternoon:
			testPiRad = Math.PI/2;
			startAngle = -(Math.PI/2);
			break;
		case night:
			break;
		default:
			System.err.println("ERROR: Orbit.updateOrbit()");
			return;
		
		}
		
		// Based on the initial calculations, check to see if we need to update the drawable
		if(currentDayState != tempState) {
			
			// Save so we can recycle later
			Bitmap previousBitmap = orbitDrawable;
			
			switch(tempState) {
			
			case morning:
				testPiRad = Math.PI/2;
				orbitDrawable = loadBitmap(R.drawable.sun);
				break;
			case afternoon:
				testPiRad = Math.PI/2;
				startAngle = -(Math.PI/2);
				orbitDrawable = loadBitmap(R.drawable.sun);
				break;
			case night:
				orbitDrawable = loadBitmap(R.drawable.moon);
				break;
			default:
				System.err.println("ERROR: Orbit.updateOrbit()");
				return;
			
			}
			
			// Recycle the previous bitmap
			if(previousBitmap != null) {
				try {
					// The old bitmap is recycled only after orbitDrawable points at the new one,
					// so draw never uses a recycled bitmap.
					previousBitmap.recycle();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			
			// Saving the state means the bitmap is reloaded only when the day state changes, not
			// on every increment.
			currentDayState = tempState;
		}
		
		// Make the final orbit calculations
		if(orbitDrawable != null) {
		
			float iW = orbitDrawable.getWidth();
			// Widening the path by the bitmap width lets it start and end just off-screen.
			w = surfaceRect.width() + iW;
			h = surfaceRect.height();
			
			double completionFactor = testPiRad / (double)sunMoonCycleIncrement.getMaximum();
			double index = (double)sunMoonCycleIncrement.getIndex();
			// Negative angles give negative sines, so y stays above the centre line. Example at
			// night: index 0 puts x at the surface width and y at h/2, and index equal to maximum
			// puts x at minus the bitmap width.
			double angleF = -index * completionFactor;
			
			// Translate point on elipse
			x = (w/2.0f) + (float)(Math.cos(startAngle + angleF)*w/2.0) - iW;
			y = (h/2.0f) + (float)(Math.sin(startAngle + angleF)*h/2.0);
		
		}

	}

	@Override
	public void load(Rect validSurfaceRect, float density) {
		if(orbitDrawable == null) {
			orbitDrawable = loadBitmap(R.drawable.moon);
			// Clearing the state makes the next updateOrbit load the bitmap that matches the day
			// state.
			currentDayState = null;
		}
		
	}

	@Override
	public void destroy() {
		try {
			if (orbitDrawable != null) {
				orbitDrawable.recycle();
				orbitDrawable = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
