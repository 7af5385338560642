/*
 * Draws an aloe plant that the user can press, pluck a leaf from by dragging, and scrub the pet
 * with, plus soap bubbles over a wet pet. onTouchEvent changes the shared plant state, leaf state,
 * leaf position and scrubbing flag, and the two draw methods read them each frame. While the
 * dragged leaf is inside the pet's bitmap bounds, a counter that must alternate between halves of
 * the pet reports each scrub to PetEventManager, and faded bubbles respawn over the pet. update or
 * the four-argument load places the plant by its bottom edge, and destroy recycles every bitmap.
 */
package com.galnorex.lite.pet.view.environment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.components.ParticleManager;
import com.galnorex.lite.pet.view.pet.PetManager;

/**
 * Loads and draws all bathing interactives. In this case, the Aloe Vera plant.
 *
 */
public class BathingManager extends DrawableManager {
	private static enum ALOE_STATE { DEFAULT, ON_TOUCH, ON_TOUCH_CANCEL }
	private static enum LEAF_STATE { DEFAULT, PLUCKED }
	private static final int MAX_BUBBLES = 9;

	private Bitmap aloeDrawable = null;
	private Bitmap ontouchAloeDrawable = null;
	private Bitmap aloeLeaf = null;
	/**
	 * ON_TOUCH_CANCEL lasts one background draw: that frame draws no plant and resets the state to
	 * DEFAULT.
	 */
	private ALOE_STATE aloePlantState = ALOE_STATE.DEFAULT;
	private LEAF_STATE leafState = LEAF_STATE.DEFAULT;
	
	private PetManager petManager = null;
	private ParticleManager particleManager = null;
	
	private boolean isScrubbing = false;
	
	private Paint paint = new Paint();
	private Paint bubblePaint = new Paint();

	/**
	 * Top-left corner of the plant; update derives yAloe from a bottom coordinate.
	 */
	private float xAloe = 47;
	private float yAloe = 170;
	private int aloeWidth = 100; // default values
	private int aloeHeight = 100; // default values
	/**
	 * The leaf starts off-canvas and is only drawn once its state is PLUCKED.
	 */
	private float xLeaf = -100;
	private float yLeaf = -100;
	/**
	 * Positive while counting moves in the right or lower half of the pet, negative while counting
	 * in the left or upper half; each time its size passes a quarter of the pet's width it reports
	 * a scrub and flips sign.
	 */
	private int scrubbingDetector = 0;

	private float tempTouchX = 0;
	private float tempTouchY = 0;
	private float[] xBubbles = new float[MAX_BUBBLES];
	private float[] yBubbles = new float[MAX_BUBBLES];
	private int[] alphaBubbles = new int[MAX_BUBBLES];
	private Bitmap[] bubbleDrawables = new Bitmap[MAX_BUBBLES];
	private int[] bubbleIds = new int[] { R.drawable.bubble_small,
			R.drawable.bubble_medium, R.drawable.bubble_big };
	private boolean isBubbleInitialized = false;

	public BathingManager(Context context, PetManager petManager){
		super(context);
		this.petManager = petManager;
		particleManager = new ParticleManager(context, 
								new int[] { R.drawable.drip_aloe }, 
								1,
								0,
								12,
								false, false, 1);
		
		aloeDrawable = this.loadBitmap(R.drawable.aloe);
		aloeWidth = aloeDrawable.getWidth();
		aloeHeight = aloeDrawable.getHeight();
	}
	
	/**
	 * Draws all interactive objects located in the background.
	 * @param canvas
	 */
	public void drawBackgroundInteractives(Canvas canvas){
		// The save and restore pair keeps the translation to the plant's position from affecting
		// later drawing on the same canvas.
		canvas.save();
		canvas.translate(xAloe, yAloe);
		
		switch (aloePlantState) {
		case ON_TOUCH:
			canvas.drawBitmap(ontouchAloeDrawable, 0, 0, paint);
			break;
		case ON_TOUCH_CANCEL:
			aloePlantState = ALOE_STATE.DEFAULT;
			break;
		default:
			canvas.drawBitmap(aloeDrawable, 0, 0, paint);
			break;
		}
		
		canvas.restore();
	}
	
	/**
	 * Draws all interactive objects located in the foreground.
	 * 
	 * @param canvas
	 */
	public void drawForegroundInteractives(Canvas canvas){
		// Draw Leaf
		switch (leafState) {
		case PLUCKED:
			canvas.drawBitmap(aloeLeaf, xLeaf, yLeaf, paint);
			// Drips start at the leaf's bottom-left corner, so they follow the leaf as it is
			// dragged.
			particleManager.draw(canvas, xLeaf, yLeaf + aloeLeaf.getHeight(), 0, (int) (canvas.getHeight() - yLeaf + aloeLeaf.getHeight()));
		default:
			break;
		}
		
		// Draw soap bubbles
		if (petManager.isWet)
			drawBubbles(canvas);
	}

	private void drawBubbles(Canvas canvas) {
		// Bubble bitmaps load lazily on the first wet frame, each slot picking a random small,
		// medium or big image; destroy clears the flag so they reload.
		if (!isBubbleInitialized) {
			for (int bubblesCounter = 0; bubblesCounter < bubbleDrawables.length; bubblesCounter++) {
				bubbleDrawables[bubblesCounter] = loadBitmap(bubbleIds[(int) (Math.random() * bubbleIds.length)]);
				alphaBubbles[bubblesCounter] = 0;
			}
			isBubbleInitialized = true;
		}

		for (int bubblesCounter = 0; bubblesCounter < bubbleDrawables.length; bubblesCounter++) {
			// A bubble is drawn and moved only while its alpha is positive; each frame it rises 1
			// to 2 pixels, drifts right up to 1 pixel and loses 10 to 30 alpha, so a bubble at 255
			// fades out within roughly 9 to 26 frames.
			if (alphaBubbles[bubblesCounter] > 0) {
				bubblePaint.setAlpha(alphaBubbles[bubblesCounter]);
				canvas.drawBitmap(bubbleDrawables[bubblesCounter], xBubbles[bubblesCounter], yBubbles[bubblesCounter], bubblePaint);
			
				// Random movement
				yBubbles[bubblesCounter] -= 1 + Math.random();
				xBubbles[bubblesCounter] += Math.random();
				alphaBubbles[bubblesCounter] -= 10 + (20 * Math.random());
			}
			// Slots are only refilled while the plucked leaf is scrubbing, so bubbles stop
			// appearing once scrubbing ends and the existing ones fade out.
			if (	leafState == LEAF_STATE.PLUCKED && 
					isScrubbing && 
					(	yBubbles[bubblesCounter] < 0 || 
						alphaBubbles[bubblesCounter] <= 0 )) {
				// When bubble leaves screen or has alpha equal to 0
				float randomOffset;

				// Y Coordinate
				float yMax = petManager.petBitmap.getHeight();
				float yMin = 0;
				float yRange = yMax - yMin;
				randomOffset = (float) Math.random() * yRange;
				// Clamps the offset so the bubble's bottom stays within the pet's height.
				if (randomOffset > yMax
						- bubbleDrawables[bubblesCounter].getHeight()) {
					randomOffset = yMax
							- bubbleDrawables[bubblesCounter].getHeight();
				}
				yBubbles[bubblesCounter] = petManager.yCoordinate
						+ randomOffset;
				// Y Coordinate

				// X Coordinate
				float xMax = petManager.petBitmap.getWidth();
				float xMin = 0;
				float xRange = xMax - xMin;
				randomOffset = (float) Math.random() * xRange;
				// Keeps the bubble between one bubble width from each side of the pet; for a
				// 200-pixel pet and a 30-pixel bubble, an offset of 10 becomes 30 and 190 becomes
				// 170.
				if (randomOffset < bubbleDrawables[bubblesCounter].getWidth()
						+ xMin) {
					randomOffset = bubbleDrawables[bubblesCounter].getWidth()
							+ xMin;
				} else if (randomOffset > xMax
						- bubbleDrawables[bubblesCounter].getWidth()) {
					randomOffset = xMax
							- bubbleDrawables[bubblesCounter].getWidth();
				}
				xBubbles[bubblesCounter] = petManager.xCoordinate
						+ randomOffset;
				// X Coordinate

				alphaBubbles[bubblesCounter] = 255;
			}

		}
	}

	/**
	 * Handles touches on the aloe plant: pressing the plant, dragging the
	 * plucked leaf and scrubbing the pet with it.
	 * 
	 * @return true if the event was consumed
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean isConsumed = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tempTouchX = event.getX();
			tempTouchY = event.getY();
			// Only a press strictly inside the plant's bitmap bounds starts the interaction; the
			// pressed image is loaded on first use.
			if ( tempTouchX > xAloe && tempTouchX < xAloe + aloeWidth &&
			     tempTouchY > yAloe && tempTouchY < yAloe + aloeHeight) {
				if (ontouchAloeDrawable == null) {
					ontouchAloeDrawable = loadBitmap(R.drawable.aloe_on_touch);
				}
				aloePlantState = ALOE_STATE.ON_TOUCH;
				isConsumed = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Releasing returns the leaf to the plant and stops scrubbing, which also stops bubble
			// respawning.
			if (aloePlantState == ALOE_STATE.ON_TOUCH) {
				aloePlantState = ALOE_STATE.ON_TOUCH_CANCEL;
				leafState = LEAF_STATE.DEFAULT;
				isScrubbing = false;
				isConsumed = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Manages and updates the x and y coordinates of the leaf
			if (aloePlantState == ALOE_STATE.ON_TOUCH ) {
				if (aloeLeaf == null) {
					aloeLeaf = loadBitmap(R.drawable.leaf_aloe);
				}
				
				tempTouchX = event.getX();
				tempTouchY = event.getY();
				// The leaf is placed two leaf widths left of the finger with its top at the
				// finger, so it is not hidden under the touch point.
				xLeaf = tempTouchX - (2 * aloeLeaf.getWidth());
				yLeaf = tempTouchY;
				leafState = LEAF_STATE.PLUCKED;
				isConsumed = true;
			}
			if (leafState == LEAF_STATE.PLUCKED ) {
				// The scrub point is the leaf's left edge at its bottom, and it is tested against
				// the pet bitmap's rectangle.
				float yLeafScrubCoordinate = yLeaf + aloeLeaf.getHeight();
				// See if the aloe leaf enters into the the invisible boundaries of the pet
				if (	petManager.petBitmap != null &&
						xLeaf > petManager.xCoordinate && 
						xLeaf < petManager.xCoordinate + petManager.petBitmap.getWidth() &&
						yLeafScrubCoordinate > petManager.yCoordinate &&
						yLeafScrubCoordinate < petManager.yCoordinate + petManager.petBitmap.getHeight()) {
					isScrubbing = true;
					// For a 200-pixel-wide pet, 51 moves in the right or lower half raise the
					// counter past 50, report one scrub and set it to -1; then moves in the left
					// or upper half must drive it below -50 before the next scrub, so holding
					// still in one half reports nothing more.
					if (scrubbingDetector >= 0 && 
						(xLeaf > petManager.xCoordinate+petManager.petBitmap.getWidth()/2 ||
						 yLeafScrubCoordinate > petManager.yCoordinate+petManager.petBitmap.getHeight()/2)) {
						scrubbingDetector++;
						if (scrubbingDetector > petManager.petBitmap.getWidth() / 4) {
							PetEventManager.getInstance().onScrubPetWithAloe(1);
							scrubbingDetector = -1;
						}
					} else if (scrubbingDetector <= 0 && 
							   (xLeaf < petManager.xCoordinate+petManager.petBitmap.getWidth()/2 ||
							    yLeafScrubCoordinate < petManager.yCoordinate+petManager.petBitmap.getHeight()/2)) {
						// Integer division makes the threshold -50 for a 200-pixel pet; the
						// pre-decrement counts this move before comparing.
						if (--scrubbingDetector < petManager.petBitmap.getWidth() * -1 / 4) {
							PetEventManager.getInstance().onScrubPetWithAloe(
									1);
							scrubbingDetector = 1;
						}
					}
				} else {
					isScrubbing = false;
				}
				isConsumed = true;
			}
			
			break;
		}
		return isConsumed;
	}
	
	public void load(Rect validSurfaceRect, float density) {
	}
	
	
	/**
	 * Positions the aloe plant.
	 * 
	 * @param xc
	 *            : x-coordinate of Aloe
	 * @param yc
	 *            : y-coordinate of the bottom of the Aloe
	 */
	public void load(Rect validSurfaceRect, float density, float xc, float yc) {
		this.update(xc,yc);
	}
	
	public void update(float xAloe, float yAloe){
		this.xAloe = xAloe;
		// The y argument is the plant's bottom, so the bitmap height is subtracted to get its top;
		// aloeDrawable must still be loaded, which is no longer true after destroy.
		this.yAloe = yAloe-aloeDrawable.getHeight();
	}
	
	/**
	 * Nulls out and destroys used up bitmap instances.
	 */
    public void destroy(){    	
		if(aloeDrawable != null){
			aloeDrawable.recycle();
			aloeDrawable = null;
		}
		
		if (ontouchAloeDrawable != null) {
			ontouchAloeDrawable.recycle();
			ontouchAloeDrawable = null;
		}
		
		if (aloeLeaf != null) {
			aloeLeaf.recycle();
			aloeLeaf = null;
		}
		
		if(particleManager != null){
			particleManager.destroy();
			particleManager = null;
		}
		
		for (int bubblesCounter = 0; bubblesCounter < bubbleDrawables.length; bubblesCounter++) {
			if (bubbleDrawables[bubblesCounter] != null) {
				bubbleDrawables[bubblesCounter].recycle();
				bubbleDrawables[bubblesCounter] = null;
			}
		}
		// Resetting the flag makes drawBubbles load new bubble bitmaps if it is called again.
		isBubbleInitialized = false;
		 
    }
}
