/*
 * Shared behaviour for the regular scenes. The constructor builds an optional terrain. load and
 * reload store the surface rectangle and density and pass them on. Drawing, touch, fling and
 * long-press handling are delegated to the plant, poop, potion, pet and terrain managers held by
 * the SceneManager base. Terrain is the only per-scene object owned here; it may be null, and
 * every use of it is guarded. Touch and long press stop at the first manager that consumes the
 * input, while fling offers the gesture to all of them, and destroyScene releases the terrain
 * before handing off to the subclass through destroy().
 */
package com.galnorex.lite.pet.view.environment.scenes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.PoopBean;
import com.galnorex.lite.pet.view.environment.AstrologyManager;
import com.galnorex.lite.pet.view.environment.landscape.TerrainManager;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.environment.sky.OrbitManager;
import com.galnorex.lite.pet.view.environment.sky.SkyColorsManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

/**
 * Functionality that is shared among all the "normal" scenes (i.e. excluding for example the accessory
 * shop).
 */
public abstract class AbstractDefaultSceneManager extends SceneManager {

	/**
	 * Starts as an empty rectangle and is replaced by the one passed to reload; both bounds
	 * getters return this same object rather than a copy.
	 */
	protected Rect surfaceRect = new Rect();
	/**
	 * Stays 1 until load or reload supplies the real screen density.
	 */
	protected float density = 1f;
	/**
	 * Stays null when the constructor receives a null terrain type, and is set back to null by
	 * destroyScene; touch, long press, sun/moon events and reload all check for null first.
	 */
	protected TerrainManager terrain = null;

	public AbstractDefaultSceneManager(Context context, SceneEventListener sceneEventListener, VibratorManager vibrator, PetManager petManager, 
			PlantManager plantManager, PoopViewManager poopManager,
			PotionManager potionManager, SkyColorsManager skyColorsManager, MeteorologyManager meteorologyManager, 
			AstrologyManager astrologyManager, OrbitManager orbitManager, MouthProjectileManager mouthProjectileManager, 
			boolean initForLateralTransition, boolean initForZoomTransition, TerrainManager.TERRAIN terrainType, boolean hasEastScene, boolean hasWestScene) {
		super(context, sceneEventListener, vibrator, petManager, plantManager, poopManager, potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager,
				mouthProjectileManager, initForLateralTransition);

		initScene(terrainType, hasEastScene, hasWestScene, initForZoomTransition);
	}
	
	/**
	 * Initializes the terrain of this scene.
	 * 
	 * @param terrainType The type of terrain for the manager. Can be set to null to indicate no terrain.
	 * @param hasEastScene Whether this scene is surrounded by other scenes to its east
	 * @param hasWestScene Whether this scene is surrounded by other scenes to its west
	 * @param initForZoomTransition Currently unused.
	 */
	private void initScene(TerrainManager.TERRAIN terrainType, boolean hasEastScene, boolean hasWestScene, boolean initForZoomTransition) {
		terrain = null;
		
		if (terrainType != null) {
			// The terrain is created here but not sized; its load call happens in reload, so it
			// has no geometry until load or reload runs.
			terrain = new TerrainManager(context, sceneEventListener, terrainType, hasEastScene, hasWestScene, vibrator);
		}
	}
	
	/**
	 * Background pass draws plants, then poop, with the flag false. drawFGItems calls the same
	 * managers with true, so each manager draws in two passes, and within a pass whatever is drawn
	 * later appears over earlier items.
	 */
	public void drawBGItems(Canvas c, float xTiltReading) {
		plantManager.drawPlants(c, xTiltReading, false, this);
		poopManager.drawPoop(c, false, this);
	}

	/**
	 * In the foreground pass poop is drawn before plants, the reverse of the background order.
	 * Potions and then mouth projectiles come last, so projectiles end up over everything else
	 * drawn here.
	 */
	public void drawFGItems(Canvas c, float xTiltReading) {
		poopManager.drawPoop(c, true, this);
		plantManager.drawPlants(c, xTiltReading, true, this);
		potionManager.draw(c, xTiltReading, true, this);
		mouthProjectileManager.draw(c);
	}

	@Override
	public void load(Rect surfaceRect, float density) {
		// reload runs first, and then the shared pet and potion managers are loaded. reload on its
		// own leaves those two untouched and refreshes only what this scene owns.
		reload(surfaceRect, density);
		petManager.load(surfaceRect, density);
		potionManager.load(surfaceRect, density);
	}

	@Override
	public void reload(Rect surfaceRect, float density) {
		this.surfaceRect = surfaceRect;
		this.density = density;

		// Without terrain, only the rectangle and density are stored.
		if (terrain != null) {
			terrain.load(surfaceRect, density);
		}
	}

	@Override
	protected float getFloorHeight() {
		// Fixed value for every subclass that does not override it.
		return 24f;
	}
	
	@Override
	public Rect getObjectPlacementBounds() {
		// Placement and drop both use the whole surface rectangle, so objects may go anywhere on
		// it.
		return surfaceRect;
	}

	@Override
	public Rect getObjectDropBounds() {
		return surfaceRect;
	}

	@Override
	public void prepareForSceneExit(int canvasWidth, int canvasHeight, SCENE_TRANSITION_TYPE sceneTransitionType) {
		// Only flying poop is settled before leaving, using the canvas size; the transition type
		// is not consulted.
		poopManager.cancelFlying(canvasWidth, canvasHeight);
	}
	
	@Override
	public void onSceneTransitionCompletedEvent(SCENE_TRANSITION_TYPE transitionType, int canvasWidth, int canvasHeight) {
		
		
		//-- Enter the scene depending on which way we were transitioning
		switch (transitionType) {
		// A clockwise transition brings the pet in from the right edge and a counterclockwise one
		// from the left. Any other transition type makes no enterScene call.
		case CLOCKWISE:
			petManager.enterScene(PetManager.ENTER_SCENE_FROM.ENTER_FROM_RIGHT);
			
			break;
		case COUNTERCLOCKWISE:
			petManager.enterScene(PetManager.ENTER_SCENE_FROM.ENTER_FROM_LEFT);
			break;
		default:
			break;
		}		
		
		//-- This scene has now been transitioned to
		isTransitionFinished = true;
		
		// The finished flag is set just above, before this notification, and the location reported
		// is this scene's sceneType.
		PetEventManager.getInstance().onSceneChangeEvent(this.sceneType);
	}

	@Override
	public void onShopInventoryItemPurchasedEvent(ItemBean item) {
	}

	@Override
	public void onFurnitureChangeEvent(ItemBean furnitureItem) {
	}

	@Override
	public void onAcceptMealEvent(GrowthBean.FoodType foodType, boolean isStillHungry) {
	}

	@Override
	public void onPoopEvent(PoopBean poopBean, Rect validSurfaceRectangle) {
		// The rectangle argument is not forwarded; the poop manager receives this scene instead.
		poopManager.onPoopEvent(poopBean, this);
	}

	@Override
	protected void onSunMoonCycleChangeEventOccurred(SunMoonCycleBean sunMoonCycle, Rect surfaceRect) {
		//-- Propagate this event
		if (terrain != null) {
			// Uses the rectangle delivered with the event, not the stored surfaceRect.
			terrain.onSunMoonCycleEventOccurred(sunMoonCycle, surfaceRect);
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Each result is combined with |=, which always evaluates its right side. So all four
		// managers see every fling, even after one has consumed it, and the method returns true if
		// any did.
		boolean isConsumed = false;

		//-- sceneType is passed along for tracking
		isConsumed |= plantManager.onFling(e1, e2, velocityX, velocityY, this.sceneType);
		isConsumed |= poopManager.onFling(e1, e2, velocityX, velocityY, this.sceneType);
		isConsumed |= potionManager.onFling(e1, e2, velocityX, velocityY, this.sceneType);
		isConsumed |= petManager.onFling(e1, e2, velocityX, velocityY);
		
		return isConsumed;
	}

	@Override
	public boolean onLongPress(MotionEvent event, float density) {
		//-- sceneType is passed along for tracking
		if (petManager.onLongPress(event, density)) return true;
		// Unlike onFling, this stops at the first handler that takes the press, with the pet
		// already checked first. Terrain comes last and its answer is returned as is; with no
		// terrain the result is false.
		if (plantManager.onLongPress(event, this.sceneType)) return true;
		if (poopManager.onLongPress(event, this.sceneType)) return true;
		if (potionManager.onLongPress(event, this.sceneType)) return true;
		if (terrain != null) return terrain.onLongPress(event, this.sceneType);
		
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Order is pet, plants, poop, potions, terrain, and once one consumes the event the later
		// ones are skipped. Each manager is null-checked, so a missing one is simply passed over.
		boolean isConsumed = false;
		
		if (!isConsumed && petManager != null) isConsumed = petManager.onTouchEvent(event);
		if (!isConsumed && plantManager != null) isConsumed = plantManager.onTouchEvent(event, this);
		if (!isConsumed && poopManager != null) isConsumed = poopManager.onTouchEvent(event, this);
		if (!isConsumed && potionManager != null) isConsumed = potionManager.onTouchEvent(event, this);
		if (!isConsumed && terrain != null) isConsumed = terrain.onTouchEvent(event);
		
		return isConsumed;
	}
	
	@Override
	public void destroyScene() {
		// Terrain is destroyed and nulled before the subclass's destroy(), so later guarded calls
		// in this class skip it.
		if (terrain != null) {
			terrain.destroy();
			terrain = null;
		}

		destroy();
	}
	
	/**
	 * Calls destroy() on all members in the derived class.
	 */
	protected abstract void destroy();
}
