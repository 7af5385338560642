/*
 * Runs the firefly swamp scene: it draws the swamp shore, the clipped terrain, the items and the
 * pet in layers, and sends touches, flings and long presses to its sub-managers in a fixed order
 * of priority. Touch handling never moves the pet onto or off the lily pad directly. It only sets
 * request flags, and the next draw applies them, so the location stored in the growth bean changes
 * only between frames. The west, east and zoom methods each build and load the neighbouring scene.
 * Transition callbacks then reset the canopy flag and the pet's location.
 */
package com.galnorex.lite.pet.view.environment.scenes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.control.InstructionManager;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.PoopBean;
import com.galnorex.lite.pet.view.audio.MusicManager;
import com.galnorex.lite.pet.view.environment.AstrologyManager;
import com.galnorex.lite.pet.view.environment.SwampShoreManager;
import com.galnorex.lite.pet.view.environment.landscape.TerrainManager;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.environment.sky.OrbitManager;
import com.galnorex.lite.pet.view.environment.sky.SkyColorsManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public class FireflySwampSceneManager extends AbstractDefaultSceneManager {
	/**
	 * Built in init after the super constructor returns, set to null by destroy; most methods
	 * check it for null before use.
	 */
	private SwampShoreManager swampManager = null;
	/**
	 * Static, so the value set by the latest long press on any instance can be read through the
	 * class.
	 */
	public static PointF zoomPoint = new PointF();
	private boolean isZooming = false;
	private boolean isInitForZoomTransition = false;
	/**
	 * Passed to the swamp manager's draw each frame. It is true while this scene is the target of
	 * a reverse transition or is handing over to the west or east scene, and false once a
	 * transition into it completes.
	 */
	private boolean isDrawCanopy = false;
	
	private static final int VIBRATE_MILLIS = 50;
	
	public static final float MAX_ZOOM = 1.51f;
	
	/**
	 * Request flags set by touch handling or reload and consumed at the start of the next draw.
	 */
	private boolean isPetIslandRemoveRequested = false;
	private boolean isPetIslandDropRequested = false;
	private boolean isPetBounceRequested = false;

	public FireflySwampSceneManager(
			Context context,
			SceneEventListener sceneManagerListener,
			VibratorManager vibratorManager, 
			PetManager petManager, 
			PlantManager plantManager,
			PoopViewManager poopViewManager,
			PotionManager potionManager,
			SkyColorsManager skyColorsManager,
			MeteorologyManager meteorologyManager,
			AstrologyManager astrologyManager,
			OrbitManager orbitManager,
			MouthProjectileManager mouthProjectileManager,
			boolean isReverseTransition,
			boolean isInitForZoomTransition) {
		super (context, 
				sceneManagerListener, 
				vibratorManager,
				petManager, 
				plantManager,
				poopViewManager,
				potionManager,
				skyColorsManager,
				meteorologyManager,
				astrologyManager,
				orbitManager,
				mouthProjectileManager,
				isReverseTransition, 
				isInitForZoomTransition,
				TerrainManager.TERRAIN.BEACH_TERRAIN,
				true,
				true);	
		
		// Must run after super because the swamp manager is built from the vibrator and pet
		// manager that the super constructor stores.
		init(isInitForZoomTransition);
		isDrawCanopy = isReverseTransition;
	}

	private void init (boolean isInitForZoomTransition) {
		swampManager = new SwampShoreManager(context, vibrator, petManager);
		this.isInitForZoomTransition = isInitForZoomTransition;
	}

	@Override
	protected float getFloorHeight () {
		return 20f;
	}
	
	@Override
	public void draw (Canvas canvas, float offsetXPercent, Rect earthClipRectangle) {
		// Remove takes precedence over drop when both are pending, so a frame applies at most one
		// of them, and it does so before any layer is drawn.
		if (isPetIslandRemoveRequested) {
			removePetFromIsland();
		} else if (isPetIslandDropRequested) {
			dropPetOnIsland();
		}
		
		swampManager.draw(canvas, offsetXPercent,isTransitionFinished, isDrawCanopy);
		// The clip applies only to the terrain body; restore comes before the terrain foreground,
		// so the foreground is drawn unclipped.
		canvas.save();
		if (earthClipRectangle != null) {
			canvas.clipRect(earthClipRectangle);
		}

		terrain.draw(canvas);
		
		canvas.restore();
		terrain.drawForeground(canvas);
		
		//draw plants in BG
		plantManager.drawPlants(canvas, offsetXPercent, false, this);
		//draw poop in BG
		poopManager.drawPoop(canvas, false, this);
		
		// The pet is drawn here only when its location is UNDEFINED or FIREFLY_SWAMP. In any other
		// location, FIREFLY_GAME included, this method does not draw it.
		switch (growthBean.petLocation) {
			case UNDEFINED:
			case FIREFLY_SWAMP: {
				// Before a transition finishes, the pet is shown only if this scene was built for
				// a zoom transition.
				if (isTransitionFinished || isInitForZoomTransition) {
					petManager.draw(canvas, offsetXPercent);
				}
				break;
			}
			default: break;
		}
		
		//draw poop in FG
		poopManager.drawPoop(canvas, true, this);
		plantManager.drawPlants(canvas, offsetXPercent, true, this);
		potionManager.draw(canvas, offsetXPercent, true, this);
		mouthProjectileManager.draw(canvas);
		swampManager.drawFG(canvas);
	}
	
	/**
	 * Only records the request; dropPetOnIsland performs it during the next draw and clears both
	 * flags.
	 */
	private void requestPetIslandDrop (boolean isBounce) {
		isPetIslandDropRequested = true;
		isPetBounceRequested = isBounce;
	}

	/**
	 * Capture the touch.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Handlers are tried in order and stop at the first that consumes the event: the pet and
		// lily pad, then plants, poop, potions, terrain and finally the swamp shore.
		boolean isEventConsumed = false;
		if (!isZooming) {
			// Dropping applies only while the pet's location is UNDEFINED, that is, while it is
			// not on the lily pad.
			if (!isEventConsumed && petManager != null && growthBean.petLocation == PetEventManager.Location.UNDEFINED) {
				//Determine if dropping pet on island
				float xActionUpBeforeTouchEvent = petManager.xCoordinate;
				float yActionUpBeforeTouchEvent = petManager.yCoordinate;
				// The assignment inside the condition sets the consumed result. The lily pad test
				// runs only on ACTION_UP, and only when the pet manager took the event.
				if (isEventConsumed = petManager.onTouchEvent(event) ) {
					if (swampManager != null && event.getAction() == MotionEvent.ACTION_UP) {
						if (swampManager.isLilypadIntersect(xActionUpBeforeTouchEvent, yActionUpBeforeTouchEvent, petManager.petBitmap.getWidth(), petManager.petBitmap.getHeight())) {
							requestPetIslandDrop(true);
						}
					}
				}
			} else if (!isEventConsumed && swampManager != null && growthBean.petLocation == PetEventManager.Location.FIREFLY_GAME) {
				// While the pet is on the lily pad, a release that the swamp manager accepts asks
				// for the pet to be taken off.
				if (event.getAction() == MotionEvent.ACTION_UP &&
					swampManager.onTouchEvent(event)) {
					isPetIslandRemoveRequested  = true;
				}
			}
		}
		if (!isEventConsumed && plantManager != null) {
			isEventConsumed = plantManager.onTouchEvent(event, this);
		}
		if (!isEventConsumed && poopManager != null) {
			isEventConsumed = poopManager.onTouchEvent(event, this);
		}
		if (!isEventConsumed && potionManager != null) {
			isEventConsumed = potionManager.onTouchEvent(event, this);
		}
		if (!isEventConsumed && terrain != null) {
			isEventConsumed = terrain.onTouchEvent(event);
		}
		if (!isEventConsumed && swampManager != null) {
			isEventConsumed = swampManager.onTouchEvent(event);
			if (isEventConsumed) {
				// A 50 ms vibration is given only when the swamp consumes ACTION_DOWN; other
				// actions it consumes give no feedback.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						vibrator.vibrate(FireflySwampSceneManager.VIBRATE_MILLIS);
						break;
					}
				}
			}
		}
		return isEventConsumed;
	}
	
	@Override
	public boolean onFling (
			MotionEvent e1, 
			MotionEvent e2, 
			float velocityX, 
			float velocityY) {
		// The non-short-circuit or makes every manager receive the fling, and the result is true
		// if any of them consumed it.
		boolean isEventConsumed = false;
		isEventConsumed |= plantManager.onFling(e1, e2, velocityX, velocityY, sceneType);
		isEventConsumed |= poopManager.onFling(e1, e2, velocityX, velocityY, sceneType);
		isEventConsumed |= potionManager.onFling(e1, e2, velocityX, velocityY, sceneType);
		
		isEventConsumed |= petManager.onFling(e1, e2, velocityX, velocityY);
		return isEventConsumed;
	}

	@Override
	public void reload(Rect visibleScreenRectangle, float density) {
		super.reload(visibleScreenRectangle, density);
		
		// The terrain's scale ratios are read after super.reload, so the swamp is loaded against
		// the terrain state that reload produced.
		swampManager.load(
				visibleScreenRectangle, 
				density, 
				terrain.getTerrainXScaleRatio(),
				terrain.getTerrainYScaleRatio());
		
		// A pet already on the lily pad when the scene loads is placed back on it without a
		// bounce.
		if (PetEventManager.getInstance().getGrowthBean().petLocation == PetEventManager.Location.FIREFLY_GAME) {
			requestPetIslandDrop (false);
		}
		
	}
	
	@Override
	public SceneManager getWestSceneManager(
			Rect visibleScreenRectangle, 
			float density,
			SunMoonCycleBean currentSunMoonCycleBean) {
		// The canopy is drawn from the moment the scene starts handing over to a neighbour until a
		// transition into this scene completes.
		isDrawCanopy = true;
		SceneManager outsideFurnitureShopManager = new OutsideFurnitureShopSceneManager(
				context, 
				sceneEventListener, 
				vibrator, 
				petManager, 
				plantManager,
				poopManager,
				potionManager,
				skyColorsManager,
				meteorologyManager,
				astrologyManager,
				orbitManager,
				mouthProjectileManager,
				true);
		
		// Each new scene is reloaded and then given the current sun and moon cycle before it is
		// returned, so it is ready to draw at once.
		outsideFurnitureShopManager.reload(visibleScreenRectangle, density);
		outsideFurnitureShopManager.onSunMoonCycleEventOccurred(currentSunMoonCycleBean, visibleScreenRectangle);
		
		return outsideFurnitureShopManager;
	}
	
	@Override
	public SceneManager getEastSceneManager (
			Rect visibleScreenRectangle, 
			float density,
			SunMoonCycleBean currentSunMoonCycleBean) {
		isDrawCanopy = true;
		SceneManager outsideRobotShopSceneManager = new OutsideRobotShopSceneManager(
				context, 
				sceneEventListener, 
				vibrator, 
				petManager, 
				plantManager,
				poopManager,
				potionManager,
				skyColorsManager,
				meteorologyManager,
				astrologyManager,
				orbitManager,
				mouthProjectileManager,
				true,
				false);
		
		outsideRobotShopSceneManager.reload(visibleScreenRectangle, density);
		outsideRobotShopSceneManager.onSunMoonCycleEventOccurred(currentSunMoonCycleBean, visibleScreenRectangle);
		
		return outsideRobotShopSceneManager;
	}
	
	@Override
	public SceneManager getZoomSceneManager (
			Rect visibleScreenRectangle, 
			float density,
			SunMoonCycleBean currentSunMoonCycleBean) {
		SceneManager fireflyGameSceneManager = new FireflyGameSceneManager(
				context, 
				sceneEventListener, 
				vibrator, 
				petManager, 
				plantManager,
				poopManager,
				potionManager,
				skyColorsManager,
				meteorologyManager,
				astrologyManager,
				orbitManager,
				mouthProjectileManager,
				false,
				true);
		
		fireflyGameSceneManager.reload(visibleScreenRectangle, density);
		fireflyGameSceneManager.onSunMoonCycleEventOccurred(currentSunMoonCycleBean, visibleScreenRectangle);
		
		//transition to firefly music
		PetEventManager.getInstance().getMusicManager()
			.transitionMusicTo(MusicManager.Music.FIREFLIES.getSongFile(), 250);
		
		return fireflyGameSceneManager;
	}

	@Override
	public void onAcceptMealEvent(GrowthBean.FoodType foodType, boolean isHungry) {
	}

	@Override
	public void onFurnitureChangeEvent(ItemBean changeData) {
	}

	@Override
	public void onPoopEvent(PoopBean poop, Rect rect) {
		poopManager.onPoopEvent(poop, this);
	}

	@Override
	public void onShopInventoryItemPurchasedEvent(ItemBean shopItemPurchased) {
	}

	@Override
	public void prepareForSceneExit(
			int visibleScreenWidth,
			int visibleScreenHeight,
			SceneManager.SCENE_TRANSITION_TYPE sceneTransitionType) {
		// Leaving the scene always detaches the pet from the lily pad. The pet's path is cleared
		// only for rotating transitions.
		poopManager.cancelFlying (visibleScreenWidth, visibleScreenHeight);
		abandonIsland();
		
		switch (sceneTransitionType) {
			case CLOCKWISE:
			case COUNTERCLOCKWISE: {
				petManager.clearPath();
				break;
			}
			default: break;
		}
	}
	
	@Override
	public void onSceneTransitionCompletedEvent (
			SceneManager.SCENE_TRANSITION_TYPE sceneTransitionType,
			int visibleScreenWidth, 
			int visibleScreenHeight) {
		// Clockwise arrival makes the pet enter from the right and counterclockwise from the left;
		// other types leave it where it is.
		switch (sceneTransitionType) {
			case CLOCKWISE: {
				petManager.enterScene(PetManager.ENTER_SCENE_FROM.ENTER_FROM_RIGHT);
				break;
			}
			case COUNTERCLOCKWISE: {
				petManager.enterScene(PetManager.ENTER_SCENE_FROM.ENTER_FROM_LEFT);
				break;
			}
			default: break;
		}
		
		isTransitionFinished = true;
		isDrawCanopy = false;
		
		PetEventManager.getInstance().onSceneChangeEvent(sceneType);
	}
	
	/**
	 * Handles both FIREFLY_SWAMP and FIREFLY_GAME. The location is set to UNDEFINED and the pet is
	 * dropped from its current height, with false as the second argument.
	 */
	private void abandonIsland () {
		switch (growthBean.petLocation) {
			case FIREFLY_SWAMP:
			case FIREFLY_GAME: {
				growthBean.petLocation = PetEventManager.Location.UNDEFINED;
				petManager.dropPet(petManager.yCoordinate, false);
				break;
			}
			default: break;
		}
	}

	@Override
	protected void setSceneType() {
		sceneType = PetEventManager.Location.FIREFLY_SWAMP;
	}
	
	@Override
	public boolean onLongPress (MotionEvent e, float density) {
		// Returns false if any of the swamp, growth bean or pet manager is null. It returns true
		// when the swamp accepts the press, even if there are no zoom coordinates and so no zoom
		// request is sent. Otherwise the superclass decides.
		boolean isEventConsumed = true;
		
		if (swampManager != null && growthBean != null && petManager != null) {
			if (swampManager.onLongPress(e, density)) {
				// Once set, isZooming stays true and stops the lily pad drop and remove handling
				// in onTouchEvent for the rest of this instance's life.
				isZooming = true;
				zoomPoint = swampManager.getZoomCoordinates();
				if (zoomPoint != null) {
					switch (growthBean.petLocation) {
						// Zooming in from the lily pad completes the ENTER_LILY_PAD instruction
						// and wakes the pet if it is sleeping.
						case FIREFLY_GAME: {
							PetEventManager.getInstance().onInstructionCompleted(InstructionManager.INSTRUCTION.ENTER_LILY_PAD);
							
							if (petManager.isSleeping()) {
								petManager.setSleep(false);
							}
							break;
						}
						default: break;
					}
					sceneEventListener.sceneZoomRequestOccurred(SceneManager.SCENE_TRANSITION_TYPE.ZOOM_IN_CROSS_FADE, zoomPoint.x, zoomPoint.y, MAX_ZOOM);
				}
			} else {
				isEventConsumed = super.onLongPress(e, density);
			}
		} else {
			isEventConsumed = false;
		}
		
		return isEventConsumed;
	}
	
	@Override
	public Rect getObjectPlacementBounds () {
		return surfaceRect;
	}
	
	@Override
	public Rect getObjectDropBounds () {
		return surfaceRect;
	}
	
	/**
	 * Remove the pet from the lilypad
	 */
	private void removePetFromIsland () {
		// Clears its own flag first, so a later draw does not apply the same request again.
		isPetIslandRemoveRequested = false;
		swampManager.setPetOnIsland(false, true);
		
		growthBean.petLocation = PetEventManager.Location.UNDEFINED;
	}
	
	private void dropPetOnIsland () {
		isPetIslandDropRequested = false;
		
		// The bounce flag is read and then reset. A drop requested from touch bounces, while one
		// requested from reload does not.
		swampManager.setPetOnIsland(true, isPetBounceRequested);
		isPetBounceRequested = false;
		
		growthBean.petLocation = PetEventManager.Location.FIREFLY_GAME;
		
		// Unlike removal, a drop notifies the event manager of the new contained location.
		PetEventManager.getInstance().onPetContainedEvent(growthBean.petLocation);
	}

	@Override
	public void onDialogDismissed(GrowthBean.InfoMessages infoMessage) {
		if (swampManager != null) {
			swampManager.onDialogDismissed (infoMessage);
		}
	}
	
	@Override
	protected void destroy () {
		// Releases the swamp manager and nulls the field, so any later call that checks for null
		// skips the swamp.
		if (swampManager != null) {
			swampManager.destroy();
			swampManager = null;
		}
	}
}
