/*
 * Runs the woods scene: it builds a woods terrain and an apothecary exterior, loads them with a
 * burrow entrance sized to the surface and density, and draws them in layers with the shared
 * plant, poop, pet, potion and projectile managers. Touches and long presses pass down a fixed
 * chain of handlers, stopping at the first that consumes the event. A press inside a tree hit box,
 * placed relative to the apothecary background, either vibrates or asks the listener to zoom in.
 * The east, west, below and zoom neighbour scenes are built in transition mode, reloaded and
 * synced to the current sun and moon cycle before being returned. reload must run before draw,
 * which uses the burrow entrance that reload creates.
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
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.PoopBean;
import com.galnorex.lite.pet.view.environment.ApothecaryOutsideManager;
import com.galnorex.lite.pet.view.environment.AstrologyManager;
import com.galnorex.lite.pet.view.environment.BurrowManager;
import com.galnorex.lite.pet.view.environment.landscape.TerrainManager;
import com.galnorex.lite.pet.view.environment.objects.BurrowEntranceManager;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.environment.sky.OrbitManager;
import com.galnorex.lite.pet.view.environment.sky.SkyColorsManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public class WoodsSceneManager extends SceneManager {
	private TerrainManager terrain = null;
	private ApothecaryOutsideManager apothecaryManager = null;
	/**
	 * Kept from the last reload so onTouchEvent can scale the tree hit box; it stays 1 until then.
	 */
	private float density = 1f;
	/**
	 * Replaced by the rect passed to reload and returned as the drop bounds; it is an empty Rect
	 * until the first reload.
	 */
	private Rect surfaceRect = new Rect();
	private BurrowEntranceManager burrowEntranceManager = null;

	
	/**
	 * Last zoom point in screen pixels, written by handlePressEvent on a long press in the tree
	 * box and readable from outside the class.
	 */
	static public float X_SCENE_ZOOM_TARGET = 0;
	static public float Y_SCENE_ZOOM_TARGET = 0;
	/**
	 * Zoom point in unscaled units relative to the apothecary background origin. With density 2
	 * and the background at (10, 0), the target is (738, 388).
	 */
	static private final float ZOOM_TARGET_X = 364;
	static private final float ZOOM_TARGET_Y = 194;	
	/**
	 * Passed as the last argument of the zoom request.
	 */
	static private final float MAX_ZOOM = 18;
	
	/**
	 * Unscaled tree hit box, 58 units wide and 78 tall, relative to the apothecary background.
	 */
	static private final int TREE_TOUCH_LEFT = 334;
	static private final int TREE_TOUCH_RIGHT = 392;
	static private final int TREE_TOUCH_TOP = 146;
	static private final int TREE_TOUCH_BOTTOM = 224;
		
	/**
	 * Vibration length passed to the vibrator on a plain press inside the tree box.
	 */
	static private final int TREE_VIBRATE_MILLIS = 50;
			
	/**
	 * Uses the superclass's default mode, then creates the terrain and apothecary; nothing is
	 * sized until load or reload.
	 */
	public WoodsSceneManager(Context context,
			SceneEventListener sceneEventListener, VibratorManager vibrator,
			PetManager petManager, PlantManager plantManager,
			PoopViewManager poopManager, PotionManager potionManager,
			SkyColorsManager skyColorsManager,
			MeteorologyManager meteorologyManager,
			AstrologyManager astrologyManager, OrbitManager orbitManager,
			MouthProjectileManager mouthProjectileManager) {
		
		super(context, sceneEventListener, vibrator, petManager, plantManager, poopManager,
				potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager,
				mouthProjectileManager);
		
		init();
	}
	
	
	/**
	 * Same as above, but forwards initForTransition to the superclass; each neighbour getter here
	 * passes true.
	 */
	public WoodsSceneManager(Context context,
			SceneEventListener sceneEventListener, VibratorManager vibrator,
			PetManager petManager, PlantManager plantManager,
			PoopViewManager poopManager, PotionManager potionManager,
			SkyColorsManager skyColorsManager,
			MeteorologyManager meteorologyManager,
			AstrologyManager astrologyManager, OrbitManager orbitManager,
			MouthProjectileManager mouthProjectileManager,
			boolean initForTransition) {
		super(context, sceneEventListener, vibrator, petManager, plantManager, poopManager,
				potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager,
				mouthProjectileManager, initForTransition);
		
		init();
	}


	/**
	 * Creates the woods terrain and the apothecary exterior once per instance; reload sizes them
	 * and destroyScene releases them.
	 */
	private void init() {
		terrain = new TerrainManager(context, sceneEventListener, TerrainManager.TERRAIN.WOODS_TERRAIN, true, true, vibrator);
		apothecaryManager = new ApothecaryOutsideManager(context, potionManager, plantManager);		
	}	
	
	
	@Override
	public void load(Rect surfaceRect, float density) {
		// reload covers this scene's own objects; load also loads the shared pet and potion
		// managers, which the neighbour getters leave alone by calling only reload.
		reload(surfaceRect, density);
		petManager.load(surfaceRect, density);
		potionManager.load(surfaceRect, density);
	}

	
	@Override
	public void reload(Rect surfaceRect, float density) {
		this.density = density;
		this.surfaceRect = surfaceRect;
		terrain.load(surfaceRect, density);
		apothecaryManager.load(surfaceRect, density);
		
		// A new burrow entrance with the family burrow layout is built on each reload; its load
		// takes the floor height in pixels, getFloorHeight scaled by density.
		burrowEntranceManager = new BurrowEntranceManager(context, growthBean,
				sceneEventListener, petManager,  BurrowManager.BURROW_LAYOUT.LAYOUT_FAMILY_BURROW);
		
		burrowEntranceManager.load(surfaceRect, density, getFloorHeight() * density);
		
		// Reports this scene's type, set by setSceneType, only after its parts are loaded.
		PetEventManager.getInstance().onSceneLoadEvent(sceneType);
	}
	
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean isConsumed = false;
		
		// Uses |= so every manager sees the fling even after an earlier one consumed it; the
		// result is true if any did.
		isConsumed |= plantManager.onFling(e1, e2, velocityX, velocityY, sceneType);
		isConsumed |= poopManager.onFling(e1, e2, velocityX, velocityY, sceneType);
		isConsumed |= potionManager.onFling(e1, e2, velocityX, velocityY, sceneType);
		isConsumed |= petManager.onFling(e1, e2, velocityX, velocityY);		
		
		return isConsumed;
	}
		
	
	@Override
	protected void onSunMoonCycleChangeEventOccurred(SunMoonCycleBean sunMoonCycle, Rect surfaceFrame) {
		// Only the terrain and the apothecary react to the sun and moon cycle here.
		terrain.onSunMoonCycleEventOccurred(sunMoonCycle, surfaceFrame);
		apothecaryManager.onSunMoonCycleEventOccurred(sunMoonCycle, surfaceFrame);
	}
	

	@Override
	public void onFurnitureChangeEvent(ItemBean item) {
	}


	@Override
	public void onShopInventoryItemPurchasedEvent(ItemBean itemBean) {
	}


	@Override
	public SceneManager getEastSceneManager(Rect surfaceRect, float density, SunMoonCycleBean sunMoonCycle) {
		OutsideFurnitureShopSceneManager manager;
		
		manager = new OutsideFurnitureShopSceneManager(context, sceneEventListener, vibrator, petManager, 
				plantManager, poopManager, potionManager, skyColorsManager, meteorologyManager, 
				astrologyManager, orbitManager, mouthProjectileManager, true);
		
		// Only reload is called, so the shared pet and potion managers stay as loaded; the sync
		// then gives the new scene the current cycle before it is shown.
		manager.reload(surfaceRect, density);
		manager.onSunMoonCycleEventOccurred(sunMoonCycle, surfaceRect);
		return manager;
	}


	@Override
	public SceneManager getWestSceneManager(Rect surfaceRect, float density, SunMoonCycleBean sunMoonCycle) {
		OutsideHutSceneManager manager;
		
		manager = new OutsideHutSceneManager(context, sceneEventListener, vibrator, petManager, 
				plantManager, poopManager, potionManager, skyColorsManager, meteorologyManager, 
				astrologyManager, orbitManager, mouthProjectileManager, true);
		
		manager.reload(surfaceRect, density);
		manager.onSunMoonCycleEventOccurred(sunMoonCycle, surfaceRect);
		return manager;
	}


	@Override
	public SceneManager getBelowSceneManager(Rect surfaceRect, float density, SunMoonCycleBean sunMoonCycle) {
		GroundhogFamilyBurrowSceneManager manager;
		
		// The scene below is the family burrow, built the same way as the east and west scenes.
		manager = new GroundhogFamilyBurrowSceneManager(context, sceneEventListener, vibrator, petManager, 
				plantManager, poopManager, potionManager, skyColorsManager, meteorologyManager, 
				astrologyManager, orbitManager, mouthProjectileManager, true);
		
		manager.reload(surfaceRect, density);
		manager.onSunMoonCycleEventOccurred(sunMoonCycle, surfaceRect);
		return manager;
	}


	@Override
	public SceneManager getZoomSceneManager(Rect surfaceRect, float density, SunMoonCycleBean sunMoonCycle) {
		ApothecarySceneManager manager;
		
		// The zoom target is the apothecary scene.
		manager = new ApothecarySceneManager(context, sceneEventListener, vibrator, petManager, 
				plantManager, poopManager, potionManager, skyColorsManager, meteorologyManager, 
				astrologyManager, orbitManager, mouthProjectileManager, true);
		
		manager.reload(surfaceRect, density);
		manager.onSunMoonCycleEventOccurred(sunMoonCycle, surfaceRect);
		return manager;	}

	
	@Override
	public void draw(Canvas c, float pitch, Rect earthClipRectangle) {
		// Draw the apothecary background.
		apothecaryManager.drawBackgroundInteractives(c, pitch);
		
		// Draw the terrain.
		c.save();
		if (earthClipRectangle != null) {
			c.clipRect(earthClipRectangle);
		}
		terrain.draw(c);
    	c.restore();
		
		// Plants and poop are drawn in two passes, the false pass before the pet and the true pass
		// after it, so the second pass can overlap the pet.
		plantManager.drawPlants(c, pitch, false, this);
		
		burrowEntranceManager.draw(c, pitch);
    	
    	poopManager.drawPoop(c, false, this);

		// The pet is drawn only when its location is UNDEFINED, the transition has finished and
		// the burrow entrance is not holding it.
		if (growthBean.petLocation == PetEventManager.Location.UNDEFINED && isTransitionFinished
				&& burrowEntranceManager.isContainingPet == false) {
			petManager.draw(c, pitch);
		}
			
		poopManager.drawPoop(c, true, this);
		
		plantManager.drawPlants(c, pitch, true, this);
		
		potionManager.draw(c, pitch, true, this);
		
		// possible projectile to animate
		mouthProjectileManager.draw(c);

		// The apothecary foreground goes last, over the pet, items and projectile.
		apothecaryManager.drawForegroundInteractives(c, pitch);
	}

	
	@Override
	public void onAcceptMealEvent(GrowthBean.FoodType foodType, boolean wasUserHungry) {
	}


	@Override
	public void onPoopEvent(PoopBean poopBean, Rect validSurfaceRectangle) {
		// Hands the poop to the poop manager with this scene as context.
		poopManager.onPoopEvent(poopBean, this);
	}

	
	@Override
	public void onSceneTransitionCompletedEvent(SCENE_TRANSITION_TYPE transitionType,
			int transitionFromSceneWidth,
			int transitionFromSceneHeight) {
		
		// Every case sets isTransitionFinished, which lets draw show the pet; the sideways turns
		// also walk the pet in from the matching edge.
		switch (transitionType) {
		case CLOCKWISE:
			petManager.enterScene(PetManager.ENTER_SCENE_FROM.ENTER_FROM_RIGHT);
			isTransitionFinished = true;
			PetEventManager.getInstance().onSceneChangeEvent(sceneType);
			break;
			
		case COUNTERCLOCKWISE:
			petManager.enterScene(PetManager.ENTER_SCENE_FROM.ENTER_FROM_LEFT);
			isTransitionFinished = true;
			PetEventManager.getInstance().onSceneChangeEvent(sceneType);
			break;
			
		case TILT_UP:
			isTransitionFinished = true;
			PetEventManager.getInstance().onSceneChangeEvent(sceneType);
			// Only the TILT_UP transition makes the burrow entrance play its exit.
			burrowEntranceManager.exitBurrow();
			break;
			
		default:
			isTransitionFinished = true;
			PetEventManager.getInstance().onSceneChangeEvent(sceneType);
			break;
		}
	}

	
	@Override
	public void destroyScene() {
		// Fields are set to null after each destroy; onTouchEvent checks each one for null before
		// use.
		terrain.destroy();
		terrain = null;
		
		apothecaryManager.destroy();
		apothecaryManager = null;
		
		burrowEntranceManager.destroy();
		burrowEntranceManager = null;
	}
	
	
	@Override
	public void prepareForSceneExit(int surfaceRectWidth, int surfaceRectHeight,
									SCENE_TRANSITION_TYPE transitionType) {

	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each handler runs only if none before it consumed the event, so the order sets priority:
		// tree, burrow entrance, plants, poop, potions, terrain, apothecary.
		boolean isConsumed = false;
		
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:			
				// A plain touch passes density as the scale, while onLongPress passes the caller's
				// density. Only ACTION_DOWN checks the tree, so a short tap vibrates once and is
				// consumed.
				isConsumed = handlePressEvent(event, density, false);
				
				break;
		}
		
		// Pass the event onto the burrow entrance manager.
		if (!isConsumed && burrowEntranceManager != null) {
			isConsumed = burrowEntranceManager.onTouchEvent(event);
		}
		
		// Pass the event onto the plant manager.
		if (!isConsumed && plantManager != null) {
			isConsumed = plantManager.onTouchEvent(event, this);
		}
		
		// Pass the event onto the poop manager.
		if (!isConsumed && poopManager != null) {
			isConsumed = poopManager.onTouchEvent(event, this);
		}
		
		// Pass the event onto the potion manager.
		if (!isConsumed && potionManager != null) {
			isConsumed = potionManager.onTouchEvent(event, this);
		}
		
		
		// Pass this event to any interactives here.
		if (!isConsumed && terrain != null) {
			isConsumed = terrain.onTouchEvent(event);
		}
		
		if (!isConsumed && apothecaryManager != null) {
			isConsumed = apothecaryManager.onTouchEvent(event);
		}
				
		// Return whether the event was consumed.
		return isConsumed;
	}
	
	
	@Override
	public boolean onLongPress(MotionEvent e, float density) {
		// Long presses go to the tree first, then the pet, plants, poop, potions and terrain; the
		// apothecary and the burrow entrance do not receive them.
		boolean isConsumed = false;
		
		isConsumed = handlePressEvent(e, density, true);
		
		if (!isConsumed) {
			isConsumed = petManager.onLongPress(e, density);
		}
		
		if (!isConsumed) {
			isConsumed = plantManager.onLongPress(e, sceneType);
		}
		
		if (!isConsumed) {
			isConsumed = poopManager.onLongPress(e, sceneType);
		}
		
		if (!isConsumed) {
			isConsumed = potionManager.onLongPress(e, sceneType);
		}
		
		// Pass this event onto the terrain manager.
		if (!isConsumed) {
			isConsumed = terrain.onLongPress(e, sceneType);
		}
		
		return isConsumed;
	}

	
	private boolean handlePressEvent(MotionEvent event,
									 float density,
									 boolean isLongPress) {
		// Starts as consumed and is cleared only when the press misses the box or there is no
		// listener, so both a zoom and a vibration count as consumed.
		boolean isConsumed = true;
		int x = 0;
		int y = 0;
		
		// Coordinates are truncated to whole pixels to match the integer Rect.
		x = (int)event.getX();
		y = (int)event.getY();

		// The tree hit box is stored unscaled and every edge is multiplied by density, vertical
		// ones too. With density 1.5 it becomes left 501, top 219, right 588, bottom 336, before
		// the offset below.
		Rect touchRect = new Rect((int)(TREE_TOUCH_LEFT * density), 
								  (int)(TREE_TOUCH_TOP * density), 
								  (int)(TREE_TOUCH_RIGHT * density), 
								  (int)(TREE_TOUCH_BOTTOM * density));
		
		// Offsetting by the background position makes the box follow the apothecary background.
		// With density 1 and the background at (-100, 20), the box spans x 234 to 292 and y 166 to
		// 244.
		PointF floorCoordinates = apothecaryManager.getBackgroundCoordinates();
		touchRect.offset((int)floorCoordinates.x, (int)floorCoordinates.y);
		
		// Without a listener, even a press inside the box is left unconsumed and neither zooms nor
		// vibrates.
		if (touchRect.contains(x, y) && sceneEventListener != null) {
			if (isLongPress) {
				// These statics are shared by every instance and change only on a long press
				// inside the tree box. The zoom point uses the same density on both axes as the hit
				// box.
				X_SCENE_ZOOM_TARGET = floorCoordinates.x + (ZOOM_TARGET_X * density);
				Y_SCENE_ZOOM_TARGET = floorCoordinates.y + (ZOOM_TARGET_Y * density);
				sceneEventListener.sceneZoomRequestOccurred(SCENE_TRANSITION_TYPE.ZOOM_IN,
															X_SCENE_ZOOM_TARGET,
															Y_SCENE_ZOOM_TARGET,
															MAX_ZOOM);
			}
			else {
				vibrator.vibrate(TREE_VIBRATE_MILLIS);
			}
		}
		else {
			isConsumed = false;
		}
		
		return isConsumed;
	}
	
	
    @Override
	protected void setSceneType() {
		// Called by the superclass; this value is what reload and the transition handler report to
		// the event manager.
		sceneType = PetEventManager.Location.SCARY_WOODS;
	}
    
	
    @Override
	public Rect getObjectPlacementBounds() {
		// Objects are placed within bounds set by the apothecary exterior, while drops may land
		// anywhere on the last reloaded surface.
		return apothecaryManager.getObjectPlacementBounds();
	}

    @Override
	public Rect getObjectDropBounds() {
		return surfaceRect;
	}

}
