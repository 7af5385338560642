/*
 * Shows a spirit flying across the top third of the surface, but only if the spirits controller
 * has not yet recorded this spirit type as found. A tap marks it found, notifies the listener and
 * sends it to the fly-away target; on arrival it vanishes and the listener is told again. Each
 * frame, draw copies the tween's position into the animation and then advances the tween. When an
 * idle pass ends, a new one starts just off the left edge at a random height. If setFlyAwayTarget
 * is never called, the target stays at (0,0).
 */
package com.galnorex.lite.pet.view.environment.characters;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.SpiritsController;
import com.galnorex.lite.pet.view.animator.Tween2DAnimator;
import com.galnorex.lite.pet.view.components.AnimationDrawable;

public class FloatingSpiritManager {

	/**
	 * These are the durations handed to the tween: 20 for each idle pass across the screen and 2
	 * for the flight to the target.
	 */
	private static final float IDLE_FLIGHT_PATH_DURATION = 20.0f;
	private static final float TARGET_FLIGHT_PATH_DURATION = 2.0f;
	
	private Context context = null;

	private Paint paint = new Paint();

	/**
	 * isGone becomes true once, on arrival at the target. From then on, both draw and touch
	 * handling ignore the spirit.
	 */
	private boolean isGone = false;
	private boolean flyingToTarget = false;
	
	private SpiritManager.SpiritListener listener = null;
	private SpiritManager.SPIRIT type = null;
	
	private AnimationDrawable flyingAnimation = null;
	private Tween2DAnimator tweenAnimator = null;

	private Rect surfaceRect = null;
	private float density = 1.0f;
	
	private float xTarget = 0.0f;
	private float yTarget = 0.0f;
	
	public FloatingSpiritManager(Context context, SpiritManager.SpiritListener listener) {
		this.context = context;
		this.listener = listener;
		paint.setFilterBitmap(true);
	}

	public void draw(Canvas canvas) {
		
		// flyingAnimation is null when the spirit was already found at load, so nothing is drawn
		// for it.
		if (!isGone && flyingAnimation != null) {
			flyingAnimation.x = tweenAnimator.x;
			flyingAnimation.y = tweenAnimator.y;
			flyingAnimation.draw(canvas, paint);
			if (tweenAnimator.animateFrameToDest()) {
				
				// On arrival, the frames are released and the spirit is marked gone before the
				// listener is told.
				if (flyingToTarget) {
					flyingAnimation.destroy();
					isGone = true;
					
					if (listener != null) {
						listener.onSpiritFlownAwayEvent();
					}
				} else {
					// The new pass flies at a random height in the top third. It starts one sprite
					// width left of the screen and ends one width past the right edge, so the
					// spirit enters and leaves fully out of view.
					float y = (float)Math.random() * (surfaceRect.height() / 3f);
					tweenAnimator.load(surfaceRect, density, 
						-1f * flyingAnimation.getApproximateWidth(),
						y, 
						surfaceRect.right + flyingAnimation.getApproximateWidth(),
						y,
						IDLE_FLIGHT_PATH_DURATION);
				}
			}
		}
	}
	
	public void load(Rect surfaceRect, float density, SpiritManager.SPIRIT type) {
		this.surfaceRect = surfaceRect;
		this.density = density;
		this.type = type;
		
		SpiritsController spiritsController =
				PetEventManager.getInstance().getSpiritsController();
		
		// The enum ordinal is the key here and in setSpiritFound, so the found state depends on
		// the order of the SPIRIT constants.
		if (!spiritsController.hasFoundSpirit(type.ordinal())) {
			
			// The first pass starts already on screen, at a random x in the left quarter and a
			// random y in the top third.
			float x = (float) Math.random() * (surfaceRect.width() / 4f);
			float y = (float) Math.random() * (surfaceRect.height() / 3f);
	
			AnimationDrawable tmpSpirit = new AnimationDrawable(context,
					new int[] {R.drawable.spirit_flying_horizontal_0,
					R.drawable.spirit_flying_horizontal_1,
					R.drawable.spirit_flying_horizontal_2,
					R.drawable.spirit_flying_horizontal_3,
					R.drawable.spirit_flying_horizontal_4,
					R.drawable.spirit_flying_horizontal_5,
					R.drawable.spirit_flying_horizontal_6,
					R.drawable.spirit_flying_horizontal_7,
					R.drawable.spirit_flying_horizontal_8,
					R.drawable.spirit_flying_horizontal_9,
					R.drawable.spirit_flying_horizontal_10,
					R.drawable.spirit_flying_horizontal_11},
					AnimationDrawable.ALIGNMENT.TOP_LEFT,
					AnimationDrawable.DRAW_STATE.ANIMATE);
			
			tmpSpirit.load(surfaceRect, density, x, y);
			tweenAnimator = new Tween2DAnimator();
			tweenAnimator.load(surfaceRect, density, x, y, 
					surfaceRect.right + tmpSpirit.getApproximateWidth(),
					y,
					IDLE_FLIGHT_PATH_DURATION
					);
			flyingAnimation = tmpSpirit;
		}
	}

	public void setFlyAwayTarget(float x, float y) {
		xTarget = x;
		yTarget = y;
	}
	
	/**
	 * The target flight starts from the spirit's current position, so it does not jump.
	 */
	private void requestFlyToTarget() {
		tweenAnimator.load(surfaceRect, density, tweenAnimator.x, tweenAnimator.y,
				xTarget, yTarget, TARGET_FLIGHT_PATH_DURATION);
		flyingToTarget = true;
	}
	
	public boolean onTouchEvent(MotionEvent event) {

		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			
			// Taps are ignored while the spirit is leaving or gone, so one spirit is caught only
			// once. The animation does its own hit test.
			if (!isGone && !flyingToTarget && flyingAnimation != null) {
				if (flyingAnimation.onTouchEvent(event)) {
					requestFlyToTarget();
			
					SpiritsController spiritsController =
							PetEventManager.getInstance().getSpiritsController();
					spiritsController.setSpiritFound(type.ordinal());
					
					if (listener != null) {
						listener.onSpiritCaughtEvent();
					}
					
					return true;
				}
			}
		}

		return false;
	}

	public void destroy() {
		if (flyingAnimation != null) {
			flyingAnimation.destroy();
			flyingAnimation = null;
		}
	}

}
