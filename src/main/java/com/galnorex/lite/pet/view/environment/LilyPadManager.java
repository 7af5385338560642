package com.galnorex.lite.pet.view.environment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.pet.PetManager;

/**
 * Manages swamp lilypad visuals and functionality, including carrying the pet
 * on the lilypad and releasing it.
 */
public class LilyPadManager extends DrawableManager {

	/** Defines y offset when the camera is in far-away mode. **/
	public static final float Y_ZOOM_TARGET_FAR_AWAY_OFFSET = -55.0f;
	
	/** Defines y offset when the camera is in up-close mode. **/
	public static final float Y_ZOOM_TARGET_UP_CLOSE_OFFSET = -101.0f;


	/** Provide vibration to enhance "touch" feel. */
	private VibratorManager vibrator = null;

	/** Lilypad bitmap. */
	private Bitmap padBitmap = null;

	/** Global paint for custom drawing. */
	private Paint paint = new Paint();

	/** Touchable bitmap bounds. */
	private RectF onTouchBounds = new RectF();

	/**
	 * Responsible for controlling pet drawing and interactions, including
	 * boinging, eating, talking, etc.
	 */
	private PetManager petManager = null;

	/**
	 * True if the pet is currently drawn onto the lilypad surface. False if the
	 * pet is to be drawn elsewhere,
	 */
	private boolean isPetOnLilypad = false;

	/** Horizontal position of lilypad on surface. */
	private float x = 0.0f;

	/** Vertical position of lilypad on surface. */
	private float yCurrent = 0.0f;

	/** Lilypad bitmap height. */
	private float height = 0.0f;

	/** Current surface bounds. */
	private Rect surfaceRect = new Rect();

	/**
	 * Used for converting bitmap dp units to pixels as drawables at different
	 * resolutions change size.
	 */
	private float density = 1.0f;

	/** Value appropriately scales pet when supported on a lilypad. **/
	private float petScale = 1.0f;

	/** Y offset of pet when on the lilypad adjusted for scale. **/
	private float petLilypadYOffset = 0.0f;
	
	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param vibrator
	 * @param petManager
	 */
	public LilyPadManager(Context context, VibratorManager vibrator,
			PetManager petManager) {
		super(context);

		// Initialize.
		this.vibrator = vibrator;
		this.petManager = petManager;

		// Set paint parameters.
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
	}

	/**
	 * Draws the lilypad at the given vertical position, and the pet on top of
	 * it if the pet is on the lilypad.
	 * 
	 * @param c
	 * @param pitch
	 * @param yCurrent
	 *            vertical position of the lilypad
	 * 
	 */
	public void draw(Canvas c, float pitch, float yCurrent) {

		// Cached so that touch tests and getY use the position last drawn.
		this.yCurrent = yCurrent;

		// Draw the lilypad on the surface.
		c.drawBitmap(padBitmap, x, yCurrent, paint);

		// Draw pet if it's supported by the lilypad.
		if (isPetOnLilypad) {

			// Draw the pet scaled down relative to the lilypad.
			c.save();
			// The translation comes before the scale so the offset is in surface pixels while the
			// pet itself is shrunk.
			c.translate(x, petLilypadYOffset+yCurrent);
			c.scale(petScale, petScale);
			petManager.draw(c, pitch);
			c.restore();

		}
	}

	/**
	 * @return x position of the center of the lilypad
	 */
	public float getXCenter() {
		float xCenter = x;
		// Before load this is just x.
		if (padBitmap != null) {
			xCenter += padBitmap.getWidth() / 2f;
		}
		return xCenter;
	}
	
	/**
	 * Returns 0 until the first draw.
	 */
	public float getY(){
		return yCurrent;
	}

	/**
	 * Release resources.
	 */
	@Override
	public void destroy() {

		recycle(padBitmap);
		padBitmap = null;
	}

	/**
	 * Load visual assets to be ready to draw.
	 * 
	 * @param validSurfaceRect
	 */
	@Override
	public void load(Rect validSurfaceRect, float density) {

		surfaceRect = validSurfaceRect;

		// Cache dp value for conversion during drawing.
		this.density = density;

		// Useful width.
		float surfaceWidth = validSurfaceRect.width();

		// Factor in the bitmap.
		padBitmap = loadBitmap(R.drawable.swamp_scene_lily_pad);
		height = padBitmap.getHeight();

		// Place in the middle along the x-axis.
		x = (surfaceWidth - padBitmap.getWidth()) / 2f;

		// Set touch bounds.
		onTouchBounds.set(x, 0, x + padBitmap.getWidth(), padBitmap.getHeight());
	}

	/**
	 * Returns true if the lilypad is touched on a down or up action. A touch
	 * down on the lilypad also triggers a vibration.
	 * 
	 * @param e
	 * @return
	 */
	public boolean onTouchEvent(MotionEvent e) {

		// Set returning value: default false.
		boolean result = false;

		// Before load or after destroy no touch is consumed. Only down and up can return true.
		if (null != padBitmap) {

			// Determine an action.
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:

				updateTouchBounds();
				if (isRectangleTouched(onTouchBounds, e)) {
					vibrator.vibrate(50);
					result = true;
				}
				break;

			case MotionEvent.ACTION_UP:

				updateTouchBounds();
				if (isRectangleTouched(onTouchBounds, e)) {
					result = true;
				}
				break;

			}
		}

		return result;
	}

	/**
	 * Returns true if the given rectangle intersects the lilypad bounds. Does
	 * not trigger vibration.
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @return
	 */
	public boolean isRectangleIntersect(float x, float y, float width,
			float height) {

		// Set onScreenBounds, if necessary.
		updateTouchBounds();

		// Rectangles that only share an edge do not count as intersecting.
		return onTouchBounds.intersects(x, y, x + width, y + height);
	}

	/**
	 * Update bitmap on-screen bounds for touch determination. Factors in
	 * current y offset.
	 */
	private void updateTouchBounds() {
		// The touch area spans one pad height above the drawn top to the drawn bottom. With
		// yCurrent 300 and height 40 it is 260 to 340, while the pad covers 300 to 340.
		onTouchBounds.top = yCurrent - height;
		onTouchBounds.bottom = yCurrent + height;
	}

	/**
	 * Returns true if the long-press gesture was consumed in the drawable.
	 * Triggers a vibration.
	 * 
	 * @param e
	 * @param density
	 * @return
	 */
	public boolean onLongPress(MotionEvent e, float density) {

		boolean result = false;

		updateTouchBounds();
		if (isRectangleTouched(onTouchBounds.left, onTouchBounds.top,
				onTouchBounds.width(), onTouchBounds.height(), e)) {
			vibrator.vibrate(50);

			result = true;
		}

		return result;

	}

	/**
	 * Places the pet onto the lilypad or releases it. Either way, all user
	 * event control on the pet is cancelled. A bounce also occurs if the flag
	 * is set. NOTE: method does nothing if the pet is not loaded.
	 * 
	 * @param contain
	 *            Movement is restrained by the edges of the lilypad if true,
	 *            otherwise unleashed.
	 * @param autoBounce
	 *            If true, a bounce animation will occur.
	 */
	public void containPet(boolean contain, boolean autoBounce) {

		// Density cached on load.
		float mDensity = this.density;

		// Make sure the petBitmap exists.
		if (null != petManager) {
			// Without a pet bitmap nothing changes, including isPetOnLilypad.
			if (null != petManager.petBitmap) {

				// Add constraints to the pet if necessary.
				if (contain) {

					// Get the growth state.
					GrowthBean gb = PetEventManager.getInstance()
							.getGrowthBean();

					// GROW0 draws the pet at 0.6, every other state at 0.5.
					switch (gb.getGrowthState()) {
					case GROW0:
						petScale = 0.6f;
						break;

					default:
						petScale = 0.5f;
						break;
					}

					// Lock the pet.
					petManager.cancelUserControl();

					// Set pet dimensions.
					petLilypadYOffset = (mDensity * 10f)
							- (petManager.petBitmap.getHeight() * petScale);

					// Lock the pet to the lilypad.
					petManager.xCoordinate = 0;
					// Pet coordinates are relative to the translated, scaled canvas in draw, so x
					// 0 is the pad's left edge. The y offset set above puts the scaled pet's
					// bottom 10 dp below the pad's top. For example, density 1.5, pet height 100
					// and scale 0.5 give 15 - 50 = -35.
					petManager.yCoordinate = 4 * mDensity;
					// The path is measured in the scaled canvas, so the pad width is divided by
					// the scale. A 200 px pad at 0.5 gives 400 units, drawn back as 200 px.
					petManager.setPath(0, (padBitmap.getWidth() / petScale));

				} else {

					// Cancel the lock.
					petManager.cancelUserControl();
					// On release, pet coordinates are surface pixels again, so it is centred on
					// the full surface.
					petManager.clearPath();

					// Release the pet.
					petManager.dropPet(surfaceRect.height(), false);

					// Position at the center of the surface.
					petManager.xCoordinate = surfaceRect.centerX()
							- (petManager.petBitmap.getWidth() / 2f);

				}

				// Bounce the pet if requested.
				if (autoBounce) {
					petManager.bouncePet();
				}

				// Save the current lock setting.
				isPetOnLilypad = contain;
			}
		}
	}
}
