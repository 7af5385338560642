/*
 * Draws a lightbulb antenna whose rod shows the pet's stored charge level as stacked progress
 * segments, with a glow over the bulb. updateProgressBar builds a new combined bitmap. It either
 * swaps that bitmap in at once or starts an animation: drawAntenna flickers the new bitmap, then
 * cross-fades it in over later frames. drawForeground places and draws the glow using offsets and
 * pitch saved by drawAntenna, so drawAntenna must run first each frame. Charge changes are only
 * flagged in onAntennaChargeLevelIncremented and are rebuilt on the next drawAntenna call.
 */
package com.galnorex.lite.pet.view.pet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.FloatMath;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.view.shmup.ShmupObject;

public class LightbulbAntennaManager extends AntennaManager {
	/**
	 * These two thresholds form a dead band: pitches between -5 and 5 leave the previous facing
	 * unchanged.
	 */
	private static final float MIN_POSITIVE_PITCH = 5;
	private static final float MIN_NEGATIVE_PITCH = -5;
	private float xBulbOffset;

	/**
	 * Ten segments. The stored charge index is the number of segments drawn, so an index of 10
	 * means fully charged.
	 */
	public static final int[] progressBitmapIds = new int[] { 
		R.drawable.antenna_lightbulb_progress_0,
		R.drawable.antenna_lightbulb_progress_1,
		R.drawable.antenna_lightbulb_progress_2,
		R.drawable.antenna_lightbulb_progress_3,
		R.drawable.antenna_lightbulb_progress_4,
		R.drawable.antenna_lightbulb_progress_5,
		R.drawable.antenna_lightbulb_progress_6,
		R.drawable.antenna_lightbulb_progress_7,
		R.drawable.antenna_lightbulb_progress_8,
		R.drawable.antenna_lightbulb_progress_9, };
	/**
	 * Per-segment offsets in unscaled units; they are multiplied by density and shifted right by
	 * xBase when composed.
	 */
	private static final float[] xProgress = new float[] { 
		30, 	30, 	30, 	30, 	29, 	28, 	25,		23,		19,		3	};
	private static final float[] yProgress = new float[] { 
		39, 	34, 	29, 	23, 	17, 	12, 	7, 		3,		1,		1	};
	
	/**
	 * Recomputed in canvas coordinates on every foreground draw.
	 */
	public float[] glowCenter = new float[] {0,0};
	
	private Bitmap antennaBitmap = null; 
	private Bitmap newAntennaBitmap = null; // Used for interpolating progress 
											// bar antenna updates
	
	private float xPetAntennaAnchor = 0;	
	private float additionalYOffset = 0.0f;
	private float antennaRelativeXOffset = 0.0f;
	
	private float stabilizedPitch = 0.0f;
	
	private float xGlow = 0;
	private float yGlow = 0;
	private Paint glowPaint = new Paint();
	private Bitmap glowBitmap = null;
	private Matrix glowMatrix = new Matrix();
	private float xGlowTranslateTmp = 0;
	private float yGlowTranslateTmp = 0;
	private float targetChargePercent = 0;
	
	private Paint antennaSwapPaint = new Paint();
	private int antennaSwapAlpha = 0;

	/**
	 * DEFAULT draws normally; the UPDATING states are per-frame animations driven by stateTimer.
	 */
	private STATE state = STATE.DEFAULT;
	private int stateTimer = 0;
	
	private int requestedProgressLevel = 0;
	private boolean requestProgressBarUpdate = false;
	private boolean requestImmediateUpdate = false;
	
	private float density = 1.0f;
	
	private LightbulbAntennaListener listener = null;
	
	private GrowthBean.ANTENNA_TYPE currentAntennaType = GrowthBean.ANTENNA_TYPE.LIGHTBULB_0;

	protected LightbulbAntennaManager(Context context, AntennaListener antennaListener) {
		super(context, antennaListener);
		
		antennaPaint.setDither(true);
		antennaPaint.setAntiAlias(true);
		antennaPaint.setFilterBitmap(true);
		
		glowPaint.setDither(true);
		glowPaint.setAntiAlias(true);
		glowPaint.setFilterBitmap(true);
		glowPaint.setAlpha(0);
	}
	
	@Override
	public float drawAntenna(Canvas canvas, 
			float pitch,
			float antennaYScale, 
			float antennaChangeScale,
			float antennaChangeScaleDelta,
			float antennaXAnchor,
			float antennaBodyXAnchor,
			float antennaYOffset,
			Matrix matrix, 
			Bitmap currentBitmap, 
			float imgWidth, 
			float maxHeight, 
			float rotation) {
		
		if (isInitialized) {
			// xBulbOffset comes from updateProgressBar and scales with density and antennaScale.
			antennaXAnchor += xBulbOffset;
			
			// For example, a 100px body bitmap, antennaYOffset 10 and additionalYOffset -6 give
			// -96, lifting the antenna above the body.
			antennaRelativeYOffset = (-1 * currentBitmap.getHeight() + antennaYOffset + additionalYOffset);
			antennaRelativeXOffset = (antennaBodyXAnchor - antennaXAnchor);
			
			matrix.setRotate(rotation, antennaXAnchor, -antennaRelativeYOffset);

			// Hysteresis on pet's pitch.  Only change antenna's reflection when the pet's
			// pitch reaches a certain threshold.
			if (pitch > MIN_POSITIVE_PITCH) {
				stabilizedPitch = pitch;
			}
			else if (pitch < MIN_NEGATIVE_PITCH) {
				stabilizedPitch = pitch;
			}
			
			// A positive remembered pitch keeps the bitmap as drawn; otherwise it is mirrored
			// horizontally around the anchor.
			if (stabilizedPitch > 0) {
				if (antennaChangeScaleDelta == 0) {
					matrix.postScale(1, 1);
				}
				else {
					matrix.postScale(antennaChangeScale, antennaChangeScale,
							antennaXAnchor, currentBitmap.getHeight());
				}
			}
			else {
				if (antennaChangeScaleDelta == 0) {
					matrix.postScale(-1, 1, antennaXAnchor, 0);
				}
				else {
					matrix.postScale(-1 * antennaChangeScale, antennaChangeScale,
							antennaXAnchor, currentBitmap.getHeight());
				}
			}

			xPetAntennaAnchor = imgWidth / 2;
			matrix.postTranslate(antennaRelativeXOffset, antennaRelativeYOffset);
			
			// The current bitmap is drawn every frame; the update states only add the new bitmap
			// on top.
			canvas.drawBitmap(antennaBitmap, matrix, antennaPaint);
			
			switch (state) {
			case UPDATING_STEP_0:
				// On roughly half of the frames the new bitmap is overlaid, producing a flicker
				// that lasts 31 frames from a timer of 30.
				if (Math.random() > 0.5) {
					canvas.drawBitmap(newAntennaBitmap, matrix, antennaPaint);
				}
				
				stateTimer--;
				if (stateTimer < 0) {
					// When the flicker ends, the glow snaps to full or off depending on the stored
					// charge.
					if (LightbulbAntennaManager.isFullyCharged()) {
						glowPaint.setAlpha(255);
					}
					else {
						glowPaint.setAlpha(0);
					}
					
					state = STATE.UPDATING_STEP_1;
				}
				break;
				
			case UPDATING_STEP_1:
				if (newAntennaBitmap != null) {
					antennaSwapPaint.setAlpha(antennaSwapAlpha);
					
					canvas.drawBitmap(newAntennaBitmap, matrix, antennaSwapPaint);
					
					// The alpha steps by 8 from 0, so the fade draws 32 frames before it passes
					// 255 and the bitmaps swap.
					antennaSwapAlpha += 8;
					if (antennaSwapAlpha > 255) {
						antennaSwapAlpha = 0;
						
						Bitmap bitmapTmp = antennaBitmap;
						antennaBitmap = newAntennaBitmap;
						newAntennaBitmap = null;
						
						recycle(bitmapTmp);
						
						state = STATE.DEFAULT;
						
						if (listener != null) {
							listener.onUpdateCompleteEvent();
						}
					}
				}
				break;
			}
			
			// The rebuild triggered by onAntennaChargeLevelIncremented runs here, in the drawing
			// path, rather than in the caller.
			if (requestProgressBarUpdate) {
				updateProgressBar(requestedProgressLevel, requestImmediateUpdate);
			}
		}
		
		// Always returns 0.
		return 0;
	}
	
	@Override
	public void drawForeground(Canvas canvas, float pitch, float xTranslate, float yTranslate, float yFgOffset) {
		if (isInitialized) {
			// Combines the offsets saved by drawAntenna with the caller's translation and the
			// bulb-relative glow position.
			xGlowTranslateTmp = antennaRelativeXOffset + xTranslate + xGlow;
			yGlowTranslateTmp = antennaRelativeYOffset + yTranslate + yGlow + yFgOffset;
			
			if (stabilizedPitch > 0) {
				glowMatrix.setTranslate(xGlowTranslateTmp, yGlowTranslateTmp);
			}
			else {
				// Maintain glow position in torso pitch situations
				glowMatrix.setTranslate(xGlowTranslateTmp, yGlowTranslateTmp);
				// Flip glow's pitch
				glowMatrix.postScale(-1, 1, xTranslate + xPetAntennaAnchor, 0);
			}
			
			switch (state) {
			// There is no break here, so discharging falls through to the flicker below; on the
			// last frame the alpha is set to the target and that frame still flickers.
			case UPDATING_BULB_DISCHARGING_ONLY:
				// Diminish the bulb
				stateTimer--;
				if (stateTimer < 0) {
					glowPaint.setAlpha( (int) (targetChargePercent * 255));
					
					state = STATE.DEFAULT;
				}
				
			case UPDATING_STEP_0:
				if (Math.random() > 0.5) {
					canvas.drawBitmap(glowBitmap, glowMatrix, glowPaint);
				}
				break;
				
			default:
				canvas.drawBitmap(glowBitmap, glowMatrix, glowPaint);
				break;
			}
			
			// Calculate the glow's center coordinate for other managers to use
			glowCenter[0] = glowBitmap.getWidth() / 2f;
			glowCenter[1] = glowBitmap.getHeight() / 2f;
			glowMatrix.mapPoints(glowCenter);
		}
	}
	
	public void onAntennaChargeLevelIncremented() {
		// Starting from the stored index, it increments only while the result stays at or below
		// 10, so index 9 becomes 10 and 10 stays unchanged. The new value is written back and an
		// animated rebuild is queued.
		requestedProgressLevel = PetEventManager.getInstance().getGrowthBean().getLightbulbAntennaChargeIndex();
	
		if (requestedProgressLevel + 1 <= progressBitmapIds.length) {
			requestedProgressLevel++;
			PetEventManager.getInstance().getGrowthBean().setLightbulbAntennaChargeIndex(requestedProgressLevel);
			requestImmediateUpdate = false;
			requestProgressBarUpdate = true;
		}
	}
	
	@Override
	public void cancelCurrentAction() {}
	
	@Override
	public void show() {}
	
	@Override
	public void hide(GrowthBean.ANTENNA_TYPE replacementAntenna) {
		glowPaint.setAlpha(0);
		// The hide is reported immediately, with no animation.
		antennaListener.onHideCompleteEvent(replacementAntenna);
	}
	
	public void onInteractionEvent(ShmupObject shmupObject, float currentScorePercent) {
		// Maps a score fraction to glow alpha, for example 0.5 gives 127.
		glowPaint.setAlpha( (int) (255 * currentScorePercent));
	}	
	
	@Override
	public boolean onTouchEvent() {
		return false;
	}

	@Override
	public void load(Rect validSurfaceRect, float density) {
		// Only the density is kept; it sizes offsets when updateProgressBar composes bitmaps.
		this.density = density;
	}

	public void dischargeBulb(float targetChargePercent) {
		this.targetChargePercent = targetChargePercent;
		// 31 frames of flicker precede setting the glow alpha to targetChargePercent times 255.
		stateTimer = 30;
		state = STATE.UPDATING_BULB_DISCHARGING_ONLY;
	}

	@Override
	public void setAntennaType(GrowthBean.ANTENNA_TYPE currentAntennaType, GrowthBean.GrowthStates currentGrowthState) {
		this.currentAntennaType = currentAntennaType;
		
		// Reload the glow
		Bitmap previousGlowBitmap = glowBitmap;
		glowBitmap = loadScaledBitmap(R.drawable.antenna_lightbulb_glow_0, 1.0f);
		// The old glow is released only after its replacement has loaded.
		recycle(previousGlowBitmap);
		
		// This must follow the glow reload, because updateProgressBar reads glowBitmap's size. The
		// immediate flag makes antennaBitmap usable on the first draw.
		updateProgressBar(PetEventManager.getInstance().getGrowthBean().getLightbulbAntennaChargeIndex(), true);
		
		if (isFullyCharged()) {
			glowPaint.setAlpha(255);
		}
	}

	private void updateProgressBar(int currentProgressLevel, boolean immediateUpdate) {
		// Clamped to 10 so the loop below cannot index past the offset tables.
		if (currentProgressLevel > progressBitmapIds.length) currentProgressLevel = progressBitmapIds.length;
		
		final float scale = antennaScale;		
		xBulbOffset = 20 * density * scale;
		additionalYOffset = -6 * scale;
		
		final float xBase = 20 * density;
		final float yBase = 0;
		final float xBulb = 0;
		final float yBulb = 10 * density;
		
		// Load the rod
		Bitmap currentBitmap = loadBitmap(R.drawable.antenna_lightbulb_base);
		// The rod is tinted with the pet's stored colour.
		currentBitmap = PetManager.Colorize(currentBitmap, PetEventManager.getInstance().getGrowthBean().getColor());
		
		// Load the bulb
		int bulbResourceId = R.drawable.antenna_lightbulb_bulb_0;
		if (currentAntennaType == GrowthBean.ANTENNA_TYPE.LIGHTBULB_1) {
			bulbResourceId = R.drawable.antenna_lightbulb_bulb_1;
		}
		Bitmap bulbBitmap = loadBitmap(bulbResourceId);
		
		// Create a bitmap that holds these elements
		Bitmap b = Bitmap.createBitmap(currentBitmap.getWidth() + (int) FloatMath.ceil(xBase),
				currentBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = createBitmapCanvas(b);
        c.drawBitmap(bulbBitmap, xBulb, yBulb, antennaPaint);
        c.drawBitmap(currentBitmap, xBase, yBase, antennaPaint);
		
        // Build up the charge progress
        for (int i=0; i < currentProgressLevel; i++) {
        	Bitmap progressBitmap = loadBitmap(progressBitmapIds[i]);
        	c.drawBitmap(progressBitmap, (xProgress[i] * density) + xBase, (yProgress[i] * density), antennaPaint);
        	recycle(progressBitmap);
        }			    	
        
        // Scale
        Bitmap unscaled = b;
        b = createScaledBitmap(b, scale, scale, true);
        // createScaledBitmap may return the same instance, and recycling it then would free the
        // result.
        if (b != unscaled) {
        	recycle(unscaled);
        }
		
        // Set glow's translation
		xGlow = (xBulb * scale) + (14 * density * scale) - (glowBitmap.getWidth() / 2f);
		yGlow = (yBulb * scale) + (25 * density * scale) - (glowBitmap.getHeight() / 2f);
		
		// Recycle original images
		recycle(currentBitmap);
		recycle(bulbBitmap);
		
		// Flag for interpolating the progress bar change
		antennaSwapAlpha = 0;
		// Any bitmap still pending from an unfinished animation is released and replaced.
		recycle(newAntennaBitmap);
		newAntennaBitmap = b;
		
		requestProgressBarUpdate = false;
		
		// An immediate update swaps the bitmaps now; otherwise the flicker-then-fade sequence in
		// drawAntenna performs the swap.
		if (immediateUpdate) {
			Bitmap tmpBitmap = antennaBitmap;
			antennaBitmap = newAntennaBitmap;
			recycle(tmpBitmap);
			newAntennaBitmap = null;
			state = STATE.DEFAULT;
		}
		else {
			stateTimer = 30;
			state = STATE.UPDATING_STEP_0;
		}
	}
	
	public void setLightbulbAntennaListener(LightbulbAntennaListener listener) {
		this.listener = listener;
	}
	
	public void clearLightbulbAntennaListener() {
		listener = null;
	}
	
	public static boolean isFullyCharged() {
		// True once all ten segments are lit, meaning the index is at least 10.
		return PetEventManager.getInstance().getGrowthBean().getLightbulbAntennaChargeIndex() >= progressBitmapIds.length;
	}
	
	public static boolean hasMoreLevels() {
		// True only while the index is at most 8, so index 9 gives false here even though
		// isFullyCharged is also false.
		return PetEventManager.getInstance().getGrowthBean().getLightbulbAntennaChargeIndex()+1 < progressBitmapIds.length;
	}
	
	@Override
	protected void destroyAntenna() {
		// Each bitmap is nulled after release so later recycle calls receive null rather than a
		// freed bitmap.
		recycle(glowBitmap);
		glowBitmap = null;
		recycle(antennaBitmap);
		antennaBitmap = null;
		recycle(newAntennaBitmap);
		newAntennaBitmap = null;
	}
	
	private enum STATE {
		DEFAULT, UPDATING_STEP_0, UPDATING_STEP_1, UPDATING_BULB_DISCHARGING_ONLY
	}	
	
	public interface LightbulbAntennaListener {
		/**
		 * Fired once the cross-fade in drawAntenna has swapped in the new bitmap; immediate
		 * updates do not fire it.
		 */
		public void onUpdateCompleteEvent();
	}
}
