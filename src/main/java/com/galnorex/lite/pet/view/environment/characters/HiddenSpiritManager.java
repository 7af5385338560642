/*
 * Shows one hidden spirit of a given type and turns a tap on it into a catch. load first asks
 * SpiritsController, through PetEventManager, whether that spirit was already found: if so nothing
 * is drawn; if not, it creates a SpiritManager with a starting alpha that depends on the type. An
 * ACTION_DOWN that passes the alpha threshold and the spirit's own hit test records the spirit as
 * found, notifies the listener and swaps drawing to a flying animation rising off the top. When
 * that tween arrives, the animation is destroyed, the manager becomes gone and the listener is
 * told the spirit flew away.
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

/******************************************************************************
 *
 * HiddenSpiritManager
 * 
 * Manages a "hidden spirit." This spirit can be "caught" by tapping it
 * when it is visible. 
 *
 ******************************************************************************/
public class HiddenSpiritManager {
	
	/**
	 * Taps are ignored while the spirit's alpha is 80 or less out of 255, so a nearly invisible
	 * spirit cannot be caught.
	 */
	private static final int MIN_ONTOUCH_ALPHA = 80;
	
	private SpiritManager spiritManager = null;
	private Context context = null;
	private Paint paint = new Paint();
	
	private Rect surfaceRect = null;
	private float density = 1.0f;

	private SpiritManager.SPIRIT type = null;
	
	private boolean isInitialized = false;
	/**
	 * True when the spirit was found before load or once its flight ends; draw and onTouchEvent
	 * then do nothing.
	 */
	private boolean isGone = false;

	private SpiritManager.SpiritListener listener = null;
	
	private AnimationDrawable flyingAnimation = null;
	private Tween2DAnimator tweenAnimator = null;
	
	/**
	 * Constructor
	 */
	public HiddenSpiritManager(Context context) {
		this.context = context;
	}
	
	public HiddenSpiritManager(Context context, SpiritManager.SpiritListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	/**
	 * draw
	 */
	public void draw(Canvas c) {
		if (!isGone) {
			// Until a catch the SpiritManager draws itself; afterwards only the flying animation
			// is drawn.
			if (flyingAnimation == null) {
				if (null != spiritManager) {
					spiritManager.draw(c);
				}
			} else {
				// The position is copied before the tween steps, so each frame draws the point
				// reached on the previous step.
				flyingAnimation.x = tweenAnimator.x;
				flyingAnimation.y = tweenAnimator.y;
				
				flyingAnimation.draw(c, paint);
				
				if (tweenAnimator.animateFrameToDest()) {
					// The flight ends when the tween arrives; isGone stops further drawing, so the
					// listener is told only once.
					flyingAnimation.destroy();
					isGone = true;
					
					if (listener != null) {
						listener.onSpiritFlownAwayEvent();
					}
				}
			}
		}
	}
	
	/**
	 * load
	 */
	public void load (Rect validSurfaceRect, float density, SpiritManager.SPIRIT spiritType, float xDp, float yDp) {
		surfaceRect = validSurfaceRect;
		this.density = density;
		this.type = spiritType;

		SpiritsController spiritsController = PetEventManager.getInstance().getSpiritsController();
		// Spirits are keyed by enum ordinal, so reordering SPIRIT changes which stored flag each
		// type reads.
		if (spiritsController.hasFoundSpirit(spiritType.ordinal())) {
			isGone = true;
		} else {
			spiritManager = new SpiritManager(context, spiritType);
			spiritManager.load(validSurfaceRect, density, xDp, yDp);
			
			// SPIRIT_3 and SPIRIT_4 start fully opaque; SPIRIT_5 starts transparent with auto
			// fading turned off; every other type starts transparent.
			switch (spiritType) {
			case SPIRIT_3:
			case SPIRIT_4:
				spiritManager.setAlpha(255);
				break;
			case SPIRIT_5:
				spiritManager.setAlpha(0);
				spiritManager.setAutoFading(false);
				break;
			default:
				spiritManager.setAlpha(0);
				break;
			}
		}
		
		// Set even when the spirit was already found, so touch handling relies on isGone and the
		// null check.
		isInitialized = true;		
	}
	
	/**
	 * requestShow
	 */
	public void requestShow() {
		// Does nothing when the spirit was already found, since no SpiritManager exists then.
		if (spiritManager != null) {
			spiritManager.requestShow();
		}
	}
	
	/**
	 * onTouchEvent
	 * @param event
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean isTouched = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Short-circuit order matters: the spirit's own hit test runs only after the alpha
			// check passes.
			if (isInitialized && !isGone && spiritManager != null 
					&& spiritManager.getAlpha() > MIN_ONTOUCH_ALPHA
					&& spiritManager.onTouchEvent(event)) {

				isTouched = true;
				
				// A tap during the flight still returns true but starts no second catch.
				if (flyingAnimation == null) {
					paint.setFilterBitmap(true);
					
					// The flight starts at the face centre, a dp offset scaled by density, at the
					// spirit's y; the animation is top-centred on that point.
					float x = spiritManager.x + (type.xFaceCenter * density);
					float y = spiritManager.y;
					
					AnimationDrawable animation = new AnimationDrawable(context, 
							new int[] {R.drawable.spirit_flying_vertical_0,
							R.drawable.spirit_flying_vertical_1, R.drawable.spirit_flying_vertical_2,
							R.drawable.spirit_flying_vertical_3, R.drawable.spirit_flying_vertical_4,
							R.drawable.spirit_flying_vertical_5, R.drawable.spirit_flying_vertical_6,
							R.drawable.spirit_flying_vertical_7, R.drawable.spirit_flying_vertical_8,
							R.drawable.spirit_flying_vertical_9, R.drawable.spirit_flying_vertical_10,
							R.drawable.spirit_flying_vertical_11},
							AnimationDrawable.ALIGNMENT.TOP_CENTERED,
							AnimationDrawable.DRAW_STATE.ANIMATE);
					
					animation.load(surfaceRect, density, x, y);
					
					tweenAnimator = new Tween2DAnimator();
					// Moves straight up to the surface top minus the animation height, so it ends
					// fully above the surface, with duration 5.0.
					tweenAnimator.load(surfaceRect, density, 
							x, y, 
							x, surfaceRect.top - animation.getApproximateHeight(), 
							5.0f);
					
					flyingAnimation = animation;
					
					SpiritsController spiritsController = PetEventManager.getInstance().getSpiritsController();
					// The spirit is stored as found at the tap, before the flight ends, so any
					// later load hides it.
					spiritsController.setSpiritFound(type.ordinal());
					
					if (listener != null) {
						listener.onSpiritCaughtEvent();
					}
				}
			}
			
			break;
		}
		return isTouched;
	}
	
	/**
	 * destroy
	 */
	public void destroy() {		
		// Releases the animation and the spirit; the type and flags are kept.
		if (flyingAnimation != null) {
			flyingAnimation.destroy();
			flyingAnimation = null;
		}
		
		if (null != spiritManager) {
			spiritManager.destroy();
			spiritManager = null;
		}
	}
}
