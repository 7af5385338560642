/*
 * Shows the inside of the farm shop as a scene with no neighbours to the east or west. The
 * constructor creates the shop manager and the exit button, reload (which load also uses) stores
 * the surface and positions both, and draw paints the shop with the button on top. Touches go to
 * the shop manager first and reach the exit button only when the shop did not take them; a press
 * on the button asks the listener to zoom out to the barn, and getZoomSceneManager supplies the
 * farm scene for that zoom. After destroyScene, draw, reload and onTouchEvent cannot be used.
 */
package com.galnorex.lite.pet.view.environment.scenes;

import android.content.Context;
import android.graphics.Canvas;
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
import com.galnorex.lite.pet.view.environment.AstrologyManager;
import com.galnorex.lite.pet.view.environment.FarmOutsideManager;
import com.galnorex.lite.pet.view.environment.FarmShopManager;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.environment.sky.OrbitManager;
import com.galnorex.lite.pet.view.environment.sky.SkyColorsManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

/**
 * Controller class which drives the Farm Store Scene
 *
 */
public class InsideFarmSceneManager extends SceneManager {
	// Manager to drive the background and animations in the Farm Shop Scene
	private FarmShopManager shopManager = null;
	// Clicking it leads us out of the shop
	private RotateComponent exitButton = null;
	// Surface Rectangle - used as the bounds for placing and dropping objects
	private Rect surfaceRect = new Rect();
	
	public InsideFarmSceneManager(Context context,
			SceneEventListener sceneEventListener,
			VibratorManager vibratorManager, PetManager petManager,
			PlantManager plantManager, PoopViewManager poopManager,
			PotionManager potionManager, SkyColorsManager skyColorsManager,
			MeteorologyManager meteorologyManager, AstrologyManager astrologyManager,
			OrbitManager orbitManager, MouthProjectileManager mouthProjectileManager) {
		super(context, sceneEventListener, vibratorManager, petManager, plantManager, poopManager,
				potionManager, skyColorsManager, meteorologyManager, astrologyManager,
				orbitManager, mouthProjectileManager);
		init();
	}
	
	/**
	 * Called from the constructor after the base constructor, which provides the context and
	 * vibrator used here.
	 */
	private void init() {
		exitButton = new RotateComponent(context, R.drawable.accessory_shop_exit, vibrator);
		shopManager = new FarmShopManager(context);
	}

	@Override
	public void load(Rect surfaceRect, float scaleFactor) {
		reload(surfaceRect, scaleFactor);
	}

	@Override
	public void reload(Rect surfaceRect, float scaleFactor) {
		// The Rect is kept by reference, not copied, so both bounds getters return this same
		// object.
		this.surfaceRect = surfaceRect;
		shopManager.load(surfaceRect, scaleFactor);
		// The exit button is anchored to the surface's bottom-left corner with offsets 17 and 10.
		exitButton.loadWithBottomLeftOffsets(surfaceRect, scaleFactor, 17.0f, 10.0f);
	}

	@Override
	public void destroyScene() {
		// Neither field is null-checked before use, so this must run at most once; afterwards only
		// the purchase handler still guards against the nulls.
		exitButton.destroy();
		exitButton = null;
		shopManager.destroy();
		shopManager = null;
	}

	public void prepareForSceneExit(int width, int height, SCENE_TRANSITION_TYPE transition) {}
	
	@Override
	public void onSceneTransitionCompletedEvent(
			SceneManager.SCENE_TRANSITION_TYPE transition, int width,
			int height) {		
		// Tells the shared event manager that the user is in the farm shop once the transition
		// into this scene has finished.
		PetEventManager.getInstance().onUserEnterStore(ShopManager.SHOP_TYPE.FARM_SHOP);  
	}

	@Override
	public void draw(Canvas canvas, float screenRotate, Rect clipRect) {
		shopManager.draw(canvas, screenRotate);
		exitButton.draw(canvas);
	}

	@Override
	protected void onSunMoonCycleChangeEventOccurred(
			SunMoonCycleBean sunMoonCycleBean, Rect clipRect) {}

	/**
	 * Zoom back out to the barn outside the farm shop.
	 */
	private void handleExitRequest() {
		// Targets the barn coordinates from FarmOutsideManager at the farm scene's maximum zoom,
		// matching the scene that getZoomSceneManager builds.
		this.sceneEventListener.sceneZoomRequestOccurred(SceneManager.SCENE_TRANSITION_TYPE.ZOOM_OUT, 
				FarmOutsideManager.xBarnZoom, FarmOutsideManager.yBarnZoom, FarmSceneManager.MAX_ZOOM);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean eventHandled = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Moves always go to the shop manager, but its answer is ignored and the method
			// reports false for them.
			shopManager.onTouchEvent(event);
			break;
		default:
			// Poke the shop manager to see if a hotspot is clicked.
			eventHandled = shopManager.onTouchEvent(event);
			if (eventHandled) break;
			
			// Check to see if we are exiting the scene.
			if (exitButton.onTouchEvent(event)) {
				handleExitRequest();
				eventHandled = true;
			break;
			}
		}
		return eventHandled;
	}

	@Override
	public SceneManager getZoomSceneManager(Rect surfaceRect, float scaleFactor, SunMoonCycleBean sunMoonCycle) {
		// Builds a new farm scene with flags false and true, sizes it to the given surface and
		// applies the current sun and moon cycle, so the zoom-out target is ready to draw.
		FarmSceneManager farmManager = new FarmSceneManager(context, sceneEventListener, vibrator, 
				petManager, plantManager, poopManager, potionManager, skyColorsManager, 
				meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, false, true);
		farmManager.reload(surfaceRect, scaleFactor);
		farmManager.onSunMoonCycleEventOccurred(sunMoonCycle, surfaceRect);
		return farmManager;
	}

	@Override
	public SceneManager getWestSceneManager(Rect surfaceRect, float scaleFactor, SunMoonCycleBean sunMoonCycle) {
		// Null means no scene lies to the west; the east side returns null the same way.
		return null;
	}
	
	@Override
	public SceneManager getEastSceneManager(Rect surfaceRect, float scaleFactor, SunMoonCycleBean sunMoonCycle) {
		return null;
	}

	public void onAcceptMealEvent(GrowthBean.FoodType foodType, boolean isStillStarving) {}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	public void onPoopEvent(PoopBean poopBean, Rect validSurfaceRect) {}

	@Override
	public boolean onLongPress(MotionEvent e, float scaleFactor) {
		return false;
	}

	@Override
	protected void setSceneType() {
		sceneType = PetEventManager.Location.INSIDE_FARM_SHOP;
	}

	@Override
	public void onShopInventoryItemPurchasedEvent(ItemBean itemBean) {
		// Pass the purchase on to the shop manager.
		if (null != shopManager) {
			shopManager.onShopInventoryItemPurchasedEvent(itemBean);
		}
	}
	
	public Rect getObjectPlacementBounds() {
		// Placement and drop share the whole surface from the last reload; before any reload it is
		// an empty Rect.
		return surfaceRect;
	}
	
	public Rect getObjectDropBounds() {
		return surfaceRect;
	}

	public void onFurnitureChangeEvent(ItemBean furnitureItem) {}
	
}
