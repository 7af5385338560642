/*
 * Runs a music grid puzzle scene: the grid fills the centre wall, an input and an output item
 * container sit on the side walls with four toggle buttons placed above and below them, and a
 * progress bar sits on the ceiling. Touches pass down a fixed priority chain in which the first
 * handler to consume the event wins. Button presses and container activation are forwarded to the
 * MusicGridController, and its listener callbacks drive the grid, the buttons, the progress bar
 * and the reward containers. Layout has to run before drawing or touch handling, because buttons
 * are placed relative to the container bounds computed during reload.
 */
package com.galnorex.lite.pet.view.environment.scenes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.MusicGridController;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.InventoryManager;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.PoopBean;
import com.galnorex.lite.pet.model.items.resources.PlantResources;
import com.galnorex.lite.pet.view.components.ToggleButton;
import com.galnorex.lite.pet.view.environment.AstrologyManager;
import com.galnorex.lite.pet.view.environment.MusicGridWallManager;
import com.galnorex.lite.pet.view.environment.objects.ItemContainerManager;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.objects.MusicGridManager;
import com.galnorex.lite.pet.view.environment.objects.MusicProgressBarManager;
import com.galnorex.lite.pet.view.environment.objects.ObjectListener;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.environment.sky.OrbitManager;
import com.galnorex.lite.pet.view.environment.sky.SkyColorsManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

/**
 * Passes itself as the listener to the grid manager, the input container and the controller, so
 * their events come back through the callback methods at the end of this class.
 */
public class MusicGridSceneManager extends SceneManager
                                   implements ObjectListener,
                                              MusicGridManager.MusicGridListener,
                                              ItemContainerManager.ItemContainerListener,
                                              MusicGridController.MusicGridControllerListener
{

	public final static float MAX_ZOOM = 18.0f;
	
	/**
	 * Replaced by the caller's rectangle on each reload. Until then it is empty, so the exit zoom
	 * centre and both object bounds are zero-sized.
	 */
	private Rect surfaceRect = new Rect();
	
	// Managers
	private MusicGridWallManager wallManager = null;
	/**
	 * Created with this scene as its MusicGridListener. Its play, stop, tile and emotion calls
	 * come only from the controller callbacks below and from the clear button.
	 */
	private MusicGridManager musicGridManager = null;
			
	// Buttons
	private ToggleButton playButton = null;
	private ToggleButton ejectButton = null;
	private ToggleButton clearButton = null;
	private ToggleButton exitButton = null;
	
	// Input/Output Manager
	private ItemContainerManager inputManager = null;
	/**
	 * Unlike the input container, it gets no ItemContainerListener (null). Its three trailing
	 * flags are the exact inverse of the input container's flags.
	 */
	private ItemContainerManager outputManager = null;
	
	// Progress Bar
	private MusicProgressBarManager progressBarManager = null;

	// Painting
	private Paint paint = new Paint();
	
	// Controller
	private MusicGridController musicGridController = null;
	
	
	//********************************************************************************************************
    // Initialization Methods
    //********************************************************************************************************
	
	public MusicGridSceneManager(Context context, SceneEventListener sceneEventListener, VibratorManager vibrator,
								 PetManager petManager, PlantManager plantManager, PoopViewManager pooManager,
			                     PotionManager potionManager, SkyColorsManager skyColorsManager,
			                     MeteorologyManager meteorology, AstrologyManager astrology,
			                     OrbitManager orbit, MouthProjectileManager mouthProjectileManager, boolean initForLateralTransition,
								 boolean initForZoomTransition)
	{
		super(context, sceneEventListener, vibrator, petManager, plantManager, pooManager, potionManager, skyColorsManager,
			  meteorology, astrology, orbit, mouthProjectileManager, initForLateralTransition);
		// Runs after the superclass constructor, so every field set in init is still null while
		// that constructor runs.
		init(initForZoomTransition);
	}
	
	// Initialization
	private void init(boolean initForZoomTransition){
		musicGridManager = new MusicGridManager(context, this);
		
		wallManager = new MusicGridWallManager(context);
		
		playButton = new ToggleButton(context, R.drawable.musicbot_play_on, R.drawable.musicbot_play_off);
		ejectButton = new ToggleButton(context, R.drawable.musicbot_eject_on, R.drawable.musicbot_eject_off);
		clearButton = new ToggleButton(context, R.drawable.musicbot_clear_on, R.drawable.musicbot_clear_off);
		exitButton = new ToggleButton(context, R.drawable.musicbot_exit_on, R.drawable.musicbot_exit_off);
				
		// The scene is passed twice here, as ObjectListener and as ItemContainerListener. That is
		// how onActivationEvent and onOpenEvent reach this class.
		inputManager = new ItemContainerManager(context, sceneEventListener, this, plantManager, potionManager, poopManager, this, true, true, false);
		outputManager = new ItemContainerManager(context, sceneEventListener, this, plantManager, potionManager, poopManager, null, false, false, true);
		
		progressBarManager = new MusicProgressBarManager(context);

		// Created last and given this scene as its listener, so its callbacks can only target
		// objects that already exist.
		musicGridController = new MusicGridController(context, this);
	}
	

	/**
	 * A fixed floor height of 20, not scaled by density.
	 */
	protected float getFloorHeight(){
		return 20.0f;
	}
	
	//********************************************************************************************************
    // Render Methods
    //********************************************************************************************************

	@Override
	public void draw(Canvas c, float pitch, Rect earthClipRectangle){

		// Painted back to front. The wall goes first and the pet and items go last, so they appear
		// over the grid and the buttons.
		wallManager.draw(c);
		progressBarManager.draw(c);
		musicGridManager.draw(c);		
		playButton.draw(c, paint);
		ejectButton.draw(c, paint);
		exitButton.draw(c, paint);
		clearButton.draw(c, paint);
		
		inputManager.draw(c);
		outputManager.draw(c);
		
		// Plants and poop are drawn twice, first with the flag false and then true, and the pet is
		// drawn between the two passes. Whatever the true pass draws lands on top of the pet.
		plantManager.drawPlants(c, pitch, false, this);
		poopManager.drawPoop(c, false, this);

		// The pet is painted only while its recorded location is UNDEFINED. Otherwise this scene
		// leaves it out.
		if (growthBean.petLocation == PetEventManager.Location.UNDEFINED){
			petManager.draw(c, pitch);
		}
									
		poopManager.drawPoop(c, true, this);
		plantManager.drawPlants(c, pitch, true, this);

		potionManager.draw(c, pitch, true, this);
		mouthProjectileManager.draw(c);
		
	}
	
	//********************************************************************************************************
	// Touch Methods
	//********************************************************************************************************

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Held or touched items get first claim, then the grid, then the pet, then the buttons,
		// then the containers. Once any handler returns true, the later handlers never see the
		// event at all.
		boolean isConsumed = false;
				
		if (!isConsumed && plantManager != null){		
			isConsumed = plantManager.onTouchEvent(event, this);
		}
		
		if (!isConsumed && poopManager != null) {
			isConsumed = poopManager.onTouchEvent(event, this);
		}
		
		if (!isConsumed && potionManager != null){
			isConsumed = potionManager.onTouchEvent(event, this);
		}
		
		if (!isConsumed && musicGridManager != null){
			isConsumed = musicGridManager.onTouchEvent(event);
		}
		
		if (!isConsumed && petManager != null){
			isConsumed = petManager.onTouchEvent(event);
		}
		
		// Because of short-circuiting, a button's own onTouchEvent runs only if nothing earlier
		// consumed the event. The play request is sent only when the grid still exists.
		if (!isConsumed && playButton != null && playButton.onTouchEvent(event) && musicGridManager != null){
			musicGridController.handlePlayRequest();
			isConsumed = true;
		}
		
		if (!isConsumed && clearButton != null && clearButton.onTouchEvent(event) && musicGridManager != null){
			musicGridManager.clear();
			isConsumed = true;
		}
		
		// Zooms in around the surface centre at scale 1.0 with a white colour. For a 1080x1920
		// surface the centre is (540.0, 960.0).
		if (!isConsumed && exitButton != null && exitButton.onTouchEvent(event)){
			// Switch scene
			sceneEventListener.sceneZoomRequestOccurred(SCENE_TRANSITION_TYPE.ZOOM_IN, surfaceRect.width()/2.0f,
					surfaceRect.height()/2.0f, 1.0f, 255, 255, 255);
			isConsumed = true;
		}
		
		// Eject is offered only while the input door is closed. When the door is open, touches
		// fall through to the containers.
		if (!isConsumed && ejectButton != null && inputManager.isClosed() && ejectButton.onTouchEvent(event)){
			inputManager.toggleDoor(true);
			isConsumed = true;
		}

		if (!isConsumed && inputManager != null && inputManager.onTouchEvent(event)){
			isConsumed = true;
		}
		
		// Taking something from the output container hides any recipe shown on the grid and plays
		// the success emotion.
		if (!isConsumed && outputManager != null && outputManager.onTouchEvent(event)){
			musicGridManager.setRecipeVisible(false, 0);
			musicGridManager.activateEmotion(MusicGridController.EMOTION.SONG_SUCCESS);
			isConsumed  = true;
		}

    	return isConsumed;
    	
    }
    
    @Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
    	
    	// Uses |= rather than a chain, so every manager receives the fling even after an earlier
    	// one has consumed it.
    	boolean isConsumed = false;

    	isConsumed |= plantManager.onFling(e1, e2, velocityX, velocityY, this.sceneType);
		isConsumed |= poopManager.onFling(e1, e2, velocityX, velocityY, this.sceneType);
    	isConsumed |= potionManager.onFling(e1, e2, velocityX, velocityY, this.sceneType);
    	isConsumed |= petManager.onFling(e1, e2, velocityX, velocityY);

    	return isConsumed;
    	
    }
    
    //********************************************************************************************************
    // Layout Methods
    //********************************************************************************************************

    @Override
    public void load(Rect rect, float density){
		// A full load does the layout, then also loads the pet and the potions. A bare reload
		// leaves those two as they are.
		reload(rect, density);
		petManager.load(rect, density);
		potionManager.load(rect, density);
	}

    @Override
    public void reload(Rect rect, float density){
		// Keeps the caller's Rect object itself, so later changes the caller makes to it also move
		// the exit zoom centre and the object bounds.
		surfaceRect = rect;

		wallManager.load(surfaceRect, density);
		Rect musicRect = wallManager.getCenterWallRect();

		musicGridManager.load(musicRect, density);
		// The containers must be loaded before the buttons, because the button rectangles below
		// read their y and bounds.
		inputManager.load(rect, wallManager.getLeftWallUsableRect(), density, true);
		outputManager.load(rect, wallManager.getRightWallUsableRect(), density, true);
		
		// Each button gets its wall's usable rectangle cut at a container edge. For example, a
		// left wall spanning 100..900 with the input container spanning 400..600 gives play the
		// band 100..400 and eject the band 600..900. The right wall is split the same way for exit
		// and clear.
		Rect tempRect = new Rect(wallManager.getLeftWallUsableRect());
		tempRect.bottom = (int)inputManager.y;
		playButton.load(tempRect, density, true);
		
		Rect tempRect1 = new Rect(wallManager.getLeftWallUsableRect());
		tempRect1.top = (int)inputManager.getBounds().bottom;
		ejectButton.load(tempRect1, density, true);
		
		Rect tempRect2 = new Rect(wallManager.getRightWallUsableRect());
		tempRect2.bottom = (int)outputManager.y;
		exitButton.load(tempRect2, density, true);
		
		Rect tempRect3 = new Rect(wallManager.getRightWallUsableRect());
		tempRect3.top = (int)outputManager.getBounds().bottom;
		clearButton.load(tempRect3, density, true);
		
		// The progress bar fills the usable ceiling area.
		progressBarManager.load(wallManager.getCeilingUsableRect(), density);
		
		// Re-drops the pet from its current y so it settles onto this layout's floor.
		petManager.dropPet(petManager.yCoordinate, false);
	}
    

	@Override
	protected void onSunMoonCycleChangeEventOccurred(SunMoonCycleBean sunMoonCycle, Rect surfaceFrame) {
		// No operation
	}

    
    //********************************************************************************************************
    // Interaction Methods
    //********************************************************************************************************
	
    public SceneManager getEastSceneManager(Rect surfaceRect, float density, SunMoonCycleBean currentCycle){
		// Has no east neighbour, and getWestSceneManager below has no west neighbour. Leaving this
		// scene is only possible by zooming.
		return null;
	}
	
    
    public SceneManager getWestSceneManager(Rect surfaceRect, float density, SunMoonCycleBean currentCycle){
		return null;
	}
    
    
    public SceneManager getZoomSceneManager(Rect surfaceRect, float density, SunMoonCycleBean currentCycle){
    	
		// The zoom target is the outside robot shop, built for a zoom transition and not a lateral
		// one. Before it is returned, it is laid out, given the current sun and moon cycle, and
		// has the pet placed in its teleporter.
		OutsideRobotShopSceneManager scene = new OutsideRobotShopSceneManager(context, sceneEventListener, vibrator, petManager, plantManager, poopManager, potionManager, skyColorsManager,
								  meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, false, true);
		
		scene.reload(surfaceRect, density);
		scene.onSunMoonCycleEventOccurred(currentCycle, surfaceRect);
		scene.putPetInTeleporter();
		
		return scene;
    
    }
    
    //********************************************************************************************************
    // Listener Methods
    //********************************************************************************************************

    public void onAcceptMealEvent(GrowthBean.FoodType foodType, boolean isStillHungry){
		// No operation
	}
    
    
    public void onPoopEvent(PoopBean poopBean, Rect validSurfaceRectangle){
		poopManager.onPoopEvent(poopBean, this);
	}
    

	/**
	 * Each owned object is destroyed and then nulled, so a second call skips it. The containers
	 * are destroyed with this scene's type but stay referenced. The shared item managers only have
	 * their intersect listeners cleared.
	 */
	public void destroyScene(){
		
 		if (musicGridController != null){
 			musicGridController.destroy();
 			musicGridController = null;
 		}
 		
 		if (wallManager != null){
 			wallManager.destroy();
 			wallManager = null;
 		}
		
		if (musicGridManager != null){
			musicGridManager.destroy();
			musicGridManager = null;
		}

		if (playButton != null){
			playButton.destroy();
			playButton = null;
		}
		
		if (ejectButton != null) {
			ejectButton.destroy();
			ejectButton = null;
		}
		
		if (clearButton != null){
			clearButton.destroy();
			clearButton = null;
		}
		
		if (exitButton != null){
			exitButton.destroy();
			exitButton = null;
		}
				
		if (progressBarManager != null) {
			progressBarManager.destroy();
			progressBarManager = null;
		}

		if (inputManager != null){
			inputManager.destroy(sceneType);
		}
		
		if (outputManager != null){
			outputManager.destroy(sceneType);
		}
		
		plantManager.clearIntersectListeners();
		potionManager.clearIntersectListeners();
		poopManager.clearIntersectListeners();
	}
	
	
	public void prepareForSceneExit(int canvasWidth, int canvasHeight, SCENE_TRANSITION_TYPE type){
		// Cancels poop that is still in flight before the scene leaves, using the canvas size.
		poopManager.cancelFlying(canvasWidth, canvasHeight);
	}

    @Override
	public void onSceneTransitionCompletedEvent(SCENE_TRANSITION_TYPE type, final int canvasWidth, final int canvasHeight){
		// Only the two lateral transitions make the pet walk in from a side. Any other type leaves
		// the pet where it is, and both cases still mark the transition finished and report the
		// scene change.
		switch (type){
		case CLOCKWISE:
			petManager.enterScene(PetManager.ENTER_SCENE_FROM.ENTER_FROM_RIGHT);
			break;
		case COUNTERCLOCKWISE:
			petManager.enterScene(PetManager.ENTER_SCENE_FROM.ENTER_FROM_LEFT);
			break;
		}
		
		isTransitionFinished = true;
		
    	PetEventManager.getInstance().onSceneChangeEvent(sceneType);
	}

    @Override
	public boolean onLongPress(MotionEvent e, float density){
		// Tried in the order pet, plant, poop, potion. The first one to return true stops the
		// rest.
		return (petManager.onLongPress(e, density) ||
				plantManager.onLongPress(e, sceneType) ||
				poopManager.onLongPress(e, sceneType) ||
				potionManager.onLongPress(e, sceneType));
	}

	@Override
	protected void setSceneType(){
		// Tags this scene as MUSIC_GRID. That value is passed to the item managers, the containers
		// and the scene change event.
		sceneType = PetEventManager.Location.MUSIC_GRID;
	}

	@Override
	public void onShopInventoryItemPurchasedEvent(ItemBean itemBean) {
		// No operation
	}

	public void onFurnitureChangeEvent(ItemBean furnitureItem) {
		// No operation
	}

	/**
	 * Items may be placed and dropped anywhere on the whole surface. The same rectangle is
	 * returned for drops below.
	 */
	public Rect getObjectPlacementBounds(){
		return surfaceRect;
	}
	
	public Rect getObjectDropBounds(){
		return surfaceRect;
	}
	
	/**
	 * Sent by the input container. It hands whatever item the container currently holds, possibly
	 * none, to the controller.
	 */
	public void onActivationEvent(){
		if (inputManager != null){
			ItemBean itemBean = inputManager.getCurrentItemBean();
			musicGridController.handleInputItem(itemBean);
		}
	}
	
	public void onDeactivationEvent(){
		
	}
	
	/**
	 * Clear and play are switched off after they finish. The two-argument play overload below also
	 * reports whether the played measure was correct.
	 */
	public void onClearCompleteEvent(){
		if (clearButton != null){
			clearButton.setEnabled(false);
		}
	}
	
	public void onPlayCompleteEvent(){
		if (playButton != null){
			playButton.setEnabled(false);
		}
	}

	public void onPlayCompleteEvent(boolean isMeasureCorrect){
		if (playButton != null){
			playButton.setEnabled(false);
		}
		musicGridController.handlePlayCompleteEvent(isMeasureCorrect);
	}

	/**
	 * Opening the input door switches off eject and starts the controller's eject handling. Both
	 * steps are skipped if the button has already been destroyed.
	 */
	public void onOpenEvent(){
		if (ejectButton != null){
			ejectButton.setEnabled(false);
			musicGridController.handleEjectRequest();
		}
	}
	
	/**
	 * The single-array form passes false as the second argument to the grid. The three-argument
	 * overload further down also restores previous tiles and applies a hint count.
	 */
	public void onTilesToggledEvent(int[] tiles){
		musicGridManager.toggleTiles(tiles, false);
	}
	
	public void onPlayEvent(boolean loop){
		musicGridManager.play(loop);
	}
	
	public void onStopPlayingEvent(){
		musicGridManager.stop();
	}
	
	public void onEmotionEvent(MusicGridController.EMOTION emotion){
		musicGridManager.activateEmotion(emotion);
	}
	
	public void onPlayEvent(int[] targetMeasure){
		musicGridManager.play(targetMeasure);
	}
	
	public void onTilesToggledEvent(boolean restorePreviousTiles, int[] targetTiles, int hintCount){
		musicGridManager.toggleTiles(restorePreviousTiles, targetTiles, hintCount);
	}
	
	public void onNewLevelEvent(int level){
		musicGridManager.displayLevel(level);
	}

	/**
	 * The recipe image is chosen by the output reward. Any reward other than the two listed shows
	 * no recipe. Both containers are then refilled, and the output door opens so the reward can be
	 * taken.
	 */
	public void onRewardEvent(InventoryManager.GENERIC_ITEM_TYPE newInputReward, InventoryManager.GENERIC_ITEM_TYPE outputReward){
		
    	if (outputReward == PlantResources.FruitStates.MUSIC_PUZZLE_REWARD){
    		musicGridManager.setRecipeVisible(true, R.drawable.recipe_tailpipe);
    	}
    	else if (outputReward == PlantResources.FruitStates.NIGHTINGALE_GOLD_NOTE){
    		musicGridManager.setRecipeVisible(true, R.drawable.recipe_gravitometer);
    	}
		
		inputManager.containNewItem(newInputReward);
		outputManager.containNewItem(outputReward);
		outputManager.toggleDoor(true);
	}
	
	/**
	 * The credit variant puts coins in the output container in place of an item and shows no
	 * recipe.
	 */
	public void onRewardEvent(InventoryManager.GENERIC_ITEM_TYPE newInputReward, int amountOfCredits){
		
		inputManager.containNewItem(newInputReward);
		outputManager.containNewCoin(amountOfCredits);
		outputManager.toggleDoor(true);
	}
	
	/**
	 * Ignored once the progress bar has been destroyed.
	 */
	public void onProgressPercentUpdated(float percent){
		if (progressBarManager != null){
			progressBarManager.setPercentComplete(percent);
		}
	}
	
	/**
	 * Ignored once the controller has been destroyed, so a dialog closing after teardown does
	 * nothing.
	 */
	public void onDialogDismissed(GrowthBean.InfoMessages message){
		if (musicGridController != null){
			musicGridController.handleDialogDismissed(message);
		}
	}

}
