/*
 * Runs the outdoor landing-pad scene where the spaceship sits. reload loads a day or night
 * skyline, the terrain and a SpaceshipPadManager, which reports back through the
 * SpaceshipEventListener callbacks in this class. isInitForZoomTransition and isPetOutside record
 * whether the scene opened by zooming out with the pet in the ship, or with the ship hovering and
 * the pet outside. The ship callbacks update both flags, and the pet is drawn only while outside
 * and after the transition ends. The neighbour methods build the east scene, the west scene only
 * once cutscene 2 is watched, and the scene reached by zooming into the ship.
 */
package com.galnorex.lite.pet.view.environment.scenes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.view.environment.AstrologyManager;
import com.galnorex.lite.pet.view.environment.landscape.GenericLandscapeManager;
import com.galnorex.lite.pet.view.environment.landscape.TerrainManager;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.environment.sky.OrbitManager;
import com.galnorex.lite.pet.view.environment.sky.SkyColorsManager;
import com.galnorex.lite.pet.view.environment.spaceship.SpaceshipEventListener;
import com.galnorex.lite.pet.view.environment.spaceship.SpaceshipPadManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public class FurdiburbiaSpaceshipSceneManager extends AbstractDefaultSceneManager implements
		SpaceshipEventListener {
	
	//constants
	public static final float FLOOR_HEIGHT = 28f;
		
	//variables
	private GenericLandscapeManager landscapeManager = null;
	/**
	 * Created in reload. getZoomTarget, onPetEnteredShip and onSpaceshipReachedTargetEvent use it
	 * without a null check, so reload must run before them.
	 */
	private SpaceshipPadManager spaceshipPadManager = null;
	/**
	 * Starts as the constructor flag. It is cleared when the ship reaches its target, so a later
	 * boarding does request a zoom-in.
	 */
	private boolean isInitForZoomTransition = false;
	/**
	 * Decides whether draw shows the pet. It is false while the pet is inside the ship.
	 */
	private boolean isPetOutside = false;
	
	public FurdiburbiaSpaceshipSceneManager(Context context, SceneEventListener sceneEventListener,
			VibratorManager v, PetManager p, PlantManager pM, PoopViewManager poopViewManager,
			PotionManager potionManager, SkyColorsManager skyColorsManager,
			MeteorologyManager mManager, AstrologyManager aManager, OrbitManager oManager,
			MouthProjectileManager mouthProjectileManager, 
			boolean isInitForLateralTransition, boolean isInitForZoomTransition) 
	{
		// The base class's final flag gets whether cutscene 2 has been watched, read from the
		// model when the object is built.
		super(context, sceneEventListener, v, p, pM, poopViewManager, potionManager, skyColorsManager,
				mManager, aManager, oManager, mouthProjectileManager, isInitForLateralTransition, isInitForZoomTransition, TerrainManager.TERRAIN.FURDIBURBIA_TERRAIN, true, PetEventManager.getInstance().getModel().hasWatchedCutscene(2));
		
		this.isInitForZoomTransition = isInitForZoomTransition;
	}	
	
	protected float getFloorHeight() {
		return FLOOR_HEIGHT;
	}
	
	public void draw(Canvas c, float pitch, Rect earthClipRectangle) {
		landscapeManager.drawBG(c);
		c.save();
		// The clip is saved and restored around the terrain only, so the pad, items and landscape
		// foreground are drawn unclipped.
		if (earthClipRectangle != null) {
			c.clipRect(earthClipRectangle);
		}
		terrain.draw(c);
		c.restore();
		spaceshipPadManager.draw(c, pitch);
		
		drawBGItems(c, pitch);
		// All three conditions must hold: no location set in the model, the transition finished,
		// and the pet outside the ship.
		if (growthBean.petLocation == PetEventManager.Location.UNDEFINED) {//draw if pet is there.
			if (isTransitionFinished && isPetOutside) {
				petManager.draw(c, pitch);
			}
		}
		drawFGItems(c, pitch);
		
		landscapeManager.drawFG(c);
	}
	
	public void reload(Rect surfaceRect, float densityScale) {
		super.reload(surfaceRect, densityScale);
		
		landscapeManager = new GenericLandscapeManager(context);
		SunMoonCycleBean timeBean = PetEventManager.getInstance().getSunMoonCycleBean();
		int bgTextureId = R.drawable.furdiburbia_landing_skyline_day;
		// Only the night state picks the night skyline. Every other day state keeps the day image.
		if (timeBean.getDayState() == SunMoonCycleBean.DayStates.night) {
			bgTextureId = R.drawable.furdiburbia_landing_skyline_night;
		}		
		// The boulder layer is placed at 25 units scaled by density, so 50 pixels at density 2.
		landscapeManager.load(surfaceRect, densityScale, bgTextureId, R.drawable.boulders_hollow_furdiburbia, 25*densityScale, 0);
		
		spaceshipPadManager = new SpaceshipPadManager(context, this.petManager, this);
		spaceshipPadManager.load(surfaceRect, densityScale);
		// After a zoom transition the pad starts ready for the zoom-out with the pet inside.
		// Otherwise the ship hovers and the pet is shown outside.
		if (isInitForZoomTransition) {
			spaceshipPadManager.prepareForZoomOut();
			isPetOutside = false;
		}
		else {
			spaceshipPadManager.setShipHovering();
			isPetOutside = true;
		}
	}
	
	protected void setSceneType() {
		this.sceneType = PetEventManager.Location.FURDIBURBIA_SPACESHIP;		
	}
	
	@Override
	public void onSceneTransitionCompletedEvent(SceneManager.SCENE_TRANSITION_TYPE transitionType, int newSurfaceWidth, int newSurfaceHeight) {
		// Skipped when there is no pad manager, for example after destroy. The base class is still
		// told about the transition.
		if (spaceshipPadManager != null) {
			spaceshipPadManager.onSceneTransitionCompletedEvent(transitionType, newSurfaceWidth, newSurfaceHeight);
		}
		super.onSceneTransitionCompletedEvent(transitionType, newSurfaceWidth, newSurfaceHeight);
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		boolean hasEventBeenConsumed = false;
		// The pad is offered the touch before the base class, so ship controls win over default
		// scene handling.
		if (!hasEventBeenConsumed && spaceshipPadManager != null) {
			hasEventBeenConsumed = spaceshipPadManager.onTouchEvent(event);
		}
		if (!hasEventBeenConsumed) {
			hasEventBeenConsumed = super.onTouchEvent(event);
		}
		return hasEventBeenConsumed;
	}
	
	public SceneManager getWestSceneManager(Rect surfaceRect, float densityScale, SunMoonCycleBean sunMoonCycleBean) {
		FurdiburbiaCreditsOutsideSceneManager sceneManager = null;
		// Returns null until cutscene 2 has been watched. Otherwise the credits scene is reloaded
		// and synced to the sun and moon state before it is returned.
		if (PetEventManager.getInstance().getModel().hasWatchedCutscene(2)) {
			sceneManager = new FurdiburbiaCreditsOutsideSceneManager(context, sceneEventListener, vibrator,
					petManager, plantManager, poopManager, potionManager,
					skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, true, false);
			sceneManager.reload(surfaceRect, densityScale);
			sceneManager.onSunMoonCycleEventOccurred(sunMoonCycleBean, surfaceRect);
		}
		return sceneManager;
	}
	
	public SceneManager getEastSceneManager(Rect surfaceRect, float densityScale, SunMoonCycleBean sunMoonCycleBean) {
		FurdiburbiaParentsOutsideSceneManager sceneManager = new FurdiburbiaParentsOutsideSceneManager(context, sceneEventListener, vibrator,
				petManager, plantManager, poopManager, potionManager,
				skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, true, false);
		sceneManager.reload(surfaceRect, densityScale);
		sceneManager.onSunMoonCycleEventOccurred(sunMoonCycleBean, surfaceRect);
		return sceneManager;
	}
	
	public SceneManager getZoomSceneManager(Rect newSceneSurfaceRect, float densityScale, SunMoonCycleBean sunMoonCycleBean) {
		OutsideSpaceshipSceneManager sceneManager = new OutsideSpaceshipSceneManager(context, sceneEventListener, vibrator,
				petManager, plantManager, poopManager, potionManager,
				skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, true, false, true);
		sceneManager.reload(newSceneSurfaceRect, densityScale);
		sceneManager.onSunMoonCycleEventOccurred(sunMoonCycleBean, newSceneSurfaceRect);
		return sceneManager;
	}

	public PointF getZoomTarget() {
		return spaceshipPadManager.getZoomTarget();
	}
	
	public void onSpaceshipFullyRepairedEvent() {
		
	}
	
	/**
	 * Boarding hides the pet. A zoom-in is requested only when the scene did not itself open
	 * through a zoom transition.
	 */
	public void onPetEnteredShip() {
		isPetOutside = false;
		if (!isInitForZoomTransition) {
			spaceshipPadManager.requestZoomIn();
		}		
	}
	
	@Override
	public void onDialogDismissed(GrowthBean.InfoMessages messageType) {
		if (this.spaceshipPadManager != null) {
			spaceshipPadManager.onDialogDismissed(messageType);
		}		
	}
	
	public void onSpaceshipWarpedAwayEvent() {
		if (sceneEventListener != null) {
			// The warp zoom is centred on the pad's zoom target with a zoom of 10. Nothing happens
			// without a listener.
			PointF p = spaceshipPadManager.getZoomTarget();
			sceneEventListener.sceneZoomRequestOccurred(SceneManager.SCENE_TRANSITION_TYPE.ZOOM_IN_OUT, p.x, p.y, 10f, 255, 255, 255);
		}
	}
	
	/**
	 * Arrival clears the zoom flag so later boardings request a zoom-in. It takes the pet out of
	 * the ship and cancels its path.
	 */
	public void onSpaceshipReachedTargetEvent() {
		isInitForZoomTransition = false;
		spaceshipPadManager.setPetInside(false);
		isPetOutside = true;
		petManager.clearPath();
		// The pet is dropped from its current height and then moved to the pad's x position.
		petManager.dropPet(petManager.yCoordinate, false);
		petManager.xCoordinate = spaceshipPadManager.getPadX();		
	}
	
	
	/**
	 * Each manager is destroyed and nulled only if present, so repeated calls are harmless.
	 */
	protected void destroy() {
		if (landscapeManager != null) {
			landscapeManager.destroy();
			landscapeManager= null;
		}
		if (spaceshipPadManager != null) {
			spaceshipPadManager.destroy();
			spaceshipPadManager= null;
		}
	}
}
