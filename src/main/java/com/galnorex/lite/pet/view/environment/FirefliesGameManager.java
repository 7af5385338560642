/*
 * Draws a swamp scene in layers and runs a tilt-controlled game in which the pet, on a lily pad,
 * slides left and right with device pitch. The constructor builds three WaveManagers and a
 * ShmupPlayer fed with ten level resources, passing itself as both resource provider and
 * player-character manager. load must run before draw, since it loads the bitmaps and computes the
 * pet's placement, drift limits, crab path and zoom limit. Callbacks from ShmupPlayer supply
 * drawable ids, level index and passing score, and forward collisions and resets to the lightbulb
 * antenna. Level completion zooms toward the pet, charges the antenna at full zoom, and zooms back
 * out after onUpdateCompleteEvent.
 */
package com.galnorex.lite.pet.view.environment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.view.AbstractPetActivity;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.environment.characters.ScuttlingCrabManager;
import com.galnorex.lite.pet.view.pet.AntennaManager;
import com.galnorex.lite.pet.view.pet.LightbulbAntennaManager;
import com.galnorex.lite.pet.view.pet.PetManager;
import com.galnorex.lite.pet.view.shmup.ShmupObject;
import com.galnorex.lite.pet.view.shmup.ShmupPlayer;
import com.galnorex.lite.pet.view.shmup.ShmupPlayerCharacterManager;
import com.galnorex.lite.pet.view.shmup.ShmupResourceProvider;

public class FirefliesGameManager extends DrawableManager
		implements ShmupResourceProvider, ShmupPlayerCharacterManager, 
		LightbulbAntennaManager.LightbulbAntennaListener {
	private static final float MAX_SCREEN_WIDTH_TRAVERSAL_PER_SECOND = 0.5f;
	/**
	 * Passed unchanged to every WaveManager as its horizontal offset limit.
	 */
	private static final float X_MAX_WAVE_OFFSET = 20.0f;
	/**
	 * Smoothed, density-normalized pitch within plus or minus 2 leaves the pet where it is.
	 */
	private static final float DEAD_ZONE_ANGLE_RANGE = 2.0f;
	/**
	 * Pitch beyond 90 is folded back toward 90, and 90 is the divisor for drift rate, so a
	 * normalized pitch of 90 gives full drift speed.
	 */
	private static final float MAX_EFFECTIVE_AIRBORNE_ABSOLUTE_PITCH = 90.0f;
	/**
	 * Weight kept from the previous pitch: new = 0.7 * previous + 0.3 * current.
	 */
	private static final float LOW_PASS_ALPHA = 0.7f;
	/**
	 * Sentinel marking that no pitch has been smoothed yet.
	 */
	private static final float UNINITIALIZED = 9999.0f;
	/**
	 * Zoom step added on each level-complete frame; the reverse pass uses its negative.
	 */
	private static final float DEFAULT_ZOOM_DELTA = 1.0f;
	
/* --- WAVE CONFIG --- */
	private static final float WAVE_0_OFFSET = 0.0f;
	/**
	 * Each offset and delta pair goes to the WaveManager of the same index; wave 2 is drawn
	 * farthest back and wave 0 in front of the game layer.
	 */
	private static final float WAVE_1_OFFSET = 0.0f;
	private static final float WAVE_2_OFFSET = 10.0f;
	private static final float WAVE_0_DELTA = 6.0f;
	private static final float WAVE_1_DELTA = 5.0f;
	private static final float WAVE_2_DELTA = 5.0f;
/* --- END WAVE CONFIG --- */
	
/* --- LEVEL CONFIG --- */
	private static final float DEFAULT_PASSING_SCORE_PERCENT = 0.8f;
	/**
	 * Used only while the antenna type is LIGHTBULB_1; every other type needs 0.8.
	 */
	private static final float EASY_PASSING_SCORE_PERCENT = 0.2f;
	
    private Paint paint = new Paint();
    private Rect surfaceRect = null;
    private float surfaceWidth = 0.0f;
    private float density = 1.0f;
    private Matrix matrix = new Matrix();
    private WaveManager waveManager0 = null;
    private WaveManager waveManager1 = null;
    private WaveManager waveManager2 = null;
    private Bitmap bgBitmap = null;
    private Bitmap vineBitmap = null;
    private Bitmap rootBitmap = null;
    private float previousPitch = UNINITIALIZED;
    /**
     * Pixels moved per drawn frame at full tilt; load sets it to one fifteenth of the surface
     * width.
     */
    private float maxDriftVelocity = 1.0f;
    private float driftRate = 1.0f;
    private float xVelocity = 1.0f;
    private PetManager petManager = null;
    /**
     * Read in load; only FIREFLY_GAME lets the pet be drawn and the game be unpaused.
     */
    private PetEventManager.Location petLocation = PetEventManager.Location.UNDEFINED;
    private Bitmap lilyPadBitmap = null;
    private float xVine = 0.0f;
    private float yVine = 0.0f;
    private float xRoot = 0.0f;
    private float yRoot = 0.0f;
    /**
     * Lily pad position relative to the pet bitmap's origin, so both share the same transform.
     */
    private float xLilyPadOffset = 0.0f;
    private float yLilyPadOffset = 0.0f;
    /**
     * Surface position of the pet bitmap's top-left corner; xTranslate moves with tilt within
     * xTranslateMin and xTranslateMax.
     */
    private float xTranslate = 0.0f;
    private float yTranslate = 0.0f;
    private float petScale = 0.0f;
    private float xPetPivot = 0.0f, yPetPivot = 0.0f;
    /**
     * Horizontal scale of the collision box, kept narrower than the drawn pet.
     */
    private float petBoundsScale = 0.0f;
    /**
     * Pet bitmap rectangle inset by 15% on each side, mapped to screen each frame into bounds.
     */
    private float boundsLeft = 0.0f, boundsTop = 0.0f, boundsRight = 0.0f, boundsBottom = 0.0f;
    private float xTranslateMin = 0.0f, xTranslateMax = 0.0f;
    
    private LightbulbAntennaManager lightbulbAntennaManager = null;
    /**
     * Reused output buffer for mapping the antenna glow point.
     */
    private float[] antennaTargetPoints = new float[2];
    private ScuttlingCrabManager crabManager = null;
    /**
     * Set by onLevelCompleteEvent and cleared once the zoom returns to 1.
     */
    private boolean isLevelComplete = false;
    private float zoom = 1.0f;
    private float zoomDelta = DEFAULT_ZOOM_DELTA;
    private float maxZoom = 0.0f;
    
	private ShmupPlayer shmupManager = null;
	
	/**
	 * Constant names must match the image id strings exactly, since getRDrawableId looks them up
	 * with valueOf.
	 */
	private enum FireflyShmupImageTypes {
		LEVEL_MARKER, FIREFLY, FIREFLY_BULLET,
		LADYBUG_YELLOW, LADYBUG_RED,
		SCARAB_GREEN, SCARAB_RED,
		BEETLE_PURPLE, BEETLE_ROYAL, BEETLE_JADE, BEETLE_BLISTER, BEETLE_RHINO, BEETLE_MAMA,
		BEE_ORANGE,
		SPORE_GREEN, SPORE_PURPLE, SPORE_BLUE,
		SPORE_BULLET_GREEN, SPORE_BULLET_PURPLE, SPORE_BULLET_BLUE
	}
    
    public FirefliesGameManager(Context context, VibratorManager vibrator,
    		PetManager petManager) {
    	super(context);
    	
    	this.petManager = petManager;
    	
		waveManager0 = new WaveManager(context,
				WAVE_0_OFFSET, WAVE_0_DELTA, X_MAX_WAVE_OFFSET,
				R.drawable.swamp_wave_wide_0);
		waveManager1 = new WaveManager(context,
				WAVE_1_OFFSET, WAVE_1_DELTA, X_MAX_WAVE_OFFSET,
				R.drawable.swamp_wave_wide_1);
		waveManager2 = new WaveManager(context,
				WAVE_2_OFFSET, WAVE_2_DELTA, X_MAX_WAVE_OFFSET,
				R.drawable.swamp_wave_wide_2);
		
		int[] shmupFileIDs = {
				R.raw.firefly_shmup_0,
				R.raw.firefly_shmup_1,
				R.raw.firefly_shmup_2,
				R.raw.firefly_shmup_3,
				R.raw.firefly_shmup_4,
				R.raw.firefly_shmup_5,
				R.raw.firefly_shmup_6,
				R.raw.firefly_shmup_7,
				R.raw.firefly_shmup_8,
				R.raw.firefly_shmup_9
			};
		
		// The same instance serves both as image provider and as the object that draws and steers
		// the player character.
		shmupManager = new ShmupPlayer(context, this, this, shmupFileIDs);
    }
    
    /**
     * Layers are painted back to front, so the shmup layer sits between waves 1 and 0 and under
     * the vine.
     */
    public void draw(Canvas canvas, float pitch) {
    	if (isLevelComplete)
    		drawLevelComplete(canvas, pitch);
		else{
			canvas.drawBitmap(bgBitmap, 0.0f, 0.0f, paint);
		    waveManager2.draw(canvas, paint, pitch);
			// The crab exists only after load.
			if (crabManager != null)
				crabManager.draw(canvas);
		    canvas.drawBitmap(rootBitmap, xRoot, yRoot, paint);
		    waveManager1.draw(canvas, paint, pitch);
	    	shmupManager.draw(canvas, pitch);
		    waveManager0.draw(canvas, paint, pitch);
		    canvas.drawBitmap(vineBitmap, xVine, yVine, paint);
		}
    }
    
    /**
     * Scales the whole scene around the pet's bottom-left corner; the current frame uses the zoom
     * from before this frame's update.
     */
    private void drawLevelComplete(Canvas canvas, float pitch) {
		canvas.save();
		canvas.scale(zoom, zoom, xTranslate, yTranslate + petManager.petBitmap.getHeight());
		
		if (zoomDelta > 0.0f) {
			// Example: surface height 320 and pet height 80 give maxZoom 2.0; from 1.0 one step of
			// 1.0 reaches it, and the antenna charge is incremented once when it is clamped.
			if (zoom < maxZoom) {
				zoom += zoomDelta;
				
				if (zoom >= maxZoom) {
					zoom = maxZoom;
					if (lightbulbAntennaManager != null)
						lightbulbAntennaManager.onAntennaChargeLevelIncremented();
				}
			}
		} else {
			// Zooming out stops at exactly 1, which ends the level-complete state and shows the
			// crab again; the crab is not drawn while zoomed.
			if (zoom > 1.0f)
				zoom += zoomDelta;
			if (zoom <= 1.0f) {
				zoom = 1.0f;
				isLevelComplete = false;
				crabManager.show();
			}
		}

		canvas.drawBitmap(bgBitmap, 0.0f, 0.0f, paint);
	    waveManager2.draw(canvas, paint, pitch);
	    canvas.drawBitmap(rootBitmap, xRoot, yRoot, paint);
	    waveManager1.draw(canvas, paint, pitch);
    	shmupManager.draw(canvas, pitch);
	    waveManager0.draw(canvas, paint, pitch);
	    canvas.drawBitmap(vineBitmap, xVine, yVine, paint);
		
		canvas.restore();
    }
    
	@Override
	public void load(Rect rect, float density) {
		surfaceRect = rect;
		surfaceWidth = rect.width();
		this.density = density;
		float xScale = 1.0f, yScale = 1.0f;
		
		// A 480-pixel-wide surface uses the background and root at their loaded size.
		if (rect.width() == 480) {
			bgBitmap = loadBitmap(R.drawable.swamp_bg_zoomed_in);
			rootBitmap = loadBitmap(R.drawable.swamp_root_zoomed_in);
		} else {
			xScale = rect.width() / (480 * density);
			yScale = rect.height() / (320 * density);
			bgBitmap = loadScaledBitmap(R.drawable.swamp_bg_zoomed_in, true, xScale, yScale);
			rootBitmap = loadScaledBitmap(R.drawable.swamp_root_zoomed_in, true, xScale, yScale);
		}
    	xScale *= density;
    	yScale *= density;
    			
		vineBitmap = loadBitmap(R.drawable.swamp_vine_zoomed_in);
		xVine = 42.0f * xScale;
		yVine = 0.0f;
		// The root starts at the horizontal center with its bottom on the surface bottom.
		xRoot = rect.width() / 2.0f;
		yRoot = rect.height() - rootBitmap.getHeight();
		
		lilyPadBitmap = loadBitmap(R.drawable.swamp_game_lily_pad);
		// Centers the lily pad under the pet with its vertical midpoint at the pet's bottom edge.
		xLilyPadOffset = (petManager.petBitmap.getWidth() / 2.0f) - (lilyPadBitmap.getWidth() / 2.0f);
    	yLilyPadOffset = petManager.petBitmap.getHeight() - (lilyPadBitmap.getHeight() / 2.0f);
    			
    	// Don't reposition the pet unless he is actually out playing
    	petLocation = PetEventManager.getInstance().getGrowthBean().petLocation;
    	if (petLocation == PetEventManager.Location.FIREFLY_GAME) {
	    	petManager.xCoordinate = (lilyPadBitmap.getWidth() / 2.0f)
	    			- (petManager.petBitmap.getWidth() / 2.0f);
	    	petManager.yCoordinate = yLilyPadOffset + (lilyPadBitmap.getHeight() / 2.0f)
	    			- petManager.petBitmap.getHeight();
    	}
    	petManager.requestMovementState(PetManager.MOVEMENT_STATE.SCENE_CONTROLLED);
    	
    	// Centers the pet horizontally and puts its bottom 20 scaled pixels above the surface
    	// bottom.
    	xTranslate = surfaceRect.width() / 2.0f
				- (petManager.petBitmap.getWidth() / 2.0f);
    	yTranslate = surfaceRect.height() - (20.0f * yScale)
    			- petManager.petBitmap.getHeight();
    	
    	// Example: density 2 and a 200-pixel-wide pet give petScale 132/200 = 0.66 and
    	// petBoundsScale 84/200 = 0.42; both are capped at 1 so small pets are never enlarged.
    	float maxPetWidth = 66.0f * density;
    	float maxPetBoundsWidth = 42.0f * density;
		petScale = maxPetWidth / petManager.petBitmap.getWidth();
		if (petScale > 1.0f)
			petScale = 1.0f;
		petBoundsScale = maxPetBoundsWidth / petManager.petBitmap.getWidth();
		if (petBoundsScale > 1.0f)
			petBoundsScale = 1.0f;
		// A smaller bounds scale moves the pet lower, by 15 scaled pixels times the scale
		// shortfall.
		yTranslate += (1.0f - petBoundsScale) * 15.0f * yScale;
		
		xPetPivot = petManager.petBitmap.getWidth() / 2.0f;
		yPetPivot = petManager.petBitmap.getHeight();
		
		boundsLeft = (petManager.petBitmap.getWidth() * 0.3f) / 2.0f;
		boundsTop = (petManager.petBitmap.getHeight() * 0.3f) / 2.0f;
		boundsRight = petManager.petBitmap.getWidth() - boundsLeft;
		boundsBottom = petManager.petBitmap.getHeight() - boundsTop;
		
		// xTranslate plus xPetPivot is the pet's center on screen, so these limits keep the center
		// at least half the scaled box width from either edge.
		float scaledBoundsWidth = ((boundsRight - boundsLeft) / 2.0f) * petBoundsScale;
		xTranslateMax = surfaceWidth - scaledBoundsWidth - xPetPivot;
		xTranslateMin = scaledBoundsWidth - xPetPivot;
		
		shmupManager.load(rect, density);
		
		waveManager0.load(rect, density, true);
		waveManager1.load(rect, density, true);
		waveManager2.load(rect, density, true);
		
    	// Example: a 480-pixel-wide surface gives 32 pixels per frame at full tilt.
    	maxDriftVelocity = surfaceRect.width() / 15.0f;
		
		// Must run before isPetAvailableToPlay below, which requires the lightbulb reference.
		updateLightbulbAntennaReference();
    	crabManager = new ScuttlingCrabManager(context);
		// The crab's start x lies past the root's right edge by the gap between the root's lower
		// part and the surface bottom.
		float spaceBetweenRootAndBottom = rect.height()
				- (yRoot + (64.0f * yScale));
		crabManager.load(rect, density,
				xRoot + rootBitmap.getWidth() + spaceBetweenRootAndBottom, rect.height(),
				xRoot + (23.0f * xScale), yRoot + (15.0f * yScale),
				true, false);
		
		maxZoom = (float) rect.height()
				/ (petManager.petBitmap.getHeight() * 2);
		
		// The game stays paused until onDialogDismissed finds the pet available.
		if (!isPetAvailableToPlay())
			shmupManager.setPaused(true);
	}
	
	/**
	 * Keeps the reference only when the pet's antenna is a LightbulbAntennaManager; otherwise the
	 * earlier reference, if any, is left in place.
	 */
	private void updateLightbulbAntennaReference() {
		if (petManager != null) {
			AntennaManager antennaManager
				= petManager.getAntennaManager();
			if (antennaManager != null
					&& antennaManager instanceof LightbulbAntennaManager) {
				this.lightbulbAntennaManager
					= (LightbulbAntennaManager) antennaManager;
				lightbulbAntennaManager.setLightbulbAntennaListener(this);
			}
		}
	}

	@Override
	public int getRDrawableId(String shmupImageId) {
		try {
			FireflyShmupImageTypes type
				= FireflyShmupImageTypes.valueOf(shmupImageId);
			
			switch (type) {
				case FIREFLY: return R.drawable.firefly;
				case FIREFLY_BULLET: return R.drawable.firefly_bullet;
				case LADYBUG_YELLOW: return R.drawable.firefly_ladybug_yellow;
				case LADYBUG_RED: return R.drawable.firefly_ladybug_red;
				case SCARAB_GREEN: return R.drawable.firefly_scarab_green;
				case SCARAB_RED: return R.drawable.firefly_scarab_red;
				case BEETLE_PURPLE: return R.drawable.firefly_beetle_purple;
				case BEETLE_ROYAL: return R.drawable.firefly_beetle_royal;
				case BEETLE_JADE: return R.drawable.firefly_beetle_jade;
				case BEETLE_BLISTER: return R.drawable.firefly_beetle_blister;
				case BEETLE_RHINO: return R.drawable.firefly_beetle_rhino;
				case BEETLE_MAMA: return R.drawable.firefly_beetle_mama;
				case BEE_ORANGE: return R.drawable.firefly_bumblebee;
				case SPORE_GREEN: return R.drawable.firefly_spore_green;
				case SPORE_PURPLE: return R.drawable.firefly_spore_purple;
				case SPORE_BLUE: return R.drawable.firefly_spore_blue;
				case SPORE_BULLET_GREEN: return R.drawable.firefly_spore_green_bullet;
				case SPORE_BULLET_PURPLE: return R.drawable.firefly_spore_purple_bullet;
				case SPORE_BULLET_BLUE: return R.drawable.firefly_spore_blue_bullet;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return R.drawable.star_clear_large;
	}

	@Override
	public void drawPlayerCharacter(Canvas canvas, float pitch) {
		bounds.set(boundsLeft, boundsTop, boundsRight, boundsBottom);
		
		if (pitch > MAX_EFFECTIVE_AIRBORNE_ABSOLUTE_PITCH) {
			pitch = 180.0f - pitch;
		} else if (pitch < -MAX_EFFECTIVE_AIRBORNE_ABSOLUTE_PITCH) {
			pitch = -pitch - 180.0f;
		}
		
		if (AbstractPetActivity.isGoogleTV) {
			// No smoothing on Google TV
		} else if (previousPitch == UNINITIALIZED) {
			previousPitch = pitch;
		} else {
			pitch = (LOW_PASS_ALPHA * previousPitch) + ((1 - LOW_PASS_ALPHA) * pitch);
			previousPitch = pitch;
		}
		
		pitch /= density; // Normalize by screen density
		
		// Negative pitch drifts right and positive pitch drifts left; example: normalized -45
		// gives rate 0.5, so half of maxDriftVelocity is added and the result is clamped.
		if (pitch < -DEAD_ZONE_ANGLE_RANGE) {
			driftRate
				= ((pitch * -1.0f) / MAX_EFFECTIVE_AIRBORNE_ABSOLUTE_PITCH);
			if (driftRate > 1.0f)
				driftRate = 1.0f;
			xVelocity = maxDriftVelocity * driftRate;
			xTranslate += xVelocity;
			if (xTranslate > xTranslateMax)
				xTranslate = xTranslateMax;
		} else if (pitch > DEAD_ZONE_ANGLE_RANGE) {
			driftRate
				= ((pitch * -1.0f) / MAX_EFFECTIVE_AIRBORNE_ABSOLUTE_PITCH);
			if (driftRate < -1.0f)
				driftRate = -1.0f;
			xVelocity = maxDriftVelocity * driftRate;
			xTranslate += xVelocity;
			if (xTranslate < xTranslateMin)
				xTranslate = xTranslateMin;
		}
		
		// While the level-complete zoom runs, the pet is pinned to the horizontal center whatever
		// the tilt.
		if (isLevelComplete)
			xTranslate = (canvas.getWidth() / 2.0f)
					- (petManager.petBitmap.getWidth() / 2.0f);
		
		canvas.save();
		// Tilts the lily pad and pet by the pitch around the pet's bottom center, then moves them
		// to the drift position.
		matrix.setRotate(-pitch, xPetPivot, yPetPivot);
		matrix.postTranslate(xTranslate, yTranslate);
		canvas.concat(matrix);
		canvas.drawBitmap(lilyPadBitmap, xLilyPadOffset, yLilyPadOffset, paint);
		
		if (petLocation == PetEventManager.Location.FIREFLY_GAME) {
			// Zeroed so the matrix alone places the pet.
			petManager.xCoordinate = 0.0f;
			petManager.yCoordinate = 0.0f;
			canvas.scale(petScale, petScale, xPetPivot, yPetPivot);
			petManager.draw(canvas, pitch);
			// Widens nothing: the box gets the narrower bounds scale across and the drawn scale
			// down, so the mapped bounds fit inside the visible pet.
			matrix.preScale(petBoundsScale, petScale, xPetPivot, yPetPivot);
			matrix.mapRect(bounds);
		}
		
		canvas.restore();
		
		if (lightbulbAntennaManager != null) {
			// Maps the glow center through the matrix as left by the steps above, giving the
			// screen point stored in objectTarget.
			matrix.mapPoints(antennaTargetPoints, lightbulbAntennaManager.glowCenter);
			objectTarget.x = antennaTargetPoints[0];
			objectTarget.y = antennaTargetPoints[1];
		}
	}

	@Override
	public void onUpdateCompleteEvent() {
		zoomDelta = -DEFAULT_ZOOM_DELTA;
	}

	/**
	 * Play needs the pet at the firefly game and a lightbulb antenna equipped.
	 */
	public boolean isPetAvailableToPlay() {
		return (petLocation == PetEventManager.Location.FIREFLY_GAME)
				&& (lightbulbAntennaManager != null);
	}

	@Override
	public int getCurrentLevelIndex() {
		return PetEventManager.getInstance().getGrowthBean()
				.getLightbulbAntennaChargeIndex();
	}

	@Override
	public boolean hasMoreLevels() {
		return LightbulbAntennaManager.hasMoreLevels();
	}

	@Override
	public float getPassingScorePercent() {
		if (PetEventManager.getInstance().getGrowthBean().getAntennaType()
				== GrowthBean.ANTENNA_TYPE.LIGHTBULB_1) {
			return EASY_PASSING_SCORE_PERCENT;
		} else {
			return DEFAULT_PASSING_SCORE_PERCENT;
		}
	}

	public void onDialogDismissed(GrowthBean.InfoMessages messageType) {
		// Resumes only when the pet can play; the crab is told about every dismissed dialog.
		if (shmupManager != null && isPetAvailableToPlay())
			shmupManager.setPaused(false);
		
		if (crabManager != null)
			crabManager.onDialogDismissed(messageType);
	}

	public void onDialogPrepared(GrowthBean.InfoMessages messageType) {
		if (shmupManager != null)
			shmupManager.setPaused(true);
	}

	@Override
	public void onLevelResetEvent(float currentScorePercent) {
		if (lightbulbAntennaManager != null)
			lightbulbAntennaManager.dischargeBulb(currentScorePercent);
	}

	@Override
	public void onCollisionEvent(ShmupObject shmupObject, float currentScorePercent) {
		if (lightbulbAntennaManager != null)
			lightbulbAntennaManager
					.onInteractionEvent(shmupObject, currentScorePercent);
	}

	@Override
	public void onLevelCompleteEvent() {
		zoom = 1.0f;
		zoomDelta = DEFAULT_ZOOM_DELTA;
		isLevelComplete = true;
	}

	public void onCustomAntennaEquippedEvent() {
		updateLightbulbAntennaReference();
	}
	
	@Override
    public void destroy() {
		if (shmupManager != null) {
			shmupManager.destroy();
			shmupManager = null;
		}
		if (crabManager != null) {
			crabManager.destroy();
			crabManager = null;
		}
		if (waveManager0 != null) {
			waveManager0.destroy();
			waveManager0 = null;
		}
		if (waveManager1 != null) {
			waveManager1.destroy();
			waveManager1 = null;
		}
		if (waveManager2 != null) {
			waveManager2.destroy();
			waveManager2 = null;
		}
		recycle(lilyPadBitmap);
		lilyPadBitmap = null;
		recycle(rootBitmap);
		rootBitmap = null;
		recycle(vineBitmap);
		vineBitmap = null;
		recycle(bgBitmap);
		bgBitmap = null;
		if (lightbulbAntennaManager != null) {
			lightbulbAntennaManager.clearLightbulbAntennaListener();
			if (!LightbulbAntennaManager.isFullyCharged())
				lightbulbAntennaManager.dischargeBulb(0.0f);
		}
    }

	/**
	 * Touch input is not used by this game, so gestures are never consumed.
	 */
	public boolean onLongPress(MotionEvent e) {
		return false;
	}

	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
