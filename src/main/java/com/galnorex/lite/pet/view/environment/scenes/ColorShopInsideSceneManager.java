/*
 * Draws and runs the inside of the color shop, on top of the shared inside-scene base. The base
 * class gets this scene's background, wall, ceiling, exit and chandelier drawables, and the exit's
 * place, through the small getters. A ColorShopInsideManager is drawn between the base's
 * background and foreground layers, and it also gets shop purchases and any touches the base
 * leaves unhandled. reload must run before draw or onTouchEvent, because reload creates the inside
 * manager and those two methods use it without a null check. Leaving the shop zooms out to the
 * credits outside scene at that scene's color shop zoom point.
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
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.view.environment.AstrologyManager;
import com.galnorex.lite.pet.view.environment.ColorShopInsideManager;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.environment.sky.OrbitManager;
import com.galnorex.lite.pet.view.environment.sky.SkyColorsManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

/**
 * 
 *         The {@code ColorShopInsideSceneManager} is a scene that contains a
 *         shop {@code ColorShopInsideManager}.
 * 
 */
public class ColorShopInsideSceneManager extends
		AbstractDefaultInsideSceneManager {
	// Zoom stats
	public static final float MAX_ZOOM = 18.0f;

	// View to render
	private ColorShopInsideManager insideManager = null;

	/**
	 * Constructor
	 */
	public ColorShopInsideSceneManager(Context context,
			SceneEventListener sceneEventListener, VibratorManager vibrator,
			PetManager petManager, PlantManager plantManager,
			PoopViewManager poopManager, PotionManager potionManager,
			SkyColorsManager skyColorsManager,
			MeteorologyManager meteorologyManager,
			AstrologyManager astrologyManager, OrbitManager orbitManager,
			MouthProjectileManager mouthProjectileManager) {
		super(context, sceneEventListener, vibrator, petManager, plantManager,
				poopManager, potionManager, skyColorsManager,
				meteorologyManager, astrologyManager, orbitManager,
				mouthProjectileManager);
	}

	/**
	 * Asks the listener to zoom out to the static colorShopZoomPoint held by the credits outside
	 * scene, using this class's MAX_ZOOM of 18.
	 */
	@Override
	protected void handleExitRequest() {
		// Zoom back out to the credits scene
		sceneEventListener.sceneZoomRequestOccurred(
				SceneManager.SCENE_TRANSITION_TYPE.ZOOM_OUT,
				FurdiburbiaCreditsOutsideSceneManager.colorShopZoomPoint.x,
				FurdiburbiaCreditsOutsideSceneManager.colorShopZoomPoint.y,
				MAX_ZOOM);
	}

	@Override
	protected void setSceneType() {
		sceneType = PetEventManager.Location.FURDIBURBIA_COLOR_SHOP;
	}

	@Override
	protected int getBgId() {
		return R.drawable.color_shop_bg;
	}

	@Override
	protected int getLeftWallId() {
		return R.drawable.color_shop_fg_left;
	}

	@Override
	protected int getRightWallId() {
		return R.drawable.color_shop_fg_right;
	}

	@Override
	protected int getCeilingId() {
		return R.drawable.color_shop_fg_top;
	}

	@Override
	protected int getExitId() {
		return R.drawable.team_hq_exit;
	}

	@Override
	protected float getExitX() {
		return 8;
	}

	@Override
	protected float getExitY() {
		return 10;
	}

	@Override
	protected int getChandelierId() {
		return R.drawable.color_shop_chandelier;
	}

	/**
	 * Returns a new PointF on each call, so a caller that changes the returned point does not
	 * change what later calls return.
	 */
	@Override
	protected PointF getChandelierPivotPoint() {
		return new PointF(41, 0);
	}

	/**
	 * Nulls the manager after releasing it, so later purchase events are skipped. draw and
	 * onTouchEvent must not run again until reload builds a new manager.
	 */
	@Override
	protected void destroy() {
		if (insideManager != null) {
			insideManager.destroy();
			insideManager = null;
		}
	}

	/**
	 * Builds the credits outside scene that this shop zooms out to. The new scene is reloaded for
	 * the current surface and density first, and only then given the current sun/moon cycle,
	 * before it is returned to the caller.
	 */
	@Override
	public SceneManager getZoomSceneManager(Rect surfaceRect, float density,
			SunMoonCycleBean currentCycle) {
		FurdiburbiaCreditsOutsideSceneManager scene = new FurdiburbiaCreditsOutsideSceneManager(
				context, sceneEventListener, vibrator, petManager,
				plantManager, poopManager, potionManager, skyColorsManager,
				meteorologyManager, astrologyManager, orbitManager,
				mouthProjectileManager, false, true);
		scene.reload(surfaceRect, density);
		scene.onSunMoonCycleEventOccurred(currentCycle, surfaceRect);
		return scene;
	}

	/**
	 * Paints back to front. The base background layers come first, then the shop contents, then
	 * the roof and terrain, and the chandelier last. This puts the shop's contents behind the
	 * walls and under the chandelier.
	 */
	@Override
	public void draw(Canvas c, float pitch, Rect earthClipRectangle) {
		// Draw BG to FG2
		draw2(c);

		// Draw inside contents
		insideManager.draw(c, pitch);

		// Draw roof and terrain to FG1
		draw1(c, pitch);

		// Draw chandelier to the top
		draw0(c);
	}

	/**
	 * The base scene loads first. A new inside manager is then created and loaded for the same
	 * surface rectangle and density.
	 */
	@Override
	public void reload(Rect rect, float density) {
		// Load scene first
		super.reload(rect, density);

		insideManager = new ColorShopInsideManager(context);
		insideManager.load(rect, density);
	}

	@Override
	public void onSceneTransitionCompletedEvent(
			SceneManager.SCENE_TRANSITION_TYPE transitionType,
			int canvasWidth, int canvasHeight) {
		// Nothing to do
	}

	/**
	 * The null check skips purchases that arrive before reload or after destroy.
	 */
	@Override
	public void onShopInventoryItemPurchasedEvent(ItemBean itemBean) {
		if (insideManager != null) {
			// Update the overlay shop UI
			insideManager.onShopIventoryItemPurchasedEvent(itemBean);
		}
	}

	/**
	 * The base class gets the first chance at each touch. The inside manager sees only the events
	 * the base does not consume.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		boolean isConsumed = super.onTouchEvent(e);

		// If the super didn't handle it, check child
		if (isConsumed == false) {
			isConsumed = insideManager.onTouchEvent(e);
		}

		return isConsumed;
	}
}
