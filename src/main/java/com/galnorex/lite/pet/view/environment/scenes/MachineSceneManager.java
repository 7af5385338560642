/*
 * Runs the machine scene. A MachineManager draws the backdrop and handles machine touches, long
 * presses, offered items and sun/moon changes, while the shared plant, poop, pet, potion and
 * projectile managers are drawn over it in fixed back-to-front passes. East leads to the beach and
 * west to the outside volcano, both built with the lateral flag set. Zoom leads to the accessory
 * shop. Each neighbour is reloaded with the given surface and density and handed the current cycle
 * before it is returned. On exit, flying poop is cancelled; on entry, the pet walks in from the
 * side that matches the rotation direction.
 */
package com.galnorex.lite.pet.view.environment.scenes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.PoopBean;
import com.galnorex.lite.pet.view.environment.AstrologyManager;
import com.galnorex.lite.pet.view.environment.MachineManager;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.environment.sky.OrbitManager;
import com.galnorex.lite.pet.view.environment.sky.SkyColorsManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public class MachineSceneManager extends SceneManager {
	
	public static final float MAX_ZOOM = 18f;
	
	/**
	 * Replaced by the caller's Rect on each reload, and used as both the placement and the drop
	 * bounds.
	 */
	private Rect surfaceRect = new Rect();
	
	private MachineManager machineManager = null;
	
	public MachineSceneManager( Context context, SceneEventListener sceneEventListener, VibratorManager vibrator, 
								PetManager petManager, PlantManager plantManager, PoopViewManager pooManager, PotionManager potionManager,
								SkyColorsManager skyColorsManager, MeteorologyManager meteorology, AstrologyManager astrology, OrbitManager orbit,
								MouthProjectileManager mouthProjectileManager, boolean initForLateralTransition, boolean initForZoomTransition ) {
		super( context, sceneEventListener, vibrator, petManager, plantManager, pooManager, potionManager,
			   skyColorsManager, meteorology, astrology, orbit, mouthProjectileManager, initForLateralTransition );
		init( initForZoomTransition );
	}

	private void init( final boolean initForZoomTransition ) { 
		// The machine manager gets the shared plant, potion, poop and meteorology managers, so it
		// can act on those items and on the clouds.
		machineManager = new MachineManager( context, sceneEventListener, vibrator, plantManager, potionManager, poopManager, meteorologyManager );
	}
	
	@Override
	protected void setSceneType() {
		sceneType = PetEventManager.Location.MACHINE;
	}
	
	@Override
	protected float getFloorHeight() {
		// The base class gets a fixed floor height of 20 for this scene.
		return 20f;
	}

	@Override
	public void draw( Canvas c, float pitch, Rect earthClipRectangle ) {		
		// Draw order from back to front: backdrop, back plants, back poop, pet, front poop, front
		// plants, potions, mouth projectiles.
		machineManager.draw( c, pitch, earthClipRectangle );
		
		plantManager.drawPlants( c, pitch, false, this );
		
		poopManager.drawPoop( c, false, this );
		
		// The pet is drawn only when it has no assigned location and the entry transition is done.
		// During a rotation in, isTransitionFinished is still false, so the pet stays hidden until
		// the transition-completed event sets the flag.
		if ( growthBean.petLocation == PetEventManager.Location.UNDEFINED && isTransitionFinished ) {
			petManager.draw( c, pitch );
		}
		
		poopManager.drawPoop( c, true, this );
		
		plantManager.drawPlants( c, pitch, true, this );
		
		potionManager.draw( c, pitch, true, this );
		
		mouthProjectileManager.draw( c );
	}

	@Override
	public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY ) {
		// The |= operator sends the fling to every manager even after one of them consumes it, and
		// the result is true if any did.
		boolean isConsumed = false; 
		
		isConsumed |= plantManager.onFling( e1, e2, velocityX, velocityY, sceneType );
		
		isConsumed |= poopManager.onFling( e1, e2, velocityX, velocityY, sceneType );
		
		isConsumed |= potionManager.onFling( e1, e2, velocityX, velocityY, sceneType );
		
		isConsumed |= petManager.onFling( e1, e2, velocityX, velocityY );
		
		return isConsumed;
	}

	@Override
	public boolean onTouchEvent( MotionEvent event ) {
		boolean isConsumed = false;
		
		// Unlike the inside volcano scene, the pet is asked first here and the machine last, and
		// the first handler that returns true stops the chain.
		if ( !isConsumed && petManager != null ) {
			isConsumed = petManager.onTouchEvent( event );
		}
		
		if ( !isConsumed && plantManager != null ) {
			isConsumed = plantManager.onTouchEvent( event, this );
		}
		
		if ( !isConsumed && poopManager != null ) {
			isConsumed = poopManager.onTouchEvent( event, this );
		}
		
		if ( !isConsumed && potionManager != null ) {
			isConsumed = potionManager.onTouchEvent( event, this );
		}
		
		if ( !isConsumed && machineManager != null ) {
			isConsumed = machineManager.onTouchEvent( event );
		}
		
		return isConsumed;
	}
	
	@Override
	public void load( Rect rect, float density ) {
		// Here reload runs before the pet and potions load, the reverse of the intro scene's
		// order.
		reload( rect, density );	
		
		petManager.load( rect, density );
		
		potionManager.load( rect, density );
	}

	@Override
	public void reload( Rect rect, float density ) {
		this.surfaceRect = rect;
		
		machineManager.load( rect, density );
	}
	
	@Override
	protected void onSunMoonCycleChangeEventOccurred( final SunMoonCycleBean sunMoonCycle, final Rect surfaceFrame ) {
		// Only the machine manager reacts to sun/moon changes in this scene.
		machineManager.onSunMoonCycleEventOccurred( sunMoonCycle, surfaceFrame );
	}
	
	@Override
	public SceneManager getEastSceneManager( Rect surfaceRect, float density, SunMoonCycleBean currentCycle ) {
		// Both lateral neighbours are built with the lateral flag true and the zoom flag false.
		final BeachSceneManager scene = new BeachSceneManager( context, sceneEventListener, vibrator, petManager, plantManager, poopManager, potionManager,
															   skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, true, false );
		scene.reload( surfaceRect, density );
		scene.onSunMoonCycleEventOccurred( currentCycle, surfaceRect );
		return scene;
	}

	@Override
	public SceneManager getWestSceneManager( Rect surfaceRect, float density, SunMoonCycleBean currentCycle ) {
		final OutsideVolcanoSceneManager scene = new OutsideVolcanoSceneManager( context, sceneEventListener, vibrator, 
																				 petManager, plantManager, poopManager, potionManager,
																				 skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, true, false );
		scene.reload( surfaceRect, density );
		scene.onSunMoonCycleEventOccurred( currentCycle, surfaceRect );
		return scene;
	}

	@Override
	public SceneManager getZoomSceneManager( Rect surfaceRect, float density, SunMoonCycleBean currentCycle ) {
	 	// Zooming in from the machine opens the accessory shop.
	 	final AccessoryShopSceneManager scene = new AccessoryShopSceneManager( context, sceneEventListener, vibrator, 
	 																		   petManager, plantManager, poopManager, potionManager,
	 																		   skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, true );
		scene.reload( surfaceRect, density );
		scene.onSunMoonCycleEventOccurred( currentCycle, surfaceRect );
		return scene;
	}
	
	@Override
	public void onShopInventoryItemPurchasedEvent( ItemBean itemBean ) {}

	@Override
	public void onAcceptMealEvent( final GrowthBean.FoodType foodType, final boolean isStillHungry ) {}

	@Override
	public void onPoopEvent( PoopBean poopBean, Rect validSurfaceRectangle ) {
		// Poop is handed to the poop manager together with this scene, which supplies the bounds
		// through its getters.
		poopManager.onPoopEvent( poopBean, this );
	}
	
	@Override
	public void destroyScene() {
		// The plant, potion, poop and meteorology managers are shared with the next scene, so the
		// intersect and cloud-target listeners attached here are cleared when this scene is
		// destroyed.
		if ( machineManager != null ) {
			machineManager.destroy();
			machineManager = null;
		}
		
		plantManager.clearIntersectListeners();
		
		potionManager.clearIntersectListeners();
		
		poopManager.clearIntersectListeners();
		
		meteorologyManager.clearCustomCloudTargetListeners();
	}
	
	@Override
	public void prepareForSceneExit( final int canvasWidth, final int canvasHeight, final SCENE_TRANSITION_TYPE sceneTransitionType ) {
		// Cancel any poop that is currently flying
		poopManager.cancelFlying( canvasWidth, canvasHeight );
	}

	@Override
	public void onSceneTransitionCompletedEvent( final SceneManager.SCENE_TRANSITION_TYPE transitionType, int canvasWidth, int canvasHeight ) {
		// CLOCKWISE brings the pet in from the right and COUNTERCLOCKWISE from the left. Any other
		// type, such as a zoom, makes no enterScene call.
		switch ( transitionType ) {
			case CLOCKWISE:
				petManager.enterScene( PetManager.ENTER_SCENE_FROM.ENTER_FROM_RIGHT );
				break;
			case COUNTERCLOCKWISE:
				petManager.enterScene( PetManager.ENTER_SCENE_FROM.ENTER_FROM_LEFT );
				break;
		}
		
		// Setting this flag after enterScene lets draw start showing the pet.
		isTransitionFinished = true;
		
		PetEventManager.getInstance().onSceneChangeEvent( sceneType );
	}
	
	@Override
	public boolean onLongPress( final MotionEvent e, final float density ) {
		// Long presses go to the pet first and to the machine last, and the first handler to
		// accept one skips all the others.
		boolean isConsumed = false;
		
		if ( !isConsumed && petManager.onLongPress( e, density ) ) {	
			isConsumed = true;
		}
		
		if ( !isConsumed && plantManager.onLongPress( e, sceneType ) ) {
			isConsumed = true;
		} 
		
		if ( !isConsumed && poopManager.onLongPress( e, sceneType ) ) {
			isConsumed = true;
		} 
		
		if ( !isConsumed && potionManager.onLongPress( e, sceneType ) ) {
			isConsumed = true;
		}

		if ( !isConsumed && machineManager.onLongPress( e, sceneType ) ) {
			isConsumed = true;
		}
		
		return isConsumed;
	}
	
	@Override
	public void onItemOfferedEvent( ItemBean.ItemTypes itemType, ItemBean itemBean ) {
		// Offered items are handled only by the machine manager.
		machineManager.onItemOfferedEvent( itemType, itemBean );
	}
	
	@Override
	public void onFurnitureChangeEvent( final ItemBean furnitureItem ) {}
	
	@Override
	public Rect getObjectPlacementBounds() {
		return surfaceRect;
	}
	
	@Override
	public Rect getObjectDropBounds() {
		return surfaceRect;
	}

}
