/*
 * Builds a burrow scene with its entrance on the left and a hanging root anchored at the
 * horizontal centre of the top edge of the burrow's clip rectangle. Each reload recreates the root
 * after the parent reload. The root is drawn in the mid-ground pass, gets touches before the
 * parent, and is released when the scene is destroyed. Going up leads to a freshly reloaded
 * robot-shop exterior.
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
import com.galnorex.lite.pet.view.environment.objects.HangingRootDrawable;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.environment.sky.OrbitManager;
import com.galnorex.lite.pet.view.environment.sky.SkyColorsManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public class SleepyRootBurrowSceneManager extends AbstractBurrowSceneManager {

	private HangingRootDrawable swingingRootDrawable = null;
	
	public SleepyRootBurrowSceneManager(Context context, SceneEventListener sceneEventListener, VibratorManager vibratorManager, PetManager petManager, PlantManager plantManager, PoopViewManager poopManager, PotionManager potionManager, SkyColorsManager skyColorsManager, MeteorologyManager meteorologyManager, AstrologyManager astrologyManager, OrbitManager orbitManager, MouthProjectileManager mouthProjectileManager, boolean initForTransition) {
		super(context, sceneEventListener, vibratorManager, petManager, plantManager, poopManager, potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, initForTransition, BurrowManager.BURROW_LAYOUT.LAYOUT_ENTRANCE_LEFT);
	}

	@Override
	public void drawMG(Canvas canvas, float pitch) {
		swingingRootDrawable.draw(canvas, pitch);
	}	
	
	@Override
	public void reload(Rect surfaceFrame, float dpP) {
		// The parent reload comes first and the anchor is read from burrowManager.clipRect
		// afterwards; a clip rect from left 100 to right 300 with top 40 puts the anchor at (200,
		// 40).
		super.reload(surfaceFrame, dpP);
		swingingRootDrawable = new HangingRootDrawable(context, sceneType);
		swingingRootDrawable.load(surfaceFrame, dpP, burrowManager.clipRect.left + burrowManager.clipRect.width() / 2.0f, burrowManager.clipRect.top, 50 * dpP, 1 * dpP);
	}	
	
	@Override
	protected void setSceneType() {
		sceneType = PetEventManager.Location.SLEEPY_ROOT_BURROW;
	}
	
	@Override
	public SceneManager getAboveSceneManager(Rect surfaceFrame, float dpP, SunMoonCycleBean sunMoonCycle) {
		// The new shop scene is reloaded and given the current day cycle before being returned, so
		// it already has its layout and day state when the caller gets it.
		OutsideRobotShopSceneManager outsideRobotShopSceneManager = new OutsideRobotShopSceneManager(context, sceneEventListener, vibrator, petManager, plantManager, poopManager, potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, true, false);
		outsideRobotShopSceneManager.reload(surfaceFrame, dpP);
		outsideRobotShopSceneManager.onSunMoonCycleEventOccurred(sunMoonCycle, surfaceFrame);
		return outsideRobotShopSceneManager;
	}		
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isConsumed = false;
		// The root gets the first chance at a touch; the parent only sees events the root did not
		// consume, and only when a pet manager is present.
		if (!isConsumed && swingingRootDrawable != null) {
			isConsumed = swingingRootDrawable.onTouchEvent(event);
		}
		if (!isConsumed && petManager != null) {
			isConsumed = super.onTouchEvent(event);
		}
		return isConsumed;
	}
	
	@Override
	public void destroyScene() {
		// Parent teardown runs first; nulling the root afterwards makes a second call a no-op for
		// it.
		super.destroyScene();
		if (swingingRootDrawable != null) {
			swingingRootDrawable.destroy();
			swingingRootDrawable = null;
		}
	}

}
