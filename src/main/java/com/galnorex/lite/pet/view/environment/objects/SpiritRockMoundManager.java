package com.galnorex.lite.pet.view.environment.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.SpiritsController;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.resources.PlantResources;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.environment.characters.HiddenSpiritManager;
import com.galnorex.lite.pet.view.environment.characters.SpiritManager;

/**
 * Manages everything inside the spirit rock mound's objects when the scene is zoomed.
 * 
 *
 */
public class SpiritRockMoundManager extends DrawableManager {

	// Attribute
	private static final float[] X_ROCKS = {65, 105, 76, 107, 85};
	/**
	 * Offsets in dp from the mound base, scaled by density in load(). The index is the rock number
	 * stored in SpiritsController. Both arrays must have the same length.
	 */
	private static final float[] Y_ROCKS = {5, 5, -12, -18, -6};
	private static final int ROCK_COUNT = X_ROCKS.length;

	// Bitmap references
	private Bitmap moundBitmap = null;
	private float xMoundBase = 0.0f;
	private float yMoundBase = 0.0f;
	private Bitmap rockBitmapViny = null;
	private Bitmap rockBitmapPlain = null;
	private float[] xRocks = new float[ROCK_COUNT];
	private float[] yRocks = new float[ROCK_COUNT];
	private Bitmap[] bitmapReferences = new Bitmap[ROCK_COUNT];
	private boolean[] isVisible = new boolean[ROCK_COUNT];
	private Paint paint = new Paint();
	
	// The spirit manager
	private HiddenSpiritManager spiritManager = null;
	
	// Temps
	private int spawnIndex = 0;
	private boolean spawnRockRequested = false;
	private int tempIndex = 0;
	
	public SpiritRockMoundManager(Context context) {
		super(context);
	}

	/**
	 * Draws the bitmap on the surface.
	 * 
	 * @param c The surface to draw onto.
	 */
	public void draw(Canvas c) {
		
		// Draw the hidden spirit
		spiritManager.draw(c);
		
		// Draw the rock
		for (tempIndex=0; tempIndex<ROCK_COUNT; ++tempIndex) {
			// The spirit is drawn first so the rocks cover it. The mound is drawn last, over the
			// rocks.
			if (isVisible[tempIndex]) {
				c.drawBitmap(bitmapReferences[tempIndex], xRocks[tempIndex], yRocks[tempIndex], paint);
			}
		}	

		// Draw the mound
		c.drawBitmap(moundBitmap, xMoundBase, yMoundBase, paint);
		
		// Need to spawn
		if (spawnRockRequested) {
			// The spawn is deferred from the touch handler to the next draw. At most one spawn is
			// pending.
			spawnRock();
		}

	} /* draw() */

	/**
	 * Spawns the requested rock for this rock mound.
	 */
	private void spawnRock() {
		
		// Log the data change
		PetEventManager.getInstance().getSpiritsController().setRockMoved(spawnIndex);
		
		// Get the item type
		PlantResources.FruitStates rockType = PlantResources.FruitStates.ROCK;
		// The rock type is chosen by comparing bitmap references, not contents.
		if (bitmapReferences[spawnIndex] == rockBitmapPlain) {
			rockType = PlantResources.FruitStates.ROCK_PLAIN;
		}

		// spawn the item
		PetEventManager.getInstance().spawnItem(rockType, PetEventManager.Location.VOLCANO_LAND, xRocks[spawnIndex],
				yRocks[spawnIndex], ItemBean.ITEM_DRAW_STATE.USER_CONTROLLED);
		
		// Mark that it is done
		spawnRockRequested = false;
		
	} /* spawnRock() */

	@Override
	public void load(Rect mustBeWithinSurface, float density) {
		// Load the bitmaps
		moundBitmap = loadBitmap(R.drawable.rock_mound_base);
		
		// Calculate the bottom left corner
		xMoundBase = 30.0f * density;
		// The mound extends 13 dp below the surface bottom. Example: bottom 800, height 200,
		// density 2 gives 600 + 26 = 626.
		yMoundBase = (mustBeWithinSurface.bottom - moundBitmap.getHeight()) + 
				(13.0f * density);
		
		// Load the bitmaps.  They both use the same size so we can use any one
		// For getting the height.
		rockBitmapViny = loadBitmap(R.drawable.rock);
		rockBitmapPlain = loadBitmap(R.drawable.rock_plain);
		
		// Get the rock locations
		int i=0;
		for (i=0; i<ROCK_COUNT; ++i) {
			// Example at density 2, rock 0: x = 60 + 65 * 2 = 190, y = yMoundBase + 10.
			xRocks[i] = xMoundBase + (X_ROCKS[i] * density);
			yRocks[i] = yMoundBase + (Y_ROCKS[i] * density);
			
			// Assign the bitmaps.  The first and last are viny but the
			// rest are all plain
			switch (i) {
			// Rocks 0 and 4 use the viny bitmap. All others use the plain one.
			case 0:
			case 4:
				bitmapReferences[i] = rockBitmapViny;
				break;
				
			default:
				bitmapReferences[i] = rockBitmapPlain;
				break;
			}
		}
		
		// make a spirit instance
		spiritManager = new HiddenSpiritManager(context);
		spiritManager.load(mustBeWithinSurface, density, SpiritManager.SPIRIT.SPIRIT_3, xMoundBase + 81.0f * density, 
				yMoundBase + 8.0f * density);
		
		// Check which rocks were already taken
		SpiritsController spiritsController = PetEventManager.getInstance().getSpiritsController();
		for (i=0; i<isVisible.length; ++i) {
			// Rocks recorded as moved stay hidden across reloads.
			isVisible[i] = !spiritsController.isRockMoved(i);
		}
		
	} /* load() */
	
	/**
	 * Pass the event down to the spirit controller to see if it was interacted with
	 * first from it's point of view.
	 * @param touchEvent The touch event.
	 * @return true if this motion event was consumed.
	 */
	public boolean onTouchEvent(MotionEvent touchEvent) {
		boolean wasHandled = false;
		
		switch (touchEvent.getAction()) {
		
		case MotionEvent.ACTION_DOWN:
			
			// Do nothing if all the rocks are already reposition then just
			// test to see if they actually became a spirit.
			int movedCount = 0;

			// Work from the top right down/left.
			for (int i = ROCK_COUNT-1; i>=0; --i) {
				
				// Only test if it was not
				if (isVisible[i] && bitmapReferences[i] != null &&
						isRectangleTouched(xRocks[i], yRocks[i], bitmapReferences[i].getWidth(),
								bitmapReferences[i].getHeight(), touchEvent)) {
					
					// Request the spawn
					requestRockSpawn(i);
					
					// At most one rock is taken per touch. The loop runs from the last index, so
					// rocks drawn later, on top, are tested first.
					return true;
					
				} else if (!isVisible[i]) {
					// The spirit gets the touch only when all ROCK_COUNT rocks are hidden.
					++movedCount;
				}
			}

			// Finally if we made it this far and found every rock is moved over
			if (movedCount >= ROCK_COUNT) {
				
				// Just test the spirit
				if (spiritManager != null) {
					wasHandled = spiritManager.onTouchEvent(touchEvent);
				}
			}
			break;
		}
		
		// Return to the calling item
		return wasHandled;
		
	} /* onTouchEvent() */

	/**
	 * Request the spawning of a rock and for it to be removed.
	 * @param i The index of the rock.
	 */
	private void requestRockSpawn(int i) {

		// If a spawn is already pending, the request is ignored and the rock stays visible. The
		// touch is still reported as consumed.
		if (i < ROCK_COUNT && !spawnRockRequested) {
			isVisible[i] = false;
			spawnIndex = i;
			spawnRockRequested = true;
		}
	}

	/**
	 * Unloads the memory intense resource (the bitmap in this case)
	 */
	public void destroy() {
		recycle(moundBitmap);
		moundBitmap = null;
		
		recycle(rockBitmapViny);
		rockBitmapViny = null;
		
		recycle(rockBitmapPlain);
		rockBitmapPlain = null;
		
		if (spiritManager != null) {
			spiritManager.destroy();
			spiritManager = null;
		}
		
		// draw() must not run after this: the references, bitmaps and spirit are all gone.
		bitmapReferences = null;
	}
	
} /* SpiritRockMoundManager */
