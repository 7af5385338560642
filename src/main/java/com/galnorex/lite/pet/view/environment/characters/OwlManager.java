/*
 * Draws an owl that sits either in the shop or on a perch outside, breathes by scaling its chest,
 * blinks, and can fly off-screen. draw() paints the body (drawBG) under the chest and eyes
 * (drawFG), and each pass advances the breathing and blink counters by one step. Outside callers
 * change the state by plain assignment. drawBG then does the deferred work: it builds the flying
 * animation on FLYING_AWAY_INIT and frees the bitmaps when the owl reaches GONE. Taps on the
 * perched body go to the shop keeper inside the shop, or to the quest system outside.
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
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.QuestMessageManager;
import com.galnorex.lite.pet.control.ShopManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.animator.Tween2DAnimator;
import com.galnorex.lite.pet.view.components.AnimationDrawable;

public class OwlManager extends DrawableManager {
	public enum STATE {
		PERCHED_OUTSIDE,
		PERCHED_INSIDE,
		FLYING_AWAY_INIT,
		FLYING_AWAY,
		REQUEST_GONE,
		GONE
	}
	
	/**
	 * The eyes stay open for 105 drawFG passes and are then left undrawn for 5.
	 */
	private final int EYE_OPEN_FRAME_COUNT = 105;
	private final int EYE_CLOSED_FRAME_COUNT = 5;
    /**
     * The chest scales between 1 and 1.12 in x and between 1 and 0.92 in y, moving in opposite
     * directions because the two deltas start with opposite signs.
     */
    private final float X_SCALE_DEST = 1.12F;
    private final float Y_SCALE_DEST = 0.92F;
    /**
     * These defaults equal initVariables(1): 0.12 / 30 = 0.004 and 0.08 / 30 ≈ 0.00267.
     */
    private float X_SCALE_ABS_DELTA = 0.004F;
    private float Y_SCALE_ABS_DELTA = 0.0026666662F;
    private float xScaleDelta = X_SCALE_ABS_DELTA;
    private float yScaleDelta = -1 * Y_SCALE_ABS_DELTA;
    private Paint paint = new Paint();
    private Bitmap bodyBitmap = null;
    private Matrix bodyMatrix = new Matrix();
    private Bitmap eyesBitmap = null;
    private Matrix eyesMatrix = new Matrix();
    private float xBody = 0, yBody = 0;
    private Bitmap chestBitmap = null;
    private Matrix chestMatrix = new Matrix();
    private Paint chestPaint = new Paint();
    private float xChestScale = 1f, yChestScale = 1f;
    /**
     * A zero y pivot keeps the chest's top edge fixed while it scales.
     */
    private static final float yChestScalePivot = 1.0F * 0;
    private float xChestScalePivot = 0; // change when bitmap is loaded
    private float xChest = 0, yChest = 0;
    private int blinkTimer = 0;
    private boolean isBlinking = false;
    private boolean isInsideShop = true;
    private STATE state = STATE.GONE;
    private AnimationDrawable flyingOwlDrawable = null;
    private Rect surfaceRect = new Rect();
    private float density = 1f;
    private Tween2DAnimator birdTweenAnimator = null;

	public OwlManager(Context context) {
		super(context);
		// init control variables
		bodyBitmap = null;
		bodyMatrix = new Matrix();
		eyesBitmap = null;
		eyesMatrix = new Matrix();
		
		xBody = 0;
		yBody = 0;
		
		chestBitmap = null;
		chestMatrix = new Matrix();
		chestPaint = new Paint();
		
		xChestScale = 1;
		yChestScale = 1;
		xChestScalePivot = 0;
		xChest = 0;
		yChest = 0;
		
		blinkTimer = 0;
		isBlinking = false;
		isInsideShop = true;
		
		// the state must be set
		state = STATE.GONE;
		
		chestPaint.setFilterBitmap(true);
		flyingOwlDrawable = null;
		
		// the density must be set to something that is not zero
		density = 1f;
	}
	
	public void drawBG(Canvas canvas) {
		switch(state) {
		// initFlyingOwl switches the state to FLYING_AWAY and falls through, so the first flying
		// frame is drawn on this same pass.
		case FLYING_AWAY_INIT:
			initFlyingOwl();
		case FLYING_AWAY:
			flyingOwlDrawable.x = birdTweenAnimator.x;
			flyingOwlDrawable.y = birdTweenAnimator.y;
			flyingOwlDrawable.draw(canvas, paint);
			birdTweenAnimator.animateFrame();
			// Once the drawable's x passes the surface width, GONE frees all bitmaps.
			if (flyingOwlDrawable.x > surfaceRect.width()) {
				updateState(STATE.GONE);
			}
			return;
		// The bitmaps are freed here, on the drawing pass, and the fall-through returns without
		// drawing.
		case REQUEST_GONE:
			updateState(STATE.GONE);
		case GONE:
			return;
		default:
			canvas.drawBitmap(bodyBitmap, bodyMatrix, paint);
			break;
		}
	}
	
	public void drawFG(Canvas canvas) {
		switch(state) {
		case PERCHED_INSIDE:
		case PERCHED_OUTSIDE:
		break;
		default:
			return;
		}
		
        // draw the moving chest
        xChestScale += xScaleDelta;
        // Each bound crossing flips the delta and steps back once; for example, 1.116 + 0.004
        // reaches 1.12, so the delta becomes -0.004 and the scale returns to 1.116.
        if (xChestScale >= X_SCALE_DEST) {
        	xScaleDelta = -1 * X_SCALE_ABS_DELTA;
            xChestScale += xScaleDelta;
        } else if (xChestScale <= 1) {
        	xScaleDelta = X_SCALE_ABS_DELTA;
            xChestScale += xScaleDelta;
        }
        yChestScale += yScaleDelta;
        if (yChestScale >= 1) {
        	yScaleDelta = -1 * Y_SCALE_ABS_DELTA;
            yChestScale += yScaleDelta;
        } else if (yChestScale <= Y_SCALE_DEST) {
        	yScaleDelta = Y_SCALE_ABS_DELTA;
            yChestScale += yScaleDelta;
        }
        // Scaling around the chest's horizontal centre and then translating keeps the chest
        // anchored at its body offset.
        chestMatrix.setScale(xChestScale, yChestScale, xChestScalePivot, yChestScalePivot);
        chestMatrix.postTranslate(xChest, yChest);
        canvas.drawBitmap(chestBitmap, chestMatrix, chestPaint);
        
        // draw the eyes
        if (!isBlinking) {
        	canvas.drawBitmap(eyesBitmap, eyesMatrix, paint);
            if(++blinkTimer % EYE_OPEN_FRAME_COUNT == 0) {
            	isBlinking = true;
            	blinkTimer = 0;
            }
        } else if (isBlinking) {
        	if (++blinkTimer % EYE_CLOSED_FRAME_COUNT == 0) {
        		isBlinking = false;
        		blinkTimer = 0;
        	}
        }
	}
	
	public void draw(Canvas canvas) {
		drawBG(canvas);
		drawFG(canvas);
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			switch(state) {
			case REQUEST_GONE:
			case GONE:
				break;
			default:
				// After initFlyingOwl has freed bodyBitmap to null, taps no longer hit the owl.
				if (bodyBitmap != null && isRectangleTouched(xBody, yBody, bodyBitmap.getWidth(), bodyBitmap.getHeight(), event)) {
					if (isInsideShop)
						PetEventManager.getInstance().onUserTapsShopKeeper(ShopManager.SHOP_TYPE.POTIONS);
					else
						QuestMessageManager.onStarSistersTokoriInteractionEvent();
					// Returns true only for a hit on the body; any other touch or action is left
					// unhandled.
					return true;
				}
            		break;
			}
			break;
		default:
			break;
		}
		return false;
	}
	
	private void initVariables(float breathingCycleSeconds) {
		// Each delta is the scale range divided by 30 steps per second of the cycle; outside the
		// shop, 2 seconds gives 0.002 and about 0.00133, which is half speed.
		X_SCALE_ABS_DELTA = (X_SCALE_DEST - 1) / (30 * breathingCycleSeconds);
		Y_SCALE_ABS_DELTA = (1 - Y_SCALE_DEST) / (30 * breathingCycleSeconds);
	}
	
    private void load(Rect validSurfaceRect, float density,
    		float xBody, float yBody, float xChestOffset,
			float yChestOffset, float xEyeOffset,
			float yEyeOffset, boolean isInsideShop) {
    	
		// The passed Rect object is kept rather than copied, and it later supplies the flying
		// owl's bounds.
		surfaceRect = validSurfaceRect;
		this.density = density;
		this.isInsideShop = isInsideShop;
    	
    	// load the bitmaps
		if (isInsideShop) {
			// The public inside-shop load has already decoded the body to measure placement, so
			// that bitmap is reused here.
			if (bodyBitmap == null) {
				bodyBitmap = loadBitmap(R.drawable.owl_body);
			}
			
			chestBitmap = loadBitmap(R.drawable.owl_chest);
			eyesBitmap = loadBitmap(R.drawable.owl_open_eyes);
			initVariables(1f);
			requestUpdateState(STATE.PERCHED_INSIDE);
		} else { // is outside shop
			bodyBitmap = loadBitmap(R.drawable.owl_small_body);
			chestBitmap = loadBitmap(R.drawable.owl_small_chest);
			eyesBitmap = loadBitmap(R.drawable.owl_small_open_eyes);
			initVariables(2f);
			requestUpdateState(STATE.PERCHED_OUTSIDE);
		}
		
    	// offset the body
		this.xBody = xBody;
		this.yBody = yBody;
    	// postTranslate adds to the matrix's current translation rather than replacing it.
    	bodyMatrix.postTranslate(this.xBody, this.yBody);
    	
    	// offset the chest
    	xChest = this.xBody + xChestOffset;
    	yChest = this.yBody + yChestOffset;
    	// The pivot needs the chest width, so it can be set only after the chest bitmap is
    	// decoded.
    	xChestScalePivot = chestBitmap.getWidth() / 2f;
    	
    	// offset the eyes
    	eyesMatrix.postTranslate(this.xBody + xEyeOffset, this.yBody + yEyeOffset);
    }
    
    /**
     * Places the smaller outside owl at the given corner, with offsets scaled by density.
     */
    public void load(Rect validSurfaceRect, float density, float x, float y) {
    	float xChestOffset = 13f * density;
		float yChestOffset = 21f * density;
		float xEyeOffset = 21.4f * density;
		float yEyeOffset = 9f * density;
    	load(validSurfaceRect, density, x, y, xChestOffset, yChestOffset, xEyeOffset, yEyeOffset, false);
    }
	
    
	@Override
	public void load(Rect validSurfaceRect, float density) {
		float xChestOffset = 18f * density;
		float yChestOffset = 41f * density;
		float xEyeOffset = 35f * density;
		float yEyeOffset = 20f * density;
    	bodyBitmap = loadBitmap(R.drawable.owl_body);
    	// place the owl near the bottom right corner of the surface
		float x = validSurfaceRect.width() - bodyBitmap.getWidth() - (560f - 500f * 1f) * validSurfaceRect.width() / 480f;
		float y = validSurfaceRect.height() - bodyBitmap.getHeight() - 15 * density;
    	load(validSurfaceRect, density, x, y, xChestOffset, yChestOffset, xEyeOffset, yEyeOffset, true);
	}
	
	/**
	 * Assigns the state with no side effects; use REQUEST_GONE so that drawBG frees the bitmaps on
	 * its next pass.
	 */
	public void requestUpdateState(STATE state) {
		this.state = state;
	}
	
	/**
	 * Only GONE has a side effect: all bitmaps are freed before the state is stored.
	 */
	private void updateState(STATE state) {
		switch(state) {
		case GONE:
			destroy();
			break;
		default: break;
		}
		this.state = state;
	}
	
	public void onDialogDismissed(GrowthBean.InfoMessages messageType) {
        // Only the outside owl flies off, and only from PERCHED_OUTSIDE; the setup waits for the
        // next drawBG.
        if (!isInsideShop && messageType.isQuestMessage) {
        	switch(state) {
        	case PERCHED_OUTSIDE:
        		requestUpdateState(STATE.FLYING_AWAY_INIT);
        		break;
        	default: break;
        	}
        }
	}
	
	private void initFlyingOwl() {
		// The perched bitmaps and any earlier flying drawable are freed before the new one is
		// built.
		destroyPerchedOwl();
		if (flyingOwlDrawable != null)
			flyingOwlDrawable.destroy();
		float xStart = this.xBody;
		float yStart = this.yBody;
		flyingOwlDrawable = new AnimationDrawable(context, new int[] {
				R.drawable.tokori_flying_00,
				R.drawable.tokori_flying_01,
				R.drawable.tokori_flying_02,
				R.drawable.tokori_flying_03,
				R.drawable.tokori_flying_04,
				R.drawable.tokori_flying_05,
				R.drawable.tokori_flying_06,
				R.drawable.tokori_flying_07,
				R.drawable.tokori_flying_08,
				R.drawable.tokori_flying_09,
				R.drawable.tokori_flying_10,
				R.drawable.tokori_flying_11
		}, AnimationDrawable.ALIGNMENT.TOP_LEFT,
		   AnimationDrawable.DRAW_STATE.ANIMATE_BACK_AND_FORTH);
		flyingOwlDrawable.load(surfaceRect, density, xStart, yStart);
		
		// start the bird flying
		birdTweenAnimator = new Tween2DAnimator();
		// The tween runs from the body's corner to the surface's top-right corner.
		birdTweenAnimator.load(this.surfaceRect, density, xStart, yStart, surfaceRect.right, surfaceRect.top, 2.0F);
		state = STATE.FLYING_AWAY;
	}
	
	public synchronized void destroyPerchedOwl() {
		if (bodyBitmap != null) {
			bodyBitmap.recycle();
			bodyBitmap = null;
		}
		
		if (eyesBitmap != null) {
			eyesBitmap.recycle();
			eyesBitmap = null;
		}
		
		if (chestBitmap != null) {
			chestBitmap.recycle();
			chestBitmap = null;
		}
	}
	
	@Override
	public synchronized void destroy() {
		destroyPerchedOwl();
		
		if (flyingOwlDrawable != null) {
			flyingOwlDrawable.destroy();
			flyingOwlDrawable = null;
		}
	}
}
