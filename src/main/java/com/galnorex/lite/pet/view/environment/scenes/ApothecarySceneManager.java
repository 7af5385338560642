/*
 * Runs the inside of the apothecary. It owns an ApothecaryInsideManager and an exit button, sizes
 * them on load or reload, draws the interior and then the button, and sends every touch to the
 * interior first and the button second. Pressing exit asks for a zoom-out to fixed woods-scene
 * target coordinates, and getZoomSceneManager builds the WoodsSceneManager shown after it. Meal,
 * poop, fling, long-press and furniture events are ignored, while purchases go to the interior,
 * and entering the scene reports the potions store. destroyScene nulls both owned objects, so only
 * the purchase handler may still run afterwards.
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
import com.galnorex.lite.pet.view.environment.ApothecaryInsideManager;
import com.galnorex.lite.pet.view.environment.AstrologyManager;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.environment.sky.OrbitManager;
import com.galnorex.lite.pet.view.environment.sky.SkyColorsManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

/**
 * View of the inside of the apothecary.
 */
public class ApothecarySceneManager extends SceneManager {

	private RotateComponent exitButton = null;
	/**
	 * Created in init, sized in reload, and set to null by destroyScene.
	 */
	private ApothecaryInsideManager apothecaryManager = null;
	/**
	 * Empty until reload; the bounds getters return this object directly.
	 */
	private Rect surfaceRect = new Rect();
	private float density = 1f;

	public ApothecarySceneManager(Context context, SceneEventListener sceneEventListener, VibratorManager vibrator, PetManager petManager, PlantManager plantManager,
			PoopViewManager poopManager, PotionManager potionManager, SkyColorsManager skyColorsManager, MeteorologyManager meteorologyManager, 
			AstrologyManager astrologyManager, OrbitManager orbitManager, MouthProjectileManager mouthProjectileManager) {
		super(context, sceneEventListener, vibrator, petManager, plantManager, poopManager, potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager,
				mouthProjectileManager);

		// Both constructors build the same two objects through init; sizing waits for load or
		// reload.
		init();
	}
	
	public ApothecarySceneManager(Context context, SceneEventListener sceneEventListener, VibratorManager vibrator, PetManager petManager, PlantManager plantManager,
			PoopViewManager poopManager, PotionManager potionManager, SkyColorsManager skyColorsManager, MeteorologyManager meteorologyManager, 
			AstrologyManager astrologyManager, OrbitManager orbitManager, MouthProjectileManager mouthProjectileManager, boolean initForTransition) {
		super(context, sceneEventListener, vibrator, petManager, plantManager, poopManager, potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager,
				mouthProjectileManager, initForTransition);
		
		init();
	}
	
	private void init() {
		exitButton = new RotateComponent(context, R.drawable.apothecary_exit, vibrator);
		apothecaryManager = new ApothecaryInsideManager(context);
	}

	@Override
	public void load(Rect surfaceRect, float density) {
		// Identical to reload for this scene.
		reload(surfaceRect, density);
	}

	@Override
	public void reload(Rect surfaceRect, float density) {
		this.surfaceRect = surfaceRect;
		this.density = density;
		
		apothecaryManager.load(surfaceRect, density);
		// Uses the same 5/5 bottom-left offsets as the accessory shop's exit button, written
		// inline here.
		exitButton.loadWithBottomLeftOffsets(surfaceRect, density, 5, 5);
	}

	@Override
	public void destroyScene() {
		// Each object is nulled afterwards, so draw, reload and touch handling must not run after
		// this; only the purchase handler checks for null.
		exitButton.destroy();
		exitButton = null;
		
		apothecaryManager.destroy();
		apothecaryManager = null;
	}

	@Override
	public void prepareForSceneExit(int canvasWidth, int canvasHeight, SCENE_TRANSITION_TYPE sceneTransitionType) {
		//-- Do nothing
	}

	@Override
	public void draw(Canvas c, float xTiltReading, Rect earthOvalClipRectangle) {
		// The interior is drawn first so the exit button appears on top.
		apothecaryManager.draw(c, xTiltReading);
		exitButton.draw(c);
	}

	@Override
	public void onSceneTransitionCompletedEvent(SCENE_TRANSITION_TYPE transitionType, int canvasWidth, int canvasHeight) {
		// Entering this scene reports the potions store; the transition type and canvas size are
		// ignored.
		PetEventManager.getInstance().onUserEnterStore(ShopManager.SHOP_TYPE.POTIONS);
	}

	@Override
	protected void onSunMoonCycleChangeEventOccurred(SunMoonCycleBean sunMoonCycle, Rect validSurfaceRectangle) {
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//-- Handle touch events
		if (apothecaryManager.onTouchEvent(event)) return true;
		// The exit button only sees a touch the interior did not consume. Every action type, moves
		// included, takes this path, unlike the accessory shop's split on move events.
		if (exitButton.onTouchEvent(event)) {handleExitRequest(); return true;}
		
		return false;
	}
	
	private void handleExitRequest() {
		// Unlike the accessory shop, the target comes from WoodsSceneManager constants rather than
		// the current surface, so it does not change with screen size. The zoom level is given
		// inline.
		sceneEventListener.sceneZoomRequestOccurred(SCENE_TRANSITION_TYPE.ZOOM_OUT, WoodsSceneManager.X_SCENE_ZOOM_TARGET, WoodsSceneManager.Y_SCENE_ZOOM_TARGET, 18f);
	}

	@Override
	public SceneManager getEastSceneManager(Rect validSurfaceRectangle, float density, SunMoonCycleBean currentSunMoonCycle) {
		// No lateral neighbours from inside the apothecary; callers get null.
		return null;
	}

	@Override
	public SceneManager getWestSceneManager(Rect validSurfaceRectangle, float density, SunMoonCycleBean currentSunMoonCycle) {
		return null;
	}

	@Override
	public SceneManager getZoomSceneManager(Rect validSurfaceRectangle, float density, SunMoonCycleBean currentSunMoonCycle) {
		// The zoom-out destination is a fresh woods scene that uses the same shared managers.
		WoodsSceneManager om = new WoodsSceneManager(context, sceneEventListener, vibrator, petManager, plantManager, poopManager, potionManager, 
				skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, false);
		
		// The new scene is sized with reload and brought up to the current sun/moon cycle before
		// it is handed back.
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
		// Location reported for tracking while in this scene.
		this.sceneType = PetEventManager.Location.APOTHECARY;
	}
	
	@Override
	public void onShopInventoryItemPurchasedEvent(ItemBean itemBean) {
		// The null check lets purchases that arrive after destroyScene be dropped.
		if (apothecaryManager != null) {
			apothecaryManager.onShopInventoryItemPurchasedEvent(itemBean);
		}
	}
	
	@Override
	public void onFurnitureChangeEvent(ItemBean furnitureItem) {
	}
	
	@Override
	public Rect getObjectPlacementBounds() {
		// Placement and drop both use the whole stored surface rectangle.
		return surfaceRect;
	}

	@Override
	public Rect getObjectDropBounds() {
		return surfaceRect;
	}
}
