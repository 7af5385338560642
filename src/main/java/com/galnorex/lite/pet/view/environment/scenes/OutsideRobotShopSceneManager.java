/*
 * Outdoor scene beside the robot shop, built from a mountain, woods terrain, a teleporter, a
 * burrow entrance and a sleepy-root sprout, on top of the pet, plant, poop and potion managers
 * shared through SceneManager. The host calls load or reload with the surface rectangle before
 * drawing, since reload sizes every element and creates the burrow entrance. Touches and long
 * presses pass through the elements in a fixed priority order until one consumes them. A long
 * press on the mountain records a zoom target and asks the listener to zoom. getZoomSceneManager
 * later builds the scene for that target, and the east, west and below methods build the
 * neighbouring scenes.
 */
package com.galnorex.lite.pet.view.environment.scenes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.PetEventManager.Location;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.ModelManager;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.PoopBean;
import com.galnorex.lite.pet.view.environment.AstrologyManager;
import com.galnorex.lite.pet.view.environment.BurrowManager;
import com.galnorex.lite.pet.view.environment.RobotMountainManager;
import com.galnorex.lite.pet.view.environment.landscape.TerrainManager;
import com.galnorex.lite.pet.view.environment.objects.BurrowEntranceManager;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.objects.ObjectListener;
import com.galnorex.lite.pet.view.environment.objects.RainTargetDrawable;
import com.galnorex.lite.pet.view.environment.objects.TeleporterManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.environment.sky.OrbitManager;
import com.galnorex.lite.pet.view.environment.sky.SkyColorsManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public class OutsideRobotShopSceneManager extends SceneManager implements
		ObjectListener {

	/**
	 * Zoom factor used when zooming into the robot shop.
	 */
	public static final float MAX_ZOOM = 18.0f;

	private RobotMountainManager robotMoutainManager = null;
	private TeleporterManager teleporterManager = null;
	private TerrainManager terrain = null;
	private Rect surfaceRect = new Rect();
	/**
	 * Set by sceneZoomRequestOccured and read by getZoomSceneManager to decide which scene to
	 * build.
	 */
	private Location requestedZoomLocation = Location.UNDEFINED;

	/**
	 * Created in reload, not init, so it is replaced each time the surface is reloaded.
	 */
	private BurrowEntranceManager burrowEntranceManager = null;
	private RainTargetDrawable sleepySproutDrawable = null;

	private Paint paint = new Paint();

	/**
	 * The lateral flag goes to the base class and the zoom flag to init.
	 */
	public OutsideRobotShopSceneManager(Context context,
			SceneEventListener sceneEventListener,
			VibratorManager vibratorManager, PetManager petManager,
			PlantManager plantManager, PoopViewManager poopManager,
			PotionManager potionManager, SkyColorsManager skyColorsManager,
			MeteorologyManager meteorologyManager,
			AstrologyManager astrologyManager, OrbitManager orbitManager,
			MouthProjectileManager mouthProjectileManager,
			boolean initForLateralTransition, boolean initForZoomTransition) {
		super(context, sceneEventListener, vibratorManager, petManager,
				plantManager, poopManager, potionManager, skyColorsManager,
				meteorologyManager, astrologyManager, orbitManager,
				mouthProjectileManager, initForLateralTransition);
		init(initForZoomTransition);
	}

	private void init(boolean initForZoomTransition) {
		robotMoutainManager = new RobotMountainManager(context,
				sceneEventListener, vibrator);
		terrain = new TerrainManager(context, sceneEventListener,
				TerrainManager.TERRAIN.WOODS_TERRAIN, true, true, vibrator);
		teleporterManager = new TeleporterManager(context, growthBean, this,
				petManager);

		// The sprout's starting state comes from the stored model flag, which onActivationEvent
		// sets to true.
		sleepySproutDrawable = new RainTargetDrawable(context,
				meteorologyManager, this, R.drawable.root_plant,
				R.drawable.root_sprout, ModelManager.isSleepyRootSprouted());
	}

	@Override
	public void draw(Canvas canvas, float pitch, Rect clipRect) {
		robotMoutainManager.draw(canvas, pitch);

		// Draw the terrain clipped to the given rectangle
		canvas.save();
		if (clipRect != null) {
			canvas.clipRect(clipRect);
		}
		terrain.draw(canvas);
		canvas.restore();

		teleporterManager.draw(canvas, pitch);
		plantManager.drawPlants(canvas, pitch, false, this);
		burrowEntranceManager.draw(canvas, pitch);

		sleepySproutDrawable.draw(canvas, paint);

		poopManager.drawPoop(canvas, false, this);

		// The pet is drawn here only once the transition has finished and while neither the
		// teleporter nor the burrow entrance holds it.
		if (growthBean.petLocation == Location.UNDEFINED && isTransitionFinished
				&& !teleporterManager.isDrawingPet
				&& !burrowEntranceManager.isContainingPet) {
			petManager.draw(canvas, pitch);
		}

		poopManager.drawPoop(canvas, true, this);
		plantManager.drawPlants(canvas, pitch, true, this);

		potionManager.draw(canvas, pitch, true, this);
		mouthProjectileManager.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = false;
		if (teleporterManager != null) {
			consumed = teleporterManager.onTouchEvent(event);
		}
		if (!consumed && burrowEntranceManager != null) {
			consumed = burrowEntranceManager.onTouchEvent(event);
		}

		if (!consumed && plantManager != null) {
			consumed = plantManager.onTouchEvent(event, this);
		}

		if (!consumed && poopManager != null) {
			consumed = poopManager.onTouchEvent(event, this);
		}

		if (!consumed && potionManager != null) {
			consumed = potionManager.onTouchEvent(event, this);
		}

		if (!consumed && robotMoutainManager != null) {
			consumed = robotMoutainManager.onTouchEvent(event);
		}

		if (!consumed && terrain != null) {
			consumed = terrain.onTouchEvent(event);
		}

		return consumed;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean handled = false;

		handled |= plantManager.onFling(e1, e2, velocityX, velocityY,
				sceneType);
		handled |= poopManager.onFling(e1, e2, velocityX, velocityY, sceneType);
		handled |= potionManager.onFling(e1, e2, velocityX, velocityY,
				sceneType);
		handled |= petManager.onFling(e1, e2, velocityX, velocityY);

		return handled;
	}

	@Override
	public void load(Rect rect, float scaleMod) {
		reload(rect, scaleMod);
		petManager.load(rect, scaleMod);
		potionManager.load(rect, scaleMod);
	}

	@Override
	public void reload(Rect rect, float scaleMod) {
		// Kept for the placement and drop bounds and for centring the music grid zoom.
		surfaceRect = rect;
		terrain.load(rect, scaleMod);
		robotMoutainManager.load(rect, scaleMod);

		// With scaleMod 2 the teleporter gets 40 * 2 = 80 and 24 * 2 + 4 * 2 = 56, which places it
		// 4 scaled units above the floor height.
		teleporterManager.load(rect, scaleMod, 40 * scaleMod, getFloorHeight()
				* scaleMod + 4 * scaleMod);

		burrowEntranceManager = new BurrowEntranceManager(context,
				growthBean, sceneEventListener, petManager,
				BurrowManager.BURROW_LAYOUT.LAYOUT_ENTRANCE_LEFT);
		burrowEntranceManager.load(rect, scaleMod, getFloorHeight() * scaleMod);

		sleepySproutDrawable.load(rect, scaleMod, getFloorHeight() * scaleMod);
	}

	@Override
	protected float getFloorHeight() {
		return 24.0f;
	}

	@Override
	protected void onSunMoonCycleChangeEventOccurred(SunMoonCycleBean event,
			Rect surfaceRect) {
		terrain.onSunMoonCycleEventOccurred(event, surfaceRect);
	}

	@Override
	public SceneManager getEastSceneManager(Rect surfaceRect, float scaleMod,
			SunMoonCycleBean event) {
		FarmSceneManager sceneManager = new FarmSceneManager(context,
				sceneEventListener, vibrator, petManager, plantManager,
				poopManager, potionManager, skyColorsManager,
				meteorologyManager, astrologyManager, orbitManager,
				mouthProjectileManager, true, false);
		sceneManager.reload(surfaceRect, scaleMod);
		sceneManager.onSunMoonCycleEventOccurred(event, surfaceRect);
		return sceneManager;
	}

	@Override
	public SceneManager getWestSceneManager(Rect surfaceRect, float scaleMod,
			SunMoonCycleBean event) {
		FireflySwampSceneManager sceneManager = new FireflySwampSceneManager(
				context, sceneEventListener, vibrator, petManager,
				plantManager, poopManager, potionManager, skyColorsManager,
				meteorologyManager, astrologyManager, orbitManager,
				mouthProjectileManager, true, false);
		sceneManager.reload(surfaceRect, scaleMod);
		sceneManager.onSunMoonCycleEventOccurred(event, surfaceRect);
		return sceneManager;
	}

	@Override
	public SceneManager getBelowSceneManager(Rect surfaceRect, float scaleMod,
			SunMoonCycleBean event) {
		SleepyRootBurrowSceneManager sceneManager = new SleepyRootBurrowSceneManager(
				context, sceneEventListener, vibrator, petManager,
				plantManager, poopManager, potionManager, skyColorsManager,
				meteorologyManager, astrologyManager, orbitManager,
				mouthProjectileManager, true);
		sceneManager.reload(surfaceRect, scaleMod);
		sceneManager.onSunMoonCycleEventOccurred(event, surfaceRect);
		return sceneManager;
	}

	@Override
	public SceneManager getZoomSceneManager(Rect surfaceRect, float scaleMod,
			SunMoonCycleBean event) {
		SceneManager sceneManager = null;
		if (requestedZoomLocation == null) {
			return sceneManager;
		}

		switch (requestedZoomLocation) {
		case INSIDE_ROBOT_SHOP:
			InsideRobotShopSceneManager robotShopSceneManager = new InsideRobotShopSceneManager(
					context, sceneEventListener, vibrator, petManager,
					plantManager, poopManager, potionManager,
					skyColorsManager, meteorologyManager, astrologyManager,
					orbitManager, mouthProjectileManager);
			sceneManager = robotShopSceneManager;
			robotShopSceneManager.reload(surfaceRect, scaleMod);
			robotShopSceneManager.onSunMoonCycleEventOccurred(event, surfaceRect);
			// Drops the pet from its current y coordinate as it moves into the shop.
			petManager.dropPet(petManager.yCoordinate, false);
			break;
		case MUSIC_GRID:
			sceneManager = new MusicGridSceneManager(context,
					sceneEventListener, vibrator, petManager,
					plantManager, poopManager, potionManager, skyColorsManager,
					meteorologyManager, astrologyManager, orbitManager,
					mouthProjectileManager, true, false);
			sceneManager.reload(surfaceRect, scaleMod);
			sceneManager.onSunMoonCycleEventOccurred(event, surfaceRect);
		}

		return sceneManager;
	}

	@Override
	public void onAcceptMealEvent(GrowthBean.FoodType typeEaten, boolean isStillHungry) {
	}

	@Override
	public void onPoopEvent(PoopBean poopBean, Rect validSurfaceRectangle) {
		poopManager.onPoopEvent(poopBean, this);
	}

	@Override
	public void destroyScene() {
		if (robotMoutainManager != null) {
			robotMoutainManager.destroy();
			robotMoutainManager = null;
		}
		if (terrain != null) {
			terrain.destroy();
			terrain = null;
		}
		if (teleporterManager != null) {
			teleporterManager.destroy();
			teleporterManager = null;
		}
		if (burrowEntranceManager != null) {
			burrowEntranceManager.destroy();
			burrowEntranceManager = null;
		}
		if (sleepySproutDrawable != null) {
			sleepySproutDrawable.destroy();
			sleepySproutDrawable = null;
		}
	}

	@Override
	public void prepareForSceneExit(int x, int y,
			SCENE_TRANSITION_TYPE sceneTransitionType) {
		// Cancels any poop in flight, using the exit coordinates.
		poopManager.cancelFlying(x, y);
	}

	@Override
	public void onSceneTransitionCompletedEvent(
			SCENE_TRANSITION_TYPE sceneTransitionType, int x, int y) {
		// Every branch sets isTransitionFinished, which lets draw show the pet, and reports the
		// scene change. Clockwise and counterclockwise also make the pet enter from the right or
		// left. Tilt up then takes the pet out of the burrow entrance.
		switch (sceneTransitionType) {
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
			this.burrowEntranceManager.exitBurrow();
			break;
		default:
			isTransitionFinished = true;
			PetEventManager.getInstance().onSceneChangeEvent(sceneType);
			break;
		}
	}

	@Override
	public boolean onLongPress(MotionEvent event, float scaleMod) {
		// Priority order is pet, plant, poop, potion, terrain, then mountain. Only a long press on
		// the mountain requests a zoom, and only when none of the others claimed it.
		boolean isConsumed = false;

		if (petManager.onLongPress(event, scaleMod)) {
			isConsumed = true;
		} else if (plantManager.onLongPress(event, sceneType)) {
			isConsumed = true;
		} else if (poopManager.onLongPress(event, sceneType)) {
			isConsumed = true;
		} else if (potionManager.onLongPress(event, sceneType)) {
			isConsumed = true;
		} else if (terrain.onLongPress(event, sceneType)) {
			isConsumed = true;
		} else if (robotMoutainManager.onLongPress(event, sceneType)) {
			// Starts the zoom into the robot shop at the mountain's zoom point.
			sceneZoomRequestOccured(Location.INSIDE_ROBOT_SHOP);
			isConsumed = true;
		}

		return isConsumed;
	}

	@Override
	protected void setSceneType() {
		sceneType = Location.OUTSIDE_ROBOT_SHOP;
	}

	@Override
	public void onShopInventoryItemPurchasedEvent(ItemBean purchasedBean) {
	}

	@Override
	public void onFurnitureChangeEvent(ItemBean furnitureBean) {
	}

	@Override
	public Rect getObjectPlacementBounds() {
		return surfaceRect;
	}

	@Override
	public Rect getObjectDropBounds() {
		return surfaceRect;
	}

	/**
	 * The zoom location is stored even when it is null, so a null request clears the pending
	 * target and getZoomSceneManager then returns null.
	 */
	public void sceneZoomRequestOccured(Location newZoomLocation) {
		requestedZoomLocation = newZoomLocation;
		if (newZoomLocation != null) {
			switch (requestedZoomLocation) {
			case INSIDE_ROBOT_SHOP:
				PointF pFloat = robotMoutainManager.getZoomPoint();
				sceneEventListener.sceneZoomRequestOccurred(
						SCENE_TRANSITION_TYPE.ZOOM_IN, pFloat.x, pFloat.y,
						MAX_ZOOM);
				break;
			case MUSIC_GRID:
				// For a 1080 by 1920 surface this zooms at the centre, (540, 960), with factor 1.0
				// rather than MAX_ZOOM.
				sceneEventListener.sceneZoomRequestOccurred(
						SCENE_TRANSITION_TYPE.ZOOM_IN,
						surfaceRect.width() / 2.0f,
						surfaceRect.height() / 2.0f, 1.0f, 255, 255, 255);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Delegates to the teleporter, which then holds the pet, so draw stops drawing the pet while
	 * isDrawingPet is set.
	 */
	public void putPetInTeleporter() {
		teleporterManager.putPetInTeleporter();
	}

	@Override
	public void onActivationEvent() {
		ModelManager.setSleepyRootSprouted(true);
	}

	@Override
	public void onDeactivationEvent() {
	}
}
