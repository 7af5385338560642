/*
 * Runs the scene outside the furniture shop by owning a background manager and a foreground
 * manager and passing loading, drawing, input, time and projectile events to them and to the pet
 * and item managers inherited from the base class. Both constructors call init, so the two owned
 * managers exist once construction ends. reload stores the surface rectangle that serves as
 * placement and drop bounds, and load runs reload and then also loads the pet and potion managers.
 * Neighbour scenes are built as new managers, reloaded and told the current sun/moon cycle before
 * they are returned. destroyScene nulls the owned managers.
 */
package com.galnorex.lite.pet.view.environment.scenes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.Resources;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.PoopBean;
import com.galnorex.lite.pet.view.environment.AstrologyManager;
import com.galnorex.lite.pet.view.environment.FurnitureShopOutsideFGManager;
import com.galnorex.lite.pet.view.environment.FurnitureShopOutsideManager;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.environment.sky.OrbitManager;
import com.galnorex.lite.pet.view.environment.sky.SkyColorsManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

/**
 * This is the scene manager for the area outside the furniture shop.
 * </p>
 * Related classes:
 * {@link FurnitureShopOutsideManager},
 * {@link FurnitureShopOutsideFGManager}.
 */
public class OutsideFurnitureShopSceneManager extends SceneManager {
	/**
	 * Set in init and nulled by destroyScene; only onTouchEvent and onActivatedAllElementalTotems
	 * check it for null before use.
	 */
	private FurnitureShopOutsideManager outsideManager = null;
	private FurnitureShopOutsideFGManager outsideFGManager = null;
	/**
	 * Starts as an empty Rect so the bounds getters return a non-null value before reload; reload
	 * then swaps in the caller's own Rect object.
	 */
	private Rect surfaceRect = new Rect();

	// =====================================================
	// LOADING / UNLOADING
	// =====================================================

	/*
	 * Call this on initial creation of Scene.
	 */
	public OutsideFurnitureShopSceneManager(Context context, SceneEventListener sceneEventListener,
			VibratorManager vibrator, PetManager petManager, PlantManager plantManager,
			PoopViewManager poopManager, PotionManager potionManager, SkyColorsManager skyColorsMgr,
			MeteorologyManager meteorologyMgr, AstrologyManager astrologyMgr, OrbitManager orbitMgr,
			MouthProjectileManager mouthProjectileManager) {
		// The base constructor runs first and sets the inherited context, listener and manager
		// fields that init passes on.
		super(context, sceneEventListener, vibrator, petManager, plantManager, poopManager, potionManager,
				skyColorsMgr, meteorologyMgr, astrologyMgr, orbitMgr, mouthProjectileManager);
		init();
	}

	/*
	 * Call this on transition to scene.
	 */
	public OutsideFurnitureShopSceneManager(Context context, SceneEventListener sceneEventListener,
			VibratorManager vibrator, PetManager petManager, PlantManager plantManager,
			PoopViewManager poopManager, PotionManager potionManager, SkyColorsManager skyColorsMgr,
			MeteorologyManager meteorologyMgr, AstrologyManager astrologyMgr, OrbitManager orbitMgr,
			MouthProjectileManager mouthProjectileManager, boolean loadStuffForTransition) {
		// Differs from the first constructor only by passing loadStuffForTransition on to the base
		// class.
		super(context, sceneEventListener, vibrator, petManager, plantManager, poopManager, potionManager,
				skyColorsMgr, meteorologyMgr, astrologyMgr, orbitMgr, mouthProjectileManager,
				loadStuffForTransition);
		init();
	}

	/**
	 * Shared by both constructors, so a scene built either way has both owned managers.
	 */
	private void init() {
		outsideManager = new FurnitureShopOutsideManager(context, sceneEventListener, vibrator,
				plantManager, meteorologyManager, mouthProjectileManager);
		outsideFGManager = new FurnitureShopOutsideFGManager(context);
	}

	/**
	 * Call this on the first instance of this scene (not transition).
	 */
	@Override
	public void load(Rect surfaceRect, float density) {
		// Runs first so surfaceRect and the owned managers are loaded before the pet and potion
		// managers.
		reload(surfaceRect, density);

		// Load stuff we didn't load for transition screens
		petManager.load(surfaceRect, density);
		potionManager.load(surfaceRect, density);
	}

	/**
	 * Call this upon surface creation or transitioning to this scene.
	 */
	@Override
	public void reload(Rect surfaceRect, float density) {
		// The reference is kept and not copied, so later changes to the caller's Rect also change
		// the placement and drop bounds.
		this.surfaceRect = surfaceRect;
		
		outsideManager.load(surfaceRect, density);
		outsideFGManager.load(surfaceRect, density);
	}

	@Override
	protected float getFloorHeight() {
		// A fixed value for this scene that does not depend on surface size or density.
		return 18f;
	}

	// ========================================
	// ANDROID LISTENERS
	// ========================================

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// The |= operator does not short-circuit, so all four managers get every fling even after
		// one consumes it; the result is true if any of them returned true.
		boolean consumed = false;
		consumed |= plantManager.onFling(e1, e2, velocityX, velocityY, sceneType);
		consumed |= poopManager.onFling(e1, e2, velocityX, velocityY, sceneType);
		consumed |= potionManager.onFling(e1, e2, velocityX, velocityY, sceneType);
		consumed |= petManager.onFling(e1, e2, velocityX, velocityY);

		return consumed;
	}

	// ========================================
	// TIME EVENT LISTENERS
	// ========================================

	@Override
	protected void onSunMoonCycleChangeEventOccurred(SunMoonCycleBean newSunMoonCycle, Rect surfaceRect) {
		// only the outside manager has a time event listener
		outsideManager.onSunMoonCycleEventOccurred(newSunMoonCycle, surfaceRect);
	}

	// ========================================
	// SCENE CHANGE
	// ========================================

	@Override
	public SceneManager getEastSceneManager(Rect surfaceRect, float density,
			SunMoonCycleBean currentSunMoonCycleBean) {

		// Stays null when the platform is not the full version, so callers of getEastSceneManager
		// must allow for no east scene.
		SceneManager sceneManager = null;

		// In the full version the east neighbour is the firefly swamp, created with the flags true
		// and false.
		if (Resources.PLATFORM.isFullVersion == true) {
			// create the scene
			sceneManager = new FireflySwampSceneManager(context, sceneEventListener,
					vibrator, petManager, plantManager, poopManager, potionManager, skyColorsManager,
					meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager,
					true, false);

			// must be called new instances
			sceneManager.reload(surfaceRect, density);

			// notify the scene of the current time
			sceneManager.onSunMoonCycleEventOccurred(currentSunMoonCycleBean, surfaceRect);
		} else {
			// give user message
			if (sceneEventListener != null) {
				// The lite message is only requested when a listener is present; otherwise the
				// method just returns null.
				sceneEventListener.onLiteMessageRequestOccurred();
			}
		}

		return sceneManager;
	}

	/**
	 * Unlike the east side, the west neighbour is built with no version check and is never null.
	 */
	@Override
	public SceneManager getWestSceneManager(Rect surfaceRect, float density,
			SunMoonCycleBean currentSunMoonCycleBean) {

		// create the scene
		SceneManager sceneManager = new WoodsSceneManager(context, sceneEventListener, vibrator, 
				petManager, plantManager, poopManager, potionManager, skyColorsManager, 
				meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, 
				true);

		// must be called new instances
		sceneManager.reload(surfaceRect, density);

		// notify the scene of the current time
		sceneManager.onSunMoonCycleEventOccurred(currentSunMoonCycleBean, surfaceRect);

		return sceneManager;
	}

	/**
	 * Zooming from this scene enters the inside of the furniture shop, built in the same way as
	 * the other neighbours.
	 */
	@Override
	public SceneManager getZoomSceneManager(Rect surfaceRect, float density,
			SunMoonCycleBean currentSunMoonCycleBean) {

		// create the scene
		SceneManager sceneManager = new InsideFurnitureShopSceneManager(context, sceneEventListener,
				vibrator, petManager, plantManager, poopManager, potionManager, skyColorsManager,
				meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, true);

		// must be called new instances
		sceneManager.reload(surfaceRect, density);

		// notify the scene of the current time
		sceneManager.onSunMoonCycleEventOccurred(currentSunMoonCycleBean, surfaceRect);

		return sceneManager;
	}

	// ========================================
	// DRAW
	// ========================================

	@Override
	public void draw(Canvas canvas, float pitch, Rect earthClipRectangle) {
		
		// draw outside scene FIRST as it is the background
		outsideManager.draw(canvas, pitch, earthClipRectangle);
		
		// item draw order important
		plantManager.drawPlants(canvas, pitch, false, this);

		// draw platform > poop > pets
		poopManager.drawPoop(canvas, false, this);
		// draw pet
		if (growthBean.petLocation == PetEventManager.Location.UNDEFINED && 
				isTransitionFinished == true) {
			
			// Reached only when the pet has no defined location and isTransitionFinished is true;
			// onSceneTransitionCompletedEvent sets that flag only for CLOCKWISE and
			// COUNTERCLOCKWISE transitions.
			petManager.draw(canvas, pitch);
		}
		// draw platform > poop > pets
		poopManager.drawPoop(canvas, true, this);

		// This second plant pass comes after the pet, so plants drawn with true cover the pet,
		// while the earlier false pass drew behind it; poop uses the same two passes.
		plantManager.drawPlants(canvas, pitch, true, this);

		// Potions get only the later pass, so they are drawn over the pet, plants and poop.
		potionManager.draw(canvas, pitch, true, this);
		
		// draw projectiles
		mouthProjectileManager.draw(canvas);
		
		// draw foreground
		outsideFGManager.draw(canvas);
	}

	// ========================================
	// PET LISTENERS
	// ========================================

	@Override
	public void onAcceptMealEvent(GrowthBean.FoodType foodOffered, boolean isStillHungry) {
		// not implemented for Outside scene
	}

	@Override
	public void onPoopEvent(PoopBean newPoop, Rect testPetRect) {
		// testPetRect is not used; the new poop goes to the poop manager with this scene as
		// context.
		poopManager.onPoopEvent(newPoop, this);
	}

	// ========================================
	// SCENE EVENTS
	// ========================================

	@Override
	public void onSceneTransitionCompletedEvent(SCENE_TRANSITION_TYPE transType,
			int validSurfaceWidth, int validSurfaceHeight) {

		// move pet onto new scene if transition
		switch (transType) {
		// A CLOCKWISE transition brings the pet in from the right and COUNTERCLOCKWISE from the
		// left; NONE leaves it where it is.
		case CLOCKWISE:
			petManager.enterScene(PetManager.ENTER_SCENE_FROM.ENTER_FROM_RIGHT);
			break;
		case COUNTERCLOCKWISE:
			petManager.enterScene(PetManager.ENTER_SCENE_FROM.ENTER_FROM_LEFT);
			break;
		default:
			break;
		}

		// turn on pet if needed
		switch (transType) {
		// Both rotating transitions set isTransitionFinished, which lets draw show the pet, and
		// report the move as user travel; NONE does neither.
		case CLOCKWISE:
		case COUNTERCLOCKWISE: {
			isTransitionFinished = true;
			PetEventManager.getInstance().onUserTravel();
			break;
		}

		case NONE:
		default:
			break;
		}

		// inform
		PetEventManager.getInstance().onSceneChangeEvent(PetEventManager.Location.OUTSIDE_FURNITURE);
	}

	// ========================================
	// CLEAN UP
	// ========================================

	@Override
	public void destroyScene() {
		// After this both owned managers are null, so draw, onLongPress, onProjectileEvent and the
		// sun/moon handler must not be called on this scene again.
		outsideManager.destroy();
		outsideManager = null;

		outsideFGManager.destroy();
		outsideFGManager = null;
	}

	/**
	 * Leaving this scene needs no preparation.
	 */
	@Override
	public void prepareForSceneExit(int width, int height, SCENE_TRANSITION_TYPE exitType) {

	}

	// ========================================
	// USER INTERACTION
	// ========================================

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Handlers are asked in order pet, plants, poop, potions, then the background manager; the
		// first one that returns true stops the chain, and null managers are skipped.
		boolean isConsumed = false;

		if (petManager != null) {
			isConsumed = petManager.onTouchEvent(event);
		}
		if (isConsumed == false && plantManager != null) {
			isConsumed = plantManager.onTouchEvent(event, this);
		}
		if (isConsumed == false && poopManager != null) {
			isConsumed = poopManager.onTouchEvent(event, this);
		}
		if (isConsumed == false && potionManager != null) {
			isConsumed = potionManager.onTouchEvent(event, this);
		}
		if (isConsumed == false && outsideManager != null) {
			isConsumed = outsideManager.onTouchEvent(event);
		}
		
		return isConsumed;
	}

	/**
	 * Uses the same order as onTouchEvent but with no null checks, and the item managers get
	 * sceneType instead of the scene itself.
	 */
	@Override
	public boolean onLongPress(MotionEvent e, float density) {
		boolean isConsumed = false;

		if (isConsumed == false) {
			isConsumed = petManager.onLongPress(e, density);
		}
		if (isConsumed == false) {
			isConsumed = plantManager.onLongPress(e, sceneType);
		}
		if (isConsumed == false) {
			isConsumed = poopManager.onLongPress(e, sceneType);
		}
		if (isConsumed == false) {
			isConsumed = potionManager.onLongPress(e, sceneType);
		}
		if (isConsumed == false) {
			isConsumed = outsideManager.onLongPress(e, sceneType);
		}

		return isConsumed;
	}

	// ========================================
	// VARIABLE HELPERS
	// ========================================

	@Override
	protected void setSceneType() {
		// This location is passed to the item managers on fling and long press and matches the one
		// reported when a transition completes.
		sceneType = PetEventManager.Location.OUTSIDE_FURNITURE;
	}

	/**
	 * Purchases have no effect on this scene.
	 */
	@Override
	public void onShopInventoryItemPurchasedEvent(ItemBean itemBeanPurchased) {
	}

	/**
	 * Furniture changes have no effect on this scene.
	 */
	@Override
	public void onFurnitureChangeEvent(ItemBean furnitureItem) {
	}

	/**
	 * Placement and drop bounds are the same Rect: the whole surface given at the last reload, or
	 * an empty Rect before that.
	 */
	@Override
	public Rect getObjectPlacementBounds() {
		return surfaceRect;
	}

	@Override
	public Rect getObjectDropBounds() {
		return surfaceRect;
	}
	
	/**
	 * Not an override; the null check makes it do nothing once destroyScene has run.
	 */
	public void onActivatedAllElementalTotems() {
		if (outsideManager != null) {
			outsideManager.onActivatedAllElementalTotems();
		}
	}

	/**
	 * Passed straight to the background manager with no null check.
	 */
	@Override
	public void onProjectileEvent() {
		// Forward to outside manager
		outsideManager.onProjectileEvent();
	}
}
