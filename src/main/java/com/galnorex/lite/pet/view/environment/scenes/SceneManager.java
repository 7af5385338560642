/*
 * Base type for the pet's scenes. It holds the shared view managers and the house and growth
 * models, and routes touch, day-night, item and transition events to subclass hooks. It also hands
 * out neighbouring scenes by direction. Construction copies the managers and reads the two models
 * from the PetEventManager singleton. It then calls the subclass overrides for scene type and
 * floor height, which run before any subclass field is initialised.
 */
package com.galnorex.lite.pet.view.environment.scenes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.HouseBean;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.PoopBean;
import com.galnorex.lite.pet.model.items.PotionBean;
import com.galnorex.lite.pet.view.environment.AstrologyManager;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.environment.sky.OrbitManager;
import com.galnorex.lite.pet.view.environment.sky.SkyColorsManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public abstract class SceneManager {
	
	/**
	 * Tells a scene how it is being entered; TotemSceneManager, for instance, has the pet enter
	 * from the right on CLOCKWISE and from the left on COUNTERCLOCKWISE, and ignores the other
	 * values.
	 */
	public static enum SCENE_TRANSITION_TYPE {
		NONE,// Default. Just load the scene
		CLOCKWISE,
		COUNTERCLOCKWISE,
		ZOOM_IN,
		ZOOM_OUT,
		ZOOM_IN_OUT, 
		ZOOM_IN_CROSS_FADE,
		ZOOM_OUT_CROSS_FADE, 
		TILT_DOWN,
		TILT_UP
	}
	
	private final static float DEFAULT_FLOOR_HEIGHT = 50; // Height of the terrain
	/**
	 * Shared by all scenes and rewritten by every constructor from getFloorHeight(), so it holds
	 * the value of the most recently constructed scene, which may be a neighbour not yet shown;
	 * building a Totem scene changes it from 50 to 26.
	 */
	public static float FLOOR_HEIGHT = DEFAULT_FLOOR_HEIGHT; // Height of the terrain
	
	protected Context context = null; 
	
	protected VibratorManager vibrator = null;
	protected PetManager petManager = null;
	protected PlantManager plantManager = null;
	protected PoopViewManager poopManager = null; 
	protected PotionManager potionManager = null; 
	protected SkyColorsManager skyColorsManager = null; 
	protected MeteorologyManager meteorologyManager = null;
	protected AstrologyManager  astrologyManager = null;
	protected OrbitManager orbitManager = null;
	protected MouthProjectileManager mouthProjectileManager = null;
	
	protected HouseBean houseBean = null;
	protected GrowthBean growthBean = null;
	
	/**
	 * False while a scene built for a transition is still coming in; TotemSceneManager sets it
	 * back to true when the transition completes and draws the pet only while it is true.
	 */
	protected boolean isTransitionFinished = true;
	protected SceneEventListener sceneEventListener = null;
	
	protected float zoomScale = 1;
	
	/**
	 * Starts as UNDEFINED and is replaced by setSceneType() during construction.
	 */
	public PetEventManager.Location sceneType = PetEventManager.Location.UNDEFINED;
	
	/**
	 * These coordinates only mean something once setPotionPourTarget has set hasPotionPourTarget;
	 * nothing here clears that flag again.
	 */
	public float xPotionPourTarget = 0;
	public float yPotionPourTarget = 0;
	public boolean hasPotionPourTarget = false;
	public boolean isPotionOnTarget = false;
	
	/**
	 * Last day state forwarded to the subclass; it starts null, so the first cycle event with a
	 * non-null state always counts as a change.
	 */
	private SunMoonCycleBean.DayStates currentDayState = null;
	

	public SceneManager(Context context, SceneEventListener sceneEventListener, VibratorManager vibratorManager, PetManager petManager, PlantManager plantManager, PoopViewManager poopManager, PotionManager potionManager, SkyColorsManager skyColorsManager, MeteorologyManager meteorologyManager, AstrologyManager  astrologyManager, OrbitManager orbitManager, MouthProjectileManager mouthProjectileManager) {
		isTransitionFinished = true;
		init(context, sceneEventListener, vibratorManager, petManager, plantManager, poopManager, potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager);
	}
	
	public SceneManager(Context context, SceneEventListener sceneEventListener, VibratorManager vibratorManager, PetManager petManager, PlantManager plantManager, PoopViewManager poopManager, PotionManager potionManager, SkyColorsManager skyColorsManager, MeteorologyManager meteorologyManager, AstrologyManager  astrologyManager, OrbitManager orbitManager, MouthProjectileManager mouthProjectileManager, boolean initForTransition) {
		// Passing initForTransition true leaves the scene marked unfinished until a subclass flips
		// the flag.
		isTransitionFinished = !initForTransition;
		init(context, sceneEventListener, vibratorManager, petManager, plantManager, poopManager, potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager);
	}
	
	private void init(Context context, SceneEventListener sceneEventListener, VibratorManager vibratorManager, PetManager petManager, PlantManager plantManager, PoopViewManager poopManager, PotionManager potionManager, SkyColorsManager skyColorsManager, MeteorologyManager meteorologyManager, AstrologyManager  astrologyManager, OrbitManager orbitManager, MouthProjectileManager mouthProjectileManager) {
		this.context = context;
		this.sceneEventListener = sceneEventListener;
		
		vibrator = vibratorManager;
		this.petManager = petManager;
		this.plantManager = plantManager;
		this.poopManager = poopManager;
		this.potionManager = potionManager;
		this.skyColorsManager = skyColorsManager;
		this.meteorologyManager = meteorologyManager;
		this.astrologyManager = astrologyManager;
		this.orbitManager = orbitManager;
		this.mouthProjectileManager = mouthProjectileManager;

		// Both models are read once here from the PetEventManager singleton.
		houseBean = PetEventManager.getInstance().getHouseBean();
		growthBean = PetEventManager.getInstance().getGrowthBean();
		
		// Runs the subclass override from inside the base constructor, before subclass field
		// initialisers, so overrides should only assign values like sceneType.
		setSceneType();
		
		// getFloorHeight() is also overridable and runs at the same early point; TotemSceneManager
		// returns its static constant 26.
		FLOOR_HEIGHT = getFloorHeight();
	}
	
	protected void setPotionPourTarget(float x, float y) {
		xPotionPourTarget = x;
		yPotionPourTarget = y;
		hasPotionPourTarget = true;
	}
	
	/**
	 * Default 50; a subclass with different terrain overrides this, and its value lands in
	 * FLOOR_HEIGHT at construction.
	 */
	protected float getFloorHeight() {
		return DEFAULT_FLOOR_HEIGHT;
	}
	
	public abstract void draw(Canvas canvas, float pitch, Rect earthClipRectangle);
	
	public abstract void prepareForSceneExit(int width, int height, SCENE_TRANSITION_TYPE sceneTransitionType);
	
	public abstract SceneManager getEastSceneManager(Rect surfaceFrame, float density, SunMoonCycleBean sunMoonCycle);
	
	public abstract SceneManager getWestSceneManager(Rect surfaceFrame, float density, SunMoonCycleBean sunMoonCycle);
	
	public abstract SceneManager getZoomSceneManager(Rect surfaceFrame, float density, SunMoonCycleBean sunMoonCycle);
	
	/**
	 * Null means no scene in that direction; subclasses that link vertically override these, as
	 * the sleepy root burrow does for above.
	 */
	public SceneManager getBelowSceneManager(Rect surfaceFrame, float density, SunMoonCycleBean sunMoonCycle) {
		return null;
	}
	
	public SceneManager getAboveSceneManager(Rect surfaceFrame, float density, SunMoonCycleBean sunMoonCycle) {
		return null;
	}
	
	public void onSunMoonCycleEventOccurred(SunMoonCycleBean sunMoonCycle, Rect surfaceFrame) {
		// Forwards only on a change: with states A, A, B in a row the hook fires for the first A
		// and for B. A null cycle is ignored and leaves the stored state unchanged.
		if (sunMoonCycle != null && sunMoonCycle.getDayState() != currentDayState) {
			onSunMoonCycleChangeEventOccurred(sunMoonCycle, surfaceFrame);
			currentDayState = sunMoonCycle.getDayState();
		}
	}
	
	protected abstract void onSunMoonCycleChangeEventOccurred(SunMoonCycleBean sunMoonCycle, Rect surfaceFrame); 
	
	public void onItemOfferedEvent(ItemBean.ItemTypes itemType, ItemBean itemBean) {
		
	}
	
	/**
	 * A null potion clears isPotionOnTarget and any other potion sets it; the pour target
	 * coordinates are left as they are.
	 */
	public void onPotionSetOnPourTarget(PotionBean potionBean) {
		if (potionBean == null) {
			isPotionOnTarget = false;
		} else {
			isPotionOnTarget = true;
			
		}
	}
	
	public abstract void onShopInventoryItemPurchasedEvent(ItemBean itemBean);
	
	public abstract void onSceneTransitionCompletedEvent(SCENE_TRANSITION_TYPE sceneTransitionType, int surfaceWidth, int surfaceHeight);
	
	public void onGrowthEventOccured(GrowthBean growthBean) {
		
	}

	public abstract boolean onTouchEvent(MotionEvent event);
	
	public abstract boolean onFling(MotionEvent event1, MotionEvent event2,  float velocityX, float velocityY);
	
	public abstract boolean onLongPress(MotionEvent event, float dpP);

	public abstract void onPoopEvent(PoopBean poopBean, Rect surfaceFrame);
	
	public abstract void onAcceptMealEvent(GrowthBean.FoodType foodType, boolean isHungry);
	
	public abstract void load(Rect rect, float dpP);
	
	public abstract void reload(Rect rect, float dpP);
	
	public abstract void destroyScene();

	protected abstract void setSceneType();
	
	public abstract Rect getObjectDropBounds();
	
	public abstract Rect getObjectPlacementBounds();
	
	public abstract void onFurnitureChangeEvent(ItemBean itemBean);
	
	public void setZoomScale(float zoomScale) {
		this.zoomScale = zoomScale;
	}
	
	public PointF getZoomTarget() {
		return null;
	}

	public void onWakeupEvent() {
		
	}
	
	public void onDialogPrepared(GrowthBean.InfoMessages infoMessages) {
		
	}
	
	public void onDialogDismissed(GrowthBean.InfoMessages infoMessages) {
		
	}

	public void onProjectileEvent() {
		// Does nothing when the scene was built without a projectile manager.
		if (mouthProjectileManager != null) {
			mouthProjectileManager.launch();
		}
	}
	
	public void onCustomAntennaEquippedEvent() {
		
	}
	
}
