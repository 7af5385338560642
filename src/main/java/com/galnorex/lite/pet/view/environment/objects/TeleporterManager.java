package com.galnorex.lite.pet.view.environment.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.components.FadingButton;
import com.galnorex.lite.pet.view.environment.scenes.OutsideRobotShopSceneManager;
import com.galnorex.lite.pet.view.pet.PetManager;

/**
 * Displays the teleporter in the outside robot shop scene and drops
 * the pet into it for teleporting
 * 
 */
public class TeleporterManager extends DrawableManager {

	/**
	 * DEFAULT changes to CONTAINING_PET when the pet is placed by call, or to FADING_LIGHTS when
	 * it is dropped in. FADING_LIGHTS changes to HAS_REQUESTED_SCENE_TRANSITION once.
	 */
	private static enum AnimationState {
		DEFAULT,
		CONTAINING_PET,
		FADING_LIGHTS,
		HAS_REQUESTED_SCENE_TRANSITION
	}
	
	// State
	private AnimationState state = AnimationState.DEFAULT;
	
	// Bitmap
	private Bitmap bgBitmap = null;
	private float xBg = 0;
	private float yBg = 0;
	private Bitmap fgBitmap = null;
	private float xFg = 0;
	private float yFg = 0;
	private Paint paint = new Paint();
	
	// Pets
	private PetManager petManager = null;
	public boolean isDrawingPet = false;
	
	// Fading Lights
	private FadingButton fadingLights = null;
	private OutsideRobotShopSceneManager sceneManager = null;

	// Other elements for the draw(...) method 
	private float density = 1.0f;
	private Path clipPath = new Path();
	
	// Document attribute
	private GrowthBean growthBean = null;
	
	// Reusable interesting rects
	private RectF dropBounds = new RectF();

	/**
	 * Default constructor.
	 * @param context The activity/service context.
	 */
	public TeleporterManager(Context context, GrowthBean growthData, OutsideRobotShopSceneManager sceneManager,
			PetManager petManager) {
		super(context);

		// Save references and objects
		growthBean = growthData;
		this.sceneManager = sceneManager;
		this.petManager = petManager;
		
		// Load the bitmap
		bgBitmap = loadBitmap(R.drawable.teleporter_bg);
		fgBitmap = loadBitmap(R.drawable.teleporter_fg);
		
		// Load animations
		fadingLights = new FadingButton(context, R.drawable.teleporter_lights_white, true);
		
	}

	/**
	 * Draws the teleporter onto the canvas.
	 * 
	 * @param c The view's canvas.
	 * @param pitch The pet's facing direction; only its sign is used.
	 */
	public void draw(Canvas c, float pitch) {

		// Draw the background
		c.drawBitmap(bgBitmap, xBg, yBg, paint);
		
		// Draw the pet
		if (isDrawingPet) {
			// Save and restore limit the clip to the pet, so the foreground and lights are drawn
			// unclipped.
			c.save();
			
			// Clip a path
			c.clipPath(clipPath);
			
			// Update the direction
			if (pitch > 0) {
				// Only the sign is kept: positive becomes 1, negative becomes -1, and 0 stays 0.
				pitch = 1.0f;
			} else if (pitch < 0) {
				pitch = -1.0f;
			}
			
			// Draw the pet
			petManager.draw(c, pitch);
			
			// Restore the canvas so we can draw the walls
			c.restore();
		}
		
		// Draw the foreground
		c.drawBitmap(fgBitmap, xFg, yFg, paint);
		
		switch (state) {
		
		case FADING_LIGHTS:
		case HAS_REQUESTED_SCENE_TRANSITION:
			fadingLights.draw(c);
			// Past half alpha, the scene change is requested once. The state change blocks a
			// repeat, but the lights keep drawing.
			if (fadingLights.alpha > 128 && state != AnimationState.HAS_REQUESTED_SCENE_TRANSITION) {
				state = AnimationState.HAS_REQUESTED_SCENE_TRANSITION;
				sceneManager.sceneZoomRequestOccured(PetEventManager.Location.MUSIC_GRID);
			}
			break;

		default:
			break;
		}
		
	} /* draw() */

	/**
	 * Does nothing. Positions, clip path and drop bounds are set only by the four-argument load().
	 */
	@Override
	public void load(Rect validSurfaceRect, float density) {}
	
	public void load(Rect validSurfaceRect, float density, float xRightOffsetFromAnchor, float yBottomOffsetFromAnchor) {
		
		this.density = density;

		// First calculate the bottom and right
		xBg = (validSurfaceRect.width() - bgBitmap.getWidth()) - xRightOffsetFromAnchor;
		yBg = (validSurfaceRect.height() - bgBitmap.getHeight()) - yBottomOffsetFromAnchor;
		
		// Place the foreground's position is slightly up and right of that
		xFg = xBg + (22.0f * density);
		yFg = yBg - (3.0f * density);
		
		// Load the fading lights position
		fadingLights.load(validSurfaceRect, density, xFg - (28.0f * density), yFg + (2.0f * density));
		fadingLights.setActive(true, 1.0f, false);
		
		// Generate a path for clipping the pet
		clipPath.reset();
		// The pet shows only inside a 54 dp circle centred 55 dp right and 56 dp down from the
		// foreground corner.
		clipPath.addCircle(xFg + (55.0f * density), yFg + (56.0f * density), (54.0f * density), Path.Direction.CCW);

		// Create the drop bounds
		dropBounds.set(xBg, yBg, xBg + fgBitmap.getWidth(), yBg + fgBitmap.getHeight());
		
	} /* load() */
	
	/**
	 * Responds to a touch event on the drawable.
	 * @return true if the touch event was consumed.
	 */
	public boolean onTouchEvent(MotionEvent touchEvent) {
		boolean isConsumed = false;
		
		switch (touchEvent.getAction()) {
		
		case MotionEvent.ACTION_UP:
			
			// Test if we should put the pet in
			if (!isDrawingPet && growthBean.petLocation == PetEventManager.Location.UNDEFINED &&
					petManager.getDrawState() == PetManager.PET_DRAW_STATE.USER_CONTROLLED) {
				// Test if it was dropped
				float xPetCenter = petManager.xCoordinate + (petManager.petBitmap.getWidth() / 2.0f);
				float yPetCenter = petManager.yCoordinate + (petManager.petBitmap.getHeight() / 2.0f);
				if (dropBounds.contains(xPetCenter, yPetCenter)) {
					putPetInTeleporter(true);
					isConsumed = true;
				}
			}
			break;
			
		case MotionEvent.ACTION_DOWN:
			
			// A tap on the foreground releases the pet only in CONTAINING_PET. It cannot release
			// it while the lights are fading.
			if (state == AnimationState.CONTAINING_PET && isRectangleTouched(xFg, yFg, fgBitmap.getWidth(),
					fgBitmap.getHeight(),
					touchEvent)) {
				state = AnimationState.DEFAULT;
				isDrawingPet = false;
				petManager.dropPet(petManager.yCoordinate, false);
				isConsumed = true;
			}
			break;
		}
		
		return isConsumed;
		
	} /* onTouchEvent() */

	/**
	 * Moves the given pet into the teleporter
	 */
	public void putPetInTeleporter() {
		// Public placement never starts the lights or the scene change.
		putPetInTeleporter(false);
	}
	
	/**
	 * Moves the pet into the teleporter and cancels any user control. If
	 * autoChangeScenes is set the lights start fading toward the music grid scene.
	 */
	private void putPetInTeleporter(boolean autoChangeScenes) {
		
		// Move the pet into the teleporter
		petManager.xCoordinate = (xBg + (bgBitmap.getWidth() / 2.0f)) - 
				(petManager.petBitmap.getWidth() / 2.0f);
		// The pet's bottom sits 42 dp above the background's bottom, centred horizontally.
		petManager.yCoordinate = (yBg + bgBitmap.getHeight() - (42.0f * density)) - 
				petManager.petBitmap.getHeight();
		
		// Cancel the pet's user control
		petManager.cancelUserControl();
		petManager.bouncePet();
		
		// Update the state
		if (autoChangeScenes) {
			state = AnimationState.FADING_LIGHTS;
		} else {
			state = AnimationState.CONTAINING_PET;
		}
		isDrawingPet = true;

	} /* putPetInTeleporter() */
	
	/**
	 * Unloads the memory intense resource (the bitmap in this case)
	 */
	@Override
	public void destroy() {
		// petManager and sceneManager are left alone. Only the teleporter's own bitmaps and lights
		// are released.
		recycle(bgBitmap);
		bgBitmap = null;
		
		recycle(fgBitmap);
		fgBitmap = null;
		
		if (fadingLights != null) {
			fadingLights.destroy();
			fadingLights = null;
		}
		
	} /* destroy() */
	
} /* class: TeleporterManager */
