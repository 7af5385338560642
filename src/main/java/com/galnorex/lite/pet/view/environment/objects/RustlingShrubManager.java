package com.galnorex.lite.pet.view.environment.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.animator.AnimationTimer;
import com.galnorex.lite.pet.view.animator.ScaleAnimator;

/**
 * Class containing the shrub data for a scene.
 * 
 */
public class RustlingShrubManager extends DrawableManager implements AnimationTimer.AnimationRunnable {

	public static enum TYPE {
		BLACK(R.drawable.swamp_scene_bush_right),
		BLACK_AND_GREEN(R.drawable.swamp_scene_bush_left);
		
		int bitmapId = 0;
		TYPE(int bitmapId) {
			this.bitmapId  = bitmapId;
		}
	}
	/**
	 * One duration per entry of scalingSequence, matched by index.
	 */
	private static final float[] ANIMATION_DURATIONS = {0.12f, 0.09f};

	// Attribute
	public float x = 0.0f;
	public float y = 0.0f;
	
	// Bitmaps
	private ScaleAnimator[] scalingSequence = new ScaleAnimator[2];
	private Bitmap bitmap = null;
	private Paint paint = new Paint();
	private Matrix matrix = new Matrix();
	
	// Animation state
	private int sequenceIndex = 0;
	private TYPE type = TYPE.BLACK_AND_GREEN;
	private boolean isInitialized = false;
	private boolean isAutoRustling = false;
	private AnimationTimer rustleTimer = null;
	
	// Temp
	private ScaleAnimator currentScaleAnimator = null;
	
	public RustlingShrubManager(Context context, TYPE type) {
		super(context);

		// Save the type
		this.type = type;
		
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
	}
	
	/**
	 * Draws the shrub onto the game canvas.
	 * @param c The game view's canvas.
	 */
	public void draw(Canvas c) {
		
		// First reposition the shrub
		currentScaleAnimator = scalingSequence[sequenceIndex];
		// The scale is applied around the animator's pivot first. The translate comes after, so
		// the pivot stays in bitmap space before the shrub is moved to (x, y). draw() needs the
		// four-argument load() to have filled scalingSequence.
		matrix.setScale(currentScaleAnimator.xScale, currentScaleAnimator.yScale, currentScaleAnimator.xPivot, currentScaleAnimator.yPivot);
		matrix.postTranslate(x, y);
		
		// Draw the shrub
		c.drawBitmap(bitmap, matrix, paint);

		// Animate the scaling
		currentScaleAnimator.animateFrame();

		// First check to see if we are done with the current one
		if (!currentScaleAnimator.isAnimating) {
			
			// Attempt to increment
			if (++sequenceIndex >= scalingSequence.length) {
				
				// When done stay on the last one
				sequenceIndex = scalingSequence.length - 1;

			}
		}
		
		// Reset timer?
		if (rustleTimer != null) {
			rustleTimer.animateFrame();
		}
		
	} /* draw() */

	@Override
	public void load(Rect validSurfaceRect, float density) {
		// Only loads the bitmap. Position and animators are set only by the four-argument load().
		this.bitmap = loadBitmap(type.bitmapId);
	}

	public void load(Rect lizardRect, float density, float xBanana, boolean isRightAligned) {
		load(lizardRect, density);
		
		// Depending on if it is aligned to the right or the left is based on the
		// bounding surface and then the size of the shrub.
		if (isRightAligned) {
			// When right-aligned, xBanana is the gap from the right edge. Example: right 800,
			// width 120, xBanana 30 gives x = 650.
			x = (lizardRect.right - bitmap.getWidth()) - xBanana;
		} else {
			x = xBanana;
		}
		// The shrub's bottom sits on the bottom of the rect.
		y = lizardRect.bottom - bitmap.getHeight();

		// Load the animations scales
		scalingSequence[0] = new ScaleAnimator(1.0f, 1.2f, 1.0f, 0.87f, bitmap.getWidth()/2.0f, bitmap.getHeight());
		scalingSequence[0].setCurrentPosition(0.0f);
		scalingSequence[1] = new ScaleAnimator(1.0f, 0.82f, 1.0f, 1.2f, bitmap.getWidth()/2.0f, bitmap.getHeight());
		scalingSequence[1].setCurrentPosition(0.0f);
		
		// Set only after both animators exist, so touches and rustle() never reach null entries.
		isInitialized  = true;
	}
	
	public boolean onTouchEvent(MotionEvent touchEvent) {
		boolean isTouched = false;
		
		switch (touchEvent.getAction()) {
		
		case MotionEvent.ACTION_DOWN:
			
			// Make sure it is loaded and then rustle
			if (isInitialized && isRectangleTouched(x, y, bitmap.getWidth(), bitmap.getHeight(), touchEvent)) {
			
				rustle();
				
				// Return true to stop this event from being fired again
				isTouched = true;
			}
			// Only ACTION_DOWN is handled. Every other action returns false.
			break;
			
		}
		
		return isTouched;
	}

		/**
	 * Causes the shrub to rustle once more if it is already initialized
	 */
	private void rustle() {
		
		if (isInitialized) {

			// Reset the bounce
			sequenceIndex = 0;
			for (int i=0; i<scalingSequence.length; ++i) {
				// Restarting both steps and resetting sequenceIndex replays the bounce from its
				// first step.
				scalingSequence[i].setTarget(1.0f, ANIMATION_DURATIONS[i], true);
			}
		}
		
	}

	/**
	 * Sets the shrub to periodically rustle without any touch events.
	 * @param isAutoRustling
	 */
	public void setAutoRustling(boolean isAutoRustling) {
		
		// Save the request
		this.isAutoRustling = isAutoRustling;
		
		// Either turn it on or off
		if (isAutoRustling) {
			
			// Create a timer if needed
			if (rustleTimer == null) {
				rustleTimer = new AnimationTimer(this);
			}
			
			// Get the timer going
			resetRustleTimer();
			
		}
		
		
	} /* setAutoRustling() */

	/**
	 * Resets the rustle timer to between 2 and 5 seconds, random.
	 */
	private void resetRustleTimer() {
		// Turning auto-rustling off leaves the timer running. run() and this method then ignore
		// it.
		if (rustleTimer != null && isAutoRustling) {
			// Delay is 2 + [0, 3), i.e. in [2, 5) seconds. Example: a random value of 0.5 gives
			// 3.5 s.
			rustleTimer.setTimer(2.0f + ((float)Math.random() * 3.0f));
		}
		
	} /* resetRustleTimer() */
	
	/**
	 * Returns the shrub's width or 0 if the bitmap is not setup.
	 * @return The width of this shrub bitmap.
	 */
	public float getWidth() {
		return bitmap == null ? 0.0f : bitmap.getWidth();
		
	} /* getWidth() */

	/**
	 * Destroys the bitmap and marks the shrub as not initialized.
	 */
	public void destroy() {
		
		// Cleared before recycling, so touches stop rustling the shrub once it is destroyed.
		isInitialized = false;
		
		recycle(bitmap);
		bitmap = null;
	}

	/**
	 * Run from the rustle timer when it is time to rustle again.
	 */
	public void run() {
		if (isAutoRustling) {
			rustle();
			resetRustleTimer();
		}
		
	} /* run() */
	
} /* RustlingShrubManager */
