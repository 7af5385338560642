package com.galnorex.lite.pet.view.environment.characters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.BehaviorManager;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.GraphicalResources;
import com.galnorex.lite.pet.view.components.ParticleManager;
import com.galnorex.lite.pet.view.environment.scenes.SceneManager;
import com.galnorex.lite.pet.view.pet.PetManager;

import java.util.ArrayList;

/**
 * The furdiburbian manager manages a slithering pet, animating it forward or backward.
 */
public class GenericFurdiburbianManager extends DrawableManager {
	// Constants
	public static final int DEFAULT_VIBRATE_MILLIS = 75;
	public static final int EGG_CRACKED_VIBRATE_MILLIS = 150;

	private static final float ANTENNA_ROTATION_MAX = -10.0f;
	private static final float FACE_X_SCALE_MAX = (float)0.11;
	private static final float X_SCALE_MAX = 1.2f;
	private static final float MAX_EFFECTIVE_ABSOLUTE_PITCH = 90.0f;
	private static final float MIN_EFFECTIVE_ABSOLUTE_PITCH = 5.0f;
	private static final int PARTICLE_EFFECT_FRAME_COUNT = 60;
	private static float MIN_Y_SCALE_DROPPING = 0.5f;
	public static float Y_SCALE_DELTA_DROPPING = -0.2f;
	private static float MIN_Y_SCALE_SLEEPING = 0.92f;
	private static float Y_SCALE_DELTA_SLEEPING = -0.006f;
	private static final int MIN_HAPPY_JUMP_COUNT = 10;

	// The screen area
	private Rect surfaceRect = null;

	// Conversion from Density-indepentend-pixels to screen pixels.
	private float density = 1;

	// Base pet bitmaps
	public Bitmap petBitmap = null;
	private Paint petPaint = null;
	private Matrix bodyMatrix = new Matrix();

	// Coordinates
	public float xCoordinate = 240;
	public float yCoordinate = 150;
	public float petBoundsWidth = 40;
    public float petBoundsLeft = 0;
	
	// Antennae
	private Bitmap antennaBitmap = null;
	private Paint antennaPaint = null;
	private Matrix antennaMatrix = new Matrix();
	public float antennaXAnchor = 0;
	public float antennaBodyXAnchor = 0;
	private float antennaRelativeXOffset = 0;
	public float antennaRelativeYOffset = 0;
	public float antennaYOffset = 10;
	private float currentAntennaRotation = 0;
	
	// Mouth
	public Bitmap staticMouthBitmap = null;
	public float mouthRelativeX = 0;
	public float mouthRelativeY = 0;
	
	// Eyes
	private float eyesYScale = 0;
	public Bitmap staticEyesBitmap = null;
	public float eyesRelativeX = 0;
	public float eyesRelativeY = 0;
	private Matrix eyesMatrix = new Matrix();
	private Matrix eyesRelativeMatrix = new Matrix();
	public Bitmap blinkEyesBitmap = null;
	private int blinkTimer = 0;
	private boolean isBlinking = false;
	
	// Movement
	public boolean isSleeping = false;
	private boolean isSad = false;
	public PetManager.MOVEMENT_STATE movementState = PetManager.MOVEMENT_STATE.DEFAULT_SLITHERING;
	private float traversalDurationSeconds = 8;
	private boolean isTweening = false;
	private float destXTweenCoordinate = 60;
	private float destYTweenCoordinate = 54;
	private float xVelocity = 0;
	private float maxVelocity = 1;
	private float xTweenDelta = 0;
	private float yTweenDelta = 0;
	private float faceSlitherOffset = 0;
	private float faceIdleXOffset = 0;
	public float squish = 1;
	private float currentScale = 1;
	private float targetTweenScale = 1;
	private float targetTweenScaleDelta = 0;
	
	// Bouncing
	private float xScale = 1;
	private float xScaleDelta = 0.018f;
	private float percentXScaledBody = 0;
	private boolean isBouncing = false;
	private int bounceCount = 0;
	private float minYScale = MIN_Y_SCALE_DROPPING;
	private float yScaleDelta = Y_SCALE_DELTA_DROPPING;
	private float tempXScale = 1;
	private float tempYScale = 1;
	private float tempFaceXTranslate = 0f;
	private float tempFaceYTranslate = 0f;
	private float tempAntennaYTranslate = 0f;
	
	// Jumping Behavior
	private BehaviorManager.BEHAVIOR currentBehavior = BehaviorManager.BEHAVIOR.DEFAULT;
	private float jumpIncrement = 10;
	private float jumpHeight = jumpIncrement;
	private int jumpCount = 5;
	
	// Scenes
	private float xLeftBoundary = 0;
	private float xRightBoundary = 300;
	private float yTopBoundary = 0;
	private boolean useFloorHeightAsBoundary = true;
	
	// Eyes paint
	private Paint eyesPaint = new Paint();
	
	// Rotation variables
	private Matrix faceMatrix = new Matrix();
	private float tmpCurrentPetWidth = 50;
	private float tmpFaceScale = 1;
	
	// Callback support
	private FurdiburbianEventListener furdiburbianEventListener = null;
	
	// Specific to the type of furdiburbian
	public static enum TYPE {
		DAD(
				// Bitmaps
				R.drawable.furdiburbian_dad_body,
				R.drawable.mouth26normal_static,
				R.drawable.mouth26hungry_static,
				R.drawable.furdiburbian_dad_eyes,
				R.drawable.furdiburbian_dad_eyes_blink,
				R.drawable.furdiburbian_dad_eyes_sad,
				R.drawable.eyes_default_sleep,
				R.drawable.furdiburbian_dad_antenna,
				42f, 52f, 20f, // xAntennaAnchor, xEyes, yEyes
				44f, 44f, // xEyesSleeping, yEyesSleeping
				44f, 46f, 67f, 18f), // xMouth, yMouth, xAntenna, yAntenna
		MOM(
				R.drawable.furdiburbian_mom_body,
				R.drawable.furdiburbian_mom_mouth,
				R.drawable.furdiburbian_mom_mouth_sad,
				R.drawable.furdiburbian_mom_eyes,
				R.drawable.furdiburbian_mom_eyes_blink,
				R.drawable.furdiburbian_mom_eyes_sad,
				R.drawable.furdiburbian_mom_eyes_blink,
				R.drawable.furdiburbian_mom_antenna,
				34f, 36f, 21f,
				33f, 47f,
				39f, 42f, 57f, 18f),
		ALICE(
				// Bitmaps
				R.drawable.team_hq_alice,
				R.drawable.team_hq_alice_mouth,
				0,
				R.drawable.team_hq_alice_eyes,
				R.drawable.team_hq_alice_eyes_blink,
				0,
				0,
				R.drawable.team_hq_alice_antenna,
				29f, 26.3f, 21f, // xAntennaAnchor, xEyes, yEyes
				0f, 0f, // xEyesSleeping, yEyesSleeping
				32.6f, 38f, 49f, 14f),
		CHAD(
				// Bitmaps
				R.drawable.team_hq_chad,
				R.drawable.team_hq_chad_mouth,
				0,
				R.drawable.team_hq_chad_eyes,
				R.drawable.team_hq_chad_eyes_blink,
				0,
				0,
				R.drawable.team_hq_chad_antenna,
				32f, 42f, 49f, // xAntennaAnchor, xEyes, yEyes
				0f, 0f, // xEyesSleeping, yEyesSleeping
				47f, 74f, 69f, 16f),
		DANNY(
				// Bitmaps
				R.drawable.team_hq_danny,
				R.drawable.team_hq_danny_mouth,
				0,
				R.drawable.eyes_twinkle_brown_normal,
				R.drawable.eyes_twinkle_blink,
				0,
				0,
				R.drawable.antenna_gob_stopper,
				44f, 50.3f, 30f, // xAntennaAnchor, xEyes, yEyes
				0f,0f, // xEyesSleeping, yEyesSleeping
				48f,56f,64f,20f), // xMouth, yMouth, xAntenna, yAntenna
		/**
		 * Values are read by position whatever the trailing comments say: the antenna anchor is 50
		 * and the eyes are at 46, 27.
		 */
		COLOR_SHOP_KEEPER(
				R.drawable.frumpy_body,
				R.drawable.frumpy_mouth,
				0,
				R.drawable.eyes_default_normal,
				R.drawable.eyes_default_blink,
				0,
				0,
				R.drawable.frumpy_antenna,
				50f, // xAntennaAnchor, xEyes, yEyes
				46f, 27f,
				0f, 0f, // xEyesSleeping, yEyesSleeping
				41f, 53f, 64f, 20f); // xMouth, yMouth, xAntenna, yAntenna
		/**
		 * Arguments are positional: body, mouth, sad mouth, eyes, blink eyes, sad eyes, sleep eyes
		 * and antenna resource ids. These are followed by the antenna anchor x, eyes x/y, sleeping
		 * eyes x/y, mouth x/y and antenna x/y. The coordinates are multiplied by density in load.
		 */
		private TYPE(int body, int mouth, int sadMouth, int eyes, int eyesBlink, int sadEyes, int sleepEyes, int antenna, float xAntennaAnchor, float xEyes, float yEyes, float xSleepEyes, float ySleepEyes, float xMouth, float yMouth, float xAntenna, float yAntenna) {
			bodyId = body;
			mouthId = mouth;
			sadMouthId = sadMouth;
			eyesId = eyes;
			eyesBlinkId = eyesBlink;
			eyesSadId = sadEyes;
			eyesSleepId = sleepEyes;
			antennaId = antenna;
			this.xAntennaAnchor = xAntennaAnchor;
			this.xEyes = xEyes;
			this.yEyes = yEyes;
			xEyesSleeping = xSleepEyes;
			yEyesSleeping = ySleepEyes;
			this.xMouth = xMouth;
			this.yMouth = yMouth;
			this.xAntenna = xAntenna;
			this.yAntenna = yAntenna;
		}
		public int bodyId = 0;
		public int mouthId = 0;
		public int sadMouthId = 0;
		public int eyesId = 0;
		public int eyesBlinkId = 0;
		public int eyesSadId = 0;
		public int eyesSleepId = 0;
		public int antennaId = 0;
		public float xAntennaAnchor = 0;
		public float xEyes = 0;
		public float yEyes = 0;
		public float xEyesSleeping = 0;
		public float yEyesSleeping = 0;
		public float xMouth = 0;
		public float yMouth = 0;
		public float xAntenna = 0;
		public float yAntenna = 0;
	};
	private TYPE type = TYPE.DAD;

	// Particle effects
	private ParticleManager particleManager = null;
	
	// Mood and sleep updates, applied on the next draw
	private boolean isMoodUpdateRequested = false;
	private boolean requestedMoodIsSad = false;
	private boolean isSleepUpdateRequested = false;
	private boolean requestedSleep = false;
	
	// Drawables waiting to be destroyed
	private ArrayList<DrawableManager> recycleDrawableList = new ArrayList<DrawableManager>();
	private boolean recycleRequested = false;
	
	public GenericFurdiburbianManager(Context context, TYPE type, FurdiburbianEventListener eventListener) {
		super(context);
		this.type = type;
		this.furdiburbianEventListener = eventListener;
		this.petPaint = new Paint();
		this.petPaint.setFilterBitmap(true);
		this.antennaPaint = new Paint();
		this.antennaPaint.setFilterBitmap(true);
		this.antennaPaint.setAntiAlias(true);
		this.eyesPaint.setFilterBitmap(true);
	}
	
	/**
	 * Tweening overrides the caller's pitch. Negative pitch means move right and positive means
	 * move left, so a rightward tween (positive xTweenDelta) uses -45 and a leftward one uses 45.
	 * This keeps the facing and the slither pose in step with the tween.
	 */
	public void draw(Canvas c, float pitch) {
		if (isTweening) {
			// default to slithering
			if (xTweenDelta > 0) {
				pitch = -45;
			}
			else {
				pitch = 45;
			}
		}
		
		// Preserve the canvas
		c.save();

		// Scale the canvas if any scale is applied
		// Scale occurs around the pet's coordinate
		if (currentScale != 1) {
			c.scale(
					currentScale,
					currentScale,
					xCoordinate,
					yCoordinate);
		}
		
		// Draw the particle manager
		if (particleManager != null) {
			// The particle area is one pet wide and 2.5 pets tall, starting two heights above the
			// pet.
			particleManager.draw(c,
					xCoordinate,
					yCoordinate - (2 * petBitmap.getHeight()),
					petBitmap.getWidth(),
					2.5f * petBitmap.getHeight());
		}
		
		// From here on, drawing is in pet-local coordinates, with the origin at the bitmap's
		// top-left.
		c.translate(xCoordinate, yCoordinate);
		bodyMatrix.reset();
		antennaMatrix.reset();

		// Apply the horizontal orientation to the body matrix
		if (pitch < 0) {
			bodyMatrix.setScale(-1, 1);
			bodyMatrix.postTranslate(tmpCurrentPetWidth, 0); // NOTE: May not be necessary for single Y scale...
		}
		
		// Apply the current transformations to the body matrix
		tempXScale = 1;
		tempYScale = 1;
		if (isSleeping || isBouncing) {
			// Decrement bounce count if not sleeping
			if (isBouncing && --bounceCount < 0) {
				isBouncing = false;
				squish = 1;
			}
			
			// Animate with bounce Y scale
			if (isBouncing || isSleeping) {
				if (squish < minYScale) {
					yScaleDelta *= -1;
				}
				else if (squish > 1) {
					yScaleDelta *= -1;
				}
				
				squish += yScaleDelta;
				// A squish of exactly 1 means "not squished": drawEyes and the face offset below
				// skip their bounce transforms when squish is 1. Nudging it by a quarter step
				// keeps the bounce from showing one flat frame as it passes through 1.
				if (squish == 1) {
					squish += yScaleDelta / 4;
				}
				tempYScale = squish;
			}
			
		}
		
		// Determine face offset and X scale if pet is moving
		eyesYScale = 1;
		tempFaceXTranslate = 0;
		tempFaceYTranslate = 0;
		tempAntennaYTranslate = 0;
		if (xVelocity != 0) {
			// xScale ping-pongs between 1 and 1.2 in steps of 0.018 while the pet moves.
			if (xScale > X_SCALE_MAX) {
				xScaleDelta *= -1;
				xScale = X_SCALE_MAX;
			}
			else if (xScale < 1) {
				xScaleDelta *= -1;
				xScale = 1;
			}
			
			// Determine next xScale
			xScale += xScaleDelta;
			
			// Apply xScale to scale matrix
			tempXScale = xScale;
		}
		
		// Do not allow scaling or translation if initial velocity will prevent the pet
		// from moving into the scene
		if (xRightBoundary - xLeftBoundary <= tmpCurrentPetWidth) {
			tempXScale = 1;
		}
		
		// Animate squish first, and offset eyes next
		eyesYScale = 1;
		if (!isBouncing && !isSleeping) {
			// When slithering or idle
			percentXScaledBody = (tempXScale - 1) / (X_SCALE_MAX - 1);
			tempYScale = 1 - (percentXScaledBody * FACE_X_SCALE_MAX);
		}
		percentXScaledBody = (tempXScale - 1) / (X_SCALE_MAX - 1); // Update scale percent

		// Animate squishing
		if (!isBouncing && !isSleeping) {
			// Calculate face and antennae translations using Y scale and offset
			if (xVelocity > 0) {
				tempFaceXTranslate = faceSlitherOffset;
				// The face drops as far as the top of the body does. For a 100 px tall bitmap at a
				// Y scale of 0.945, that is 5.5 px.
				tempFaceYTranslate = petBitmap.getHeight() * (1 - tempYScale);
			}
			else if (xVelocity < 0) {
				tempFaceXTranslate = -1 * faceSlitherOffset;
				tempFaceYTranslate = petBitmap.getHeight() * (1 - tempYScale);
			}
			tempAntennaYTranslate = tempFaceYTranslate;
		}
		else {
			// When bouncing or sleeping
			tempFaceXTranslate = faceIdleXOffset;
			tempAntennaYTranslate = petBitmap.getHeight() * (1 - tempYScale);
			tempFaceYTranslate = tempAntennaYTranslate * tempYScale;
		}
		// The scale pivots on the bottom centre so the body stays on the ground as it stretches and
		// squishes.
		bodyMatrix.postScale(
				tempXScale,
				tempYScale,
				tmpCurrentPetWidth / 2,
				petBitmap.getHeight());

		// Draw the antennae first
		c.save();
		c.translate(0, tempAntennaYTranslate);
		drawAntenna(c, pitch);
		c.restore();

		// Draw the body
		c.drawBitmap(petBitmap, bodyMatrix, petPaint);

		// Draw face, scaling at an anticipated pivot point
		if (xVelocity != 0 && percentXScaledBody < 0.5f) {
			percentXScaledBody = 0.5f;
		}
		tmpFaceScale = 1 - (percentXScaledBody * FACE_X_SCALE_MAX);
		// The face scales toward its leading edge: the right edge when moving right, the left edge
		// when moving left, and the centre when still.
		if (xVelocity > 0) {
			faceMatrix.setScale(
					tmpFaceScale,
					1,
					tmpCurrentPetWidth,
					tempFaceYTranslate);
		}
		else if (xVelocity < 0) {
			faceMatrix.setScale(
					tmpFaceScale,
					1,
					0,
					tempFaceYTranslate);
		}
		else {
			faceMatrix.setScale(
					tmpFaceScale,
					1,
					tmpCurrentPetWidth / 2,
					tempFaceYTranslate);
		}
		faceMatrix.postTranslate(tempFaceXTranslate, tempFaceYTranslate);
		// This lifts the face along with the squished body. With a 60 px tall bitmap: squish 0.5
		// gives -30 + 50 = +20 px, and squish 0.9 gives -54 + 50 = -4 px.
		if (!isSad && squish != 1) {
			faceMatrix.postTranslate(
					0, 
					(-1 * petBitmap.getHeight() * squish) + (5f * petBitmap.getHeight() / 6));
		}
		// canvas concat the faceMatrix
		c.save();
		c.concat(faceMatrix);
		
		// Draw the eyes in their new matrix
		drawEyes(c, eyesYScale); // Use fixed Y scale

		// Draw the mouth
		// When sleeping, the absence of the mouth implies the pet
		// has their eyes closed.
		if (!isSleeping) {
			if (staticMouthBitmap != null) {
				// The canvas still carries the eye matrix that drawEyes concatenated, so the eye
				// offset is subtracted to place the mouth at its own body-relative position.
				c.drawBitmap(
						staticMouthBitmap,
						-1 * eyesRelativeX + mouthRelativeX,
						-1 * eyesRelativeY + mouthRelativeY,
						petPaint);
			}
		}
		c.restore();
		
		// Restore the body matrix and revert to the original one
		c.restore();

		// Animate movement based on the pitch
		animateFrame(pitch);
		
		// Sleep and mood changes are only flagged by their setters and applied here, after the
		// frame is drawn. updateSleep runs before updateMood, and updateMood applies its own
		// wake-up at once through updateSleep.
		if (isSleepUpdateRequested || isMoodUpdateRequested) {
			updatePet();
		}
		
		if (recycleRequested) {
			recycleRecycleables();
		}

	}
	
	public void drawEyes(Canvas c, float eyesYScale) {
		if (staticEyesBitmap != null) {
			// Setup the eye's matrix
			eyesMatrix.setTranslate(eyesRelativeX, eyesRelativeY);
			if (squish != 1) {
				// Only apply bouncing Y scale changes
				eyesMatrix.postScale(1, squish);
			}
			// This is concatenated without its own save. The caller's save/restore around drawEyes
			// undoes it, and the mouth drawn after it relies on it still being applied.
			c.concat(eyesMatrix);

			// Set up the relative eyes matrix
			eyesRelativeMatrix.setScale(
					1,
					eyesYScale,
					0,
					0);
			
			// Blink additional image
			if (isSleeping) {
				// Draw sleeping eyes
				c.drawBitmap(
						staticEyesBitmap,
						eyesRelativeMatrix,
						eyesPaint);
			}
			else if (!isBlinking && (++blinkTimer % 90 == 0)) {
				// Start blinking sequence
				isBlinking = true;
				blinkTimer = 0;
			}
			else if (isBlinking) {
				// Animate fully closing eye.
				if (blinkEyesBitmap != null) {
					c.drawBitmap(
							blinkEyesBitmap,
							eyesRelativeMatrix,
							eyesPaint);
				}
				blinkTimer++;
				if (blinkTimer % 5 == 0) {
					isBlinking = false;
					blinkTimer = 0;
				}
			}
			else {
				// Draw static eyes
				c.drawBitmap(
						staticEyesBitmap,
						eyesRelativeMatrix,
						eyesPaint);
			}
		}
	}
	
	// Rotate the antenna to the proper angle, remembering to translate for pivoting!
	private void drawAntenna(Canvas c, float pitch) {
		// The tilt goes from 0 to -10 degrees in proportion to the body stretch.
		currentAntennaRotation = ANTENNA_ROTATION_MAX * percentXScaledBody;
		
		// Shifts the antenna up by its own height so that its bottom sits antennaYOffset below the
		// body's top.
		antennaRelativeYOffset = (antennaBitmap.getHeight() * -1) +
			antennaYOffset;
		
		antennaRelativeXOffset =
			antennaBodyXAnchor - antennaXAnchor;
		
		// Set the tilt of anntenna, rotated one translation (point)
		antennaMatrix.setRotate(
				currentAntennaRotation,
				antennaXAnchor,
				(-1 * antennaRelativeYOffset));

		if (pitch > 0) {
			// Point to the right
			antennaMatrix.postScale(1, 1);
			// When the antenna sticks out past the body's left edge, petBoundsLeft moves left to
			// include it.
			petBoundsLeft = xCoordinate;
			if (antennaRelativeXOffset < 0) {
				petBoundsLeft += antennaRelativeXOffset;
			}
		}
		else {
			// Point to the left
			antennaMatrix.postScale(-1, 1, antennaXAnchor, 0);
			petBoundsLeft = xCoordinate;
		}
		
		// Offset by the translation variables translations
		antennaMatrix.postTranslate(antennaRelativeXOffset, antennaRelativeYOffset);
		
		// Draw
		c.drawBitmap(antennaBitmap, antennaMatrix, antennaPaint);
	}
	
	private void animateFrame(float pitch) {
		switch (movementState) {
		default:
			// Reset the pet's width in the event that it has been destroyed and recreated at
			// a different size.
			tmpCurrentPetWidth = petBitmap.getWidth();
			
			if (isTweening) {
				// Tweening
				if (Math.abs(xCoordinate - destXTweenCoordinate) <= Math.abs(xTweenDelta)) {
					xCoordinate = destXTweenCoordinate;
				}
				else {
					xCoordinate += xTweenDelta;
				}
				if (Math.abs(yCoordinate - destYTweenCoordinate) <= Math.abs(yTweenDelta)) {
					yCoordinate = destYTweenCoordinate;
				}
				else {
					yCoordinate += yTweenDelta;
				}
				if (Math.abs(currentScale - targetTweenScale) <= Math.abs(targetTweenScaleDelta)) {
					currentScale = targetTweenScale;
				}
				else {
					currentScale += targetTweenScaleDelta;
				}
				
				// Check for the completion of tweening
				if (xCoordinate == destXTweenCoordinate &&
						yCoordinate == destYTweenCoordinate) {
					isTweening = false;
					xVelocity = 0;
					xCoordinate = destXTweenCoordinate;
					yCoordinate = destYTweenCoordinate;
					// The listener is called without a null check, so one must be supplied when
					// tweens or behaviors are used.
					furdiburbianEventListener.onTweenCompleteEvent(this);
				}
				else {
					if (xTweenDelta > 0) {
						xVelocity = maxVelocity;
					}
					else if (xTweenDelta < 0) {
						xVelocity = -maxVelocity;
					}
					else {
						xVelocity = 0;
						// No change in X, only in Y
					}
				}
				
			}
			else {
				// Slithering
				if (!isSleeping &&
					pitch < 0 &&
					pitch * -1 > MIN_EFFECTIVE_ABSOLUTE_PITCH) {
					if (pitch < MAX_EFFECTIVE_ABSOLUTE_PITCH) {
						xVelocity = maxVelocity;
					}
					else {
						// Adjust velocity relative to max pitch
						xVelocity = (maxVelocity / MAX_EFFECTIVE_ABSOLUTE_PITCH) * pitch;
					}
					xCoordinate += xVelocity;
					
					// When the scene is narrower than the pet, the pet is centred instead of
					// clamped. For example, left 0, right 30 and width 40 give x = 30 - 15 - 20 =
					// -5.
					if (xCoordinate + tmpCurrentPetWidth > xRightBoundary) {
						if (xRightBoundary - xLeftBoundary <= tmpCurrentPetWidth) {
							// Scene is smaller than pet
							xCoordinate = xRightBoundary - ((xRightBoundary - xLeftBoundary) / 2) - (petBitmap.getWidth() / 2f);
						}
						else {
							xCoordinate = xRightBoundary - tmpCurrentPetWidth;
						}
					}
				} else if (!isSleeping && pitch > MIN_EFFECTIVE_ABSOLUTE_PITCH) {
					xVelocity = maxVelocity * -1;
					xCoordinate += xVelocity;
					if (xCoordinate < xLeftBoundary) {
						if (xRightBoundary - xLeftBoundary <= tmpCurrentPetWidth) {
							// Scene is smaller than pet
							xCoordinate = xLeftBoundary + ((xRightBoundary - xLeftBoundary) / 2) - (tmpCurrentPetWidth / 2);
						}
						else {
							xCoordinate = xLeftBoundary;
						}
					}
				}
				else {
					xVelocity = 0;
				}
			}
			break;
		case SCENE_CONTROLLED:
			// Scene has been set
			break;
		case BEHAVIOR:
			// Animate behavior and death
			animateBehavior();
			break;
		}
	}

	private void animateBehavior() {
		switch(currentBehavior) {
		case BOUNCING:
			// NOTE: This check avoids allowing the bounce count
			// logic to short circuit the actual jump logic
			// when starting the behavior immediately after
			// a pet drop
			if (isBouncing && yScaleDelta > 0) {
				// If a drop bounce is already rebounding (positive delta), zeroing the count ends
				// it on the next draw. That lets the jump rise begin instead of waiting out the
				// 100-frame count set by startJumpForBehavior.
				bounceCount = 0;
			}
			
			// The rise only happens once the squash has ended. jumpHeight starts at twice
			// jumpIncrement, so a jump rises for two frames. For a 50 px tall bitmap that is 10 px
			// per frame and 20 px in total.
			if (!isBouncing && jumpHeight > 0) {
				// Jumping
				yCoordinate -= jumpIncrement;
				jumpHeight -= jumpIncrement;
			}
			else if (!isBouncing && jumpHeight <= 0) {
				// Settled after jumping
				movementState = PetManager.MOVEMENT_STATE.DEFAULT_SLITHERING;
				// dropPet puts y back on the floor band and starts a 10-frame bounce. A following
				// startJumpForBehavior raises that count to 100 again.
				dropPet(yCoordinate, false, true);
				
				if (--jumpCount > 0) {
					startJumpForBehavior();
				}
				else {
					furdiburbianEventListener.onBehaviorCompleteEvent(this, currentBehavior);
				}
			}
			break;
		}
	}
	
	private void updatePet() {
		if (isSleepUpdateRequested) {
			updateSleep();
		}
		
		if (isMoodUpdateRequested) {
			updateMood();
		}
	}
	
	// Recreate the bitmaps, called when sleep or mood change
	private void reload() {
		load(surfaceRect, density, traversalDurationSeconds);
	}
	
	// Loads using the current traversal duration.
	@Override
	public void load(Rect surfaceRect, float density) {
		// Determine slithering duration
		load(surfaceRect, density, traversalDurationSeconds);
	}
	
	public void load(Rect surfaceRect, float density, float traversalDurationSeconds) {
		this.density = density;
		this.surfaceRect = surfaceRect;
		this.traversalDurationSeconds = traversalDurationSeconds;
		
		if (isSleeping) {
			minYScale = MIN_Y_SCALE_SLEEPING;
			yScaleDelta = Y_SCALE_DELTA_SLEEPING;
			eyesRelativeX = type.xEyesSleeping * density;
			eyesRelativeY = type.yEyesSleeping * density;
		}
		else {
			minYScale = MIN_Y_SCALE_DROPPING;
			yScaleDelta = Y_SCALE_DELTA_DROPPING;
			eyesRelativeX = type.xEyes * density;
			eyesRelativeY = type.yEyes * density;
		}
		
		// Set variable bitmap coordinates
		mouthRelativeX = type.xMouth * density;
		mouthRelativeY = type.yMouth * density;
		antennaXAnchor = type.xAntennaAnchor * density;
		antennaBodyXAnchor = type.xAntenna * density;
		antennaYOffset = type.yAntenna * density;
		
		// Recreate the body bitmap if necessary
		if (petBitmap == null) {
			petBitmap = loadBitmap(type.bodyId);
		}

		// 30 is the expected number of frames per second
		maxVelocity = surfaceRect.width() / (30f * traversalDurationSeconds);
		
		// The outgoing eye and mouth bitmaps are kept and recycled only after their replacements
		// are assigned. While sleeping, the mouth becomes null and the blink bitmap is not
		// reloaded.
		Bitmap recycleMe = staticEyesBitmap;
		Bitmap mouth = staticMouthBitmap;
		
		// Load static image. NOTE: staticMouthBitmap can take on the value of null.
		if (isSleeping) {
			staticEyesBitmap = loadBitmap(type.eyesSleepId);
			staticMouthBitmap = null;
		}
		else {
			if (isSad) {
				staticMouthBitmap = loadBitmap(type.sadMouthId);
				staticEyesBitmap = loadBitmap(type.eyesSadId);
			}
			else {
				staticMouthBitmap = loadBitmap(type.mouthId);
				staticEyesBitmap = loadBitmap(type.eyesId);
			}
			// Load blinkBitmap only if not loaded
			if (blinkEyesBitmap == null) {
				blinkEyesBitmap = loadBitmap(type.eyesBlinkId);
			}
		}
		recycle(recycleMe);
		recycle(mouth);
		
		
		// Load the antenna only if not loaded
		if (antennaBitmap == null) {
			antennaBitmap = loadBitmap(type.antennaId);
		}
		
		
		// Set left and right boundaries on init
		xRightBoundary = surfaceRect.width();
		
		// This runs on every load, including reloads from sleep and mood changes, so a new random
		// color index is picked each time.
		if (type == TYPE.COLOR_SHOP_KEEPER) {
			// Randomize the color of the bitmaps
			int colorIndex = (int)(Math.random() * GraphicalResources.PET_COLORS.length);
			antennaBitmap = PetManager.Colorize(antennaBitmap, GraphicalResources.PET_COLORS[colorIndex]);
			petBitmap = PetManager.Colorize(petBitmap, GraphicalResources.PET_COLORS[colorIndex]);
		}
	}

	// Move the pet back inside the bounds of the screen
	private void bindXCoordinate() {
		// Falls back to a width of 10 before the body bitmap is loaded.
		float petWidth = 10;
		if (petBitmap != null) {
			petWidth = petBitmap.getWidth();
		}
		if (xCoordinate + petWidth > xRightBoundary) {
			xCoordinate = xRightBoundary - petWidth;
		}
		else if (xCoordinate < xLeftBoundary) {
			xCoordinate = xLeftBoundary;
		}
	}
	
	public void bouncePet() {
		bounceCount = MIN_HAPPY_JUMP_COUNT;
		isBouncing = true;
	}
	
	// Places the pet back on the floor within the scene, optionally bouncing.
	public void dropPet(float dropYCoordinate, boolean vibrate, boolean bounce) {
		randomizeLocations(false);
		bindXCoordinate();
		
		if (movementState == PetManager.MOVEMENT_STATE.BEHAVIOR) {
			movementState = PetManager.MOVEMENT_STATE.DEFAULT_SLITHERING;
		}
		
		if (bounce) {
			bounceCount = MIN_HAPPY_JUMP_COUNT;
			isBouncing = true;
		}
	}
	
	public void randomizeLocations(boolean randomizeXCoordinate) {
		if (surfaceRect != null) {
			float width = surfaceRect.width();
			float height = surfaceRect.height();
			
			if (randomizeXCoordinate) {
				// Needs petBitmap loaded whenever surfaceRect is set. x is random but pulled back
				// by one pet width and floored at 0.
				xCoordinate = (int)(Math.random() * width) - petBitmap.getWidth();
				if (xCoordinate < 0) {
					xCoordinate = 0;
				}
			}
			if (useFloorHeightAsBoundary) {
				float bottomHeight = height - petBitmap.getHeight() - SceneManager.FLOOR_HEIGHT/2f;
				// y is random within one pet height below bottomHeight, then clamped so the pet's
				// bottom stays on the surface.
				yCoordinate = (float)Math.random() * petBitmap.getHeight() + bottomHeight;
				if (yCoordinate < bottomHeight) {
					yCoordinate = bottomHeight;
				}
				if (yCoordinate + petBitmap.getHeight() > height) {
					yCoordinate = height - petBitmap.getHeight();
				}
			} else {
				// Without the floor boundary, the pet's bottom rests on yTopBoundary.
				yCoordinate = yTopBoundary - petBitmap.getHeight();
			}
		}
	}
	
	
	public boolean onTouchEvent(MotionEvent motionEvent) {
		boolean consumed = false;
		// Bounce and disable sleep on user touch interaction
        switch (motionEvent.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	// Only a press on the pet's unscaled bounding rectangle counts. Waking is deferred to
        	// the next draw.
        	if (petBitmap != null && isRectangleTouched(xCoordinate, yCoordinate, petBitmap.getWidth(), petBitmap.getHeight(), motionEvent)) {
        		if (isSleeping) {
        			setSleep(false);
        		}
        		bouncePet();
        		consumed = true;
        	}
            break;
        }
        return consumed;
	}
	
	public void tweenPet(float xDestination, float yDestination, float duration) {
		tweenPet(xDestination, yDestination, 1, false, false, duration);
	}
	
	public void tweenPet(float xDestination,
			float yDestination,
			float scaleDestination,
			boolean isXDestinationCoordinateCenter,
			boolean isYDestinationCoordinateBottom,
			float duration) {
		// Tween requests made before the body bitmap is loaded are ignored.
		if (petBitmap != null) {
			// Reset idle face offset for gaze
			faceIdleXOffset = 0;
			
			// Start slithering pose
			movementState = PetManager.MOVEMENT_STATE.DEFAULT_SLITHERING;
			
			// Determine destination's appropriate top-left coordinate
			if (isXDestinationCoordinateCenter) {
				destXTweenCoordinate = xDestination - (petBitmap.getWidth() * scaleDestination / 2);
			}
			else {
				destXTweenCoordinate = xDestination;
			}
			if (isYDestinationCoordinateBottom) {
				destYTweenCoordinate = yDestination - (petBitmap.getHeight() * scaleDestination);
			}
			else {
				destYTweenCoordinate = yDestination;
			}
			
			// Determine diagonal vector from current to target location
			// NOTE: 30 is the expected number of frames per second
			float distance = (float)Math.hypot(
					xCoordinate - xDestination,
					yCoordinate - yDestination);
			// Both axes step by the same magnitude, and only the sign differs. For example, a
			// distance of 300 with a duration of 2 gives 5 per frame.
			float tweenDelta = distance / (30 * duration);
			xTweenDelta = tweenDelta;
			if (destXTweenCoordinate < xCoordinate) {
				xTweenDelta *= -1;
			}
			yTweenDelta = tweenDelta;
			if (destYTweenCoordinate < yCoordinate) {
				yTweenDelta *= -1;
			}
			
			// Set up a scaling operation if scale was specified
			targetTweenScale = scaleDestination;
			targetTweenScaleDelta = (scaleDestination - currentScale) / (30 * duration);
			
			isTweening = true;
		}
	}
	
	public void startBouncing(int jumpCount) {
		startBehavior(BehaviorManager.BEHAVIOR.BOUNCING);
		// This must come after startBehavior, which overwrites jumpCount with a random 10 to 19.
		// The caller's count is set even when startBehavior does nothing because the pet is not
		// slithering.
		this.jumpCount = jumpCount;
	}
	
	public void startBehavior(BehaviorManager.BEHAVIOR behavior) {
		switch(movementState) {
		case DEFAULT_SLITHERING:
			currentBehavior = behavior;
			switch (currentBehavior) {
			case BOUNCING:
				// Decide how long to bounce
				jumpCount = (int)(Math.random() * 10) + MIN_HAPPY_JUMP_COUNT;
				
				// Set the jump height
				if (petBitmap != null) {
					// Each jump frame rises 20% of the body height.
					jumpIncrement = petBitmap.getHeight() * 0.2f;
				}
				// Start jumping
				startJumpForBehavior();
				
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
	
	private void startJumpForBehavior() {
		// Set the movement behavior to BEHAVIOR
		movementState = PetManager.MOVEMENT_STATE.BEHAVIOR;
		
		if (yScaleDelta > 0) {
			yScaleDelta *= -1;
		}
		
		bounceCount = 100;
		jumpHeight = 2 * jumpIncrement;
		isBouncing = true;
	}

	public void emitParticles() {
		ParticleManager previousParticleManager = particleManager;
		ParticleManager newParticleManager;
		// Determine particles based on the furdiburbian
		switch (type) {
		case ALICE:
			newParticleManager = new ParticleManager(context,
					new int[] {
							R.drawable.particle_code_0,
							R.drawable.particle_code_1,
							R.drawable.particle_music},
					10,
					20,
					-4.5f,
					true,
					false,
					0,
					PARTICLE_EFFECT_FRAME_COUNT);
			break;
		case CHAD:
			newParticleManager = new ParticleManager(context,
					new int[] {
							R.drawable.particle_code_0,
							R.drawable.particle_code_1 },
					10,
					20,
					-4.5f,
					true,
					false,
					0,
					PARTICLE_EFFECT_FRAME_COUNT);
			break;
		case DANNY:
			newParticleManager = new ParticleManager(context,
					new int[] {
							R.drawable.particle_postit_0,
							R.drawable.particle_postit_1,
							R.drawable.particle_postit_2 },
					10,
					20,
					-4.5f,
					true,
					false,
					0,
					PARTICLE_EFFECT_FRAME_COUNT);
			break;
		default:
			newParticleManager = new ParticleManager(context,
					new int[] {
							R.drawable.particle_heart_big,
							R.drawable.particle_heart_medium,
							R.drawable.particle_heart_little },
					10,
					20,
					-4.5f,
					true,
					false,
					0,
					0);
			break;
		}
		newParticleManager.load(surfaceRect, density);
		particleManager = newParticleManager;
		
		// Recycle an existing particle manager if it was previously created
		queueRecycleable(previousParticleManager);
	}

	private synchronized void recycleRecycleables() {
		for (int i = 0; i < recycleDrawableList.size(); i++) {
			DrawableManager drawable = recycleDrawableList.get(i);
			if (drawable != null) {
				drawable.destroy();
			}
		}
		recycleDrawableList.clear();
		recycleRequested = false;
	}
	
	private void queueRecycleable(DrawableManager drawable) {
		if (drawable != null) {
			recycleDrawableList.add(drawable);
			recycleRequested = true;
		}
	}

	public void setHappy(boolean isHappy) {
		requestedMoodIsSad = !isHappy;
		isMoodUpdateRequested = true;
	}
	
	public void updateMood() {
		// Turn off sleep if it is on
		setSleep(false);
		updateSleep();
		
		isSad = requestedMoodIsSad;
		// This reloads before setting the sad bounce values, because load resets minYScale and
		// yScaleDelta to the dropping values.
		reload();
		
		// Bounce if sad, don't bounce if happy
		if (isSad) {
			// Subtle sad bounce
			if (type == TYPE.DAD) {
				minYScale = 0.97f;
				// A step of about -0.00167 per frame takes 18 frames to go from 1 to 0.97. The
				// count of 1,000,000 frames runs about 9 hours at 30 frames per second.
				yScaleDelta = (float)-5/3000;
			}
			else {
				minYScale = 0.95f;
				yScaleDelta = (float)-5/3000;
			}
			bounceCount = 1000000;
			isBouncing = true;
		}
		else {
			isBouncing = false;
		}
		squish = 1;
		
		// Flag update as completed
		isMoodUpdateRequested = false;
	}
	
	public void setSleep(boolean isSleeping) {
		requestedSleep = isSleeping;
		isSleepUpdateRequested = true;
	}
	
	public void updateSleep() {
		// While FLYING, or when already in the requested state, the request flag stays set and the
		// check repeats on every draw.
		if (isSleeping != requestedSleep &&
				movementState != PetManager.MOVEMENT_STATE.FLYING) {
			this.isSleeping = requestedSleep;
			faceIdleXOffset = 0;
			
			// load resets minYScale, yScaleDelta and the eye offsets from isSleeping, so the
			// reload has to follow the flag change.
			reload();
			isSleepUpdateRequested = false;
		}
	}
	
	public void setGaze(boolean isGazeRight) {
		// Needs staticEyesBitmap loaded. The offset is a fifth of the eye width, for example 10 px
		// for 50 px wide eyes.
		faceIdleXOffset = staticEyesBitmap.getWidth() / 5f;
		if (!isGazeRight) {
			faceIdleXOffset *= -1;
		}
	}
	
	@Override
	public void destroy() {
		recycle(petBitmap);
		petBitmap = null;
		recycle(antennaBitmap);
		antennaBitmap = null;
		recycle(staticMouthBitmap);
		staticMouthBitmap = null;
		recycle(staticEyesBitmap);
		staticEyesBitmap = null;
		recycle(blinkEyesBitmap);
		blinkEyesBitmap = null;
		if (particleManager != null) {
			particleManager.destroy();
			particleManager = null;
		}
		// Particle managers still queued from emitParticles are destroyed here too.
		recycleRecycleables();
	}

	public interface FurdiburbianEventListener {
		public void onBehaviorCompleteEvent(GenericFurdiburbianManager furdiburbianManager, BehaviorManager.BEHAVIOR behavior);
		public void onTweenCompleteEvent(GenericFurdiburbianManager furdiburbianManager);
	}
}
