/*
 * Runs the island scene. An island manager draws and handles the island, and a rotating exit
 * button sits in the top-right corner. The island has no east or west neighbour, and its zoom
 * target depends on whether the kraken has eaten the pet: if it has, the target is the inside of
 * the kraken, otherwise the beach. Input stops once an exit starts. The exit button stops working
 * once the kraken appears. The stored surface rectangle and density place the zoom points used for
 * both exits.
 */
package com.galnorex.lite.pet.view.environment.scenes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.PoopBean;
import com.galnorex.lite.pet.view.components.RotateComponent;
import com.galnorex.lite.pet.view.environment.AstrologyManager;
import com.galnorex.lite.pet.view.environment.IslandManager;
import com.galnorex.lite.pet.view.environment.characters.KrakenManager;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.environment.sky.OrbitManager;
import com.galnorex.lite.pet.view.environment.sky.SkyColorsManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public class PizzicatoIslandSceneManager extends SceneManager implements KrakenManager.KrakenEventListener {
	public static final float MAX_ZOOM = 18;
	
	
	/**
	 * Has no null check in `draw` or `onTouchEvent`, so these must not run after `destroyScene`.
	 */
	private RotateComponent exitButton = null;
	private IslandManager islandManager = null;
	/**
	 * Starts as an empty Rect rather than null, so the bounds fallbacks and `onPetEatenEvent` have
	 * a value before the first `reload`.
	 */
	private Rect surfaceRect = new Rect();
	/**
	 * Multiplies the fixed pixel offsets used in the zoom requests.
	 */
	private float density = 1.0f;
	/**
	 * Set once by `handleExitRequest`; while true, `onTouchEvent` ignores every touch.
	 */
	private boolean isExiting = false;
	/**
	 * Set by `onPetEatenEvent` and read by `getZoomSceneManager` to pick the kraken interior over
	 * the beach.
	 */
	private boolean krakenMouthSceneRequested = false;
    /**
     * Set when the kraken appears; nothing in this class clears it, so the exit button stays
     * disabled from then on.
     */
    private boolean isSceneLocked = false;
	
	
	public PizzicatoIslandSceneManager(Context context, SceneEventListener sceneEventListener, VibratorManager vibrator,
			PetManager petManager, PlantManager plantManager,
			PoopViewManager poopManager, PotionManager potionManager,
			SkyColorsManager skyColors, MeteorologyManager meteorologyManager,
			AstrologyManager astrologyManager, OrbitManager orbitManager,
			MouthProjectileManager mouthProjectileManager) {
		super(context, sceneEventListener, vibrator, petManager, plantManager,
				poopManager, potionManager, skyColors, meteorologyManager,
				astrologyManager, orbitManager, mouthProjectileManager);
		
		init(false);
	}
	
	
	public PizzicatoIslandSceneManager(Context context, SceneEventListener sceneEventListener, VibratorManager vibrator,
			PetManager petManager, PlantManager plantManager,
			PoopViewManager poopManager, PotionManager potionManager,
			SkyColorsManager skyColors, MeteorologyManager meteorologyManager,
			AstrologyManager astrologyManager, OrbitManager orbitManager,
			MouthProjectileManager mouthProjectileManager, boolean isPetInsideKraken) {
		super(context, sceneEventListener, vibrator, petManager, plantManager,
				poopManager, potionManager, skyColors, meteorologyManager,
				astrologyManager, orbitManager, mouthProjectileManager, isPetInsideKraken);
		
		init(isPetInsideKraken);
	}

	
	private void init(boolean isPetInsideKraken) {
		if (isPetInsideKraken) {
			// Placing the pet on the island makes the touch, fling and long-press handlers route
			// input to it.
			PetEventManager.getInstance().getGrowthBean().petLocation = PetEventManager.Location.PIZZICATO_ISLAND;
		}
		
		islandManager = new IslandManager(context, petManager, plantManager, poopManager,
				potionManager, mouthProjectileManager, this, isPetInsideKraken);
		
		exitButton = new RotateComponent(context, R.drawable.island_exit, vibrator);
		
		isExiting = false;
	}
	
	
	@Override
	protected float getFloorHeight() {
		return 1.0f;
	}
	
	
	@Override
	public void draw(Canvas c, float pitch, Rect earthClipRectangle) {
		// The exit button is drawn first, so the island content paints over it wherever they
		// overlap.
		exitButton.draw(c);
		
		islandManager.draw(c, pitch, this);
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isExiting)
			return false;
		
		boolean isConsumed = false;
		
		if (!isConsumed && plantManager != null)
			isConsumed = plantManager.onTouchEvent(event, this);
		
		if (!isConsumed && poopManager != null)
			isConsumed = poopManager.onTouchEvent(event, this);
		
		if (!isConsumed && potionManager != null)
			isConsumed = potionManager.onTouchEvent(event, this);
		
		// The pet only takes touches while it is located on this island.
		if (growthBean.petLocation == PetEventManager.Location.PIZZICATO_ISLAND) {
			if (!isConsumed && petManager != null)
				isConsumed = petManager.onTouchEvent(event);
		}
		
		if (!isConsumed && islandManager != null)
			isConsumed = islandManager.onTouchEvent(event);
		
		// The `&&` order means the exit button is not even asked when the touch was already
		// consumed or the scene is locked.
		if (!isConsumed && !isSceneLocked && exitButton.onTouchEvent(event)) {
            handleExitRequest();
			isConsumed = true;
		}
		
		return isConsumed;
	}


    /**
     * The synchronized check-and-set lets only the first request start a zoom, and repeated taps
     * are ignored. If the tree bounds are null, `isExiting` is still set, so the scene stops
     * reacting without zooming. Example: with density 2 and tree bottom at 800, the zoom point y
     * is 800 - 202 = 598, at scale 2.0.
     */
    private synchronized void handleExitRequest() {
        if (!isExiting) {
            isExiting = true;

            RectF treeBounds = islandManager.getTreeBounds();

            if (treeBounds != null) {

                sceneEventListener.sceneZoomRequestOccurred(
                        SCENE_TRANSITION_TYPE.ZOOM_OUT_CROSS_FADE,
                        treeBounds.centerX(),
                        treeBounds.bottom + (-101 * density),
                        2.0f);
            }
        }
    }


    @Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Unlike the touch chain, `|=` hands the fling to every manager even after one consumes
		// it; the pet joins only while it is on the island.
		boolean isConsumed = false;
		isConsumed |= plantManager.onFling(e1, e2, velocityX, velocityY, sceneType);
		isConsumed |= poopManager.onFling(e1, e2, velocityX, velocityY, sceneType);
		isConsumed |= potionManager.onFling(e1, e2, velocityX, velocityY, sceneType);
		if (growthBean.petLocation == PetEventManager.Location.PIZZICATO_ISLAND) {
			isConsumed |= petManager.onFling(e1, e2, velocityX, velocityY);
		}
		return isConsumed;
	}
	
	
	@Override
	protected void onSunMoonCycleChangeEventOccurred(SunMoonCycleBean sunMoonCycle, Rect surfaceFrame) {

	}

	
	@Override
	public SceneManager getEastSceneManager(Rect surfaceRect, float density, SunMoonCycleBean currentCycle) {
		// Returns null: the island has no east neighbour.
		return null;
	}


	@Override
	public SceneManager getWestSceneManager(Rect surfaceRect, float density, SunMoonCycleBean currentCycle) {
		// Returns null: the island has no west neighbour.
		return null;
	}
	
	
	@Override
	public void load(Rect rect, float density) {
		// An unclaimed pet is placed on the island before `petManager.load` runs.
		if (PetEventManager.getInstance().getGrowthBean().petLocation == PetEventManager.Location.UNDEFINED) {
			PetEventManager.getInstance().getGrowthBean().petLocation = PetEventManager.Location.PIZZICATO_ISLAND;
		}
		
		petManager.load(rect, density);
		
		reload(rect, density);
		
		potionManager.load(rect, density);
	}


	@Override
	public void reload(Rect rect, float density) {
		// Keeps the rectangle reference and the density for later zoom-point math.
		surfaceRect = rect;
		this.density = density;
		
        islandManager.load(rect, density);
		
		exitButton.loadWithTopRightOffsets(rect, density, 6, 6);
	}


	@Override
	public SceneManager getZoomSceneManager(Rect surfaceRect, float density, SunMoonCycleBean currentCycle) {
        SceneManager sceneManager;

        // Both targets are reloaded and synced to the current cycle before they are returned; the
        // kraken interior is chosen only after `onPetEatenEvent`.
        if (krakenMouthSceneRequested) {
            InsideKrakenSceneManager krakenSceneManager =
                    new InsideKrakenSceneManager(context, sceneEventListener,
                            vibrator, petManager, plantManager, poopManager,
                            potionManager, skyColorsManager, meteorologyManager,
                            astrologyManager, orbitManager, mouthProjectileManager, true);
            krakenSceneManager.reload(surfaceRect, density);
            krakenSceneManager.onSunMoonCycleEventOccurred(currentCycle, surfaceRect);

            sceneManager = krakenSceneManager;
        } else {
            BeachSceneManager beachSceneManager = new BeachSceneManager(context, sceneEventListener,
                    vibrator, petManager, plantManager,
                    poopManager, potionManager, skyColorsManager,
                    meteorologyManager, astrologyManager,
                    orbitManager, mouthProjectileManager, false, true);
            beachSceneManager.reload(surfaceRect, density);
            beachSceneManager.onSunMoonCycleEventOccurred(currentCycle, surfaceRect);

            sceneManager = beachSceneManager;
        }

		return sceneManager;
	}


	public void onAcceptMealEvent(GrowthBean.FoodType foodType, boolean isStillHungry) {
	}


	public void onPoopEvent(PoopBean poopBean, Rect validSurfaceRectangle) {
		// Passes this scene to the poop manager; the `validSurfaceRectangle` argument is not used.
		poopManager.onPoopEvent(poopBean, this);
	}


	@Override
	public void destroyScene() {
		if (exitButton != null) {
			exitButton.destroy();
			exitButton = null;
		}
		
		if (islandManager != null) {
			islandManager.destroy();
			islandManager = null;
		}
		
		// Releases the button and the island manager, then stops any fishing the pet is doing.
		petManager.cancelFishing();
	}


	@Override
	public void prepareForSceneExit(int surfaceWidth, int surfaceHeight, SCENE_TRANSITION_TYPE sceneTransitionType) {
		// Only stops flying poop; unlike the volcano scene, the base class exit preparation is not
		// called.
		poopManager.cancelFlying(surfaceWidth, surfaceHeight);
	}


	@Override
	public void onSceneTransitionCompletedEvent(SCENE_TRANSITION_TYPE transitionType, int canvasWidth, int canvasHeight) {
		// Marks the transition finished and reports the scene type; no pet entry animation runs
		// here.
		isTransitionFinished = true;
		PetEventManager.getInstance().onSceneChangeEvent(sceneType);
	}


	@Override
	public boolean onLongPress(MotionEvent e, float density) {
		boolean isConsumed = false;
		
		// Priority is pet (only while on the island), then plants, poop and potions; the first one
		// that consumes the press stops the chain.
		if (growthBean.petLocation == PetEventManager.Location.PIZZICATO_ISLAND) {
			isConsumed = petManager.onLongPress(e, density);
		}
		
		if (!isConsumed)
			isConsumed = plantManager.onLongPress(e, sceneType);
		
		if (!isConsumed)
			isConsumed = poopManager.onLongPress(e, sceneType);
		
		if (!isConsumed)
			isConsumed = potionManager.onLongPress(e, sceneType);
		
		return isConsumed;
	}


	@Override
	protected void setSceneType() {
		sceneType = PetEventManager.Location.PIZZICATO_ISLAND;
	}


	public void onShopInventoryItemPurchasedEvent(ItemBean itemBean) {
	}


	public void onFurnitureChangeEvent(ItemBean furnitureItem) {
	}


	@Override
	public Rect getObjectPlacementBounds() {
		// Falls back to the stored surface rectangle when the island manager is not available.
		return islandManager != null ? islandManager.getObjectPlacementBounds() : surfaceRect;
	}


	@Override
	public Rect getObjectDropBounds() {
		// Drop bounds reuse the island's placement bounds.
		return islandManager != null ? islandManager.getObjectPlacementBounds() : surfaceRect;
	}


	public void onPetEatenEvent() {
		// The flag must be set before the zoom request so that `getZoomSceneManager` builds the
		// kraken interior. Example: with bottom 1920 and density 3, the zoom y is 1920 - 165 =
		// 1755, at scale 1.0.
		krakenMouthSceneRequested = true;

		sceneEventListener.sceneZoomRequestOccurred(SCENE_TRANSITION_TYPE.ZOOM_OUT, surfaceRect.centerX(), 
				surfaceRect.bottom + (-55 * density), 1.0f);
	}


	@Override
	public void onKrakenAppearingEvent() {
        isSceneLocked = true;
	}

	
	@Override
	public void onDialogDismissed(GrowthBean.InfoMessages messageType) {
		if (islandManager != null)
			islandManager.onDialogDismissed(messageType);
	}


    @Override
    public void onCustomAntennaEquippedEvent() {
        // Any exception from the island manager is printed and swallowed, so it does not reach the
        // caller.
        try {
            if (islandManager != null) {
                islandManager.onCustomAntennaEquippedEvent();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
