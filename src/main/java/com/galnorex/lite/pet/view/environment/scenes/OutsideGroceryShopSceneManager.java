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
import com.galnorex.lite.pet.view.environment.OutsideGroceryShopManager;
import com.galnorex.lite.pet.view.environment.landscape.TerrainManager;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.environment.sky.OrbitManager;
import com.galnorex.lite.pet.view.environment.sky.SkyColorsManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public class OutsideGroceryShopSceneManager extends SceneManager {

	private OutsideGroceryShopManager outsideManager = null;
	
	private Rect surfaceRect = new Rect();
	
	/**
	 * Stays null until reload runs, so getObjectPlacementBounds returns null before the first
	 * load.
	 */
	private Rect objectPlacementBounds = null;
	
	/** The terrain */
	private TerrainManager terrain = null;
	
	public OutsideGroceryShopSceneManager(
			Context context, 
			SceneEventListener parentView, 
			VibratorManager vibratorManager, 
			PetManager petManager,
			PlantManager plantManager,
			PoopViewManager poopManager,
			PotionManager potionManager,
			SkyColorsManager skyColorsManager,
			MeteorologyManager meteorologyManager,
			AstrologyManager astrologyManager,
			OrbitManager orbitManager,
			MouthProjectileManager mouthProjectileManager,
			boolean isTransitionNeeded,
			boolean initForZoomTransition) {
		
		super(context, 
				parentView, 
				vibratorManager, 
				petManager, 
				plantManager, 
				poopManager, 
				potionManager, 
				skyColorsManager,
				meteorologyManager,
				astrologyManager,
				orbitManager,
				mouthProjectileManager,
				isTransitionNeeded);
		
		// Set our local variables
		init(initForZoomTransition);
		
	}
	
	/**
	 * Private. Initializes the scene
	 * @param initForZoomTransition unused
	 */
	private void init(boolean initForZoomTransition) {
		// Initialize our variables
		this.terrain = new TerrainManager(context, sceneEventListener, TerrainManager.TERRAIN.HUT_TERRAIN, true, true, vibrator);
		this.outsideManager = new OutsideGroceryShopManager(context, vibrator);
	}


	@Override
	public void draw(Canvas c, float pitch, Rect cropRect) {
		
		/*
		 * Background level
		 */
		
		// Draw the background layer
		outsideManager.drawBG(c);
		
		// The save/restore pair keeps the optional clip limited to the terrain. The middle-ground
		// and foreground layers are drawn unclipped.
		c.save();
		
		// Clip the terrain if a clip rectangle is given
		if (cropRect != null) {
			c.clipRect(cropRect);
		}
		
		// Draw the terrain
		this.terrain.draw(c);
		
		// End the clip
		c.restore();
		
		/*
		 * Middle ground level
		 */
		
		outsideManager.drawMG(c);

		/*
		 * Foreground
		 */
		
		// Draw plants behind poop on beneath the floor
		plantManager.drawPlants(c, pitch, false, this);
		
		// Draw poop below the floor
		poopManager.drawPoop(c, false, this);
		
		// Draw the pet
		if (growthBean.petLocation == PetEventManager.Location.UNDEFINED && isTransitionFinished) {
			// The pet is drawn only once the transition into this scene has finished and no other
			// location holds it. It is drawn between the two poop layers, so poop on top of the
			// floor covers it.
			petManager.draw(c, pitch);
		}
		
		// Draw poop on top of the floor
		poopManager.drawPoop(c, true, this);
		
		// Draw plants in fron of poop on top of floor
		plantManager.drawPlants(c, pitch, true, this);
		
		// draw the potion if it's in use, and if it's on top of the floor
		this.potionManager.draw(c, pitch, true, this);
		
		// Draw the projcetiles
		mouthProjectileManager.draw(c);
		
		// Draw the fg layer
		outsideManager.drawFG(c);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Track if event is consumed
		boolean isEventConsumed = false;
		
		// Trickle the touch event down from front to back. Give
		// the most front objects first hack at consuming the touch
		// event first
		
		if (!isEventConsumed && petManager != null) {
			// Managers are tried front to back. The first one that consumes the event stops the
			// rest, and null managers are skipped.
			isEventConsumed = petManager.onTouchEvent(event);
		}
		if (!isEventConsumed && plantManager != null) {
			isEventConsumed = plantManager.onTouchEvent(event, this);
		}
		if (!isEventConsumed && poopManager != null) {
			isEventConsumed = poopManager.onTouchEvent(event, this);
		}
		if (!isEventConsumed && potionManager != null) {
			isEventConsumed = potionManager.onTouchEvent(event, this);
		}
		if (!isEventConsumed && terrain != null) {
			isEventConsumed = terrain.onTouchEvent(event);
		}
		if (!isEventConsumed && outsideManager != null) {
			isEventConsumed = outsideManager.onTouchEvent(event);
		}

		return isEventConsumed;
	
	}

	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,	float velocityY) {

		// With |= every manager receives the fling even after one consumes it. These calls are not
		// null-checked, so all four managers must be set.
		boolean isEventConsumed = false;
		
		// Fling the plants
		isEventConsumed |= plantManager.onFling(e1, e2, velocityX, velocityY, sceneType);
		
		// Fling the poop
		isEventConsumed |= poopManager.onFling(e1, e2, velocityX, velocityY, sceneType);
		
		// Fling the potion
		isEventConsumed |= potionManager.onFling(e1, e2, velocityX, velocityY, sceneType);
		
		// Fling the pet
		isEventConsumed |= petManager.onFling(e1, e2, velocityX, velocityY);
		

		return isEventConsumed;
	
	}

	/**
	 * reload alone does not load the pet or the potion. The neighbour scenes built below only call
	 * reload.
	 */
	@Override
	public void load(Rect surface, float density) {
		// Handle our objects
		reload(surface, density);

		// Let the pet know that we changed scenes
		petManager.load(surface, density);
		
		// Load the potion
		potionManager.load(surface, density);
	}


	@Override
	public void reload(Rect surface, float density) {
		
		// This keeps the caller's Rect itself rather than a copy, so later changes to it also show
		// in getObjectDropBounds.
		surfaceRect = surface;
		
		// Let the terrian know that we changed scenes
		terrain.load(surface, density);
		
		// Let the outside manager know it changed scenes
		this.outsideManager.load(surface, density);

		// The object placement bounds start at the bottom of the wagon
		this.objectPlacementBounds = new Rect(surface);
		// The placement strip runs the full surface width and starts at the wagon's bottom edge,
		// truncated to whole pixels. It is 4 * density pixels tall, so at density 1.5 it is 6 px
		// tall.
		this.objectPlacementBounds.top = (int)(outsideManager.getWagonBottom());
		// This bottom is not clamped to the surface, so the strip may extend below the visible
		// area.
		this.objectPlacementBounds.bottom = (int)(this.objectPlacementBounds.top + (4 * density));
		
		// The scene-load event fires last, after the terrain, the outside manager and the
		// placement bounds are ready.
		PetEventManager.getInstance().onSceneLoadEvent(this.sceneType);
	}


	@Override
	protected float getFloorHeight() {
		return 24f;
	}

	
	@Override
	protected void onSunMoonCycleChangeEventOccurred(SunMoonCycleBean sunMoonCycle, Rect surfaceFrameRectangle) {
		// Tell the terrain that a sun moon cycle change occurred
		if (this.terrain != null) {
			this.terrain.onSunMoonCycleEventOccurred(sunMoonCycle, surfaceFrameRectangle);
		}
	}


	@Override
	public SceneManager getEastSceneManager(Rect surfaceRectangle, float density, SunMoonCycleBean sunMoonCycle) {
		
		// The neighbour is built with a transition pending, so it will not draw the pet until its
		// transition completes.
		TotemSceneManager totemScene = new TotemSceneManager(context, 
				sceneEventListener, 
				vibrator, 
				petManager, 
				plantManager, 
				poopManager, 
				potionManager, 
				skyColorsManager,
				meteorologyManager,
				astrologyManager,
				orbitManager,
				mouthProjectileManager,
				true,
				false);

		// Reload the scene, update the sun/moon position
		totemScene.reload(surfaceRectangle, density);
		// The neighbour is reloaded first so it has its surface before the sun/moon state is
		// applied.
		totemScene.onSunMoonCycleEventOccurred(sunMoonCycle, surfaceRectangle);
		
		return totemScene;
	}

	
	@Override
	public SceneManager getWestSceneManager(Rect surfaceRectangle, float density, SunMoonCycleBean sunMoonCycle) {
		
		FarmSceneManager farmScene = new FarmSceneManager(
				this.context, 
				this.sceneEventListener, 
				this.vibrator, 
				this.petManager, 
				this.plantManager, 
				this.poopManager, 
				this.potionManager, 
				this.skyColorsManager,
				this.meteorologyManager,
				this.astrologyManager,
				this.orbitManager,
				this.mouthProjectileManager,
				true,
				false);

		// Reload the scene, update the sun/moon position
		farmScene.reload(surfaceRectangle, density);
		farmScene.onSunMoonCycleEventOccurred(sunMoonCycle, surfaceRectangle);
		
		return farmScene;
	}

	
	@Override
	public SceneManager getZoomSceneManager(Rect surfaceRectangle, float density, SunMoonCycleBean sunMoonCycle) {

		// Zooming in on the wagon means we enter the inside grocery store
		InsideGroceryShopSceneManager insideGroceryShop = new InsideGroceryShopSceneManager(
				this.context, 
				this.sceneEventListener, 
				this.vibrator, 
				this.petManager, 
				this.plantManager, 
				this.poopManager, 
				this.potionManager, 
				this.skyColorsManager,
				this.meteorologyManager,
				this.astrologyManager,
				this.orbitManager,
				this.mouthProjectileManager);

		// Reload the scene, update the sun/moon position
		insideGroceryShop.reload(surfaceRectangle, density);
		insideGroceryShop.onSunMoonCycleEventOccurred(sunMoonCycle, surfaceRectangle);
		
		return insideGroceryShop;
	}

	
	@Override
	public void destroyScene() {
		// Both fields are nulled so a repeated call does nothing. draw has no null checks, so it
		// must not run after this.
		if (terrain != null) {
			terrain.destroy();
			terrain = null;
		}
		
		if (outsideManager != null) {
			outsideManager.destroy();
			outsideManager = null;
		}
	}


	@Override
	public void onAcceptMealEvent(GrowthBean.FoodType foodType, boolean isHungry) {

	}


	@Override
	public void onPoopEvent(PoopBean poopBean, Rect surfaceRect) {
		poopManager.onPoopEvent(poopBean, this);
	}
	
	
	@Override
	public void prepareForSceneExit(int surfaceWidth, int surfaceHeight, SCENE_TRANSITION_TYPE direction) {
		// Poop still in flight is cancelled before leaving, so it does not carry over into the
		// next scene.
		poopManager.cancelFlying(surfaceWidth, surfaceHeight);
	}


	@Override
	public void onSceneTransitionCompletedEvent(SCENE_TRANSITION_TYPE direction, int surfaceWidth, int surfaceHeight) {
		
		// Only the rotating directions move the pet in from a side. Other directions, such as
		// zoom, finish without calling enterScene.
		switch (direction) {
		
			case CLOCKWISE:
				petManager.enterScene(PetManager.ENTER_SCENE_FROM.ENTER_FROM_RIGHT);
				break;

			case COUNTERCLOCKWISE:
				petManager.enterScene(PetManager.ENTER_SCENE_FROM.ENTER_FROM_LEFT);
				break;

			default:
				break;
		}

		// This is set for every direction, which lets draw show the pet from now on.
		this.isTransitionFinished = true;
		
		PetEventManager.getInstance().onSceneChangeEvent(this.sceneType);
	}
	
	
	@Override
	public boolean onLongPress(MotionEvent e, float density) {
		
		// This starts as consumed and drops to false only when nothing takes the press. A press
		// that reaches the wagon starts a zoom-in at the wagon's zoom point.
		boolean isEventConsumed = true;
		
		// Trickle the touch event down from front to back. Give
		// the most front objects first hack at consuming the touch
		// event first
		
		if (petManager.onLongPress(e, density)) {
			// Pet consumed the event
		} else if (plantManager.onLongPress(e, this.sceneType)) {
			// Plant consumed the event
		} else if (poopManager.onLongPress(e, this.sceneType)) {
			// Poop consumed the event
		} else if (potionManager.onLongPress(e, this.sceneType)) {
			// Potion consumed the event
		} else if (terrain.onLongPress(e, this.sceneType)) {
			// Terrain consumed the event
		} else if (outsideManager.onLongPress(e, this.sceneType)) {
			// Zoom
            this.sceneEventListener.sceneZoomRequestOccurred(
            		SCENE_TRANSITION_TYPE.ZOOM_IN, 
            		OutsideGroceryShopManager.xWagonZoom, 
            		OutsideGroceryShopManager.yWagonZoom, 
            		OutsideGroceryShopManager.MAX_ZOOM);
		} else {
			isEventConsumed = false;
		}

		return isEventConsumed;
	
	}

	
	@Override
	protected void setSceneType() {
		this.sceneType = PetEventManager.Location.OUTSIDE_GROCERY_SHOP; 
	}


	@Override
	public void onShopInventoryItemPurchasedEvent(ItemBean item) {
		// Do nothing
	}


	@Override
	public void onFurnitureChangeEvent(ItemBean item) {
		// Do nothing
	}


	@Override
	public Rect getObjectPlacementBounds() {
		return this.objectPlacementBounds;
	}


	@Override
	public Rect getObjectDropBounds() {
		return this.surfaceRect;
	}

}
