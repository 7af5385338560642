/*
 * Animates a kraken that is summoned when the fishing line hooks it. It rises partway and sinks,
 * then rises fully, drags the pet under and reports it eaten. Later it can surface over an island
 * and drop the pet there. The host draws three layers each frame, drawBG, drawMG and drawFG, in
 * that order. drawFG also calls animate, which moves the parts and advances the state machine
 * through updateAnimationState. Head, tentacle and wheel positions are shared across the three
 * layers. Each frame the kraken also moves the pet's coordinates and the fishing line end. load
 * must run before any draw, because drawMG reads the growth bean that load fetches.
 */
package com.galnorex.lite.pet.view.environment.characters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.components.AnimationDrawable;
import com.galnorex.lite.pet.view.components.RotateComponent;
import com.galnorex.lite.pet.view.pet.FishingAntennaManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public class KrakenManager extends DrawableManager implements FishingAntennaManager.FishingEventListener {
    
    /**
     * Eye-gaze limits in unscaled pixels, multiplied by density when used. The horizontal shift is
     * always exactly one of the two X limits. The vertical shift is scaled between the two Y
     * limits.
     */
    private static final float X_MAX_EYE_GAZE = 3;
    private static final float X_MIN_EYE_GAZE = -3;
    private static final float Y_MAX_EYE_GAZE = 4;
    private static final float Y_MIN_EYE_GAZE = -4;
	
    /**
     * Rotating wheel bitmap. The background layer draws it at xWheel2 and the foreground layer at
     * xWheel, and both share yWheel.
     */
    private Bitmap krakenCircularTentacle;
    /**
     * Per-frame change of yWheel: negative while rising, positive while sinking.
     */
    private float yWheelVelocity;
    
    /**
     * The partial cycle raises the small tentacles and wheel, lifts the head, pauses, then sinks
     * everything and rolls straight into the full cycle. The full cycle raises every part, plays
     * the fan, speeds up the teeth, then sinks while pulling the pet along. The spitting cycle
     * raises the head with the pet in its mouth, drops the pet and sinks back to GONE.
     */
    private enum ANIMATION_STATE {
    	GONE,
    	
    	APPEARING_PARTIALLY_0,
    	APPEARING_PARTIALLY_1,
    	PAUSING_PARTIALLY,

    	DISAPPEARING_WITHOUT_PET_0,
    	DISAPPEARING_WITHOUT_PET_1,
    	APPEARING_FULLY_0,
    	APPEARING_FULLY_1, 
    	APPEARING_FULLY_2,
    	
    	DISAPPEARING_WITH_PET_0,
    	DISAPPEARING_WITH_PET_1,
    	DISAPPEARING_WITH_PET_2,
    	
    	SPITTING_OUT_PET_0,
    	SPITTING_OUT_PET_1,
    	SPITTING_OUT_PET_2
    };
	/**
	 * Neither drawFG nor animate acts in GONE or DISAPPEARING_WITH_PET_2, so the kraken stays idle
	 * there until onKrakenHookedEvent or spitOutPet starts a new cycle.
	 */
	private ANIMATION_STATE animationState = ANIMATION_STATE.GONE;
	
	private Paint paint;
	
	private Bitmap krakenHead = null;
	private GrowthBean growthBean = null;
	/**
	 * Reused for each wheel draw: a rotation about the wheel centre, then a translation to its
	 * position.
	 */
	private Matrix m = new Matrix();
	
	private PetManager petManager = null;
    
    /**
     * These defaults are replaced by load.
     */
    private float density = 1.0f;
	private float surfaceWidth = 480.0f;
	private float surfaceHeight = 320.0f;
	
	/**
	 * Set by spitOutPet. It bounds the head's x while spitting and the path the dropped pet is
	 * given.
	 */
	private RectF islandBoundary = new RectF();
    
    /**
     * Both drawables of one size receive the same array, and destroy recycles it once.
     */
    private Bitmap[] smallTentacleBitmaps = null;
    private Bitmap[] mediumTentacleBitmaps = null;
    
    /**
     * Angle in degrees. Every wheel draw adds 2, so in the full states, where both layers draw the
     * wheel, it turns 4 degrees per frame.
     */
    private float rotateWheel = 0.0f;
    
    private AnimationDrawable mediumTentacle = null;
    private AnimationDrawable mediumTentacle2 = null;
    
    private AnimationDrawable smallTentacle = null;
    private AnimationDrawable smallTentacle2 = null;
    
    /**
     * Top-left corner of the head bitmap. The fan, eyes and teeth are all placed relative to it.
     */
    private float xHead = 0.0f;
    private float yHead = 0.0f;
    /**
     * The fan sits at the head's horizontal centre and 70*density below its top. These values are
     * set in loadKraken.
     */
    private float xFanOffset = 0.0f;
    private float yFanOffset = 0.0f;
    private AnimationDrawable fan = null;
    private Matrix eyeMatrix = new Matrix();
    private Bitmap leftEye = null;
    private Bitmap rightEye = null;
    private float xLeftEyeOffset = 0.0f;
    private float yLeftEyeOffset = 0.0f;
    private float xRightEyeOffset = 0.0f;
    private float yRightEyeOffset = 0.0f;
    private float xEyeGazeOffset = 0.0f;
    private float yEyeGazeOffset = 0.0f;
    /**
     * Holds the vertical room on the pet's side of the eye line, used to normalise the gaze.
     */
    private float eyeGazeDivisor = 1.0f;
    private RotateComponent teethBgDrawable = null;
    private RotateComponent teethFgDrawable = null;
    private float xTeethOffset = 0.0f;
    private float yTeethOffset = 0.0f;
    
    /**
     * Countdown for timed states. The state advances once it drops below zero, so a value of 7
     * lasts 8 frames.
     */
    private int frameCount = 0;
    /**
     * Number of moving parts that have arrived this frame. It is cleared at the start of each
     * step, and the state advances only when every part has arrived.
     */
    private int latch = 0;
    
    /**
     * Centre of the wheel bitmap, used as the rotation pivot.
     */
    private float xWheelPivot = 0.0f;
    private float yWheelPivot = 0.0f;
    
    private float xWheel = 0.0f;
    private float xWheel2 = 0.0f;
    private float yWheel = 0.0f;
    /**
     * Rising target for the wheel: half of it showing above the bottom of the surface.
     */
    private float yWheelDest = 0.0f;
    private float headYVelocity = 0.0f;
    private float headYDest = 0.0f;
    private float smallTentacleYVelocity = 0.0f;
    private float smallTentacleYDest = 0.0f;
    private float smallTentacle2YDest = 0.0f;
    private float mediumTentacleYVelocity = 0.0f;
    private float mediumTentacleYDest = 0.0f;
    private float mediumTentacle2YDest = 0.0f;
    /**
     * Horizontal range on the side of the head away from it, where tentacles and wheels are
     * placed.
     */
    private float xMin = 0.0f;
    private float xMax = 480.0f;
    /**
     * Per-frame x step applied to the pet while it is dragged down.
     */
    private float xPetDelta = 0.0f;
    
    private KrakenEventListener krakenEventListener = null;
    
    private FishingAntennaManager fishingAntennaManager = null;
    
    /**
     * Factor that shrinks the pet to fit the teeth while it is drawn in the mouth.
     */
    private float petScale = 0.5f;
    /**
     * Offset from the head's top-left to the scaled pet's top-left. It centres the pet on the head
     * point (62, 184)*density.
     */
    private float xPetScaledAbsoluteOffset = 0.0f;
    private float yPetScaledAbsoluteOffset = 0.0f;
    
    /**
     * Circle that the pet in the mouth is clipped to, with the teeth width as its diameter.
     */
    private Path clipPath = new Path();
    private float xPetInMouth = 0.0f;
    private float yPetInMouth = 0.0f;
    
    private Rect validSurfaceRect = new Rect();
    
    /**
     * Set at the end of loadKraken so that the assets are built only once.
     */
    private boolean isKrakenLoaded = false;
    
    private float tempX = 0.0f;
    
	/**
	 * Only stores the collaborators and builds the paint. No bitmaps are loaded until the first
	 * state change.
	 */
	public KrakenManager(
			Context context,
			PetManager petManager,
			KrakenEventListener kel) {
		super(context);
		
		this.petManager = petManager;
		this.krakenEventListener = kel;
		
		paint = new Paint();
		// Filtering smooths the wheel and eyes when they are drawn through rotation matrices.
		paint.setFilterBitmap(true);
	}
    
    /**
     * Background layer. Cases fall through on purpose: states with the head showing draw it first
     * and then continue into the tentacle drawing below.
     */
    public void drawBG(Canvas c, float pitch) {
    	switch (animationState) {
    	case APPEARING_FULLY_1:
    	case APPEARING_FULLY_2:
    	case DISAPPEARING_WITH_PET_0:
    	case DISAPPEARING_WITH_PET_1:
    		drawHead(c, pitch);
    	// In APPEARING_FULLY_0 the head is still below the surface, so only the tentacles and the
    	// rear wheel are drawn.
    	case APPEARING_FULLY_0:
    		smallTentacle.draw(c, paint);
    		smallTentacle2.draw(c, paint);
    		
            // Rotates about the wheel centre first, then translates, so the wheel spins in place
            // at (xWheel2, yWheel).
            m.setRotate(rotateWheel+=2, xWheelPivot, yWheelPivot);
            m.postTranslate(xWheel2, yWheel);
            c.drawBitmap(krakenCircularTentacle, m, paint);
    		
    		break;
    	case APPEARING_PARTIALLY_1:
    	case PAUSING_PARTIALLY:
    	case DISAPPEARING_WITHOUT_PET_0:
    		drawHead(c, pitch);
    	// The partial cycle never draws the rear wheel or the medium tentacles.
    	case APPEARING_PARTIALLY_0:
    	case DISAPPEARING_WITHOUT_PET_1:
    		smallTentacle.draw(c, paint);
    		smallTentacle2.draw(c, paint);
    		
    		break;
	    case SPITTING_OUT_PET_0:
	    case SPITTING_OUT_PET_1:
	    case SPITTING_OUT_PET_2:
	    	drawHead(c, pitch);
	    	break;
    	}
    };
    
    /**
     * Middle layer, which places the pet between the kraken's back and front parts. While the pet
     * is in the mouth (SPITTING_OUT_PET_0 and 1), drawHead draws it clipped instead, so it is
     * skipped here.
     */
    public void drawMG(Canvas c, float pitch) {
    	switch (animationState) {
    	case SPITTING_OUT_PET_0:
    	case SPITTING_OUT_PET_1:
    		break;
    	default:
    		switch (growthBean.petLocation) {
	    	case PIZZICATO_ISLAND:
	        	petManager.draw(c, pitch);
	        	break;
        	}
    		break;
    	}
    };
    
    /**
     * Foreground layer, which also drives the animation. animate runs once per frame, only after a
     * state this switch lists has been drawn. GONE and DISAPPEARING_WITH_PET_2 return early, so no
     * motion happens in them.
     */
    public void drawFG(Canvas c, float pitch) {
    	switch (animationState) {
    	case APPEARING_FULLY_0:
    	case APPEARING_FULLY_1:
    	case APPEARING_FULLY_2:
    	case DISAPPEARING_WITH_PET_0:
    	case DISAPPEARING_WITH_PET_1:
    		mediumTentacle.draw(c, paint);
    		
            m.setRotate(rotateWheel+=2, xWheelPivot, yWheelPivot);
            m.postTranslate(xWheel, yWheel);
            c.drawBitmap(krakenCircularTentacle, m, paint);
    		
    		mediumTentacle2.draw(c, paint);
     		break;
    	case APPEARING_PARTIALLY_0:
    	case APPEARING_PARTIALLY_1:
    	case PAUSING_PARTIALLY:
    	case DISAPPEARING_WITHOUT_PET_0:
    	case DISAPPEARING_WITHOUT_PET_1:
            m.setRotate(rotateWheel+=2, xWheelPivot, yWheelPivot);
            m.postTranslate(xWheel, yWheel);
            c.drawBitmap(krakenCircularTentacle, m, paint);
            break;
	    case SPITTING_OUT_PET_0:
	    case SPITTING_OUT_PET_1:
	    case SPITTING_OUT_PET_2:
	    	break;
    	default:
    		return;
    	}
    	animate();
    }
    
    /**
     * Draw order is fan, head, eyes, then the pet in the mouth, then the teeth, so the teeth
     * overlap the pet. The teeth are moved to follow the head before they are drawn.
     */
    private void drawHead(Canvas c, float pitch) {
		fan.x = xHead + xFanOffset;
		fan.y = yHead + yFanOffset;
		fan.draw(c, paint);
    	c.drawBitmap(krakenHead, xHead, yHead, paint);
    	drawEyes(c);
    	teethBgDrawable.x = xHead + xTeethOffset;
    	teethBgDrawable.y = yHead + yTeethOffset;
    	teethFgDrawable.x = teethBgDrawable.x;
    	teethFgDrawable.y = teethBgDrawable.y;
    	
    	switch (animationState) {
	    case SPITTING_OUT_PET_0:
	    case SPITTING_OUT_PET_1:
	    	c.save();
	    	
	    	petManager.setPath(1,2);
	    	
	    	xPetInMouth = xHead + xPetScaledAbsoluteOffset;
	    	yPetInMouth = yHead + yPetScaledAbsoluteOffset;
	    	
	    	// The clip is applied before the scale, so the circle is in screen units. The pet is
	    	// drawn after the scale, so it shrinks by petScale. The pet coordinates are set to
	    	// (1,1) so that it draws near the translated origin.
	    	c.translate(xPetInMouth, yPetInMouth);
	    	c.clipPath(clipPath);
	    	c.scale(petScale, petScale);
	    	
	    	petManager.xCoordinate = 1;
	    	petManager.yCoordinate = 1;
	    	
	    	petManager.draw(c, pitch);
	    	
	    	// Undoes the translate, clip and scale before the teeth are drawn.
	    	c.restore();
	    	break;
    	}
    	teethBgDrawable.draw(c);
    	teethFgDrawable.draw(c);
    }
    
    /**
     * While spitting, each eye is turned by a fresh random angle about its own centre every frame.
     * Otherwise both eyes shift toward the pet.
     */
    private void drawEyes(Canvas c) {
    	switch (animationState) {
	    case SPITTING_OUT_PET_0:
	    case SPITTING_OUT_PET_1:
	    case SPITTING_OUT_PET_2:
	    	eyeMatrix.setRotate(
	    			(float)Math.random()*360,
	    			leftEye.getWidth()/2.0f,
	    			leftEye.getHeight()/2.0f);
	    	eyeMatrix.postTranslate(
	    			xHead + xLeftEyeOffset,
	    			yHead + yLeftEyeOffset);
	        c.drawBitmap(leftEye, eyeMatrix, paint);
	    	
	    	eyeMatrix.setRotate(
	    			(float)Math.random()*360,
	    			rightEye.getWidth()/2.0f,
	    			rightEye.getHeight()/2.0f);
	    	eyeMatrix.postTranslate(
	    			xHead + xRightEyeOffset,
	    			yHead + yRightEyeOffset);
	        c.drawBitmap(rightEye, eyeMatrix, paint);
	    	
	    	break;
    	default:
        	// The horizontal gaze compares the pet's x with the fan x, which is the head's centre.
        	if (petManager.xCoordinate > xHead + xFanOffset) {
        		xEyeGazeOffset = X_MAX_EYE_GAZE*density;
        	} else {
        		xEyeGazeOffset = X_MIN_EYE_GAZE*density;
        	}

        	// vertical gaze scales with the pet's distance from the eyes relative to the space above or below them
        	if (petManager.yCoordinate > yHead + yRightEyeOffset) {
        		eyeGazeDivisor = surfaceHeight-yHead-yRightEyeOffset;
        		if (eyeGazeDivisor == 0) {
        			eyeGazeDivisor = surfaceHeight;
        		}
        		yEyeGazeOffset = (Y_MAX_EYE_GAZE*density *
        				((petManager.yCoordinate-yHead-yRightEyeOffset) /
        				(eyeGazeDivisor)));
        	} else {
        		eyeGazeDivisor = yHead + yRightEyeOffset;
        		if (eyeGazeDivisor == 0) {
        			eyeGazeDivisor = surfaceHeight;
        		}
        		yEyeGazeOffset = (Y_MIN_EYE_GAZE*density *
        				((yHead + yRightEyeOffset-petManager.yCoordinate) /
	    				(eyeGazeDivisor)));
        	}

        	c.drawBitmap(leftEye,
                	xHead + xLeftEyeOffset + xEyeGazeOffset,
                	yHead + yLeftEyeOffset + yEyeGazeOffset, paint);
        	c.drawBitmap(rightEye,
                	xHead + xRightEyeOffset + xEyeGazeOffset,
                	yHead + yRightEyeOffset + yEyeGazeOffset, paint);
	    	break;
    	}
    }
    
    /**
     * Releases every bitmap and drawable and nulls the fields. The null checks let it run before
     * loadKraken has built anything.
     */
    @Override
    public void destroy() {
    	if (krakenHead != null) {
    		krakenHead.recycle();
    		krakenHead = null;
    	}
    	
    	if (krakenCircularTentacle != null) {
    		krakenCircularTentacle.recycle();
    		krakenCircularTentacle = null;
    	}
    	
    	if (leftEye != null) {
    		leftEye.recycle();
    		leftEye = null;
    	}
    	
    	if (rightEye != null) {
    		rightEye.recycle();
    		rightEye = null;
    	}
    	
    	if (mediumTentacle != null) {
    		mediumTentacle.destroy();
    		mediumTentacle = null;
    	}

    	if (mediumTentacle2 != null) {
    		mediumTentacle2.destroy();
    		mediumTentacle2 = null;
    	}
    	
    	if (smallTentacle != null) {
    		smallTentacle.destroy();
    		smallTentacle = null;
    	}

    	if (smallTentacle2 != null) {
    		smallTentacle2.destroy();
    		smallTentacle2 = null;
    	}
    	
    	if (fan != null) {
    		fan.destroy();
    		fan = null;
    	}
    	
    	if (teethBgDrawable != null) {
    		teethBgDrawable.destroy();
    		teethBgDrawable = null;
    	}
    	
    	if (teethFgDrawable != null) {
    		teethFgDrawable.destroy();
    		teethFgDrawable = null;
    	}
    	
    	recycle(smallTentacleBitmaps);
    	smallTentacleBitmaps = null;
    	
    	recycle(mediumTentacleBitmaps);
    	mediumTentacleBitmaps = null;
    }
    
    /**
     * Records the surface size and density and resets the state to GONE. It then registers for
     * fishing events so that a hook can start the kraken. Kraken assets are not loaded here.
     */
    @Override
    public void load(Rect validSurfaceRect, float density) {
    	this.validSurfaceRect = validSurfaceRect;
    	this.density = density;
    	growthBean = PetEventManager.getInstance().getGrowthBean();

    	surfaceHeight = validSurfaceRect.height();
    	surfaceWidth = validSurfaceRect.width();
    	
    	animationState = ANIMATION_STATE.GONE;
    	
    	petManager.setFishingEventListener(this);
    }
    
    /**
     * Synchronized and guarded by the flag, so the assets are built once even if state changes
     * race. Every part starts below the visible surface. The head top is at height + yFanOffset,
     * and the tentacles and wheels are at the bottom edge.
     */
    private synchronized void loadKraken() {
    	if (!isKrakenLoaded) {
    		krakenHead = loadBitmap(R.drawable.kraken_head);
    		krakenCircularTentacle = loadBitmap(R.drawable.kraken_tentacle_circular);

    		int[] smallTentacleIds = new int[] {
			   	R.drawable.tentacle_small_0,
			   	R.drawable.tentacle_small_1,
			   	R.drawable.tentacle_small_2,
			   	R.drawable.tentacle_small_3,
			   	R.drawable.tentacle_small_4,
			   	R.drawable.tentacle_small_5,
			   	R.drawable.tentacle_small_6,
			   	R.drawable.tentacle_small_7,
			   	R.drawable.tentacle_small_8,
			   	R.drawable.tentacle_small_9,
			   	R.drawable.tentacle_small_10,
			   	R.drawable.tentacle_small_11,
			   	R.drawable.tentacle_small_12,
			   	R.drawable.tentacle_small_13};
			smallTentacleBitmaps = new Bitmap[smallTentacleIds.length];
    		smallTentacle = new AnimationDrawable(
    				context,
    				smallTentacleIds,
    				AnimationDrawable.ALIGNMENT.TOP_LEFT,
    				smallTentacleBitmaps);
    		smallTentacle2 = new AnimationDrawable(
    				context,
    				smallTentacleIds,
    				AnimationDrawable.ALIGNMENT.TOP_LEFT,
    				true,
    				smallTentacleBitmaps);
    		
			int[] mediumTentacleIds = new int[] {
			   	R.drawable.tentacle_medium_0,
			   	R.drawable.tentacle_medium_1,
			   	R.drawable.tentacle_medium_2,
			   	R.drawable.tentacle_medium_3,
			   	R.drawable.tentacle_medium_4,
			   	R.drawable.tentacle_medium_5,
			   	R.drawable.tentacle_medium_6,
			   	R.drawable.tentacle_medium_7,
			   	R.drawable.tentacle_medium_8,
			   	R.drawable.tentacle_medium_9,
			   	R.drawable.tentacle_medium_10,
			   	R.drawable.tentacle_medium_11,
			   	R.drawable.tentacle_medium_12,
			   	R.drawable.tentacle_medium_13};
			mediumTentacleBitmaps = new Bitmap[mediumTentacleIds.length];
			mediumTentacle = new AnimationDrawable(
				context,
				mediumTentacleIds,
				AnimationDrawable.ALIGNMENT.TOP_LEFT,
				mediumTentacleBitmaps);
			mediumTentacle2 = new AnimationDrawable(
				context,
				mediumTentacleIds,
				AnimationDrawable.ALIGNMENT.TOP_LEFT,
				true,
				mediumTentacleBitmaps);
			
			fan = new AnimationDrawable(
					context,
					new int[] {
							R.drawable.kraken_fan_0,
							R.drawable.kraken_fan_1,
							R.drawable.kraken_fan_2,
							R.drawable.kraken_fan_3,
							R.drawable.kraken_fan_4,
							R.drawable.kraken_fan_5,
							R.drawable.kraken_fan_6,
							R.drawable.kraken_fan_7,
							R.drawable.kraken_fan_8,
							R.drawable.kraken_fan_9,
							R.drawable.kraken_fan_10,
							R.drawable.kraken_fan_11,
							R.drawable.kraken_fan_12,
							R.drawable.kraken_fan_13,
							R.drawable.kraken_fan_14,
							R.drawable.kraken_fan_15,
							R.drawable.kraken_fan_16,
							R.drawable.kraken_fan_17},
					AnimationDrawable.ALIGNMENT.BOTTOM_CENTERED);
			
			leftEye = loadBitmap(R.drawable.kraken_left_eye);
			rightEye = loadBitmap(R.drawable.kraken_right_eye);
			
			teethBgDrawable = new RotateComponent(context, R.drawable.kraken_teeth_0, null, -1.0f);
			teethFgDrawable = new RotateComponent(context, R.drawable.kraken_teeth_1, null, 1.0f);
			
			// Must run after krakenHead is loaded, because it does nothing while the head is null.
			randomizeHeadLocation();
			
			xFanOffset = krakenHead.getWidth()/2.0f;
			yFanOffset = 70*density;
			
			// The starting head y is also the sink limit that animate tests against, so a sunk
			// head returns to this spot.
			yHead = validSurfaceRect.height() + yFanOffset;
			
			fan.load(validSurfaceRect, density, xHead+xFanOffset, yHead+yFanOffset);
			fan.pause(0);
			
			mediumTentacle.load(validSurfaceRect, density, random(xMin, xMax), validSurfaceRect.height());
			mediumTentacle2.load(validSurfaceRect, density, random(xMin, xMax), validSurfaceRect.height());
			smallTentacle.load(validSurfaceRect, density, random(xMin, xMax), validSurfaceRect.height());
			smallTentacle2.load(validSurfaceRect, density, random(xMin, xMax), validSurfaceRect.height());
			
			// Eye and teeth positions in the head bitmap, scaled by density.
			xLeftEyeOffset = 15*density;
			yLeftEyeOffset = 119*density;
			
			xRightEyeOffset = 98*density;
			yRightEyeOffset = 119*density;
			
			xTeethOffset = 34*density;
			yTeethOffset = 155*density;
			
			teethBgDrawable.load(validSurfaceRect, density, xHead + xTeethOffset, yHead + yTeethOffset);
			teethFgDrawable.load(validSurfaceRect, density, xHead + xTeethOffset, yHead + yTeethOffset);
			
			// The two teeth layers get periods of equal size and opposite sign.
			teethBgDrawable.setPeriod(3.0f);
			teethFgDrawable.setPeriod(-3.0f);
			
			teethBgDrawable.setRotating(true);
			teethFgDrawable.setRotating(true);

	        // Subtracting the wheel width keeps each whole wheel inside [xMin, xMax].
	        xWheel = random(xMin, xMax-krakenCircularTentacle.getWidth());
	        xWheel2 = random(xMin, xMax-krakenCircularTentacle.getWidth());
	        yWheel = validSurfaceRect.height();
	        xWheelPivot = krakenCircularTentacle.getWidth()/2.0f;
	        yWheelPivot = krakenCircularTentacle.getHeight()/2.0f;
    		
    		isKrakenLoaded = true;
    	}
    }
    
    /**
     * Puts the head within 80*density of the left edge, or the mirrored distance from the right
     * edge, and sets xMin/xMax to the free side. Example with density 1, width 480, head width 130
     * and a roll of 40: left gives xHead 40 and range 170..480. Right gives xHead 310 and range
     * 0..310.
     */
    private void randomizeHeadLocation() {
		if (krakenHead != null) {
			xHead = ((float)Math.random()*80)*density;
			xMin = xHead + krakenHead.getWidth();
			xMax = surfaceWidth;
			if (Math.random() > 0.5) {
				xHead *= -1;
				xHead += surfaceWidth - krakenHead.getWidth();
				xMin = 0.0f;
				xMax = xHead;
			}
		}
    }
    
    /**
     * Uniform value in [min, max).
     */
    private float random(float min, float max) {
    	return (float)Math.random()*(max-min)+min;
    }
    
    /**
     * Sets the velocities, destinations and counters for the new state, and assigns the state
     * last. animate therefore starts using the new values on the next frame. It loads the assets
     * first, so every case can use the bitmaps.
     */
    private void updateAnimationState(ANIMATION_STATE newAnimationState) {
    	loadKraken();
    	
    	switch (newAnimationState) {
    	case APPEARING_PARTIALLY_0:
    		yWheelDest = surfaceHeight-krakenCircularTentacle.getHeight()/2.0f;
    		// Example: a 120 px wheel rises 60 px at 2 px per frame, taking 30 frames.
    		yWheelVelocity = (krakenCircularTentacle.getHeight()*-1/30.0f)/2.0f;
    		
    		headYVelocity = 0.0f;
    		smallTentacleYDest = surfaceHeight-smallTentacle.getApproximateHeight();
    		smallTentacle2YDest = surfaceHeight-smallTentacle.getApproximateHeight()*3/4.0f;
    		smallTentacleYVelocity = (smallTentacle.getApproximateHeight()*-1/30.0f)/2.0f;
    		
    		teethBgDrawable.setPeriod(3.0f);
    		teethFgDrawable.setPeriod(-3.0f);
    		
    		krakenEventListener.onKrakenAppearingEvent();
    		break;
    	case APPEARING_PARTIALLY_1:
    		headYVelocity = (krakenHead.getHeight()*-1/30.0f)/2.0f;
    		// The partial peek stops the head top 191*density above the bottom.
    		headYDest = surfaceHeight-144*density-47*density;
    		break;
    	case PAUSING_PARTIALLY:
    		frameCount = 7;
    		break;
    	case DISAPPEARING_WITHOUT_PET_0:
    		// getHeight()/30 is integer division before the halving divide. For example, a 200 px
    		// head gives 6, which becomes 12 px per frame downward.
    		headYVelocity = krakenHead.getHeight()/30/(float)0.5;
    		break;
    	case DISAPPEARING_WITHOUT_PET_1:
    		smallTentacleYVelocity = (smallTentacle.getApproximateHeight()/30.0f)/0.6f;
    		
    		yWheelVelocity = krakenCircularTentacle.getHeight()/30/0.75f;
    		break;
    	case APPEARING_FULLY_0:
    		// A full appearance picks a new head side and moves all four tentacles into the new
    		// free range.
    		randomizeHeadLocation();

    		smallTentacle.x = random(xMin, xMax);
    		smallTentacle2.x = random(xMin, xMax);
    		mediumTentacle.x = random(xMin, xMax);
    		mediumTentacle2.x = random(xMin, xMax);
    		
    		yWheelDest = surfaceHeight-krakenCircularTentacle.getHeight()/2.0f;
    		yWheelVelocity = (krakenCircularTentacle.getHeight()*-1/30.0f)/1.5f;
    		
    		headYVelocity = 0.0f;
    		smallTentacleYDest = surfaceHeight-smallTentacle.getApproximateHeight();
    		smallTentacle2YDest = surfaceHeight-smallTentacle.getApproximateHeight()*3/4.0f;
    		smallTentacleYVelocity = (smallTentacle.getApproximateHeight()*-1/30.0f)/1.5f;
    		
    		mediumTentacleYDest = surfaceHeight-mediumTentacle.getApproximateHeight();
    		mediumTentacle2YDest = surfaceHeight-mediumTentacle.getApproximateHeight()*3/4.0f;
    		mediumTentacleYVelocity = (mediumTentacle.getApproximateHeight()*-1/30.0f)/1.5f;
    		
    		break;
    	case APPEARING_FULLY_1:
    		headYVelocity = (krakenHead.getHeight()*-1/30.0f)/(float)0.5;
    		// The full rise stops with the head bottom 30*density above the surface bottom.
    		headYDest = surfaceHeight-krakenHead.getHeight()-(30*density);
    		break;
    	case APPEARING_FULLY_2:
    		// The fan plays once. The 30-frame hold then lasts 31 frames.
    		fan.animateOnce(false);
    		frameCount = 30;
    		break;
    	case DISAPPEARING_WITH_PET_0:
    		// Shorter periods speed up the teeth just before the bite.
    		teethBgDrawable.setPeriod(0.75f);
    		teethFgDrawable.setPeriod(-0.75f);

    		frameCount = 22;
    		break;
    	case DISAPPEARING_WITH_PET_1:
    		// The pet's gap to the line end is covered in 15 frames. Example: a gap of 60 gives 4
    		// px per frame.
    		xPetDelta = ((fishingAntennaManager.xLineDest-petManager.xCoordinate)/30.0f)/(float)0.5;
    		
    		headYVelocity = krakenHead.getHeight()/30/(float)0.5;
    		
    		yWheelVelocity = krakenCircularTentacle.getHeight()/30/1.2f;
    		smallTentacleYVelocity = (smallTentacle.getApproximateHeight()/30.0f)/(float)1.5;
    		
    		mediumTentacleYVelocity = (mediumTentacle.getApproximateHeight()/30.0f)/(float)1.6;
    		break;
    	case DISAPPEARING_WITH_PET_2:
			// Reached only after every part has sunk. The pet-eaten side effects run once here,
			// and animation then stops.
			fireOnPetEatenEvent();

    		break;
    	case SPITTING_OUT_PET_0:
    		// The width ratio is used first. The height ratio is used only when the width already
    		// fits.
    		if (petManager.petBitmap.getWidth() > teethBgDrawable.bitmapWidth) {
    			petScale = teethBgDrawable.bitmapWidth/petManager.petBitmap.getWidth();
    		} else if (petManager.petBitmap.getHeight() > teethBgDrawable.bitmapHeight) {
    			petScale = teethBgDrawable.bitmapHeight/petManager.petBitmap.getHeight();
    		} else {
    			petScale = 1.0f;
    		}
    		
    		clipPath.reset();
    		clipPath.addCircle(
    				teethBgDrawable.bitmapWidth/2.0f,
    				teethBgDrawable.bitmapHeight/2.0f,
    				teethBgDrawable.bitmapWidth/2.0f,
    				Path.Direction.CW);

    		float xPetScaledRelativeOffset = petManager.petBitmap.getWidth()/2.0f*petScale;
    		float yPetScaledRelativeOffset = petManager.petBitmap.getHeight()/2.0f*petScale;
    		
    		// Centres the scaled pet on the head point (62, 184)*density.
    		xPetScaledAbsoluteOffset = 62*density-xPetScaledRelativeOffset;
    		yPetScaledAbsoluteOffset = 184*density-yPetScaledRelativeOffset;
    		
    		// Chooses the head x so that the teeth fall within the island's left and right bounds.
    		xHead = random(
					islandBoundary.left-xTeethOffset,
					islandBoundary.right-xTeethOffset-teethBgDrawable.bitmapWidth);

    		headYVelocity = krakenHead.getHeight()*-1/30.0f/(float)0.5;
    		headYDest = surfaceHeight-krakenHead.getHeight()-(40*density);
    		break;
    	case SPITTING_OUT_PET_1:
    		frameCount = 22;
    		break;
    	case SPITTING_OUT_PET_2:
    		// Gives the pet the island as its path, drops it from the teeth's y and lines its x up
    		// with the teeth.
    		petManager.setPath(
    				islandBoundary.left,
    				islandBoundary.right,
    				islandBoundary.bottom,
    				islandBoundary.bottom);
    		
    		petManager.dropPet(teethBgDrawable.y, true);
    		
    		petManager.xCoordinate = teethBgDrawable.x;

    		headYVelocity = krakenHead.getHeight()/30/(float)0.5;
    		break;
    	}
    	
    	animationState = newAnimationState;
    }

	/**
	 * Marks the pet wet both on the pet manager and in the saved growth state. It then ends the
	 * current fishing action and notifies the listener.
	 */
	private void fireOnPetEatenEvent() {
		petManager.isWet = true;
		PetEventManager.getInstance().getGrowthBean().setHygieneState(GrowthBean.HygieneStates.WET);

		if (fishingAntennaManager != null) {
			fishingAntennaManager.cancelCurrentAction();
		}
		
		if (krakenEventListener != null) {
			krakenEventListener.onPetEatenEvent();
		}
	}
    
    /**
     * One frame of motion. A rising part moves only if its next step stays at or below its
     * destination, because y shrinks upward. Otherwise it counts as arrived. Sinking parts check
     * only their current position, so their last step may pass the limit.
     */
    private void animate() {
    	switch (animationState) {
    	case APPEARING_PARTIALLY_0:
    		latch = 0;
    		if (smallTentacle.y+smallTentacleYVelocity >= smallTentacleYDest) {
    			smallTentacle.y+=smallTentacleYVelocity;
    		} else {
    			latch++;
    		}
    		
    		if (smallTentacle2.y+smallTentacleYVelocity >= smallTentacle2YDest) {
    			smallTentacle2.y+=smallTentacleYVelocity;
    		} else {
    			latch++;
    		}
    		
    		if (yWheel+yWheelVelocity >= yWheelDest) {
    			yWheel+=yWheelVelocity;
    		} else {
    			latch++;
    		}
    		// Three parts move here, so latch reaches 3 only when all have arrived.
    		if (latch > 2) {
    			updateAnimationState(ANIMATION_STATE.APPEARING_PARTIALLY_1);
    		}
    		
    		break;
    	case APPEARING_PARTIALLY_1:
	    	if (yHead+headYVelocity >= headYDest) {
	    		yHead+=headYVelocity;
	    	} else {
		    	updateAnimationState(ANIMATION_STATE.PAUSING_PARTIALLY);
	    	}
    		break;
    	case PAUSING_PARTIALLY:
    		if (--frameCount < 0) {
    			updateAnimationState(ANIMATION_STATE.DISAPPEARING_WITHOUT_PET_0);
    		}
    		break;
    	case DISAPPEARING_WITHOUT_PET_0:
    		if (yHead < surfaceHeight+yFanOffset) {
    			yHead+=headYVelocity;
    		} else {
    			updateAnimationState(ANIMATION_STATE.DISAPPEARING_WITHOUT_PET_1);
    		}
    		break;
    	case DISAPPEARING_WITHOUT_PET_1:
    		latch = 0;
    		if (smallTentacle.y < surfaceHeight) {
    			smallTentacle.y+=smallTentacleYVelocity;
    		} else {
    			latch++;
    		}
    		
    		if (smallTentacle2.y < surfaceHeight) {
    			smallTentacle2.y+=smallTentacleYVelocity;
    		} else {
    			latch++;
    		}
    		
    		if (yWheel < surfaceHeight) {
    			yWheel+=yWheelVelocity;
    		} else {
    			latch++;
    		}
    		
    		if (latch > 2) {
    			updateAnimationState(ANIMATION_STATE.APPEARING_FULLY_0);
    		}
    		
    		break;
    	case APPEARING_FULLY_0:
    		latch = 0;
    		if (smallTentacle.y+smallTentacleYVelocity >= smallTentacleYDest) {
    			smallTentacle.y+=smallTentacleYVelocity;
    		} else {
    			latch++;
    		}
    		
    		if (smallTentacle2.y+smallTentacleYVelocity >= smallTentacle2YDest) {
    			smallTentacle2.y+=smallTentacleYVelocity;
    		} else {
    			latch++;
    		}
    		
    		if (mediumTentacle.y+mediumTentacleYVelocity >= mediumTentacleYDest) {
    			mediumTentacle.y+=mediumTentacleYVelocity;
    		} else {
    			latch++;
    		}
    		
    		if (mediumTentacle2.y+mediumTentacleYVelocity >= mediumTentacle2YDest) {
    			mediumTentacle2.y+=mediumTentacleYVelocity;
    		} else {
    			latch++;
    		}
    		
    		if (yWheel+yWheelVelocity >= yWheelDest) {
    			yWheel+=yWheelVelocity;
    		} else {
    			latch++;
    		}
    		
    		// Five parts move here, so latch > 4 means all have arrived.
    		if (latch > 4) {
    			updateAnimationState(ANIMATION_STATE.APPEARING_FULLY_1);
    		}
    		
    		break;
    	case APPEARING_FULLY_1:
	    	if (yHead+headYVelocity >= headYDest) {
	    		yHead+=headYVelocity;
	    	} else {
		    	updateAnimationState(ANIMATION_STATE.APPEARING_FULLY_2);
	    	}
    		break;
    	case APPEARING_FULLY_2:
    		if (--frameCount < 0) {
    			updateAnimationState(ANIMATION_STATE.DISAPPEARING_WITH_PET_0);
    		}
    		break;
    	case DISAPPEARING_WITH_PET_0:
    		if (--frameCount < 0) {
    			updateAnimationState(ANIMATION_STATE.DISAPPEARING_WITH_PET_1);
    		}
    		break;
    	case DISAPPEARING_WITH_PET_1:
    		latch = 0;
    		if (yHead < surfaceHeight+yFanOffset) {
    			yHead+=headYVelocity;
    		} else {
    			latch++;
    		}
    		
    		if (smallTentacle.y < surfaceHeight) {
    			smallTentacle.y+=smallTentacleYVelocity;
    		} else {
    			latch++;
    		}
    		
    		if (smallTentacle2.y < surfaceHeight) {
    			smallTentacle2.y+=smallTentacleYVelocity;
    		} else {
    			latch++;
    		}
    		
    		if (mediumTentacle.y < surfaceHeight) {
    			mediumTentacle.y+=mediumTentacleYVelocity;
    		} else {
    			latch++;
    		}
    		
    		if (mediumTentacle2.y < surfaceHeight) {
    			mediumTentacle2.y+=mediumTentacleYVelocity;
    		} else {
    			latch++;
    		}
    		
    		if (yWheel < surfaceHeight) {
    			yWheel+=yWheelVelocity;
    		} else {
    			latch++;
    		}
    		
    		// The pet moves toward the line end by a fixed step, clamped at the left edge.
    		// Vertically it closes 10% of the remaining gap each frame: a gap of 100 shrinks to
    		// 90, then 81.
    		tempX = petManager.xCoordinate+xPetDelta;
    		if (tempX < 0) {
    			tempX = 0;
    		}
    		petManager.xCoordinate = tempX;
    		petManager.yCoordinate += (fishingAntennaManager.yLineDest-petManager.yCoordinate)*0.1f;
    		
    		// Six parts move here, so latch > 5 means all have sunk.
    		if (latch > 5) {
    			updateAnimationState(ANIMATION_STATE.DISAPPEARING_WITH_PET_2);
    		}
    		
    		break;
    	case SPITTING_OUT_PET_0:
	    	if (yHead+headYVelocity >= headYDest) {
	    		yHead+=headYVelocity;
	    	} else {
		    	updateAnimationState(ANIMATION_STATE.SPITTING_OUT_PET_1);
	    	}
    		break;
    	case SPITTING_OUT_PET_1:
    		if (--frameCount < 0) {
    			updateAnimationState(ANIMATION_STATE.SPITTING_OUT_PET_2);
    		}
    		break;
    	case SPITTING_OUT_PET_2:
    		if (yHead < surfaceHeight+yFanOffset) {
    			yHead+=headYVelocity;
    		} else {
    			updateAnimationState(ANIMATION_STATE.GONE);
    		}
    		break;
    	default:
    		return;
    	}
    	
    	// Reached after any state that moved. The line end then tracks the head point (62,
    	// 189)*density.
    	if (fishingAntennaManager != null) {
    		fishingAntennaManager.xLineDest = xHead + 62*density;
    		fishingAntennaManager.yLineDest = yHead + 189*density;
    	}
    }
    
	/**
	 * Keeps the antenna manager for moving the line and pulling the pet, then starts the partial
	 * appearance.
	 */
	@Override
	public void onKrakenHookedEvent(FishingAntennaManager fishingAntennaManager) {
		this.fishingAntennaManager = fishingAntennaManager;
		updateAnimationState(ANIMATION_STATE.APPEARING_PARTIALLY_0);
	}

	/**
	 * Stores the island bounds used while spitting, then starts the spitting cycle.
	 */
	public void spitOutPet(RectF islandBoundary) {
		this.islandBoundary = islandBoundary;
		updateAnimationState(ANIMATION_STATE.SPITTING_OUT_PET_0);
	}
	
	/**
	 * Registers for fishing events again after a different antenna is equipped.
	 */
	public void onCustomAntennaEquippedEvent() {
		if (petManager != null) {
			petManager.setFishingEventListener(this);
		}
	}
	
    /**
     * Receives notice when a partial appearance begins and when the pet has been eaten.
     */
    public interface KrakenEventListener {
    	public void onKrakenAppearingEvent();
        public void onPetEatenEvent();
    }
}
