/*
 * Runs the meadow scene outside the hut. It builds its own terrain, mama chicken, shelter and
 * bathing helpers on top of the shared pet, plant, poop, potion, sky and projectile managers that
 * the base SceneManager holds. Each frame it draws them back to front, and it passes touch, fling
 * and long-press input through them in a fixed priority order. load and reload size the helpers to
 * the surface and compute the floor band used for placing objects, and the sun/moon callback
 * switches the hut and terrain art and sets the night flag. Neighbour scenes are handed out
 * already reloaded and lit, which marks this scene as exiting. While the parent-spaceship intro
 * exists, all input is refused until its draw reports DONE.
 */
package com.galnorex.lite.pet.view.environment.scenes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.control.InstructionManager;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.PoopBean;
import com.galnorex.lite.pet.view.environment.AstrologyManager;
import com.galnorex.lite.pet.view.environment.BathingManager;
import com.galnorex.lite.pet.view.environment.ParentSpaceshipManager;
import com.galnorex.lite.pet.view.environment.ShelterManager;
import com.galnorex.lite.pet.view.environment.characters.ChickenMamaManager;
import com.galnorex.lite.pet.view.environment.landscape.TerrainManager;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.environment.sky.OrbitManager;
import com.galnorex.lite.pet.view.environment.sky.SkyColorsManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public class OutsideHutSceneManager extends SceneManager
{
	// STATIC 
	public static final float MAX_ZOOM = (float) 18.0; 
	
////////////////////////////////////////////////////////////////////////////////
	// OBJECT MANAGERS
	////////////////////////////////////////////////////////////////////////////////
	private TerrainManager terrain = null;
	/**
	 * Drawn in the foreground except while its state is ON_HUT, and told about chicken meals and
	 * growth events.
	 */
	private ChickenMamaManager chickenMamaManager = null;
    /**
     * Built around the chicken and bathing managers, and its aloe coordinates position the bathing
     * manager on every load.
     */
    private ShelterManager shelterManager = null;
    private BathingManager bathingManager = null;
    

////////////////////////////////////////////////////////////////////////////////
	// VARIABLES
	////////////////////////////////////////////////////////////////////////////////
	private Rect surfaceRect = new Rect();
    /**
     * Floor band recomputed on each load and reload, returned as the placement bounds.
     */
    private Rect objectPlacementBounds = new Rect();
	/**
	 * Set by the sun/moon callback, and decides whether the star layer is drawn.
	 */
	private boolean isNight = false;
	
	//INTRO ONLY VARAIBLES
	private ParentSpaceshipManager parentSpaceshipManager = null;
	//END INTRO ONLY

	//SceneTransition variables
	private boolean isSceneExiting = false;
	//SceneTransition variables
///////////////////////////////////////////////////////////////////////////////
	// METHODS
	////////////////////////////////////////////////////////////////////////////////
	public OutsideHutSceneManager(Context context, SceneEventListener sceneEventListener, 
    		  VibratorManager vibrator, PetManager petManager, PlantManager plantManager, 
    		  PoopViewManager pooManager, PotionManager potionManager, SkyColorsManager skyColorsManager, MeteorologyManager meteorology,
    		  AstrologyManager astrology, OrbitManager orbit, MouthProjectileManager mouthProjectileManager)
    {
    	// The intro flag is cleared before init runs, so scenes built by this constructor never
    	// create the spaceship intro.
    	super(context, sceneEventListener, vibrator, petManager, plantManager, pooManager, potionManager, skyColorsManager, meteorology, astrology, orbit, mouthProjectileManager);
    	
    	//intro temporary animation
    	IntroSceneManager.IS_INSTANTIATED = false;
    	
    	init(vibrator, petManager, plantManager);
    }
	
    public OutsideHutSceneManager(Context context, SceneEventListener sceneEventListener, 
      		  VibratorManager vibrator, PetManager petManager, PlantManager plantManager, 
      		  PoopViewManager pooManager, PotionManager potionManager, SkyColorsManager skyColorsManager, MeteorologyManager meteorology,
      		  AstrologyManager astrology, OrbitManager orbit, MouthProjectileManager mouthProjectileManager, boolean initForTransition)
    {
        // Leaves the intro flag as it is, so a scene built for a transition creates the spaceship
        // if IntroSceneManager set the flag.
        super(context, sceneEventListener, vibrator, petManager, plantManager, pooManager, potionManager, skyColorsManager, meteorology, astrology, orbit, mouthProjectileManager, initForTransition);
        init(vibrator, petManager, plantManager);
    }
      
    /**
     * The chicken and bathing managers must exist before the shelter, because the shelter
     * constructor takes both.
     */
    private void init(VibratorManager vibrator, PetManager petManager, PlantManager plantManager)
	{
		//TERRAIN
    	terrain = new TerrainManager(context, this.sceneEventListener, TerrainManager.TERRAIN.HUT_TERRAIN, false, false, vibrator);
		
    	//PETMANAGER
		this.petManager = petManager;

		//OBJECTS
		chickenMamaManager = new ChickenMamaManager(context, petManager);
		
    	bathingManager = new BathingManager(context, petManager);
		///////HOUSE_SCENE_INTERACTIVES//////////
      	shelterManager = new ShelterManager(context, petManager, chickenMamaManager, vibrator, bathingManager);
		
      	//HOUSE
		houseBean = PetEventManager.getInstance().getHouseBean();

		//intro temporary animation
		if(IntroSceneManager.IS_INSTANTIATED)
		{
			parentSpaceshipManager = new ParentSpaceshipManager(context);
			// Clears the flag right after use so the intro animation is created only once.
			IntroSceneManager.IS_INSTANTIATED = false;
		}
		
	}
	
	/**
	 * During a transition only the shelter, terrain, items and projectiles are drawn, and the pet
	 * only in growth states ordered before GROW0. After the transition the sky background and the
	 * located pet are added.
	 */
	@Override
	public void draw(Canvas c, float pitch, Rect earthClipRectangle)
	{
		//intro temporary animation
		if(parentSpaceshipManager != null)
			parentSpaceshipManager.preDraw(c);
		//End intro temporary animation

		//SCENE TRANSITION BACKGROUND DRAWING
		if(isTransitionFinished && !isSceneExiting)
		{
			// The full sky-colour fill wipes the previous frame, so it has to come before every
			// other layer.
			c.drawColor(skyColorsManager.currentSkyColor);
			orbitManager.draw(c);
			if(isNight)
				astrologyManager.draw(c);
			meteorologyManager.drawBackgroundInteractives(c);
		}
		
		////////////////////////////////////////////////////////////////////////////////
		// BACKGROUND INTERACTIVES
		////////////////////////////////////////////////////////////////////////////////
		shelterManager.draw(c, pitch);
		////////////////////////////////////////////////////////////////////////////////
		// LANDSCAPE / TERRAIN FEATURES
		////////////////////////////////////////////////////////////////////////////////
		c.save();
		// A null clip rectangle draws the terrain unclipped, and save/restore keeps the clip from
		// reaching the layers drawn after it.
		if(earthClipRectangle!=null)
			c.clipRect(earthClipRectangle);
		 terrain.draw(c);
		c.restore();
		 
		// Draw plants
		plantManager.drawPlants(c,pitch, false, this);

		//Draw pet poo
		poopManager.drawPoop(c, false, this);
		
		/////////// ////////////
		// PET
		/////////// ////////////
		if(isTransitionFinished)
		{
			// The pet appears in this scene only when its location is MEADOW or UNDEFINED; any
			// other location hides it here.
			switch(growthBean.petLocation)
			{
				case UNDEFINED:
				case MEADOW:
					petManager.draw(c,pitch); 
					break;
				default:
					break;
			}
		}
		else 
			if(petManager.currentGrowthState.ordinal()<GrowthBean.GrowthStates.GROW0.ordinal())
				petManager.draw(c,pitch);
		

		//Draw second level pet poo and second level plants
		poopManager.drawPoop(c, true, this);
		// The second-level poop and plants are drawn after the pet so they cover it.
		plantManager.drawPlants(c,pitch, true, this);
		
        //Draw pet potion
        potionManager.draw(c, pitch, true, this);
			
		///////HOUSE_SCENE_INTERACTIVES//////////
		
        //Draw Egg mama
         if(chickenMamaManager.chickenState != ChickenMamaManager.CHICKEN_STATE.ON_HUT)chickenMamaManager.draw(c, pitch);
		
		// Bath foreground parts go on top of the pet and the chicken.
		bathingManager.drawForegroundInteractives(c);
		
		///////////////////////PROJECTILES///////////////////
		mouthProjectileManager.draw(c);
      	
		//intro temporary animation
		if(parentSpaceshipManager != null && parentSpaceshipManager.draw(c) == ParentSpaceshipManager.SPACESHIP_STATE.DONE)
		{
			// The spaceship is destroyed and the intro-complete event fires only on the frame it
			// reports DONE, and nulling it re-enables input.
			parentSpaceshipManager.destroy(true);
			parentSpaceshipManager = null;
			PetEventManager.getInstance().onIntroCompleteEvent();
		}
	}
	
////////////////////////////////////////////////////////////////////////////////
	// LISTENERS
	////////////////////////////////////////////////////////////////////////////////

	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// A priority chain where the first manager to return true stops every later one. The
		// shelter always sees the event, but its result is never counted.
		boolean isConsumed = false;
		
		//intro temporary animation
		if(parentSpaceshipManager != null)
			return false;
//////////////////////// room objects ////////////////////////////////////////////

		// the shelter's touch result does not consume the event
		if(shelterManager!= null)
			shelterManager.onTouchEvent(event);

		// The chicken is checked before the pet, so a touch on an overlapping chicken never
		// reaches the pet.
		if(!isConsumed && chickenMamaManager != null)
			isConsumed = chickenMamaManager.onTouchEvent(event);
		    
		// The pet receives touches only when it is in MEADOW or UNDEFINED, matching where draw
		// shows it.
		switch(growthBean.petLocation)
		{
			case UNDEFINED:
			case MEADOW:
				if(!isConsumed && petManager != null)
					isConsumed = petManager.onTouchEvent(event);
				
			break;
			default:
				break;
		}
		
		if(!isConsumed && plantManager != null)
		    isConsumed = plantManager.onTouchEvent(event, this);
		
		if(!isConsumed && poopManager != null)
		    isConsumed = poopManager.onTouchEvent(event, this);
	    
	    if(!isConsumed && potionManager != null)
	    	isConsumed = potionManager.onTouchEvent(event, this);
    
	   	// Terrain and then bathing get the event only when no pet or item claimed it.
	   	if(!isConsumed && terrain != null)
		    isConsumed = terrain.onTouchEvent(event);
		
	   	if(!isConsumed && bathingManager != null)
			isConsumed = bathingManager.onTouchEvent(event);
		
		return isConsumed;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY)
	{
		//intro temporary animation
		if(parentSpaceshipManager != null)
			return false;
		
		// Unlike touch, every manager gets the fling because results are OR-ed without
		// short-circuit. For example, plant true and the rest false still returns true after all
		// five have run.
		boolean isConsumed = false;
		
		isConsumed |= plantManager.onFling(e1, e2, velocityX, velocityY, sceneType);
		isConsumed |= poopManager.onFling(e1, e2, velocityX, velocityY, sceneType);
		isConsumed |= potionManager.onFling(e1, e2, velocityX, velocityY, sceneType);
		
		isConsumed |= chickenMamaManager.onFling(e1, e2, velocityX, velocityY);
		isConsumed |= petManager.onFling(e1, e2, velocityX, velocityY);
		
		return isConsumed;
	}
	
	//////////////////////// LOAD and INIT/////////////////////////////////////
	
	@Override
	public void load(Rect rect, float density)
	{
		// Load is the full setup and resets the exiting flag so the background draws again.
		surfaceRect = rect;
		
		isSceneExiting = false;
		
	    terrain.load(rect, density);
		// The woods and star-game signs follow what the growth bean allows, the same checks used
		// by getEastSceneManager and getWestSceneManager.
		terrain.updateSigns(PetEventManager.getInstance().getGrowthBean().canGoToWoods(), PetEventManager.getInstance().getGrowthBean().canGoToStarGame());
		
		initObjectPlacementBounds(rect, density);

		// Only load, not reload, calls load on the pet and potion managers.
		petManager.load(rect, density);
		petManager.clearPath();
		chickenMamaManager.load(rect, density);
		shelterManager.load(rect, density);
		// The shelter must load first, because its aloe coordinates position the bathing manager.
		bathingManager.load(rect, density, shelterManager.getxAloe(), shelterManager.getyAloe());
        potionManager.load(rect, density);
	}
	
	@Override
	public void reload(Rect rect, float density)
	{
		// Used on scenes built for a transition. It skips the pet and potion loads but loads the
		// spaceship if one exists, and it leaves isSceneExiting unchanged.
		surfaceRect = rect;
		
		petManager.clearPath();

		terrain.load(rect, density);
		terrain.updateSigns(PetEventManager.getInstance().getGrowthBean().canGoToWoods(), PetEventManager.getInstance().getGrowthBean().canGoToStarGame());
		
		initObjectPlacementBounds(rect, density);

		chickenMamaManager.load(rect, density);
		shelterManager.load(rect, density);
		bathingManager.load(rect, density, shelterManager.getxAloe(), shelterManager.getyAloe());
		
		if(parentSpaceshipManager != null)
			parentSpaceshipManager.load(rect, density);
	}

    private void initObjectPlacementBounds(Rect rect, float density)
    {
        // Copying rect keeps its left and right edges, and only the top and bottom are moved into
        // the floor band. For example, with bottom 1000 and FLOOR_HEIGHT times density equal to
        // 200, top is 800 and bottom is 850. The int casts truncate fractions.
        objectPlacementBounds = new Rect(rect);
        objectPlacementBounds.top = (int) (rect.bottom - SceneManager.FLOOR_HEIGHT * density);
        objectPlacementBounds.bottom = (int) (rect.bottom - SceneManager.FLOOR_HEIGHT * 0.75f * density);
    }
	
///////////////////////////////////////////////////////////////////
// LISTENER EVENTS
////////////////////////////////////////////////////////////////////
    
	@Override
	protected void onSunMoonCycleChangeEventOccurred(SunMoonCycleBean currentSunMoonCycle, Rect surfaceFrame)
	{
        // With either argument null, nothing changes, including isNight.
        if((currentSunMoonCycle != null)&&(surfaceFrame != null))
        {
            if((currentSunMoonCycle.getDayState() == SunMoonCycleBean.DayStates.night))
            {
                shelterManager.setHutBackgroundDrawableToNight();
            }
            else
                shelterManager.setHutBackgroundDrawableToDay();

            terrain.onSunMoonCycleEventOccurred(currentSunMoonCycle, surfaceFrame);
            // isNight only gates the star layer in draw; the hut and terrain art were already
            // switched above.
            isNight = (currentSunMoonCycle.getDayState() == SunMoonCycleBean.DayStates.night);
        }
	}
	
	//// SET ZOOM STATE /////////
	@Override
	public SceneManager getZoomSceneManager(Rect surfaceFrame, float density, SunMoonCycleBean currentSunMoonCycle)
	{
        // The inside-hut scene is built in transition mode, then reloaded and lit with the current
        // cycle before it is returned, so it can draw at once.
        InsideHutSceneManager scene = new InsideHutSceneManager(context, sceneEventListener, vibrator, petManager, plantManager, poopManager, potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, true);
        scene.reload(surfaceFrame, density);
        scene.onSunMoonCycleEventOccurred(currentSunMoonCycle, surfaceFrame);

        // Stops this scene's sky and weather background while the zoom transition plays.
        isSceneExiting = true;
        
        return scene;
	}

    @Override
    public SceneManager getEastSceneManager(Rect surfaceFrame, float density, SunMoonCycleBean currentSunMoonCycle)
    {
        WoodsSceneManager manager;

    	// Returns null when growth does not allow the woods, and this scene is then not marked as
    	// exiting.
    	if(PetEventManager.getInstance().getGrowthBean().canGoToWoods())
        {
        	manager = new WoodsSceneManager(context, sceneEventListener, vibrator, petManager, plantManager, poopManager, potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, true);
            manager.reload(surfaceFrame, density);
            manager.onSunMoonCycleEventOccurred(currentSunMoonCycle, surfaceFrame);

            isSceneExiting = true;
            
        }
        else
        	manager = null;

    	return manager;
    }

    @Override
    public SceneManager getWestSceneManager(Rect surfaceFrame, float density, SunMoonCycleBean currentSunMoonCycle)
    {
    	StarGameSceneManager manager;
    	
    	// Same rule as the east side, gated on the star-game permission.
    	if(PetEventManager.getInstance().getGrowthBean().canGoToStarGame())
        {
    		manager = new StarGameSceneManager(context, sceneEventListener, vibrator, petManager, plantManager, poopManager, potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, true);
            manager.reload(surfaceFrame, density);
            manager.onSunMoonCycleEventOccurred(currentSunMoonCycle, surfaceFrame);
            
            isSceneExiting = true;
        }
        else
        	manager = null;

    	return manager;
    }

	@Override
	public void onPoopEvent(PoopBean poopBean, Rect validSurfaceRectangle)
	{
		// The given rectangle is not used; the poop manager receives this scene, whose placement
		// and drop bounds it can query.
		poopManager.onPoopEvent(poopBean, this);
	}

    
	
	@Override
	public void onAcceptMealEvent(GrowthBean.FoodType foodEaten, boolean isPetStillHungry) {		
		// Only a chicken meal is reported to the mama chicken.
		if(foodEaten == GrowthBean.FoodType.CHICKEN)
		 chickenMamaManager.onAcceptMealEvent();
	}

    
	/**
	 * Purchases cause no reaction in this scene.
	 */
	@Override
	public void onShopInventoryItemPurchasedEvent(ItemBean item)
	{}
	
	@Override
	public boolean onLongPress(MotionEvent e, float density)
	{
		//intro temporary animation
		if(parentSpaceshipManager!= null)
			return false;
		
		// The shelter wins first. Otherwise pet, plant, poop and potion are tried in order with
		// short-circuit, and the first true makes the result true. The terrain decides only if all
		// four decline.
		boolean isConsumed = false;
		
		if(shelterManager.onLongPress(e, density))
		{
			// The pet's tween is stopped before zooming into the shelter's static zoom target, and
			// then the enter-scene instruction counts as done.
			petManager.cancelTweening();
			sceneEventListener.sceneZoomRequestOccurred(SCENE_TRANSITION_TYPE.ZOOM_IN, ShelterManager.zoomTarget.x, ShelterManager.zoomTarget.y, MAX_ZOOM); 
			PetEventManager.getInstance().onInstructionCompleted(InstructionManager.INSTRUCTION.TRAVEL_ENTER_SCENE);
			isConsumed = true;
		}
		else if(!petManager.onLongPress(e, density)
				&& !plantManager.onLongPress(e, sceneType)
				&& !poopManager.onLongPress(e, sceneType)
				&& !potionManager.onLongPress(e, sceneType))
		{
			isConsumed = terrain.onLongPress(e, sceneType);
		}
		else
			isConsumed = true;

		return isConsumed;
	}

	
	//////////////////Growth Other Events converted to Scene Events///////////////////////////////////////////
	@Override
	protected void setSceneType()
	{
		// MEADOW is the location passed to the plant, poop, potion and terrain calls and reported
		// when a transition completes.
		sceneType = PetEventManager.Location.MEADOW;
	}
	
	   @Override
	   public void onGrowthEventOccured(GrowthBean growthBean) {
	      // A failure inside the chicken update is dropped so that the sign update below still
	      // runs.
	      try{
	         if(chickenMamaManager!=null)
	            chickenMamaManager.onGrowthEventOccured(growthBean);
	      } catch (Exception ex) {
	      }
	      terrain.updateSigns(growthBean.canGoToWoods(), growthBean.canGoToStarGame());
	   }
	@Override
	public void prepareForSceneExit(int canvasWidth, int canvasHeight,
			SCENE_TRANSITION_TYPE sceneTransitionType)
	{
		 // Flying poop, pet tweening and the pet path are all stopped so nothing keeps moving
		 // across the exit transition.
		 poopManager.cancelFlying(canvasWidth, canvasHeight); 
		 petManager.cancelTweening();
		 petManager.clearPath();
		 // A pet marked as inside the house but awake is reset to UNDEFINED and dropped at its
		 // current height. A sleeping pet keeps its location.
		 if(growthBean.petLocation == PetEventManager.Location.INSIDE_HOUSE && !petManager.isSleeping)
		 {
			 growthBean.petLocation = PetEventManager.Location.UNDEFINED;
			 petManager.dropPet(petManager.yCoordinate, false);
		 }
	}
	
	@Override
	public void onSceneTransitionCompletedEvent(
			SCENE_TRANSITION_TYPE sceneTransitionType, int canvasWidth, int canvasHeight) 
	{
		// The rotation direction sets the side the pet enters from: CLOCKWISE enters from the
		// right and COUNTERCLOCKWISE from the left. Other transitions leave the pet as it is.
		switch(sceneTransitionType)
    	{
	        case CLOCKWISE:
	        	petManager.enterScene(PetManager.ENTER_SCENE_FROM.ENTER_FROM_RIGHT);
	        	break;
				
	        case COUNTERCLOCKWISE:
	        	petManager.enterScene(PetManager.ENTER_SCENE_FROM.ENTER_FROM_LEFT);
	        	break;
	        default:
	        	break;
	     }
		// From now on draw adds the sky and the located pet, and listeners learn that the scene is
		// MEADOW.
		isTransitionFinished = true;
		PetEventManager.getInstance().onSceneChangeEvent(PetEventManager.Location.MEADOW);
	}
	
	@Override
	public void onWakeupEvent() 
	{		
		shelterManager.onWakeupEvent();
	}

	@Override
	public void onFurnitureChangeEvent(ItemBean item) {
      // The null check covers calls that arrive after destroyScene has cleared the shelter.
      if(shelterManager!=null)
          shelterManager.onChangeEvent(item);
  }
	@Override
	public void destroyScene()
	{
	   // Each scene-owned helper is destroyed and its reference cleared. The shared managers from
	   // the base class are left alone.
	   terrain.destroy();
      terrain = null;
	   
	   chickenMamaManager.destroy();
      chickenMamaManager = null;
      
	   shelterManager.destroy();
      shelterManager = null;
	   
	   bathingManager.destroy();
      bathingManager = null;
	}

    @Override
    public Rect getObjectPlacementBounds()
    {
        // The band set by initObjectPlacementBounds, or an empty Rect before the first load.
        return objectPlacementBounds;
    }

    @Override
    public Rect getObjectDropBounds()
    {
        // The whole surface from the last load or reload.
        return surfaceRect;
    }

}
