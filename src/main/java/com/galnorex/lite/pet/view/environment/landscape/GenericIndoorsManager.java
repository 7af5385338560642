package com.galnorex.lite.pet.view.environment.landscape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.galnorex.lite.pet.view.DrawableManager;

/**
 * The Class GenericIndoorsManager.
 */
public class GenericIndoorsManager extends DrawableManager {

	private Bitmap bgBitmap 	= null;
	private Bitmap leftWallBitmap = null;
	private Bitmap rightWallBitmap = null;
	private Bitmap ceilingBitmap = null;

	private float xBG 			= 0;
	private float yBG 			= 0;
	
	private float xLeft 			= 0;
	private float yLeft			= 0;
	
	private float xRight 			= 0;
	private float yRight 			= 0;
	
	private float xCeiling 			= 0;
	private float yCeiling 			= 0;

	private Paint p 			= new Paint();

	/**
	 * Instantiates a new generic indoors manager.
	 *
	 * @param context the context
	 */
	public GenericIndoorsManager(Context context) {
		super(context);
		
		p.setDither(true);
	}

	/**
	 * Draw1.
	 *
	 * @param c the c
	 */
	public void draw1(Canvas c) {
		// Draws only the background. draw0 draws the walls and ceiling, so the caller sets the
		// layer order.
		c.drawBitmap(bgBitmap, xBG, yBG, p);
	}
	
	/**
	 * Draw0.
	 *
	 * @param c the c
	 */
	public void draw0(Canvas c) {
		// Each optional layer is null when its id was 0.
		if (leftWallBitmap != null) {
			c.drawBitmap(leftWallBitmap, xLeft, yLeft, p);
		}
		if(rightWallBitmap != null) {
			c.drawBitmap(rightWallBitmap, xRight, yRight, p);
		}
		if (ceilingBitmap != null) {
			c.drawBitmap(ceilingBitmap, xCeiling, yCeiling, p);
		}
	}
	
	/**
	 * Load.
	 *
	 * @param rect the rect
	 * @param density the density
	 * @param bgId the bg id
	 * @param leftWallId the left wall id, or 0 for none
	 * @param rightWallId the right wall id, or 0 for none
	 * @param ceilingId the ceiling id, or 0 for none
	 */
	public void load(Rect rect, float density, int bgId, int leftWallId, int rightWallId, int ceilingId) {


		// Only a surface exactly 480 px wide loads bitmaps unscaled.
		if(rect.width() == 480f) {

			bgBitmap = loadBitmap(bgId);

			// Load the surrounding wall map
			if (leftWallId != 0) {
				leftWallBitmap = loadBitmap(leftWallId);
			}
			if (rightWallId != 0) {
				rightWallBitmap = loadBitmap(rightWallId);
			}
			if (ceilingId != 0) {
				ceilingBitmap = loadBitmap(ceilingId);
			}
		} else {
			// The ratios compare rect to a 480x320 dp layout, e.g. width 1280 at density 2 gives
			// xRatio 1280/960 = 1.33.
			float xRatio = rect.width()/(480f * density);
			float yRatio = rect.height()/(320f * density);

			bgBitmap = loadScaledBitmap(bgId,true,xRatio,yRatio); 
			
			// Load the surrounding wall map
			if (leftWallId != 0) {
				leftWallBitmap = loadScaledBitmap(leftWallId,true,xRatio,yRatio,true);
			}
			if (rightWallId != 0) {
				rightWallBitmap = loadScaledBitmap(rightWallId,true,xRatio,yRatio,true);
			}
			if (ceilingId != 0) {
				ceilingBitmap = loadScaledBitmap(ceilingId,true,xRatio,yRatio,true);
			}
		}
		
		xBG 			= 0f;
		yBG 			= 0f;
		
		xLeft 			= 0f;
		yLeft			= 0f;
		
		if (rightWallBitmap != null) {
			// The right wall is flush with rect.right.
			xRight 			= rect.right - rightWallBitmap.getWidth();
		}
		yRight 			= 0;
		
		// The ceiling starts right of the left wall, if there is one
		if (ceilingId != 0) {
			xCeiling = xLeft;
			if (leftWallBitmap != null) {
				xCeiling = xLeft + leftWallBitmap.getWidth();
			}
			yCeiling = 0f;
		}
		
	}

	/* (non-Javadoc)
	 * @see com.galnorex.lite.pet.view.DrawableManager#load(android.graphics.Rect, float)
	 */
	@Override
	public void load(Rect validSurfaceRect, float density) {
		// Passes 0 for every id, including the background.
		load(validSurfaceRect, density, 0, 0, 0, 0);
	}

	/* (non-Javadoc)
	 * @see com.galnorex.lite.pet.view.DrawableManager#destroy()
	 */
	@Override
	public void destroy() {
		recycle(bgBitmap);
		bgBitmap = null;

		recycle(leftWallBitmap);
		leftWallBitmap = null;

		recycle(rightWallBitmap);
		rightWallBitmap = null;

		recycle(ceilingBitmap);
		ceilingBitmap = null;
	}
}
