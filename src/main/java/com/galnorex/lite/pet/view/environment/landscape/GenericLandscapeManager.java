package com.galnorex.lite.pet.view.environment.landscape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.galnorex.lite.pet.view.DrawableManager;

/**
 * The Class GenericLandscapeManager.
 */
public class GenericLandscapeManager extends DrawableManager {

	private Bitmap bgBitmap 	= null;
	private Bitmap fgBitmap 	= null;
	private Bitmap mgBitmap;

	private float xBG 			= 0;
	private float yBG 			= 0;
	
	private float xFG 			= 0;
	private float yFG 			= 0;
	
	private float xMG 			= 0;
	private float yMG 			= 0;

	private Paint p 			= new Paint();

	/**
	 * Instantiates a new generic landscape manager.
	 *
	 * @param context the context
	 */
	public GenericLandscapeManager(Context context) {
		super(context);
	}

	/**
	 * Draw.
	 *
	 * @param c the c
	 */
	public void drawBG(Canvas c) {
		if (bgBitmap != null) {
			c.drawBitmap(bgBitmap, xBG, yBG, p);
		}
	}
	

	/**
	 * Draw.
	 *
	 * @param c the c
	 */
	public void drawMG(Canvas c) {
		if (mgBitmap != null) {
			c.drawBitmap(mgBitmap, xMG, yMG, p);
		}
	}
	
	/**
	 * Draw.
	 *
	 * @param c the c
	 */
	public void drawFG(Canvas c) {
		if (fgBitmap != null) {
			c.drawBitmap(fgBitmap, xFG, yFG, p);
		}
	}
	
	/**
	 * Load.
	 *
	 * @param rect the rect
	 * @param density the density
	 * @param bgID the bg id
	 */
	public void load(Rect rect, float density, int bgID) {
		load(rect, density, bgID, 0, 0f, 0f);
	} 
	
	/**
	 * Load.
	 *
	 * @param rect the rect
	 * @param density the density
	 * @param bgID the bg id
	 * @param fgID the fg id
	 * @param xFgOffset the x fg offset
	 * @param yFgOffset the y fg offset
	 */
	public void load(Rect rect, float density, int bgID, int fgID, float xFgOffset, float yFgOffset) {
		load(rect, density, bgID, 0, 0f, fgID, xFgOffset, yFgOffset);
	}
	
	/**
	 * Load.
	 *
	 * @param rect the rect
	 * @param density the density
	 * @param bgID the bg id
	 * @param mgID the mg id
	 * @param yMgOffset the y mg offset
	 * @param fgID the fg id
	 * @param xFgOffset the x fg offset
	 * @param yFgOffset the y fg offset
	 */
	public void load(Rect rect, float density, int bgID, int mgID, float yMgOffset, int fgID, float xFgOffset, float yFgOffset) {

		// Density cancels out, leaving ratio = rect.height() / 320, e.g. height 640 gives 2.
		float ratio = rect.height()/(320f * density);
		ratio *= density;

			// An id of 0 skips that layer, and any bitmap loaded earlier stays in place.
			if (bgID != 0) {
				bgBitmap = loadBitmap(bgID);
				// The background is centred horizontally.
				xBG = (rect.right - bgBitmap.getWidth())/2f;
				// Net lift is 78 * ratio above rect.bottom, e.g. ratio 2 puts the background's
				// bottom 156 px up.
				yBG = rect.bottom - bgBitmap.getHeight() - (108f * ratio) + (30f * ratio);//toolbar dimension dp
			}
			
			if (fgID != 0) {
				fgBitmap = loadBitmap(fgID);
				// The foreground is right-aligned, then moved in by xFgOffset and up by yFgOffset.
				xFG = rect.right - fgBitmap.getWidth() - xFgOffset;
				yFG = rect.bottom - fgBitmap.getHeight() - yFgOffset;
			}
			
			if (mgID != 0) {
				mgBitmap = loadBitmap(mgID);
				// Integer division of the width drops half a pixel for odd widths.
				xMG = rect.right/2f - mgBitmap.getWidth()/2;
				yMG = rect.bottom - mgBitmap.getHeight() - yMgOffset;
			}

	}

	/* (non-Javadoc)
	 * @see com.galnorex.lite.pet.view.DrawableManager#load(android.graphics.Rect, float)
	 */
	@Override
	public void load(Rect rect, float density) {
		
	}

	/* (non-Javadoc)
	 * @see com.galnorex.lite.pet.view.DrawableManager#destroy()
	 */
	@Override
	public void destroy() {
		recycle(bgBitmap);
		bgBitmap = null;

		recycle(fgBitmap);
		fgBitmap = null;

		recycle(mgBitmap);
		mgBitmap = null;
	}
}
