/*
 * Runs the scene inside the volcano. A VolcanoInsideManager draws the interior, supplies the floor
 * bounds and reports whether the interior is dark, while a rotating exit button in the top-right
 * corner asks for a zoom out. The shared poop, plant and potion managers draw foreground items,
 * and together with the pet and terrain they take any touch the interior has not used. The only
 * way out is the zoom back to the outside volcano scene: the west and east getters yield null.
 * Long presses are ignored while the interior is dark.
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
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.view.components.RotateComponent;
import com.galnorex.lite.pet.view.environment.AstrologyManager;
import com.galnorex.lite.pet.view.environment.VolcanoInsideManager;
import com.galnorex.lite.pet.view.environment.VolcanoOutsideManager;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.environment.sky.OrbitManager;
import com.galnorex.lite.pet.view.environment.sky.SkyColorsManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public class InsideVolcanoSceneManager extends AbstractDefaultSceneManager {

	/**
	 * Placed 2 units from the top-right corner on each reload, and set to null when the scene is
	 * destroyed, which the touch chain checks for.
	 */
	private RotateComponent exitButton = null;
	 
	/**
	 * Holds the interior's drawing, floor and darkness state, and is null after destruction, so
	 * every delegating method checks it first.
	 */
	private VolcanoInsideManager manager = null;

	public InsideVolcanoSceneManager( final Context context, final SceneEventListener sceneEventListener, final VibratorManager vibrator, 
									  final PetManager petManager, final PlantManager plantManager, final PoopViewManager poopManager, final PotionManager potionManager, 
									  final SkyColorsManager skyColorsManager, final MeteorologyManager meteorology, 
									  final AstrologyManager astrology, final OrbitManager orbit, MouthProjectileManager mouthProjectileManager ) {
		super( context, sceneEventListener, vibrator,
			   petManager, plantManager, poopManager, potionManager, 
			   skyColorsManager, meteorology, astrology, orbit, mouthProjectileManager, false, false, null, false, false );
		
		// init reads the inherited context and managers, so it has to run after the super call.
		init();
	}
	
	private void init() {
		// The interior manager is given this scene as well as the shared plant, pet and projectile
		// managers.
		manager = new VolcanoInsideManager( context, sceneEventListener, this,
											petManager, plantManager, mouthProjectileManager );
		
		exitButton = new RotateComponent( context, R.drawable.accessory_shop_exit, vibrator );   
	}
	
	@Override
	protected void setSceneType() {
		sceneType = PetEventManager.Location.INSIDE_VOLCANO;
	}

	@Override
	public SceneManager getZoomSceneManager( final Rect surfaceRect, final float density, final SunMoonCycleBean currentCycle ) {
		// The outside volcano is the only neighbour, reached through the zoom transition.
		final OutsideVolcanoSceneManager scene = new OutsideVolcanoSceneManager( context, sceneEventListener, vibrator, 
																				 petManager, plantManager, poopManager, potionManager,
																				 skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, false, true );
		// Reloading before the scene is returned sizes it to the current surface, and handing it
		// the current cycle makes its sky match the moment of the switch.
		scene.reload( surfaceRect, density );
		scene.onSunMoonCycleChangeEventOccurred( currentCycle, surfaceRect );
		return scene;
	}
	
	/**
	 * Zooms out toward the spot where the volcano sits in the outside scene, using the current
	 * surface size and density. The factor is VolcanoOutsideManager.MAX_ZOOM, the one the zoom in uses.
	 */
	private void handleExitRequest() {
		final PointF zoomPoint = VolcanoOutsideManager.getZoomPoint( context, surfaceRect, density );
		sceneEventListener.sceneZoomRequestOccurred( SceneManager.SCENE_TRANSITION_TYPE.ZOOM_OUT, zoomPoint.x, zoomPoint.y, VolcanoOutsideManager.MAX_ZOOM );
	}
	
	@Override
	public void draw( final Canvas c, final float pitch, final Rect earthClipRectangle ) {
		// The interior is drawn first, using the inherited growthBean, so the exit button is
		// painted on top of it.
		manager.draw( c, pitch, growthBean );
		
		// Draw the exit button
		exitButton.draw( c );	
	}

	@Override
	public void drawFGItems( Canvas c, float pitch ) {
		// This is the foreground pass: poop, then plants, then potions, so potions end up on top;
		// true is the value MachineSceneManager uses for its last pass of these same calls.
		poopManager.drawPoop( c, true, this );
	
		plantManager.drawPlants( c, pitch, true, this );
	
		potionManager.draw( c, pitch, true, this );
	}
	
	@Override
	public void onDialogDismissed( final GrowthBean.InfoMessages messageType ) {
		if ( manager != null ) {
			manager.onDialogDismissed( messageType );
		}
	}
	
	@Override
	public boolean onTouchEvent( MotionEvent event ) {
		boolean isConsumed = false;
		
		// The exit button has first claim, and a consumed press starts the zoom out without
		// reaching any other handler.
		if ( exitButton != null && exitButton.onTouchEvent( event ) ) {
			isConsumed = true;                                
			handleExitRequest();
		}
		
		// The remaining handlers run in the order interior, plants, poop, potions, pet, terrain,
		// and the first one that returns true stops the rest; for example, a tap the interior
		// takes never reaches the pet.
		if ( !isConsumed && manager != null ) {
			isConsumed = manager.onTouchEvent( event );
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
		
		if ( !isConsumed && petManager != null ) {
			isConsumed = petManager.onTouchEvent( event );
		}
		
		if ( !isConsumed && terrain != null ) {
			isConsumed = terrain.onTouchEvent( event ); 
		}
		
		return isConsumed;
	}
	
	@Override
	public boolean onLongPress( final MotionEvent e, final float density ) {
		boolean isConsumed = false;
		
		// While the interior is dark, or after it is destroyed, every long press returns false.
		// Otherwise the first handler to accept the press wins, in the order plants, poop,
		// potions, pet, then terrain.
		if ( manager != null && !manager.isDark() ) {
			if ( plantManager.onLongPress( e, sceneType ) ) {
				isConsumed = true;
			} else if ( poopManager.onLongPress( e, sceneType ) ) {
				isConsumed = true;
			} else if ( potionManager.onLongPress( e, sceneType ) ) {
				isConsumed = true;
			} else if ( petManager.onLongPress( e, density ) ) {
				isConsumed = true;			
			} else if ( terrain != null ) {
				isConsumed = terrain.onLongPress( e, sceneType );
			}
		}
		
		return isConsumed;
	}
	
	@Override
	public void load( final Rect rect, float density ) {
		// The pet loads first, then reload sizes the base scene, the interior and the button, and
		// potions load last.
		petManager.load( rect, density );
		
		reload( rect, density );
		
		potionManager.load( rect, density );
	}

	@Override
	public void reload( final Rect rect, float density ) {
		super.reload( rect, density );
	
		manager.load( rect, density );
		
		exitButton.loadWithTopRightOffsets( rect, density, 2f, 2f );
	}

	@Override
	public void destroyScene() {
		exitButton.destroy();
		exitButton = null;
	
		if ( manager != null ) {
			manager.destroy();
			manager = null;
		}
	}  
	
	@Override
	public void onSceneTransitionCompletedEvent( final SceneManager.SCENE_TRANSITION_TYPE transitionType, int canvasWidth, int canvasHeight ) {
		// The transition type is ignored: the scene marks the transition finished, reports the
		// INSIDE_VOLCANO location, and then tells the dragon controller that the scene was
		// entered.
		isTransitionFinished = true;
		
		PetEventManager.getInstance().onSceneChangeEvent( sceneType );
		
		PetEventManager.getInstance().getDragonController().onSceneEnteredEvent();
	}
	
	@Override
	public Rect getObjectPlacementBounds() {
		// Objects are placed and dropped within the interior floor, falling back to the whole
		// surface once the manager is gone.
		return manager != null ? manager.getFloorBounds() : surfaceRect;
	}
	
	@Override
	public Rect getObjectDropBounds() {
		return manager != null ? manager.getFloorBounds() : surfaceRect;
	}
	
	//No transition
	@Override
	public SceneManager getWestSceneManager( final Rect surfaceRect, final float density, final SunMoonCycleBean currentCycle ) {
		return null;
	}

	//No transition
	@Override
	public SceneManager getEastSceneManager( final Rect surfaceRect, final float density, final SunMoonCycleBean currentCycle ) {
		return null;
	}
	
	@Override
	public void onProjectileEvent() {
		if ( manager != null ) {
			manager.onProjectileEvent();
		}
	}
	
	@Override
	protected void destroy() {
		// The same release as destroyScene, with a null check on the button so it can run after
		// the button is already gone.
		if ( exitButton != null ) {
			exitButton.destroy();
			exitButton = null;
		}
			
		if ( manager != null ) {
			manager.destroy();
			manager = null;
		}
	}
	
}
