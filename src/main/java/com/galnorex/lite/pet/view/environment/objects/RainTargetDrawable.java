package com.galnorex.lite.pet.view.environment.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.components.IntersectListener;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;

/**
 * Target for rain events.  When clicked, it turns the rain on.  
 * 
 */
public class RainTargetDrawable extends DrawableManager implements IntersectListener {

	// Bitmaps
	private Bitmap onBitmap = null;
	private Bitmap offBitmap = null;
	
	/**
	 * Starts from isPetBathing. draw() picks the bitmap from it, and the tap target is registered
	 * only while it is false.
	 */
	private boolean isTargetOn = false;	// True if it is currently on; it only
											// handles clicks while off

	private int onDrawableId = 0;		// The resource id of the bitmap for
											// when the target is on.
	private int offDrawableId = 0;		// The resource id of the bitmap for
											// when the target is off.

	// X,Y coordinates of top-left corner to draw bitmap
	private float x = 0;
	private float y = 0;

	// Document attribute
	private Rect surfaceRect = null;			// Holds the bounds of the surface
	private RectF rainTarget = new RectF();		// Holds a rectangle around this item

	private float density = 0.0f;		// The screen density
	private float yOffsetDp = 0.0f;	// The number of dp to raise the target above the bottom

	// Meteorology manager for rain data
	private MeteorologyManager meteorologyManager = null;
	
	// Tells the higher layer that the user has triggered the event
	private ObjectListener objectListener = null;
	
	/**
	 * Default constructor.
	 * @param context The activity/service context.
	 */
	public RainTargetDrawable(Context context, MeteorologyManager meteorologyManager, ObjectListener objectListener,
			int onDrawableId, int offDrawableId, boolean isPetBathing) {
		super(context);
		
		// Save a reference to the meteorology module for triggering rain
		this.meteorologyManager = meteorologyManager;
		this.objectListener = objectListener;
		
		// Set up target attributes
		this.isTargetOn = isPetBathing;
		this.onDrawableId = onDrawableId;
		this.offDrawableId = offDrawableId;
		
		// Only the bitmap for the starting state is loaded here. The other is loaded on first use
		// by getWidth(), getHeight() or toggle().
		loadBitmap(isPetBathing);
	}

	/**
	 * Draws the target onto the canvas.
	 * 
	 * @param c The view's canvas.
	 * @param paint The view's paint.
	 */
	public void draw(Canvas c, Paint paint) {
		// Draw the bitmap matching the current state
		if (isTargetOn) {
			c.drawBitmap(onBitmap, x, y, paint);
		} else {
			c.drawBitmap(offBitmap, x, y, paint);
		}
	}

	/**
	 * Returns the target's y-coordinate.
	 * 
	 * @return The y-coordinate.
	 */
	public float getY() {
		return y;
	}

	/**
	 * After this, draw() must not be called: both bitmaps are null.
	 */
	public void destroy() {
		recycle(onBitmap);
		onBitmap = null;
		
		recycle(offBitmap);
		offBitmap = null;
		
		clearIntersectListener();
	}

	/**
	 * Loads the on and off bitmaps into memory if not already loaded.
	 * 
	 * @param isPetBathing
	 *            Tell the loader which bitmap is more important.
	 */
	private void loadBitmap(boolean isPetBathing) {

		// We will load only the bitmap requested as primary.
		if (isPetBathing && onBitmap == null) {
			onBitmap = loadBitmap(onDrawableId);
			
		} else if(offBitmap == null) {
			offBitmap = loadBitmap(offDrawableId);
		}
		
	} /* loadBitmap() */
	
	/**
	 * Does nothing. Position and tap registration are set up only by the three-argument load().
	 */
	@Override
	public void load(Rect validSurfaceRect, float density) {
			// Method does nothing just prevent unbounded call to load
	} /* load() */
	
	public void load(Rect validSurfaceRect, float density, float yOffsetDp) {
		// Save the local objects
		this.surfaceRect = validSurfaceRect;
		this.density = density;
		// yOffsetDp is in dp. align() multiplies it by density to get pixels.
		this.yOffsetDp = yOffsetDp;
		
		// Align the target to the bottom
		align(isTargetOn);
		
		// Set up the intersect listening
		registerIntersectListener();

	} /* load() */
	
	/**
	 * Rain is started by tapping the target while it is off. While it is on, nothing is
	 * registered, so taps are ignored.
	 */
	private void registerIntersectListener() {
		// Only need the click listener when the rain is off
		if (!isTargetOn) {
			meteorologyManager.addCustomRainTarget(rainTarget, this);
		}
	}

	/** Clear out the old view listener */
	private void clearIntersectListener() {
		meteorologyManager.removeCustomCloudIntersectListener(this);
	}
	
	/**
	 * Centers the target horizontally and places it above the bottom of the
	 * surface by the yOffset.
	 */
	private void align(boolean isTargetOn) {

		// Center it to the middle of the screen 'relative' to the parent
		// and align it to the bottom.
		// Starting X coordinate:
		// We want is in the center of the screen so take our Surface's
		// width and mid-pt it and offset it by half the width of the target.
		x = (surfaceRect.width() / 2.0f) - (getWidth(isTargetOn) / 2.0f);
		// x uses the surface width, not its left edge. Example: width 480, bitmap 120x100, bottom
		// 800, yOffsetDp 20, density 1.5 gives x = 240 - 60 = 180 and y = 800 - 100 - 30 = 670.
		y = (surfaceRect.bottom - getHeight(isTargetOn)) - (yOffsetDp * density);
		
		// Make the a new rectangle around the object
		if (!isTargetOn) {
			// While on, rainTarget keeps the bounds from the last time the target was off.
			rainTarget.set(x, y, x + getWidth(isTargetOn), y + getHeight(isTargetOn));
		}
		
	} /* align() */
	
	/**
	 * Returns the width of the bitmap
	 * 
	 * @return The bitmap's width.
	 */
	private float getWidth(boolean isTargetOn) {
		// Loads the bitmap for the requested state if needed, so it is never measured while null.
		loadBitmap(isTargetOn);
		return isTargetOn ? onBitmap.getWidth() : offBitmap.getWidth();
	} /* getWidth() */

	/**
	 * Returns the height of the bitmap
	 * 
	 * @return The bitmap's height.
	 */
	private float getHeight(boolean isTargetOn) {
		loadBitmap(isTargetOn);
		return isTargetOn ? onBitmap.getHeight() : offBitmap.getHeight();
	} /* getHeight() */

	/**
	 * Toggles the on/off state of this target.
	 */
	public void toggle() {
		
		// If the rain is on, turn it off
		if (isTargetOn) {
			
			// align() is given the new state before the flag flips, so it measures the new state's
			// bitmap.
			loadBitmap(false);
			
			// ALign the target to the offset
			align(false);
			
			// Update the flag
			isTargetOn = false;
			
			// Listen for taps again now that the rain is off
			clearIntersectListener();
			registerIntersectListener();
			
			
		// Otherwise turn rainon
		} else {
			
			loadBitmap(true);
			
			// Align the target to the offset
			align(true);

			// Update the flag
			isTargetOn = true;
			
		}
		
		
	} /* toggle() */
	
	/**
	 * Sets the on/off state of this target.
	 * @param isEnabled True if rain is on and pet is being washed/showered.
	 */
	public void setEnabled(boolean isEnabled) {
		// Toggles only on a real change, so repeated calls with the same value do nothing.
		if (isTargetOn != isEnabled) {
			toggle();
		}
	}

	/**
	 * Return the mutually exclusive ordinal value for the intersect
	 * target type.
	 */
	public int getTargetTypeOrdinal() {
		return 0;
	}

	/**
	 * Returns the rectangle surrounding this target.
	 */
	public RectF getTarget() {
		return rainTarget;
	}

	/** There is never a partial event so do nothing */
	public void onInteractionEvent() {}
	public void onInteractionEvent(Object intersectObject, int eventType) {}
	
	/** Response when we know the user tapped this target */
	public void onInteractionCompleteEvent() {
		
		// Turn the rain on
		setEnabled(true);
		
		// Unlisten
		clearIntersectListener();
		
		// Notified last, after the rain is on and the listener has been removed.
		if (objectListener != null) {
			objectListener.onActivationEvent();
		}
		
	}
	
} /* class: RainTargetDrawable */
