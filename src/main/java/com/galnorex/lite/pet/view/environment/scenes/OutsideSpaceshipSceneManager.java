package com.galnorex.lite.pet.view.environment.scenes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.InstructionManager;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.Resources;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.PoopBean;
import com.galnorex.lite.pet.view.animator.Tween1DAnimator;
import com.galnorex.lite.pet.view.animator.Tween2DAnimator;
import com.galnorex.lite.pet.view.audio.MusicManager;
import com.galnorex.lite.pet.view.components.FadingButton;
import com.galnorex.lite.pet.view.environment.AstrologyManager;
import com.galnorex.lite.pet.view.environment.GoodbyeSequenceManager;
import com.galnorex.lite.pet.view.environment.SpaceshipOutsideManager;
import com.galnorex.lite.pet.view.environment.landscape.TerrainManager;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.environment.sky.OrbitManager;
import com.galnorex.lite.pet.view.environment.sky.SkyColorsManager;
import com.galnorex.lite.pet.view.environment.spaceship.RepairedSpaceshipManager;
import com.galnorex.lite.pet.view.environment.spaceship.SpaceshipEventListener;
import com.galnorex.lite.pet.view.environment.spaceship.SpaceshipManager;
import com.galnorex.lite.pet.view.environment.spaceship.SpaceshipStatusManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

/**
 * Manages the interaction of the Furdi, the damaged spaceship (if found), and the repaired spaceship (if fixed), when the Furdi is outside the spaceship.
 *
 */
public class OutsideSpaceshipSceneManager extends SceneManager implements SpaceshipEventListener, GoodbyeSequenceManager.GoodbyeSequenceListener{	
	/**
	 * This divisor of 2 makes the background layer move at half the foreground speed.
	 */
	private final float PARALAX_BG_DIVISOR = 2f;
	
	/**
	 * Scale, rotation and position all use this duration, so they finish on the same frame.
	 */
	private final float WARP_IN_DURATION = .5f;
	private static final float CROSSFADE_ALPHA_DELTA = 5f;
	public static final float MAX_ZOOM = 10f;
	
	/**
	 * Defines various states that this scene goes through.
	 *
	 */
	private enum ANIMATION_STATE {
		DEFAULT(true), 					// no animation taking place
		
		FADE_IN(false),					// the scene is fading in
		CROSSFADE(false), 				// fades from damaged to repaired ship
		HOVER(false),					// repaired ship rises into its hovering position
		HOVERING(true),					// spaceship is hovering, the scene accepts user interaction
		HOVERING_ON_LOAD(true),			// the repaired spaceship is placed hovering when the scene loads
		GOODBYE_SEQUENCE(false),			// player can't interact with the scene while pet is preparing to leave
		FLY_AWAY_0(false),				// starts the fly-away sequence
		FLY_AWAY_1(false),				// spaceship rises slightly
		FLY_AWAY_2(false),				// ship tilts itself, spins turbines, and rises higher as it prepares to fly away
		FLY_AWAY_3(false),				// ship flies off-screen while the background pans
		FLY_AWAY_4(false),				// ship flies into star in sky and scales down
		FLY_AWAY_5(false),				// star expands and eventually fires up the scene zoom transition
		WARP_IN_INIT(false),				// star is shown, spaceship starts out inside it, rotated and scaled down
		WARP_IN(false);					// ship moves back into place and resumes hovering
		
		/**
		 * This flag gates touches, flings, long presses, east/west navigation and
		 * onPetEnteredShip.
		 */
		public boolean isInteractionAllowed = true;
		private ANIMATION_STATE(boolean isInteractionAllowed){
			this.isInteractionAllowed = isInteractionAllowed;
		}
	};
	
	// current animation state of the scene
	private ANIMATION_STATE animationState = ANIMATION_STATE.DEFAULT;
	
	private Rect surfaceRect = new Rect();;

	private float density = 1;

	// terrain and scenery around the spaceship
	private TerrainManager terrain = null;
	private SpaceshipOutsideManager spaceshipOutsideManager = null;
	private RectF clipBounds = null;
	
	private Tween1DAnimator panAnimator = new Tween1DAnimator();	// moves the background image vertically on scene transition (paralax)
	
	// some vars for cross fading the damaged ship to the fixed ship
	private SpaceshipManager damagedSpaceshipManager = null;		// damaged ship
	private SpaceshipStatusManager statusManager = null;			// touching the ship can show this status screen
	private boolean requestShowStatus = false;	
	private int shipAlpha = 255;
	
	private RepairedSpaceshipManager repairedSpaceshipManager = null;// manages space ship taking off, flying away 
	
	// determines the up-down floating motion of the spaceship in-flight
	private Tween1DAnimator spaceshipYAnimator = new Tween1DAnimator();
	
	// animates the spaceship flying away
	private Tween2DAnimator spaceshipAnimator = new Tween2DAnimator();
	private Tween1DAnimator spaceshipRotationAnimator = new Tween1DAnimator();
	private Tween1DAnimator spaceshipScaleAnimator = new Tween1DAnimator();
	private FadingButton starDrawable = null;									// drawable in the sky representing the spaceship soaring away
		
	// fading for scene intro
	private int fadeInAlpha = 255;
	/**
	 * This default of 8 is replaced by 2 when the fade-in is enabled.
	 */
	private int fadeDelta = 8;
	
	private GoodbyeSequenceManager goodbyeSequenceManager = null;

	/**
	 * Constructor
	 * @param context - android context
	 * @param sceneEventListener - for receiving UI scene events
	 * @param vibrator - for vibration feedback
	 * @param petManager - manages the Furdi
	 * @param plantManager - manages plants
	 * @param poopManager - manages poop
	 * @param skyColorsManager - manages the sky background colors
	 * @param meteorologyManager - manages weather
	 * @param astrologyManager - manages sun/moon
	 * @param orbitManager - constellations & planets
	 * @param mouthProjectileManager - eating projectiles
	 */
	public OutsideSpaceshipSceneManager(Context context, SceneEventListener sceneEventListener, VibratorManager vibrator, PetManager petManager, PlantManager plantManager, PoopViewManager poopManager, PotionManager potionManager, SkyColorsManager skyColorsManager, MeteorologyManager meteorologyManager, AstrologyManager astrologyManager, OrbitManager orbitManager, MouthProjectileManager mouthProjectileManager) {
		super(context, sceneEventListener, vibrator, petManager, plantManager, poopManager, potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager);
		init();
	}
	
	/**
	 * Constructor
	 * @param context - android context
	 * @param sceneEventListener - for receiving UI scene events
	 * @param vibrator - for vibration feedback
	 * @param petManager - manages the Furdi
	 * @param plantManager - manages plants
	 * @param poopManager - manages poop
	 * @param skyColorsManager - manages the sky background colors
	 * @param meteorologyManager - manages weather
	 * @param astrologyManager - manages sun/moon
	 * @param orbitManager - constellations & planets
	 * @param mouthProjectileManager - eating projectiles
	 * @param initForTransition - flag indicating if this scene will have another scene's drawable data overlaid over its view when it is first entered, for initing the scene transition
	 * @param enableFadeIn - enables the intro scene fade
	 */
	public OutsideSpaceshipSceneManager(Context context, SceneEventListener sceneEventListener, VibratorManager vibrator, PetManager petManager, PlantManager plantManager, PoopViewManager poopManager, PotionManager potionManager, SkyColorsManager skyColorsManager, MeteorologyManager meteorologyManager, AstrologyManager astrologyManager, OrbitManager orbitManager, MouthProjectileManager mouthProjectileManager, boolean initForTransition, boolean enableFadeIn, boolean warpIn) {
		super(context, sceneEventListener, vibrator, petManager, plantManager, poopManager, potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, initForTransition);
		
		// if we want the fade-in, the action starts in animateFrame
		if(enableFadeIn){ 
			// Fade-in takes precedence over warp-in when both flags are set.
			animationState = ANIMATION_STATE.FADE_IN;
			fadeDelta = 2;
		}
		else if(warpIn){ // going through warp gate
			animationState = ANIMATION_STATE.WARP_IN_INIT;
		}
		else{
			animationState = ANIMATION_STATE.DEFAULT;
		}
		
		init();
	}
	
	@Override
	protected float getFloorHeight() {
		return 17f;
	}

	private void init(){
		spaceshipOutsideManager = new SpaceshipOutsideManager(context);
		
		// the hut terrain is used until the spaceship is found; then the damaged or repaired ship is chosen
		// based on the spaceship state
		
		if(PetEventManager.getInstance().hasFoundSpaceship()){

			terrain = new TerrainManager(context, sceneEventListener, TerrainManager.TERRAIN.SPACESHIP_TERRAIN, true, true, vibrator);
			
			// The repaired ship is used only when every bit of this mask is set in the spaceship
			// state; if any one is missing, the damaged ship is loaded instead.
			if((PetEventManager.getInstance().getSpaceshipState() & 0x1007f) == 0x1007f){
				repairedSpaceshipManager = new RepairedSpaceshipManager(context, this, petManager);
			}
			else{
				damagedSpaceshipManager = new SpaceshipManager(context, plantManager, vibrator, this);
			}
		}
		else{
			terrain = new TerrainManager(context, sceneEventListener, TerrainManager.TERRAIN.HUT_TERRAIN, true, true, vibrator);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void draw(Canvas c, float pitch, Rect earthClipRectangle) {
		c.save();
		// The background moves at half the pan. With a pan of 400 the background moves 200 while
		// the foreground pass moves 400.
		c.translate(0, panAnimator.currentValue / PARALAX_BG_DIVISOR);		

		draw1(c, pitch, earthClipRectangle);
		c.restore();

		// The pet is drawn between the background and foreground passes, so foreground items cover
		// it. It stays hidden until the transition ends and while the repaired ship is in any
		// state other than DEFAULT.
		if(growthBean.petLocation == PetEventManager.Location.UNDEFINED && isTransitionFinished){
			if(repairedSpaceshipManager == null){
				petManager.draw(c, pitch);
			}
			else{
				if(repairedSpaceshipManager.animationState == RepairedSpaceshipManager.ANIMATION_STATE.DEFAULT){
					petManager.draw(c, pitch);
				}
			}
		}
		
		
		// paralax the rest of the scene
		c.save();
		c.translate(0, panAnimator.currentValue);
		draw0(c, pitch, earthClipRectangle);
		c.restore();

		// advance the scene's animation state
		animateFrame(c);	
	}
	
	public void draw1(Canvas c, float pitch, Rect earthClipRectangle){
		spaceshipOutsideManager.drawBG(c);
		if(goodbyeSequenceManager != null) goodbyeSequenceManager.draw3(c, pitch);
		
		c.save();
		
		// clip for the earth, above legs
		if(earthClipRectangle != null){
			c.clipRect(earthClipRectangle);
		}
		terrain.draw(c);
		
		c.restore();
		
		c.save();
		// clipBounds is set only in reload, so load or reload must run before the first draw.
		c.clipRect(clipBounds);
		if(damagedSpaceshipManager != null) damagedSpaceshipManager.draw(c);
		if(repairedSpaceshipManager != null) repairedSpaceshipManager.draw(c, pitch);
		if(goodbyeSequenceManager != null) goodbyeSequenceManager.draw2(c, pitch);
		
		// restore the canvas (undo the clip), we wanna draw the foreground terrain no matter what
		c.restore();
		
		// draw the pet beneath the crater clip region when exiting the spaceship (goodbye sequence changes this)
		if(goodbyeSequenceManager != null) goodbyeSequenceManager.draw1(c, pitch);
		
		// This is drawn after the clip is undone, so the foreground terrain covers the ship where
		// it sits in the crater.
		terrain.drawForeground(c);
		
		plantManager.drawPlants(c, pitch, false, this);
		poopManager.drawPoop(c, false, this);		
	}
	
	public void draw0(Canvas c, float pitch, Rect earthClipRectangle){
		poopManager.drawPoop(c, true, this);
		plantManager.drawPlants(c, pitch, true, this);
		potionManager.draw(c, pitch, true, this);
		mouthProjectileManager.draw(c);
		spaceshipOutsideManager.drawFG(c);
		if(goodbyeSequenceManager != null) goodbyeSequenceManager.draw0(c, pitch);
		// Drawn last in the foreground pass, so the status screen sits on top of the pets and
		// items.
		if(statusManager != null) statusManager.draw(c);		
	}
	
	private void initHoveringInPlace(){
		spaceshipYAnimator.currentValue = repairedSpaceshipManager.y;
		// The ship bobs between its y and 10 * density above it, e.g. 20 px upward at density 2.
		spaceshipYAnimator.setOscillating(repairedSpaceshipManager.y, repairedSpaceshipManager.y - 10 * density, repairedSpaceshipManager.y, 1F);
	}
	
	/**
	 * Updates any tweening animations based on our new state.  Used for getting some things in place before the next loop of drawing so that we can show an animation.
	 * @param newState - the new animation state of the scene.
	 */
	private void updateState(ANIMATION_STATE newState){
		switch(newState){
		case HOVER:
			if(repairedSpaceshipManager != null){
				repairedSpaceshipManager.setTailPipeActive();
				repairedSpaceshipManager.rotateTurbines(20f, true);
				
				spaceshipYAnimator.currentValue = repairedSpaceshipManager.y;
				// The target is 25% of the surface height, e.g. 200 px on an 800 px surface, after
				// which the ship bobs by 10 * density.
				spaceshipYAnimator.setTweeningToTarget(surfaceRect.height() * .25f, 1f, 10f * density, 1F);			}
			
			break;
		case HOVERING_ON_LOAD:
			if(repairedSpaceshipManager != null){
				repairedSpaceshipManager.setTailPipeActive();
				repairedSpaceshipManager.rotateTurbines(20f, true, .01f);
				repairedSpaceshipManager.y = surfaceRect.height() * .25f;
				
				initHoveringInPlace();
				// Rewriting newState makes the scene end in HOVERING, and the second switch and
				// the final assignment both see HOVERING. Without a repaired ship the state stays
				// HOVERING_ON_LOAD, which allows interaction and does nothing per frame.
				newState = ANIMATION_STATE.HOVERING;
			}
			break;
		case GOODBYE_SEQUENCE:
			loadGoodbyeSequence(clipBounds);
			break;
		case FLY_AWAY_1:
			if(repairedSpaceshipManager != null){
				// animate the spaceship up, then switch to hovering again
				spaceshipYAnimator.setTweeningToTarget(surfaceRect.height() * .15f, 1f, 10f * density , 1F);
			}
			break;
		case FLY_AWAY_2:
			// make the spaceship tilt its tail down
			repairedSpaceshipManager.rotateTurbines(0f, true, 2);
			repairedSpaceshipManager.setPetInside(true);
			// The target is above the top edge, e.g. -600 on an 800 px surface.
			spaceshipYAnimator.setTweeningToTarget(surfaceRect.height() * -.75f, 2f, 10f * density , 1F);
			// The rotation and the 4 s pan outlast this phase, so they keep stepping in FLY_AWAY_3
			// to FLY_AWAY_5.
			spaceshipRotationAnimator.setTweeningToTarget(30f, 4f);
			// A pan of 2.2 heights moves the foreground 1760 px and the background 880 px on an
			// 800 px surface.
			panAnimator.setTweeningToTarget(surfaceRect.height() * 2.2f, 4);
			
			break;
		case FLY_AWAY_3:
			goodbyeSequenceManager.requestTehuraExit();
			
			spaceshipAnimator.load(surfaceRect, density, repairedSpaceshipManager.x, repairedSpaceshipManager.y, surfaceRect.right - 250 * density, surfaceRect.height() * -.5f, 2.5f);
			break;
		case FLY_AWAY_4:
			starDrawable = new FadingButton(context, R.drawable.star_clear_large, false);
			starDrawable.load(surfaceRect, density, 0, 0);
			
			float duration = .5f;
			// The star is loaded at (0, 0), so half its width is the x of its centre.
			float xTarget = starDrawable.getWidth() / 2f;
			// The ship is drawn under the background translate of pan/2, but the star is drawn
			// untranslated, so the pan is taken back out here. E.g. pan 1760 and star height 100
			// gives yTarget = -880 + 50 = -830, which lands on the star's centre on screen.
			float yTarget = panAnimator.currentValue / -2f + starDrawable.getHeight() / 2f;

			// The scale is reset to 1 and shrinks to 0 over the same 0.5 s as the move into the
			// star.
			spaceshipScaleAnimator.currentValue = 1f;
			spaceshipScaleAnimator.setTweeningToTarget(0f, duration);
			
			spaceshipAnimator.load(surfaceRect, density, repairedSpaceshipManager.x, repairedSpaceshipManager.y, xTarget, yTarget, duration);
			break;
		case FLY_AWAY_5:
			starDrawable.setVisible(true);
			// The star is made visible only now, so it isn't drawn during FLY_AWAY_4 even though
			// it is already loaded.
			starDrawable.setActive(false, 1f, false); // make the star drawable expand

			xTarget = starDrawable.getWidth() / 2f;
			yTarget = starDrawable.getHeight() / 2f;
			
			// The white zoom is requested once, on entering FLY_AWAY_5. Its target is the centre
			// of the top-left star, zooming up to MAX_ZOOM.
			PetEventManager.getInstance().onCutsceneWatchedEvent(1);
			sceneEventListener.sceneZoomRequestOccurred(SceneManager.SCENE_TRANSITION_TYPE.ZOOM_IN_OUT, xTarget, yTarget, MAX_ZOOM, 255, 255, 255);
			break;
		case WARP_IN_INIT:
			if(repairedSpaceshipManager != null){
				repairedSpaceshipManager.setPetInside(true);
				repairedSpaceshipManager.y = surfaceRect.height() * .25f;
				
				// load star graphic on top-right corner of the scene
				starDrawable = new FadingButton(context, R.drawable.star_clear_large, false);
				starDrawable.load(surfaceRect, density, 0, 0, FadingButton.ALIGNMENT.TOP_RIGHT_OF_RECT);
				starDrawable.setVisible(true);
	
				// animate the spaceship moving in + re-rotated + scaled up 
				
				// load target data
				xTarget = repairedSpaceshipManager.x;
				yTarget = repairedSpaceshipManager.y;

				// move the spaceship to the spot in the star
				repairedSpaceshipManager.x = surfaceRect.right - starDrawable.getWidth() / 2f;
				repairedSpaceshipManager.y = surfaceRect.top + starDrawable.getHeight() / 2f;
				
				// set the rotation values that it'll start from
				spaceshipScaleAnimator.currentValue = 0f;
				spaceshipScaleAnimator.setTweeningToTarget(1f, WARP_IN_DURATION);

				spaceshipRotationAnimator.currentValue = 45f;
				spaceshipRotationAnimator.setTweeningToTarget(0f, WARP_IN_DURATION);
				
				// begin the position tweening animation
				spaceshipAnimator.load(surfaceRect, density, repairedSpaceshipManager.x, repairedSpaceshipManager.y, xTarget, yTarget, WARP_IN_DURATION);

				// The starting rotation and scale are applied now so the first drawn frame shows
				// the ship rotated and at scale 0, not full size.
				repairedSpaceshipManager.rotation = spaceshipRotationAnimator.currentValue;
				repairedSpaceshipManager.scale = spaceshipScaleAnimator.currentValue;
			}
			break;
		case WARP_IN:
			if(repairedSpaceshipManager != null){
				starDrawable.setActive(false, 1f, false); // make the star drawable shrink back down
				
				// turn on the tail pipe and start up the turbines again
				repairedSpaceshipManager.setTailPipeActive();
				repairedSpaceshipManager.rotateTurbines(20f, true, .5f);
			}
			
			break;
		default:
			// no action needing to take place here (hovering, default)
			break;
		}
		
		switch(newState){
		case GOODBYE_SEQUENCE:
		case FLY_AWAY_0:
		case FLY_AWAY_1:
		case FLY_AWAY_2:
		case FLY_AWAY_3:
		case FLY_AWAY_4:
		case FLY_AWAY_5:
			// Every goodbye and fly-away step marks ENTER_SPACESHIP as completed, each time one of
			// these states is entered.
			PetEventManager.getInstance().onInstructionCompleted(InstructionManager.INSTRUCTION.ENTER_SPACESHIP);
			break;
		default:
			break;
		}
		
		// Assigned last so that a state rewritten inside the first switch is the one that gets
		// stored.
		animationState = newState;
	}
	
	/**
	 * Advances the scene's animation state by one frame.
	 */
	private void animateFrame(Canvas c){
		// animates the actual animation state: the fly-away sequence, tweening ship from damaged to repaired, and the scene intro fadein
		switch(animationState){
		case DEFAULT:
			if(requestShowStatus){
				showStatus();
			}
			break;
		case FADE_IN:
			// When enabled by the constructor, the delta is 2, so the white overlay takes 128
			// frames to clear (255 - 2 * 128 = -1). The crash message fires once, at the end.
			fadeInAlpha -= fadeDelta;
			if(fadeInAlpha < 0){
				fadeInAlpha = 0;
				animationState = ANIMATION_STATE.DEFAULT;

				PetEventManager.getInstance().fireMessageEvent(GrowthBean.InfoMessages.SPACESHIP_CRASHED_MESSAGE);
			}
			else if(fadeInAlpha < 128){
				fadeDelta = 2;
			}
			// animateFrame runs after all layers are drawn, so this white overlay covers the whole
			// scene.
			c.drawARGB(fadeInAlpha, 255, 255, 255);
			break;	
		case CROSSFADE:
			// The alpha is applied before the decrement, so the damaged ship starts at full 255.
			// Going from 255 in steps of 5 takes 51 frames to reach 0.
			damagedSpaceshipManager.setAlpha(shipAlpha);
			// The float delta is narrowed back to int by the compound assignment.
			shipAlpha -= CROSSFADE_ALPHA_DELTA;
			if(shipAlpha <= 0){
				shipAlpha = 0;

				if(damagedSpaceshipManager != null){
					damagedSpaceshipManager.destroy();
					damagedSpaceshipManager = null;
				}
				if(statusManager != null){
					statusManager.destroy();
					statusManager = null;
				}
				// The damaged ship is nulled here, and the state is HOVER from the next frame on,
				// so the CROSSFADE branch that uses it doesn't run again.
				updateState(ANIMATION_STATE.HOVER); // begin the ship takeoff sequence
			}
			
			// This mirrors the damaged ship's alpha, so once shipAlpha reaches 0 the repaired ship
			// is fully opaque.
			if(repairedSpaceshipManager != null)repairedSpaceshipManager.setAlpha(255 - shipAlpha);
			break;					
		case HOVER:
			// The end of the rise is detected when the animator switches from tweening to
			// OSCILLATING.
			if(spaceshipYAnimator.animateFrame() == Tween1DAnimator.STATE.OSCILLATING){
				repairedSpaceshipManager.showOrb();
				animationState = ANIMATION_STATE.HOVERING;
			}
			repairedSpaceshipManager.y = spaceshipYAnimator.currentValue;
			break;
		case HOVERING:
		case GOODBYE_SEQUENCE:
			spaceshipYAnimator.animateFrame();
			repairedSpaceshipManager.y = spaceshipYAnimator.currentValue;
			break;
			
		// No break on purpose: FLY_AWAY_1's tween is set up and then stepped in this same frame,
		// so the rise starts without losing a frame.
		case FLY_AWAY_0:
			updateState(ANIMATION_STATE.FLY_AWAY_1);

		case FLY_AWAY_1:
			Tween1DAnimator.STATE state = spaceshipYAnimator.animateFrame();
			if(state == Tween1DAnimator.STATE.OSCILLATING){
				updateState(ANIMATION_STATE.FLY_AWAY_2);
			}
			else{
				repairedSpaceshipManager.y = spaceshipYAnimator.currentValue;
			}
			break;
		case FLY_AWAY_2:
			if(spaceshipYAnimator.animateFrame() == Tween1DAnimator.STATE.OSCILLATING){
				updateState(ANIMATION_STATE.FLY_AWAY_3);
			}
			
			repairedSpaceshipManager.y = spaceshipYAnimator.currentValue;
			spaceshipRotationAnimator.animateFrame();
			repairedSpaceshipManager.rotation = spaceshipRotationAnimator.currentValue;
			
			// update the background panning
			if(panAnimator != null){
				state = panAnimator.animateFrame();
			}			
			break;

		case FLY_AWAY_3:
			
			spaceshipRotationAnimator.animateFrame(); // make the spaceship increase in rotation while it's moving out of view

			repairedSpaceshipManager.rotation = spaceshipRotationAnimator.currentValue;

			if(spaceshipAnimator.animateFrameToDest()){
				repairedSpaceshipManager.x = spaceshipAnimator.x;
				repairedSpaceshipManager.y = spaceshipAnimator.y;
				
				updateState(ANIMATION_STATE.FLY_AWAY_4);
			}
			else{
				repairedSpaceshipManager.x = spaceshipAnimator.x;
				repairedSpaceshipManager.y = spaceshipAnimator.y;
			}	

			// update the background panning
			if(panAnimator != null){
				state = panAnimator.animateFrame();
			}			
			
			break;
		case FLY_AWAY_4:
			// 1: spaceship flies into the star thingie
			// 2: the spaceship's rotation keeps animating
			// 3: the spaceship scales down to size zero
			// 4: when it has fully shrunk, the star expands and the scene zoom transition is requested
			
			spaceshipRotationAnimator.animateFrame();
			repairedSpaceshipManager.rotation = spaceshipRotationAnimator.currentValue;
			
			spaceshipAnimator.animateFrameToDest();
			repairedSpaceshipManager.x = spaceshipAnimator.x;
			repairedSpaceshipManager.y = spaceshipAnimator.y;
			
			// Scale is applied after stepping, so the frame that reaches IDLE draws the ship at
			// scale 0.
			if(spaceshipScaleAnimator.animateFrame() == Tween1DAnimator.STATE.IDLE){
				updateState(ANIMATION_STATE.FLY_AWAY_5);
			}
			repairedSpaceshipManager.scale = spaceshipScaleAnimator.currentValue;
			
			// update the background panning
			if(panAnimator != null){
				state = panAnimator.animateFrame();
			}			
			break;
		case FLY_AWAY_5:
			// draw the star and have it animate
			starDrawable.draw(c);

			// update the background panning
			if(panAnimator != null){
				state = panAnimator.animateFrame();
			}			
			
			break;
		case WARP_IN_INIT:
			// In this state the ship stays inside the star until the zoom transition completes and
			// onSceneTransitionCompletedEvent switches to WARP_IN.
			if(starDrawable != null) starDrawable.draw(c);
			break;
		case WARP_IN:
			if(starDrawable != null) starDrawable.draw(c);
			// animate the spaceship moving in + re-rotated + scaled up 
			
			// update rotation animator
			spaceshipRotationAnimator.animateFrame();
			repairedSpaceshipManager.rotation = spaceshipRotationAnimator.currentValue;
			
			// update ships's position
			spaceshipAnimator.animateFrameToDest();
			repairedSpaceshipManager.x = spaceshipAnimator.x;
			repairedSpaceshipManager.y = spaceshipAnimator.y;
			
			// update spaceship scaling
			repairedSpaceshipManager.scale = spaceshipScaleAnimator.currentValue;
			if(spaceshipScaleAnimator.animateFrame() == Tween1DAnimator.STATE.IDLE){ // animation complete
				// reset animation states
				repairedSpaceshipManager.rotation = 0f;
				repairedSpaceshipManager.scale = 1f;
				
				initHoveringInPlace();
				
				repairedSpaceshipManager.setPetInside(false); // show the pet outside
				petManager.clearPath(); // clear out any paths the pet may have chosen to go to the crater zone
				
				// get the pet to drop from above the spaceship to the floor if it isnt already
				petManager.dropPet(petManager.yCoordinate, false);
				petManager.xCoordinate = repairedSpaceshipManager.x;
				
				updateState(ANIMATION_STATE.HOVERING);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		boolean isInterceptedEvent = false; // flag indicating whether or not the motion event was intercepted by any of the managers  

		// playing sequence? don't allow user interaction
		if(!animationState.isInteractionAllowed){
			// Returning false during sequences keeps taps from changing the scene while an
			// animation runs.
			return false;
		}
		
		// The weather always gets the touch, but its result never counts as an interception.
		if(!isInterceptedEvent && meteorologyManager != null){
			meteorologyManager.onTouchEvent(event, sceneType);
		}
		if(!isInterceptedEvent && statusManager != null){
			isInterceptedEvent = statusManager.onTouchEvent(event);
		}
		if(!isInterceptedEvent && spaceshipOutsideManager != null){
			isInterceptedEvent = spaceshipOutsideManager.onTouchEvent(event);
		}
		// This is an else-if, so while a repaired ship exists the pet never gets touches, even
		// when the ship doesn't intercept them.
		if(!isInterceptedEvent && repairedSpaceshipManager != null){	// if the repaired spaceship is loaded, the pet manager is not listening for motion events
			isInterceptedEvent = repairedSpaceshipManager.onTouchEvent(event);
		}
		else if(!isInterceptedEvent && petManager != null){
			isInterceptedEvent = petManager.onTouchEvent(event);
		}
		if(!isInterceptedEvent && plantManager != null){
			isInterceptedEvent = plantManager.onTouchEvent(event, this);
		}
		if(!isInterceptedEvent && poopManager != null){
			isInterceptedEvent = poopManager.onTouchEvent(event, this);
		}
		if(!isInterceptedEvent && potionManager != null){
			isInterceptedEvent = potionManager.onTouchEvent(event, this);
		}
		if(!isInterceptedEvent && terrain != null){
			isInterceptedEvent = terrain.onTouchEvent(event);
		}
		if(!isInterceptedEvent && damagedSpaceshipManager != null){
			// tapping the damaged ship shows the status dialog
			SpaceshipManager.INTERACTION_OBJECT intObj = damagedSpaceshipManager.onTouchEvent(event);
			if(intObj == SpaceshipManager.INTERACTION_OBJECT.SHIP){
				// The status screen opens in animateFrame, and only while the state is DEFAULT. In
				// any other state the request waits.
				requestShowStatus = true;
			}
			isInterceptedEvent = (intObj != SpaceshipManager.INTERACTION_OBJECT.NONE) ? true : false;
		}
		
		return isInterceptedEvent;
	}

	private void showStatus(){
		this.loadStatusManager();
		statusManager.setVisible(true);
		requestShowStatus = false;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if(!animationState.isInteractionAllowed){
			return false;
		}
		boolean isInterceptedEvent = false;
		// Unlike touches, every manager gets the fling; the |= only merges the results.
		isInterceptedEvent |= plantManager.onFling(e1, e2, velocityX, velocityY, sceneType);
		isInterceptedEvent |= poopManager.onFling(e1, e2, velocityX, velocityY, sceneType);
		isInterceptedEvent |= potionManager.onFling(e1, e2, velocityX, velocityY, sceneType);
		isInterceptedEvent |= petManager.onFling(e1, e2, velocityX, velocityY);
		return isInterceptedEvent;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void load(Rect surfaceRect, float density) {
		reload(surfaceRect, density);
		
		// load the pet drawable
		petManager.load(surfaceRect, density);
		
		// reload potion manager for particle effects / bubbles if any
		potionManager.load(surfaceRect, density);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void reload(Rect surfaceRect, float density) {
		this.surfaceRect = surfaceRect;
		this.density = density;

		// reload all drawables
		terrain.load(surfaceRect, density);

		Rect terrainBounds = terrain.getTerrainBounds();
		clipBounds = new RectF(surfaceRect);
		// E.g. a bottom of 800 puts the top at -8000.
		clipBounds.top = surfaceRect.bottom * -10; // extend the top far above the screen so the ship isn't clipped while it rises
		// E.g. terrain top 500 and density 2 puts the clip bottom at 500 + 130 - 20 = 610, which
		// is 10 * density above the ship base yBottom (630).
		clipBounds.bottom = 65f * density + terrainBounds.top - 10f * density; // bottom edge for drawing the spaceship where it meets the crater
		
		float yBottom = 65f * density + terrainBounds.top;
		if(repairedSpaceshipManager != null){
			// The repaired ship sits at 20.5 * density and the damaged one at 26 * density, on the
			// same base line yBottom.
			repairedSpaceshipManager.load(surfaceRect, density, 20.5f * density, yBottom, true);
			
			// A WARP_IN_INIT state set by the constructor survives reload, so the warp plays. Any
			// other state snaps the repaired ship straight to hovering.
			if(animationState == ANIMATION_STATE.WARP_IN_INIT){ // we want to animate the star zoom in and the spaceship warp in place
				updateState(ANIMATION_STATE.WARP_IN_INIT);
			}
			else{
				updateState(ANIMATION_STATE.HOVERING_ON_LOAD);
			}
		}
		if(damagedSpaceshipManager != null) damagedSpaceshipManager.load(26f * density, yBottom, surfaceRect, density);
		
		spaceshipOutsideManager.load(surfaceRect, density);
	}
	
	/**
	 * Loads the spaceship status manager next to the damaged ship, if it isn't loaded yet.
	 */
	private void loadStatusManager(){
		if(statusManager == null){
			SpaceshipStatusManager sm = new SpaceshipStatusManager(this.context, this.sceneEventListener);
			// This reads the damaged ship's position. It is reached only after a tap on the
			// damaged ship.
			sm.load(surfaceRect, density, damagedSpaceshipManager.x - 8f * density, damagedSpaceshipManager.y - 4f * density);
			statusManager = sm;
		}
	}
	
	/**
	 * Loads the goodbyeSequenceManager manager with the spritesheet data they need.
	 */
	private void loadGoodbyeSequence(RectF shipClipBounds){
		// The goodbye manager and its music are set up only once; later calls do nothing.
		if(goodbyeSequenceManager == null){
			PetEventManager.getInstance().getMusicManager().transitionMusicTo(MusicManager.Music.GOODBYE_FURDI.getSongFile());

			RectF craterBounds = new RectF(shipClipBounds);
			// The crater spans from centre - 82 * density to centre + 58 * density. E.g. width 480
			// at density 1.5 gives 117 to 327.
			craterBounds.left = surfaceRect.width()/2f - 82 * density;
			craterBounds.right = surfaceRect.width()/2f + 58 * density;
			
			// init tehura
			GoodbyeSequenceManager gsm = new GoodbyeSequenceManager(context, this);
			gsm.load(surfaceRect, density, terrain, spaceshipOutsideManager, repairedSpaceshipManager, craterBounds);
			goodbyeSequenceManager = gsm;
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onSunMoonCycleChangeEventOccurred(SunMoonCycleBean sunMoonCycleBean, Rect surfaceRect) {
		this.terrain.onSunMoonCycleEventOccurred(sunMoonCycleBean, surfaceRect);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SceneManager getEastSceneManager(Rect surfaceRect, float density, SunMoonCycleBean sunMoonCycleBean) {
		// Returning null blocks navigation while a sequence plays.
		if(!animationState.isInteractionAllowed) return null;

		SceneManager sceneManager = new StarGameSceneManager(context, sceneEventListener, vibrator, petManager, plantManager, poopManager, potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, true);
		sceneManager.reload(surfaceRect, density);
		sceneManager.onSunMoonCycleEventOccurred(sunMoonCycleBean, surfaceRect);

		return sceneManager;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SceneManager getWestSceneManager(Rect surfaceRect, float density, SunMoonCycleBean sunMoonCycleBean) {

		// The lite check comes before the interaction check, so the lite message shows even during
		// a sequence.
		if(!Resources.PLATFORM.isFullVersion){
			// lite version, show message and return
			if(sceneEventListener != null){
				sceneEventListener.onLiteMessageRequestOccurred();
			}
			return null;
		}
		
		if(!animationState.isInteractionAllowed) return null;	
		
		SceneManager sceneManager = new BeachSceneManager(context, sceneEventListener, vibrator, petManager, plantManager, poopManager, potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, true, false);
		sceneManager.reload(surfaceRect, density);
		sceneManager.onSunMoonCycleEventOccurred(sunMoonCycleBean, surfaceRect);

		return sceneManager;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SceneManager getZoomSceneManager(Rect surfaceRect, float density, SunMoonCycleBean sunMoonCycleBean) {
		// This has no interaction check; it is reached by the zoom requested in FLY_AWAY_5.
		SceneManager sceneManager = new FurdiburbiaSpaceshipSceneManager(context, sceneEventListener, vibrator, petManager, plantManager, poopManager, potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, false, true);
		sceneManager.reload(surfaceRect, density);
		sceneManager.onSunMoonCycleEventOccurred(sunMoonCycleBean, surfaceRect);
		
		return sceneManager;	
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PointF getZoomTarget() {
		PointF pt = new PointF();
		// With no star loaded this returns (0, 0). Otherwise it returns the centre of a star
		// aligned to the top right.
		if(starDrawable != null){
			pt.x = surfaceRect.right - starDrawable.getWidth() / 2f;
			pt.y = surfaceRect.top + starDrawable.getHeight() / 2f;
		}
		return pt;
	}

	@Override
	public void onAcceptMealEvent(GrowthBean.FoodType foodType, boolean isStillHungry) {
		// does nothing with this event
		
	}	

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onPoopEvent(PoopBean poop, Rect validSurfaceRectangle){
		poopManager.onPoopEvent(poop, this);
	}

	@Override
	public void prepareForSceneExit(int width, int height, SCENE_TRANSITION_TYPE transitionType) {
		poopManager.cancelFlying(width, height); // put poop back into its place if any is currently airborne.
	}
	
	@Override
	public void onShopInventoryItemPurchasedEvent(ItemBean purchasedShopItemRequestBean) {
		// does nothing with this event
	}
	
	@Override
	public void onFurnitureChangeEvent(ItemBean newItemBean) {
		// does nothing with this event
	}

	@Override
	public void onSceneTransitionCompletedEvent(SCENE_TRANSITION_TYPE transitionType, int width, int height) {
		boolean isTransitionRequest = true;
		
		switch(transitionType){
		case CLOCKWISE:
			petManager.enterScene(PetManager.ENTER_SCENE_FROM.ENTER_FROM_RIGHT);
			break;
		case COUNTERCLOCKWISE:
			petManager.enterScene(PetManager.ENTER_SCENE_FROM.ENTER_FROM_LEFT);
			break;
		case ZOOM_OUT:
		// Both zoom types end in the warp-in. That step uses the star loaded in WARP_IN_INIT.
		case ZOOM_IN_OUT: // warp animation + repositioning of spaceship
			updateState(ANIMATION_STATE.WARP_IN);			
			break;
		default:
			isTransitionRequest = false;
			break;
		}
		
		// This is set for every transition type; the pet is not drawn until it is true.
		isTransitionFinished = true;
		
		PetEventManager.getInstance().onSceneChangeEvent(PetEventManager.Location.SPACESHIP, isTransitionRequest);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onLongPress(MotionEvent e, float density) {
		if(!animationState.isInteractionAllowed){
			return false;
		}
		
		if(petManager.onLongPress(e, density)){
			return true;
		}

		if(plantManager.onLongPress(e, sceneType)){
			return true;
		}

		if(poopManager.onLongPress(e, sceneType)){
			return true;
		}
		
		if(potionManager.onLongPress(e, sceneType)){
			return true;
		}
		
		return terrain.onLongPress(e, sceneType);
	}

	@Override
	protected void setSceneType(){
		sceneType = PetEventManager.Location.SPACESHIP;
	}
	
	@Override
	public Rect getObjectPlacementBounds() {
		return spaceshipOutsideManager.getObjectPlacementBounds();
	}

	@Override
	public Rect getObjectDropBounds() {
		return surfaceRect;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDialogDismissed(GrowthBean.InfoMessages messageType) {
		// pass it down to the spaceship managers
		if(damagedSpaceshipManager != null) damagedSpaceshipManager.onDialogDismissed(messageType);
		if(repairedSpaceshipManager != null) repairedSpaceshipManager.onDialogDismissed(messageType);
	}	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onSpaceshipFullyRepairedEvent() {
		// fade the ship out to fade the fixed one in
		
		RepairedSpaceshipManager r = new RepairedSpaceshipManager(context, this, petManager);
		// The repaired ship starts invisible, just above and left of the damaged one. CROSSFADE
		// needs no setup, so the state is set directly without updateState.
		r.load(surfaceRect, density, damagedSpaceshipManager.x - 1f * density, damagedSpaceshipManager.y - 10f * density, false);
		r.setAlpha(0);
		repairedSpaceshipManager = r;
		
		animationState = ANIMATION_STATE.CROSSFADE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onPetEnteredShip() {
		// This is ignored during sequences, so the goodbye sequence can't restart while it is
		// running.
		if(animationState.isInteractionAllowed){
			updateState(ANIMATION_STATE.GOODBYE_SEQUENCE);
		}
	}

	@Override
	public void onSpaceshipReachedTargetEvent() {}
	@Override
	public void onSpaceshipWarpedAwayEvent() {}
	@Override
	public void onSequenceCompleteEvent() {
		updateState(ANIMATION_STATE.FLY_AWAY_0);
	}

	@Override
	public void destroyScene() {
		if(terrain != null){
			terrain.destroy();
			terrain = null;
		}
		if(damagedSpaceshipManager != null){
			damagedSpaceshipManager.destroy();
			damagedSpaceshipManager = null;
		}
		if(spaceshipOutsideManager != null){
			spaceshipOutsideManager.destroy();
			spaceshipOutsideManager = null;
		}
		if(statusManager != null){
			statusManager.destroy();
			statusManager = null;
		}
		if(repairedSpaceshipManager != null){
			repairedSpaceshipManager.destroy();
			repairedSpaceshipManager = null;
		}
		if(starDrawable != null){
			starDrawable.destroy();
			starDrawable = null;
		}
		if(goodbyeSequenceManager != null){
			goodbyeSequenceManager.destroy();
			goodbyeSequenceManager = null;
		}
	}
}
