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
import com.galnorex.lite.pet.view.environment.FurdiburbiaCreditsInsideManager;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.environment.sky.OrbitManager;
import com.galnorex.lite.pet.view.environment.sky.SkyColorsManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

/**
 * Inside view of the team HQ building. Zooming out always builds a fresh outside credits scene.
 * The exit aims at the building's zoom point, which the outside scene stores in a static field
 * during its own reload.
 */
public class FurdiburbiaCreditsInsideSceneManager extends AbstractDefaultInsideSceneManager {

	/** The max zoom for this scene. */
    public final static float MAX_ZOOM = 18.0f;

    /** The inside manager. */
    private FurdiburbiaCreditsInsideManager insideManager = null;

	/*
     ~ Ctor.
     ======================================================================== */

    /**
     * Instantiates a new inside credits scene manager.
     *
     * @param context the context
     */
    public FurdiburbiaCreditsInsideSceneManager(      Context context
                                     , SceneEventListener sceneEventListener
                                     , VibratorManager vibratorManager
                                     , PetManager petManager
                                     , PlantManager plantManager
                                     , PoopViewManager poopViewManager
                                     , PotionManager potionManager
                                     , SkyColorsManager skyColorsManager
                                     , MeteorologyManager meteorologyManager
                                     , AstrologyManager astrologyManager
                                     , OrbitManager orbitManager
                                     , MouthProjectileManager mouthProjectileManager) {
        // All managers go to the base scene. insideManager stays null until reload, so draw and
        // onTouchEvent must not run before reload.
        super(context,sceneEventListener, vibratorManager, petManager, plantManager, poopViewManager, potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager);
    }

    /**
     * Scene dependent id of the bg art.
     *
     * @return the id
     */
    @Override
	protected int getBgId() {
        return R.drawable.team_hq_bg;
    }
    
    /**
     * Scene dependent id of the left wall art.
     *
     * @return the id
     */
    @Override
	protected int getLeftWallId() {
        return R.drawable.team_hq_inside_fg_left;
    }
    
    /**
     * Scene dependent id of the right wall art.
     *
     * @return the id
     */
    @Override
	protected int getRightWallId() {
        return R.drawable.team_hq_inside_fg_right;
    }

    /**
     * Scene dependent id of the ceiling art.
     *
     * @return the id
     */
    @Override
	protected int getCeilingId() {
        return R.drawable.team_hq_inside_fg_top;
    }
    
    /**
     * Scene dependent id of the exit art.
     *
     * @return the id
     */
    @Override
	protected int getExitId() {
        return R.drawable.team_hq_exit;
    }

    /**
     * Scene dependent x coordinate of the exit.
     *
     * @return the exit x
     */
    @Override
	protected float getExitX() {
        return 8.0f;
    }

    /**
     * Scene dependent y coordinate of the exit.
     *
     * @return the exit y
     */
    @Override
	protected float getExitY() {
        return 10.0f;
    }

    /**
     * Scene dependent id of the chandelier art.
     *
     * @return the id
     */
    @Override
	protected int getChandelierId() {
        return R.drawable.team_hq_chandelier;
    }
    
    /**
     * Scene dependent pivot point of the chandelier.
     *
     * @return the point
     */
    @Override
	protected PointF getChandelierPivotPoint() {
        return new PointF(44.2f, 0.0f);
    }

    /**
     * Destroy.
     */
    @Override
	protected void destroy(){
    	// The null check and reset mean a second call, or a call before reload, does nothing.
    	if(insideManager != null){
    		insideManager.destroy();
    		insideManager = null;
    	}
    }
    
    /*
     ~ SceneManager Overrides
     ======================================================================== */

    /**
     * Sets the scene type.
     */
    @Override
    protected void setSceneType() {
        sceneType = PetEventManager.Location.FURDIBURBIA_CREDITS_INSIDE;
    }

    /**
     * Gets the zoom scene manager.
     *
     * @param displaySize The display size of the new scene
     * @param displayDensity The display density of the new scene
     * @param sunMoonCycle cached data for this factor.
     * @return the zoom scene manager
     */
    @Override
    public SceneManager getZoomSceneManager(Rect displaySize, float displayDensity, SunMoonCycleBean sunMoonCycle){
    	// This scene is reached by zooming out, so the outside scene is built for a zoom
    	// transition and not a lateral one.
    	FurdiburbiaCreditsOutsideSceneManager scene = new FurdiburbiaCreditsOutsideSceneManager(
    			this.context,
    			this.sceneEventListener,
    			this.vibrator,
    			this.petManager,
    			this.plantManager,
    			this.poopManager,
    			this.potionManager,
    			this.skyColorsManager,
    			this.meteorologyManager,
    			this.astrologyManager,
    			this.orbitManager,
    			this.mouthProjectileManager,
    			false,
    			true);
        // The new scene is loaded at the given size before the cached sun/moon data is applied to
        // it.
        scene.reload(displaySize, displayDensity);
        //refresh the scene because we are unloading all of the bitmaps.
        scene.onSunMoonCycleEventOccurred(sunMoonCycle, displaySize);

        return scene;
    }

    /**
     * Draw.
     *
     * @param canvas the canvas
     */
    @Override
    public void draw(Canvas canvas, float pitch, Rect rect) {
    	// Layers paint back to front: the base background, then insideManager's two layers, then
    	// the base foreground layers on top. Changing this order changes what covers what.
    	// insideManager must already exist here.
    	draw2(canvas);
        insideManager.draw2(canvas, pitch);
        insideManager.draw0(canvas, pitch);
        draw1(canvas, pitch);
        draw0(canvas);
    }

    /**
     * This should be called anytime a resize happens.
     *
     * @param displaySize The display size of the new environment
     * @param displayDensity The display density of the new environment
     */
    @Override
    public void reload(Rect displaySize, float displayDensity) {
    	// The base scene reloads first. Then a new insideManager is built and loaded at the new
    	// size, so its art matches the current display.
    	super.reload(displaySize, displayDensity);
    	this.insideManager = new FurdiburbiaCreditsInsideManager(this.context);
    	this.insideManager.load(displaySize, displayDensity);
    }

	/* (non-Javadoc)
	 * @see com.galnorex.lite.pet.view.environment.scenes.AbstractDefaultInsideSceneManager#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// The base scene gets the touch first. insideManager only sees events the base did not
		// consume.
		boolean eventConsumed = super.onTouchEvent(event);
		if(!eventConsumed){
			eventConsumed = this.insideManager.onTouchEvent(event);
		}
		return eventConsumed;
	}

	/**
	 * Scene transition completed event occurred.
	 * @param transitionType the transition type
	 * @param viewWidth the view width
	 * @param viewHeight the view height
	 */
	@Override
	public void onSceneTransitionCompletedEvent(final SCENE_TRANSITION_TYPE transitionType, final int viewWidth, final int viewHeight) {
		//do nothing!
	}


    /*
     ~ Scene Navigation
     ======================================================================== */

    /**
     * Handle exit request.
     */
    protected void handleExitRequest(){
        // The zoom-out target is the static team HQ point computed by the outside scene's reload.
        // If no outside scene has reloaded yet, it is still the PointF default of (0, 0).
        this.sceneEventListener.sceneZoomRequestOccurred(SCENE_TRANSITION_TYPE.ZOOM_OUT,
        		FurdiburbiaCreditsOutsideSceneManager.teamHqBuildingZoomPoint.x,
        		FurdiburbiaCreditsOutsideSceneManager.teamHqBuildingZoomPoint.y,
        		FurdiburbiaCreditsInsideSceneManager.MAX_ZOOM);
    }
    
}
