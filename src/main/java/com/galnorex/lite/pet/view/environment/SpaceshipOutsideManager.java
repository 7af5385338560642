/*
 * Lays out the outdoor boulder scene as separate background and foreground bitmaps, places a
 * hidden spirit on the foreground, and reports a placement rectangle to the right of the
 * foreground boulders. Splitting drawing into drawBG and drawFG lets the caller paint other
 * content between the two layers. load must run before either draw call, because it loads the
 * bitmaps and sets their positions.
 */
package com.galnorex.lite.pet.view.environment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.environment.characters.HiddenSpiritManager;
import com.galnorex.lite.pet.view.environment.characters.SpiritManager;

public class SpaceshipOutsideManager extends DrawableManager {

	private static final float Y_TERRAIN_OFFSET = 54;

	private Rect objectPlacementBounds = new Rect();
	
	private Bitmap bgBitmap = null;
	public float xBg = 0;
	public float yBg = 0;
	
	public Bitmap fgBitmap = null;
	public float xFg = 0;
	public float yFg = 0;

	private HiddenSpiritManager spiritManager = null;
	
	private Paint paint = new Paint();
	
	public SpaceshipOutsideManager(Context context) {
		super(context);
	}
	
	public void drawBG(Canvas canvas) {
		canvas.drawBitmap(bgBitmap, xBg, yBg, paint);
	}
	
	public void drawFG(Canvas canvas) {
		canvas.drawBitmap(fgBitmap, xFg, yFg, paint);
		if(spiritManager != null) {
			spiritManager.draw(canvas);
		}
	}

	@Override
	public void destroy() {
		if(bgBitmap != null) {
			bgBitmap.recycle();
			bgBitmap = null;
		}
		if(fgBitmap != null) {
			fgBitmap.recycle();
			fgBitmap = null;
		}
	}

	@Override
	public void load(Rect validSurfaceRect, float densityPixels) {

		bgBitmap = loadBitmap(R.drawable.boulders_bg);
		fgBitmap = loadBitmap(R.drawable.boulders_fg);
		
		// The background's right edge sits 26dp inside the surface's right edge, and its bottom
		// sits Y_TERRAIN_OFFSET dp above the surface bottom.
		xBg = validSurfaceRect.width() - bgBitmap.getWidth()  - 26*densityPixels;
		yBg = (validSurfaceRect.height() - bgBitmap.getHeight()) - (Y_TERRAIN_OFFSET * densityPixels);
		xFg = 22*densityPixels;
		// The foreground hangs 10dp below the surface bottom, so that strip is cut off.
		yFg = validSurfaceRect.height() - fgBitmap.getHeight() + 10*densityPixels;
		
		// The rectangle starts at the foreground's right edge, truncated to an int, and spans the
		// full height out to the right edge. Before load, getObjectPlacementBounds returns the
		// empty Rect set in the field.
		objectPlacementBounds = 
			new Rect(
				(int)(xFg + fgBitmap.getWidth()), 
				validSurfaceRect.top, 
				validSurfaceRect.right,
				validSurfaceRect.bottom
			); 
		
		spiritManager = new HiddenSpiritManager(context);
		// The spirit is anchored 92dp right of the foreground's left edge and 9dp above its top.
		spiritManager.load(validSurfaceRect, densityPixels, SpiritManager.SPIRIT.SPIRIT_1, xFg+92*densityPixels, yFg-9*densityPixels);
		
	}
	
	public Rect getObjectPlacementBounds() {
		return objectPlacementBounds;
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Before load the spirit does not exist, so touches report false.
		return (spiritManager == null) ? false : spiritManager.onTouchEvent(event);
	}
}
