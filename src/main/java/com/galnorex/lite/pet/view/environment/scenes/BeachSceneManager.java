/*
 * Runs the beach scene. It builds its own ocean, terrain and shell managers and draws them in
 * layers together with the shared plant, poop, potion and pet managers. Touch, fling and
 * long-press input is passed through a priority chain. It also builds the neighbouring scenes for
 * rotate and zoom transitions. Touch handling only sets flags for moving the pet onto or off the
 * island, and draw applies them at the start of the next frame. A long press records
 * requestedZoomLocation, which getZoomSceneManager later reads to choose the zoom target scene.
 */
package com.galnorex.lite.pet.view.environment.scenes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galnorex.lite.pet.control.InstructionManager;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.PoopBean;
import com.galnorex.lite.pet.view.audio.MusicManager;
import com.galnorex.lite.pet.view.environment.AstrologyManager;
import com.galnorex.lite.pet.view.environment.OceanManager;
import com.galnorex.lite.pet.view.environment.ShellOutsideManager;
import com.galnorex.lite.pet.view.environment.landscape.TerrainManager;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.environment.sky.OrbitManager;
import com.galnorex.lite.pet.view.environment.sky.SkyColorsManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public class BeachSceneManager extends SceneManager {
	private TerrainManager terrain = null;
	private OceanManager oceanManager = null;
	private ShellOutsideManager shellManager = null;
	/**
	 * True while the view zooms toward the shell, or from the start when the scene is built as a
	 * zoom-transition target. Cleared when a zoom transition completes. While set, draw switches
	 * ocean zooming on or off by the current zoomScale.
	 */
	private boolean isZoomingToShell = false;
	/**
	 * Set by an island long press. While set, onTouchEvent skips the pet-drag and island handling
	 * entirely.
	 */
	private boolean isZoomingToIsland = false;
	/**
	 * Replaced by reference on every reload. It serves as both placement and drop bounds, and its
	 * height is the drop target when the pet leaves the island.
	 */
	private Rect surfaceRect = new Rect();
	/**
	 * Written by onLongPress and read by getZoomSceneManager. UNDEFINED falls through to the
	 * accessory shop scene.
	 */
	private PetEventManager.Location requestedZoomLocation = PetEventManager.Location.UNDEFINED;
	/**
	 * Set in onTouchEvent and cleared at the top of draw. The remove flag is checked first, so if
	 * both are set the drop waits one more frame.
	 */
	private boolean isPetIslandRemoveRequested = false;
	private boolean isPetIslandDropRequested = false;
	
	private static final int VIBRATE_MILLIS = 50;
	/**
	 * Maximum zoom passed with the island zoom request. SHELL_MAX_ZOOM below plays the same role
	 * for the shell zoom.
	 */
	public static final float ISLAND_MAX_ZOOM = 2;
	public static final float SHELL_MAX_ZOOM = 18;
	
	public BeachSceneManager(Context context, SceneEventListener sceneEventListener, VibratorManager vibrator, PetManager petManager, PlantManager plantManager, PoopViewManager poopViewManager, PotionManager potionManager, SkyColorsManager skyColorsManager, MeteorologyManager meteorologyManager, AstrologyManager astrologyManager, OrbitManager orbitManager, MouthProjectileManager mouthManager, boolean isRightTransition, boolean isZoomTransition) {
		super(context, sceneEventListener, vibrator, petManager, plantManager, poopViewManager, potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthManager, isRightTransition);
		init(isZoomTransition);
	}
	
	private void init(boolean isZoomTransition) {
		// A scene entered through a zoom transition starts in shell-zoom mode, with the ocean
		// zooming, until onSceneTransitionCompletedEvent clears both.
		isZoomingToShell = isZoomTransition;
		oceanManager = new OceanManager(context, petManager);
		oceanManager.setZooming(isZoomTransition);
		
		terrain = new TerrainManager(context, sceneEventListener, TerrainManager.TERRAIN.BEACH_TERRAIN, true,true, vibrator);
		shellManager = new ShellOutsideManager(context, vibrator);
	}
	
	@Override
	protected float getFloorHeight() {
		return 20;
	}

	@Override
	public void draw(Canvas canvas, float pitch, Rect earthClipRectangle) {
		
		// Pending island moves are applied before anything is drawn, so this frame already shows
		// the new pet location.
		if(isPetIslandRemoveRequested) {
			removePetFromIsland();
		} else if(isPetIslandDropRequested) {
			dropPetOnIsland();
		}
		
		if(isZoomingToShell) {
			//We may be transparent, check our scale to see if we should show the oceanManager
			if(zoomScale < 2.7){
				oceanManager.setZooming(false);
			} else {
				oceanManager.setZooming(true);
			}
		}
		
		// The ocean is told whether the pet is currently on the island.
		oceanManager.draw(canvas, pitch, (growthBean.petLocation == PetEventManager.Location.PIZZICATO_ISLAND) ? true : false);
		
		// save/restore confines the optional clip to the terrain background, so the foreground and
		// every later layer draw unclipped.
		canvas.save();
		if(earthClipRectangle != null) {
			canvas.clipRect(earthClipRectangle);
		}
		terrain.draw(canvas);
		canvas.restore();
		
		terrain.drawForeground(canvas);
		// Plants and poop are drawn in two passes, with the flag false here and true after the
		// pet. The pet is therefore drawn between the two layers.
		plantManager.drawPlants(canvas, pitch, false, this);
		poopManager.drawPoop(canvas, false, this);
		// The pet is drawn here only while its location is UNDEFINED. On the island or in the
		// shop, this switch draws nothing for it.
		switch(growthBean.petLocation) {
			case UNDEFINED:
				petManager.draw(canvas, pitch);
				break;
			case PIZZICATO_ISLAND:
				break;
			case ACCESSORY_SHOP:
				break;
			default:
				break;
		}
		poopManager.drawPoop(canvas, true, this);
		plantManager.drawPlants(canvas, pitch, true, this);
		potionManager.draw(canvas, pitch, true, this);

		mouthProjectileManager.draw(canvas);
		shellManager.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isConsumed = false;
		
		// Handlers run in a fixed order: pet or island, plants, poop, potions, terrain, shell,
		// then ocean. Each later handler sees the event only if no earlier one consumed it.
		if(!isZoomingToIsland) {
			if(!isConsumed && petManager != null && growthBean.petLocation == PetEventManager.Location.UNDEFINED) {
				//We store these so the ocean manager knows if the pet was dropped on
				//top of the island before the initial touch was performed on the pet
				float petX = petManager.xCoordinate;
				float petY = petManager.yCoordinate;
				isConsumed = petManager.onTouchEvent(event);
				// The drop test uses the position captured before this event, together with the
				// bitmap size. It runs only for a consumed ACTION_UP.
				if(isConsumed && oceanManager != null && event.getAction() == MotionEvent.ACTION_UP) {
					if(oceanManager.isTreeIntersect(petX,petY,petManager.petBitmap.getWidth(),petManager.petBitmap.getHeight())) {
						isPetIslandDropRequested = true;
					}
				}
			} else if(!isConsumed && oceanManager != null && growthBean.petLocation == PetEventManager.Location.PIZZICATO_ISLAND) {
				// While the pet is on the island, only ACTION_UP reaches the ocean here. A
				// consumed up requests that the pet be removed.
				if(event.getAction() == MotionEvent.ACTION_UP) {
					if(oceanManager.onTouchEvent(event)) {
						isPetIslandRemoveRequested = true;
					}
				}
			}
		}

		if(!isConsumed && plantManager != null) {
			isConsumed = plantManager.onTouchEvent(event, this);
		} 
	
		if(!isConsumed && poopManager != null) {
			isConsumed = poopManager.onTouchEvent(event, this);
		}
	
		if(!isConsumed && potionManager != null) {
			isConsumed = potionManager.onTouchEvent(event, this);
		}
		
		if(!isConsumed && terrain != null) {
			isConsumed = terrain.onTouchEvent(event);
		}
		
		if(!isConsumed && shellManager != null) {
			isConsumed = shellManager.onTouchEvent(event);
		}
		
		if(!isConsumed && oceanManager != null) {
			isConsumed = oceanManager.onTouchEvent(event);
			// Of all the events the ocean consumes, only ACTION_DOWN gives haptic feedback,
			// lasting VIBRATE_MILLIS.
			if(isConsumed) {
				switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						vibrator.vibrate(VIBRATE_MILLIS);
						break;
				}
			}
		}
		return isConsumed;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean isConsumed = false;
		
		// Unlike touch, every manager receives the fling whatever the others return. The results
		// are ORed together.
		isConsumed |= plantManager.onFling(e1, e2, velocityX, velocityY, sceneType);
		isConsumed |= poopManager.onFling(e1, e2, velocityX, velocityY, sceneType);
		isConsumed |= potionManager.onFling(e1, e2, velocityX, velocityY, sceneType);
		isConsumed |= petManager.onFling(e1, e2, velocityX, velocityY);
		
		return isConsumed;
	}

	@Override
	public void load(Rect surfaceRectangle, float density) {
		// The pet is loaded first, then the scene's own managers through reload, then potions.
		// Resizing alone only needs reload.
		petManager.load(surfaceRectangle, density);
		reload(surfaceRectangle, density);
		potionManager.load(surfaceRectangle, density);
	}

	@Override
	public void reload(Rect surfaceRectangle, float density) {
		surfaceRect = surfaceRectangle;
		terrain.load(surfaceRectangle, density);
		oceanManager.load(surfaceRectangle, density);
		shellManager.load(surfaceRectangle, density);
	}

	@Override
	protected void onSunMoonCycleChangeEventOccurred(SunMoonCycleBean currentCycle, Rect validSurfaceRectangle) {
		terrain.onSunMoonCycleEventOccurred(currentCycle, validSurfaceRectangle);
	}

	@Override
	public void onAcceptMealEvent(GrowthBean.FoodType foodType, boolean isStillHungry) {}

	@Override
	public SceneManager getEastSceneManager(Rect surfaceRectangle, float density, SunMoonCycleBean currentCycle) {
		// Neighbours share this scene's managers. Each is sized and given the current sun/moon
		// cycle before it is returned, so it can draw during the transition.
		SceneManager scene = new OutsideSpaceshipSceneManager(context, sceneEventListener, vibrator, petManager, plantManager, poopManager, potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, true, false, false);
		scene.reload(surfaceRectangle, density);
		scene.onSunMoonCycleEventOccurred(currentCycle, surfaceRectangle);
		return scene;
	}

	@Override
	public SceneManager getWestSceneManager(Rect surfaceRectangle, float density, SunMoonCycleBean currentCycle) {
		SceneManager scene = new MachineSceneManager(context, sceneEventListener, vibrator, petManager, plantManager, poopManager, potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, true, false);
		scene.reload(surfaceRectangle, density);
		scene.onSunMoonCycleEventOccurred(currentCycle, surfaceRectangle);
		return scene;
	}

	@Override
	public SceneManager getZoomSceneManager(Rect surfaceRectangle, float density, SunMoonCycleBean currentCycle) {
		SceneManager scene = null;
		// The island target also switches the music to the island song. Every other location
		// builds the accessory shop scene.
		switch(requestedZoomLocation) {
			case PIZZICATO_ISLAND:
				scene = new PizzicatoIslandSceneManager(context, sceneEventListener, vibrator, petManager, plantManager, poopManager, potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, false);
				scene.reload(surfaceRectangle, density);
				scene.onSunMoonCycleEventOccurred(currentCycle, surfaceRectangle);
				PetEventManager.getInstance().getMusicManager().transitionMusicTo(MusicManager.Music.PIZZICATO_ISLAND.getSongFile(),250);
				break;
			case UNDEFINED:
			case ACCESSORY_SHOP:
			default:
				scene = new AccessoryShopSceneManager(context, sceneEventListener, vibrator, petManager, plantManager, poopManager, potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, true);
				scene.reload(surfaceRectangle, density);
				scene.onSunMoonCycleEventOccurred(currentCycle, surfaceRectangle);
				break;
		}
		return scene;
	}

	@Override
	public void onPoopEvent(PoopBean poopBean, Rect validSurfaceRectangle) {
		poopManager.onPoopEvent(poopBean, this);
	}

	@Override
	public void destroyScene() {
		// Each sub-manager is destroyed and its reference dropped. The touch chain null-checks
		// these references, but draw, reload and onLongPress do not.
		terrain.destroy();
		terrain = null;
		oceanManager.destroy();
		oceanManager = null;
		shellManager.destroy();
		shellManager = null;
	}

	@Override
	public void prepareForSceneExit(int width, int height, SCENE_TRANSITION_TYPE transitionType) {
		// Flying poop is cancelled and the pet is taken off the island before leaving. Rotating
		// exits also clear the pet's path, because the pet re-enters from a side.
		poopManager.cancelFlying(width, height);
		abandonIsland();
		switch(transitionType) {
			case CLOCKWISE:
			case COUNTERCLOCKWISE:
				petManager.clearPath();
				break;
			case ZOOM_IN:
			case ZOOM_OUT:
			default:
				break;
		}
	}

	@Override
	public void onSceneTransitionCompletedEvent(SCENE_TRANSITION_TYPE transitionType, int width, int height) {
		// Clockwise entry comes from the right and counterclockwise from the left. Zoom completion
		// ends shell-zoom mode. Every case then marks the transition finished and reports the
		// scene change.
		switch(transitionType) {
			case CLOCKWISE:
				petManager.enterScene(PetManager.ENTER_SCENE_FROM.ENTER_FROM_RIGHT);
				break;
			case COUNTERCLOCKWISE:
				petManager.enterScene(PetManager.ENTER_SCENE_FROM.ENTER_FROM_LEFT);
				break;
			case ZOOM_IN:
			case ZOOM_OUT:
				isZoomingToShell = false;
				oceanManager.setZooming(false);
				break;
			default:
				break;
		}
		isTransitionFinished = true;
		PetEventManager.getInstance().onSceneChangeEvent(sceneType);
	}

	private void abandonIsland() {
		// The pet is dropped from its current y position. The location is reset first, so draw
		// shows the pet again.
		if(growthBean.petLocation == PetEventManager.Location.PIZZICATO_ISLAND) {
			growthBean.petLocation = PetEventManager.Location.UNDEFINED;
			petManager.dropPet(petManager.yCoordinate, false);
		}
	}

	@Override
	public boolean onLongPress(MotionEvent event, float density) {
		// The order is shell, island, pet, plants, poop, potions, then terrain. Every branch
		// returns true except the terrain fallback, which returns terrain's own result.
		boolean result = true;
		
		if(shellManager.onLongPress(event, density)) {
			isZoomingToShell = true;
			if(oceanManager != null) {
				oceanManager.setZooming(true);
			}
			requestedZoomLocation = PetEventManager.Location.ACCESSORY_SHOP;
			// Zooms to the shell's zoomTarget up to SHELL_MAX_ZOOM, with the accessory shop
			// recorded as the target.
			sceneEventListener.sceneZoomRequestOccurred(SCENE_TRANSITION_TYPE.ZOOM_IN, shellManager.zoomTarget.x, shellManager.zoomTarget.y, SHELL_MAX_ZOOM);
		} else if(oceanManager.onLongPress(event, density)) {
			isZoomingToIsland = true;
			requestedZoomLocation = PetEventManager.Location.PIZZICATO_ISLAND;
			RectF oceanRect = oceanManager.getTreeBounds();
			// With null tree bounds, isZoomingToIsland stays set but no zoom is requested.
			// ENTER_ISLAND counts as completed only when the pet is already on the island.
			if(oceanRect != null) {
				if(growthBean.petLocation == PetEventManager.Location.PIZZICATO_ISLAND) {
					PetEventManager.getInstance().onInstructionCompleted(InstructionManager.INSTRUCTION.ENTER_ISLAND);
				}
				// The focus point sits 55 density units above the tree's bottom edge. At density 2
				// that is 110 px above it.
				sceneEventListener.sceneZoomRequestOccurred(SCENE_TRANSITION_TYPE.ZOOM_IN_CROSS_FADE, oceanRect.centerX(), oceanRect.bottom + -55.0f * density, ISLAND_MAX_ZOOM);
			}
		} else {
			if(petManager.onLongPress(event, density)) {
			} else if(plantManager.onLongPress(event, sceneType)) {
			} else if(poopManager.onLongPress(event, sceneType)) {
			} else if(potionManager.onLongPress(event, sceneType)) {
			} else {
				result = terrain.onLongPress(event, sceneType);
			}
		}
		return result;
	}


	@Override
	protected void setSceneType() {
		sceneType = PetEventManager.Location.BEACH;
	}

	@Override
	public void onShopInventoryItemPurchasedEvent(ItemBean bean) {}

	@Override
	public void onFurnitureChangeEvent(ItemBean bean) {}

	@Override
	public Rect getObjectPlacementBounds() {
		// The same surface rectangle serves as both placement and drop bounds.
		return surfaceRect;
	}

	@Override
	public Rect getObjectDropBounds() {
		return surfaceRect;
	}
	
	private void removePetFromIsland() {
		isPetIslandRemoveRequested = false;
		petManager.cancelUserControl();
		petManager.clearPath();
		// The pet drops toward the surface height and is then centred on the tree. For example, a
		// tree centre of 400 with a 64 px bitmap gives x = 368.
		petManager.dropPet(surfaceRect.height(), false);
		petManager.xCoordinate = oceanManager.getTreeBounds().centerX() - petManager.petBitmap.getWidth() / 2.0f;
		growthBean.petLocation = PetEventManager.Location.UNDEFINED;
	}
	
	private void dropPetOnIsland() {
		isPetIslandDropRequested = false;
		// The ocean is told first, then the location is recorded and PetEventManager is notified
		// with it.
		oceanManager.dropPetOnIsland(true);
		growthBean.petLocation = PetEventManager.Location.PIZZICATO_ISLAND;
		PetEventManager.getInstance().onPetContainedEvent(growthBean.petLocation);
	}
}
