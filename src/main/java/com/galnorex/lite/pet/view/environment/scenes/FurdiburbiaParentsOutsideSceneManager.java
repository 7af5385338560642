/*
 * Runs the scene outside the parents' house: each frame draws background, house, clipped terrain,
 * items, the parents, the pet and the foreground, back to front. The first visit plays a one-time
 * cutscene as a state machine. Three things move it forward: per-frame polling in animateFrame,
 * tween-complete callbacks from the parent managers, and behavior-complete callbacks from them.
 * Only in DEFAULT does the scene accept touches and long-presses, offer neighbouring scenes or
 * allow zooming into the house. reload rebuilds the landscape, house and, when allowed, the
 * parents, and load wraps it with pet and potion loading.
 */
package com.galnorex.lite.pet.view.environment.scenes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.BehaviorManager;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.view.environment.AstrologyManager;
import com.galnorex.lite.pet.view.environment.ParentsHouseOutsideManager;
import com.galnorex.lite.pet.view.environment.characters.GenericFurdiburbianManager;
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

public class FurdiburbiaParentsOutsideSceneManager extends AbstractDefaultSceneManager implements GenericFurdiburbianManager.FurdiburbianEventListener {
	
	/**
	 * Every dad tween passes this as its final tweenPet argument, and every mom tween passes the
	 * constant below.
	 */
	private static final float DEFAULT_TRAVEL_TIME_DAD = 1.2f;
	private static final float DEFAULT_TRAVEL_TIME_MOM = 1.0f;
	
	/**
	 * Zoom factor sent with the zoom-in request when a long-press hits the house.
	 */
	public static final float MAX_ZOOM = 18.0f; 
	
	/**
	 * Static, so it is shared by all instances; onLongPress overwrites it with the house's zoom
	 * point each time it starts a zoom-in.
	 */
	public static PointF houseZoomPoint = new PointF();

	// Animation/State related constants.
	private enum STATE {DEFAULT, CUTSCENE_0, CUTSCENE_1, CUTSCENE_2, CUTSCENE_3, CUTSCENE_4, CUTSCENE_5, CUTSCENE_6, CUTSCENE_7};
	/**
	 * reload always replaces this, with CUTSCENE_0 if the cutscene is unwatched and DEFAULT
	 * otherwise.
	 */
	private STATE state = STATE.CUTSCENE_0;

	private GenericLandscapeManager landscapeManager = null;
	/**
	 * The parent managers stay null when loadParents is skipped, and every use outside
	 * updateState's cutscene branches checks for that.
	 */
	private GenericFurdiburbianManager dadManager = null;
	private GenericFurdiburbianManager momManager = null;
	private ParentsHouseOutsideManager parentsHouseManager = null;

	private Paint paint = new Paint();

	public FurdiburbiaParentsOutsideSceneManager(Context context, SceneEventListener sceneEventListener, VibratorManager vibrator,
			PetManager petManager, PlantManager plantManager, PoopViewManager poopManager, PotionManager potionManager,
			SkyColorsManager skyColorsManager, MeteorologyManager meteorologyManager, AstrologyManager astrologyManager,
			OrbitManager orbitManager, MouthProjectileManager mouthProjectileManager, boolean hasSceneTransition, boolean hasRealZoomEntrance) 
	{
		// Passes the Furdiburbia terrain type to the shared scene setup.
		super(context, sceneEventListener, vibrator, petManager, plantManager, poopManager, potionManager,
				skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, hasSceneTransition, hasRealZoomEntrance, TerrainManager.TERRAIN.FURDIBURBIA_TERRAIN, true, true);
		
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
	}

	@Override
	public void draw(Canvas canvas, float pitch, Rect clipRect)
	{
		// Order matters: later draws cover earlier ones.
		landscapeManager.drawBG(canvas);

		parentsHouseManager.draw(canvas, pitch);
		
		// save/restore keeps the clip limited to the terrain, so items and characters drawn
		// afterwards are not cut off.
		canvas.save();
		if (clipRect != null) canvas.clipRect(clipRect);
		terrain.draw(canvas);
		canvas.restore();

		drawBGItems(canvas, pitch);

		// A parent that the house manager marks as inside is not drawn at all.
		if (!parentsHouseManager.isDadInside && dadManager != null) 
			dadManager.draw(canvas, pitch);
		
		if (!parentsHouseManager.isMomInside && momManager != null)
			momManager.draw(canvas, pitch);

		// The pet is hidden during CUTSCENE_0, so it first appears when CUTSCENE_1 slides it in
		// from the left edge.
		if (growthBean.petLocation == PetEventManager.Location.UNDEFINED && isTransitionFinished && state != STATE.CUTSCENE_0) 
			petManager.draw(canvas, pitch);

		drawFGItems(canvas, pitch);
		landscapeManager.drawFG(canvas);
		
		// Runs after drawing, so state checks happen once per rendered frame.
		animateFrame();
	}

	private void animateFrame()
	{
		// The pet manager gives this scene no tween callback, so CUTSCENE_1 polls every frame
		// until the pet's tween ends.
		switch (state) {
		case CUTSCENE_1:
			if (!petManager.isTweening()) updateState(STATE.CUTSCENE_2);
			break;
		default:
			break;
		}
	}

	private void updateState(STATE state)
	{
		// Without both parents, only the state is stored. For example, DEFAULT set during sleep
		// time does no randomizing and sends no watched event.
		if (momManager == null || dadManager == null) 
		{
			this.state = state;
			return;
		}
			
		switch (state) {
		case DEFAULT:
			// The cutscene is recorded as watched only when DEFAULT is reached from CUTSCENE_7,
			// which is why this.state is assigned after the switch. Later reloads then skip the
			// cutscene.
			if (this.state == STATE.CUTSCENE_7) PetEventManager.getInstance().onCutsceneWatchedEvent(2);
			momManager.randomizeLocations(true);
			dadManager.randomizeLocations(true);
			break;
		case CUTSCENE_0:
			PetEventManager.getInstance().setPetFullAndHealthy();
			
			// Example: right = 1080, density = 2 and mom width 100 give mom x = 1080 - 160 - 100 =
			// 820. With dad width 120, dad starts at 820 - 144 = 676.
			momManager.xCoordinate = surfaceRect.right - 80 * density - momManager.petBitmap.getWidth(); // drop off mom and dad on the bottom right
			dadManager.xCoordinate = momManager.xCoordinate - dadManager.petBitmap.getWidth() * 1.2f;
			momManager.dropPet(0,false, false);
			dadManager.dropPet(0,false, false);
			momManager.setHappy(false);
			dadManager.setHappy(false);
			
			momManager.setGaze(true);
			momManager.movementState = PetManager.MOVEMENT_STATE.SCENE_CONTROLLED;
			// With those numbers dad walks to 820 - 120 + 60 = 760, partly overlapping mom. His
			// arrival triggers CUTSCENE_1. Mom stays scene-controlled so she holds still.
			dadManager.tweenPet(momManager.xCoordinate - dadManager.petBitmap.getWidth() + 30 * density, dadManager.yCoordinate, DEFAULT_TRAVEL_TIME_DAD); // and last but not least, call tween pet.
			break;
		case CUTSCENE_1:
			dadManager.setGaze(true);
			
			// The pet starts one bitmap width off the left edge and slides to a quarter of the
			// surface width.
			petManager.xCoordinate = petManager.petBitmap.getWidth() * -1;
			petManager.tweenPet(surfaceRect.width()/4f, petManager.yCoordinate, true, 4f);
			break;
		case CUTSCENE_2:
			petManager.startBehavior(BehaviorManager.BEHAVIOR.BOUNCING, false);
			float xTarget = surfaceRect.width()/4f; 
			// Limits the pet's bouncing to 10 density units either side of where its entrance
			// tween ended.
			petManager.setPath(petManager.xCoordinate - 10 * density, petManager.xCoordinate + 10 * density);
			dadManager.setHappy(true);
			dadManager.setGaze(false);
			// Dad walks to the same quarter-width spot as the pet, and his arrival moves to
			// CUTSCENE_3.
			dadManager.tweenPet(xTarget, dadManager.yCoordinate, DEFAULT_TRAVEL_TIME_DAD);
			break;
		case CUTSCENE_3:
			petManager.startBouncing(10);
			// onBehaviorCompleteEvent does not check which manager reports. The first behavior
			// completion in this state moves to CUTSCENE_4.
			dadManager.startBouncing(5);
			momManager.setGaze(false);
			break;
		case CUTSCENE_4:
			// Dad stands just left of the pet and mom just right of it, and only mom's arrival
			// moves to CUTSCENE_5.
			dadManager.tweenPet(petManager.xCoordinate - dadManager.petBitmap.getWidth(), dadManager.yCoordinate, DEFAULT_TRAVEL_TIME_DAD);
			momManager.setHappy(true);
			momManager.tweenPet(petManager.xCoordinate + petManager.petBitmap.getWidth(), momManager.yCoordinate, DEFAULT_TRAVEL_TIME_MOM);
			break;
		case CUTSCENE_5:
			petManager.startBouncing(10);
			dadManager.startBouncing(10);
			momManager.startBouncing(10);
			dadManager.emitParticles();
			momManager.emitParticles();
			break;
		case CUTSCENE_6:
			// Both parents head to a point 27 density units below the house's zoom point. Each
			// arrival marks that parent inside, and CUTSCENE_7 follows once both are in.
			dadManager.tweenPet(parentsHouseManager.getZoomPoint().x, parentsHouseManager.getZoomPoint().y + 27f * density, 0.5f,
					true, true, DEFAULT_TRAVEL_TIME_DAD);
			momManager.tweenPet(parentsHouseManager.getZoomPoint().x, parentsHouseManager.getZoomPoint().y + 27f * density, 0.5f, 
					true, true, DEFAULT_TRAVEL_TIME_MOM);
			break;
		case CUTSCENE_7:
			// Both are sent to the right edge. In CUTSCENE_7 the first tween completion from
			// either parent ends the cutscene, and clearPath removes the pet's bounce bounds.
			dadManager.tweenPet(surfaceRect.right, dadManager.yCoordinate, 0.5f, false, false, DEFAULT_TRAVEL_TIME_DAD);
			momManager.tweenPet(surfaceRect.right, momManager.yCoordinate, 0.5f, false, false, DEFAULT_TRAVEL_TIME_MOM);
			petManager.clearPath();
			break;
		}
		
		this.state = state;
	}

	@Override
	public void load(Rect r, float density)
	{
		// The pet loads before reload and the potions load after it.
		petManager.load(r, density);

		reload(r, density);

		potionManager.load(r, density);
	}

	@Override
	public void reload(Rect r, float density)
	{
		super.reload(r, density);

		landscapeManager = new GenericLandscapeManager(context);
		SunMoonCycleBean timeBean = PetEventManager.getInstance().getSunMoonCycleBean();
		int id = R.drawable.furdiburbia_parents_outside_bg_day;
		// The background is chosen once per reload: the night image only in the night day state,
		// otherwise the day image.
		if (timeBean.getDayState() == SunMoonCycleBean.DayStates.night) id = R.drawable.furdiburbia_parents_outside_bg_night;
		landscapeManager.load(r, density, id);
		
		// The house manager must exist before loadParents, which hands the new parents to it.
		parentsHouseManager = new ParentsHouseOutsideManager(context, petManager, vibrator);
		parentsHouseManager.load(r, density);
		
		// An unwatched cutscene always loads the parents. Afterwards they load only outside sleep
		// time and when they are not sleeping during the day.
		if (!PetEventManager.getInstance().getModel().hasWatchedCutscene(2)) 
		{
			loadParents();
			updateState(STATE.CUTSCENE_0);
		}
		else
		{
			if (!GrowthBean.isSleepTime() && !PetEventManager.getInstance().getModel().areParentsSleepingDuringTheDay()) loadParents();
			updateState(STATE.DEFAULT);
		}
		
	}
	
	private void loadParents()
	{
		dadManager = new GenericFurdiburbianManager(context, GenericFurdiburbianManager.TYPE.DAD, this);
		// Uses the inherited surfaceRect and density fields rather than reload's arguments. The
		// last argument differs between dad (8.0) and mom (5.0).
		dadManager.load(surfaceRect, density, 8.0f);
		
		momManager = new GenericFurdiburbianManager(context, GenericFurdiburbianManager.TYPE.MOM, this);
		momManager.load(surfaceRect, density, 5.0f);
		parentsHouseManager.setParents(momManager, dadManager);
	}

	@Override
	protected void setSceneType()
	{
		sceneType = PetEventManager.Location.FURDIBURBIA_PARENTS_HOUSE_OUTSIDE;
	}
	
	@Override
	public void prepareForSceneExit(int width, int height, SceneManager.SCENE_TRANSITION_TYPE current)
	{
		super.prepareForSceneExit(width, height, current);
		
		// If the pet's location is the house interior and this exit is not the zoom into the
		// house, the house manager releases the pet with containPet(false).
		if (parentsHouseManager != null && 
				PetEventManager.getInstance().getGrowthBean().petLocation == PetEventManager.Location.FURDIBURBIA_PARENTS_HOUSE_INSIDE && 
				current != SceneManager.SCENE_TRANSITION_TYPE.ZOOM_IN)
		{
			parentsHouseManager.containPet(false);
		}
	}

	@Override
	public SceneManager getWestSceneManager(Rect surfaceRect, float density, SunMoonCycleBean currentCycle)
	{
		SceneManager sm = null;

		// Each neighbour is offered only in DEFAULT, so a null return stops the cutscene being
		// left sideways. It is reloaded and given the current sun/moon cycle before being
		// returned.
		if (state != STATE.DEFAULT) return null;
		else sm = new FurdiburbiaSpaceshipSceneManager(context, sceneEventListener, vibrator, petManager, plantManager,
				poopManager, potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, true, false);

		sm.reload(surfaceRect, density);
		sm.onSunMoonCycleEventOccurred(currentCycle, surfaceRect);

		return sm;
	}

	@Override
	public SceneManager getEastSceneManager(Rect surfaceRect, float density, SunMoonCycleBean currentCycle) 
	{
		SceneManager sm = null;
		
		// Same DEFAULT-only rule as the west neighbour.
		if (state != STATE.DEFAULT) return null;
		else sm = new FurdiburbiaStatueSceneManager(context, sceneEventListener, vibrator, petManager, plantManager,
				poopManager, potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, true, false);
		
		sm.reload(surfaceRect, density);
		sm.onSunMoonCycleEventOccurred(currentCycle, surfaceRect);
		
		return sm;
	}
	
	@Override
	public SceneManager getZoomSceneManager(Rect surfaceRect, float density, SunMoonCycleBean currentCycle) 
	{
		SceneManager sm = null;
		
		// Returning null outside DEFAULT keeps the house interior out of reach during the
		// cutscene.
		if (state != STATE.DEFAULT) return null;
		else sm = new FurdiburbiaParentsInsideSceneManager(context, sceneEventListener, vibrator, petManager, plantManager, 
				poopManager, potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager);
		
		sm.reload(surfaceRect, density);
		sm.onSunMoonCycleEventOccurred(currentCycle, surfaceRect);
		
		return sm;
	}
	
	@Override
	public void onSceneTransitionCompletedEvent(SceneManager.SCENE_TRANSITION_TYPE current, int width, int height)
	{
		// On the cutscene visit the superclass completion handling is skipped. The scene only
		// marks itself ready and reports the scene change.
		if (PetEventManager.getInstance().getModel().hasWatchedCutscene(2)) super.onSceneTransitionCompletedEvent(current, width, height);
		else 
		{
			isTransitionFinished = true;
			PetEventManager.getInstance().onSceneChangeEvent(sceneType);
		}
	}
	
	@Override
	public boolean onLongPress(MotionEvent e, float density)
	{
		// We are only going to handle non-cutscene longpress events.
		if (!isTransitionFinished || state != STATE.DEFAULT) return false;
		
		// The superclass gets the first chance. A long-press on the house then sets
		// isTransitionFinished to false, which blocks touches until the zoom transition finishes.
		boolean isConsumed = super.onLongPress(e, density);
		
		if (!isConsumed && parentsHouseManager != null && parentsHouseManager.onLongPress(e)) {
			isTransitionFinished = false;
			isConsumed = true;
			houseZoomPoint = parentsHouseManager.getZoomPoint();
			sceneEventListener.sceneZoomRequestOccurred(SceneManager.SCENE_TRANSITION_TYPE.ZOOM_IN, houseZoomPoint.x, houseZoomPoint.y, MAX_ZOOM);
		}
		
		return isConsumed;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Same gate as onLongPress: touches are ignored until the transition finishes and the
		// cutscene ends.
		if (!isTransitionFinished || state != STATE.DEFAULT) return false;
		
		boolean isConsumed = false;

		// Weather receives every event, but its result never consumes it.
		if (!isConsumed && meteorologyManager != null) {
			meteorologyManager.onTouchEvent(event, sceneType);
		}

		switch (growthBean.petLocation) 
		{
		case UNDEFINED:
			if (!isConsumed && petManager != null) 
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_UP:
						// On release, if the pet overlaps the house and the pet manager handles
						// the release, the pet is put into the house.
						if (parentsHouseManager != null && parentsHouseManager.isPetIntersect())
						{
							if (petManager.onTouchEvent(event)) 
							{
								parentsHouseManager.containPet(true);
								isConsumed = true;
							}
						}
						else isConsumed = petManager.onTouchEvent(event);

						break;
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
					default:
						isConsumed = petManager.onTouchEvent(event);
						break;
				}
			}
			
			if (!isConsumed && parentsHouseManager != null) isConsumed = parentsHouseManager.onTouchEvent(event);
			
			break;
		// With the pet inside the house, only the house manager can consume the event here.
		case FURDIBURBIA_PARENTS_HOUSE_INSIDE:
			if (!isConsumed && parentsHouseManager != null) isConsumed = parentsHouseManager.onTouchEvent(event);
			
			break;
		default:
			break;
		}

		// The parents see unconsumed events, but their return values are ignored, so later
		// handlers still run.
		if (!isConsumed && dadManager != null) dadManager.onTouchEvent(event);
		
		if (!isConsumed && momManager != null) momManager.onTouchEvent(event);

		if (!isConsumed && plantManager != null) isConsumed = plantManager.onTouchEvent(event, this);

		if (!isConsumed && poopManager != null) isConsumed = poopManager.onTouchEvent(event, this);

		if (!isConsumed && potionManager != null) isConsumed = potionManager.onTouchEvent(event, this);
		
		if (!isConsumed && terrain != null) isConsumed = terrain.onTouchEvent(event);

		return isConsumed;
	}

	@Override
	public void onTweenCompleteEvent(GenericFurdiburbianManager furdiburbianManager) 
	{
		// Only callbacks that match the current state advance it, and any others are ignored.
		switch (state)
		{
		case CUTSCENE_0:
			// In CUTSCENE_0 only dad's tween counts. updateState puts the pet in motion before dad
			// is locked again.
			if (furdiburbianManager == dadManager) 
			{
				updateState(STATE.CUTSCENE_1);
				dadManager.movementState = PetManager.MOVEMENT_STATE.SCENE_CONTROLLED; // The scene keeps control of dad until the cutscene is done.
			}
			break;
		case CUTSCENE_2:
			if (furdiburbianManager == dadManager) updateState(STATE.CUTSCENE_3);
			break;
		case CUTSCENE_4:
			if (furdiburbianManager == momManager) updateState(STATE.CUTSCENE_5);
			break;
		case CUTSCENE_6:
			// Arrivals can come in either order. The house manager's flags record each parent, and
			// the state moves on only when both are set.
			if (furdiburbianManager == dadManager) parentsHouseManager.setDadInside();
			if (furdiburbianManager == momManager) parentsHouseManager.setMomInside();
			
			if (parentsHouseManager.isDadInside && parentsHouseManager.isMomInside) updateState(STATE.CUTSCENE_7);
			break;
		case CUTSCENE_7:
			// In CUTSCENE_7 the first parent to reach the right edge ends the cutscene, which also
			// records it as watched.
			updateState(STATE.DEFAULT);
			break;
		}
	}

	@Override
	public void onBehaviorCompleteEvent(GenericFurdiburbianManager furdiburbianManager, BehaviorManager.BEHAVIOR currentBehavior) 
	{
		// Behavior completions in CUTSCENE_3 and CUTSCENE_5 advance from either parent, and
		// completions in any other state are ignored.
		switch (state)
		{
		case CUTSCENE_3:
			updateState(STATE.CUTSCENE_4);
			break;
		case CUTSCENE_5:
			updateState(STATE.CUTSCENE_6);
			break;
		}
	}

	@Override
	protected void destroy() 
	{
		// Each manager is destroyed and nulled only if present, because the parents may never have
		// been loaded.
		if (landscapeManager != null)
		{
			landscapeManager.destroy();
			landscapeManager = null;
		}
		
		if (dadManager != null) 
		{
			dadManager.destroy();
			dadManager = null;
		}
		
		if (momManager != null)
		{
			momManager.destroy();
			momManager = null;
		}

		if (parentsHouseManager != null)
		{
			parentsHouseManager.destroy();
			parentsHouseManager = null;
		}

	}
}
