/*
 * Draws and animates a groundhog sprite on a canvas in one of four behaviors, advancing one step
 * per draw call. load must run first: it loads the body and snout bitmaps, places the eyes and
 * snout in body-local pixels and leaves the groundhog GONE. setBehavior starts EATING (peeking in
 * from a random edge holding the last stolen fruit) or SLEEPING (a fixed tilted pose with floating
 * zzz particles). stealItem starts STEALING, where the groundhog rises under a plant, takes its
 * fruit, sinks back, then turns GONE and reports the theft. Each draw renders through a shared
 * matrix, then runs animateBody and animateSnout, which rewrite the matrix, the timers and the
 * behavior.
 */
package com.galnorex.lite.pet.view.environment.characters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.QuestMessageManager;
import com.galnorex.lite.pet.model.items.PlantBean;
import com.galnorex.lite.pet.model.items.resources.PlantResources.FruitStates;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.animator.Tween2DAnimator;
import com.galnorex.lite.pet.view.components.BlinkingDrawable;
import com.galnorex.lite.pet.view.components.ParticleManager;

/******************************************************************************
 *
 * GroundhogManager
 * 
 * Controls the movement and graphics of the Groundhog Son, who interacts
 * with the player by stealing items.
 *
 ******************************************************************************/
public class GroundhogManager extends DrawableManager {

	/**
	 * Receives onItemStolenEvent once a STEALING groundhog carrying the plant's fruit has finished
	 * sinking and switched to GONE.
	 */
	public static interface GroundhogViewListener {
		public void onItemStolenEvent();	
	}
	
	/*
	 * Enumeration Class
	 */
	public enum BEHAVIOR {GONE, EATING, STEALING, SLEEPING}
	
	/*
	 * Static Class Variables
	 */
	private static final int LEFT = 1;
	private static final int TOP = 2;
	/**
	 * Orientation codes picked by randomizeLocation; BOTTOM is zero, is the initial value and is
	 * the default case in every switch on orientation.
	 */
	private static final int BOTTOM = 0;
	/**
	 * Static, so it is shared by every GroundhogManager and outlives any one instance; stealItem
	 * records the plant's fruit state here, and setBehavior(EATING) shows that fruit's bitmap.
	 */
	private static FruitStates lastStolenItem = FruitStates.SEED_PLUMERIA;	

	private int orientation = BOTTOM;
	private GroundhogViewListener groundhogListener = null;
	private Bitmap bodyBitmap = null;
	private Bitmap snoutBitmap = null;
	private Bitmap fruitBitmap = null;
	private BlinkingDrawable eyesDrawable = null;
	
	private Paint paint = new Paint();
	private float density = 1.0f;
	private Rect surfaceRect = null;
	private Rect drawableRect = null;
		
	private float xSnout = 0.0f;
	private float ySnout = 0.0f;
	private float xFruit = 0.0f;
	private float yFruit = 0.0f;
	private float yFruitOffset = 0.0f;
	
	private BEHAVIOR behavior = BEHAVIOR.EATING;
	private boolean isHoldingItem = true;

	private Matrix matrix = new Matrix();
	private Tween2DAnimator bodyAnimator = null;
	
	/**
	 * Counts draw calls, not time: how long the groundhog pauses at its destination before
	 * leaving. It starts at 30 and is reset by randomizeLocation (0 to 149), by the stealing
	 * sequence (15 or 30) and by a tap (90).
	 */
	private int idleTimer = 30;
	private int snoutTimer = 0;
	private float ySnoutRandomized = 0.0f;
	private float yFruitRandomized = 0.0f;
	
	private ParticleManager zzzsParticleManager = null;
	private float xParticle = 0.0f;
	private float yParticle = 0.0f;
	private int wParticle = 0;
	private int hParticle = 0;
	
	/**
	 * True while an EATING groundhog is retreating along the reversed tween; when the retreat
	 * ends, a new location is chosen.
	 */
	private boolean goingOffScreen = false;
	
	private float tempRandom = 1.0f;
	/**
	 * Body bounds in the bitmap's own pixels; onTouchEvent maps them through matrix into
	 * tempTouchRect, so the hit area follows any rotation and translation.
	 */
	private RectF touchRect = new RectF();
	private RectF tempTouchRect = new RectF();

	/**
	 * Constructor
	 */
	public GroundhogManager(Context context) {
		super (context);
		
		bodyAnimator = new Tween2DAnimator();
		
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
	}
	
	/**
	 * draw
	 */
	public void draw(Canvas c) {
		// GONE draws nothing and also skips animation, so nothing moves until setBehavior or
		// stealItem changes the behavior.
		switch (behavior) {
		case GONE:
			break;
		case STEALING:
			c.save();
			// While stealing, drawableRect is the plant rectangle set by stealItem; clipping to it
			// hides the part of the body below the plant's bottom edge, so the groundhog seems to
			// come out of the ground.
			c.clipRect(drawableRect);
			
			if (zzzsParticleManager != null && isHoldingItem) {
				zzzsParticleManager.draw(c, xParticle, yParticle, wParticle, hParticle);
			}
			
			c.concat(matrix);
			
			c.drawBitmap(bodyBitmap, 0, 0, paint);
			if (fruitBitmap != null && isHoldingItem) {
				c.drawBitmap(fruitBitmap, xFruit, yFruitRandomized, paint);
			}
			c.drawBitmap(snoutBitmap, xSnout, ySnoutRandomized, paint);
			// In STEALING the particle manager exists only for the sleepy root, so with that item
			// the eyes stay hidden while it is held, as in the sleeping pose.
			if (zzzsParticleManager == null || !isHoldingItem) {
				eyesDrawable.draw(c, paint);
			}
			c.restore();
			
			// Before the grab, the fruit is drawn at the plant's own coordinates, outside the clip
			// and the matrix, so it stays on the plant until alignFruit moves it into the snout.
			if (fruitBitmap != null && !isHoldingItem) {
				c.drawBitmap(fruitBitmap, xFruit, yFruit, paint);
			}
			
			animateBody();
			animateSnout();
			break;
		// Particles are drawn before the body and unclipped, and the eyes are never drawn.
		// animateBody has no SLEEPING case, so the matrix keeps the pose from initSleeping and
		// only the snout bobs.
		case SLEEPING:
			if (zzzsParticleManager != null) {
				zzzsParticleManager.draw(c, xParticle, yParticle, wParticle, hParticle);
			}
			
			c.save();
			c.concat(matrix);
			
			c.drawBitmap(bodyBitmap, 0, 0, paint);
			if (fruitBitmap != null) {
				c.drawBitmap(fruitBitmap, xFruit, yFruitRandomized, paint);
			}
			c.drawBitmap(snoutBitmap, xSnout, ySnoutRandomized, paint);
			c.restore();
			
			animateBody();
			animateSnout();
			break;
		// EATING draws body, fruit, snout and eyes in that order, so the snout overlaps the fruit
		// and the eyes sit on top.
		default:
			c.save();
			
			c.concat(matrix);
			c.drawBitmap(bodyBitmap, 0, 0, paint);
			if (fruitBitmap != null) {
				c.drawBitmap(fruitBitmap, xFruit, yFruitRandomized, paint);
			}
			c.drawBitmap(snoutBitmap, xSnout, ySnoutRandomized, paint);
			eyesDrawable.draw(c, paint);
			
			c.restore();
						
			animateBody();
			animateSnout();
			break;
		}
	}
	
	/**
	 * animateBody
	 */
	private void animateBody() {
		switch (behavior) {
		case STEALING:
			// While holding, idleTimer counts down first; the && short-circuit keeps the already
			// reversed tween still until the timer drops below zero, and after that the body sinks
			// each frame until it arrives.
			if (isHoldingItem) {
				idleTimer--;
				if (idleTimer < 0 && bodyAnimator.animateFrameToDest()) {
					behavior = BEHAVIOR.GONE;
					isHoldingItem = false;
					// Arrival after the reversal ends the theft: the held fruit bitmap, which is
					// the plant's bitmap from stealItem, is recycled, then the listener and
					// PetEventManager learn which fruit was taken.
					recycle(fruitBitmap);
					fruitBitmap = null;
					if (groundhogListener != null) {
						groundhogListener.onItemStolenEvent();
					}
					PetEventManager.getInstance().onGrounhogStealingEvent(lastStolenItem);
				}
			} else {
				// Not yet holding: the body rises toward the plant. On arrival, alignFruit moves
				// the fruit into the snout and sets isHoldingItem, and the tween is reversed for
				// the way down. With the sleepy root, the descent gets duration 2.0 and a longer
				// pause.
				if (bodyAnimator.animateFrameToDest()) {
					alignFruit();
					
					bodyAnimator.reverseTween();
					if (zzzsParticleManager == null) {
						idleTimer = 15;
					} else {
						bodyAnimator.setDuration(2.0f);
						idleTimer = 30;
					}
				}
			}
			matrix.setTranslate(bodyAnimator.x, bodyAnimator.y);
			break;
		// EATING cycles: arrive, wait idleTimer frames, reverse and retreat, then
		// randomizeLocation picks a new edge. A tap that resets idleTimer lengthens the wait only
		// if it comes before the retreat starts.
		case EATING:
			if (bodyAnimator.animateFrameToDest()) {
				if (goingOffScreen) {
					randomizeLocation();
					goingOffScreen = false;
				} else {
					idleTimer--;
					
					if (idleTimer < 0) {
						bodyAnimator.reverseTween();
						goingOffScreen = true;
					}
				}
			}
			
			// The matrix is rebuilt every frame from the tween position. Rotations pivot on the
			// bitmap's bottom centre (width/2, height), so the base stays at the edge and the head
			// points into the rect: 90 degrees for LEFT, 180 for TOP.
			switch (orientation) {
			case LEFT:
				matrix.setRotate(90.0f, bodyBitmap.getWidth() / 2.0f, bodyBitmap.getHeight());
				matrix.postTranslate(bodyAnimator.x, bodyAnimator.y);
				break;
			case TOP:
				matrix.setRotate(180.0f, bodyBitmap.getWidth() / 2.0f, bodyBitmap.getHeight());
				matrix.postTranslate(bodyAnimator.x, bodyAnimator.y);
				break;
			default:
				matrix.setTranslate(bodyAnimator.x, bodyAnimator.y);
				break;
			}
			break;
		}
	}
	
	/**
	 * animateSnout
	 */
	private void animateSnout() {
		// The snout holds its offset for a few frames, then a new random r in [0,1) sets both the
		// hold time (int)(3r), which is 0 to 2 frames, and an offset of up to 2 pixels. For r =
		// 0.5 it holds 1 frame, 1 pixel below ySnout. The fruit follows yFruitOffset below the
		// snout.
		snoutTimer--;
		
		if (snoutTimer < 0) {
			tempRandom = (float)Math.random();
			snoutTimer = (int)(30 * (tempRandom * 0.1f));
			ySnoutRandomized = (ySnout + (tempRandom * 2.0f));
			yFruitRandomized = ySnoutRandomized + yFruitOffset;
		}
	}
	
	/**
	 * randomizeLocation
	 */
	private void randomizeLocation() {
		float xTmp = 0.0f;
		float yTmp = 0.0f;
		orientation = BOTTOM;
		double d = Math.random();
		
		// Splits [0,1) into LEFT below 0.33, TOP below 0.66 and BOTTOM for the rest, about a third
		// each.
		if (d < 0.33) {
			orientation = LEFT;
		} else if (d < 0.66) {
			orientation = TOP;
		}
		
		// The pause is 0 to 149 frames, and the tween duration d is between 0.1 and 0.8.
		idleTimer = (int)(150 * Math.random());
		d = 0.1f + (0.7f * (float)Math.random());
		
		switch (orientation) {
		case LEFT:
			// The tween x is the bitmap's left edge before rotation. With the 90 degree turn about
			// (width/2, height), the base lands at x + width/2, so it moves from left - height
			// (head just at the edge) to left (body inside, head pointing right). y is random so
			// the body fits vertically.
			yTmp = drawableRect.top + ((float)Math.random() * (drawableRect.height() - bodyBitmap.getHeight()));
			bodyAnimator.load(drawableRect, density, 
					drawableRect.left - bodyBitmap.getHeight() - (bodyBitmap.getWidth() / 2.0f), yTmp,
					drawableRect.left - (bodyBitmap.getWidth() / 2.0f), yTmp,
					(float)d);
			matrix.setRotate(90.0f, bodyBitmap.getWidth() / 2.0f, bodyBitmap.getHeight());
			matrix.postTranslate(bodyAnimator.x, bodyAnimator.y);
			break;
		case TOP:
			xTmp = drawableRect.left + ((float)Math.random() * (drawableRect.width() - bodyBitmap.getWidth()));
			// Rotated 180 degrees about its base, the bitmap covers y + height to y + 2*height, so
			// the tween moves it from just above drawableRect.top to just inside it.
			bodyAnimator.load(drawableRect, density, 
					xTmp, drawableRect.top - (bodyBitmap.getHeight() * 2),
					xTmp, drawableRect.top - bodyBitmap.getHeight(),
					(float)d);
			matrix.setRotate(180.0f, bodyBitmap.getWidth() / 2.0f, bodyBitmap.getHeight());
			matrix.postTranslate(bodyAnimator.x, bodyAnimator.y);
			break;
		default:
			xTmp = drawableRect.left + ((float)Math.random() * (drawableRect.width() - bodyBitmap.getWidth()));
			// BOTTOM rises from just below drawableRect.bottom by one body height.
			bodyAnimator.load(drawableRect, density, 
					xTmp, drawableRect.bottom,
					xTmp, drawableRect.bottom - bodyBitmap.getHeight(),
					(float)d);
			matrix.setTranslate(bodyAnimator.x, bodyAnimator.y);
			break;
		}
	}
	
	/**
	 * load
	 */
	public void load(Rect drawableRect, float density) {
		// Uses the same rectangle for both the surface and the drawable area.
		load (drawableRect, drawableRect, density);
	}
	
	/**
	 * load
	 */
	public void load(Rect surfaceRect, Rect drawableRect, float density) {		
		this.surfaceRect = surfaceRect;
		this.drawableRect = drawableRect;
		this.density = density;
		
		// Every later positioning step reads these bitmap sizes, so load must run before
		// setBehavior, stealItem or draw.
		bodyBitmap = loadBitmap(R.drawable.groundhog_son);
		snoutBitmap = loadBitmap(R.drawable.groundhog_son_snout);
		
		
		// Start and end are the same point, so the body is parked 100 dp from the left edge on the
		// bottom until a behavior moves it.
		bodyAnimator.load(drawableRect, density, 
				drawableRect.left + (100 * density),
				drawableRect.bottom - bodyBitmap.getHeight(),
				drawableRect.left + (100 * density),
				drawableRect.bottom - bodyBitmap.getHeight(),
				1.0f);
		
		eyesDrawable = new BlinkingDrawable(context, R.drawable.groundhog_son_eyes);
		eyesDrawable.load(drawableRect, density);
		// Eye and snout offsets are dp values converted to pixels relative to the body bitmap's
		// top-left, because they are drawn after concat(matrix).
		eyesDrawable.x = 9.0f * density;
		eyesDrawable.y = 14.0f * density;
		
		xSnout = 7.0f * density;
		ySnout = 19.0f * density;

		touchRect = new RectF(0, 0, bodyBitmap.getWidth(), bodyBitmap.getHeight());
		
		// Starts GONE: nothing is drawn until setBehavior or stealItem.
		behavior = BEHAVIOR.GONE;
	}
	
	/**
	 * initSleeping
	 */
	private void initSleeping() {
		// scaleFactor compares the surface width with 480 dp. A 960 px surface at density 2 gives
		// 960 / 960 = 1, so the body sits one body width plus 18 px from the left edge.
		float scaleFactor = surfaceRect.width() / (480 * density); 
		float xTmp = drawableRect.left + bodyBitmap.getWidth() + (18 * scaleFactor);
		
		// Start equals end and the duration is 0, so the body is placed, not moved.
		bodyAnimator.load(drawableRect, density, 
				xTmp, 
				drawableRect.bottom - bodyBitmap.getHeight(),
				xTmp, 
				drawableRect.bottom - bodyBitmap.getHeight(),
				0.0f);
		
		// Tilts the body 35 degrees counterclockwise about its base for the sleeping pose.
		matrix.setRotate(-35.0f, bodyBitmap.getWidth() / 2.0f, bodyBitmap.getHeight());
		matrix.postTranslate(bodyAnimator.x, bodyAnimator.y);
		
		initZzzs(false);
	}
	
	/**
	 * initZzzs
	 */
	private void initZzzs(boolean isStealing) {
		// Created once and reused; only stealItem and destroy discard it.
		if (zzzsParticleManager == null) {
			zzzsParticleManager = new ParticleManager(context, 
					new int[]{R.drawable.zzz_small, R.drawable.zzz_medium, R.drawable.zzz_large}, 
					3, 15, -0.5f * density, true, false, 0.0f);
			zzzsParticleManager.load(drawableRect, density);
		}
		
		// Stealing limits the particle area to the body width at the body's x, while sleeping
		// widens it to twice the body width centred on the body. Both start one body height above
		// bodyAnimator.y and are 5/4 of the body height tall, in integer math, so 40 px gives 50.
		if (isStealing) {
			xParticle = bodyAnimator.x;
			wParticle = bodyBitmap.getWidth();
		} else {
			xParticle = bodyAnimator.x - (bodyBitmap.getWidth() / 2.0f);
			wParticle = (bodyBitmap.getWidth() * 2);
		}
		
		yParticle = bodyAnimator.y - bodyBitmap.getHeight();
		hParticle = (bodyBitmap.getHeight() * 5 / 4);
	}
	
	/**
	 * initFruit
	 */
	private void initFruit(int drawableId) {
		// Releases the previous fruit bitmap before loading the new one.
		recycle(fruitBitmap);
		fruitBitmap = loadBitmap(drawableId);
		
		alignFruit();
	}
	
	/**
	 * setBehavior
	 */
	public void setBehavior(BEHAVIOR behavior) {
		// Only EATING and SLEEPING get setup here; any other value is stored without touching
		// position, bitmaps or timers.
		switch (behavior) {
		case EATING:
			initFruit(lastStolenItem.getBitmapId());
			randomizeLocation();
			break;
		case SLEEPING:
			initFruit(FruitStates.SLEEPY_ROOT.getBitmapId());
			initSleeping();
			break;
		}
		
		this.behavior = behavior;
	}
	
	/**
	 * alignFruit
	 */
	private void alignFruit() {
		if (fruitBitmap != null) {			
			// Realign the fruit horizontally with the snout
			xFruit = (xSnout 
					- (fruitBitmap.getWidth() / 2.0f)
					+ (snoutBitmap.getWidth() / 2.0f));
			// The fruit sits 2 dp below the snout's randomized y; animateSnout applies it.
			yFruitOffset = density * 2.0f;
			
			// Set only when a fruit bitmap exists; it is what moves the STEALING branch of
			// animateBody from rising to leaving.
			isHoldingItem = true;
		}
	}
	
	/**
	 * destroy
	 */
	public void destroy() {
		// Releases every bitmap and helper; since the bitmaps are null afterwards, load must run
		// again before draw.
		recycle(bodyBitmap);
		bodyBitmap = null;

		recycle(snoutBitmap);
		snoutBitmap = null;
		
		recycle(fruitBitmap);
		fruitBitmap = null;
		
		if (null != eyesDrawable) {
			eyesDrawable.destroy();
			eyesDrawable = null;
		}
		
		if (null != zzzsParticleManager) {
			zzzsParticleManager.destroy();
			zzzsParticleManager = null;
		}
	}
	
	/**
	 * onTouchEvent
	 * @param event
	 */
	public boolean onTouchEvent(MotionEvent event) {	
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Maps the local body rectangle through the current matrix, giving the axis-aligned
			// screen bounds of the rotated, translated body.
			matrix.mapRect(tempTouchRect, touchRect);
			
			if (behavior != BEHAVIOR.GONE && isRectangleTouched(tempTouchRect.left, tempTouchRect.top, 
					tempTouchRect.width(), tempTouchRect.height(), event)) {
				// A tap sets a 90-frame pause; the event is never consumed, since the method
				// always returns false.
				idleTimer = 90;
				QuestMessageManager.onGroundhogSonInteractionEvent();
			}
			break;
		}
		return false;
	}
	
	/**
	 * stealItem
	 */
	public boolean stealItem(RectF plantLocation, PlantBean plantBean, GroundhogViewListener listener) {
		// Accepted only while the groundhog is GONE and PetEventManager does not report it
		// sleeping; otherwise it returns false and changes nothing.
		if (behavior == BEHAVIOR.GONE && !PetEventManager.getInstance().isGroundhogSleeping()) {
			groundhogListener = listener;
			lastStolenItem = plantBean.getFruitState();
			isHoldingItem = false;
			
			// drawableRect is replaced by the plant bounds, truncated to ints; draw clips to it,
			// and it stays in place for later positioning.
			drawableRect = new Rect((int)plantLocation.left, (int)plantLocation.top, (int)plantLocation.right, (int)plantLocation.bottom);
			
			// The plant's own bitmap and position are used until the grab; animateBody later
			// recycles this bitmap.
			fruitBitmap = plantBean.bitmap;
			
			xFruit = plantBean.x;
			yFruit = plantBean.y;
			
			// Centres the body under the plant and raises it one body height from the plant's
			// bottom edge, with duration 0.5.
			float xTmp = plantLocation.left + (plantLocation.width() / 2.0f) - (bodyBitmap.getWidth() / 2.0f);
			bodyAnimator.load(drawableRect, density, xTmp, 
					plantLocation.bottom,
					xTmp, 
					plantLocation.bottom - bodyBitmap.getHeight(),
					0.5f);
			
			matrix.setTranslate(bodyAnimator.x, bodyAnimator.y);

			// The sleepy root gets body-wide zzz particles. Any other fruit drops particles left
			// from an earlier steal or sleep, because draw treats their presence as the
			// sleepy-root case.
			if (plantBean.getFruitState() == FruitStates.SLEEPY_ROOT) {
				initZzzs(true);
			} else if (zzzsParticleManager != null) {
				zzzsParticleManager.destroy();
				zzzsParticleManager = null;
			}
			
			behavior = BEHAVIOR.STEALING;
			return true;
		} else {
			return false;
		}
	}
}
