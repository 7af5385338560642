/*
 * Shows the outdoor volcano scene and routes input to it. It also builds the scenes that sit to
 * its west, to its east and inside the volcano. `reload` creates the volcano and rock-mound
 * managers, and `draw` then paints them around the inherited terrain, items and pet. Touches pass
 * down a chain of managers, and the first manager that consumes a touch stops it. Each neighbour
 * scene is built with the same shared managers, reloaded to the surface size and given the current
 * sun/moon cycle before it is returned. `load` must run `petManager.load`, then `reload`, then
 * `potionManager.load`, in that order.
 */
package com.galnorex.lite.pet.view.environment.scenes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.view.environment.AstrologyManager;
import com.galnorex.lite.pet.view.environment.VolcanoOutsideManager;
import com.galnorex.lite.pet.view.environment.landscape.TerrainManager;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.objects.SpiritRockMoundManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.environment.sky.OrbitManager;
import com.galnorex.lite.pet.view.environment.sky.SkyColorsManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public class OutsideVolcanoSceneManager extends AbstractDefaultSceneManager {
	public static final float MAX_ZOOM = 18;
	
	
	/**
	 * Stays null until `reload` creates it and goes back to null in `destroy`; `draw` uses it
	 * without a null check, so `reload` must run before the first draw.
	 */
	private VolcanoOutsideManager volcanoManager = null;
	private SpiritRockMoundManager rockMoundManager = null;
	
	
	public OutsideVolcanoSceneManager(Context context, SceneEventListener sceneEventListener,
			VibratorManager vibrator, PetManager petManager,
			PlantManager plantManager, PoopViewManager poopManager,
			PotionManager potionManager, SkyColorsManager skyColors,
			MeteorologyManager meteorologyManager,
			AstrologyManager astrologyManager, OrbitManager orbitManager,
			MouthProjectileManager mouthProjectileManager,
            boolean initForLateralTransition, boolean initForZoomTransition) {
		// The scene always uses the hut terrain; the two trailing flags are fixed to true for this
		// scene.
		super(context, sceneEventListener, vibrator, petManager, plantManager,
				poopManager, potionManager, skyColors, meteorologyManager,
				astrologyManager, orbitManager, mouthProjectileManager,
				initForLateralTransition, initForZoomTransition, TerrainManager.TERRAIN.HUT_TERRAIN, true, true);
		
		
		init(initForZoomTransition);
	}
	
	
	private void init(boolean initForZoomTransition) {
	}

	
	@Override
	public void draw(Canvas c, float pitch, Rect earthClipRectangle) {
		// Layers are painted back to front: volcano, clipped terrain, background items, pet,
		// foreground items, and the rock mound last, on top of everything.
		volcanoManager.draw(c, pitch);
		
		// save/restore keeps the earth clip on the terrain only; without the restore every later
		// layer would also be cut to that rectangle. A null rectangle draws the terrain unclipped.
		c.save();
		if (earthClipRectangle != null) {
			c.clipRect(earthClipRectangle);
		}
		terrain.draw(c);
		c.restore();
		
		drawBGItems(c, pitch);
		
		//the pet is only drawn here once the transition into this scene has finished
		if (growthBean.petLocation == PetEventManager.Location.UNDEFINED && isTransitionFinished)
			petManager.draw(c, pitch);
		
		drawFGItems(c, pitch);
		
		
		rockMoundManager.draw(c);
	}

	
	protected void destroy() {
		if (volcanoManager != null) {
			volcanoManager.destroy();
			volcanoManager = null;
		}
		
		if (rockMoundManager != null) {
			rockMoundManager.destroy();
			rockMoundManager = null;
		}
	}



	protected void setSceneType() {
		sceneType = PetEventManager.Location.VOLCANO_LAND;
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Order sets priority: volcano, rock mound, plants, poop, potions, then terrain last, so
		// the terrain only sees touches that nothing on top of it took.
		boolean isConsumed = false;
		if (!isConsumed && volcanoManager != null)
			isConsumed = volcanoManager.onTouchEvent(event);
		if (!isConsumed && rockMoundManager != null)
			isConsumed = rockMoundManager.onTouchEvent(event);
		if (!isConsumed && plantManager != null)
			isConsumed = plantManager.onTouchEvent(event, this);
		if (!isConsumed && poopManager != null)
			isConsumed = poopManager.onTouchEvent(event, this);
		if (!isConsumed && potionManager != null)
			isConsumed = potionManager.onTouchEvent(event, this);
		if (!isConsumed && terrain != null)
			isConsumed = terrain.onTouchEvent(event);
		return isConsumed;
	}
	

	@Override
	public boolean onLongPress(MotionEvent e, float density) {
    	// The base class gets the first chance at the long press; the volcano manager only sees it
    	// when the base did not consume it.
    	boolean isConsumed = super.onLongPress(e, density);
    	if (!isConsumed && volcanoManager != null) {
    		isConsumed = volcanoManager.onLongPress(e, sceneType);
    	}
        return isConsumed;
	}

	@Override
	public SceneManager getWestSceneManager(Rect surfaceRect, float density, SunMoonCycleBean currentCycle) {
		TotemSceneManager totemSceneManager = new TotemSceneManager(context, 
				sceneEventListener, vibrator, petManager, plantManager, 
				poopManager, potionManager, skyColorsManager, 
				meteorologyManager, astrologyManager, orbitManager, 
				mouthProjectileManager, true, false);
		// The neighbour is sized first and then synced to the current cycle, so it is ready to
		// draw as soon as it is returned.
		totemSceneManager.reload(surfaceRect, density);
		
		totemSceneManager.onSunMoonCycleEventOccurred(currentCycle, surfaceRect);

		return totemSceneManager;
	}

	@Override
	public SceneManager getEastSceneManager(Rect surfaceRect, float density, SunMoonCycleBean currentCycle) {
		MachineSceneManager machineSceneManager = new MachineSceneManager(context, 
				sceneEventListener, vibrator, petManager, plantManager, 
				poopManager, potionManager, skyColorsManager, 
				meteorologyManager, astrologyManager, orbitManager, 
				mouthProjectileManager, true, false);
		machineSceneManager.reload(surfaceRect, density);
		
		machineSceneManager.onSunMoonCycleEventOccurred(currentCycle, surfaceRect);

		return machineSceneManager;
	}

	@Override
	public void load(Rect rect, float density) {
		petManager.load(rect, density);
		reload(rect, density);
		
		potionManager.load(rect, density);
	}
	
	
	@Override
	public void reload(Rect rect, float density) {
		super.reload(rect, density);
		
		// Each `reload` builds fresh volcano and rock-mound instances and replaces the previous
		// references.
		volcanoManager = new VolcanoOutsideManager(context, sceneEventListener, vibrator, petManager);
		volcanoManager.load(rect, density);
		
		rockMoundManager = new SpiritRockMoundManager(context);
		// The rock mound is loaded with the inherited `surfaceRect` field, not with the `rect`
		// argument.
		rockMoundManager.load(surfaceRect, density);
	}

	@Override
	public SceneManager getZoomSceneManager(Rect surfaceRect, float density, SunMoonCycleBean currentCycle) {
		InsideVolcanoSceneManager volcanoSceneManager = new InsideVolcanoSceneManager(context, sceneEventListener, 
				vibrator, petManager, plantManager, poopManager, potionManager, skyColorsManager, 
				meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager);
		volcanoSceneManager.reload(surfaceRect, density);
		volcanoSceneManager.onSunMoonCycleEventOccurred(currentCycle, surfaceRect);
		
		return volcanoSceneManager;
	}

	@Override
	public void onSceneTransitionCompletedEvent(SCENE_TRANSITION_TYPE transitionType, int canvasWidth, int canvasHeight) {
		// The entry animation only runs when no other scene has claimed the pet (location
		// UNDEFINED): a clockwise turn brings it in from the right, a counterclockwise turn from
		// the left, and any other transition adds no entry.
		if (growthBean.petLocation == PetEventManager.Location.UNDEFINED) {
			switch (transitionType) {
				case CLOCKWISE:
					petManager.enterScene(PetManager.ENTER_SCENE_FROM.ENTER_FROM_RIGHT);
					break;
				case COUNTERCLOCKWISE:
					petManager.enterScene(PetManager.ENTER_SCENE_FROM.ENTER_FROM_LEFT);
					break;
				default:
					break;
			}
		}
		// Setting this flag lets `draw` start painting the pet.
		isTransitionFinished = true;
		PetEventManager.getInstance().onSceneChangeEvent(sceneType);
	}

	@Override
	public void prepareForSceneExit(int surfaceWidth, int surfaceHeight, SCENE_TRANSITION_TYPE sceneTransitionType) {
		super.prepareForSceneExit(surfaceWidth, surfaceHeight, sceneTransitionType);

		// Runs after the base exit preparation and is skipped when the volcano manager was never
		// created or was already destroyed.
		if (volcanoManager != null)
			volcanoManager.containPet(false, true);
	}
}
