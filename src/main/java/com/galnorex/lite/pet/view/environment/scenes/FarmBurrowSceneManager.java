/*
 * Shows the burrow under the farm, using the shared burrow base class with the farm burrow layout
 * and adding a groundhog. On each reload the groundhog is rebuilt inside a box cut from the
 * burrow's geometry. It starts sleeping or eating depending on the global sleeping flag. The
 * groundhog is drawn in the mid-ground layer and gets touches before the base class does. Moving
 * up from here builds a new FarmSceneManager.
 */
package com.galnorex.lite.pet.view.environment.scenes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.view.environment.AstrologyManager;
import com.galnorex.lite.pet.view.environment.BurrowManager;
import com.galnorex.lite.pet.view.environment.characters.GroundhogManager;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.environment.sky.OrbitManager;
import com.galnorex.lite.pet.view.environment.sky.SkyColorsManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public class FarmBurrowSceneManager extends AbstractBurrowSceneManager {
	// Groundhog manager
	private GroundhogManager groundhogManager = null;

	public FarmBurrowSceneManager(Context context,
			SceneEventListener sceneEventListener, VibratorManager vibrator,
			PetManager petManager, PlantManager plantManager,
			PoopViewManager pooManager, PotionManager potionManager,
			SkyColorsManager skyColorsManager,
			MeteorologyManager meteorologyManager,
			AstrologyManager astrologyManager, OrbitManager orbitManager,
			MouthProjectileManager mouthProjectileManager,
			boolean initForTransition) {
		super(context, sceneEventListener, vibrator, petManager, plantManager,
				pooManager, potionManager, skyColorsManager,
				meteorologyManager, astrologyManager, orbitManager,
				mouthProjectileManager, initForTransition,
				BurrowManager.BURROW_LAYOUT.LAYOUT_FARM_BURROW);
	}

	/**
	 * Needs reload to have run first, because groundhogManager is null until then and is used here
	 * without a check.
	 */
	@Override
	public void drawMG(Canvas c, float pitch) {
		// Draw groundhog
		groundhogManager.draw(c);
	}

	/**
	 * The base reload must come first, because the groundhog's area is derived from the
	 * burrowManager clip and floor rectangles that it prepares.
	 */
	@Override
	public void reload(Rect rect, float density) {
		// Load base class
		super.reload(rect, density);

		{
			// Create groundhog manager
			if (null != groundhogManager) {
				// Releases the groundhog from an earlier reload before replacing it.
				groundhogManager.destroy();
			}
			groundhogManager = new GroundhogManager(context);
			// The area keeps the clip rectangle's left and top edges, ends on the right at the
			// burrow's leftmost x, and ends at the floor's bottom. For example, a clip of
			// (0,0,800,600) with leftmost x 300 and floor bottom 500 gives (0,0,300,500).
			Rect groundhogArea = new Rect(this.burrowManager.clipRect);
			groundhogArea.right = (int) this.burrowManager
					.getLeftMostXCoordinate();
			groundhogArea.bottom = this.burrowManager.floorRect.bottom;
			groundhogManager.load(rect, groundhogArea, density);
			// The behavior is read from PetEventManager at each reload, so a change in the
			// sleeping flag shows only after the next reload.
			if (PetEventManager.getInstance().isGroundhogSleeping()) {
				groundhogManager
						.setBehavior(GroundhogManager.BEHAVIOR.SLEEPING);
			} else {
				groundhogManager.setBehavior(GroundhogManager.BEHAVIOR.EATING);
			}
		}
	}

	/**
	 * The groundhog is asked first. The base class is asked only if the groundhog did not consume
	 * the touch and petManager is not null; otherwise the method returns false.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isConsumed = false;

		// Groundhog
		if (isConsumed == false && groundhogManager != null) {
			isConsumed = groundhogManager.onTouchEvent(event);
		}

		// Check with base class
		if (isConsumed == false && petManager != null) {
			isConsumed = super.onTouchEvent(event);
		}

		return isConsumed;
	}

	/**
	 * Builds the farm scene above this one, passing true for the lateral-transition flag and false
	 * for the zoom flag, as FarmSceneManager's constructor names them. The scene is reloaded
	 * before it receives the current cycle.
	 */
	@Override
	public SceneManager getAboveSceneManager(Rect surfaceRect, float density,
			SunMoonCycleBean currentCycle) {
		FarmSceneManager scene = new FarmSceneManager(context,
				sceneEventListener, vibrator, petManager, plantManager,
				poopManager, potionManager, skyColorsManager,
				meteorologyManager, astrologyManager, orbitManager,
				mouthProjectileManager, true, false);
		scene.reload(surfaceRect, density);
		scene.onSunMoonCycleEventOccurred(currentCycle, surfaceRect);
		return scene;
	}

	@Override
	protected void setSceneType() {
		sceneType = PetEventManager.Location.FARM_BURROW;
	}

	/**
	 * Nulls the groundhog after releasing it, so a later reload does not destroy it a second time.
	 */
	@Override
	public void destroyScene() {
		super.destroyScene();
		if (groundhogManager != null) {
			groundhogManager.destroy();
			groundhogManager = null;
		}
	}
}
