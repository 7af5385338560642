/*
 * Builds the outdoor totem scene on hut terrain, with a lower floor (26 instead of 50) and a
 * spirit totem drawn in three layers around the terrain, items and pet. West leads to the grocery
 * shop exterior, east to the volcano exterior, and zoom to the volcano interior. Each of these is
 * returned already reloaded and given the current day cycle. When an entering transition
 * completes, the pet enters from the side matching its direction, and PetEventManager is told the
 * scene changed.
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
import com.galnorex.lite.pet.view.environment.SpiritTotemManager;
import com.galnorex.lite.pet.view.environment.landscape.TerrainManager;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.environment.sky.OrbitManager;
import com.galnorex.lite.pet.view.environment.sky.SkyColorsManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public class TotemSceneManager extends AbstractDefaultSceneManager {
	
	/**
	 * This hides SceneManager.FLOOR_HEIGHT rather than replacing it; getFloorHeight returns this
	 * value, so the base constructor copies 26 into the shared field.
	 */
	public static final float FLOOR_HEIGHT = 26;
	
	private SpiritTotemManager totemManager = null;
	
	public TotemSceneManager(Context context, SceneEventListener sceneEventListener, VibratorManager vibratorManager, PetManager petManager, PlantManager plantManager, PoopViewManager pooManager, PotionManager potionManager, SkyColorsManager skyColorsManager, MeteorologyManager meteorologyManager, AstrologyManager astrologyManager, OrbitManager orbitManager, MouthProjectileManager mouthProjectileManager, boolean initForLateralTransition, boolean initForZoomTransition) {
		super(context, sceneEventListener, vibratorManager, petManager, plantManager, pooManager, potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, initForLateralTransition, initForZoomTransition, TerrainManager.TERRAIN.HUT_TERRAIN, true, true);
		// Runs after the super constructor, so the totem does not exist yet while the base
		// constructor calls setSceneType and getFloorHeight.
		init(initForZoomTransition);
	}
	
	private void init(boolean initForZoomTransition) {
		totemManager = new SpiritTotemManager(context, vibrator);
	}
	
	@Override
	protected float getFloorHeight() {
		return FLOOR_HEIGHT;
	}
	
	@Override
	public void draw(Canvas canvas, float pitch, Rect earthClipRectangle) {
		
		// Layer order is totem background, terrain, totem mid-ground, background items, pet,
		// foreground items, then totem foreground; each later layer paints over the earlier ones.
		totemManager.drawBG(canvas);

		// save and restore confine the earth clip to the terrain; a null rectangle draws the
		// terrain unclipped.
		canvas.save();
		if (earthClipRectangle != null) {
			canvas.clipRect(earthClipRectangle);
		}
		
		terrain.draw(canvas);		
		
		canvas.restore();
		
		totemManager.drawMG(canvas);
		

		drawBGItems(canvas, pitch);
		
		
		// The pet is drawn only while its location is UNDEFINED and the entering transition has
		// finished, so it does not appear mid-transition.
		if (growthBean.petLocation == PetEventManager.Location.UNDEFINED && isTransitionFinished) {

			petManager.draw(canvas, pitch);
			
		}
		
		drawFGItems(canvas, pitch);		

		totemManager.drawFG(canvas);
	}

	@Override
	protected void destroy() {
		// Nulling the totem keeps a repeat call harmless, and also makes onTouchEvent report every
		// unhandled event as consumed.
		if (totemManager != null) {
			totemManager.destroy();
			totemManager = null;
		}
	}

	@Override
	protected void setSceneType() {
		sceneType = PetEventManager.Location.TOTEM;
	}
	
	@Override
	public SceneManager getWestSceneManager(Rect surfaceFrame, float dpP, SunMoonCycleBean sunMoonCycle) {
		OutsideGroceryShopSceneManager outsideGroceryShopSceneManager = new OutsideGroceryShopSceneManager(context, sceneEventListener, vibrator, petManager, plantManager, poopManager, potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, true, false);
		outsideGroceryShopSceneManager.reload(surfaceFrame, dpP);
		outsideGroceryShopSceneManager.onSunMoonCycleEventOccurred(sunMoonCycle, surfaceFrame);
		return outsideGroceryShopSceneManager;
	}

	@Override
	public SceneManager getEastSceneManager(Rect surfaceFrame, float dpP, SunMoonCycleBean sunMoonCycle) {
		OutsideVolcanoSceneManager outsideVolcanoSceneManager = new OutsideVolcanoSceneManager(context, sceneEventListener, vibrator, petManager, plantManager, poopManager, potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, true, false);
		outsideVolcanoSceneManager.reload(surfaceFrame, dpP);
		outsideVolcanoSceneManager.onSunMoonCycleEventOccurred(sunMoonCycle, surfaceFrame);
		return outsideVolcanoSceneManager;
	}
	
	@Override
	public void load(Rect rect, float dpP) {
		// The order is pet first, then the parent and the totem through reload, then potions;
		// reload alone redoes only the parent layers and the totem.
		petManager.load(rect, dpP);
		reload(rect, dpP);
		potionManager.load(rect, dpP);
	}

	@Override
	public void reload(Rect rect, float dpP) {
		super.reload(rect, dpP);
		totemManager.load(rect, dpP);
	}

	@Override
	public SceneManager getZoomSceneManager(Rect surfaceFrame, float dpP, SunMoonCycleBean sunMoonCycle) {
		// The zoom target is built without transition flags, unlike the east and west neighbours,
		// which pass true, false.
		InsideVolcanoSceneManager insideVolcanoSceneManager = new InsideVolcanoSceneManager(context, sceneEventListener, vibrator, petManager, plantManager, poopManager, potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager);
		insideVolcanoSceneManager.reload(surfaceFrame, dpP);
		insideVolcanoSceneManager.onSunMoonCycleEventOccurred(sunMoonCycle, surfaceFrame);
		return insideVolcanoSceneManager;
	}
	
	@Override
	public void onSceneTransitionCompletedEvent(SCENE_TRANSITION_TYPE sceneTransitionType, int width, int height) {
	
		// The entrance applies only while the pet is UNDEFINED; CLOCKWISE brings it in from the
		// right, COUNTERCLOCKWISE from the left, and any other type adds no entrance.
		if (growthBean.petLocation == PetEventManager.Location.UNDEFINED) {
			
			switch (sceneTransitionType) {
			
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
		
		// The scene is marked finished even when no entrance ran, which enables pet drawing in
		// draw(); the scene change is reported last.
		isTransitionFinished = true;

		PetEventManager.getInstance().onSceneChangeEvent(sceneType);
	}
	
	@Override
	public void prepareForSceneExit(int width, int height, SCENE_TRANSITION_TYPE sceneTransitionType) {
		super.prepareForSceneExit(width, height, sceneTransitionType);
	}	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Case by case: if super consumed the event the result is true; if not and the totem
		// exists, the result is the totem's answer; if not and totemManager is null, the else
		// branch also gives true.
		boolean isEventConsumed = super.onTouchEvent(event);
		if (!isEventConsumed && totemManager != null) {
			isEventConsumed = totemManager.onTouchEvent(event);
		} else {
			isEventConsumed = true;
		}
		return isEventConsumed;
	}
	
}
