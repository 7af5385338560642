/*
 * Builds and runs the room inside the parents' house. reload creates the room, the pet's bed and
 * the parents' bed, placing them against a 320-unit reference height. draw stacks them between the
 * base class's draw2, draw1 and draw0 passes. Touches go to the base class, then the pet bed, the
 * pet and the parents' bed, and only after reload has set isInitialized. destroy clears that flag
 * and releases the three managers. Leaving the room asks the listener to zoom out to the outside
 * scene's house point, and getZoomSceneManager builds that outside scene.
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
import com.galnorex.lite.pet.view.environment.AstrologyManager;
import com.galnorex.lite.pet.view.environment.FurdiburbiaParentsInsideManager;
import com.galnorex.lite.pet.view.environment.furniture.ParentsBedManager;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.objects.PetContainerManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.environment.sky.OrbitManager;
import com.galnorex.lite.pet.view.environment.sky.SkyColorsManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public class FurdiburbiaParentsInsideSceneManager extends AbstractDefaultInsideSceneManager {
		
	//variables
	private FurdiburbiaParentsInsideManager insideManager = null;
	/**
	 * Created in reload. It holds the pet while the pet sleeps, and it gets the first chance at a
	 * touch the base class leaves unconsumed.
	 */
	private PetContainerManager petBedManager = null;
	private ParentsBedManager parentsBedManager = null;
	/**
	 * Set at the end of reload and cleared at the start of destroy, so onTouchEvent never reaches
	 * the bed managers while they are null.
	 */
	private boolean isInitialized = false;
	
	public FurdiburbiaParentsInsideSceneManager(Context context, SceneEventListener sceneEventListener,
			VibratorManager v, PetManager p, PlantManager pM, PoopViewManager poopViewManager,
			PotionManager potionManager, SkyColorsManager skyColorsManager,
			MeteorologyManager mManager, AstrologyManager aManager, OrbitManager oManager,
			MouthProjectileManager mouthProjectileManager) {
		super(context, sceneEventListener, v, p, pM, poopViewManager, potionManager, skyColorsManager,
				mManager, aManager, oManager, mouthProjectileManager);	
	}
	
	/**
	 * The call order sets the layering: base layer 2, room, parents' bed, pet bed, pet, then base
	 * layers 1 and 0 on top of everything.
	 */
	public void draw(Canvas c, float pitch, Rect earthClipRectangle) {		
		draw2(c);
		insideManager.draw(c, pitch);
		parentsBedManager.draw(c, pitch);
		petBedManager.draw(c, pitch);
		
		// The pet is drawn only when the model says it is in this house.
		if (growthBean.petLocation == PetEventManager.Location.FURDIBURBIA_PARENTS_HOUSE_INSIDE) {//draw if pet is there.
			petManager.draw(c, pitch);
		}
		draw1(c, pitch);
		draw0(c);
	}
	
	public void reload(Rect surfaceRect, float densityScale) {
		super.reload(surfaceRect, densityScale);
		// Vertical positions are written for a 320-unit-tall surface, so a 640-pixel-high surface
		// gives heightScale 2.
		float heightScale = surfaceRect.height() / 320f;
		
		insideManager = new FurdiburbiaParentsInsideManager(context);
		insideManager.load(surfaceRect, densityScale);
		
		// 320-281 gives 39 reference units, or 78 on a 640-high surface. The x offset of 15 is
		// scaled by density instead, so it becomes 30 at density 2.
		float y_pos = 320-281;
		float pet_x_pos = 15;
		y_pos *= heightScale;
		pet_x_pos *= densityScale;
		petBedManager = new PetContainerManager(context, petManager, R.drawable.furdiburbia_parents_bed_left);
		petBedManager.load(surfaceRect, densityScale, pet_x_pos, y_pos);
		
		// The parents' bed uses 320-292, which is 28 units (56 on a 640-high surface), and it
		// reuses the pet bed's x.
		y_pos = 320-292;
		y_pos *= heightScale;
		parentsBedManager = new ParentsBedManager(context);
		parentsBedManager.load(surfaceRect, densityScale, pet_x_pos, y_pos);
		
		// A sleeping pet is put straight into its bed. An awake one drops any walk path and is
		// centred on the floor.
		if (petManager.isSleeping) {
			petBedManager.containPet();
		}
		else {
			petManager.clearPath();
			petManager.setCenteredOnFloor();
		}
		isInitialized = true;
	}
	
	protected void handleExitRequest() {
		// Zooms out toward the outside scene's house point, using that scene's maximum zoom.
		sceneEventListener.sceneZoomRequestOccurred(SceneManager.SCENE_TRANSITION_TYPE.ZOOM_OUT, FurdiburbiaParentsOutsideSceneManager.houseZoomPoint.x, FurdiburbiaParentsOutsideSceneManager.houseZoomPoint.y, FurdiburbiaParentsOutsideSceneManager.MAX_ZOOM);
	}
	
	protected int getBgId() {
		return R.drawable.furdiburbia_parents_house_inside_bg;			
	}
	
	protected int getLeftWallId() {
		return R.drawable.furdiburbia_parents_house_left_wall;
	}
	
	protected int getRightWallId() {
		return R.drawable.furdiburbia_parents_house_right_wall;
	}
	
	protected void setSceneType() {
		this.sceneType = PetEventManager.Location.FURDIBURBIA_PARENTS_HOUSE_INSIDE;		
	}
	
	protected int getCeilingId() {
		// Returns 0 in place of a ceiling drawable id.
		return 0;
	}
	
	protected int getExitId() {
		return R.drawable.furdiburbia_parents_house_exit;
	}
	protected float getExitX() {
		return 17f;
	}
	protected float getExitY() {
		return 10f;
	}
	
	protected PointF getChandelierPivotPoint() {
		return new PointF(41.5f, 0f);
	}
	
	protected int getChandelierId() {
		return R.drawable.furdiburbia_parents_chandelier;
	}

	public SceneManager getZoomSceneManager(Rect newSceneSurfaceRect, float densityScale, SunMoonCycleBean sunMoonCycleBean) {
		// The outside scene is reloaded and given the current sun and moon state before it is
		// returned, so it can be drawn as soon as the zoom starts.
		FurdiburbiaParentsOutsideSceneManager sceneManager = new FurdiburbiaParentsOutsideSceneManager(context, sceneEventListener, vibrator,
				petManager, plantManager, poopManager, potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, false, true);
		sceneManager.reload(newSceneSurfaceRect, densityScale);
		sceneManager.onSunMoonCycleEventOccurred(sunMoonCycleBean, newSceneSurfaceRect);
		return sceneManager;
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		// Each handler is tried only if the ones before it did not consume the event. Moving a
		// line changes which object wins an overlapping touch.
		boolean hasEventBeenConsumed = false;
		if (isInitialized) {
			hasEventBeenConsumed = super.onTouchEvent(event); 
			if (!hasEventBeenConsumed) {
				hasEventBeenConsumed = petBedManager.onTouchEvent(event);
			}
			if (!hasEventBeenConsumed) {
				hasEventBeenConsumed = petManager.onTouchEvent(event); 
			}
			if (!hasEventBeenConsumed) {
				hasEventBeenConsumed = parentsBedManager.onTouchEvent(event);
			}
		}
		return hasEventBeenConsumed;
	}
	
	/**
	 * The flag is cleared first. Each manager is destroyed and nulled only if present, so a second
	 * call does nothing.
	 */
	protected void destroy() {
		isInitialized = false;
		if (insideManager != null) {
			insideManager.destroy();
			insideManager = null;
		}
		if (petBedManager != null) {
			petBedManager.destroy();
			petBedManager = null;
		}
		if (parentsBedManager != null) {
			parentsBedManager.destroy();
			parentsBedManager = null;
		}
	}

	@Override
	public void onSceneTransitionCompletedEvent(SceneManager.SCENE_TRANSITION_TYPE transitionType, int newSurfaceWidth, int newSurfaceHeight) {
		
	}	
}
