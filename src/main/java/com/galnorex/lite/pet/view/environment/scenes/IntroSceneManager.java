/*
 * Shows the introduction through an IntroManager, which draws and loads it. Every touch, fling and
 * long-press handler returns false, every neighbour getter yields null, and the poop, shop,
 * furniture and meal callbacks do nothing. So the only way on is fireSceneTransitionEvent, which
 * builds an outside-hut scene from the last stored surface, density and sun/moon cycle and hands
 * it over as an instant change. reload must have run before that call, so that the stored surface
 * is the real one and not the empty default.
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
import com.galnorex.lite.pet.view.environment.IntroManager;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.environment.sky.OrbitManager;
import com.galnorex.lite.pet.view.environment.sky.SkyColorsManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public class IntroSceneManager extends SceneManager {
		
	/**
	 * Stays null until a sun/moon change arrives, and is passed unchanged to the outside-hut
	 * scene.
	 */
	private SunMoonCycleBean currentCycle = null; 
	
	/**
	 * Starts as an empty Rect and is replaced by the caller's reference in reload. It is also
	 * returned as both the placement and the drop bounds.
	 */
	private Rect surfaceRect = new Rect();	
	
	/**
	 * Remains 1.0 until the first reload stores the real screen density.
	 */
	private float density = 1.0f;
	
	private IntroManager introManager = null;
	
	/**
	 * Static, so it is shared by every instance. It becomes true once any intro scene has been
	 * built and is not cleared anywhere in this class, including destroyScene.
	 */
	public static boolean IS_INSTANTIATED = false;
	
	public IntroSceneManager( Context context, SceneEventListener sceneEventListener,
							  VibratorManager vibrator,
							  PetManager petManager, PlantManager plantManager, PoopViewManager pooManager,
							  PotionManager potionManager,
							  SkyColorsManager skyColorsManager, MeteorologyManager meteorology,
							  AstrologyManager astrology, OrbitManager orbit, MouthProjectileManager mouthProjectileManager ) {
		super(context,
			  sceneEventListener,
			  vibrator,
			  petManager,
			  plantManager,
			  pooManager,
			  potionManager,
			  skyColorsManager,
			  meteorology,
			  astrology,
			  orbit,
			  mouthProjectileManager, false);
		
		init();
	}

	private void init() {
		// The intro manager is given this scene as a back-reference, together with the vibrator.
		introManager = new IntroManager( context, this, vibrator );
		
		IS_INSTANTIATED = true;
	}
	
	@Override
	protected void setSceneType() {
		sceneType = PetEventManager.Location.INTRO;
	}
	
	@Override
	public void draw( Canvas c, float pitch, Rect earthClipRectangle ) {
		introManager.draw(c);
	}

	@Override
	public void load( final Rect rect, final float density ) {
		// The pet and potions load before reload stores the surface and sizes the intro.
		petManager.load( rect, density );
		
		potionManager.load( rect, density );
		
		reload( rect, density );
	}

	@Override
	public void reload( final Rect rect, final float density ) {
		// The caller's Rect is kept by reference, so later changes to it show up in the bounds and
		// in the next scene.
		surfaceRect = rect;	
		this.density = density;
		
		introManager.load( rect, density );
	}

	@Override
	protected void onSunMoonCycleChangeEventOccurred( final SunMoonCycleBean sunMoonCycle, final Rect surfaceFrame ) {
		currentCycle = sunMoonCycle;
	}

	@Override
	public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY ) {
		return false;
	}

	@Override
	public boolean onTouchEvent( MotionEvent event ) {
		return false;
	}
	
	@Override
	public boolean onLongPress( final MotionEvent e, final float density ) {
		return false;
	}
	
	@Override
	public void prepareForSceneExit( final int canvasWidth, final int canvasHeight, final SCENE_TRANSITION_TYPE sceneTransitionType ) {		
	}
	
	@Override
	public void onSceneTransitionCompletedEvent( final SceneManager.SCENE_TRANSITION_TYPE transitionType, int canvasWidth, int canvasHeight ) {
	}

	@Override
	public SceneManager getEastSceneManager( Rect surfaceRect, float density, SunMoonCycleBean currentCycle ) {
		return null;
	}

	@Override
	public SceneManager getWestSceneManager( Rect surfaceRect, float density, SunMoonCycleBean currentCycle ) {
		return null;
	}

	@Override
	public SceneManager getZoomSceneManager( Rect surfaceRect, float density, SunMoonCycleBean currentCycle ) {
		return null;
	}
	
	@Override
	public Rect getObjectPlacementBounds() {
		return surfaceRect;
	}
	
	@Override
	public Rect getObjectDropBounds() {
		return surfaceRect;
	}
	
	@Override
	public void onPoopEvent( PoopBean poopBean, Rect validSurfaceRectangle ) {
	}
	
	public void fireSceneTransitionEvent() {
		// The outside-hut scene reuses every shared manager, so the pet and the items carry over
		// into it.
		final OutsideHutSceneManager scene = new OutsideHutSceneManager( context, sceneEventListener, vibrator, 
																		 petManager, plantManager, poopManager, potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, false );
		// The new scene is sized and given the current cycle before the listener swaps it in with
		// no animation. If no cycle has arrived yet, null is passed on.
		scene.reload( surfaceRect, density );
		scene.onSunMoonCycleEventOccurred( currentCycle, surfaceRect );
		sceneEventListener.sceneInstantChangeOccurred( scene );
	}
	
	@Override
	public void destroyScene() {
		// Only the intro manager is released; the shared managers belong to the scenes that
		// follow.
		introManager.destroy();
	}

	@Override
	public void onShopInventoryItemPurchasedEvent( ItemBean itemBean ) {}
	
	@Override
	public void onFurnitureChangeEvent( final ItemBean furnitureItem ) {}

	@Override
	public void onAcceptMealEvent( final GrowthBean.FoodType foodType, final boolean isStillHungry ) {}

}
