/*
 * Draws a repairable spaceship and animates its flight sequence for the pet game, in two modes
 * chosen by which constructor and which load overload are used. In the garden mode, the stored
 * spaceshipState bitmask selects an intact or broken bitmap for each part. Plants dropped on the
 * ship's intersect rectangle add missing parts through onInteractionEvent, updateShip and
 * PetEventManager. In the star-game mode, the scene manager calls the four-argument draw every
 * frame with a GAME_STATE. That draw moves the ship, docks the pet inside it and asks the scene
 * manager for the next state when each phase ends. Both modes share the hull bitmap, position,
 * paint and electricity animation, and a load overload must run before either draw.
 */
package com.galnorex.lite.pet.view.environment.spaceship;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.MetricsManager;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.items.PlantBean;
import com.galnorex.lite.pet.model.items.resources.PlantResources;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.audio.Sounds;
import com.galnorex.lite.pet.view.components.FadingButton;
import com.galnorex.lite.pet.view.components.IntersectListener;
import com.galnorex.lite.pet.view.components.RotateComponent;
import com.galnorex.lite.pet.view.environment.characters.OrbManager;
import com.galnorex.lite.pet.view.environment.scenes.StarGameSceneManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.pet.PetManager;

/**
 * Its intersect target registers with the plant manager, so dragged plants can be tested against
 * the ship.
 */
public class SpaceshipManager extends DrawableManager implements IntersectListener {
	
	private static final float X_CONTROLS_OFFSET = 1.0f;
	private static final float Y_CONTROLS_OFFSET = 41.0f;
	private static final float X_DOCK_TARGET = 22.0f;
	private static final float Y_DOCK_TARGET = 94.0f;
	private static final int ELECTRICITY_FRAME_COUNT = 3;
	/**
	 * Kept from the garden load so the child components the ship creates later can be loaded
	 * against the same surface and density.
	 */
	private Rect surfaceRect = null;
	private RectF clipBounds = null;
	private float density = 1.0f;
	private VibratorManager vibratorManager = null;
	/**
	 * Bitmask of installed parts: 0x01 windshield, 0x02 tailpipe, 0x04 gravitometer, 0x08 orb,
	 * 0x10 AI core, 0x20 vacuum tube and 0x40 turbines.
	 */
	private int spaceshipState = 0;
	private PlantManager plantManager = null;
	private Bitmap spaceshipBitmap = null;
	private Bitmap spaceshipControls = null;
	private Bitmap spaceshipControlsOn = null;
	private Bitmap spaceshipControlsOff = null;
	private Bitmap spaceshipStrut = null;
	private float xStrut = 0.0f;
	private float yStrut = 0.0f;
	/**
	 * Top-left of the hull bitmap in surface pixels; every part offset in the garden load is
	 * computed from these two values.
	 */
	public float x = 0;
	public float y = 0;
	/**
	 * Ship rotation in degrees, applied about the hull's centre in the star-game draw; rDelta is
	 * the per-frame change.
	 */
	private float r = 0.0f;
	private float rDelta = 0.0f;
	private Paint paint = new Paint();
	private float yApproachVelocity = 1.0f;
	private float ySpaceshipApproachTarget = 200.0f;
	private float xDockTarget = 0.0f;
	private float yDockTarget = 0.0f;
	private float xControlsOffset = 0.0f;
	private float yControlsOffset = 0.0f;
	private StarGameSceneManager sceneManager = null;
	/**
	 * Frames left before the electricity frame or the control-panel bitmap is picked again.
	 */
	private int flickerDuration = 0;
	/**
	 * Frames spent in the current game state, reset to 0 on each state request.
	 */
	private int stateDuration = 0;
	/**
	 * Guards the one-time shift of the pet into ship-relative coordinates when the approach
	 * starts.
	 */
	private boolean initializedForApproach = false;
	private Bitmap[] electricityBitmaps = new Bitmap[ELECTRICITY_FRAME_COUNT];
	private int[] electricityBitmapsIds = { R.drawable.electricity_0, R.drawable.electricity_1, R.drawable.electricity_2 };
	private float xElectricity = 0.0f;
	private float yElectricity = 0.0f;
	private int electricityIndex = 0;
	private float xElectricityOffset = 0.0f;
	private boolean isDrawElectricity = false;
	private RectF intersectTarget = new RectF();
	private Bitmap windshieldBitmap = null;
	private float xWindshield = 0.0f;
	private float yWindshield = 0.0f;
	private Bitmap tailpipeBitmap = null;
	private float xTailpipe = 0.0f;
	private float yTailpipe = 0.0f;
	private boolean isTailpipeFixed = false;
	private Bitmap turbinesBitmap = null;
	private float xTurbines = 0.0f;
	private float yTurbines = 0.0f;
	private RotateComponent gravitometerDrawable = null;
	private OrbManager orbManager = null;
	private Bitmap aiCoreBitmap = null;
	private float xAICore = 0.0f;
	private float yAICore = 0.0f;
	private Bitmap vaccuumTubeBitmap = null;
	private float xVaccuumTube = 0.0f;
	private float yVaccuumTube = 0.0f;
	private FadingButton tailpipeGlow = null;
	private float yTailpipeGlow = 0.0f;
	private float xTailpipeGlow;
	/**
	 * Frames left before the fully-repaired callback fires; -1 means no callback is pending.
	 */
	private int notificationTimer = -1;
	private SpaceshipEventListener eventListener = null;

	public static enum INTERACTION_OBJECT {
		NONE, SHIP, ORB
	}

	/**
	 * Setup shared by both constructors: filtered bitmap drawing, an empty electricity frame cache
	 * and no pending notification.
	 */
	private void init() {
		paint.setFilterBitmap(true);
		paint.setDither(false);
		for (int i = 0; i < electricityBitmaps.length; i++) {
			electricityBitmaps[i] = null;
		}
		notificationTimer = -1;
	}

	public SpaceshipManager(Context context, StarGameSceneManager sceneManager) {
		super(context);
		this.sceneManager = sceneManager;
		tailpipeGlow = new FadingButton(context, R.drawable.spaceship_tailpipe_glow, true);
		init();
	}

	public SpaceshipManager(Context mContext, PlantManager plantManager, VibratorManager vibratorManager, SpaceshipEventListener listener) {
		super(mContext);
		this.plantManager = plantManager;
		this.vibratorManager = vibratorManager;
		eventListener = listener;
		tailpipeGlow = new FadingButton(mContext, R.drawable.spaceship_tailpipe_glow, true);
		init();
	}

	/**
	 * Garden-mode draw, back to front: the strut, controls, windshield, tailpipe, turbines, orb
	 * and gravitometer go under the hull, and the AI core, vacuum tube, electricity and glow go
	 * over it. Each bitmap is at an absolute position worked out in the garden load. This method
	 * also counts down the repair notification, so the callback fires only while frames are being
	 * drawn.
	 */
	public void draw(Canvas c) {
		c.drawBitmap(spaceshipStrut, xStrut, yStrut, paint);
		c.drawBitmap(spaceshipControls, xControlsOffset, yControlsOffset, paint);
		if (windshieldBitmap != null) {
			c.drawBitmap(windshieldBitmap, xWindshield, yWindshield, paint);
		}
		if (tailpipeBitmap != null) {
			c.drawBitmap(tailpipeBitmap, xTailpipe, yTailpipe, paint);
		}
		if (turbinesBitmap != null) {
			c.drawBitmap(turbinesBitmap, xTurbines, yTurbines, paint);
		}
		if (orbManager != null) {
			orbManager.draw(c);
		}
		if (gravitometerDrawable != null) {
			gravitometerDrawable.draw(c);
		}
		c.drawBitmap(spaceshipBitmap, x, y, paint);
		if (aiCoreBitmap != null) {
			c.drawBitmap(aiCoreBitmap, xAICore, yAICore, paint);
		}
		if (vaccuumTubeBitmap != null) {
			c.drawBitmap(vaccuumTubeBitmap, xVaccuumTube, yVaccuumTube, paint);
		}
		if (isDrawElectricity) {
			drawElectricity(c, x, y);
		}
		// Set to 60 by updateShip, so the listener is called on the 60th draw after the last part
		// is fitted.
		if (notificationTimer > 0) {
			notificationTimer--;
			if (notificationTimer <= 0) {
				eventListener.onSpaceshipFullyRepairedEvent();
			}
		}
		if (tailpipeGlow != null) {
			tailpipeGlow.draw(c);
		}
	}

	/**
	 * Each call uses up one frame. When the counter runs out, a new frame index from 0 to 3 and a
	 * new duration from 0 to 4 are picked, and nothing is drawn on that call. Index 3 is past the
	 * three loaded frames, so it also draws nothing; this gives the gaps in the flicker.
	 */
	private void drawElectricity(Canvas c, float xOffset, float yOffset) {
		flickerDuration--;
		if (flickerDuration <= 0) {
			electricityIndex = (int) (Math.random() * 4);
			flickerDuration = (int) ((float) Math.random() * 5);
		} else if (electricityIndex < electricityBitmaps.length) {
			if (electricityBitmaps[electricityIndex] == null) {
				// Each frame bitmap is loaded the first time it is shown and then cached until
				// destroy.
				electricityBitmaps[electricityIndex] = loadBitmap(electricityBitmapsIds[electricityIndex], false);
			}
			// Right-aligns the spark with the hull's right edge, moved left by xElectricityOffset.
			// In the star game that offset is 12dp; in the garden it is 0.
			xElectricity = xOffset - xElectricityOffset + spaceshipBitmap.getWidth() - electricityBitmaps[electricityIndex].getWidth();
			yElectricity = yOffset;
			c.drawBitmap(electricityBitmaps[electricityIndex], xElectricity, yElectricity, paint);
		}
	}

	// Draws the ship with the docked pet for the star game's spaceship states
	public void draw(Canvas c, PetManager petManager, StarGameSceneManager.GAME_STATE gameState, float yPauseOffset) {
		// Each case draws in ship-local coordinates: it translates to x,y and rotates about the
		// hull centre, so the dock targets and control offsets are relative to the hull. Draw
		// order is controls, then pet, then hull, so the hull covers the pet.
		switch (gameState) {
		case APPROACHING_SPACESHIP:
			c.save();
			// The ship tilts 0.5° per frame up to 59°, then 0.06° until 60°. Between 60° and 61°
			// the last delta is kept, and above 61° it reverses. The result is a slow rocking near
			// 60–61°.
			if (r < 59) {
				rDelta = 0.5f;
			} else if (r < 60) {
				rDelta = .06f;
			} else if (r > 61) {
				rDelta = -.06f;
			}
			// The pet is in surface coordinates at first; subtracting the ship's position once
			// makes it ship-relative, to match the translated canvas.
			if (!initializedForApproach) {
				petManager.xCoordinate -= x;
				petManager.yCoordinate -= y;
				initializedForApproach = true;
			}
			r += rDelta;
			c.translate(x, y);
			c.rotate(r, spaceshipBitmap.getWidth() / 2, spaceshipBitmap.getHeight() / 2);
			c.drawBitmap(spaceshipControlsOff, xControlsOffset, yControlsOffset, paint);
			// Each frame the pet moves 1/60 of its remaining distance to the dock. For example,
			// 120px away it moves 2px, then about 1.97px, closing in without overshooting.
			petManager.xCoordinate += ((xDockTarget - petManager.xCoordinate) / 30.0f) / 2.0f;
			petManager.yCoordinate += ((yDockTarget - petManager.yCoordinate) / 30.0f) / 2.0f;
			// Keeps the pet at least 1px below the top of the ship-local space.
			if (petManager.yCoordinate < 1) {
				petManager.yCoordinate = 1;
			}
			petManager.draw(c, 0.0f);
			// Draw the rest of the ship
			c.drawBitmap(spaceshipBitmap, 0.0f, 0.0f, paint);
			c.restore();
			// The ship drops by yApproachVelocity until it reaches half the surface height. The
			// next state is requested only after that, and only once the pet is within 2px of the
			// dock on both axes.
			if (y < ySpaceshipApproachTarget) {
				y += yApproachVelocity;
			} else {
				if ((Math.abs(xDockTarget - petManager.xCoordinate) < 2) && (Math.abs(yDockTarget - petManager.yCoordinate) < 2)) {
					stateDuration = 0;
					sceneManager.requestGameState(StarGameSceneManager.GAME_STATE.SPACESHIP_FLIGHT_PREPARATION);
				}
			}
			break;
		case SPACESHIP_FLIGHT_PREPARATION:
			c.save();
			// Turns 0.4° per frame. Starting near 60°, it passes 89° after roughly 73 frames and
			// then requests the flight attempt.
			rDelta = 0.4f;
			r += rDelta;
			c.translate(x, y);
			c.rotate(r, spaceshipBitmap.getWidth() / 2, spaceshipBitmap.getHeight() / 2);
			petManager.xCoordinate = xDockTarget;
			petManager.yCoordinate = yDockTarget;
			c.drawBitmap(spaceshipControls, xControlsOffset, yControlsOffset, paint);
			flickerDuration--;
			// Switches between the on and off control panels at random intervals of 0–14 frames,
			// so the panel looks like it is starting up.
			if (flickerDuration <= 0) {
				if (spaceshipControls == spaceshipControlsOff) {
					spaceshipControls = spaceshipControlsOn;
				} else {
					spaceshipControls = spaceshipControlsOff;
				}
				flickerDuration = (int) ((float) Math.random() * 15);
			}
			petManager.draw(c, 0.0f);
			c.drawBitmap(spaceshipBitmap, 0.0f, 0.0f, paint);
			c.restore();
			if (r > 89.0f) {
				stateDuration = 0;
				sceneManager.requestGameState(StarGameSceneManager.GAME_STATE.SPACESHIP_FLIGHT_ATTEMPT);
			}
			break;
		case SPACESHIP_FLIGHT_ATTEMPT:
			c.save();
			// Rocks between 88° and 90° in 0.1° steps while rising 4px per frame. The state ends
			// after 60 frames, which is 240px of climb.
			if (r > 90.0f) {
				rDelta = -0.1f;
			} else if (r < 88.0f) {
				rDelta = 0.1f;
			}
			r += rDelta;
			y -= 4.0f;
			c.translate(x, y);
			c.rotate(r, spaceshipBitmap.getWidth() / 2, spaceshipBitmap.getHeight() / 2);
			petManager.xCoordinate = xDockTarget;
			petManager.yCoordinate = yDockTarget;
			c.drawBitmap(spaceshipControlsOn, xControlsOffset, yControlsOffset, paint);
			petManager.draw(c, 0.0f);
			c.drawBitmap(spaceshipBitmap, 0.0f, 0.0f, paint);
			c.restore();
			stateDuration++;
			if (stateDuration >= 60) {
				stateDuration = 0;
				sceneManager.requestGameState(StarGameSceneManager.GAME_STATE.SPACESHIP_FLIGHT_FALL);
			}
			break;
		case SPACESHIP_FLIGHT_FALL:
			// The spin speeds up by 0.1° per frame up to 2° per frame. The ship sinks 2px per
			// frame until its top reaches half the canvas height.
			r += rDelta;
			if (y < (c.getHeight() / 2)) {
				y += 2.0f;
			}
			if (rDelta < 2.0f) {
				rDelta += .1f;
			}
		// The fall case has no break and falls through here, so falling frames use the same
		// drawing as the fade-out: controls off, pet, hull and electricity at ship-local 0,0.
		case SPACESHIP_FADE_OUT:
			c.save();
			c.translate(x, y);
			c.rotate(r, spaceshipBitmap.getWidth() / 2, spaceshipBitmap.getHeight() / 2);
			petManager.xCoordinate = xDockTarget;
			petManager.yCoordinate = yDockTarget;
			c.drawBitmap(spaceshipControlsOff, xControlsOffset, yControlsOffset, paint);
			petManager.draw(c, 0.0f);
			c.drawBitmap(spaceshipBitmap, 0.0f, 0.0f, paint);
			drawElectricity(c, 0, 0);
			c.restore();
			break;
		default:
			break;
		}
	}

	@Override
	public void load(Rect surfaceRect, float density) {}

	/**
	 * Star-game setup. The ship starts fully above the surface, horizontally centred. The approach
	 * speed is set so the ship covers half the surface height in about 60 frames; at a height of
	 * 800px, that is 400/30/2 ≈ 6.67px per frame. The dock and control offsets are ship-relative
	 * because this draw translates the canvas.
	 */
	public void load(Rect surfaceRect, float density, PetManager petManager) {
		spaceshipBitmap = loadBitmap(R.drawable.spaceship_outside_skeleton);
		spaceshipControlsOn = loadBitmap(R.drawable.ship_controls_on);
		spaceshipControlsOff = loadBitmap(R.drawable.ship_controls_off);
		spaceshipControls = spaceshipControlsOff;
		x = (surfaceRect.width() - spaceshipBitmap.getWidth()) / 2;
		y = spaceshipBitmap.getHeight() * -1;
		yApproachVelocity = ((float) surfaceRect.height() / 2.0f) / 30.0f / 2.0f;
		ySpaceshipApproachTarget = surfaceRect.height() / 2.0f;
		xDockTarget = X_DOCK_TARGET * density;
		// Subtracts the pet's bitmap height so the pet's bottom edge, not its top, sits at the
		// dock point.
		yDockTarget = Y_DOCK_TARGET * density - petManager.petBitmap.getHeight();
		xControlsOffset = X_CONTROLS_OFFSET * density;
		yControlsOffset = Y_CONTROLS_OFFSET * density;
		initializedForApproach = false;
		xElectricityOffset = 12.0f * density;
	}

	/**
	 * Garden setup: the hull is centred over xOffset with its bottom on yBottom, and every part
	 * position is added to that hull origin. The state bits choose intact or broken versions of
	 * the windshield, tailpipe, gravitometer and turbines. The orb, AI core and vacuum tube load
	 * only when present. This has to run before draw(Canvas), which draws the strut and controls
	 * without null checks.
	 */
	public void load(float xOffset, float yBottom, Rect surfaceRect, float density) {
		this.density = density;
		this.surfaceRect = surfaceRect;
		this.clipBounds = new RectF(this.surfaceRect);
		spaceshipState = PetEventManager.getInstance().getSpaceshipState();
		spaceshipBitmap = loadBitmap(R.drawable.spaceship_outside_stripped);
		x = xOffset + (surfaceRect.width() - spaceshipBitmap.getWidth()) / 2.0f;
		y = yBottom - spaceshipBitmap.getHeight();
		// Clip bottom sits 10dp above the hull's bottom edge.
		clipBounds.bottom = y + spaceshipBitmap.getHeight() - 10.0f * density;
		spaceshipStrut = loadBitmap(R.drawable.spaceship_strut);
		xStrut = x + 227.0f * density;
		yStrut = y + 10.0f * density;
		xElectricityOffset = 0.0f;
		if ((spaceshipState & 0x01) == 0x01) {
			loadWindshield(false);
		} else {
			loadWindshield(true);
		}
		if ((spaceshipState & 0x02) == 0x02) {
			loadTailPipe(false);
		} else {
			loadTailPipe(true);
		}
		if ((spaceshipState & 0x04) == 0x04) {
			loadGravitometer(false);
		} else {
			loadGravitometer(true);
		}
		if ((spaceshipState & 0x08) == 0x08) {
			loadOrb();
		}
		if ((spaceshipState & 0x10) == 0x10) {
			loadAICore();
		}
		if ((spaceshipState & 0x20) == 0x20) {
			loadVaccumTube();
		}
		if ((spaceshipState & 0x40) == 0x40) {
			loadTurbines(false);
		} else {
			loadTurbines(true);
		}
		spaceshipControlsOff = loadBitmap(R.drawable.ship_controls_off);
		spaceshipControls = spaceshipControlsOff;
		xControlsOffset = this.x + X_CONTROLS_OFFSET * density;
		yControlsOffset = this.y + Y_CONTROLS_OFFSET * density;
		// The intersect target is registered only while the state is below the full value 0x1007f,
		// so a finished ship no longer takes plants. The part bits add up to 0x7f, and no code
		// here sets the 0x10000 bit. The insets shrink the hull box to its central half; for a
		// 400×200 hull that gives a 200×100 target.
		if (((spaceshipState & 0x1007f) != 0x1007f)) {
			float width = (float) spaceshipBitmap.getWidth();
			float height = (float) spaceshipBitmap.getHeight();
			intersectTarget.left = x;
			intersectTarget.top = y;
			intersectTarget.right = x + width;
			intersectTarget.bottom = y + height;
			intersectTarget.inset(width / 4.0f, height / 4.0f);
			if (plantManager != null) {
				plantManager.addIntersectTarget(this);
			}
		}
	}

	/**
	 * The intact windshield is drawn rotated by -37° and placed differently from the broken one,
	 * so each version has its own offsets.
	 */
	private void loadWindshield(boolean broken) {
		if (broken) {
			windshieldBitmap = loadBitmap(R.drawable.spaceship_windshield_broken);
			xWindshield = x - 2.0f * density;
			yWindshield = y + 18.0f * density;
		} else {
			windshieldBitmap = loadRotatedBitmap(R.drawable.spaceship_windshield, -37.0f);
			xWindshield = x - 16.0f * density;
			yWindshield = y + 4.0f * density;
		}
	}

	private void loadTailPipe(boolean broken) {
		if (broken) {
			tailpipeBitmap = loadBitmap(R.drawable.spaceship_tailpipe_broken);
			xTailpipe = x + 258.0f * density;
			yTailpipe = y;
		} else {
			tailpipeBitmap = loadBitmap(R.drawable.spaceship_tailpipe);
			xTailpipe = x + 216.0f * density;
			yTailpipe = y + 1.0f * density;
			// Fitting the tailpipe and the vacuum tube each try to start the glow; it appears only
			// once both are present, whichever comes second.
			isTailpipeFixed = true;
			checkAndLoadTailPipeGlow();
		}
	}

	private void loadTurbines(boolean broken) {
		if (broken) {
			turbinesBitmap = loadBitmap(R.drawable.spaceship_turbines_broken);
		} else {
			turbinesBitmap = loadBitmap(R.drawable.spaceship_turbines);
		}
		xTurbines = x + 127.0f * density;
		yTurbines = y + 55.0f * density;
	}

	private void loadOrb() {
		// Created only once, so repeated calls keep the existing orb.
		if (orbManager == null) {
			OrbManager orbing = new OrbManager(context);
			orbing.load(surfaceRect, density, x + 188.0f * density, y - 9.0f * density);
			orbManager = orbing;
		}
	}

	private void loadGravitometer(boolean broken) {
		// A broken gravitometer has no image; the field stays null and draw skips it.
		if (!broken) {
			RotateComponent gravitometer = new RotateComponent(context, R.drawable.spaceship_gravitometer, null, 5.0f);
			gravitometer.load(surfaceRect, density, x + 102.0f * density, y + 15.0f * density);
			gravitometer.setRotating(true);
			gravitometerDrawable = gravitometer;
		}
	}

	private void loadAICore() {
		aiCoreBitmap = loadBitmap(R.drawable.spaceship_ai_core_attached);
		xAICore = x + 20.0f * density;
		yAICore = y + 54.0f * density;
	}

	private void loadVaccumTube() {
		vaccuumTubeBitmap = loadBitmap(R.drawable.spaceship_vacuum_tube_attached);
		xVaccuumTube = x + 188.0f * density;
		yVaccuumTube = y + 9.0f * density;
		checkAndLoadTailPipeGlow();
	}

	private void checkAndLoadTailPipeGlow() {
		// The glow sits 40dp right of and 20dp above the fixed tailpipe and fades in continuously.
		if (vaccuumTubeBitmap != null && isTailpipeFixed) {
			xTailpipeGlow = xTailpipe + 40.0f * density;
			yTailpipeGlow = yTailpipe - 20.0f * density;
			tailpipeGlow.load(surfaceRect, density, xTailpipeGlow, yTailpipeGlow);
			tailpipeGlow.setActive(true, 0.75f, true);
		}
	}

	/**
	 * A press is checked against the orb first; only if the orb does not take it is the hull
	 * rectangle tested. Release hides the electricity. Any other action, such as a move, shows it
	 * unless both the vacuum tube and the fixed tailpipe are present.
	 */
	public INTERACTION_OBJECT onTouchEvent(MotionEvent event) {
		INTERACTION_OBJECT touchTarget = INTERACTION_OBJECT.NONE;
		if (spaceshipBitmap != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (orbManager != null) {
					if (orbManager.onTouchEvent(event)) {
						touchTarget = INTERACTION_OBJECT.ORB;
						break;
					}
				}
				if ((spaceshipBitmap != null) && isRectangleTouched(x, y, spaceshipBitmap.getWidth(), spaceshipBitmap.getHeight(), event)) {
					touchTarget = INTERACTION_OBJECT.SHIP;
				}
				break;
			case MotionEvent.ACTION_UP:
				isDrawElectricity = false;
				break;
			default:
				if ((vaccuumTubeBitmap != null) && isTailpipeFixed) {
					isDrawElectricity = false;
				} else {
					isDrawElectricity = true;
				}
			}
		}
		return touchTarget;
	}

	@Override
	public void destroy() {
		recycle(tailpipeBitmap);
		tailpipeBitmap = null;
		recycle(turbinesBitmap);
		turbinesBitmap = null;
		if (plantManager != null) {
			plantManager.clearIntersectListeners();
		}
		if (spaceshipBitmap != null) {
			spaceshipBitmap.recycle();
			spaceshipBitmap = null;
		}
		if (windshieldBitmap != null) {
			windshieldBitmap.recycle();
			windshieldBitmap = null;
		}
		if (gravitometerDrawable != null) {
			gravitometerDrawable.destroy();
			gravitometerDrawable = null;
		}
		if (spaceshipControlsOn != null) {
			spaceshipControlsOn.recycle();
			spaceshipControlsOn = null;
		}
		if (spaceshipControlsOff != null) {
			spaceshipControlsOff.recycle();
			spaceshipControlsOff = null;
		}
		if (spaceshipControls != null) {
			// Only cleared here, not recycled: it always points at one of the two control bitmaps
			// recycled just above.
			spaceshipControls = null;
		}
		if (electricityBitmaps != null) {
			for (int i = 0; i < electricityBitmaps.length; i++) {
				if (electricityBitmaps[i] != null) {
					electricityBitmaps[i].recycle();
					electricityBitmaps[i] = null;
				}
			}
		}
		if (orbManager != null) {
			orbManager.destroy();
			orbManager = null;
		}
		recycle(aiCoreBitmap);
		aiCoreBitmap = null;
		recycle(spaceshipStrut);
		spaceshipStrut = null;
		recycle(vaccuumTubeBitmap);
		vaccuumTubeBitmap = null;
		if (tailpipeGlow != null) {
			tailpipeGlow.destroy();
		}
	}

	/**
	 * Loads the new part at its garden position, logs it and saves the new state through
	 * PetEventManager, which returns the combined mask. A value that is not a single part bit
	 * returns early without logging or saving.
	 */
	private void updateShip(int shipPart) {
		// if you have your first piece, reload your basic base layer skeleton
		if ((spaceshipState == 0) && (spaceshipBitmap != null)) {
			Bitmap rBitmap = spaceshipBitmap;
			spaceshipBitmap = loadBitmap(R.drawable.spaceship_outside_stripped);
			recycle(rBitmap);
		}
		// load the piece of the ship
		switch (shipPart) {
		case 0x01:
			loadWindshield(false);
			break;
		case 0x02:
			loadTailPipe(false);
			break;
		case 0x04:
			loadGravitometer(false);
			break;
		case 0x08:
			loadOrb();
			break;
		case 0x10:
			loadAICore();
			break;
		case 0x20:
			loadVaccumTube();
			break;
		case 0x40:
			loadTurbines(false);
			break;
		default:
			return;
		}
		MetricsManager.logSpaceshipRepairEvent(shipPart);
		spaceshipState = PetEventManager.getInstance().onSpaceshipUpdated(shipPart);
		// When the returned state is complete, the metrics event is logged now and the listener is
		// told 60 frames later through draw.
		if (spaceshipState == 0x1007f) {
			MetricsManager.logSpaceshipFullyRepairedEvent();
			notificationTimer = 60;
		}
	}

	@Override
	public int getTargetTypeOrdinal() {
		// -1 marks the ship as an intersect target with no type ordinal.
		return -1;
	}

	@Override
	public RectF getTarget() {
		return intersectTarget;
	}

	@Override
	public void onInteractionEvent() {}

	@Override
	public void onInteractionEvent(Object intersectObject, int motionEventActionType) {
		if (intersectObject != null) {
			PlantBean plant = (PlantBean) intersectObject;
			boolean acquireNewPart = false;
			switch (plant.getFruitState()) {
			case SPACESHIP_WINDSHIELD:
				if ((spaceshipState & 0x01) != 0x01) {
					acquireNewPart = true;
				}
				break;
			case SPACESHIP_TAILPIPE:
				if ((spaceshipState & 0x02) != 0x02) {
					acquireNewPart = true;
				}
				break;
			case SPACESHIP_GRAVITOMETER:
				if ((spaceshipState & 0x04) != 0x04) {
					acquireNewPart = true;
				}
				break;
			case SPACESHIP_ORB:
				if ((spaceshipState & 0x08) != 0x08) {
					acquireNewPart = true;
				}
				break;
			case SPACESHIP_AI_CORE:
				if ((spaceshipState & 0x10) != 0x10) {
					acquireNewPart = true;
				}
				break;
			case SPACESHIP_VACUUM_TUBE:
				if ((spaceshipState & 0x20) != 0x20) {
					acquireNewPart = true;
				}
				break;
			case SPACESHIP_TURBINES:
				if ((spaceshipState & 0x40) != 0x40) {
					acquireNewPart = true;
				}
				break;
			default:
				break;
			}
			if (acquireNewPart) {
				PetEventManager.getInstance().onPlantThrownOrEatenEvent(plant);
				updateShip(getShipPartBitMask(plant.getFruitState()));
				// vibrate
				if (vibratorManager != null) {
					vibratorManager.vibrate(150L);
				}
				// sound effect
				PetEventManager.getInstance().getSoundManager().playSound(Sounds.SoundType.SPACESHIP_SUCCESS, 1.0f);
				// pet bounces
				PetEventManager.getInstance().setPetToHappyAndBounce();
			}
		}
	}

	/**
	 * Converts a part fruit into its state bit; fruit that is not a part gives 0, which updateShip
	 * ignores.
	 */
	private int getShipPartBitMask(PlantResources.FruitStates fruitState) {
		int bitmask = 0x00;
		switch (fruitState) {
		case SPACESHIP_WINDSHIELD:
			bitmask = 0x01;
			break;
		case SPACESHIP_TAILPIPE:
			bitmask = 0x02;
			break;
		case SPACESHIP_GRAVITOMETER:
			bitmask = 0x04;
			break;
		case SPACESHIP_ORB:
			bitmask = 0x08;
			break;
		case SPACESHIP_AI_CORE:
			bitmask = 0x10;
			break;
		case SPACESHIP_VACUUM_TUBE:
			bitmask = 0x20;
			break;
		case SPACESHIP_TURBINES:
			bitmask = 0x40;
			break;
		default:
			break;
		}
		return bitmask;
	}

	/**
	 * Passes the dismissed dialog type on to the orb, if one exists.
	 */
	public void onDialogDismissed(GrowthBean.InfoMessages infoMessageType) {
		if (orbManager != null) {
			orbManager.onDialogDismissed(infoMessageType);
		}
	}

	@Override
	public void onInteractionCompleteEvent() {}

	/**
	 * Applies the alpha to the ship's paint and to the gravitometer and orb. The tailpipe glow is
	 * switched off instead of being faded.
	 */
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		if (tailpipeGlow != null) {
			tailpipeGlow.setActive(false);
		}
		if (gravitometerDrawable != null) {
			gravitometerDrawable.setAlpha(alpha);
		}
		if (orbManager != null) {
			orbManager.setAlpha(alpha);
		}
	}
}
