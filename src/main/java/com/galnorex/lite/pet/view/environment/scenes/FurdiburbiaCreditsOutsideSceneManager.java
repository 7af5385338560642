package com.galnorex.lite.pet.view.environment.scenes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.view.components.ScalingButton;
import com.galnorex.lite.pet.view.environment.AstrologyManager;
import com.galnorex.lite.pet.view.environment.landscape.GenericLandscapeManager;
import com.galnorex.lite.pet.view.environment.landscape.TerrainManager;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.environment.sky.OrbitManager;
import com.galnorex.lite.pet.view.environment.sky.SkyColorsManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

/**
 * Outside credits scene with two scaling buttons, the color shop and the team HQ building. A tap
 * picks which inside scene the next zoom builds, and a long press starts the zoom. West leads to
 * the statue scene and east to the spaceship scene.
 */
public class FurdiburbiaCreditsOutsideSceneManager extends AbstractDefaultSceneManager {
	
	/** The max zoom for this view. */
    public final static float MAX_ZOOM = 18.0f;
	
    /** The Constant FLOOR_HEIGHT. */
	public final static float FLOOR_HEIGHT = 28.0f;

	/** The vibration duration in milliseconds. */
	private final static int  VIBRATE_MILLIS = 50;
    
    /** The zoom point of the color shop. */
    public static PointF colorShopZoomPoint = new PointF();
    
    /** The zoom point of the credits building. */
    public static PointF teamHqBuildingZoomPoint = new PointF();
	
	/** The landscape manager. */
	private GenericLandscapeManager landscapeManager = null;
	
	/** The color shop. */
	private ScalingButton colorShop;
	
	/** The team hq building. */
	private ScalingButton teamHqBuilding = null;
	
    /** The requested zoom location. */
    PetEventManager.Location requestedZoomLocation = PetEventManager.Location.UNDEFINED;

	/** The antialiased paint. */
	private Paint antialiasedPaint = new Paint();
	
	/*
     ~ Ctor.
     ======================================================================== */

	/**
	 * Instantiates a new outside credits scene manager.
	 *
	 * @param context the context
	 * 
	 * @param sceneEventListener the scene event listener
	 * 
	 * @param vibratorManager the vibrator manager
	 * 
	 * @param petManager the pet manager
	 * 
	 * @param plantManager the plant manager
	 * 
	 * @param poopViewManager the poop view manager
	 * 
	 * @param potionManager the potion manager
	 * 
	 * @param skyColorsManager The sky color manager
	 * 
	 * @param meteorologyManager The meteorology manager
	 * 
	 * @param astrologyManager the astrology manager
	 * 
	 * @param orbitManager The orbit manager
	 * 
	 * @param mouthProjectileManager the mouth projectile manager
	 * 
	 * @param initForLateralTransition the init for lateral transition
	 * 
	 * @param initForZoomTransition the init for zoom transition
	 */
	public FurdiburbiaCreditsOutsideSceneManager(Context context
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
									, MouthProjectileManager mouthProjectileManager
			                        , boolean initForLateralTransition
			                        , boolean initForZoomTransition) {
		
		// Uses the Furdiburbia terrain. The paint gets bitmap filtering so the buttons stay smooth
		// when scaled.
		super(context, sceneEventListener, vibratorManager, petManager, plantManager, poopViewManager, potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, initForLateralTransition, initForZoomTransition, TerrainManager.TERRAIN.FURDIBURBIA_TERRAIN, true, true);
        this.antialiasedPaint.setFilterBitmap(true);
    }
	
	/*
     ~ AbstractDefaultSceneManager Overrides
     ======================================================================== */
    
    /**
     * Gets the floor height.
     *
     * @return the floor height
     */
    @Override
    protected float getFloorHeight(){
    	return FurdiburbiaCreditsOutsideSceneManager.FLOOR_HEIGHT;
    }
    
    /*
     ~ SceneManager Overrides
     ======================================================================== */
    
    /**
     * Draw.
     *
     * @param canvas the canvas
     */
	@Override
    public void draw(Canvas canvas, float pitch, Rect rect) {
		// Draw order sets overlap. It goes landscape background, terrain clipped to rect, color
		// shop, background items, pet, foreground items, landscape foreground. The team HQ
		// building is drawn last, so it covers everything else, the pet included.
		this.landscapeManager.drawBG(canvas);
        
        //Clip sprites so that they don't bleed above the horizon line.
        canvas.save();
        // With a null rect the terrain is drawn unclipped. save/restore keeps the clip from
        // reaching any later layer.
        if(rect != null){
        	canvas.clipRect(rect);
        }
        this.terrain.draw(canvas);
        canvas.restore();

        //scaling buttons
        this.colorShop.draw(canvas, this.antialiasedPaint);
        
        //background items
    	this.drawBGItems(canvas, pitch);

      //pet.
    	if(this.growthBean.petLocation == PetEventManager.Location.UNDEFINED && this.isTransitionFinished){
          // The pet is drawn only while the growth bean holds no pet location and the transition
          // has finished.
          this.petManager.draw(canvas, pitch); //pet
    	}
           
        //draw objects that go in foreground.
    	this.drawFGItems(canvas, pitch);
        
    	//draw landscape foreground.
    	this.landscapeManager.drawFG(canvas);
        
        //scaling buttons
    	this.teamHqBuilding.draw(canvas, this.antialiasedPaint);
    }

    /**
     * This should be called anytime a resize happens.
     *
     * @param displaySize The display size of the new environment
     * @param displayDensity The display density of the new environment
     */
    public void reload(Rect displaySize, float displayDensity){
    	// The base scene reloads first. The zoom points below are derived from the new button
    	// positions. They are static, so the last outside scene to reload sets them for every
    	// instance, and for the inside scene's exit.
    	super.reload(displaySize, displayDensity);
		
		final int colorId = R.drawable.team_hq_outside_bg;
		
		this.landscapeManager = new GenericLandscapeManager(this.context);

		this.colorShop = new ScalingButton(this.context, R.drawable.team_hq_building);
		// Offsets scale with density. At density 2.0 this gives x = 200 and y = 216 - 80 = 136,
		// which is 68 dp from the bottom-right edge.
		this.colorShop.load(displaySize
				, displayDensity
				, (100.0f * displayDensity)
				, (108.0f * displayDensity) - 40.0f * displayDensity //force the building to start underground to make the door appear properly
				, ScalingButton.ALIGNMENT.BOTTOM_RIGHT);
		// The zoom target sits (76, 134) dp from the button's x/y. At density 2.0 that is +152,
		// +268.
		FurdiburbiaCreditsOutsideSceneManager.colorShopZoomPoint.set(
				this.colorShop.getX() + (76.0f * displayDensity),
				this.colorShop.getY() + (134.0f  * displayDensity));
		

		this.teamHqBuilding = new ScalingButton(this.context, R.drawable.team_stick_building);
		// Placed 60 dp in from the bottom-left with no vertical offset. Its zoom point below is
		// +62, +54 dp from its x/y.
		this.teamHqBuilding.load(displaySize
				, displayDensity
				, 60.0f * displayDensity
				, 0f
				, ScalingButton.ALIGNMENT.BOTTOM_LEFT);
    	FurdiburbiaCreditsOutsideSceneManager.teamHqBuildingZoomPoint.set(
    			this.teamHqBuilding.getX() + (62.0f * displayDensity),
    			this.teamHqBuilding.getY() + (54.0f  * displayDensity));
		
		//load background.
		this.landscapeManager.load(displaySize, displayDensity, colorId, 0, 0.0f, 0.0f);
	}
    
    /**
     * Destroy.
     */
    protected void destroy(){
    	// Each resource is checked and then nulled, so a repeat call, or a call before reload,
    	// does nothing.
    	if(this.landscapeManager != null){
    		this.landscapeManager.destroy();
    		this.landscapeManager = null;
    	}
    	if(this.colorShop != null){
    		this.colorShop.destroy();
    		this.colorShop = null;
    	}
		if(this.teamHqBuilding != null){
			this.teamHqBuilding.destroy();
			this.teamHqBuilding = null;
		}
    }

    /**
     * Sets the scene type.
     */
    @Override
    protected void setSceneType(){
    	this.sceneType = PetEventManager.Location.FURDIBURBIA_CREDITS_OUTSIDE;
    }

    /*
     ~ Scene Transitions
     ======================================================================== */
    
    /**
     * Gets the west scene manager.
     *
     * @param displaySize The display size of the new scene
     * @param displayDensity The display density of the new scene
     * @param sunMoonCycle cached data for this factor.
     * @return the west scene manager
     */
    @Override
    public SceneManager getWestSceneManager(Rect displaySize, float displayDensity, SunMoonCycleBean sunMoonCycle) {
        // Statue scene is built for a lateral transition, not a zoom.
        FurdiburbiaStatueSceneManager scene = new FurdiburbiaStatueSceneManager(this.context,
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
        		true,
        		false);
        scene.reload(displaySize, displayDensity);
        //refresh the scene because we are unloading all of the bitmaps.
        scene.onSunMoonCycleEventOccurred(sunMoonCycle, displaySize);

        return scene;
    }

    /**
     * Gets the east scene manager.
     *
     * @param displaySize The display size of the new scene
     * @param displayDensity The display density of the new scene
     * @param sunMoonCycle cached data for this factor.
     * @return the east scene manager
     */
    @Override
    public SceneManager getEastSceneManager(Rect displaySize, float displayDensity, SunMoonCycleBean sunMoonCycle){


    	// Spaceship scene is likewise built for a lateral transition.
    	FurdiburbiaSpaceshipSceneManager scene = new FurdiburbiaSpaceshipSceneManager(this.context
        		, this.sceneEventListener
        		, this.vibrator
        		, this.petManager
        		, this.plantManager
        		, this.poopManager
        		, this.potionManager
        		, this.skyColorsManager
        		, this.meteorologyManager
        		, this.astrologyManager
        		, this.orbitManager
        		, this.mouthProjectileManager
        		, true
        		, false);

        scene.reload(displaySize, displayDensity);
        //refresh the scene because we are unloading all of the bitmaps.
        scene.onSunMoonCycleEventOccurred(sunMoonCycle, displaySize);

        return scene;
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
        //pick the correct scene to return.
        AbstractDefaultInsideSceneManager scene;
        // requestedZoomLocation starts as UNDEFINED and only a tap changes it. Any value other
        // than FURDIBURBIA_CREDITS_INSIDE, UNDEFINED included, builds the color shop. The value
        // persists after the zoom.
        switch(this.requestedZoomLocation){
        case FURDIBURBIA_CREDITS_INSIDE:
        	scene = new FurdiburbiaCreditsInsideSceneManager(this.context,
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
        			this.mouthProjectileManager);
            scene.reload(displaySize, displayDensity);

            //refresh the scene because we are unloading all of the bitmaps.
            scene.onSunMoonCycleEventOccurred(sunMoonCycle, displaySize);

            return scene;
        default:
        	//Default to color shop.
        	scene = new ColorShopInsideSceneManager(this.context,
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
                                                    this.mouthProjectileManager);
            scene.reload(displaySize, displayDensity);

            //refresh the scene because we are unloading all of the bitmaps.
            scene.onSunMoonCycleEventOccurred(sunMoonCycle, displaySize);

            return scene;
        }

    }


	/**
	 * On touch event.
	 *
	 * @param ev the ev
	 *
	 * @return true, if successful
	 */
	public boolean onTouchEvent(final MotionEvent ev) {
    	boolean eventConsumed = false;
    	
    	if(!eventConsumed){
    		// The base scene gets the touch first. The color shop is checked before the team HQ
    		// building, so at most one of them records a location per event.
    		eventConsumed = super.onTouchEvent(ev);
    	}
    	
    	if(!eventConsumed && this.colorShop != null){
    		//scaling buttons
    		if(this.colorShop.onTouchEvent(ev)){
    			// A tap only records which inside scene getZoomSceneManager will build. It does
    			// not start a zoom.
    			this.requestedZoomLocation = PetEventManager.Location.FURDIBURBIA_COLOR_SHOP;
    			this.vibrator.vibrate(FurdiburbiaCreditsOutsideSceneManager.VIBRATE_MILLIS);
    			eventConsumed = true;
    		}
    	}
    	
    	if(!eventConsumed && this.teamHqBuilding != null){
    		//scaling buttons
    		if(this.teamHqBuilding.onTouchEvent(ev)){
    			this.requestedZoomLocation = PetEventManager.Location.FURDIBURBIA_CREDITS_INSIDE;
    			this.vibrator.vibrate(FurdiburbiaCreditsOutsideSceneManager.VIBRATE_MILLIS);
    			eventConsumed = true;
    		}
    	}
    	
    	return eventConsumed;
    }

	/**
	 * On long press.
	 *
	 * @param ev the ev
	 * @return true, if successful
	 */
	@Override
	public boolean onLongPress(final MotionEvent ev, float displayDensity) {
    	boolean eventConsumed = false;

    	if(!eventConsumed){
    		// The base scene gets the long press first. The else-if below sends at most one zoom
    		// request per press, and the color shop takes precedence.
    		eventConsumed = super.onLongPress(ev, displayDensity);
    	}

    	//scaling buttons
    	if(!eventConsumed && this.colorShop != null && this.colorShop.onLongPress(ev)){
    		eventConsumed = true;
    		this.vibrator.vibrate(FurdiburbiaCreditsOutsideSceneManager.VIBRATE_MILLIS);
    		// The target is the static color shop point set by reload, at this scene's MAX_ZOOM.
    		// requestedZoomLocation is not changed here, so the scene built afterwards follows the
    		// last tap.
    		this.sceneEventListener.sceneZoomRequestOccurred(SCENE_TRANSITION_TYPE.ZOOM_IN, FurdiburbiaCreditsOutsideSceneManager.colorShopZoomPoint.x, FurdiburbiaCreditsOutsideSceneManager.colorShopZoomPoint.y, FurdiburbiaCreditsOutsideSceneManager.MAX_ZOOM);
    	}else if (!eventConsumed && this.teamHqBuilding != null && this.teamHqBuilding.onLongPress(ev)) {
    		eventConsumed = true;
    		this.vibrator.vibrate(FurdiburbiaCreditsOutsideSceneManager.VIBRATE_MILLIS);
    		// Zooms toward the team HQ point set by reload. The inside scene's exit zooms back out
    		// to this same point.
    		this.sceneEventListener.sceneZoomRequestOccurred(SCENE_TRANSITION_TYPE.ZOOM_IN, FurdiburbiaCreditsOutsideSceneManager.teamHqBuildingZoomPoint.x, FurdiburbiaCreditsOutsideSceneManager.teamHqBuildingZoomPoint.y, FurdiburbiaCreditsOutsideSceneManager.MAX_ZOOM);
    	}
    	
    	return eventConsumed;
    }

}
