package com.galnorex.lite.pet.view.environment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.view.DrawableManager;

/**
 * Draws the ceiling, floor and side walls of the music bot scene and provides
 * the usable wall and ceiling areas.
 */
public class MusicGridWallManager extends DrawableManager {
	
	/** Ceiling bitmap. */
	private Bitmap ceilingBitmap = null;
	
	/** Floor bitmap. */
	private Bitmap floorBitmap = null;
	
	/** Left wall bitmap. */
	private Bitmap leftBitmap = null;
	
	/** Right wall bitmap. */
	private Bitmap rightBitmap = null;
	
	/** Paint for drawing drawables. */
	private Paint paint = new Paint();
	
	/** Convenience rectangle to hold center wall bounds. */
	private Rect centerWallRect = new Rect();
	
	/** Convenience rectangle to hold left wall bounds. */
	private Rect leftWallUsableRect = new Rect();

	/** Convenience rectangle to hold right wall bounds. */
	private Rect rightWallUsableRect = new Rect();
	
	/** Convenience rectangle to hold ceiling bounds. */
	private Rect ceilingUsableRect = new Rect();

	/**
	 * Constructor.
	 * 
	 * @param context
	 */
	public MusicGridWallManager(Context context) {
		super(context);
		
		// Set paint attributes.
		paint.setDither(true);
	}
	
	/**
	 * Paints the ceiling, the floor and the side walls.
	 * 
	 * @param c
	 */
	public void draw(Canvas c) {
		
		// Draw the ceiling.
		c.drawBitmap(ceilingBitmap, 0, 0, paint);
		
		// Draw the floor.
		c.drawBitmap(floorBitmap, 0, c.getHeight() - floorBitmap.getHeight(), paint);
		
		// Draw the wall bitmaps.
		c.drawBitmap(leftBitmap, 0, 0, paint);
		// The floor and right wall are aligned to the canvas edges, not to the rect given to load.
		c.drawBitmap(rightBitmap, c.getWidth()-rightBitmap.getWidth(), 0, paint); // Right
	}

	/**
	 * Load Bitmaps of the walls and the ceiling.
	 * 
	 * @param validSurfaceRect
	 *            area onto which the walls will be drawn. Used to scale the
	 *            bitmaps.
	 * @param density
	 *            used to scale.
	 */
	@Override
	public void load(Rect validSurfaceRect, float density) {
		
		// Load bitmaps.
		ceilingBitmap = loadBitmap(R.drawable.musicbot_ceiling);
		floorBitmap = loadBitmap(R.drawable.musicbot_floor);
		leftBitmap = loadBitmap(R.drawable.musicbot_wall_left);
		rightBitmap = loadBitmap(R.drawable.musicbot_wall_right);
		
		// Check effective scale factor.
		 float xScale = (float) validSurfaceRect.width() / ceilingBitmap.getWidth();
		 // Horizontal scale comes from the ceiling width and vertical scale from the left wall
		 // height. Both are applied to all four bitmaps. An 800-wide surface with a 480-wide
		 // ceiling gives 1.667.
		 float yScale = (float) validSurfaceRect.height() / leftBitmap.getHeight();
		
		 // Scale as necessary.
		 if (xScale != 1.0f || yScale != 1.0f) {
			 leftBitmap = createScaledBitmap(leftBitmap, xScale, yScale);
			 rightBitmap = createScaledBitmap(rightBitmap, xScale, yScale);
			 ceilingBitmap = createScaledBitmap(ceilingBitmap, xScale, yScale);
			 floorBitmap = createScaledBitmap(floorBitmap, xScale, yScale);
		 }
		
		// Calculate the center wall rectangle.
		centerWallRect.left = leftBitmap.getWidth();
		// The 33 and 58 margins are scaled by yScale and density and truncated. At yScale 1 and
		// density 1.5 they become 49 and 87.
		centerWallRect.top = (int) (33 * yScale * density);
		centerWallRect.right = validSurfaceRect.right - rightBitmap.getWidth();
		centerWallRect.bottom = validSurfaceRect.bottom -(int)(58 * yScale * density);
		
		// Calculate the left wall rectangle.
		leftWallUsableRect.set(centerWallRect);
		// The side walls share the centre wall's top and bottom.
		leftWallUsableRect.left = 0;
		leftWallUsableRect.right = centerWallRect.left;
		
		// Calculate the right wall rectangle.
		rightWallUsableRect.set(centerWallRect);
		rightWallUsableRect.left = centerWallRect.right;
		rightWallUsableRect.right = validSurfaceRect.right;
		
		// Calculate the usable ceiling area.
		ceilingUsableRect.set(validSurfaceRect);
		// The ceiling area runs from the surface top down to the ceiling bitmap height in pixels.
		ceilingUsableRect.bottom = ceilingBitmap.getHeight();
	}

	/**
	 * @return the centerWallRect
	 */
	public Rect getCenterWallRect() {
		// Getters return live rectangles, updated in place on each load.
		return centerWallRect;
	}
	
	/**
	 * @return the leftWallUsableRect
	 */
	public Rect getLeftWallUsableRect() {
		return leftWallUsableRect;
	}
	
	/**
	 * @return the rightWallUsableRect
	 */
	public Rect getRightWallUsableRect() {
		return rightWallUsableRect;
	}
	
	/**
	 * @return the usable ceiling area
	 */
	public Rect getCeilingUsableRect() {
		return ceilingUsableRect;
	}
	
	/**
	 * Clean up and release resources
	 */
	@Override
	public void destroy(){
		
		// Release bitmaps.
		recycle(ceilingBitmap);
		// Fields are cleared, so draw must not run again until load.
		ceilingBitmap = null;
		
		recycle(floorBitmap);
		floorBitmap = null;
		
		recycle(leftBitmap);
		leftBitmap = null;
		
		recycle(rightBitmap);
		rightBitmap = null;
		
	}
}
