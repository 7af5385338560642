package com.galnorex.lite.pet.view.environment.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.animator.Tween2DAnimator;
import com.galnorex.lite.pet.view.environment.BurrowManager;
import com.galnorex.lite.pet.view.environment.scenes.SceneEventListener;
import com.galnorex.lite.pet.view.environment.scenes.SceneManager;
import com.galnorex.lite.pet.view.pet.PetManager;

/**
 * BurrowEntranceManager draws and manages the burrow entrance.
 */
public class BurrowEntranceManager extends DrawableManager {

	public boolean isContainingPet = false;
	private Bitmap bitmap = null;
	private Paint paint = new Paint();
	private float x = 0;
	private float y = 0;
	private PetManager petManager = null;
	private GrowthBean growthBean = null;
	private SceneEventListener sceneEventListener = null;
	private float density = 1;
	private Tween2DAnimator tweenAnimator = null;
	private Rect surfaceRect = null;
	private boolean isTransitionRequested = false;
	private RectF burrowBounds = null;
	private RectF clipBounds = new RectF(); // clips pet anims coming out of
											// burrow
	private BurrowManager.BURROW_LAYOUT layout = BurrowManager.BURROW_LAYOUT.LAYOUT_FARM_BURROW;
	private boolean exit = false;

	/**
	 * Initializes and creates a new BurrowEntranceManager.
	 * 
	 * @param context
	 *            : the global context
	 * @param gb
	 *            : the pet's growth state
	 * @param sel
	 *            : an interface for launching a transition to another scene
	 * @param petManager
	 *            : the pet that uses the burrow
	 * @param layout
	 *            : the burrow layout
	 */
	public BurrowEntranceManager(Context context, GrowthBean gb, SceneEventListener sel, PetManager petManager,
			BurrowManager.BURROW_LAYOUT layout) {
		super(context);

		this.growthBean = gb;
		this.sceneEventListener = sel;
		this.petManager = petManager;
		this.layout = layout;
	}

	public void draw(Canvas c, float sensorPitch) {
		c.drawBitmap(this.bitmap, this.x, this.y, this.paint);

		// Once a scene change has been requested, the pet is no longer drawn here.
		if (this.isContainingPet && !this.isTransitionRequested) {

			// Only the sign of the pitch reaches the pet, so it always gets -1, 0 or 1.
			if (sensorPitch > 0) {
				sensorPitch = 1;
			} else if (sensorPitch < 0) {
				sensorPitch = -1;
			}

			if (tweenAnimator != null) {
				// animating pet into or out of the burrow
				if (tweenAnimator.animateFrameToDest()) {
					if (this.exit) {
						PetEventManager.getInstance().fireScalePetEvent(false);
						this.petManager.dropPet(petManager.yCoordinate, false);
						this.isContainingPet = false;
						this.tweenAnimator = null;
					} else {
						this.sceneEventListener.sceneChangeRequestOccurred(SceneManager.SCENE_TRANSITION_TYPE.TILT_DOWN);
						this.isTransitionRequested = true;
						this.tweenAnimator = null;
					}
				} else {
					// The save and restore keep the clip from affecting later drawing. The clip
					// hides the pet below the tunnel opening.
					c.save();
					this.petManager.xCoordinate = tweenAnimator.x;
					this.petManager.yCoordinate = tweenAnimator.y;
					c.clipRect(clipBounds);
					this.petManager.draw(c, sensorPitch);
					c.restore();
				}
			} else {
				this.petManager.draw(c, sensorPitch);
			}
		}
	}

	@Override
	public void destroy() {
		this.recycle(bitmap);
		this.bitmap = null;
	}

	/**
	 * Does nothing. The three-argument load must be used, or bitmap stays null and draw fails.
	 */
	@Override
	public void load(Rect validSurfaceRect, float density) {
		// no-op
	}

	/**
	 * Loads the burrow opening image into memory.
	 */
	public void load(Rect validSurfaceRect, float density, float emergentObjectAnchor) {
		this.density = density;
		this.surfaceRect = validSurfaceRect;

		// farm tunnel bg
		this.bitmap = this.loadBitmap(R.drawable.burrow_entrance);
		// The bitmap's bottom sits emergentObjectAnchor above the surface bottom.
		this.y = validSurfaceRect.height() - this.bitmap.getHeight() - emergentObjectAnchor;
		this.x = BurrowManager.getTunnelXAnchor(context, this.layout, validSurfaceRect, density)
				- (this.bitmap.getWidth() / 2.0f);

		burrowBounds = new RectF(x, y, x + bitmap.getWidth(), y + bitmap.getHeight());
		// The opening starts 16dp from the bitmap's left edge and is 22dp wide. Example: at
		// density 2 it spans x+32 to x+76.
		clipBounds.left = x + 16 * density; // tunnel opening;

		clipBounds.right = clipBounds.left + (22 * density);
		// top of the surface view; render anything coming from tunnel on pet's
		// layer
		clipBounds.top = 0;
		// bottom anchor just underneath the tunnel opening
		clipBounds.bottom = y + bitmap.getHeight() - (14 * density);
	}

	/**
	 * Handles touch events for getting pet inside the burrow and getting out.
	 * 
	 * @return boolean
	 */
	public boolean onTouchEvent(MotionEvent event) {

		boolean isConsumed = false;

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN: {

			/*
			 * Picking up the pet takes it out of the burrow.
			 */

			if (this.growthBean.petLocation == PetEventManager.Location.UNDEFINED) {
				isConsumed = this.petManager.onTouchEvent(event);
			}

			// Picking up the pet while it is in the burrow releases it at its current height.
			if (this.isContainingPet && isConsumed) {
				this.isContainingPet = false;
				this.petManager.dropPet(this.petManager.yCoordinate, false);
				isConsumed = true;
			}

			break;
		}

		case MotionEvent.ACTION_UP: {

			/*
			 * If the pet is being directly controlled by the player check if
			 * the pet is touching the burrow entrance.
			 */

			if (!this.isContainingPet && this.growthBean.petLocation == PetEventManager.Location.UNDEFINED) {

				/* Checking to see if the pet is on top of the burrow. */
				if (this.petManager.getDrawState() == PetManager.PET_DRAW_STATE.USER_CONTROLLED
						&& burrowBounds.intersects(petManager.xCoordinate, petManager.yCoordinate, petManager.xCoordinate
								+ this.petManager.petBitmap.getWidth(), (petManager.yCoordinate
								+ this.petManager.petBitmap.getHeight()))) {

					this.putPetAtopBurrow();
					isConsumed = true;

				} else {
					isConsumed = this.petManager.onTouchEvent(event);
				}

			}

			break;
		}

		default: {
			// Moves and other actions reach the pet only while it is outside.
			if (!this.isContainingPet) {
				isConsumed = this.petManager.onTouchEvent(event);
			}
		}

		}

		return isConsumed;
	}

	/**
	 * Animates the pet coming out of the burrow.
	 */
	public void exitBurrow() {

		// Starts two shrunken pet heights below the current y and tweens up to the resting line at
		// speed 0.1.
		this.petManager.clearPath();
		PetEventManager.getInstance().fireScalePetEvent(true);

		// SET PET TO DESIGN START POINT OF TUNNEL ANIM, SET DESTINATION RELATIVE TO PET 
		this.petManager.xCoordinate = x + (bitmap.getWidth() / 2.0f) - (this.petManager.petBitmap.getWidth() / 2.0f);
		this.petManager.yCoordinate = petManager.yCoordinate
				+ (this.petManager.petBitmap.getHeight() * this.petManager.getShrinkScale() * 2);

		tweenAnimator = new Tween2DAnimator();
		tweenAnimator.load(surfaceRect, this.density, this.petManager.xCoordinate, this.petManager.yCoordinate,
				this.petManager.xCoordinate, y + bitmap.getHeight() - (14 * density)
						- this.petManager.petBitmap.getHeight(), 0.1f);

		// With exit set, finishing the tween drops the pet instead of changing scene.
		// isContainingPet makes draw run the animation.
		this.exit = true;
		this.isContainingPet = true;

	}

	/**
	 * Puts the pet atop the burrow.
	 */
	private void putPetAtopBurrow() {
		// Centres the pet on the entrance with its bottom 14dp above the bitmap's bottom.
		this.petManager.xCoordinate = x + (bitmap.getWidth() / 2.0f) - (this.petManager.petBitmap.getWidth() / 2.0f);
		this.petManager.yCoordinate = y + bitmap.getHeight() - (14 * density)
				- this.petManager.petBitmap.getHeight();

		/* A shrunken pet is animated down into the burrow. */
		if (this.petManager.isShrunken()) {
			
			this.tweenAnimator = new Tween2DAnimator();
			this.tweenAnimator.load(surfaceRect, this.density, this.petManager.xCoordinate,
					this.petManager.yCoordinate, this.petManager.xCoordinate, 
					this.petManager.yCoordinate + (this.petManager.petBitmap.getHeight() * this.petManager.getShrinkScale() * 2), 
					0.3f);
			
			this.petManager.cancelUserControl();
			this.petManager.bouncePet();
		} else {
			this.petManager.cancelUserControl();
		}

		// Clearing exit makes a finished tween request the scene change.
		this.exit = false;
		this.isContainingPet = true;
	}

}
