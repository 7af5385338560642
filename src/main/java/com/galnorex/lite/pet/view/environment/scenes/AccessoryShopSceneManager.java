/*
 * Runs the accessory shop scene. It owns an AccessoryShopManager and an exit button, sizes both on
 * load or reload, draws the shop and then the button, and routes touches to them. The exit button
 * requests a zoom-out toward the shell target, and getZoomSceneManager supplies the
 * BeachSceneManager that the zoom lands on; there are no east or west neighbours. Meal, poop,
 * fling, long-press and furniture events are ignored, while purchases are forwarded to the shop.
 * Both owned objects are created in the constructor and nulled by destroyScene, so load, draw and
 * touch handling must not run after it.
 */
package com.galnorex.lite.pet.view.environment.scenes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.ShopManager;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.PoopBean;
import com.galnorex.lite.pet.view.components.RotateComponent;
import com.galnorex.lite.pet.view.environment.AccessoryShopManager;
import com.galnorex.lite.pet.view.environment.AstrologyManager;
import com.galnorex.lite.pet.view.environment.ShellOutsideManager;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.environment.sky.OrbitManager;
import com.galnorex.lite.pet.view.environment.sky.SkyColorsManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

/**
 * Extends SceneManager directly, so none of the plant, poop, potion, pet or terrain delegation of
 * the default scenes applies here.
 */
public class AccessoryShopSceneManager extends SceneManager {

	/**
	 * Offsets of the exit button from the bottom-left corner of the surface, passed to
	 * loadWithBottomLeftOffsets together with density.
	 */
	private static final float X_EXIT_BUTTON = 5;
	private static final float Y_EXIT_BUTTON = 5;

	private AccessoryShopManager accessoryShopManager = null;
	private RotateComponent exitButton = null;
	/**
	 * Empty until reload. handleExitRequest and both bounds getters read it, so an exit request
	 * before load would compute its zoom target from an empty rectangle.
	 */
	private Rect surfaceRect = new Rect();
	private float density = 1f;
		
	public AccessoryShopSceneManager(Context context, SceneEventListener sceneEventListener, VibratorManager vibrator, PetManager petManager, PlantManager plantManager,
			PoopViewManager poopManager, PotionManager potionManager, SkyColorsManager skyColorsManager, MeteorologyManager meteorologyManager, 
			AstrologyManager astrologyManager, OrbitManager orbitManager, MouthProjectileManager mouthProjectileManager) {
		// Uses the base constructor that takes no transition flag.
		super(context, sceneEventListener, vibrator, petManager, plantManager, poopManager, potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager,
				mouthProjectileManager);

		// Both constructors create the shop manager and exit button through init; neither is sized
		// until load or reload.
		init();
	}
	
	public AccessoryShopSceneManager(Context context, SceneEventListener sceneEventListener, VibratorManager vibrator, PetManager petManager, PlantManager plantManager,
			PoopViewManager poopManager, PotionManager potionManager, SkyColorsManager skyColorsManager, MeteorologyManager meteorologyManager, 
			AstrologyManager astrologyManager, OrbitManager orbitManager, MouthProjectileManager mouthProjectileManager, boolean initForTransition) {
		super(context, sceneEventListener, vibrator, petManager, plantManager, poopManager, potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager,
				mouthProjectileManager, initForTransition);
		
		init();
	}

	private void init() {
		accessoryShopManager = new AccessoryShopManager(context);
		exitButton = new RotateComponent(context, R.drawable.accessory_shop_exit, vibrator);
	}

	@Override
	public void load(Rect surfaceRect, float density) {
		// Nothing beyond reload is done, so load and reload behave the same for this scene.
		reload(surfaceRect, density);
	}

	@Override
	public void reload(Rect surfaceRect, float density) {
		this.surfaceRect = surfaceRect;
		this.density = density;

		accessoryShopManager.load(surfaceRect, density);

		// The button is placed relative to the rectangle's bottom-left corner using the 5/5
		// offsets and the current density.
		exitButton.loadWithBottomLeftOffsets(surfaceRect, density, X_EXIT_BUTTON, Y_EXIT_BUTTON);
	}

	@Override
	public void destroyScene() {
		// Each object is nulled after destroy, so any later draw, reload or touch call would throw
		// a NullPointerException; only onShopInventoryItemPurchasedEvent checks for null.
		exitButton.destroy();
		exitButton = null;

		accessoryShopManager.destroy();
		accessoryShopManager = null;
	}

	@Override
	public void prepareForSceneExit(int canvasWidth, int canvasHeight, SCENE_TRANSITION_TYPE sceneTransitionType) {
	}

	@Override
	public void draw(Canvas c, float xTiltReading, Rect earthOvalClipRectangle) {
		// The shop is drawn first and the button second, so the button sits on top.
		accessoryShopManager.draw(c, xTiltReading);
		exitButton.draw(c);
	}

	@Override
	public void onSceneTransitionCompletedEvent(SCENE_TRANSITION_TYPE transitionType, int canvasWidth, int canvasHeight) {
		// Entering this scene is reported as entering the accessories store; the transition type
		// and canvas size are ignored.
		PetEventManager.getInstance().onUserEnterStore(ShopManager.SHOP_TYPE.ACCESSORIES);
	}

	@Override
	protected void onSunMoonCycleChangeEventOccurred(SunMoonCycleBean sunMoonCycle, Rect validSurfaceRectangle) {
		
	}
	
	private void handleExitRequest() {
		// The zoom target is computed from the stored surface and density, so it follows the
		// current screen size. The zoom level is the beach scene's shell maximum.
		PointF zoomParams = ShellOutsideManager.getZoomTarget(surfaceRect, density);
		sceneEventListener.sceneZoomRequestOccurred(SCENE_TRANSITION_TYPE.ZOOM_OUT, zoomParams.x, zoomParams.y, BeachSceneManager.SHELL_MAX_ZOOM);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		switch (event.getAction()) {
		
		// Move events go only to the shop, whose answer is discarded, and the method then returns
		// false, so the exit button never sees a move.
		case MotionEvent.ACTION_MOVE:
			accessoryShopManager.onTouchEvent(event);
			break;
		// Every other action is offered to the shop first. Only if the shop declines does the exit
		// button get it, and a consumed button touch triggers the exit request.
		case MotionEvent.ACTION_UP:
		default:
			//-- Handle touch events
			if (accessoryShopManager.onTouchEvent(event)) return true;
			if (exitButton.onTouchEvent(event)) {
				handleExitRequest();
				return true;
			}

		}
		
		return false;
	}

	@Override
	public SceneManager getEastSceneManager(Rect validSurfaceRectangle, float density, SunMoonCycleBean currentSunMoonCycle) {
		// No lateral neighbours; callers get null for both east and west.
		return null;
	}

	@Override
	public SceneManager getWestSceneManager(Rect validSurfaceRectangle, float density, SunMoonCycleBean currentSunMoonCycle) {
		return null;
	}


	@Override
	public SceneManager getZoomSceneManager(Rect validSurfaceRectangle, float density, SunMoonCycleBean currentSunMoonCycle) {
		// The zoom-out destination is a new beach scene built from the same shared managers this
		// scene holds.
		BeachSceneManager om = new BeachSceneManager(context, sceneEventListener, vibrator, petManager, plantManager, poopManager, potionManager,
				skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, false, true);

		// reload gives the new scene the current surface and density; the current sun/moon cycle
		// is then applied before the scene is returned.
		om.reload(validSurfaceRectangle, density);
		om.onSunMoonCycleEventOccurred(currentSunMoonCycle, validSurfaceRectangle);

		return om;
	}

	@Override
	public void onAcceptMealEvent(GrowthBean.FoodType foodType, boolean isStillHungry) {
		//-- Do nothing
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
	
	/**
	 * Handles a long press.
	 * 
	 * @param event The MotionEvent reporting this long press.
	 * @param density 
	 * @return boolean Whether the long press was handled
	 */
	@Override
	public boolean onLongPress(MotionEvent event, float density) {
		return false;
	}

	@Override
	public void onPoopEvent(PoopBean poopBean, Rect validSurfaceRectangle) {
		//-- Do nothing.
	}
	
	@Override
	protected void setSceneType() {
		// Location reported for tracking while the user is in this scene.
		this.sceneType = PetEventManager.Location.ACCESSORY_SHOP;
	}
	
	@Override
	public void onShopInventoryItemPurchasedEvent(ItemBean itemBean) {
		// The guard lets purchases that arrive after destroyScene be ignored instead of failing.
		if (accessoryShopManager != null) {
			accessoryShopManager.onShopInventoryItemPurchasedEvent(itemBean);
		}
	}
	
	@Override
	public void onFurnitureChangeEvent(ItemBean furnitureItem) {
		//-- This scene is not affected by this event
	}
	
	@Override
	public Rect getObjectPlacementBounds() {
		// The whole surface rectangle, the same object used for both placement and drop.
		return surfaceRect;
	}

	@Override
	public Rect getObjectDropBounds() {
		return surfaceRect;
	}
}
