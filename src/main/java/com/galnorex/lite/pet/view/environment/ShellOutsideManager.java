/*
 * Draws a shell near the bottom-left of the surface using day or night art, vibrates when it is
 * pressed, and reports long presses on it. load must run before draw, because it loads the bitmap,
 * sets the position and fills in the public zoomTarget. The static getZoomTarget uses the same
 * constants to compute that point without loading anything.
 */
package com.galnorex.lite.pet.view.environment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.view.DrawableManager;

public class ShellOutsideManager extends DrawableManager {

	private static final float X_RELATIVE_ZOOM_TARGET = 96;
	private static final float Y_RELATIVE_ZOOM_TARGET = 46;
	private static final float X_SHELL_OFFSET = 40;
	private static final float Y_SHELL_OFFSET = 0;
	private static final int VIBRATE_MILLIS = 50;
	
	private Bitmap shellBitmap = null;
	/**
	 * These placeholder sizes drive the press test in onTouchEvent until load replaces them with
	 * the bitmap's real size.
	 */
	private float shellWidth = 100;
	private float shellHeight = 100;
	private Paint paint = new Paint();
	public PointF zoomTarget = new PointF();
	private float x = 0;
	private float y = 0;
	
	private VibratorManager vibrator = null;

	public ShellOutsideManager(Context context, VibratorManager vibrator) {
		super(context);
		this.vibrator = vibrator;
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
	}

	public void draw(Canvas canvas) {
		canvas.drawBitmap(shellBitmap, x, y, paint);
	}
	
	public boolean onLongPress(MotionEvent event, float densityPixels) {
		// Returns false before load and after destroy, because the bitmap is null then.
		return (shellBitmap != null && isRectangleTouched(x, y, shellBitmap.getWidth(), shellBitmap.getHeight(), event));
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		boolean isHandled = false;
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			if(isRectangleTouched(x, y, shellWidth, shellHeight, event)) {
				vibrator.vibrate(VIBRATE_MILLIS);
				isHandled = true;
			}
		}
		
		return isHandled;
	}
	
	@Override
	public void destroy() {
		if(shellBitmap != null) {
			shellBitmap.recycle();
			shellBitmap = null;
		}
	}
	
	@Override
	public void load(Rect validSurfaceRect, float densityPixels) {
		
		SunMoonCycleBean timeBean = PetEventManager.getInstance().getSunMoonCycleBean();

		int shellResId = R.drawable.shell_day;
		// Only the night state picks the night art; every other state falls back to day.
		if (timeBean.getDayState() == SunMoonCycleBean.DayStates.night) {
			shellResId = R.drawable.shell_night;
		}
		
		shellBitmap = loadBitmap(shellResId);
		shellWidth = shellBitmap.getWidth();
		shellHeight = shellBitmap.getHeight();
		
		// Initialize coordinates for the shell-sphere
		x = X_SHELL_OFFSET * densityPixels;
		// The shell's bottom edge sits Y_SHELL_OFFSET dp above the surface bottom: height 640 with
		// a 150 px bitmap gives y 490.
		y = validSurfaceRect.height() - (Y_SHELL_OFFSET * densityPixels) - shellBitmap.getHeight();
		
		zoomTarget.x = x + (X_RELATIVE_ZOOM_TARGET * densityPixels);
		// y is measured from the surface bottom, not from the shell's top, so the target stays
		// 46dp above the bottom whatever the bitmap height: density 2 and height 640 give (272,
		// 548).
		zoomTarget.y = validSurfaceRect.height() - (Y_SHELL_OFFSET * densityPixels) - (Y_RELATIVE_ZOOM_TARGET * densityPixels);
	}
	
	/**
	 * The point matches the zoomTarget that load produces for the same rect and density, because
	 * it uses the same constants.
	 */
	public static PointF getZoomTarget(Rect validSurfaceRect, float densityPixels) {
		
		PointF zoomTarget = new PointF();
		
		zoomTarget.x = (X_SHELL_OFFSET * densityPixels) + (X_RELATIVE_ZOOM_TARGET * densityPixels);
		zoomTarget.y = validSurfaceRect.height() - (Y_SHELL_OFFSET * densityPixels) - (Y_RELATIVE_ZOOM_TARGET * densityPixels);
		
		return zoomTarget;
	}
}
