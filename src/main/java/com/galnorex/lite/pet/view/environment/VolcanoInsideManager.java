/*
 * Builds and draws the inside of the volcano. It loads a background and four foreground frame
 * strips, scaled from a 480 by 320 base layout unless the screen is exactly 480 pixels wide, then
 * places a torch flame, a dragon, a butterfly (dark mode only) and the floor strip the pet walks
 * on. The constructor must run first, then load, then draw, because draw uses bitmaps and the
 * dragon that only load creates. The torch's lit state is read from the dragon controller in load
 * and is set when a dragon fireball strikes. That state decides how mouth projectiles are aimed,
 * and destroy releases every bitmap, including the flame frames shared with the dragon.
 */
package com.galnorex.lite.pet.view.environment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.animator.Tween1DAnimator;
import com.galnorex.lite.pet.view.components.AnimationDrawable;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.objects.ProjectileListener;
import com.galnorex.lite.pet.view.environment.scenes.InsideVolcanoSceneManager;
import com.galnorex.lite.pet.view.environment.scenes.SceneEventListener;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public class VolcanoInsideManager extends DrawableManager implements
		DragonManager.DragonEventListener, ProjectileListener {

	/**
	 * Bitmaps
	 */
	private static final int[] FLAME_BITMAP_IDS = { R.drawable.flame_00,
			R.drawable.flame_01, R.drawable.flame_02, R.drawable.flame_03,
			R.drawable.flame_04, R.drawable.flame_05, R.drawable.flame_06,
			R.drawable.flame_07, R.drawable.flame_08, R.drawable.flame_09,
			R.drawable.flame_10, R.drawable.flame_11, R.drawable.flame_12,
			R.drawable.flame_13, R.drawable.flame_14, R.drawable.flame_15,
			R.drawable.flame_16, R.drawable.flame_17, R.drawable.flame_18,
			R.drawable.flame_19 };

	private Bitmap bgBitmap;

	/**
	 * Stays 1 until load stores the real screen density; onProjectileEvent uses it to offset the
	 * unlit torch target.
	 */
	private float density = 1;

	/**
	 * Copied from the dragon controller in load; it picks the draw path and decides whether the
	 * butterfly is loaded at all.
	 */
	private boolean isDark = false;

	/**
	 * False unless the controller reports the torch lit at load time, or until
	 * onFireballStrikeEvent sets it; it gates the flame drawing and the projectile aim.
	 */
	private boolean isTorchLit = false;

	/**
	 * Sits 16 base units above the torch base; it is the dragon's fireball target, and 5 density
	 * pixels below it is the projectile target while unlit.
	 */
	private PointF torchTarget = new PointF();

	private DragonManager dragonManager = null;

	private Bitmap fgTopBitmap = null;

	private Bitmap fgBottomBitmap = null;

	private Bitmap fgLeftBitmap = null;

	private Bitmap fgRightBitmap = null;

	private Bitmap butterflyBitmap = null;

	private PetManager petManager = null;

	/**
	 * Coordinates
	 */
	private float xBG = 0;
	private float yBG = 0;

	/**
	 * The top strip stays at the origin; load puts the left and right strips just below it, aligns
	 * the right strip with the top strip's right edge and puts the bottom strip below the left
	 * one.
	 */
	private float xFgTop = 0;
	private float yFgTop = 0;

	private float xFgBottom = 0;
	private float yFgBottom = 0;

	private float xFgLeft = 0;
	private float yFgLeft = 0;

	private float xFgRight = 0;
	private float yFgRight = 0;

	// dark scenes
	private float xButterfly = 0;
	private float yButterfly = 0;

	// the coordinates of the torch where the flames come out of
	private float xFireTorch = 0;
	private float yFireTorch = 0;

	private InsideVolcanoSceneManager sceneManager = null;
	/**
	 * Pixel rectangle of the walkable floor, filled in by load and used to set the pet's path.
	 */
	private Rect floorBounds = new Rect();

	private PlantManager plantManager = null;
	private Tween1DAnimator butterflyAnimator = null;

	/**
	 * Painting
	 */
	private Paint unoptimizedPaint = new Paint();
	/**
	 * The lit-scene paint dithers; the dark-scene paint also filters because the butterfly is
	 * drawn under a canvas scale.
	 */
	private Paint litScenePaint = new Paint();
	private Paint darkScenePaint = new Paint();

	/**
	 * Listeners
	 */
	private SceneEventListener sceneEventListener = null;

	private MouthProjectileManager mouthProjectileManager = null;

	/**
	 * Animations
	 */
	private AnimationDrawable fireAnimation = null;

	/**
	 * Sets a few variables. Must be called before loading, drawing, or updating
	 * the manager.
	 */
	public VolcanoInsideManager(Context context,
			SceneEventListener sceneEventListener,
			InsideVolcanoSceneManager sceneManager, PetManager petManager,
			PlantManager plantManager,
			MouthProjectileManager mouthProjectileManager) {
		super(context);
		this.sceneEventListener = sceneEventListener;
		this.sceneManager = sceneManager;
		this.petManager = petManager;
		this.plantManager = plantManager;
		this.mouthProjectileManager = mouthProjectileManager;

		// The array is created before both flame users so the animation and the dragon hold the
		// same instance.
		sharedFlameBitmaps = new Bitmap[FLAME_BITMAP_IDS.length];
		fireAnimation = new AnimationDrawable(context, FLAME_BITMAP_IDS,
				AnimationDrawable.ALIGNMENT.BOTTOM_CENTERED, sharedFlameBitmaps);

		this.litScenePaint.setDither(true);
		this.darkScenePaint.setDither(true);
		this.darkScenePaint.setFilterBitmap(true);

		// Registers this manager so the projectile manager's callbacks reach onProjectileEvent and
		// onTargetStrikeEvent.
		this.mouthProjectileManager.setProjectileListener(this);
	}

	@Override
	public void load(Rect bounds, float density) {

		this.density = density;

		float xScalingFactor = 1;
		float yScalingFactor = 1;

		this.isDark = PetEventManager.getInstance().getDragonController()
				.isVolcanoInsideDark();

		// At exactly 480 pixels wide the bitmaps load unscaled and both factors stay 1.
		if (bounds.width() == 480) {
			// screen width matches image width

			if (this.isDark) {
				this.butterflyBitmap = loadBitmap(R.drawable.volcano_dragon_eye_butterfly);
			}

			this.fgTopBitmap = loadBitmap(R.drawable.volcano_inside_fg_top);
			this.fgBottomBitmap = loadBitmap(R.drawable.volcano_inside_fg_bottom);
			this.fgLeftBitmap = loadBitmap(R.drawable.volcano_inside_fg_left);
			this.fgRightBitmap = loadBitmap(R.drawable.volcano_inside_fg_bottom_right);
			this.bgBitmap = loadBitmap(R.drawable.volcano_inside_bg);

		} else {

			// Factors compare the screen with the 480 by 320 base layout in density-independent
			// units, e.g. 960 by 640 at density 1.5 gives 960 / 720 = 1.333 and 640 / 480 = 1.333.
			xScalingFactor = (bounds.width()) / (480 * density);
			yScalingFactor = (bounds.height()) / (320 * density);

			if (this.isDark) {
				this.butterflyBitmap = loadScaledBitmap(
						R.drawable.volcano_dragon_eye_butterfly, false,
						xScalingFactor, yScalingFactor);
			}

			this.fgTopBitmap = loadScaledBitmap(
					R.drawable.volcano_inside_fg_top, false, xScalingFactor,
					yScalingFactor);
			this.fgLeftBitmap = loadScaledBitmap(
					R.drawable.volcano_inside_fg_left, false, xScalingFactor,
					yScalingFactor);
			this.fgBottomBitmap = loadScaledBitmap(
					R.drawable.volcano_inside_fg_bottom, false,
					xScalingFactor, yScalingFactor);
			this.fgRightBitmap = loadScaledBitmap(
					R.drawable.volcano_inside_fg_bottom_right, false,
					xScalingFactor, yScalingFactor);
			this.bgBitmap = loadScaledBitmap(
					R.drawable.volcano_inside_bg, false, xScalingFactor,
					yScalingFactor);

		}

		// Multiplying by density turns the factors into pixels per base unit, e.g. 1.333 × 1.5 =
		// 2.0, so the torch lands at 49 × 2 = 98 px.
		xScalingFactor *= density;
		yScalingFactor *= density;

		// Strip positions come from the loaded bitmap sizes, so they follow whatever scaling was
		// applied.
		this.xFgRight = this.fgTopBitmap.getWidth()
				- this.fgRightBitmap.getWidth();
		this.yFgLeft = this.yFgRight = this.fgTopBitmap.getHeight();
		this.yFgBottom = this.yFgLeft + this.fgLeftBitmap.getHeight();

		// set the fire animation
		this.xFireTorch = 49 * xScalingFactor;
		this.yFireTorch = this.yFgBottom + yScalingFactor * 14;
		fireAnimation.load(bounds, density, xFireTorch, yFireTorch);
		isTorchLit = PetEventManager.getInstance().getDragonController()
				.isVolcanoTorchLit();

		// The dragon is created after the torch position is known, because its fireball target
		// comes from the torch.
		this.dragonManager = new DragonManager(context,
				this.plantManager, this, sceneEventListener, FLAME_BITMAP_IDS,
				sharedFlameBitmaps);
		dragonManager.load(bounds, density);

		this.torchTarget.set(xFireTorch, this.yFireTorch - 16
				* yScalingFactor);

		this.dragonManager.setFireballTarget(this.torchTarget.x,
				this.torchTarget.y);

		if (this.isDark) {
			PointF dragonEyeCoordinates = this.dragonManager
					.getEyeCoordinates();

			// Uses the dragon's eye position, so this has to follow dragonManager.load.
			this.xButterfly = dragonEyeCoordinates.x + 36 * xScalingFactor;
			this.yButterfly = dragonEyeCoordinates.y + 72 * yScalingFactor;

			this.butterflyAnimator = new Tween1DAnimator();
			this.butterflyAnimator.setOscillating(1.f, .85f, 1.f, .7f);
		}

		// The floor runs from 50 base units in to the dragon's arm, between 56 and 19 units above
		// the bottom, e.g. bottom 640 at factor 2 gives top 528 and bottom 602.
		this.floorBounds.set((int) (50 * xScalingFactor),
				(int) (bounds.bottom - 56 * yScalingFactor),
				(int) this.dragonManager.getArmXCoordinate(),
				(int) (bounds.bottom - 19 * yScalingFactor));

		// The pet is placed only when it is inside the volcano: its path is a band 4 density
		// pixels tall at the floor's bottom edge, and it is centred on the floor with its feet on
		// that edge.
		if (PetEventManager.getInstance().getGrowthBean().petLocation == PetEventManager.Location.INSIDE_VOLCANO) {
			petManager.setPath(this.floorBounds.left, this.floorBounds.right,
					this.floorBounds.bottom - density * 4,
					this.floorBounds.bottom);

			petManager.yCoordinate = this.floorBounds.bottom
					- petManager.petBitmap.getHeight();
			petManager.xCoordinate = this.floorBounds.centerX()
					- petManager.petBitmap.getWidth() / 2.0f;
		}
	}

	public void draw(Canvas c, float pitch, GrowthBean growthBean) {

		if (this.isDark) {
			drawDarkScene(c, pitch, growthBean);
		} else {
			c.drawBitmap(bgBitmap, xBG, yBG, unoptimizedPaint);
			dragonManager.drawBG(c, pitch);
			this.sceneManager.drawBGItems(c, pitch);

			if (growthBean.petLocation == PetEventManager.Location.INSIDE_VOLCANO)
				this.petManager.draw(c, pitch);

			this.sceneManager.drawFGItems(c, pitch);
			c.drawBitmap(this.fgBottomBitmap, xFgBottom, yFgBottom,
					this.litScenePaint);
			dragonManager.drawFG(c, pitch);
			this.mouthProjectileManager.draw(c);
			c.drawBitmap(this.fgTopBitmap, xFgTop, yFgTop, this.litScenePaint);
			c.drawBitmap(this.fgLeftBitmap, xFgLeft, yFgLeft,
					this.litScenePaint);
			c.drawBitmap(this.fgRightBitmap, xFgRight, yFgRight,
					this.litScenePaint);
			if (isTorchLit)
				this.fireAnimation.draw(c, this.litScenePaint);
		}
	}

	private void drawDarkScene(Canvas c, float pitch, GrowthBean growthBean) {
		
		// Filling with opaque black replaces the background bitmap in dark mode.
		c.drawARGB(255, 0, 0, 0);

		// butterfly flying
		c.save();
		// Scales horizontally only, about the butterfly's top-left corner, so the image narrows
		// toward its left edge as the oscillating value changes.
		c.scale(this.butterflyAnimator.currentValue, 1, this.xButterfly,
				this.yButterfly);
		c.drawBitmap(this.butterflyBitmap, this.xButterfly, this.yButterfly,
				this.darkScenePaint);
		// Restoring here keeps the pet unscaled.
		c.restore();

		if (growthBean.petLocation == PetEventManager.Location.INSIDE_VOLCANO)
			this.petManager.draw(c, pitch);
		
		// The animator advances after drawing, so the next frame uses the next value.
		this.butterflyAnimator.animateFrame();
	}

	/**
	 * Returns the live rectangle that load overwrites, not a copy.
	 */
	public Rect getFloorBounds() {
		return this.floorBounds;
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Before load, or after destroy, there is no dragon, so touches are not consumed.
		if (dragonManager != null) {
			return dragonManager.onTouchEvent(event);
		} else {
			return false;
		}
	}

	@Override
	public void onFireballStrikeEvent() {
		this.activateTorch();
	}

	private void activateTorch() {
		this.isTorchLit = true;
	}

	public boolean isDark() {
		return isDark;
	}

	public void onProjectileEvent() {
		// When lit, the projectile manager picks its own target; otherwise it aims at the torch
		// with the flag set.
		if (this.isTorchLit) {
			this.mouthProjectileManager.launch();
		} else {
			PointF target = new PointF(this.torchTarget.x, this.torchTarget.y
					+ this.density * 5);
			this.mouthProjectileManager.launch(target, true);
		}
	}

	public void onDialogDismissed(GrowthBean.InfoMessages infoMessageType) {
		if (this.dragonManager != null)
			this.dragonManager.onDialogDismissed(infoMessageType);
	}

	@Override
	public void onTargetStrikeEvent() {
		PetEventManager.getInstance().getDragonController()
				.onVolcanoTorchLightAttemptEvent();
	}

	@Override
	public void destroy() {

		// Each field is nulled after release, so a repeated destroy skips work already done.
		if (this.bgBitmap != null) {
			this.bgBitmap.recycle();
			this.bgBitmap = null;
		}

		if (this.fgTopBitmap != null) {
			this.fgTopBitmap.recycle();
			this.fgTopBitmap = null;
		}

		if (this.fgBottomBitmap != null) {
			this.fgBottomBitmap.recycle();
			this.fgBottomBitmap = null;
		}

		if (this.fgLeftBitmap != null) {
			this.fgLeftBitmap.recycle();
			this.fgLeftBitmap = null;
		}

		if (this.fgRightBitmap != null) {
			this.fgRightBitmap.recycle();
			this.fgRightBitmap = null;
		}

		if (this.butterflyBitmap != null) {
			this.butterflyBitmap.recycle();
			this.butterflyBitmap = null;
		}

		if (this.fireAnimation != null) {
			this.fireAnimation.destroy();
			this.fireAnimation = null;
		}

		if (this.dragonManager != null) {
			this.dragonManager.destroy();
			this.dragonManager = null;
		}

		// Shared flame frames are released last, after both the fire animation and the dragon have
		// been destroyed.
		if (this.sharedFlameBitmaps != null) {
			for (int i = 0; i < this.sharedFlameBitmaps.length; i++) {
				recycle(this.sharedFlameBitmaps[i]);
			}
			this.sharedFlameBitmaps = null;
		}

	}

	// flame bitmaps shared by the fire animation and the dragon
	private Bitmap[] sharedFlameBitmaps = null;
}
