/*
 * Builds a burrow scene that adds a dad and a mom groundhog on top of the family burrow layout
 * handled by the base class. reload recreates both characters, links each to the other as the one
 * to avoid, and keeps them inside a rectangle cut from the burrow's clip and floor rectangles.
 * drawMG paints them, and onTouchEvent offers touches to mom, then dad, then the base scene.
 * reload must run before drawMG, and destroyScene releases both characters and clears the fields.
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
import com.galnorex.lite.pet.view.environment.BurrowManager;
import com.galnorex.lite.pet.view.environment.characters.GenericGroundhogManager;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.environment.sky.OrbitManager;
import com.galnorex.lite.pet.view.environment.sky.SkyColorsManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public class GroundhogFamilyBurrowSceneManager extends AbstractBurrowSceneManager {
	/**
	 * Both characters are created in reload and cleared in destroyScene, so they are null before
	 * the first reload and after destruction.
	 */
	private GenericGroundhogManager dadGroundhogManager = null;
	private GenericGroundhogManager momGroundhogManager = null;
	
	/**
	 * Every argument goes to the base burrow scene, and the layout is fixed to the family burrow;
	 * the groundhogs are not built until reload.
	 */
	public GroundhogFamilyBurrowSceneManager(Context context, SceneEventListener sceneEventListener,
			VibratorManager vibratorManager, PetManager petManager,
			PlantManager plantManager, PoopViewManager poopManager, PotionManager potionManager,
			SkyColorsManager skyColorsManager, MeteorologyManager meteorologyManager,
			AstrologyManager astrologyManager, OrbitManager orbitManager, 
			MouthProjectileManager mouthProjectileManager,
			boolean initForTransition) {
		super(context, sceneEventListener, vibratorManager, petManager,plantManager, poopManager,
				potionManager, skyColorsManager, meteorologyManager, astrologyManager, 
				orbitManager, mouthProjectileManager, initForTransition, 
				BurrowManager.BURROW_LAYOUT.LAYOUT_FAMILY_BURROW);
	}
	
	@Override
	public void reload(Rect surfaceRect, float scaleFactor) {
		// The base reload runs before the bounds below read burrowManager's clipRect and
		// floorRect.
		super.reload(surfaceRect, scaleFactor);
		// Any earlier pair is destroyed first, so a repeated reload leaves no old characters alive
		// once the new ones replace them.
		if (null != dadGroundhogManager) {
			dadGroundhogManager.destroy();
		}
		if (null != momGroundhogManager) {
			momGroundhogManager.destroy();
		}
		dadGroundhogManager = new GenericGroundhogManager(context, GenericGroundhogManager.GROUNDHOG_TYPE.DAD);
		
		momGroundhogManager = new GenericGroundhogManager(context, GenericGroundhogManager.GROUNDHOG_TYPE.MOM, dadGroundhogManager);
		// Dad is linked only after mom exists, because mom's constructor takes dad as an argument;
		// each then holds the other as the groundhog to avoid.
		dadGroundhogManager.setAvoidableGroundhog(momGroundhogManager);
		
		// Groundhogs roam the burrow floor up to the left stalactite
		Rect movementBounds = new Rect(burrowManager.clipRect);
		// Example: a 480-wide surface with scaleFactor 1.5 gives xScale 1.5, while a 960-wide
		// surface with scaleFactor 1.0 gives 960/(1.0*480) = 2.0.
		float xScale = (surfaceRect.width() == 480.0f) ? 
				scaleFactor : surfaceRect.width() / (scaleFactor*480.0f);
		// The right edge stops at the left stalactite offset, scaled by xScale. The bottom is the
		// floor's bottom, not the clip's.
		movementBounds.right = (int)(xScale*BurrowManager.BURROW_LAYOUT.LAYOUT_FAMILY_BURROW.xStalactiteLOffset);
		movementBounds.bottom = burrowManager.floorRect.bottom;
		// Both characters receive the same Rect object as their movement bounds.
		dadGroundhogManager.load(surfaceRect, movementBounds, scaleFactor);
		momGroundhogManager.load(surfaceRect, movementBounds, scaleFactor);
	}
	
	@Override
	public void drawMG(Canvas canvas, float pitch) {
		// Dad is painted first, so mom is drawn over him where they overlap; neither field is
		// null-checked, so reload must have run since construction or since destroyScene.
		dadGroundhogManager.draw(canvas);
		momGroundhogManager.draw(canvas);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Mom gets the first chance at a touch, then dad, and the base scene only if neither took
		// it and a pet manager exists; the first true result ends the chain.
		boolean consumed = false;
		if (!consumed && null != momGroundhogManager) {
			consumed = momGroundhogManager.onTouchEvent(event);
		}
		if (!consumed && null != dadGroundhogManager) {
			consumed = dadGroundhogManager.onTouchEvent(event);
		}
		if (!consumed && null != petManager) {
			consumed = super.onTouchEvent(event);
		}
		
		return consumed;
	}
	
	@Override
	protected void setSceneType() {
		sceneType = PetEventManager.Location.GROUNDHOG_FAMILY_BURROW;
	}
	
	@Override
	public SceneManager getAboveSceneManager(Rect surfaceRect, float scaleFactor, SunMoonCycleBean sunMoonCycle) {
		// The woods scene is built with its transition flag set, sized to the same surface and
		// given the current sun and moon cycle, so it is ready when returned.
		WoodsSceneManager woodsSceneManager = new WoodsSceneManager(context, sceneEventListener, 
				vibrator, petManager, plantManager, poopManager, potionManager, skyColorsManager, 
				meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, true);
		woodsSceneManager.reload(surfaceRect, scaleFactor);
		woodsSceneManager.onSunMoonCycleEventOccurred(sunMoonCycle, surfaceRect);
		return woodsSceneManager;
	}
	
	@Override
	public void destroyScene() {
		// Base cleanup runs first; the null checks let a second call, or a call before any reload,
		// pass without touching the characters.
		super.destroyScene();
		
		if (null != dadGroundhogManager) {
			dadGroundhogManager.destroy();
			dadGroundhogManager = null;
		}
		if (null != momGroundhogManager) {
			momGroundhogManager.destroy();
			momGroundhogManager = null;
		}
	}	
	
}
