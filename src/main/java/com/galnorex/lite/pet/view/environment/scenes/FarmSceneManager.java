/*
 * Runs the outdoor farm scene. reload builds, over the base terrain, the farm building, a burrow
 * entrance, a groundhog only while it is awake, three premium plants, and the farmer girl, and
 * then registers this scene as the groundhog listener. destroy clears that listener. draw paints
 * these parts back to front, and touches run through a fixed chain that stops at the first handler
 * to consume the event. The neighbor getters build the inside farm when zooming in, the burrow
 * below, the grocery shop to the east and the robot shop to the west. Each neighbor is reloaded
 * and then given the current sun/moon cycle. A groundhog sleep event makes the farmer happy.
 */
package com.galnorex.lite.pet.view.environment.scenes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.control.GroundhogController;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.view.environment.AstrologyManager;
import com.galnorex.lite.pet.view.environment.BurrowManager;
import com.galnorex.lite.pet.view.environment.FarmOutsideManager;
import com.galnorex.lite.pet.view.environment.characters.FarmerGirlManager;
import com.galnorex.lite.pet.view.environment.characters.GroundhogManager;
import com.galnorex.lite.pet.view.environment.landscape.TerrainManager;
import com.galnorex.lite.pet.view.environment.objects.BurrowEntranceManager;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.objects.PremiumPlantManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.environment.sky.OrbitManager;
import com.galnorex.lite.pet.view.environment.sky.SkyColorsManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public class FarmSceneManager extends AbstractDefaultSceneManager implements
		GroundhogController.GroundhogListener {
	// Zoom constants
	public static final float MAX_ZOOM = 18.0f;

	// Farm manager
	private FarmOutsideManager farmOutsideManager = null;

	// Farmer girl
	private FarmerGirlManager farmerManager = null;

	// Cave entrance
	private BurrowEntranceManager burrowEntranceManager = null;

	// Premium plants
	private PremiumPlantManager leftPremiumPlantManager = null;
	private PremiumPlantManager centerPremiumPlantManager = null;
	private PremiumPlantManager rightPremiumPlantManager = null;
	
	// Groundhog manager
	private GroundhogManager groundhogManager = null;

	public FarmSceneManager(Context context,
			SceneEventListener sceneEventListener, VibratorManager vibrator,
			PetManager petManager, PlantManager plantManager,
			PoopViewManager pooManager, PotionManager potionManager,
			SkyColorsManager skyColorsManager,
			MeteorologyManager meteorologyManager,
			AstrologyManager astrologyManager, OrbitManager orbitManager,
			MouthProjectileManager mouthProjectileManager,
			boolean initForLateralTransition, boolean initForZoomTransition) {
		super(context, sceneEventListener, vibrator, petManager, plantManager,
				pooManager, potionManager, skyColorsManager,
				meteorologyManager, astrologyManager, orbitManager,
				mouthProjectileManager, initForLateralTransition,
				initForZoomTransition, TerrainManager.TERRAIN.FARM_TERRAIN,
				true, true);
	}

	/**
	 * Needs reload to have run, because most managers are used here without null checks. Plants
	 * and poop are drawn in two passes, first the non-top items and later the top-level ones, so
	 * that the pet appears between the two passes.
	 */
	@Override
	public void draw(Canvas c, float pitch, Rect earthClipRectangle) {
		// Draw farm outside
		farmOutsideManager.draw(c);

		// Draw terrain
		c.save();
		// A null clip draws the whole terrain. The save/restore pair keeps the clip from affecting
		// anything drawn afterwards.
		if (earthClipRectangle != null) {
			c.clipRect(earthClipRectangle);
		}
		terrain.draw(c);
		c.restore();

		// Draw farmer girl next; should be behind all foreground terrain
		farmerManager.draw(c, pitch);

		// Draw any non-goodie plants
		plantManager.drawPlants(c, pitch, false, this);

		// Draw premium plants
		leftPremiumPlantManager.draw(c, pitch);
		centerPremiumPlantManager.draw(c, pitch);
		rightPremiumPlantManager.draw(c, pitch);

		// Draw cave entrance next; should be behind all foreground terrain
		burrowEntranceManager.draw(c, pitch);

		// Draw non-goodie poop
		poopManager.drawPoop(c, false, this);

		// Draw pet
		if (growthBean.petLocation == PetEventManager.Location.UNDEFINED
				&& isTransitionFinished
				&& burrowEntranceManager.isContainingPet == false) {
			// Reached only when the pet's location is UNDEFINED, the entering transition has
			// finished and the burrow entrance is not holding the pet.
			petManager.draw(c, pitch);
		}

		// Top level items
		poopManager.drawPoop(c, true, this);
		plantManager.drawPlants(c, pitch, true, this);

		// Draw potions at the end; always to the top
		potionManager.draw(c, pitch, true, this);

		// Mouth Projectile
		mouthProjectileManager.draw(c);
	}

	/**
	 * Zooming in leads to the inside farm scene, which is reloaded before it is given the current
	 * cycle.
	 */
	@Override
	public SceneManager getZoomSceneManager(Rect surfaceRect, float density,
			SunMoonCycleBean currentCycle) {
		InsideFarmSceneManager scene = new InsideFarmSceneManager(context,
				sceneEventListener, vibrator, petManager, plantManager,
				poopManager, potionManager, skyColorsManager,
				meteorologyManager, astrologyManager, orbitManager,
				mouthProjectileManager);
		scene.reload(surfaceRect, density);
		scene.onSunMoonCycleEventOccurred(currentCycle, surfaceRect);
		return scene;
	}

	/**
	 * Passes true for the burrow scene's initForTransition flag.
	 */
	@Override
	public SceneManager getBelowSceneManager(Rect surfaceRect, float density,
			SunMoonCycleBean currentCycle) {
		FarmBurrowSceneManager scene = new FarmBurrowSceneManager(context,
				sceneEventListener, vibrator, petManager, plantManager,
				poopManager, potionManager, skyColorsManager,
				meteorologyManager, astrologyManager, orbitManager,
				mouthProjectileManager, true);
		scene.reload(surfaceRect, density);
		scene.onSunMoonCycleEventOccurred(currentCycle, surfaceRect);
		return scene;
	}

	/**
	 * The east neighbor is the outside grocery shop, built with the lateral flag true and the zoom
	 * flag false.
	 */
	@Override
	public SceneManager getEastSceneManager(Rect surfaceRect, float density,
			SunMoonCycleBean currentCycle) {
		OutsideGroceryShopSceneManager scene = new OutsideGroceryShopSceneManager(
				context, sceneEventListener, vibrator, petManager,
				plantManager, poopManager, potionManager, skyColorsManager,
				meteorologyManager, astrologyManager, orbitManager,
				mouthProjectileManager, true, false);
		scene.reload(surfaceRect, density);
		scene.onSunMoonCycleEventOccurred(currentCycle, surfaceRect);
		return scene;
	}

	/**
	 * The west neighbor is the outside robot shop, built with the same flags as the east neighbor.
	 */
	@Override
	public SceneManager getWestSceneManager(Rect surfaceRect, float density,
			SunMoonCycleBean currentCycle) {
		OutsideRobotShopSceneManager scene = new OutsideRobotShopSceneManager(
				context, sceneEventListener, vibrator, petManager,
				plantManager, poopManager, potionManager, skyColorsManager,
				meteorologyManager, astrologyManager, orbitManager,
				mouthProjectileManager, true, false);
		scene.reload(surfaceRect, density);
		scene.onSunMoonCycleEventOccurred(currentCycle, surfaceRect);
		return scene;
	}

	/**
	 * Checks handlers in priority order: the burrow entrance, the left, center and right premium
	 * plants, plants, poop, potions, the farmer, the terrain, and finally the farm building. Each
	 * one runs only if every earlier one returned false, and any handler that is null is skipped.
	 * The groundhog is not part of this chain.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isConsumed = false;

		// Cave entrance
		if (isConsumed == false && burrowEntranceManager != null) {
			isConsumed = burrowEntranceManager.onTouchEvent(event);
		}

		// Left Premium Plant
		if (isConsumed == false && leftPremiumPlantManager != null) {
			isConsumed = leftPremiumPlantManager.onTouchEvent(event);
		}

		// Center Premium Plant
		if (isConsumed == false && centerPremiumPlantManager != null) {
			isConsumed = centerPremiumPlantManager.onTouchEvent(event);
		}

		// Right Premium Plant
		if (isConsumed == false && rightPremiumPlantManager != null) {
			isConsumed = rightPremiumPlantManager.onTouchEvent(event);
		}

		// Plant
		if (isConsumed == false && plantManager != null) {
			isConsumed = plantManager.onTouchEvent(event, this);
		}

		// Poop
		if (isConsumed == false && poopManager != null) {
			isConsumed = poopManager.onTouchEvent(event, this);
		}

		// Potion
		if (isConsumed == false && potionManager != null) {
			isConsumed = potionManager.onTouchEvent(event, this);
		}

		// Farmer
		if (isConsumed == false && farmerManager != null) {
			isConsumed = farmerManager.onTouchEvent(event);
		}

		// Terrain
		if (isConsumed == false && terrain != null) {
			isConsumed = terrain.onTouchEvent(event);
		}

		// Farm
		if (isConsumed == false && farmOutsideManager != null) {
			isConsumed = farmOutsideManager.onTouchEvent(event);
		}

		return isConsumed;
	}

	@Override
	public void onSceneTransitionCompletedEvent(
			SceneManager.SCENE_TRANSITION_TYPE transitionType,
			int canvasWidth, int canvasHeight) {
		// Every branch sets isTransitionFinished, which draw needs before it shows the pet, and
		// reports the scene change. TILT_UP also tells the burrow entrance to exit. CLOCKWISE
		// enters the pet from the right and COUNTERCLOCKWISE from the left.
		switch (transitionType) {
		case TILT_UP:
			isTransitionFinished = true;
			PetEventManager.getInstance().onSceneChangeEvent(sceneType);

			// Exit cave
			burrowEntranceManager.exitBurrow();
			break;
		case CLOCKWISE:
			// Position pet to enter from the right
			petManager.enterScene(PetManager.ENTER_SCENE_FROM.ENTER_FROM_RIGHT);
			isTransitionFinished = true;
			PetEventManager.getInstance().onSceneChangeEvent(sceneType);
			break;
		case COUNTERCLOCKWISE:
			// Position pet to enter from left
			petManager.enterScene(PetManager.ENTER_SCENE_FROM.ENTER_FROM_LEFT);
			isTransitionFinished = true;
			PetEventManager.getInstance().onSceneChangeEvent(sceneType);

			break;
		default:
			// default nothing to do
			isTransitionFinished = true;
			PetEventManager.getInstance().onSceneChangeEvent(sceneType);
			break;
		}
	}

	/**
	 * If the base class consumes the long press, this returns true. Otherwise a long press that
	 * the farm building accepts requests a zoom-in to the barn's static point at MAX_ZOOM and also
	 * returns true. Any other long press returns false.
	 */
	@Override
	public boolean onLongPress(MotionEvent e,
			float density) {
		boolean isConsumed = true;
		if (super.onLongPress(e, density) == false) {
			if (farmOutsideManager != null
					&& farmOutsideManager.onLongPress(e, sceneType)) {
				sceneEventListener.sceneZoomRequestOccurred(
						SceneManager.SCENE_TRANSITION_TYPE.ZOOM_IN,
						FarmOutsideManager.xBarnZoom,
						FarmOutsideManager.yBarnZoom, MAX_ZOOM);
			} else {
				isConsumed = false;
			}
		}
		return isConsumed;
	}

	/**
	 * Clears the groundhog listener first, so the controller no longer calls into this scene, and
	 * then releases each manager that exists.
	 */
	@Override
	protected void destroy() {
		// Release groundhog listener
		PetEventManager.getInstance().getGroundhogController()
				.clearGroundhogListener();

		// Release farmer
		if (farmerManager != null) {
			farmerManager.destroy();
		}

		// Release farm listeners
		if (farmOutsideManager != null) {
			farmOutsideManager.destroy();
		}

		// Release cave entrance listener
		if (burrowEntranceManager != null) {
			burrowEntranceManager.destroy();
		}

		// Release premium plants
		if (leftPremiumPlantManager != null) {
			leftPremiumPlantManager.destroy();
		}
		if (centerPremiumPlantManager != null) {
			centerPremiumPlantManager.destroy();
		}
		if (rightPremiumPlantManager != null) {
			rightPremiumPlantManager.destroy();
		}
		
		// Release groundhog manager
		if (groundhogManager != null) {
			groundhogManager.destroy();
		}
	}

	/**
	 * Order matters here. The base reload runs first, because getFloorHeight and the terrain come
	 * from it. The groundhog has to exist before the premium plants, which receive it, and the
	 * listener is registered last, after the farmer that its callback touches.
	 */
	@Override
	public void reload(Rect rect, float density) {
		// Load base class
		super.reload(rect, density);

		// Create burrow entrance
		burrowEntranceManager = new BurrowEntranceManager(context, growthBean,
				sceneEventListener, petManager,
				BurrowManager.BURROW_LAYOUT.LAYOUT_FARM_BURROW);
		// The floor height is multiplied by density, converting it to pixels for the entrance.
		burrowEntranceManager.load(rect, density, getFloorHeight() * density);

		// Create groundhog manager if necessary
		if (PetEventManager.getInstance().isGroundhogSleeping() == false) {
			// Groundhog
			groundhogManager = new GroundhogManager(context);
			// A manager is created only for an awake groundhog. While it is asleep the field is
			// null, and the premium plants below receive that null.
			groundhogManager.load(rect, density);			
		} else {
			// Disable
			groundhogManager = null;
		}

		{
			// Create premium plants
			centerPremiumPlantManager = new PremiumPlantManager(context,
					meteorologyManager, plantManager, poopManager,
					PetEventManager.getInstance().getModel()
							.getLeftPremiumPlantController(), groundhogManager);
			// Placed at one third of the width and 50 density units above the bottom. With a width
			// of 1080 and density 3, that is x 360 and y at bottom minus 150.
			centerPremiumPlantManager.load(rect, density, rect.width() / 3.0f,
					rect.bottom - (50.0f * density));
		}
		{
			// Create premium plants
			leftPremiumPlantManager = new PremiumPlantManager(context,
					meteorologyManager, plantManager, poopManager,
					PetEventManager.getInstance().getModel()
							.getCenterPremiumPlantController(), groundhogManager);
			// Placed at half the width, so x 540 for a width of 1080.
			leftPremiumPlantManager.load(rect, density, rect.width() / 2.0f,
					rect.bottom - (50.0f * density));
		}
		{
			// Create premium plants
			rightPremiumPlantManager = new PremiumPlantManager(context,
					meteorologyManager, plantManager, poopManager,
					PetEventManager.getInstance().getModel()
							.getRightPremiumPlantController(), groundhogManager);
			// Placed at two thirds of the width, so x 720 for a width of 1080.
			rightPremiumPlantManager.load(rect, density,
					rect.width() * 2 / 3.0f, rect.bottom - (50.0f * density));
		}
		{
			// Load farm
			farmOutsideManager = new FarmOutsideManager(context, vibrator);
			farmOutsideManager.load(rect, density);
		}
		{
			// Create farmer girl
			farmerManager = new FarmerGirlManager(context);
			// Both values scale with density. With density 2 the farmer gets 120 and 108, since
			// 108 × 2 / 2 = 108.
			farmerManager.load(rect, density, 60.0f * density,
					108.0f * density / 2.0f);
		}
		// Listen for groundhog events
		PetEventManager.getInstance().getGroundhogController()
				.setGroundhogListener(this);
	}

	@Override
	protected void setSceneType() {
		sceneType = PetEventManager.Location.FARM;
	}

	/**
	 * The null check ignores sleep events that arrive while no farmer is loaded.
	 */
	@Override
	public void onGroundhogSleepEvent() {
		if (farmerManager != null) {
			farmerManager.setHappy();
		}
	}
}
