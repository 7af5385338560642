/*
 * Draws a dragon from separately loaded bitmap layers and animates it: idle breathing, chewing a
 * dropped plant, and breathing a fireball at a target point. load must run before any drawing,
 * because it picks or scales the bitmaps and places every part from the surface rect. Each drawBG
 * call paints the layers back to front and then advances one frame through animateFrame.
 * animateFrame first applies any state stored by requestState. Plants reach the dragon through the
 * intersect callbacks registered with the plant manager in load. Eating can chain into fire
 * breathing, which notifies the controller and then returns to idle.
 */
package com.galnorex.lite.pet.view.environment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.PlantBean;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.animator.ScaleAnimator;
import com.galnorex.lite.pet.view.animator.Tween1DAnimator;
import com.galnorex.lite.pet.view.animator.Tween2DAnimator;
import com.galnorex.lite.pet.view.components.AnimationDrawable;
import com.galnorex.lite.pet.view.components.IntersectListener;
import com.galnorex.lite.pet.view.components.SwingingDrawable;
import com.galnorex.lite.pet.view.environment.scenes.SceneEventListener;
import com.galnorex.lite.pet.view.items.PlantManager;

/**
 * Implements IntersectListener so the plant manager can test dropped plants against the dragon's
 * head bounds returned by getTarget.
 */
public class DragonManager extends DrawableManager implements IntersectListener {
	/**
	 * Degrees of lower-jaw rotation when the mouth is fully open; chewing uses random angles
	 * between zero and half of this.
	 */
	private static final float MOUTH_OPEN_ANGLE = -30f;
	private static final float WING_OSCILLATION_DURATION_SECONDS = 1f;
	private static final float WING_OSCILLATION_RANGE_PERCENT = -0.05f;
	/**
	 * A touch tweens the left wing's horizontal scale to 1 - 0.4 = 0.6; a dismissed dialog tweens
	 * it to 1 - r * 0.4, which lies between 0.6 and 1.
	 */
	private static final float WING_TWEEN_RANGE_PERCENT = 0.4f;
	private static final float DEFAULT_TWEEN_DURATION_SECONDS = 0.5f;
	private static final float DRAGON_FIREBALL_DURATION = 1.2f;
	private static final float MOUTH_CLOSING_ANIMATION_DURATION = 1f;

	private Rect surfaceRect = null;
	private float density = 1;
	private Paint paint = new Paint();

	private Bitmap dragonButterflyBitmap = null;
	private Bitmap dragonHeadTopBitmap = null;
	private Bitmap dragonHeadBottomBitmap = null;
	private Bitmap dragonHeadCheekBitmap = null;
	private Bitmap dragonArmBitmap = null;
	private Bitmap dragonNeckBitmap = null;
	private Bitmap dragonWingRightBitmap = null;
	private Bitmap dragonWingLeftBitmap = null;
	private Bitmap dragonBodyBitmap = null;

	private float xHeadTop = 0;
	private float yHeadTop = 0;
	private float xHeadBottom = 0;
	private float yHeadBottom = 0;
	private float xJawPivot = 0;
	private float yJawPivot = 0;
	private float xHeadCheek = 0;
	private float yHeadCheek = 0;

	private float xArm = 0;
	private float yArm = 0;

	private float xNeck = 0;
	private float yNeck = 0;
	/**
	 * Unscaled neck bitmap height, used by drawHead to lower the head as the neck and body shrink.
	 */
	private float hNeck = 0;

	private float xTail = 0;
	private float yTail = 0;

	private float xRightWing = 0;
	private float yRightWing = 0;

	private float xLeftWing = 0;
	private float yLeftWing = 0;
	private float xLeftWingPivot = 0;
	private float yLeftWingPivot = 0;

	private float xBody = 0;
	private float yBody = 0;
	private float xBodyPivot = 0;
	private float yBodyPivot = 0;

	private SwingingDrawable dragonTail = null;
	private TreasureManager treasureManager = null;
	private ScaleAnimator neckAnimator = null;
	private Tween1DAnimator breathingAnimator = null;
	private Tween1DAnimator wingAnimator = null;
	private Tween1DAnimator jawRotationAnimator = null;

	private Tween1DAnimator fireballScaleAnimator = null;
	private AnimationDrawable fireballAnimation = null;
	private Matrix fireballMatrix = new Matrix();
	private float xFireballTarget = 0;
	private float yFireballTarget = 0;

	/**
	 * Spans from the arm's x to the surface's right edge and from the head top to the bottom of
	 * the body.
	 */
	private RectF dragonTouchBounds = null;
	/**
	 * Head hit box before the neck offset; getTarget shifts a copy of it on every call.
	 */
	private RectF originalDragonHeadBounds = null;

	private enum STATE {
		IDLE, BREATHING_FIRE, EATING
	};

	private STATE currentState = STATE.IDLE;
	/**
	 * Pending state, applied and cleared at the start of the next animateFrame, so each
	 * transition's setup runs once per request.
	 */
	private STATE requestedState = null;

	private enum BREATHING_FIRE_STATE {
		IDLE, OPENNING_MOUTH, FIRING
	};

	/**
	 * Sub-phase that only matters while currentState is BREATHING_FIRE; its IDLE value means the
	 * fireball is shrinking and the jaw is closing.
	 */
	private BREATHING_FIRE_STATE breathingFireState = BREATHING_FIRE_STATE.IDLE;

	private PlantBean currentPlantBean = null;
	private boolean breathFireAfterEating = false;
	/**
	 * Counts chewing frames: it is set to 30 and decremented once per frame, and eating ends when
	 * it drops below zero, which takes 31 frames including the transition frame.
	 */
	private int eatingTimer = 0;

	private DragonEventListener listener = null;
	private PlantManager plantManager = null;
	private SceneEventListener sceneEventListener = null;

	/**
	 * After load these hold pixels per unit of a 480x320 layout, so every part offset below is
	 * given in those units.
	 */
	private float xScale = 1;
	private float yScale = 1;
	private RectF updatedHeadTargetBounds = new RectF();

	private Tween1DAnimator headAngleAnimator = new Tween1DAnimator();
	private Tween2DAnimator fireballTweenAnimator = new Tween2DAnimator();

	private float fireAngle = 0;
	/**
	 * Recomputed on every drawHead call; initFireball and getTarget reuse the value from the last
	 * drawn frame.
	 */
	private float tmpHeadOffset = 0;
	private boolean tmpIsDone = false;

	/**
	 * Only the fireball animation is built here, from the shared flame bitmaps; everything else
	 * waits for load.
	 */
	public DragonManager(Context context, PlantManager plantManager, DragonEventListener listener, SceneEventListener sel, int[] flameBitmapIds, Bitmap[] sharedFlameBitmaps) {
		super(context);
		this.listener = listener;
		this.plantManager = plantManager;
		this.sceneEventListener = sel;
		paint.setDither(true);
		paint.setFilterBitmap(true);
		fireballAnimation = new AnimationDrawable(context, flameBitmapIds,
				AnimationDrawable.ALIGNMENT.BOTTOM_CENTERED, sharedFlameBitmaps);
	}

	@Override
	public void load(Rect rect, float density) {
		surfaceRect = rect;
		this.density = density;

		xScale = 1;
		yScale = 1;

		// A surface exactly 480 wide uses the bitmaps as loaded; any other width gets bitmaps
		// scaled to the surface.
		if (rect.width() == 480f) {
			// 480 x 320 size
			dragonButterflyBitmap = loadBitmap(R.drawable.volcano_dragon_eye_butterfly);
			dragonHeadTopBitmap = loadBitmap(R.drawable.volcano_dragon_head_top);
			dragonHeadBottomBitmap = loadBitmap(R.drawable.volcano_dragon_head_bottom);
			dragonHeadCheekBitmap = loadBitmap(R.drawable.volcano_dragon_head_cheek);
			dragonArmBitmap = loadBitmap(R.drawable.volcano_dragon_arm);
			dragonNeckBitmap = loadBitmap(R.drawable.volcano_dragon_neck);
			dragonWingRightBitmap = loadBitmap(R.drawable.volcano_dragon_wing_right);
			dragonWingLeftBitmap = loadBitmap(R.drawable.volcano_dragon_wing_left);
			dragonBodyBitmap = loadBitmap(R.drawable.volcano_dragon_body);
		} else {
			// scale according to density
			xScale = rect.width() / (480f * density);
			yScale = rect.height() / (320f * density);

			dragonBodyBitmap = loadScaledBitmap(R.drawable.volcano_dragon_body, true, xScale,
					yScale);
			dragonButterflyBitmap = loadScaledBitmap(R.drawable.volcano_dragon_eye_butterfly,
					true, xScale, yScale);
			dragonHeadTopBitmap = loadScaledBitmap(R.drawable.volcano_dragon_head_top, true,
					xScale, yScale);
			dragonHeadBottomBitmap = loadScaledBitmap(R.drawable.volcano_dragon_head_bottom, true,
					xScale, yScale);
			dragonHeadCheekBitmap = loadScaledBitmap(R.drawable.volcano_dragon_head_cheek, true,
					xScale, yScale);
			dragonArmBitmap = loadScaledBitmap(R.drawable.volcano_dragon_arm, true, xScale, yScale);
			dragonNeckBitmap = loadScaledBitmap(R.drawable.volcano_dragon_neck, true, xScale,
					yScale);
			dragonWingRightBitmap = loadScaledBitmap(R.drawable.volcano_dragon_wing_right, true,
					xScale, yScale);
			dragonWingLeftBitmap = loadScaledBitmap(R.drawable.volcano_dragon_wing_left, true,
					xScale, yScale);
		}

		// Continuing the example: multiplied by density these become about 1.67 and 1.5, that is
		// 800/480 and 480/320, the pixel size of one layout unit.
		xScale = xScale * density;
		yScale = yScale * density;
		xTail = rect.left + 40 * xScale;
		yTail = rect.top + 1 * yScale;
		dragonTail = new SwingingDrawable(context, R.drawable.volcano_dragon_tail, xTail, yTail,
				103f * density, 0f, false);
		dragonTail.load(rect, density);

		xBody = 5 * xScale;
		// The body rests 52 layout units above the bottom of the surface.
		yBody = rect.bottom - dragonBodyBitmap.getHeight() - 52 * yScale;
		// The pivot sits at the body's bottom centre, so the breathing scale stretches the body
		// upward from its base.
		xBodyPivot = xBody + dragonBodyBitmap.getWidth() / 2f;
		yBodyPivot = yBody + dragonBodyBitmap.getHeight();

		// The tail hangs from the surface's left edge, but every other part is placed relative to
		// the body's corner, directly or through the neck, arm or head.
		xNeck = xBody + 253 * xScale;
		yNeck = yBody - 28 * yScale;
		hNeck = dragonNeckBitmap.getHeight();
		// The neck scales about its bottom centre, so the head must follow its top through
		// tmpHeadOffset.
		neckAnimator = new ScaleAnimator(1.1f, 0.85f, 0.6f, 0.85f, xNeck + dragonNeckBitmap.getWidth() / 2f, yNeck + dragonNeckBitmap.getHeight());

		xArm = xBody + 204 * xScale;
		yArm = yBody + 50 * yScale;

		xLeftWing = xArm - 80 * xScale;
		yLeftWing = yArm - 122 * yScale;
		xLeftWingPivot = xLeftWing + 188 * xScale;
		yLeftWingPivot = yLeftWing + 134 * yScale;

		xRightWing = xBody + 365 * xScale;
		yRightWing = yBody - 75 * yScale;

		xHeadBottom = xNeck;
		yHeadBottom = yNeck + 11 * yScale;

		// Both the jaw rotation and the whole-head tilt turn about this point.
		xJawPivot = xHeadBottom + 89 * xScale;
		yJawPivot = yHeadBottom + 1 * yScale;

		xHeadTop = xHeadBottom - 9 * xScale;
		yHeadTop = yHeadBottom - 106 * yScale;

		xHeadCheek = xHeadTop + 8 * xScale;
		yHeadCheek = yHeadTop + 106 * yScale;

		treasureManager = new TreasureManager(context, sceneEventListener);
		// The treasure is anchored just beside the arm.
		treasureManager.load(rect, density, xArm + 52 * xScale, yArm + 91 * yScale);

		breathingAnimator = new Tween1DAnimator();
		breathingAnimator.setOscillating(1.05f, 1f, 1f, 1f);
		wingAnimator = new Tween1DAnimator();
		wingAnimator.setOscillating(1f, 0.95f, 1f, 0.5f);
		jawRotationAnimator = new Tween1DAnimator();
		setJawBreathing();

		// Randomize dragon start
		neckAnimator.setCurrentPosition((float) Math.random());

		// Loaded at the origin; fireballMatrix moves it to the tween position when it is drawn.
		fireballAnimation.load(rect, density, 0, 0);
		fireballScaleAnimator = new Tween1DAnimator();

		dragonTouchBounds = new RectF(xArm, yHeadTop, surfaceRect.right, yBody
				+ dragonBodyBitmap.getHeight());
		originalDragonHeadBounds = new RectF(xHeadBottom + 18 * xScale, yHeadBottom + 10 * yScale,
				xJawPivot, yHeadBottom + dragonHeadBottomBitmap.getHeight() - 20 * yScale);

		// Registers this dragon so that dropped plants are checked against getTarget.
		plantManager.addIntersectTarget(this);
	}

	public float getArmXCoordinate() {
		return xArm;
	}

	/**
	 * Layers are drawn back to front; the body, both wings and the arm share the breathing scale,
	 * and the tail is drawn last so it lies over the head. Animation advances after drawing, so
	 * each frame shows the values from the previous advance.
	 */
	public void drawBG(Canvas c, float pitch) {
		c.save();
		c.scale(1, breathingAnimator.currentValue, xBodyPivot, yBodyPivot);
		c.drawBitmap(dragonBodyBitmap, xBody, yBody, paint);
		c.drawBitmap(dragonWingRightBitmap, xRightWing, yRightWing, paint);

		c.save();
		// The nested save lets the left wing take its own horizontal scale on top of the breathing
		// scale.
		c.scale(wingAnimator.currentValue, 1, xLeftWingPivot, yLeftWingPivot);
		c.drawBitmap(dragonWingLeftBitmap, xLeftWing, yLeftWing, paint);
		c.restore();

		c.drawBitmap(dragonArmBitmap, xArm, yArm, paint);
		c.restore();

		c.save();
		c.scale(neckAnimator.xScale, neckAnimator.yScale, neckAnimator.xPivot, neckAnimator.yPivot);
		c.drawBitmap(dragonNeckBitmap, xNeck, yNeck, paint);
		c.restore();

		drawHead(c, pitch);

		dragonTail.draw(c, pitch);

		animateFrame();
	}

	private void drawHead(Canvas c, float pitch) {

		// Account for neck scaling on jaw position
		tmpHeadOffset = hNeck
				* (1 - breathingAnimator.currentValue * neckAnimator.yScale);

		// The cheek goes under the fireball and the jaw and head top go over it, so the flame
		// appears from inside the mouth.
		if (headAngleAnimator.currentValue == 0) {
			c.drawBitmap(dragonHeadCheekBitmap, xHeadCheek,
					yHeadCheek + tmpHeadOffset, paint);
		} else {
			// Account for any tilt on head
			c.save();
			c.rotate(headAngleAnimator.currentValue, xJawPivot, yJawPivot);
			c.drawBitmap(dragonHeadCheekBitmap, xHeadCheek, yHeadCheek
					+ tmpHeadOffset, paint);
			c.restore();
		}

		drawFireball(c);

		// Account for any tilt on head
		if (headAngleAnimator.currentValue != 0) {
			c.save();
			c.rotate(headAngleAnimator.currentValue, xJawPivot, yJawPivot);
		}

		c.save();
		// The translate sits inside its own save, so only the jaw gets it; the head top adds the
		// offset to its y instead.
		c.translate(0, tmpHeadOffset);
		c.rotate(jawRotationAnimator.currentValue, xJawPivot, yJawPivot);
		c.drawBitmap(dragonHeadBottomBitmap, xHeadBottom, yHeadBottom, paint);
		c.restore();

		c.drawBitmap(dragonHeadTopBitmap, xHeadTop, yHeadTop + tmpHeadOffset,
				paint);

		if (headAngleAnimator.currentValue != 0) {
			c.restore();
		}
	}

	/**
	 * The flame is drawn in every BREATHING_FIRE phase: at its start point while the mouth opens,
	 * and shrinking after the strike.
	 */
	private void drawFireball(Canvas c) {
		switch (currentState) {
		case BREATHING_FIRE:
			c.save();
			// Rotate about the origin where the flame was loaded, then move it to the tween
			// position, then scale it about that position.
			fireballMatrix.setRotate(90 + fireAngle);
			fireballMatrix.postTranslate(fireballTweenAnimator.x,
					fireballTweenAnimator.y);
			fireballMatrix.postScale(fireballScaleAnimator.currentValue,
					fireballScaleAnimator.currentValue,
					fireballTweenAnimator.x, fireballTweenAnimator.y);
			c.concat(fireballMatrix);
			fireballAnimation.draw(c, paint);
			c.restore();
			break;
		case EATING:
			break;
		}
	}

	public void drawFG(Canvas c, float pitch) {
		treasureManager.draw(c, pitch);
	}

	private void animateFrame() {
		if (requestedState != null) {
			currentState = requestedState;
			switch (requestedState) {
			case IDLE:
				// Returning to idle restores the jaw's small breathing oscillation.
				setJawBreathing();
				break;
			case BREATHING_FIRE:
				jawRotationAnimator.setTweeningToTarget(MOUTH_OPEN_ANGLE,
						DEFAULT_TWEEN_DURATION_SECONDS);
				// initFireball must run before the head tween because it sets fireAngle.
				initFireball();
				headAngleAnimator.setTweeningToTarget(fireAngle + 16,
						DEFAULT_TWEEN_DURATION_SECONDS);
				breathingFireState = BREATHING_FIRE_STATE.OPENNING_MOUTH;
				break;
			case EATING:
				// The controller decides whether this meal leads to fire breathing; the plant
				// reference is released once it has been reported.
				breathFireAfterEating = PetEventManager.getInstance()
						.getDragonController().onDragonFedEvent(currentPlantBean);
				eatingTimer = 30;
				currentPlantBean = null;
				break;
			}
			requestedState = null;
		}

		switch (currentState) {
		case BREATHING_FIRE:
			animateBreathingFireFrame();
			break;
		case EATING:
			animateEating();
			break;
		// In idle, each of the four idle animators advances.
		default:
			breathingAnimator.animateFrame();
			wingAnimator.animateFrame();
			neckAnimator.animateFrame();
			jawRotationAnimator.animateFrame();
			break;
		}
	}

	private void setJawBreathing() {
		jawRotationAnimator.setOscillating(0, -5f, 0f, 0.5f);
	}

	/**
	 * The jaw animator is not advanced here; instead the jaw jumps to a random angle between 0 and
	 * -15 degrees on every frame.
	 */
	private void animateEating() {
		breathingAnimator.animateFrame();
		wingAnimator.animateFrame();
		neckAnimator.animateFrame();

		jawRotationAnimator.currentValue = (float) Math.random() * MOUTH_OPEN_ANGLE / 2;

		if (--eatingTimer < 0) {
			if (breathFireAfterEating) {
				requestState(STATE.BREATHING_FIRE);
			} else {
				requestState(STATE.IDLE);
			}
		}
	}

	private void initFireball() {
		// The fireball starts just behind the jaw pivot and follows the head offset of the last
		// drawn frame.
		fireballTweenAnimator.load(surfaceRect, density, xJawPivot - 30
				* xScale, yJawPivot + 4 * yScale + tmpHeadOffset,
				xFireballTarget, yFireballTarget, DRAGON_FIREBALL_DURATION);

		// atan of the slope gives a value from -90 to 90 degrees; halving it and forcing the sign
		// keeps fireAngle between -45 and 0. Example: a target 100 pixels left and 100 pixels up
		// gives a slope of 1, then 45, then -22.5.
		fireAngle = (float) Math
				.toDegrees(Math.atan((fireballTweenAnimator.yDest - fireballTweenAnimator.y)
						/ (fireballTweenAnimator.xDest - fireballTweenAnimator.x)));

		fireAngle = -Math.abs(fireAngle) / 2;

		fireballScaleAnimator.currentValue = 1;
	}

	private void animateBreathingFireFrame() {
		headAngleAnimator.animateFrame();
		switch (breathingFireState) {
		case OPENNING_MOUTH:
			// The jaw's opening tween must finish before the fireball starts moving.
			if (jawRotationAnimator.animateFrame() == Tween1DAnimator.STATE.IDLE) {
				breathingFireState = BREATHING_FIRE_STATE.FIRING;
			}
			break;
		case FIRING:
			// When the tween reports arrival, the strike is announced and the flame shrinks from
			// full size to zero over one second.
			if (fireballTweenAnimator.animateFrameToDest()) {
				listener.onFireballStrikeEvent();
				fireballScaleAnimator.currentValue = 1;
				fireballScaleAnimator.setTweeningToTarget(0, 1f);
				breathingFireState = BREATHING_FIRE_STATE.IDLE;
			}
			// The mouth starts closing once the jaw is at rest and the fireball has passed the
			// left half of the surface.
			if (jawRotationAnimator.animateFrame() == Tween1DAnimator.STATE.IDLE
					&& fireballTweenAnimator.x < surfaceRect.width() / 2f) {
				jawRotationAnimator.setTweeningToTarget(0,
						MOUTH_CLOSING_ANIMATION_DURATION);
				headAngleAnimator.setTweeningToTarget(0,
						MOUTH_CLOSING_ANIMATION_DURATION);
			}
			break;
		default:
			// The non-short-circuit &= means both animators advance on every frame, and the state
			// ends only when both are idle.
			tmpIsDone = fireballScaleAnimator.animateFrame() == Tween1DAnimator.STATE.IDLE;
			tmpIsDone &= jawRotationAnimator.animateFrame() == Tween1DAnimator.STATE.IDLE 
					? true
					: false;
			if (tmpIsDone) {
				// The torch counts as lit only after the flame has vanished and the mouth has
				// closed.
				PetEventManager.getInstance().getDragonController()
						.onVolcanoTorchLitEvent();
				requestState(STATE.IDLE);
			}
			break;
		}
	}

	/**
	 * Only the last request made before the next frame takes effect.
	 */
	public void requestState(STATE newState) {
		requestedState = newState;
	}

	/**
	 * Only ACTION_DOWN is handled. Any press folds the wing and moves the neck to target 0, even
	 * outside the dragon. The treasure gets the event first, and a dragon interaction is reported
	 * only if the treasure did not take it.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean isEventHandled = false;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (treasureManager != null && wingAnimator != null
					&& neckAnimator != null) {
				isEventHandled = treasureManager.onTouchEvent(event);
				wingAnimator.setTweeningToTarget(1f - WING_TWEEN_RANGE_PERCENT,
						DEFAULT_TWEEN_DURATION_SECONDS,
						WING_OSCILLATION_RANGE_PERCENT,
						WING_OSCILLATION_DURATION_SECONDS);
				neckAnimator.setTarget(0f, DEFAULT_TWEEN_DURATION_SECONDS);
			}
			if (!isEventHandled && dragonTouchBounds != null
					&& isRectangleTouched(dragonTouchBounds, event)) {
				PetEventManager.getInstance().getDragonController()
						.onDragonInteractionEvent();
				isEventHandled = true;
			}
			break;
		}
		return isEventHandled;
	}

	/**
	 * This is read only when a fire sequence starts, so changing it mid-flight does not redirect
	 * the fireball.
	 */
	public void setFireballTarget(float xFireTorch, float yFireTorch) {
		xFireballTarget = xFireTorch;
		yFireballTarget = yFireTorch;
	}

	/**
	 * This is the head top's top-left corner; it ignores the neck offset and the head tilt.
	 */
	public PointF getEyeCoordinates() {
		PointF p = new PointF();
		p.x = xHeadTop;
		p.y = yHeadTop;
		return p;
	}

	public void onDialogDismissed(GrowthBean.InfoMessages messageType) {
		if (neckAnimator != null && wingAnimator != null) {
			// r lies in [0, 1) and sets both the neck target and how far the wing folds.
			float r = (float) Math.random();
			neckAnimator.setTarget(r, DEFAULT_TWEEN_DURATION_SECONDS);
			wingAnimator.setTweeningToTarget(1f - r * WING_TWEEN_RANGE_PERCENT,
					DEFAULT_TWEEN_DURATION_SECONDS,
					WING_OSCILLATION_RANGE_PERCENT,
					WING_OSCILLATION_DURATION_SECONDS);
		}
	}

	@Override
	public int getTargetTypeOrdinal() {
		return -1;
	}

	/**
	 * Returns one reused RectF, which the next call overwrites; callers that keep it must copy it.
	 */
	@Override
	public RectF getTarget() {
		updatedHeadTargetBounds.set(originalDragonHeadBounds);
		updatedHeadTargetBounds.offset(0, tmpHeadOffset);
		return updatedHeadTargetBounds;
	}

	@Override
	public void onInteractionEvent() {
	}

	@Override
	public void onInteractionCompleteEvent() {
	}

	@Override
	public void onInteractionEvent(Object source, int motionType) {
		PlantBean tempBean = (PlantBean) source;
		if (tempBean.drawState != ItemBean.ITEM_DRAW_STATE.GONE
				&& currentState != STATE.BREATHING_FIRE
				&& requestedState != STATE.BREATHING_FIRE) {
			currentPlantBean = tempBean;
			currentPlantBean.drawState = ItemBean.ITEM_DRAW_STATE.GONE;
			requestState(STATE.EATING);
		}
	}

	/**
	 * Called once per fireball, when it reaches its target.
	 */
	public interface DragonEventListener {
		void onFireballStrikeEvent();
	}

	@Override
	public void destroy() {
		if (plantManager != null) {
			plantManager.clearIntersectListeners();
		}
		recycle(dragonButterflyBitmap);
		dragonButterflyBitmap = null;
		recycle(dragonHeadTopBitmap);
		dragonHeadTopBitmap = null;
		recycle(dragonHeadBottomBitmap);
		dragonHeadBottomBitmap = null;
		recycle(dragonHeadCheekBitmap);
		dragonHeadCheekBitmap = null;
		recycle(dragonArmBitmap);
		dragonArmBitmap = null;
		recycle(dragonNeckBitmap);
		dragonNeckBitmap = null;
		recycle(dragonWingRightBitmap);
		dragonWingRightBitmap = null;
		recycle(dragonWingLeftBitmap);
		dragonWingLeftBitmap = null;
		recycle(dragonBodyBitmap);
		dragonBodyBitmap = null;
		if (fireballAnimation != null) {
			fireballAnimation.destroy();
			fireballAnimation = null;
		}
		if (treasureManager != null) {
			treasureManager.destroy();
			treasureManager = null;
		}
		if (dragonTail != null) {
			dragonTail.destroy();
			dragonTail = null;
		}
	}
}
