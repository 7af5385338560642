package com.galnorex.lite.pet.view.environment.scenes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.BehaviorManager;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.QuestMessageManager;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.PoopBean;
import com.galnorex.lite.pet.model.items.PotionBean;
import com.galnorex.lite.pet.model.items.resources.PotionResources;
import com.galnorex.lite.pet.view.audio.MusicManager;
import com.galnorex.lite.pet.view.components.ParticleManager;
import com.galnorex.lite.pet.view.environment.AstrologyManager;
import com.galnorex.lite.pet.view.environment.characters.OwlManager;
import com.galnorex.lite.pet.view.environment.characters.SpaceTokoriManager;
import com.galnorex.lite.pet.view.environment.landscape.TerrainManager;
import com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.environment.sky.OrbitManager;
import com.galnorex.lite.pet.view.environment.sky.SkyColorsManager;
import com.galnorex.lite.pet.view.environment.spaceship.SpaceshipManager;
import com.galnorex.lite.pet.view.environment.stargame.PlanetManager;
import com.galnorex.lite.pet.view.environment.stargame.StarGameInteractivesManager;
import com.galnorex.lite.pet.view.environment.stargame.StarSistersManager;
import com.galnorex.lite.pet.view.inventory.CurrencyViewManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public class StarGameSceneManager extends SceneManager
{
	//Constants
	private static final int SPACESHIP_CRASH_VIBRATE_DURATION = 2000;
	
	/**
	 * The peak is 40% down the surface, 192 pixels on a 480 pixel surface. Above it the ground
	 * moves instead of the pet.
	 */
	private static final float PET_PEAK_HEIGHT_RATIO = 0.4f;
	
	/**
	 * This is in pixels per frame and is multiplied by density at use.
	 */
	private static final float PET_TERMINAL_VELOCITY = 10.0f;

	private static final float Y_PLANET_APPROACH_VELOCITY = 6.0f;
	
	private static final float GRAVITY = 0.18f;

	/**
	 * Stars scroll at one eighth of the foreground velocity divided by density. A velocity of 60
	 * at density 2 moves them 3.75 per frame.
	 */
	private static final float ASTROLOGY_RELATIVE_VELOCITY = 8.0f;
	
	public static final int SPACE_COLOR = 0xFF170026;
	
	//internal work objects
	private int hoverTimer = 0;
	
	//game items
	public GAME_STATE gameState = GAME_STATE.NORMAL_PHYSICS;
	private SunMoonCycleBean currentCycle = null;
	private TerrainManager terrain = null;
	private StarGameInteractivesManager gameInteractivesManager = null;
	private StarSistersManager starSistersManager = null;
	private PlanetManager planetManager = null;
	private SpaceshipManager spaceshipManager = null;
	private SpaceTokoriManager spaceTokoriManager = null;
	
	//external parameters
	private float density = 1.0f;
	private float surfaceHeight = 480.0f;
	/**
	 * Altitude is in pixels, grows upward, and is compared against level altitudes multiplied by
	 * density.
	 */
	private float altitude = 0.0f;
	private float yForegroundVelocity = 0.0f;
	private float yIdleForegroundVelocity = 1.0f;
	private float yForegroundAcceleration = 0.0f;
	private float yPetVelocity = 0.0f;
	private ACCELERATION currentAcceleration = ACCELERATION.IDLE;
	private boolean isSceneExiting = false;
	private Rect surfaceRect = new Rect();

	//particle objects
	private ParticleManager particleManager = null;
	private float xParticle = 0.0f;	//in actual window coordinates
	private float yParticle = 0.0f;
	private int wParticle = 0;
	private int hParticle = 0;

	//state beans
	private boolean isGameActive = false;
	private PotionResources.POTION_TYPE potionType = PotionResources.POTION_TYPE.STAR_POTION;
	private CurrencyViewManager currencyViewManager = null;
	private boolean isNight = false;
	private boolean skipLevels = false;
	public LEVELS nextLevel = LEVELS.MARS;
	private float gravity = GRAVITY;
	private int fadeoutAlpha = 0;
	private SkyColorsManager altitudeDependentSkyColorManager = new SkyColorsManager();
	private float meteorologyTranslateY = 0.0f;
	private float sunTranslateY = 0.0f;
	private Rect r1 = new Rect();
	private int color = 0;
	
	public StarGameSceneManager(Context context, SceneEventListener sceneEventListener, VibratorManager vibratorManager, PetManager pet, PlantManager plantManager, PoopViewManager poopManager, PotionManager potionManager, SkyColorsManager  skyColorsManager, MeteorologyManager  meteorologyManager, AstrologyManager  astrologyManager, OrbitManager  orbitManager, MouthProjectileManager mouthProjectileManager)
	{
		super(context, sceneEventListener, vibratorManager, pet, plantManager, poopManager, potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager);
		
		init(vibratorManager, pet, plantManager);
	}
	
	public StarGameSceneManager(Context context, SceneEventListener sceneEventListener, VibratorManager vibratorManager, PetManager pet, PlantManager plantManager, PoopViewManager poopManager, PotionManager potionManager, SkyColorsManager  skyColorsManager, MeteorologyManager  meteorologyManager, AstrologyManager  astrologyManager, OrbitManager  orbitManager, MouthProjectileManager mouthProjectileManager, boolean isTransitionFinished)
	{
		super(context, sceneEventListener, vibratorManager, pet, plantManager, poopManager, potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, isTransitionFinished);
		
		init(vibratorManager, pet, plantManager);
	}
	
	private void init(VibratorManager vibratorManager, PetManager pet, PlantManager plantManager)
	{
		terrain = new TerrainManager(context, sceneEventListener, TerrainManager.TERRAIN.HUT_TERRAIN, true, true, vibratorManager);
		gameInteractivesManager = new StarGameInteractivesManager(context, pet, this);
		planetManager = new PlanetManager(context, this);
		
		//extras
		petManager = pet;
		isSceneExiting = false;
		
		//star sisters manager
		starSistersManager = new StarSistersManager(context);
		
		//particle manager
		int[] sparkles =
		{
			R.drawable.sparkle_small, R.drawable.sparkle_medium, R.drawable.sparkle_large
		};
		particleManager = new ParticleManager(context, sparkles, 18, 40.0f, -4.5f, true, false, 0.0f, 0);

		//currency view
		currencyViewManager = new CurrencyViewManager(context, PetEventManager.getInstance().getCurrencyManager().getCreditsBalanceManager(), false);
		
		//space tokori
		spaceTokoriManager = new SpaceTokoriManager(context, this);
	}
	
	/**
	 * Release all objects in here
	 */
	public void destroyScene()
	{
		terrain.destroy();
		terrain = null;
		gameInteractivesManager.destroy();
		gameInteractivesManager = null;
		starSistersManager.destroy();
		starSistersManager = null;
		planetManager.destroy();
		planetManager = null;
		particleManager.destroy();
		particleManager = null;
		currencyViewManager.destroy();
		currencyViewManager = null;
		
		if(spaceshipManager != null)
		{
			spaceshipManager.destroy();
			spaceshipManager = null;
		}
		
		if(spaceTokoriManager != null)
		{
			spaceTokoriManager.destroy();
			spaceTokoriManager = null;
		}
	}
	
	public void prepareForSceneExit(int canvasWidth, int canvasHeight, SCENE_TRANSITION_TYPE sceneTransitionType){}
	
	/**
	 * 
	 * @param canvas
	 * @param pitch
	 * @param earthClipRectangle Provides the region of the current window to clip for 3D perspective 
	 * effects.  Usually provided when scenes are in transition phase.
	 */
	public void draw(Canvas canvas, float pitch, Rect earthClipRectangle)
	{
		//draw sky only once the transition has finished
		if(isTransitionFinished && !isSceneExiting)
		{
			//above the atmosphere only space and stars are drawn
			if(altitude >= LEVELS.ATMOSPHERE.altitude * density)
			{
				// Above the atmosphere only the space color is painted. A pending level skip is
				// applied on the first frame up here, so the climb through the atmosphere is
				// always shown before the jump to the next level's altitude.
				canvas.drawColor(LEVELS.ATMOSPHERE.color);
				if(skipLevels)
				{
					skipLevels(nextLevel.altitude*density);
					skipLevels = false;
				}
				//stars are drawn when atmosphere fades to space color as part of astrology manager
				astrologyManager.draw(canvas, yForegroundVelocity/ASTROLOGY_RELATIVE_VELOCITY/density);
			}
			else if(altitude > 0)
			{
				if(isNight)	//if at night, skews darker toward deep space
				{
					// Both branches blend by the fraction of the atmosphere climbed, for example
					// 0.5 at altitude 750 and density 1. MARS and ATMOSPHERE both use SPACE_COLOR
					// here, so both branches blend toward the same target.
					color = altitudeDependentSkyColorManager.adjustColor(skyColorsManager.currentSkyColor, LEVELS.MARS.color, (double)altitude/(LEVELS.ATMOSPHERE.altitude*density));
				}
				else //if in daytime, then skews towards atmosphere color
				{
					color = altitudeDependentSkyColorManager.adjustColor(skyColorsManager.currentSkyColor, LEVELS.ATMOSPHERE.color, (double)altitude/(LEVELS.ATMOSPHERE.altitude*density));
				}
				canvas.drawColor(color);
				
				//only draw stars when in blending phase
				astrologyManager.draw(canvas, yForegroundVelocity/ASTROLOGY_RELATIVE_VELOCITY/density);
			}
			else
			{
				canvas.drawColor(skyColorsManager.currentSkyColor);
				
				//add night time sky
				if(isNight)
				{
					astrologyManager.draw(canvas, yForegroundVelocity/ASTROLOGY_RELATIVE_VELOCITY/density);
				}
			}
			
			//fall from sky
			if(altitude < LEVELS.ATMOSPHERE.altitude*density)
			{
				// The sun and moon slide down with altitude. At density 1, altitude 750 and a 480
				// pixel surface, they move down 240 pixels, half the screen. At the atmosphere
				// altitude they would be a full screen down.
				sunTranslateY = (altitude/(LEVELS.ATMOSPHERE.altitude*density)) * surfaceHeight;
				
				canvas.save();
				canvas.translate(0, sunTranslateY);
				
				//sun and moon
				orbitManager.draw(canvas);
				canvas.restore();
			}
			
			//draw background meteorology as it falls from sky
			if(altitude < (LEVELS.ATMOSPHERE.altitude*density)/2.0f)
			{
				// Background weather leaves twice as fast as the sun. At density 1 it is a full
				// screen down by altitude 750 and stops being drawn from there.
				meteorologyTranslateY = (altitude/((LEVELS.ATMOSPHERE.altitude*density)/2.0f)) * surfaceHeight;
				
				canvas.save();
				canvas.translate(0, meteorologyTranslateY);
				meteorologyManager.drawBackgroundInteractives(canvas);
				canvas.restore();
			}
		}
		
		//only draw the terrain if it is below the top of screen
		if(altitude < surfaceHeight)
		{
			// The ground layer is translated down by the altitude, so once the altitude reaches
			// the surface height the ground is fully below the screen and is skipped.
			canvas.save();
			if(altitude < surfaceHeight)
			{
				canvas.translate(0, altitude);
			}
			
			//ground background
			canvas.save();
			if(earthClipRectangle != null)
			{
				//skew, perspective warp ground as it flies through space
				canvas.clipRect(earthClipRectangle);
			}
			terrain.draw(canvas); 
			canvas.restore();
			
			//background objects
			switch(gameState)
			{
				case SPACESHIP_FLIGHT_FALL:
				case SPACESHIP_FADE_OUT:
					//no background objects
					break;
				default:
					starSistersManager.drawBG(canvas);
					potionManager.draw(canvas, pitch, false, this);
					starSistersManager.drawFG(canvas);
					break;
			}
			
			//draw plants
			plantManager.drawPlants(canvas, pitch, false, this); 
			
			//draw poop
			poopManager.drawPoop(canvas, false, this);
			
			//draw mouth projectile items
			mouthProjectileManager.draw(canvas);
			
			canvas.restore();
		}
		
		// Draw order: ground and background objects, then the planet, the pet and interactives,
		// then the space tokori, then the foreground layer over everything, then the credits and
		// any fade.
		planetManager.draw(canvas, altitude, yForegroundVelocity);
		
		//draw pet, game states and foreground objects
		switch(gameState)
		{
			// The pet eases toward the planet's landing point by one thirtieth of the remaining
			// distance per frame. After 30 frames about 36% of the gap is left, so she approaches
			// it without ever quite reaching it.
			case APPROACHING_PLANET:
			{
				//draw the pet flying toward the planet
				petManager.draw(canvas, 0);
				
				//adjust pet coordinate toward her landing spot
				petManager.xCoordinate += ((planetManager.x+planetManager.xCenter) - petManager.xCoordinate)/30.0f;
				petManager.yCoordinate += (planetManager.y - petManager.yCoordinate)/30.0f;
				
				// The pet is kept at least one pixel below the top edge while the planet pulls her
				// upward.
				if(petManager.yCoordinate < 1.0f)
				{
					petManager.yCoordinate = 1.0f;
				}
				
				gameInteractivesManager.draw(canvas, altitude, yForegroundVelocity);
			}
			break;
			case LANDING_ON_PLANET:
				//draw pet on the surface of the planet
				petManager.draw(canvas, 0);
				// LANDING_ON_PLANET lasts a single frame. It switches to ON_PLANET and puts the
				// pet on an arc of the planet bounded by the level's min and max path angles.
				gameState = GAME_STATE.ON_PLANET;
				petManager.setPath(planetManager.x+planetManager.xCenter, planetManager.y+planetManager.yCenter, planetManager.radius, planetManager.minPathAngle, planetManager.maxPathAngle);
				petManager.bouncePet();
				
				if(nextLevel != LEVELS.MOON)
				{
					gameInteractivesManager.setState(StarGameInteractivesManager.INTERACTIVE_STATE.FADE_IN_ORGANIZED);
				}
				
				gameInteractivesManager.draw(canvas, altitude, yForegroundVelocity);
				break;
			case ON_PLANET:
				//draw the pet on the surface of the planet
				petManager.draw(canvas, pitch);
				gameInteractivesManager.draw(canvas, altitude, yForegroundVelocity);
				break;
			case APPROACHING_SPACESHIP:
			case SPACESHIP_FLIGHT_PREPARATION:
			case SPACESHIP_FADE_OUT:
				//draw spaceship objects
				spaceshipManager.draw(canvas, petManager, gameState, pitch);
				gameInteractivesManager.draw(canvas, altitude, yForegroundVelocity);
				break;
			case SPACESHIP_FLIGHT_ATTEMPT:
				//draw spaceship objects
				altitude += ACCELERATION.SPACESHIP_WARP.yForegroundTerminalVelocity*density;
				spaceshipManager.draw(canvas, petManager, gameState, pitch);
				break;
			case SPACESHIP_FLIGHT_FALL:
				//the spaceship is crashing down...
				yForegroundAcceleration -= gravity;
				yForegroundVelocity += yForegroundAcceleration;
				
				altitude += yForegroundVelocity;
				// The crash ends at ground level. The fade-out request zeroes the velocity and
				// vibrates for two seconds.
				if(altitude < 0)
				{
					//completely crash
					altitude = 0;
					requestGameState(GAME_STATE.SPACESHIP_FADE_OUT);
				}
				
				//draw spaceship bitmaps
				spaceshipManager.draw(canvas, petManager, gameState, pitch);
				break;
			// This case falls through on purpose. The request sets hoverTimer to 60 and the same
			// frame already draws and counts down as FOUNTAIN_OF_YOUTH.
			case FOUNTAIN_OF_YOUTH_INIT:
				requestGameState(GAME_STATE.FOUNTAIN_OF_YOUTH);
			case FOUNTAIN_OF_YOUTH:
				petManager.draw(canvas, pitch);
				gameInteractivesManager.draw(canvas, altitude, yForegroundVelocity);
				// hoverTimer counts frames. From 60, the pet grows younger on the 61st decrement,
				// which includes the one on the initialization frame.
				hoverTimer--;
				if(hoverTimer < 0)
				{
					PetEventManager.getInstance().onGrowYoungerRequested();
					petManager.dropPet(petManager.yCoordinate, false);
					requestGameState(GAME_STATE.NORMAL_PHYSICS);
				}
				break;
			default:
				// The pet is drawn and moved here only while her location is undefined. During
				// scene entry or exit she is drawn only once the transition has finished or the
				// scene is exiting.
				if(growthBean.petLocation == PetEventManager.Location.UNDEFINED)
				{
					if(isSceneExiting)
					{
						petManager.movementState = PetManager.MOVEMENT_STATE.DEFAULT_SLITHERING;
					}
					else if(altitude > 0.0f) //only enable flying when pet is off ground
					{
						petManager.movementState = PetManager.MOVEMENT_STATE.FLYING;
					}
					else
					{
						petManager.movementState = PetManager.MOVEMENT_STATE.IN_GAME_SLITHERING;
					}
					
					//draw pet
					if(isTransitionFinished || isSceneExiting)
					{
						petManager.draw(canvas, pitch);
					}
					
					gameInteractivesManager.draw(canvas, altitude, yForegroundVelocity);
				}
				break;
		}
		
		//draw background space tokori
		switch(gameState)
		{
			case NORMAL_PHYSICS:
			case APPROACHING_PLANET:
			case LANDING_ON_PLANET:
			case ON_PLANET:
				// The space tokori is drawn only in the free-flight and planet states, never
				// during the spaceship sequence.
				spaceTokoriManager.draw(canvas);
				break;
			default:
				break;
		}
		
		//only draw the terrain if it is below the top of screen
		if(altitude < surfaceHeight)
		{
			canvas.save();
			if(altitude < surfaceHeight)
			{
				canvas.translate(0, altitude);
			}
			
			//draw potions on ground
			switch(gameState)
			{
				case SPACESHIP_FLIGHT_FALL:
				case SPACESHIP_FADE_OUT:
					//no foreground objects
					break;
				default:
					potionManager.draw(canvas, pitch, true, this);
					// Sparkles fill the swirl column only while a potion is active under it.
					if(starSistersManager.isActive)
					{
						particleManager.draw(canvas, xParticle, yParticle, wParticle, hParticle);
					}
					break;
			}
			
			//draw poop
			poopManager.drawPoop(canvas, true, this);
			
			//draw plants
			plantManager.drawPlants(canvas, pitch, true, this);
			
			//draw weather objects in foreground
			meteorologyManager.drawForegroundInteractives(canvas);
			
			canvas.restore();
		}
		
		//credits are only active when pet is above the ground
		if(altitude > 0)
		{
			//update and maintain credits score
			currencyViewManager.draw(canvas);
		}
		
		//case specific cleanup and state changes
		switch(gameState)
		{
			case NORMAL_PHYSICS:
			{
				if(!petManager.isSleeping)
				{
					if(altitude > 0.0f) //check gravity
					{
						// Gravity is subtracted from the acceleration, not the velocity, so the
						// downward pull grows every frame. At density 1, after ten frames the
						// acceleration is -1.8 and the velocity has dropped by about 9.9.
						yForegroundAcceleration -= gravity;
						
						// A fall faster than half the screen per frame, for example below -240 on
						// a 480 pixel surface, snaps the altitude down to MARS. This only happens
						// while the pet is still above MARS.
						if(yForegroundVelocity < (surfaceHeight/(-2.0f)) && altitude > LEVELS.MARS.altitude*density)
						{
							//skip past star levels close to ground to avoid annoyance
							skipLevels(LEVELS.MARS.altitude*density);
						}
					}
					
					//check if pet is below peak
					if(petManager.yCoordinate > surfaceHeight*PET_PEAK_HEIGHT_RATIO && petManager.yCoordinate < surfaceHeight-petManager.petBitmap.getHeight())
					{
						// The pet moves and the ground holds still only while she is between the
						// peak and her resting spot. Acceleration is negative under gravity, so
						// subtracting it makes her velocity positive, which moves her down the
						// screen.
						yPetVelocity -= yForegroundAcceleration;
						
						if(yPetVelocity > PET_TERMINAL_VELOCITY*density)
						{
							yPetVelocity = PET_TERMINAL_VELOCITY*density;
						}
						
						//drop pet as far as she can fall
						petManager.yCoordinate += yPetVelocity;
						if(petManager.yCoordinate < surfaceHeight*PET_PEAK_HEIGHT_RATIO)
						{
							petManager.yCoordinate = surfaceHeight*PET_PEAK_HEIGHT_RATIO;
						}
						else if(petManager.yCoordinate > (surfaceHeight-petManager.petBitmap.getHeight()))
						{
							petManager.yCoordinate = (surfaceHeight-petManager.petBitmap.getHeight());
						}
						
						//push ground toward idle velocity
						if(altitude > 0.0f)
						{
							yForegroundVelocity = yIdleForegroundVelocity;
						}
						else
						{
							yForegroundVelocity = 0;
						}
					}
					else //push whole scene up when pet is at peak
					{
						yForegroundVelocity += yForegroundAcceleration;
						
						//bind pet to peak if velocity just turned positive
						if(((yForegroundVelocity-yForegroundAcceleration) > yIdleForegroundVelocity) && yForegroundVelocity <= yIdleForegroundVelocity)
						{
							petManager.yCoordinate = (surfaceHeight*PET_PEAK_HEIGHT_RATIO) + 1.0f;
						}
						
						//bind to terminal velocity for acceleratin states
						if(yForegroundAcceleration > 0.0f && yForegroundVelocity > currentAcceleration.yForegroundTerminalVelocity*density)
						{
							// Terminal velocity is enforced only while accelerating upward.
							// Falling speed is limited separately, by the skip to MARS and the
							// landing check.
							yForegroundVelocity = currentAcceleration.yForegroundTerminalVelocity*density;
						}
						
						altitude += yForegroundVelocity;
						yPetVelocity = 0;
						
						//force pet to stay at peak even as she is being pushed up
						if(petManager.yCoordinate < surfaceHeight*PET_PEAK_HEIGHT_RATIO)
						{
							// The pet creeps back down one pixel per frame toward the peak line
							// while the ground is being pushed.
							petManager.yCoordinate++;
						}
					}
					
					//drop pet
					if(altitude < 0.0f)
					{
						// Touching down resets all foreground motion, drops the pet and prepares
						// the next attempt. Without this, the next boost would start from the old
						// fall velocity.
						altitude = 0;
						yForegroundAcceleration = 0.0f;
						yForegroundVelocity = 0;
						
						//drop pet
						petManager.dropPet(petManager.yCoordinate, false);
						
						//initialize next level
						initializeLevel();
					}
					else if(altitude > 0.0f)
					{
						// Any speed other than the idle drift shows the pet squished. She returns
						// to normal scale only at exactly idle velocity.
						if(yForegroundVelocity != yIdleForegroundVelocity)
						{
							petManager.squish = 1.0f-PetManager.Y_SCALE_DELTA_DROPPING;
						}
						else if(altitude > 0.0f)
						{
							petManager.squish = 1.0f;
						}
					}
				}
			}
			break;
			// The approach speed is fixed at 6 and is not scaled by density, unlike the other
			// velocities.
			case APPROACHING_PLANET:
				//force ground to come up to planet quickly
				yForegroundVelocity = Y_PLANET_APPROACH_VELOCITY;
				break;
			case LANDING_ON_PLANET:
				yForegroundVelocity = 0;
				break;
			case ON_PLANET:
				yForegroundVelocity = 0;
				break;
			case SPACESHIP_FADE_OUT:
				
				// Alpha steps by 32: 32, 64, up to 256 on the eighth frame. That is clamped to
				// 255, and that frame also hands over to the next scene.
				fadeoutAlpha += 32;
				if(fadeoutAlpha > 255)
				{
					fadeoutAlpha = 255;
					
					//this is the last scene of star game...go to the next scene
					fadeNextScene();
				}
				canvas.drawARGB(fadeoutAlpha, 255, 255, 255);
				break;
			default:
				break;
		}
	}
	
	private void skipLevels(float desiredAltitude)
	{
		// Only the altitude jumps. Velocity and acceleration keep their current values.
		altitude = desiredAltitude;
	}
	
	private void fadeNextScene()
	{
		OutsideSpaceshipSceneManager nextSceneManager = new OutsideSpaceshipSceneManager(context, sceneEventListener, vibrator, petManager, plantManager, poopManager, potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, false, true, false);
		nextSceneManager.reload(surfaceRect, density);
		nextSceneManager.onSunMoonCycleEventOccurred(currentCycle, surfaceRect);
		// The pet is dropped after the instant scene change so that she lands on the new scene's
		// ground.
		petManager.movementState = PetManager.MOVEMENT_STATE.DEFAULT_SLITHERING;
		
		//switch to the next scene instantly instead of requesting a scene change event
		sceneEventListener.sceneInstantChangeOccurred(nextSceneManager);
		
		//make sure pet lands on ground properly
		petManager.dropPet(petManager.yCoordinate, false);
	}
	
	public void accelerate(ACCELERATION accelerationValue)
	{
		// If the pet was being held, a boost releases her into flight and forces normal physics.
		if(petManager.cancelUserControl())
		{
			petManager.movementState = PetManager.MOVEMENT_STATE.FLYING;
			gameState = GAME_STATE.NORMAL_PHYSICS;
		}
		
		//smoothen a request to accelerate that is less than current warp acceleration when velocity is still above desired acceleration value
		if(!(currentAcceleration == ACCELERATION.WARP && (yForegroundAcceleration>0.0f) && (yForegroundVelocity > accelerationValue.yForegroundAcceleration*density)))
		{
			//get excited
			yForegroundAcceleration = accelerationValue.yForegroundAcceleration*density;
			
			//push pet up by the terminal velocity as she goes toward peak
			yPetVelocity = accelerationValue.yForegroundTerminalVelocity*density*-1.0f;
			// The jump applies only while the pet is below the peak. With WARP at density 1 she
			// moves up 30 pixels at once.
			if(petManager.yCoordinate > surfaceRect.height()*PET_PEAK_HEIGHT_RATIO)	//apply jump phase
			{
				petManager.yCoordinate += yPetVelocity;
			}
			
			//increase velocity when requesting new boost
			if(yForegroundVelocity < accelerationValue.yForegroundTerminalVelocity*density)
			{
				yForegroundVelocity  = accelerationValue.yForegroundTerminalVelocity*density;
			}
			
			currentAcceleration = accelerationValue;
		}
	}
	
	public void randomizeSpaceTokori(boolean isNewPlanet)
	{
		if(nextLevel != LEVELS.MOON)
		{
			//determine what part of the screen we should come from
			float xTokori = planetManager.x+planetManager.xCenter;
			
			float randomOffset = 30.0f*density;
			if(xTokori < surfaceRect.width()/2.0f)
			{
				// The tokori enters from the side opposite the planet. At density 1 its x is 30 to
				// 60 pixels in from that edge. It enters from the bottom and rises to a third of
				// the surface height.
				xTokori = surfaceRect.right - spaceTokoriManager.getWidth() - randomOffset - (float)Math.random()*randomOffset;
			}
			else
			{
				xTokori = randomOffset + (float)Math.random()*randomOffset;
			}
			
			spaceTokoriManager.setEntrancePath(xTokori, surfaceRect.bottom, xTokori, surfaceRect.height()/3.0f, isNewPlanet);
			
			//inform any owls in the scene that space tokori has arrived
			if(starSistersManager.owlManager != null)
			{
				starSistersManager.owlManager.requestUpdateState(OwlManager.STATE.REQUEST_GONE);
			}
		}
	}
	
	public void requestGameState(GAME_STATE requestedState)
	{
		//case specific initialization
		switch(requestedState)
		{
			case APPROACHING_SPACESHIP:
				//add spaceship to scene
				spaceshipManager = new SpaceshipManager(context, this);
				spaceshipManager.load(surfaceRect, density, petManager);
				
				//remove signs from foreground of terrain
				terrain.updateSigns(false, false);
				
				//fade out all interactives
				gameInteractivesManager.setState(StarGameInteractivesManager.INTERACTIVE_STATE.FADE_ALL);
			// APPROACHING_SPACESHIP falls through into this case, so the spaceship approach also
			// hands the pet to the scene and resets her squish.
			case APPROACHING_PLANET:
				//turn-off pet movement
				petManager.movementState = PetManager.MOVEMENT_STATE.SCENE_CONTROLLED;
				petManager.squish = 1.0f;
				
				//fade out all interactives
				gameInteractivesManager.setState(StarGameInteractivesManager.INTERACTIVE_STATE.FADE_ALL);
				break;
			case LANDING_ON_PLANET:
				//turn-off pet movement
				petManager.movementState = PetManager.MOVEMENT_STATE.SCENE_CONTROLLED;
				break;
			case SPACESHIP_FLIGHT_FALL:
				//turn-off all forces except gravity
				yForegroundAcceleration = 0.0f;
				break;
			case SPACESHIP_FADE_OUT:
				//set velocity to 0 and vibrate the phone
				yForegroundVelocity = 0;
				vibrator.vibrate(SPACESHIP_CRASH_VIBRATE_DURATION);
				break;
			case FOUNTAIN_OF_YOUTH:
				petManager.movementState = PetManager.MOVEMENT_STATE.DEFAULT_SLITHERING;
				// The pet is centered horizontally on the swirl bitmap and placed at its top.
				petManager.xCoordinate = starSistersManager.xSwirl + (starSistersManager.swirlBitmap.getWidth()-petManager.petBitmap.getWidth())/2.0f;
				petManager.yCoordinate = starSistersManager.ySwirl;
				petManager.startBehavior(BehaviorManager.BEHAVIOR.HOVERING, false);
				hoverTimer = 60;
				break;
		}
		
		gameState = requestedState;
	}
	
	/**
	 * Returns the scene to the east, or null while the pet is above the ground.
	 * @param surfaceRect
	 */
	public SceneManager getEastSceneManager(Rect surfaceRect, float density, SunMoonCycleBean currentCycle)
	{
		OutsideHutSceneManager nextScene = null;
		
		if(altitude > 0)
		{
			return nextScene;
		}
		
		petManager.movementState = PetManager.MOVEMENT_STATE.DEFAULT_SLITHERING;
		
		nextScene = new OutsideHutSceneManager(context, sceneEventListener, vibrator, petManager, plantManager, poopManager, potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, true);
		nextScene.reload(surfaceRect, density);
		nextScene.onSunMoonCycleEventOccurred(currentCycle, surfaceRect);
		// Marking the scene as exiting stops sky drawing and switches the pet to slithering on the
		// next frame.
		isSceneExiting = true;
		return nextScene;
	}
	
	/**
	 * Returns the scene to the west, or null while the pet is above the ground.
	 * @param surfaceRect
	 */
	public SceneManager getWestSceneManager(Rect surfaceRect, float density, SunMoonCycleBean currentCycle)
	{
		OutsideSpaceshipSceneManager nextSceneManager = null;
		
		if(altitude > 0)
		{
			return nextSceneManager;
		}
		
		petManager.movementState = PetManager.MOVEMENT_STATE.DEFAULT_SLITHERING;
		
		nextSceneManager = new OutsideSpaceshipSceneManager(context, sceneEventListener, vibrator, petManager, plantManager, poopManager, potionManager, skyColorsManager, meteorologyManager, astrologyManager, orbitManager, mouthProjectileManager, true, false, false);
		nextSceneManager.reload(surfaceRect, density);
		nextSceneManager.onSunMoonCycleEventOccurred(currentCycle, surfaceRect);
		isSceneExiting = true;
		return nextSceneManager;
	}
	
	public SceneManager getZoomSceneManager(Rect surfaceRect, float density, SunMoonCycleBean currentCycle)
	{
		return null;
	}
	
	/**
	 * When star game in-game feeding occurs, this method triggers.
	 * 
	 * @param foodSource
	 * @param isStillHungry
	 */
	public void onAcceptMealEvent(GrowthBean.FoodType foodSource, boolean isStillHungry){}
	
	public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY)
	{
		boolean isConsumed = false;
		isConsumed |= plantManager.onFling(e1, e2, velocityX, velocityY, sceneType);
		isConsumed |= poopManager.onFling(e1, e2, velocityX, velocityY, sceneType);
		isConsumed |= potionManager.onFling(e1, e2, velocityX, velocityY, sceneType);
		isConsumed |= petManager.onFling(e1, e2, velocityX, velocityY);
		
		return isConsumed;
	}
	
	/**
	 * Handles long presses.
	 * 
	 * @param motionEvent
	 * @param density
	 * @return
	 */
	public boolean onLongPress(MotionEvent motionEvent, float density)
	{
		if(altitude > 0)
		{
			return false;
		}
		else if(petManager.onLongPress(motionEvent, density) || plantManager.onLongPress(motionEvent, sceneType) || poopManager.onLongPress(motionEvent, sceneType) || potionManager.onLongPress(motionEvent, sceneType))
		{
			return true;
		}
		else
		{
			return terrain.onLongPress(motionEvent, sceneType);
		}
	}
	
	/**
	 * When pet poops and star game in session, this method is triggered.
	 * 
	 * @param validSurfaceRectangle 
	 */
	public void onPoopEvent(PoopBean poopEvent, Rect validSurfaceRectangle){}
	
	public void onSceneTransitionCompletedEvent(SCENE_TRANSITION_TYPE transitionType, int canvasWidth, int canvasHeight)
	{
		switch(transitionType)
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
		
		switch(transitionType)
		{
			case CLOCKWISE:
			// Only rotation transitions complete the scene entry and count as travel. The quest
			// message fires for every transition type.
			case COUNTERCLOCKWISE:
				//mark transition as complete
				isTransitionFinished = true;
				
				//let pet truly know where she is
				PetEventManager.getInstance().onSceneChangeEvent(PetEventManager.Location.STAR_GAME);
				
				//update user travel stats
				PetEventManager.getInstance().onUserTravel();
				break;
			default:
				break;
		}
		//quest stuff
		QuestMessageManager.onEnteredStarSistersScene();
	}
	
	public void onShopInventoryItemPurchasedEvent(ItemBean itemBean){}
	
	protected void onSunMoonCycleChangeEventOccurred(SunMoonCycleBean sunMoonCycle, Rect surfaceFrame)
	{
		// The cycle is kept so that the scene that follows the spaceship fade starts with the same
		// time of day.
		currentCycle = sunMoonCycle;
		terrain.onSunMoonCycleEventOccurred(sunMoonCycle, surfaceFrame);
		isNight = sunMoonCycle.getDayState() == SunMoonCycleBean.DayStates.night;
	}
	
	public boolean onTouchEvent(MotionEvent event)
	{	
		boolean isConsumed = false;
		
		if(petManager != null)
		{
			//user can perform actions with pet only if pet is on ground
			if(altitude <= 0)
			{
				// On the ground, the pet gets the touch first and the star sisters only if she
				// ignored it.
				isConsumed = petManager.onTouchEvent(event);
				if(!isConsumed && starSistersManager != null)
				{
					isConsumed = starSistersManager.onTouchEvent(event);
				}
				
				//check if user dropped the pet on the potion
				if(starSistersManager.isActive && isConsumed && (event.getAction() == MotionEvent.ACTION_UP)
						&& isRectangleIntersect(xParticle, yParticle, wParticle, hParticle, petManager.xCoordinate, petManager.yCoordinate, petManager.petBitmap.getWidth(), petManager.petBitmap.getHeight()))
				{
					//clear custom antennas
					if(PetEventManager.getInstance().getGrowthBean().getAntennaType().isCustomAntenna)
					{
						// Releasing the pet inside the sparkle column starts the potion's effect,
						// and any custom antenna is reset first.
						PetEventManager.getInstance().changeAntenna(GrowthBean.ANTENNA_TYPE.DEFAULT);
					}
					
					switch(potionType)
					{
						case FOUTAIN_OF_YOUTH:
							
							//turn off user control
							petManager.cancelUserControl();
							
							requestGameState(GAME_STATE.FOUNTAIN_OF_YOUTH_INIT);
							break;
						default:
							PetEventManager.getInstance().getMusicManager().transitionMusicTo(MusicManager.Music.STARQUEST.getSongFile(), 250);
							if(gameInteractivesManager.getState() == StarGameInteractivesManager.INTERACTIVE_STATE.FADE_ALL)
							{
								gameInteractivesManager.setState(StarGameInteractivesManager.INTERACTIVE_STATE.FADE_IN_ORGANIZED);
							}
							accelerate(ACCELERATION.WARP);
							break;
					}
				}
				//drop pet if user is no longer touching screen
				else if(isConsumed && (event.getAction() == MotionEvent.ACTION_UP))
				{
					// Releasing a held pet anywhere else drops her from the finger's y position.
					petManager.dropPet(event.getY(), false);
				}
			}
			else //user tapped when the game is active
			{
				// While airborne, touches are handled only on a planet, in the order planet, pet,
				// tokori. Grabbing the pet sends the tokori away, and if she then flies the game
				// returns to normal physics.
				if(altitude > 0 && gameState == GAME_STATE.ON_PLANET)
				{
					if(planetManager != null)
					{
						isConsumed = planetManager.onTouchEvent(event);
					}
					
					if(!isConsumed)
					{
						isConsumed = petManager.onTouchEvent(event);
						
						if(isConsumed)
						{
							//pet was grabbed so cleanup space tokori
							if(spaceTokoriManager != null)
							{
								spaceTokoriManager.exitScene();
							}
						}
						
						if(isConsumed && petManager.movementState == PetManager.MOVEMENT_STATE.FLYING)
						{
							gameState = GAME_STATE.NORMAL_PHYSICS;
						}
					}
					
					if(!isConsumed && spaceTokoriManager != null)
					{
						isConsumed = spaceTokoriManager.onTouchEvent(event);
					}
				}
			}
		}
		
		//extras
		if(altitude <= 0)
		{
			// The weather sees the touch but never consumes it, so the items below still get it.
			if(!isConsumed && meteorologyManager != null)
			{
				meteorologyManager.onTouchEvent(event, sceneType);
			}
			
			if(!isConsumed && plantManager != null)
			{
				isConsumed = plantManager.onTouchEvent(event, this);
			}
			if(!isConsumed && poopManager != null)
			{
				isConsumed = poopManager.onTouchEvent(event, this);
			}
			if(!isConsumed && potionManager != null)
			{
				isConsumed = potionManager.onTouchEvent(event, this);
			}
			if(!isConsumed && terrain != null)
			{
				isConsumed = terrain.onTouchEvent(event);
			}
		}

		return isConsumed;
	}
	
	public void reload(Rect rect, float density)
	{
		// The rectangle is stored by reference and returned from the bounds getters, so changes
		// made by any holder show up here.
		surfaceHeight = rect.height();
		surfaceRect = rect;
		this.density = density;
		
		//manager can now load info
		terrain.load(rect, density);
		gameInteractivesManager.load(rect, density);
		planetManager.load(rect, density);
		starSistersManager.load(rect, density);
		spaceTokoriManager.load(rect, density);
		
		//potion pour target
		setPotionPourTarget(starSistersManager.xPotionPourTarget, starSistersManager.yPotionPourTarget);
		
		//particle manager
		xParticle = starSistersManager.xSwirl;
		// The sparkle column runs from the top of the screen to 18% into the swirl bitmap. With
		// ySwirl 100 and a 200 pixel bitmap its height is 136.
		yParticle = 0;
		wParticle = starSistersManager.swirlBitmap.getWidth();
		hParticle = (int)starSistersManager.ySwirl + (int)(starSistersManager.swirlBitmap.getHeight()*0.18f);
		
		//if a potion is under the swizzler, configure the game type
		PotionBean tempBean = potionManager.hasPotionOnTarget();
		// The game is active only if a potion already sits on the pour target when the scene
		// loads.
		if(tempBean != null)
		{
			potionType = tempBean.potionType;
			isGameActive = true;
		}
		else
		{
			isGameActive = false;
		}
		
		starSistersManager.setActive(isGameActive);
		
		//star game specific initializations
		yIdleForegroundVelocity = 1.0f*density;
		
		// initializeLevel runs last because it scales gravity by the density just stored.
		petManager.movementState = PetManager.MOVEMENT_STATE.IN_GAME_SLITHERING;
		
		initializeLevel();
	}
	
	/**
	 * Load will configure the pet with a bitmap.
	 * 
	 * @param rect
	 * @param density
	 */
	public void load(Rect rect, float density)
	{
		// The pet and potions are loaded before reload, which reads the potion on the target.
		petManager.load(rect, density);
		potionManager.load(rect, density);
		
		reload(rect, density);
	}
	
	protected void setSceneType()
	{
		sceneType = PetEventManager.Location.STAR_GAME;
	}
	
	/**
	 * 
	 * Adjusts the pet's minigame and potion state according to the type of potion.
	 */
	public void onPotionSetOnPourTarget(PotionBean potionBean)
	{
		// A fountain of youth potion activates the swirl but does not start a level or mark the
		// game active.
		super.onPotionSetOnPourTarget(potionBean);
		
		if(potionBean == null)
		{
			isGameActive = false;
			starSistersManager.setActive(false);
		}
		else
		{
			potionType = potionBean.potionType;
			switch(potionType)
			{
				case FOUTAIN_OF_YOUTH:
					break;
				default:
					initializeLevel();
					isGameActive = true;
					break;
			}
			
			starSistersManager.setActive(true);
		}
	}
	
	/**
	 * Before warp attempt initialize the level.
	 */
	private void initializeLevel()
	{
		// Gravity is rescaled here every time because density can change on reload, for example
		// 0.36 at density 2.
		gravity = GRAVITY*density;
		
		switch(potionType)
		{
			case STAR_POTION:
			{
				//star potions start at mars once the spaceship has been found, otherwise they go to the spaceship
				if(PetEventManager.getInstance().hasFoundSpaceship())
				{
					// Without the spaceship found, the climb jumps straight to the spaceship
					// level.
					skipLevels = false;	
					planetManager.setNextLevel(LEVELS.MARS);
				}
				else //otherwise jump to spaceship level
				{
					skipLevels = true;	
					planetManager.setNextLevel(LEVELS.SPACESHIP);
				}
			}
			break;
			case STAR_RESUME_POTION:
				LEVELS highestLevel = PetEventManager.getInstance().getHighestReachedStarGameLevel();
				// This relies on LEVELS declaration order, ATMOSPHERE then MARS through
				// POST_SPACESHIP_PART then MOON. Reordering the enum changes which levels resume.
				// MOON is declared last, so it also passes this check.
				if(highestLevel.ordinal() >= LEVELS.MARS.ordinal())
				{
					skipLevels = true;	//resume from the highest level reached
					planetManager.setNextLevel(highestLevel);
				}
				else
				{
					if(PetEventManager.getInstance().hasFoundSpaceship())
					{
						skipLevels = false;	//player has found the spaceship
						planetManager.setNextLevel(LEVELS.MARS);
					}
					else
					{
						skipLevels = true;	//jump to spaceship level
						planetManager.setNextLevel(LEVELS.SPACESHIP);
					}
				}
				break;
			case STAR_ENDGAME_POTION:
				planetManager.setNextLevel(LEVELS.NEPTUNE);
				skipLevels = true;
				break;
			case MOON_POTION:
				skipLevels = false;
				planetManager.setNextLevel(LEVELS.MOON);
				break;
		}
		
		gameInteractivesManager.reload();
	}
	
	private boolean isRectangleIntersect(float x1, float y1, float w1, float h1, float x2, float y2, float w2, float h2)
	{
		r1.left = (int)x1;
		r1.right = r1.left + (int)w1;
		r1.top = (int)y1;
		r1.bottom = r1.top + (int)h1;
		
		// Rect.intersect also shrinks r1 to the overlap when they meet, so r1 is only scratch
		// space. All values are truncated to int.
		return r1.intersect((int)x2, (int)y2, (int)(x2+w2), (int)(y2+h2));
	}
	
	/**
	 * Not used in this scene.
	 */
	public void onFurnitureChangeEvent(ItemBean furnitureItem){}

	/**
	 * Returns the whole surface.
	 * 
	 * @return
	 */
	public Rect getObjectPlacementBounds()
	{
		return surfaceRect;
	}
	
	/**
	 * Returns the whole surface.
	 */
	public Rect getObjectDropBounds()
	{
		return surfaceRect;
	}
	
	protected float getFloorHeight()
	{
		return 24.0f;
	}
	
	public void acquireNewItemIntoInventory(ItemBean itemBean)
	{
		sceneEventListener.acquireNewItemIntoInventory(itemBean);
	}
	
	/**
	 * When dialog is dismissed, this method is triggered.
	 * 
	 * @param informationMessage
	 */
	public void onDialogDismissed(GrowthBean.InfoMessages informationMessage)
	{
		if(starSistersManager != null)
		{
			starSistersManager.onDialogDismissed(informationMessage);
		}
		
		if(spaceTokoriManager != null)
		{
			spaceTokoriManager.onDialogDismissed(informationMessage);
		}
	}
	
	/**
	 * Acceleration bean helps us track different forms of acceleration.
	 *
	 */
	public enum ACCELERATION
	{
		/**
		 * Each constant holds a per-frame acceleration and a terminal velocity, both multiplied by
		 * density at use.
		 */
		IDLE(0.0f, 1.0f),
		BOOST(3.0f, 10.0f),
		WARP(8.0f, 30.0f),
		SPACESHIP_WARP(8.0f, 120.0f);
		
		public float yForegroundAcceleration = 0.0f;
		public float yForegroundTerminalVelocity = 0.0f;
		
		ACCELERATION(float yForegroundAcceleration, float yForegroundTerminalVelocity)
		{
			this.yForegroundAcceleration = yForegroundAcceleration;
			this.yForegroundTerminalVelocity = yForegroundTerminalVelocity;
		}
	}
	
	/**
	 * StarGameSceneManager is a game and has several play states.
	 *
	 */
	public enum GAME_STATE
	{
		NORMAL_PHYSICS,
		APPROACHING_PLANET,
		LANDING_ON_PLANET,
		ON_PLANET,
		APPROACHING_SPACESHIP,
		SPACESHIP_FLIGHT_PREPARATION,
		SPACESHIP_FLIGHT_ATTEMPT,
		SPACESHIP_FLIGHT_FALL,
		SPACESHIP_FADE_OUT,
		FOUNTAIN_OF_YOUTH_INIT,
		FOUNTAIN_OF_YOUTH,
	}
	
	/**
	 * These are the levels available in the star quest game.
	 *
	 */
	public enum LEVELS
	{
		/**
		 * Level altitudes are in unscaled units and are multiplied by density wherever they are
		 * compared.
		 */
		ATMOSPHERE(1500.0f, 1500.0f, SPACE_COLOR, 0, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, new int[]{R.drawable.star_clear_large}, 13, 20),
		MARS(15000.0f, 3000.0f, SPACE_COLOR, R.drawable.mars, 84.0f, 78.0f, 78.0f, -85.0f, 85.0f, new int[]{R.drawable.star_clear_large}, 12, 19),
		JUPITER(30000.0f, 4000.0f, SPACE_COLOR, R.drawable.jupiter, 152.0f, 151.0f, 151.0f, -85.0f, 85.0f, new int[]{R.drawable.star_large, R.drawable.star_clear_large}, 11, 18),
		SATURN(50000.0f, 5000.0f, SPACE_COLOR, R.drawable.saturn, 241.0f, 110.0f, 106.0f, -60.0f, 85.0f, new int[]{R.drawable.star_large, R.drawable.star_clear_large, R.drawable.star_medium, R.drawable.star_clear_medium}, 11, 18),
		URANUS(80000.0f, 5000.0f, SPACE_COLOR, R.drawable.uranus, 160.0f, 92.0f, 85.0f, -85.0f, 68.0f, new int[]{R.drawable.star_large, R.drawable.star_medium, R.drawable.star_clear_small, R.drawable.star_small}, 11, 18),
		NEPTUNE(115000.0f, 5000.0f, SPACE_COLOR, R.drawable.neptune, 88.0f, 86.0f, 86.0f, -85.0f, 85.0f, new int[]{R.drawable.star_medium, R.drawable.star_small}, 11, 18),
		SPACESHIP(155000.0f, 5000.0f, SPACE_COLOR, R.drawable.spaceship_outside_skeleton, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, new int[]{R.drawable.star_small}, 11, 18),
		POST_SPACESHIP_PART(9999999.0f, 5000.0f, SPACE_COLOR, R.drawable.spaceship_outside_skeleton, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, new int[]{R.drawable.star_small}, 11, 20),
		MOON(1500.0f, 500.0f, SPACE_COLOR, R.drawable.moon_large, 102.5f, 102.0f, 102.0f, -85.0f, 85.0f, new int[]{R.drawable.star_clear_large}, 12, 19);
		
		public float altitude = 0.0f;
		public float warpMinDistance = 10000.0f;
		public int color = 0;
		public int bitmapId = 0;
		public float xCenter = 0.0f;
		public float yCenter = 0.0f;
		public float radius = 0.0f;
		public float minAngle = -90.0f;
		public float maxAngle = 90.0f;
		public int[] starTypes = null;
		public int minStarCount = 7;
		public int maxStarCount = 20;
		
		LEVELS(float altitude, float warpMinDistance, int color, int bitmapId, float xCenter, float yCenter, float radius, float minAngle, float maxAngle, int[] starTypes, int minStarCount, int maxStarCount)
		{
			this.altitude = altitude;
			this.warpMinDistance = warpMinDistance;
			this.color = color;
			this.bitmapId = bitmapId;
			this.xCenter = xCenter;
			this.yCenter = yCenter;
			this.radius = radius;
			this.minAngle = minAngle;
			this.maxAngle = maxAngle;
			this.starTypes = starTypes;
			this.minStarCount = minStarCount;
			this.maxStarCount = maxStarCount;
		}
	}
}
