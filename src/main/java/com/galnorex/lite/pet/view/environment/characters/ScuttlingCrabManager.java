/*
 * Draws a crab sprite that scuttles from a start point to a destination, waits there, then
 * scuttles back, all driven by a per-frame state machine. One of the load overloads must run
 * first: it loads the body bitmap and claws, sets a bottom-center pivot and starts the tween in
 * SCUTTLING_IN. Each draw call renders the body and claws under one rotate-then-translate matrix
 * and then advances the animation, so the crab moves only while draw keeps being called. Taps on
 * the idle crab and dismissed quest dialogs feed QuestMessageManager and the state machine.
 */
package com.galnorex.lite.pet.view.environment.characters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.QuestMessageManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.animator.Tween2DAnimator;
import com.galnorex.lite.pet.view.components.AnimationDrawable;

public class ScuttlingCrabManager  extends DrawableManager {
	/**
	 * Idle draw calls counted before the crab leaves by itself, and only when leaveAutomatically
	 * is true; idleTimer restarts at 0 on arrival, so it leaves on the 301st idle frame.
	 */
	private static final int IDLE_DURATION_FRAMES = 300;
	
	// states of the crab
	public enum STATE {
		/** Crab is scuttling onscreen. */
		SCUTTLING_IN,
		/** Crab isn't moving onscreen. */
		IDLE,
		/** Crab is scuttling offscreen */
		SCUTTLING_AWAY,
		/** Crab is offscreen && sleeping. */
		GONE
	}
	
	
	// state of the crab
	public STATE state = STATE.GONE;
	
	/**
	 * The crab tilts by this amount while moving, and the sign flips every few frames, so it rocks
	 * between +8 and -8 degrees.
	 */
	private static final float SCUTTLE_ROTATION_DEGREES = 8f;

	// draw vars
	private Matrix matrix = null;
	private Bitmap bodyBitmap = null;
	private Paint paint = new Paint();
	
	// rotation vars
	private float xPivot = 0;
	/**
	 * Set in load to the body's bottom edge, so the crab rocks about its feet rather than its
	 * top-left corner.
	 */
	private float yPivot = 0;
	
	// rotation based off each frame (to create scuttling effect)
	private boolean isAutomaticInteraction = false;
	private boolean leaveAutomatically = true;
	private boolean destroyWhenGone = true;
	/**
	 * rotationTimer counts down from rotationTimerMax and the tilt flips when it drops below zero;
	 * with a max of 3 the sequence 2,1,0,-1 flips the sign on every fourth frame.
	 */
	private int rotationTimerMax = 0;
	private int rotationTimer = 0;
	private float rotation = 0;
	
	private Tween2DAnimator tweenAnimator = null;
	
	// idle frame timing. The crab automatically scuttles away after being idle for too long. 
	private int idleTimer = 0;
	
	// claws
	private AnimationDrawable rightClawDrawable = null;
	private AnimationDrawable leftClawDrawable = null;
	
	/**
	 * The claws are built here and built again in load if destroy has nulled them, so the same
	 * manager can be loaded again after destroy.
	 */
	public ScuttlingCrabManager(Context context) {
		super(context);
		
		matrix = new Matrix();
        
        tweenAnimator = new Tween2DAnimator();
        
        paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
		
		// load claws
		rightClawDrawable = new AnimationDrawable(context, 
				new int[]{R.drawable.crab_scuttling_r_claw_open, R.drawable.crab_scuttling_r_claw_closed}, 
				AnimationDrawable.ALIGNMENT.BOTTOM_CENTERED, false, 15);
		leftClawDrawable = new AnimationDrawable(context, 
				new int[]{R.drawable.crab_scuttling_l_claw_open, R.drawable.crab_scuttling_l_claw_closed}, 
				AnimationDrawable.ALIGNMENT.BOTTOM_CENTERED, false, 15);
	}

	public void draw(Canvas canvas) {
		if (state != STATE.GONE && bodyBitmap != null) {
			// draw crab
	        canvas.save();
	        
	        // The rotation about the pivot is applied in bitmap-local space before the move to the
	        // tween position, so the crab rocks in place; the claws are drawn under the same
	        // matrix and tilt with the body.
	        matrix.setRotate(rotation, xPivot, yPivot);
	        matrix.postTranslate(tweenAnimator.x, tweenAnimator.y);
	        
	    	canvas.concat(matrix);
	        canvas.drawBitmap(bodyBitmap, 0, 0, paint);
	        rightClawDrawable.draw(canvas, paint);
	        leftClawDrawable.draw(canvas, paint);
	        
			canvas.restore();
			// Runs after restore, so any state change shows from the next frame on.
			updateAnimation();
		}
	}
	
	private void updateAnimation() {
		switch (state) {
		case SCUTTLING_IN:
		case SCUTTLING_AWAY:
			rotationTimer--;
			if (rotationTimer < 0) {
				rotationTimer = rotationTimerMax;
				rotation *= -1;
			}
			
			// Once the tween arrives, the tilt is zeroed so the crab sits level. Arriving inward
			// makes it IDLE, and arriving outward makes it GONE.
			if (tweenAnimator.animateFrameToDest()) {
				rotation = 0f;
				idleTimer = 0;
				if (state == STATE.SCUTTLING_IN) {
					state = STATE.IDLE;
					// With automatic interaction, arrival alone counts as an interaction;
					// otherwise the player must tap the idle crab.
					if (isAutomaticInteraction)
						QuestMessageManager.onCrabidabInteractionEvent();
				}
				else
					updateState(STATE.GONE);
			}
			
			break;
		case IDLE:
			if (leaveAutomatically) {
				// after being idle for too long, the crab scuttles away.
				idleTimer++;
				if (idleTimer > IDLE_DURATION_FRAMES) {
					updateState(STATE.SCUTTLING_AWAY);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Side effects run before state is assigned. Going away reverses the current tween so the crab
	 * heads back to where it started. Going GONE may call destroy, which nulls bodyBitmap, so draw
	 * and onTouchEvent then skip the crab.
	 */
	private void updateState(STATE newState) {
		switch (newState) {
		case SCUTTLING_AWAY:
			tweenAnimator.reverseTween();
			initScuttleRotation();
			break;
		case GONE:
			if (destroyWhenGone)
				destroy();
			break;
		}
		
		// set state
		state = newState;
	}

	/**
	 * The two-argument load runs first because the bitmap height is needed. The tween moves the
	 * top-left corner, so the target is lifted by that height: for a yDestDP of 400 and a body
	 * height of 120, the tween ends at 280, putting the crab's bottom at 400.
	 */
	public void load(Rect validSurfaceRect, float density, float xStartDP, float yStartDP, 
			float xDestDP, float yDestDP, boolean automaticInteraction, boolean destroyWhenGone,
			boolean leaveAutomatically) {
		load(validSurfaceRect, density);
		
		isAutomaticInteraction = automaticInteraction;
		this.destroyWhenGone = destroyWhenGone;
		this.leaveAutomatically = leaveAutomatically;
		
		// make the bottom of the crab stop at the destination
		float newYDest = yDestDP - bodyBitmap.getHeight();
		state = STATE.SCUTTLING_IN;
		tweenAnimator.load(validSurfaceRect, density, xStartDP, yStartDP, xDestDP, newYDest, 2f);
	}
	
	public void load(Rect validSurfaceRect, float density, float xStartDP, float yStartDP, 
			float xDestDP, float yDestDP, boolean automaticInteraction, boolean destroyWhenGone) {
		// Leaves leaveAutomatically at its default of true.
		load(validSurfaceRect, density, xStartDP, yStartDP, xDestDP, yDestDP, 
				automaticInteraction, destroyWhenGone, true);
	}
	
	/**
	 * Acts only from GONE, reversing the last tween so the crab heads toward its destination
	 * again. draw skips the crab while bodyBitmap is null, so it reappears only if it was not
	 * destroyed on reaching GONE.
	 */
	public void show() {
		if (state == STATE.GONE) {
			tweenAnimator.reverseTween();
			initScuttleRotation();
			updateState(STATE.SCUTTLING_IN);
		}
	}
	
	public void load(Rect validSurfaceRect, float density, float xStartDP, float yStartDP, float xDestDP, float yDestDP) {
		// By default arrival fires no interaction event and the crab is destroyed once it is gone.
		load(validSurfaceRect, density, xStartDP, yStartDP, xDestDP, yDestDP, false, true);
	}
	
	/** Loads the drawable resources into memory. */
	@Override
	public void load(Rect validSurfaceRect, float density) {
		// Claw offsets are dp scaled to pixels relative to the body's top-left, since they draw
		// under the body matrix; at density 2 the right claw sits at (144, 8).
		bodyBitmap = loadBitmap(R.drawable.crab_scuttling_body);
		
		// Set screen pivot to center bottom of the crab's image
		xPivot = bodyBitmap.getWidth() / 2f;
		yPivot = bodyBitmap.getHeight();
		
		if (rightClawDrawable == null)
			rightClawDrawable = new AnimationDrawable(context, 
					new int[]{R.drawable.crab_scuttling_r_claw_open, R.drawable.crab_scuttling_r_claw_closed}, 
					AnimationDrawable.ALIGNMENT.BOTTOM_CENTERED, false, 15);
		if (leftClawDrawable == null)
			leftClawDrawable = new AnimationDrawable(context, 
					new int[]{R.drawable.crab_scuttling_l_claw_open, R.drawable.crab_scuttling_l_claw_closed}, 
					AnimationDrawable.ALIGNMENT.BOTTOM_CENTERED, false, 15);
		rightClawDrawable.load(validSurfaceRect, density, 72f * density, 4f * density);
		leftClawDrawable.load(validSurfaceRect, density, 7f * density, 14f * density);
		
		initScuttleRotation();
	}
	
	private void initScuttleRotation() {
		rotationTimerMax = 3;
		rotationTimer = rotationTimerMax;
		rotation = SCUTTLE_ROTATION_DEGREES;
	}
	
	/** Frees all resources used by the object. */
	@Override
    public synchronized void destroy() {
    	// free resources 
    	recycle(bodyBitmap);
		// Nulling bodyBitmap is the signal draw and onTouchEvent check; the nulled claws are
		// rebuilt by load.
		bodyBitmap = null;
		
		if (rightClawDrawable != null) {
			rightClawDrawable.destroy();
			rightClawDrawable = null;
		}
		if (leftClawDrawable != null){
			leftClawDrawable.destroy();
			leftClawDrawable = null;
		}
    }
    
    /**
     * Only the idle crab reacts, and any action type counts, not only a press. The hit box is the
     * unrotated bitmap at the tween's top-left, and a true result tells the caller the touch was
     * used.
     */
    public boolean onTouchEvent(MotionEvent event) {
    	boolean interactedWithCrab = false;
    	
    	if (bodyBitmap != null) {
    		switch (state) {
    		case IDLE:
    			if (isRectangleTouched(tweenAnimator.x, tweenAnimator.y, bodyBitmap.getWidth(), bodyBitmap.getHeight(), event)) {
    				QuestMessageManager.onCrabidabInteractionEvent();
    				interactedWithCrab = true;
    			}
    			break;
    		}
    	}
    	
    	return interactedWithCrab; 
    }
    
    // --- Event Handlers ---
    
	public void onDialogDismissed(GrowthBean.InfoMessages messageType) {
		// Only a quest message dismissed while the crab is idle sends it away; in every other
		// state the dismissal is ignored.
		switch (state) {
    	case IDLE:
    		if (messageType.isQuestMessage) {
    			updateState(STATE.SCUTTLING_AWAY);
    		}
    		break;
    	}
	}
}
