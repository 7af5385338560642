/*
 * Draws the island scene as ordered layers and ties the pet, the kraken and a scuttling crab to
 * the island's ground area. load takes that area from the tree manager, uses it to set the pet's
 * walking path and start position, and then either has the kraken spit the pet out or creates the
 * crab. draw interleaves four wave layers with the kraken's back, middle and front parts, so the
 * kraken appears between waves. Trees, plants, poop, potion and projectiles are painted between
 * those layers. Touch and dialog events reach the crab only while it exists.
 */
package com.galnorex.lite.pet.view.environment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.environment.characters.KrakenManager;
import com.galnorex.lite.pet.view.environment.characters.ScuttlingCrabManager;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.scenes.SceneManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public class IslandManager extends DrawableManager {
	
	/**
	 * Per-wave offset and delta passed to each WaveManager; waves 2 and 3 are drawn behind the
	 * island, waves 0 and 1 in front, and all four share the same maximum offset of 20.
	 */
	private static final float WAVE_0_OFFSET = 0.0f;
	private static final float WAVE_0_DELTA = 6.0f;
	private static final float WAVE_1_OFFSET = 0.0f;
	private static final float WAVE_1_DELTA = 5.0f;
	private static final float WAVE_2_OFFSET = 10.0f;
	private static final float WAVE_2_DELTA = 5.0f;
	private static final float WAVE_3_OFFSET = 11.0f;
	private static final float WAVE_3_DELTA = 5.0f;
	private static final float X_MAX_WAVE_OFFSET = 20.0f;
	
	// Variables.
		
	private Paint paint = new Paint();
	
	private TreeManager treeManager = null;
	private WaveManager waveManager0 = null;
	private WaveManager waveManager1 = null;
	private WaveManager waveManager2 = null;
	private WaveManager waveManager3 = null;
	private PetManager petManager = null;
	
	private RectF islandBoundary = new RectF();
	/**
	 * Taken from the shared PetEventManager at construction; load reads its petLocation.
	 */
	private GrowthBean growthBean = null;
	private KrakenManager krakenManager = null;
	private boolean isPetInsideKraken = false;
	private PlantManager plantManager = null;
	private PoopViewManager poopManager = null;
	private PotionManager potionManager = null;
	private MouthProjectileManager mouthProjectileManager = null;
	
	/**
	 * Null until load runs, and stays null when the pet starts inside the kraken.
	 */
	private ScuttlingCrabManager scuttlingCrabManager = null;

	public IslandManager(Context context, 
							PetManager petManager, 
								PlantManager plantManager, 
									PoopViewManager poopManager, 
										PotionManager potionManager, 
											MouthProjectileManager mouthProjectileManager, 
												KrakenManager.KrakenEventListener kel, 
													boolean isPetInsideKraken) {
		super(context);
		
		// Store pet and object managers.
		
		this.petManager = petManager;
		this.plantManager = plantManager;
		this.poopManager = poopManager;
		this.potionManager = potionManager;
		this.mouthProjectileManager = mouthProjectileManager;
		this.isPetInsideKraken = isPetInsideKraken;
		
		// Load tree manager.
		
		treeManager = new TreeManager(context, true);
		// Be sure to setup the paint object in this class (i.e. paint)!
		paint.setFilterBitmap(true);
		// The one filtered paint object is shared by all four wave layers.
		waveManager0 = new WaveManager(context, WAVE_0_OFFSET, WAVE_0_DELTA, X_MAX_WAVE_OFFSET, R.drawable.wave_wide_0);
		waveManager1 = new WaveManager(context, WAVE_1_OFFSET, WAVE_1_DELTA, X_MAX_WAVE_OFFSET, R.drawable.wave_wide_1);
		waveManager2 = new WaveManager(context, WAVE_2_OFFSET, WAVE_2_DELTA, X_MAX_WAVE_OFFSET, R.drawable.wave_wide_2);
		waveManager3 = new WaveManager(context, WAVE_3_OFFSET, WAVE_3_DELTA, X_MAX_WAVE_OFFSET, R.drawable.wave_wide_3);
		
		// Load kraken manager.
		
		krakenManager = new KrakenManager(context, petManager, kel);
		
		// Get growth bean STATE.
		
		growthBean = PetEventManager.getInstance().getGrowthBean();
	}
	
	/**
	 * Layers are painted back to front, so each later call covers the earlier ones where they
	 * overlap.
	 */
	public void draw(Canvas c, float pitch, SceneManager currentScene) {
		
		// Draw background items.
		
			// Waves
			
			waveManager3.draw(c, paint, pitch);
			krakenManager.drawBG(c, pitch);
			waveManager2.draw(c, paint, pitch);

		// Draw middle-ground items.

			// Trees
			
			treeManager.draw(c, pitch);
			
			// Crab
			
			if (scuttlingCrabManager != null) {
				scuttlingCrabManager.draw(c);
			}
			
			// Kraken	
			
			krakenManager.drawMG(c, pitch);
			
			// Plants
			
			plantManager.drawPlants(c, pitch, false, currentScene);
			
			// Poop
			
			poopManager.drawPoop(c, false, currentScene);
			// Poop is drawn for both flag values before the plants within trees are redrawn, so
			// those plants cover any poop beneath them.
			poopManager.drawPoop(c, true, currentScene);
			
			// Re-draw plants within trees.
			
			plantManager.drawPlants(c, pitch, true, currentScene);
			
			// Potion
			
			potionManager.draw(c, pitch, true, currentScene);
			
			// Mouth projectiles.
			
			mouthProjectileManager.draw(c);

		// Draw foreground items.
		
			// Waves
			
			waveManager1.draw(c, paint, pitch);
			krakenManager.drawFG(c, pitch);
			waveManager0.draw(c, paint, pitch);
	}
	
	@Override
	public void destroy() {
		// Only managers created by this class are destroyed; the pet, plant, poop, potion and
		// projectile managers come from the caller and are left alone. Nulling each one makes
		// repeated calls skip it.
		if (waveManager0 != null) {
			waveManager0.destroy();
			waveManager0 = null;
		}
		if (waveManager1 != null) {
			waveManager1.destroy();
			waveManager1 = null;
		}
		if (waveManager2 != null) {
			waveManager2.destroy();
			waveManager2 = null;
		}
		if (waveManager3 != null) {
			waveManager3.destroy();
			waveManager3 = null;
		}
		if (treeManager != null) {
			treeManager.destroy();
			treeManager = null;
		}
		if (krakenManager != null) {
			krakenManager.destroy();
			krakenManager = null;
		}
		if (scuttlingCrabManager != null) {
			scuttlingCrabManager.destroy();
			scuttlingCrabManager = null;
		}
	}
	
	@Override
	public void load(Rect validSurfaceRect, float density) {
		
		// Load tree images.
		
		treeManager.load(validSurfaceRect, density);
		// Trees are loaded first because their boundary feeds the pet path, the kraken spit-out
		// and the crab placement below.
		islandBoundary = treeManager.getBoundary();
		
		// Set pet boundaries.
		
		switch (growthBean.petLocation) {
		// Only this location is handled; for any other location the pet's path and position are
		// left untouched.
		case PIZZICATO_ISLAND:
			petManager.setPath(islandBoundary.left, islandBoundary.right, islandBoundary.bottom, islandBoundary.bottom);
			// Requires the pet bitmap to be loaded already. For example, with a boundary left of
			// 100, width 200 and pet width 50, x falls in [100, 250), so the pet stays inside the
			// island.
			petManager.xCoordinate = islandBoundary.left + (float) ((Math.random() * (islandBoundary.width() - petManager.petBitmap.getWidth())));
			// Places the pet's feet on the bottom edge of the boundary.
			petManager.yCoordinate = islandBoundary.bottom - petManager.petBitmap.getHeight();
			break;
		}
		
		// Load wave manager images.
		
		waveManager0.load(validSurfaceRect, density, true);
		waveManager1.load(validSurfaceRect, density, true);
		waveManager2.load(validSurfaceRect, density, true);
		waveManager3.load(validSurfaceRect, density, true);
		
		// Load kraken images and sound.
		
		krakenManager.load(validSurfaceRect, density);
		
		// Handle pet location.
		
		if (isPetInsideKraken) {
			// Pet is inside kraken, so bring him out.
			krakenManager.spitOutPet(islandBoundary);
		}
		else {
			// Pet is not inside the kraken, so he must be walking around.  Create the scuttling crab.
			
			scuttlingCrabManager = new ScuttlingCrabManager(context);
			// This is the only place the crab is created, with surface-left/bottom and
			// island-left/bottom coordinates.
			scuttlingCrabManager.load(validSurfaceRect, density, 
						0, validSurfaceRect.bottom, 
							islandBoundary.left, islandBoundary.bottom);
		}
	}
	
	public RectF getTreeBounds() {
		// Returns null once destroy has cleared the tree manager.
		return (treeManager != null ? treeManager.getBoundary() : null);
	}
	
	public Rect getObjectPlacementBounds() {
		// The casts truncate toward zero, for example 100.7 becomes 100; before load the boundary
		// is empty, so every side is 0.
		return new Rect( (int) islandBoundary.left, 
						 (int) islandBoundary.top, 
						 (int) islandBoundary.right, 
						 (int) islandBoundary.bottom);
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		boolean tookEvent = false;
		
		// getAction is not masked, so only a primary-pointer ACTION_DOWN matches; every other
		// action returns false.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (scuttlingCrabManager != null) {
				tookEvent = scuttlingCrabManager.onTouchEvent(event);
			}
			break;
		}
		
		return tookEvent;
	}
	
	public void onDialogDismissed(GrowthBean.InfoMessages messageType) {
		if (scuttlingCrabManager != null) {
			scuttlingCrabManager.onDialogDismissed(messageType);
		}
	}
	
	public void onCustomAntennaEquippedEvent() {
		// The null check guards calls made after destroy.
		if (krakenManager != null) {
			krakenManager.onCustomAntennaEquippedEvent();
		}
	}

}
