/*
 * Plays the opening cutscene inside the parent ship as a frame-driven state machine. Each draw
 * call renders one frame and may move the state forward: fading in, egg falling, door closing,
 * zooming out, then done. load must run before draw, because it creates the bitmaps and computes
 * the door positions that draw reads. The egg and spaceship managers report their progress through
 * their draw return values, and those values trigger two of the transitions. When the spaceship
 * leaves its fade-in state, the scene manager is told to switch scenes, and from then on draw
 * paints nothing.
 */
package com.galnorex.lite.pet.view.environment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.components.AnimationDrawable;
import com.galnorex.lite.pet.view.components.FlippingDrawable;
import com.galnorex.lite.pet.view.environment.characters.EggInsideShipManager;
import com.galnorex.lite.pet.view.environment.scenes.IntroSceneManager;

public class IntroManager extends DrawableManager {
	
	/**
	 * Steps of the cutscene in the order draw walks through them; no code path moves the state
	 * backwards.
	 */
	private enum STATE {
		FADING_IN,
		EGG_FALLING,
		DOOR_CLOSING,
		ZOOMING_OUT,
		DONE
	}
	
	// Constants
	
	private float FADE_IN_SECONDS = 0.5f;

	// Variables

	private IntroSceneManager sceneManager = null;
	private ParentSpaceshipManager spaceshipManager = null;
	private Bitmap doorBitmap = null;
	private float xDoor = 0, yDoor = 0;
	private float yDoorDelta = 0, yDoorTarget = 0, yDoorHalfClosedTarget = 0;
	private EggInsideShipManager eggManager = null;
	private FlippingDrawable leftAntenna = null;
	private FlippingDrawable rightAntenna = null;
	private AnimationDrawable panel0Drawable = null, panel1Drawable = null;
	private AnimationDrawable panel2Drawable = null, panel3Drawable = null;
	private VibratorManager vibratorManager = null;
	
	/**
	 * Background bitmap and its offset; both are replaced in load, scaled to the surface.
	 */
	private Bitmap sceneBitmap = null;
	private float xScene = -4, yScene = -4;
	private Paint paint = new Paint();
	private STATE state = STATE.FADING_IN;
	/**
	 * Opacity of the black overlay used for the fade-in; the constructor resets it to fully
	 * opaque.
	 */
	private int alpha = 0;
	private int alphaDelta = 1;
	/**
	 * Records whether this frame saved the canvas for the shake, so the matching restore runs at
	 * the end of draw.
	 */
	private boolean restoreCanvas = false;

	public IntroManager(Context context, IntroSceneManager sceneManager, VibratorManager vibrator) {
		super(context);
		this.sceneManager = sceneManager;
		this.vibratorManager = vibrator;
		
		// Prepare paint object.

		paint.setDither(true);
		
		// Initialize variables.
		
		state = STATE.FADING_IN;
		alpha = 255;
		// The fade lasts 30 × FADE_IN_SECONDS = 15 frames, so alpha drops by 255 / 15 = 17 per
		// frame.
		alphaDelta = 255 / (int) (30 * FADE_IN_SECONDS);
		spaceshipManager = new ParentSpaceshipManager(context);
		panel0Drawable = new AnimationDrawable(context, new int[] {
												              		 R.drawable.parent_ship_inside_panel_0
											              		}, 
													        AnimationDrawable.ALIGNMENT.TOP_LEFT, 3, false);
		panel1Drawable = new AnimationDrawable(context, new int[] {
												              		 R.drawable.parent_ship_inside_panel_1
												              	}, 
													        AnimationDrawable.ALIGNMENT.TOP_LEFT, 3, false);
		panel2Drawable = new AnimationDrawable(context, new int[] {
												              		 R.drawable.parent_ship_inside_panel_2
												              	}, 
												            AnimationDrawable.ALIGNMENT.TOP_LEFT, 3, false);
		panel3Drawable = new AnimationDrawable(context, new int[] {
												              		 R.drawable.parent_ship_inside_panel_3
												              		}, 
												            AnimationDrawable.ALIGNMENT.TOP_LEFT, 3, false);

		leftAntenna = new FlippingDrawable(context, R.drawable.parent_antenna_left);
		rightAntenna = new FlippingDrawable(context, R.drawable.parent_antenna_right);
		eggManager = new EggInsideShipManager(context);
	}
	
	public void draw(Canvas c) {
		restoreCanvas = false;
		// Shake: each axis shifts by exactly one pixel, +1 or -1. The multiplier only changes how
		// often +1 is picked, about 62% of the time with 4 and about 15% with 1.
		switch (state) {
		case FADING_IN:
			c.save();
			c.translate(((Math.random() * 4) * Math.random()) > 0.5 ? 1 : -1, 
							((Math.random() * 4) * Math.random()) > 0.5 ? 1 : -1);
			restoreCanvas = true;
			break;
		case EGG_FALLING:
			c.save();
			c.translate(((Math.random() * 3) * Math.random()) > 0.5 ? 1 : -1, 
							((Math.random() * 3) * Math.random()) > 0.5 ? 1 : -1);
			restoreCanvas = true;
			break;
		case DOOR_CLOSING:
			c.save();
			// yDoor decreases toward the closed position, so once it passes the half-closed mark
			// the weaker multiplier is used.
			if (yDoor <= yDoorHalfClosedTarget) {
				c.translate(((Math.random() * 1) * Math.random()) > 0.5 ? 1 : -1, 
							((Math.random() * 1) * Math.random()) > 0.5 ? 1 : -1);
			}
			else {
				c.translate(((Math.random() * 2) * Math.random()) > 0.5 ? 1 : -1, 
							((Math.random() * 2) * Math.random()) > 0.5 ? 1 : -1);
			}
			restoreCanvas = true;
			break;
		default:
			// Do nothing.
			break;
		}
		
		switch (state) {
		case DOOR_CLOSING:
			// The door and antennas are drawn before the scene bitmap, so the scene covers them
			// wherever it is opaque.
			c.drawBitmap(doorBitmap, xDoor, yDoor, paint);
			yDoor += yDoorDelta;
			// At the 480x320 layout the door moves from 258 to 212 in steps of -46/30 ≈ -1.53,
			// reaching the target after about 30 frames.
			if (yDoor <= yDoorTarget) {
				vibratorManager.vibrate(75);
				// Stop antenna animation.
				leftAntenna.setFlippingEnabled(false);
				rightAntenna.setFlippingEnabled(false);
				// Because the state changes mid-frame, the third switch already runs the
				// zooming-out branch this frame; the canvas saved above is still restored.
				state = STATE.ZOOMING_OUT;
			}
			break;
		case ZOOMING_OUT:
			// The door stays pinned at its fully closed position.
			c.drawBitmap(doorBitmap, xDoor, yDoorTarget, paint);
			break;
		case DONE:
			// Do not draw anything.
			return;
		}
		
		leftAntenna.draw(c, paint);
		rightAntenna.draw(c, paint);
		
		c.drawBitmap(sceneBitmap, xScene, yScene, paint);
		
		panel0Drawable.draw(c, paint);
		panel1Drawable.draw(c, paint);
		panel2Drawable.draw(c, paint);
		panel3Drawable.draw(c, paint);
		
		switch (state) {
		case FADING_IN:
			eggManager.draw(c);
			// Shifting alpha into the top byte gives black at that opacity over everything drawn
			// so far; alpha runs 255, 238, …, 0, which is 16 frames before it turns negative.
			c.drawColor(alpha << 24);
			alpha -= alphaDelta;
			if (alpha < 0) {
				alpha = 255;
				state = STATE.EGG_FALLING;
			}
			break;
		case EGG_FALLING:
			if (eggManager.draw(c) == EggInsideShipManager.EGG_STATE.GONE) {
				state = STATE.DOOR_CLOSING;
			}
			break;
		case DOOR_CLOSING:
			eggManager.draw(c);
			break;
		case ZOOMING_OUT:
			eggManager.draw(c);
			// The spaceship is drawn last, on top of the whole interior.
			if (spaceshipManager.draw(c) != ParentSpaceshipManager.SPACESHIP_STATE.FADE_IN) {
				sceneManager.fireSceneTransitionEvent();
				state = STATE.DONE;
			}
			break;
		}
		
		if (restoreCanvas) {
			c.restore();
			restoreCanvas = false;
		}
	}
	
	@Override
	public void load(Rect rect, float density) {
		// Scale factors relative to a 480x320 layout; every position below is a layout coordinate
		// multiplied by these factors.
		float xFactor = rect.width() / 480.0f;
		float yFactor = rect.height() / 320.0f;
		
		// Load images.
		
		if (xFactor == 1 && yFactor == 1) {
			sceneBitmap = loadBitmap(R.drawable.parent_spaceship_inside);
			doorBitmap = loadBitmap(R.drawable.parent_ship_door);
		}
		else {
			sceneBitmap = loadScaledBitmap(R.drawable.parent_spaceship_inside, false, xFactor/density, yFactor/density);
			doorBitmap = loadScaledBitmap(R.drawable.parent_ship_door, false, xFactor/density, yFactor/density);
		}
		// The scene bitmap sits 4 layout units left of and above the surface origin.
		xScene = -4 * xFactor;
		yScene = -4 * yFactor;
		
		// Load components.
		
		spaceshipManager.load(rect, density, true);
		panel0Drawable.load(rect, density, xFactor, yFactor, 171, 122);
		panel1Drawable.load(rect, density, xFactor, yFactor, 280, 47);
		panel2Drawable.load(rect, density, xFactor, yFactor, 171, 48);
		panel3Drawable.load(rect, density, xFactor, yFactor, 200, 34);
		leftAntenna.load(rect, density, 217 * xFactor, 104 * yFactor, 28 * density, 35 * density);
		rightAntenna.load(rect, density, 254 * xFactor, 104 * yFactor, 1 * density, 31 * density);
		eggManager.load(rect, density);
		
		// Calculate remaining needed values.
		
		xDoor = 253 * xFactor;
		yDoor = 258 * yFactor;
		yDoorTarget = 212 * yFactor;
		// The half-closed mark lies half a door height below the fully closed position.
		yDoorHalfClosedTarget = yDoorTarget + (doorBitmap.getHeight() / 2.0f);
		yDoorDelta = (yDoorTarget - yDoor) / 30.0f;
	}
	
	@Override
	public void destroy() {
		// Components are destroyed first, then the two bitmaps are recycled; the null checks make
		// a second call skip the bitmap step.
		spaceshipManager.destroy(false);
		eggManager.destroy();
		leftAntenna.destroy();
		rightAntenna.destroy();
		panel0Drawable.destroy();
		panel1Drawable.destroy();
		panel2Drawable.destroy();
		panel3Drawable.destroy();
		
		if (doorBitmap != null) {
			doorBitmap.recycle();
			doorBitmap = null;
		}
		if (sceneBitmap != null) {
			sceneBitmap.recycle();
			sceneBitmap = null;
		}
	}

}
