/*
 * Draws a house on a canvas and handles touches on it, using the surface size and density given to
 * load. The drawing order is: the background, the pet clipped to the window, the chicken before or
 * after the house front depending on the house type, an optional rotating or swinging decoration,
 * and then bathing interactives. Tapping the house counts knocks. Quick knocks while the pet is at
 * the window are reported as wake-up attempts, and a tap while the pet is at the door drops it.
 * Releasing a user-controlled pet over the house moves it to the window. A house item change runs
 * a state machine that draw advances on each frame: BAGUA_FADE_IN, HOUSE_DISAPPEARING,
 * HOUSE_APPEARING (where the bitmaps are swapped), BAGUA_FADE_OUT, then DEFAULT. load must run
 * before draw, because draw dereferences the house bitmaps.
 */
package com.galnorex.lite.pet.view.environment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.InstructionManager;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.HouseBean;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.resources.HouseResources.HOUSE_TYPE;
import com.galnorex.lite.pet.model.items.resources.HouseResources.HOUSE_TYPE.ADDITIONAL_ELEMENT;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.components.ParticleManager;
import com.galnorex.lite.pet.view.components.RotateComponent;
import com.galnorex.lite.pet.view.components.SwingingDrawable;
import com.galnorex.lite.pet.view.environment.characters.ChickenMamaManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public class ShelterManager extends DrawableManager {

	/**
	 * Top-left of the house front bitmap in surface pixels. The initial values are replaced
	 * whenever the house layout is computed.
	 */
	private float hutX = 45, hutY = 72;
	/**
	 * Static, so every instance shares and overwrites these background coordinates on each layout.
	 */
	public static float backgroundX = 54, backgroundY = 136;
	/**
	 * Static point that is updated in place on each layout. Readers holding this reference see the
	 * new values.
	 */
	public static PointF zoomTarget = new PointF();
	/**
	 * House 0 scales this offset by density, while the other house types scale it by hRatio.
	 */
	private static final float Y_HUT_TERRAIN_OFFSET = 27;
	private Paint paint = new Paint();

	private Bitmap hutDrawable = null;
	private Bitmap hutOnTouchDrawable = null;
	private Bitmap hutBackgroundDrawable = null;
	/**
	 * This flag has three states. It is null until a day or night setter runs. While it is null,
	 * house 0 picks the day background and the other house types pick the night background.
	 */
	private Boolean isNightBackground = null;
	private ChickenMamaManager chickenMamaManager = null;
	private BathingManager bathingManager = null;

	/**
	 * DEFAULT, ON_TOUCH and ON_TOUCH_CANCEL accept touches. The remaining states form the
	 * house-change animation and are entered in the listed order.
	 */
	private enum HUT_STATE {
		DEFAULT, ON_TOUCH, ON_TOUCH_CANCEL, BAGUA_FADE_IN, HOUSE_DISAPPEARING, HOUSE_APPEARING, BAGUA_FADE_OUT
	}

	private float hutDrawableWidth = 100;
	private float hutDrawableHeight = 100;
	private SwingingDrawable swingingDrawable = null;
	private RotateComponent rotateDrawable = null;

	private HUT_STATE hutState = HUT_STATE.DEFAULT;
	private HOUSE_TYPE houseType = HOUSE_TYPE.HOUSE_0;

	private static final int KNOCK_VIBRATE_MILLIS = 50;

	/**
	 * Event time of the previous hut tap, used to measure the gap between knocks.
	 */
	private long lastKnockTime = 0;
	private long knockDiffTime = 0;
	/**
	 * Counts consecutive quick knocks. It resets to 0 on any slow knock or when the pet is not
	 * alone at the window.
	 */
	private int knockCount = 0;

	private float tempTouchX = 0.0f;
	private float tempTouchY = 0.0f;

	private VibratorManager vibrator = null;

	public Rect surfaceRect = new Rect();

	private float density = 1;

	/**
	 * Terrain anchor passed to bathingManager after a house change.
	 */
	private float xAloe = 0;
	private float yAloe = 0;

	private PetManager petManager = null;
	/**
	 * Scale applied when the pet is drawn at the window. It is set to 0.6 for GROW0 and 0.5
	 * otherwise.
	 */
	private float petScale = .5f;

	public boolean isPetAtWindow = false;
	public boolean isPetAtDoor = false;

	/**
	 * Clip in hut-local coordinates (after translating by hutX and hutY), so a window pet only
	 * shows inside the background area.
	 */
	private RectF clipRect = new RectF();

	private Bitmap baguaAtDoorBitmap = null;
	private Bitmap baguaAtWindowBitmap = null;
	private float yBaguaAtDoor = 0;
	private float xBaguaAtDoor = 0;
	private float xBaguaAtWindow = 0;
	private float yBaguaAtWindow = 0;

	private int alpha = 0;
	/**
	 * With a step of ±8 per frame, a fade needs 32 frames. For example, 8 × 32 = 256, which is
	 * then clamped to 255; fading out, 255 − 256 = −1, which is clamped to 0.
	 */
	private int alphaDelta = 8;
	private Paint alphaPaint = new Paint();

	/**
	 * The per-frame slide step is (surface height / 30, an integer division) / 1.5. For example,
	 * with height 320: 320 / 30 = 10, and 10 / 1.5 ≈ 6.67 px, so the slide takes about 48 frames.
	 */
	private static final float HOUSE_TRANSLATE_DURATION = 1.5f;

	private float yTranslate = 0;
	private float yTranslateDelta = 0;
	private ParticleManager particleManager = null;

	private HOUSE_TYPE newHouseType = null;
	
	/**
	 * Holds the previous house bitmaps until their replacements are loaded, so they can be
	 * recycled afterwards.
	 */
	private Bitmap[] recycleables = new Bitmap[3];	

	/**
	 * Only stores collaborators and configures the paints. No bitmaps exist until load runs.
	 */
	public ShelterManager(Context context, PetManager petManager,
			ChickenMamaManager chickenMamaManager, VibratorManager vibrator, BathingManager bathingManager) {
		super(context);
		this.petManager = petManager;
		this.chickenMamaManager = chickenMamaManager;
		this.bathingManager = bathingManager;
		this.vibrator = vibrator;
		paint.setFilterBitmap(true);

		alphaPaint.setFilterBitmap(true);
		alphaPaint.setDither(true);

		
	}

	/**
	 * The new bitmap is loaded before the old one is recycled, so the field never points at a
	 * recycled bitmap. The flag is remembered so later house changes keep the night choice.
	 */
	public void setHutBackgroundDrawableToNight() {
		isNightBackground = Boolean.TRUE;
		Bitmap previousDrawable = hutBackgroundDrawable;
		hutBackgroundDrawable = loadBitmap(houseType.bitmapOutsideBgOn);
		if (previousDrawable != null) {
			try {
				previousDrawable.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void setHutBackgroundDrawableToDay() {
		isNightBackground = Boolean.FALSE;
		Bitmap previousDrawable = hutBackgroundDrawable;
		hutBackgroundDrawable = loadBitmap(houseType.bitmapOutsideBgOff);
		if (previousDrawable != null) {
			try {
				previousDrawable.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * The outer save holds the state transform: a 1.1× press scale or the vertical slide. Because
	 * each call also advances the slide, the animation speed follows the frame rate.
	 */
	public void draw(Canvas canvas, float pitch) {
		canvas.save();
		switch (hutState) {
		case ON_TOUCH:
			// The pivot is the bottom centre of the house, so the pressed house grows upward from
			// the ground.
			canvas.scale(1.1f, 1.1f, hutX + hutDrawableWidth / 2, hutY
					+ hutDrawableHeight);
			break;
		case HOUSE_DISAPPEARING:
			canvas.translate(0, yTranslate);
			// The offset is increased after translating, so this frame still uses the previous
			// value.
			yTranslate += yTranslateDelta;
			if (yTranslate > canvas.getHeight()) {
				updateAnimationState(HUT_STATE.HOUSE_APPEARING);
			}
			break;
		case HOUSE_APPEARING:
			canvas.translate(0, yTranslate);
			yTranslate += yTranslateDelta;
			if (yTranslate <= 0) {
				updateAnimationState(HUT_STATE.BAGUA_FADE_OUT);
			}
			break;
		default:
			break;
		}

		canvas.drawBitmap(hutBackgroundDrawable, backgroundX, backgroundY, paint);

		// The pet is drawn before the front bitmap so that it appears behind the window, and the
		// scale pivots on the bottom centre of the pet bitmap.
		canvas.save();
		canvas.translate(hutX, hutY);
		if (isPetAtWindow) {
			canvas.clipRect(clipRect);
			canvas.scale(petScale, petScale, petManager.xCoordinate
					+ (petManager.petBitmap.getWidth() / 2.0f),
					petManager.yCoordinate + petManager.petBitmap.getHeight());
			petManager.draw(canvas, pitch);
		}
		canvas.restore();

		canvas.save();
		canvas.translate(hutX, hutY);

		// When the chicken is inside, it is drawn under the front bitmap. Otherwise it is drawn
		// over the front bitmap further down.
		if (houseType.isChickenInside
				&& chickenMamaManager.chickenState == ChickenMamaManager.CHICKEN_STATE.ON_HUT) {
			chickenMamaManager.draw(canvas, pitch);
		}
		if (rotateDrawable != null) {
			rotateDrawable.draw(canvas);
		}

		switch (hutState) {
		// Falls through on purpose. The release frame resets to DEFAULT but still draws like
		// ON_TOUCH, without the scale, because the scale was applied only for ON_TOUCH above.
		case ON_TOUCH_CANCEL:
			hutState = HUT_STATE.DEFAULT;
		case ON_TOUCH:
			switch (houseType) {
			// Only house 0 has a pressed bitmap, which replaces the front bitmap. If that bitmap
			// is null, no front is drawn this frame.
			case HOUSE_0:
				if (hutOnTouchDrawable != null) {
					canvas.drawBitmap(hutOnTouchDrawable, 0, 0, paint);
				}
				break;
			default:
				canvas.drawBitmap(hutDrawable, 0, 0, paint);
				break;
			}
			break;
		case BAGUA_FADE_IN:
			alphaPaint.setAlpha(alpha);
			canvas.drawBitmap(baguaAtDoorBitmap, xBaguaAtDoor, yBaguaAtDoor,
					alphaPaint);
			canvas.drawBitmap(baguaAtWindowBitmap, xBaguaAtWindow,
					yBaguaAtWindow, alphaPaint);
			alpha += alphaDelta;
			// The state switch happens mid-frame, and the slide starts with the next draw call.
			if (alpha >= 255) {
				alpha = 255;
				updateAnimationState(HUT_STATE.HOUSE_DISAPPEARING);
			}
			canvas.drawBitmap(hutDrawable, 0, 0, paint);
			break;
		case HOUSE_DISAPPEARING:
		case HOUSE_APPEARING:
			canvas.drawBitmap(baguaAtDoorBitmap, xBaguaAtDoor, yBaguaAtDoor,
					paint);
			canvas.drawBitmap(baguaAtWindowBitmap, xBaguaAtWindow,
					yBaguaAtWindow, paint);
			canvas.drawBitmap(hutDrawable, 0, 0, paint);
			break;
		case BAGUA_FADE_OUT:
			alphaPaint.setAlpha(alpha);
			canvas.drawBitmap(baguaAtDoorBitmap, xBaguaAtDoor, yBaguaAtDoor,
					alphaPaint);
			canvas.drawBitmap(baguaAtWindowBitmap, xBaguaAtWindow,
					yBaguaAtWindow, alphaPaint);
			alpha += alphaDelta;
			if (alpha <= 0) {
				alpha = 0;
				updateAnimationState(HUT_STATE.DEFAULT);
			}
			canvas.drawBitmap(hutDrawable, 0, 0, paint);
			break;
		default:
			canvas.drawBitmap(hutDrawable, 0, 0, paint);
			break;
		}

		if (swingingDrawable != null) {
			swingingDrawable.draw(canvas, pitch);
		}

		if (!houseType.isChickenInside
				&& chickenMamaManager.chickenState == ChickenMamaManager.CHICKEN_STATE.ON_HUT) {
			chickenMamaManager.draw(canvas, pitch);
		}
		canvas.restore();
		
		
		// Still inside the outer save, so bathing interactives move and scale together with the
		// house.
		bathingManager.drawBackgroundInteractives(canvas);
		
		
		canvas.restore();
		// Drawn after the outer restore, so the particles stay fixed while the house slides.
		switch (hutState) {
		case BAGUA_FADE_IN:
		case HOUSE_DISAPPEARING:
		case HOUSE_APPEARING:
		case BAGUA_FADE_OUT:
			if (particleManager != null) {
				particleManager.draw(canvas, hutX, hutY, (int) (hutX
						+ hutDrawableWidth), (int) (hutY + hutDrawableHeight));
			}
			break;
		default:
			break;
		}

	}

	public float getHutY() {
		return hutY;
	}

	/**
	 * Keeps the surface rect and density that every later layout uses, then rebuilds the layout
	 * from the stored current house.
	 */
	@Override
	public void load(Rect validSurfaceRect, float density) {
		surfaceRect = validSurfaceRect;
		this.density = density;
		HouseBean houseBean = PetEventManager.getInstance().getHouseBean();
		updateHouse(houseBean.getCurrentHouse());
	}

	private void loadOriginalHut() {
		// The density cancels out, so wRatio = width / 480. For example, a 960 px wide surface
		// gives 2.
		float wRatio = surfaceRect.width()
				/ (480f * density) * density;
		float hRatio = surfaceRect.height()
				/ (320f * density) * density;

		hutBackgroundDrawable = loadBitmap(Boolean.TRUE.equals(isNightBackground)
				? houseType.bitmapOutsideBgOn : houseType.bitmapOutsideBgOff);
		hutDrawable = loadBitmap(R.drawable.hut_front);

		hutDrawableWidth = hutDrawable.getWidth();
		hutDrawableHeight = hutDrawable.getHeight();

		hutX = context.getResources().getDimension(R.dimen.aloe_x) * wRatio;
		backgroundX = hutX + (12 * density);
		hutY = surfaceRect.height() - hutDrawable.getHeight() - (108 * hRatio)
				+ (Y_HUT_TERRAIN_OFFSET * density);
		// Aligns the bottom of the background with the bottom of the front bitmap.
		backgroundY = hutY + hutDrawableHeight - hutBackgroundDrawable.getHeight();

	
		final float X_RELATIVE_ZOOM_TARGET = 78;
		final float Y_RELATIVE_ZOOM_TARGET = 48;
		zoomTarget.x = hutX + (X_RELATIVE_ZOOM_TARGET * density);
		zoomTarget.y = hutY
				+ (hutDrawable.getHeight() - (Y_RELATIVE_ZOOM_TARGET * density));

		boolean isPetInside = false;
		if (PetEventManager.getInstance().getGrowthBean().petLocation == PetEventManager.Location.INSIDE_HOUSE) {
			isPetInside = true;
		}

		// Clears isPetAtDoor and, when the pet is inside, puts it back at the window.
		updatePet(isPetInside, false);

		if (isPetInside) {
			PointF point = getBitmapAtWindowCoordinates(petManager.petBitmap);
			petManager.setPath(point.x, point.x + petManager.petBitmap.getWidth());
		}
		// For house 0, the terrain anchor comes from the house position. The other types do the
		// reverse.
		xAloe = hutX + 2 * density;
		yAloe = surfaceRect.height() - (108 * hRatio)
				+ (Y_HUT_TERRAIN_OFFSET * hRatio) + (2 * hRatio);
		
		
		// The clip is hut-local and matches the 12 × density background offset, trimmed by 10 ×
		// density on the right.
		clipRect.left = (12 * density);
		clipRect.right = clipRect.left + hutBackgroundDrawable.getWidth() - (10 * density);
		clipRect.bottom = hutDrawableHeight;
		clipRect.top = clipRect.bottom - hutBackgroundDrawable.getHeight();

	}

	/**
	 * Captures the old bitmaps first and recycles them only after the new layout has been built.
	 * The old decorations are destroyed before the switch.
	 */
	private void updateHouse(HOUSE_TYPE newType) {
		
		recycleables[0] = hutBackgroundDrawable;
		recycleables[1] = hutDrawable;		
		recycleables[2] = hutOnTouchDrawable;
		

		if (swingingDrawable != null) {
			swingingDrawable.destroy();
			swingingDrawable = null;
		}

		if (rotateDrawable != null) {
			rotateDrawable.destroy();
			rotateDrawable = null;
		}

		houseType = newType;

		switch (houseType) {
		case HOUSE_0:
			loadOriginalHut();
			break;
		default: {
			float wRatio = surfaceRect.width()
					/ (480f * density) * density;
			float hRatio = surfaceRect.height()
					/ (320f * density) * density;

			xAloe = context.getResources().getDimension(R.dimen.aloe_x) * wRatio;		
			yAloe = surfaceRect.height() - (108 * hRatio)
					+ (Y_HUT_TERRAIN_OFFSET * hRatio) + (2 * hRatio);

			hutBackgroundDrawable = loadBitmap(Boolean.FALSE.equals(isNightBackground)
					? houseType.bitmapOutsideBgOff : houseType.bitmapOutsideBgOn);
			hutDrawable = loadBitmap(houseType.bitmapOutsideFgId);

			hutDrawableWidth = hutDrawable.getWidth();
			hutDrawableHeight = hutDrawable.getHeight();

			// The other house types place the house from the terrain anchor plus per-type offsets.
			hutX = xAloe + (houseType.xAloeOffset * density);
			backgroundX = hutX + (houseType.xBgOffset * density);
			hutY = surfaceRect.height() - hutDrawable.getHeight() - (108 * hRatio)
					+ (Y_HUT_TERRAIN_OFFSET * hRatio);	
			
			backgroundY = hutY + (houseType.yBgOffset * density);

			zoomTarget.x = hutX + (houseType.xZoomTarget * density);
			zoomTarget.y = hutY + (houseType.yZoomTarget * density);

			boolean isPetInside = false;
			if (PetEventManager.getInstance().getGrowthBean().petLocation == PetEventManager.Location.INSIDE_HOUSE) {
				isPetInside = true;
			}

			updatePet(isPetInside, false);

			if (isPetInside) {
				PointF point = getBitmapAtWindowCoordinates(petManager.petBitmap);
				petManager.setPath(point.x, point.x + petManager.petBitmap.getWidth());
			}
			
			// The clip follows the per-type background offset in hut-local coordinates.
			clipRect.left = (houseType.xBgOffset * density);
			clipRect.right = clipRect.left + hutBackgroundDrawable.getWidth();
			clipRect.top = (houseType.yBgOffset * density);
			clipRect.bottom = clipRect.top + hutBackgroundDrawable.getHeight();
			
			if (houseType.additionalDrawable != ADDITIONAL_ELEMENT.NULL) {
				switch (houseType.additionalDrawable) {
				case ROTATE_DRAWABLE:
					rotateDrawable = new RotateComponent(context,
							houseType.rotateDrawableId, null);
					rotateDrawable.load(surfaceRect, density,
							houseType.xRotateDrawable * density,
							houseType.yRotateDrawable * density);
					// Passes −6, which is −360 / 60. The meaning of the value is set by
					// RotateComponent.
					rotateDrawable.setPeriod(-1 * (360f / 60));
					rotateDrawable.setRotating(true);
					break;
				case SWINGING_DRAWABLE:
					swingingDrawable = new SwingingDrawable(context,
							houseType.swingingDrawableId);
					swingingDrawable.load(surfaceRect, density,
							houseType.xSwingingDrawable * density,
							houseType.ySwingingDrawable * density,
							houseType.xSwingingPivot * density,
							houseType.ySwingingPivot * density);
					
					break;
				}
			}
			break;
		}
		}

		// Tells the chicken the house type so it can adjust to the new house.
		if (chickenMamaManager != null) {
			chickenMamaManager.setHouseType(houseType);
		}
		
		// Clean up
		for(int i = 0; i < recycleables.length; i++){
			// Already recycled or null slots are skipped. The on-touch bitmap field is left set,
			// so ACTION_DOWN reloads it when it finds it recycled.
			if(recycleables[i] != null && !recycleables[i].isRecycled()){
				recycleables[i].recycle();
				recycleables[i] = null;
			}
		}
		
	}

	/**
	 * Uses a non-short-circuit OR. Either flag marks the pet as inside the house and puts it to
	 * sleep during sleep time. The pet is positioned only when atWindow is true: at the door when
	 * both flags are true, otherwise at the window.
	 */
	private void updatePet(boolean atWindow, boolean atDoor) {
		if (atWindow | atDoor) {
			PetEventManager.getInstance().getGrowthBean().petLocation = PetEventManager.Location.INSIDE_HOUSE;

			if (GrowthBean.isSleepTime()) {
				petManager.setSleep(true);
			}
		}
		isPetAtWindow = atWindow;
		isPetAtDoor = atDoor;

		if (isPetAtWindow) {
			if (isPetAtDoor) {
				PointF point = getBitmapAtDoorCoordinates(petManager.petBitmap);
				petManager.xCoordinate = point.x;
				petManager.yCoordinate = point.y;
			} else {
				PointF point = getBitmapAtWindowCoordinates(petManager.petBitmap);
				petManager.xCoordinate = point.x;
				petManager.yCoordinate = point.y;
			}

			GrowthBean growthBean = PetEventManager.getInstance().getGrowthBean();
			switch (growthBean.getGrowthState()) {
			case GROW0:
				petScale = .6f;
				break;
			default:
				petScale = .5f;
				break;

			}
		}
	}

	/**
	 * Touches are ignored for the whole house-change animation.
	 */
	private boolean isInteractive() {
		switch (hutState) {
		case DEFAULT:
		case ON_TOUCH:
		case ON_TOUCH_CANCEL:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Reports a long press only when the front bitmap exists, the house is idle or pressed, and
	 * the touch falls inside the house rectangle.
	 */
	public boolean onLongPress(MotionEvent event, float density) {
		return (hutDrawable != null)
				&& isInteractive()
				&& isRectangleTouched(hutX, hutY, hutDrawable.getWidth(),
						hutDrawable.getHeight(), event);
	}

	public boolean onTouchEvent(MotionEvent event) {

		if (!isInteractive())
			return false;

		boolean consumed = false;

		// The chicken gets a copy of the event shifted into hut-local coordinates. Its result is
		// kept, because consumed is only ever set to true below.
		if (chickenMamaManager.chickenState == ChickenMamaManager.CHICKEN_STATE.ON_HUT) {
			MotionEvent relativeEvent = MotionEvent.obtain(event);
			relativeEvent.offsetLocation(-1 * hutX, -1 * hutY);
			consumed = chickenMamaManager.onTouchEvent(relativeEvent);
			relativeEvent.recycle();
		}

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			tempTouchX = event.getX();
			tempTouchY = event.getY();

			// The bounds are exclusive, so a touch exactly on the house edge is not a knock.
			if ((tempTouchX > hutX) && tempTouchX < (hutX + hutDrawableWidth)
					&& (tempTouchY > hutY) && tempTouchY < (hutY + hutDrawableHeight)) {

				if (hutOnTouchDrawable == null
						|| hutOnTouchDrawable.isRecycled()) {
					hutOnTouchDrawable = loadBitmap(R.drawable.hut_front_on_touch);
				}

				hutState = HUT_STATE.ON_TOUCH;
				vibrator.vibrate(KNOCK_VIBRATE_MILLIS);

				// Example: taps at 1000 ms and 1300 ms give a 300 ms gap, which is at most 400, so
				// with the pet only at the window the count becomes 1 and a wake-up attempt is
				// reported. A tap at 1900 ms gives a 600 ms gap and resets the count.
				knockDiffTime = event.getEventTime() - lastKnockTime;
				if ((knockDiffTime <= 400) && isPetAtWindow && !isPetAtDoor) {
					knockCount += 1;
					PetEventManager.getInstance().onWakeupAttempt(knockCount);
				} else {
					knockCount = 0;
				}
				lastKnockTime = event.getEventTime();

				// A tap while the pet sits at the door, and is not mid-tween, releases it from the
				// house and drops it at the touch height.
				if (isPetAtDoor && !petManager.isTweening()) {
					isPetAtWindow = isPetAtDoor = false;
					petManager.setSleep(false);
					PetEventManager.getInstance().getGrowthBean().petLocation = PetEventManager.Location.UNDEFINED;
					petManager.clearPath();
					petManager.dropPet(tempTouchY, false);
				}

				consumed = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// A release after a hut press only ends the press, so this tap cannot also place a
			// pet.
			if (hutState == HUT_STATE.ON_TOUCH) {
				hutState = HUT_STATE.ON_TOUCH_CANCEL;
				consumed = true;
			} else {
				tempTouchX = event.getX();
				tempTouchY = event.getY();

				// Bounce pet to window
				if (PetEventManager.getInstance().getGrowthBean().isHatched()
						&& petManager.getDrawState() ==  PetManager.PET_DRAW_STATE.USER_CONTROLLED
						&& (tempTouchX > hutX)
						&& tempTouchX < (hutX + hutDrawableWidth)
						&& (tempTouchY > hutY)
						&& tempTouchY < (hutY + hutDrawableHeight)) {

					petManager.cancelUserControl();
					// Positions the pet at the door first. bouncePet then runs, and the tween
					// moves the pet to the window. isPetAtDoor is cleared afterwards, so the pet
					// ends up counted at the window only.
					updatePet(true, true);
					petManager.bouncePet();

					PointF point = getBitmapAtWindowCoordinates(petManager.petBitmap);
					petManager.tweenPet(point.x, point.y);
					petManager.setPath(
							point.x,
							point.x
									+ petManager.petBitmap.getWidth());
					isPetAtDoor = false;
					consumed = true;
					PetEventManager.getInstance().onInstructionCompleted(
							InstructionManager.INSTRUCTION.TRAVEL_PLACE_PET);
				}
			}
			break;
		default:
			break;
		}

		return consumed;
	}

	@Override
	public void destroy() {
		if (hutDrawable != null) {
			hutDrawable.recycle();
			hutDrawable = null;
		}

		if (hutOnTouchDrawable != null) {
			hutOnTouchDrawable.recycle();
			hutOnTouchDrawable = null;
		}

		if (hutBackgroundDrawable != null) {
			hutBackgroundDrawable.recycle();
			hutBackgroundDrawable = null;
		}

		if (baguaAtDoorBitmap != null) {
			baguaAtDoorBitmap.recycle();
			baguaAtDoorBitmap = null;
		}

		if (baguaAtWindowBitmap != null) {
			baguaAtWindowBitmap.recycle();
			baguaAtWindowBitmap = null;
		}

		if (particleManager != null) {
			particleManager.destroy();
			particleManager = null;
		}

		if (swingingDrawable != null) {
			swingingDrawable.destroy();
			swingingDrawable = null;
		}

		if (rotateDrawable != null) {
			rotateDrawable.destroy();
			rotateDrawable = null;
		}

	}

	/**
	 * Tweens the pet from the window to the door. isPetAtWindow stays true, so the pet keeps its
	 * window clip and scale, and the next hut tap drops it.
	 */
	public void onWakeupEvent() {
		petManager.setSleep(false);
		PointF point = getBitmapAtDoorCoordinates(petManager.petBitmap);
		petManager.tweenPet(point.x, point.y);
		petManager.setPath(point.x, point.x + petManager.petBitmap.getWidth());
		isPetAtDoor = true;
	}

	/**
	 * The per-type door point is the bottom centre of the bitmap. For example, xPetAtDoor 40 at
	 * density 2 gives 80, and a 30 × 50 bitmap moves the point to x 65, with y reduced by 50.
	 */
	private PointF getBitmapAtDoorCoordinates(Bitmap bitmap) {
		PointF point = new PointF();
		point.x = houseType.xPetAtDoor * density;
		point.y = houseType.yPetAtDoor * density;

		if (bitmap != null) {
			point.x -= (float) bitmap.getWidth() / 2.0f;
			point.y -= (float) bitmap.getHeight();
		}
		validatePoint(point);
		return point;
	}

	private PointF getBitmapAtWindowCoordinates(Bitmap bitmap) {
		PointF point = new PointF();
		point.x = houseType.xPetAtWindow * density;
		point.y = houseType.yPetAtWindow * density;

		if (bitmap != null) {
			point.x -= (float) bitmap.getWidth() / 2.0f;
			point.y -= (float) bitmap.getHeight();
		}
		validatePoint(point);
		return point;
	}

	/**
	 * Clamps only the lower bounds to 0. Coordinates past the right or bottom edge are kept.
	 */
	private void validatePoint(PointF point) {
		if (point.x < 0) {
			point.x = 0;
		}

		if (point.y < 0) {
			point.y = 0;
		}
	}

	public float getxAloe() {
		return xAloe;
	}

	public float getyAloe() {
		return yAloe;
	}

	public void onChangeEvent(ItemBean item){
		// Starts the animation with no check of the current state, so a change that arrives
		// mid-animation restarts the fade from alpha 0.
		if(item != null && item.getItemType() == ItemBean.ItemTypes.HOUSE){
			newHouseType = (HOUSE_TYPE) item.getItemSubType();
			updateAnimationState(HUT_STATE.BAGUA_FADE_IN);
		}
	}
	
	/**
	 * Sets up the values for the target state, then stores the state last, so draw sees a
	 * consistent setup on its next call.
	 */
	private void updateAnimationState(HUT_STATE state){
		switch(state){
		case BAGUA_FADE_IN:
			// The sparkle emitter is created once and reused for later house changes. Only its
			// effect length is reset.
			if (particleManager == null) {
				float pieceFadeFactor = (255f / 9f);
				float gravity = -4.5f * density;
				particleManager = new ParticleManager(
						context,
						new int[] { R.drawable.sparkle_small,
								R.drawable.sparkle_medium,
								R.drawable.sparkle_large }, 9 * 2,
						pieceFadeFactor, gravity, true, false,
						0, 30, 255);
				particleManager.load(surfaceRect, density);
			}
			particleManager.setEffectFrameCount(30);
			alpha = 0;
			alphaDelta = 8;
			// The keeper bitmaps are loaded once and kept until destroy. Their positions are
			// recomputed for the current house.
			if (baguaAtDoorBitmap == null) {
				baguaAtDoorBitmap = loadScaledBitmap(
						R.drawable.furniture_keeper_3, true, -1, 1);
			}
			if (baguaAtWindowBitmap == null) {
				baguaAtWindowBitmap = loadBitmap(R.drawable.furniture_keeper_4);
			}
			PointF p = getBitmapAtDoorCoordinates(baguaAtDoorBitmap);
			xBaguaAtDoor = p.x;
			yBaguaAtDoor = p.y;
			p = getBitmapAtWindowCoordinates(baguaAtWindowBitmap);
			xBaguaAtWindow = p.x;
			yBaguaAtWindow = p.y;
			break;
		case HOUSE_DISAPPEARING:
			vibrator.vibrate(KNOCK_VIBRATE_MILLIS);
			yTranslate = 0;
			// Example: a height of 320 gives (320 / 30) / 1.5 = 10 / 1.5 ≈ 6.67 px per frame
			// downward.
			yTranslateDelta = (surfaceRect.height() / 30)
					/ HOUSE_TRANSLATE_DURATION;
			break;
		case HOUSE_APPEARING:
			if (newHouseType != null) {
				// The house is swapped while it is off-screen below the canvas. The keeper
				// positions are then recomputed for the new house.
				updateHouse(newHouseType);
			}
			p = getBitmapAtDoorCoordinates(baguaAtDoorBitmap);
			xBaguaAtDoor = p.x;
			yBaguaAtDoor = p.y;
			p = getBitmapAtWindowCoordinates(baguaAtWindowBitmap);
			xBaguaAtWindow = p.x;
			yBaguaAtWindow = p.y;
			bathingManager.update(getxAloe(), getyAloe());
			// The house starts one surface height below and slides up until the offset reaches 0
			// or less.
			yTranslate = surfaceRect.height();
			yTranslateDelta = (surfaceRect.height()*-1 / 30)
					/ HOUSE_TRANSLATE_DURATION;
			break;
		case BAGUA_FADE_OUT:
			vibrator.vibrate(KNOCK_VIBRATE_MILLIS);
			alpha = 255;
			// Falls through to default. The fade-out counts down from 255.
			alphaDelta = -8;
		default:
			break;
		}		
		this.hutState = state;
	}

}
