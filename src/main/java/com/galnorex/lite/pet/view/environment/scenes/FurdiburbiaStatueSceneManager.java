/*
 * Runs the outdoor scene with the monument. reload marks a thin strip just above the floor as the
 * place where objects may be put. It loads the landscape layers and tells PetEventManager the
 * scene has loaded. draw stacks the background, clipped terrain, midground, items, pet and
 * foreground. The west neighbour is the parents' outside scene and the east neighbour is the
 * credits scene; there is no zoom scene.
 */
package com.galnorex.lite.pet.view.environment.scenes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.view.environment.AstrologyManager;
import com.galnorex.lite.pet.view.environment.landscape.GenericLandscapeManager;
import com.galnorex.lite.pet.view.environment.landscape.TerrainManager;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.environment.sky.OrbitManager;
import com.galnorex.lite.pet.view.environment.sky.SkyColorsManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public class FurdiburbiaStatueSceneManager extends AbstractDefaultSceneManager {
	
	//constants
	public static final float FLOOR_HEIGHT = 24f;
	
	//variables
	private GenericLandscapeManager landscapeManager = null;
	/**
	 * Stays null until reload, and getObjectPlacementBounds covers that case.
	 */
	private Rect sproutBounds = null;
	
	public FurdiburbiaStatueSceneManager(Context context, SceneEventListener sceneEventListener,
			VibratorManager v, PetManager p, PlantManager pM, PoopViewManager poopViewManager,
			PotionManager potionManager, SkyColorsManager skyColorsManager,
			MeteorologyManager mManager, AstrologyManager aManager, OrbitManager oManager, 
			MouthProjectileManager mouthProjectileManager, 
			boolean isInitForLateralTransition, boolean isInitForZoomTransition) 
	{
		super(context, sceneEventListener, v, p, pM, poopViewManager, potionManager, skyColorsManager,
				mManager, aManager, oManager, mouthProjectileManager, isInitForLateralTransition, isInitForZoomTransition, TerrainManager.TERRAIN.FURDIBURBIA_TERRAIN, true, true);
	}	
	
	public Rect getObjectPlacementBounds() {
		// Before reload the caller gets an empty Rect rather than null.
		return sproutBounds == null ? new Rect() : sproutBounds;		
	}
	
	protected float getFloorHeight() {
		return FLOOR_HEIGHT;
	}
	
	public void draw(Canvas c, float pitch, Rect earthClipRectangle) {
		landscapeManager.drawBG(c);
		c.save();
		if (earthClipRectangle != null) {
			c.clipRect(earthClipRectangle);
		}
		terrain.draw(c);
		c.restore();
		landscapeManager.drawMG(c);
		drawBGItems(c, pitch);
		if (growthBean.petLocation == PetEventManager.Location.UNDEFINED) {//draw if pet is there.
			// Unlike the spaceship scene there is no outside flag, so the pet shows whenever the
			// transition has finished and no location is set.
			if (isTransitionFinished) {
				petManager.draw(c, pitch);
			}
		}
		drawFGItems(c, pitch);
		
		landscapeManager.drawFG(c);
	}
	
	public void reload(Rect surfaceRect, float densityScale) {
		super.reload(surfaceRect, densityScale);
		
		// The strip spans the surface width and sits just above the floor. At density 2 on a
		// 640-high surface, bottom is 640 - 48 = 592 and top is 592 - 10 = 582.
		sproutBounds = new Rect(surfaceRect);
		// The compound assignment truncates the float to int. At density 1.5 the floor is 36, and
		// the 5-unit height becomes (int)7.5 = 7.
		sproutBounds.bottom -= (FLOOR_HEIGHT * densityScale);
		sproutBounds.top = sproutBounds.bottom - (int)(5 * densityScale);
		
		landscapeManager = new GenericLandscapeManager(context);
		// The monument layer sits at (24 + 10) units scaled by density, which is 68 pixels at
		// density 2. The stacked boulders sit at 110 units, or 220 pixels.
		landscapeManager.load(surfaceRect, densityScale, 0, 
				R.drawable.furdiburbia_monument, (FLOOR_HEIGHT + 10)*densityScale,
				R.drawable.boulders_stacked_furdiburbia, 110*densityScale, 0);
		// Called after the layout is built, using the sceneType set by setSceneType.
		PetEventManager.getInstance().onSceneLoadEvent(sceneType);
	}
	
	protected void setSceneType() {
		this.sceneType = PetEventManager.Location.FURDIBURBIA_STATUE;		
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		boolean hasEventBeenConsumed = false;
		if (!hasEventBeenConsumed) {
			hasEventBeenConsumed = super.onTouchEvent(event);
		}
		return hasEventBeenConsumed;
	}
	
	public SceneManager getWestSceneManager(Rect surfaceRect, float densityScale, SunMoonCycleBean sunMoonCycleBean) {
		FurdiburbiaParentsOutsideSceneManager sceneManager = new FurdiburbiaParentsOutsideSceneManager(context, sceneEventListener, vibrator,
				petManager, plantManager, poopManager, potionManager,
				skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, true, false);
		sceneManager.reload(surfaceRect, densityScale);
		sceneManager.onSunMoonCycleEventOccurred(sunMoonCycleBean, surfaceRect);
		return sceneManager;
	}
	
	public SceneManager getEastSceneManager(Rect surfaceRect, float densityScale, SunMoonCycleBean sunMoonCycleBean) {
		FurdiburbiaCreditsOutsideSceneManager sceneManager = new FurdiburbiaCreditsOutsideSceneManager(context, sceneEventListener, vibrator,
				petManager, plantManager, poopManager, potionManager,
				skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, true, false);
		sceneManager.reload(surfaceRect, densityScale);
		sceneManager.onSunMoonCycleEventOccurred(sunMoonCycleBean, surfaceRect);
		return sceneManager;
	}
	
	public SceneManager getZoomSceneManager(Rect newSceneSurfaceRect, float densityScale, SunMoonCycleBean sunMoonCycleBean) {
		// Returns null because this scene has no zoom target.
		return null;
	}
	
	/**
	 * Only the landscape manager is released here, and only if present.
	 */
	protected void destroy() {
		if (landscapeManager != null) {
			landscapeManager.destroy();
			landscapeManager= null;
		}
	}
}
