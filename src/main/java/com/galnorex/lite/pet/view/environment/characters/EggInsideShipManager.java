/*
 * Animates an egg sprite inside a ship scene as a chain of states: it rocks on its base, rolls
 * right to a target x, tips over, then drops diagonally inside a clip rectangle by the door
 * overlay until it leaves the surface. The constructor loads the egg bitmap, and load must run
 * before draw because it scales the overlay, sets positions and the clip rectangle, and enters
 * ROCKING. Each draw call paints one frame, advances the motion and returns the state, so the
 * caller can watch for GONE. updateState sets the pivot, deltas and limits whenever a state
 * begins.
 */
package com.galnorex.lite.pet.view.environment.characters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.view.DrawableManager;

public class EggInsideShipManager extends DrawableManager {
	
	/**
	 * GONE falls to the default branch of draw, which paints only the door overlay.
	 */
	public enum EGG_STATE {
		ROCKING, ROLLING, FALLING_OUT, FALLING_DOWN, GONE
	}

	///////////////////////////////////////////////////////////////////////////
	// Private Variables
	///////////////////////////////////////////////////////////////////////////	
	private final float ROCKING_SECONDS = 4.0f;
	/**
	 * Sets the falling spin rate as maxRotate / (0.4 * 30), so 135 degrees gives 11.25 degrees per
	 * frame.
	 */
	private final float FALLING_DOWN_SECONDS = 0.4f;
	private final float ROCKING_MAX_ROTATE = 12.0f;
	/**
	 * Width of the clip region past the overlay's left edge, in 480-wide reference units scaled by
	 * xScale.
	 */
	private final float DOOR_CLIP_WIDTH = 129.0f;
	
	private EGG_STATE state = EGG_STATE.ROCKING;
	
	private Bitmap bitmap = null;
	private Bitmap overlayBitmap = null;
	
	private Matrix matrix = new Matrix();
	private Paint paint = new Paint();

	private Rect surfaceRect = new Rect();
	
	private float xOverlay = 0.0f;
	private float yOverlay = 0.0f;

	private float x = 0.0f;
	private float y = 0.0f;
	private float xDelta = 0.0f;
	private float yDelta = 0.0f;
	private float xR = 0.0f;
	private float yR = 0.0f;
	private float rotate = 0.0f;
	private float rotateDelta = 0.0f;
	/**
	 * The limit the current state compares rotate against; during rocking its sign flips at each
	 * swing.
	 */
	private float maxRotate = 135.0f;
	
	private float bitmapHeight = 0.0f;
	
	private int frameCounter = 0;
	private int stateChangeFrameIndex = 0;
	
	private float xScale = 1.0f;
	private float yScale = 1.0f;
	
	private float xTarget = 0.0f;
	/**
	 * Replaced by the surface height when FALLING_DOWN begins.
	 */
	private float yTarget = 480.0f;
	
	/**
	 * Stays null until load runs, and FALLING_DOWN reads it.
	 */
	private RectF clippingRectangle = null;
	

	///////////////////////////////////////////////////////////////////////////
	// Constructor and Methods
	///////////////////////////////////////////////////////////////////////////	
	public EggInsideShipManager(Context context) {
		super(context);
		
		bitmap = loadBitmap(R.drawable.pet_egg_inside_ship);
		bitmapHeight = bitmap.getHeight();
		
		paint.setDither(true);
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
	}
	
	public EGG_STATE draw(Canvas c) {
		switch (state) {
			case ROCKING:
				matrix.setRotate(rotate, xR, yR);
				matrix.postTranslate(x, y);
				c.drawBitmap(bitmap, matrix, paint);
				c.drawBitmap(overlayBitmap, xOverlay, yOverlay, paint);
				
				// update rotation angle
				rotate += rotateDelta;
				
				// change rotation animation at limit
				if (rotateDelta > 0 && rotate > maxRotate) {
					// With a limit of 12 the next limit falls between -6 and -12, and the step is
					// that limit divided by 1 to 31, so it is negative and swings the egg back.
					maxRotate = -1 * (ROCKING_MAX_ROTATE / 2) - ((float)Math.random() * ROCKING_MAX_ROTATE / 2);
					rotateDelta = maxRotate / (1 + ((float)Math.random() * 30));
				} else if (rotateDelta <= 0 && rotate <= maxRotate) {
					maxRotate = (ROCKING_MAX_ROTATE / 2) + ((float)Math.random() * ROCKING_MAX_ROTATE / 2);
					rotateDelta = maxRotate / (1 + ((float)Math.random() * 30));
				}
				
				frameCounter += 1;
				// stateChangeFrameIndex is 120, so rolling starts on the 121st rocking frame.
				if (frameCounter > stateChangeFrameIndex) {
					updateState(EGG_STATE.ROLLING);
				}
				
				break;
				
			case ROLLING:
				
				x += xDelta;				
				rotate += rotateDelta;
				
				matrix.setRotate(rotate, xR, yR);
				matrix.postTranslate(x, y);
				c.drawBitmap(bitmap, matrix, paint);
				c.drawBitmap(overlayBitmap, xOverlay, yOverlay, paint);
			
				// Rolling ends once x passes xTarget, which is 276 reference units against a start
				// of 210.
				if (x > xTarget) {
					updateState(EGG_STATE.FALLING_OUT);
				}
				
				break;
				
			case FALLING_OUT:

				// The angle from before this frame is kept, so the overshoot past maxRotate is
				// undone before falling starts.
				float tempRot = rotate;
				matrix.setRotate(rotate, xR, yR);
				matrix.postTranslate(x, y);
				c.drawBitmap(bitmap, matrix, paint);
				c.drawBitmap(overlayBitmap, xOverlay, yOverlay, paint);
				
				// update rotation angle
				rotate += rotateDelta;
				// Doubling the step each frame speeds up the tip: 11.25, 22.5, 45 and so on.
				rotateDelta += rotateDelta;
				
				// start falling down at limit
				if (rotate > maxRotate) {
					rotate = tempRot;
					updateState(EGG_STATE.FALLING_DOWN);
				}
				
				break;
				
			case FALLING_DOWN:

				c.save();
				
				x += xDelta;
				// The sideways step is undone when x plus the bitmap height would pass the clip's
				// right edge, so the egg then drops straight down.
				if (x + bitmapHeight > clippingRectangle.right) {
					x -= xDelta;
				}
				
				y += yDelta;
				
				rotate += rotateDelta;				
				
				// The clip hides the egg outside the door region, and the save/restore pair keeps
				// it from affecting later drawing on the canvas.
				c.clipRect(clippingRectangle);
				
				matrix.setRotate(rotate, xR, yR);
				matrix.postTranslate(x, y);
				c.drawBitmap(bitmap, matrix, paint);
				c.drawBitmap(overlayBitmap, xOverlay, yOverlay, paint);

				if (y > yTarget) {
					updateState(EGG_STATE.GONE);
				}
				
				c.restore();
				
				break;
				
			default:
				c.drawBitmap(overlayBitmap, xOverlay, yOverlay, paint);
				break;
		}
		
		return state;
	}
	
	
	@Override
	public void load(Rect surfaceRect, float density) {
		this.surfaceRect = surfaceRect;
		
		// get scale factor for drawing
		xScale = surfaceRect.width() / 480.0f;
		// Scale from the 480x320 layout, so a 960x640 surface gives 2 for both.
		yScale = surfaceRect.height() / 320.0f;
		
		// load overlay for chamber door
		overlayBitmap = loadScaledBitmap(R.drawable.parent_ship_door_overlay, false, xScale / density, yScale / density);
		
		// determine center coords
		x = (210.0f * xScale) - (bitmap.getWidth() / 2.0f); 
		xTarget = (276.0f * xScale) - (bitmap.getWidth() / 2.0f);
		// The pivot at bottom center with y at 236 reference units makes the egg rock on its base.
		y = (236.0f * yScale) - bitmap.getHeight();
		xR = bitmap.getWidth() / 2.0f;
		yR = bitmap.getHeight();
		
		xOverlay = (260.0f * xScale);
		yOverlay = surfaceRect.height() - overlayBitmap.getHeight();
	
		// update clipping rectangle
		clippingRectangle = new RectF(
				xOverlay - bitmap.getWidth(),
				yOverlay - (bitmap.getHeight() * 2),
				xOverlay + (DOOR_CLIP_WIDTH * xScale), 
				yOverlay);
		
		// Calling load again restarts the animation from rocking.
		updateState(EGG_STATE.ROCKING);
	}

	
	private void updateState(EGG_STATE newState) {
		switch (newState) {
			case ROCKING:
				rotate = 0.0f;
				maxRotate = ROCKING_MAX_ROTATE;
				rotateDelta = 1;
				frameCounter = 0;
				stateChangeFrameIndex = 120;
				break;
				
			case ROLLING:
				maxRotate = 135.0f;
				if (rotateDelta < 0) {
					rotateDelta *= -1;
				}
				// Moving the pivot to the center makes the egg spin about its middle while it
				// rolls.
				xR = bitmap.getWidth() / 2.0f;
				yR = bitmap.getHeight() / 2.0f;
				// Integer division truncates, so a bitmap 50 pixels high moves 4 pixels per frame.
				xDelta = (bitmap.getHeight() / 12);
				yDelta = 0;
				y = (240.0f * yScale) - bitmap.getHeight();
				rotateDelta = maxRotate / (ROCKING_SECONDS * 3);
				break;
				
			case FALLING_OUT:
				maxRotate = 135.0f;
				if (rotateDelta < 0) {
					rotateDelta *= -1;
				}
				break;
				
			case FALLING_DOWN:
				xR = bitmap.getWidth() / 2.0f;
				yR = bitmap.getHeight() / 2.0f;
				rotateDelta = maxRotate / (FALLING_DOWN_SECONDS * 30);
				xDelta = (bitmap.getHeight() / 12);
				yDelta = (bitmap.getHeight() / 12);
				
				yTarget = surfaceRect.height();
				break;
		}
		state = newState;
	}

	@Override
	public void destroy() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		if (overlayBitmap != null) {
			overlayBitmap.recycle();
			overlayBitmap = null;
		}
	}

}
