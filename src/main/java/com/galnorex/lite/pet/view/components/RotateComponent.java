package com.galnorex.lite.pet.view.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.view.DrawableManager;

/**
 * <p>
 * Draw a rotating component on a canvas. Add this to the canvas draw and
 * onTouchEvent by calling draw(Canvas) and onTouchEvent(MotionEvent). Set
 * rotations flags by calling setRotating(boolean) after load during a switch
 * statement.
 * </p>
 * 
 * <p>
 * TODO vibrator may be better off at an upper layer, but minor feature.
 * VibratorManager set to nullable in case it does get migrated.
 * </p>
 * 
 */
public class RotateComponent extends DrawableManager {
	private static final int VIBRATE_MILLIS 			= 50;

	// -bitmap data
	private Bitmap bitmap 			= null;
	private Paint paint				= new Paint();
	private Matrix matrix 			= new Matrix();
	// -vibrator
	private VibratorManager vibrator 	= null;
	
	// -rotation 
	private boolean isRotating 		= false;
	private boolean isPaused		= false;
	private float rotationAngle 		= 0f;
	/**
	 * Used as 1 degree per frame only if draw runs before load sets the period.
	 */
	private float rotationDelta 		= 1f;
	private float rotationPeriodSeconds 	= 1f;
	
	// -pivot point of image
	private boolean hasSpecificPivotPoint = false;
	private float xR_dp = 0; 
	private float yR_dp = 0; 
	private float xR 				= 0;
	private float yR 				= 0;
	
	// -location where it is drawn and touch-events handled
	public float x 					= 0;
	public float y 					= 0;
	public float bitmapWidth 			= 100;
	public float bitmapHeight 		= 100;
	

	/*********************
	 * Methods
	 *********************/
	public RotateComponent(Context context, int drawable,
			VibratorManager vibratorManager) {
		super(context);
		rotationPeriodSeconds = 1f; 
		init(drawable, vibratorManager);
	}
	public RotateComponent(Context context, int drawable,
			VibratorManager vibratorManager, float periodSeconds) {
		super(context);
		rotationPeriodSeconds = periodSeconds; 
		init(drawable, vibratorManager);
	}
	public RotateComponent(Context context, int drawable,
			VibratorManager vibratorManager, float xRDp, float yRDp, float periodSeconds) {
		super(context);
		xR_dp = xRDp;
		yR_dp = yRDp;
		hasSpecificPivotPoint = true; 
		rotationPeriodSeconds = periodSeconds; 
		init(drawable, vibratorManager);
	}
	public RotateComponent(Context context, Bitmap b,
			VibratorManager vibratorManager, float periodSeconds) {
		super(context);
		rotationPeriodSeconds = periodSeconds; 
		init(b, vibratorManager);
	}
	
	private void init(int drawable, VibratorManager vibratorManager) {
		Bitmap b = loadBitmap(drawable);
		init(b, vibratorManager);
	}

	private void init(Bitmap b, VibratorManager vibratorManager) {
		bitmap = b;
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();
		
		// The pivot defaults to the bitmap centre in pixels. load recomputes it, scaling a given
		// pivot from dp by density.
		xR = bitmap.getWidth() / 2f;
		yR = bitmap.getHeight() / 2f;
		vibrator = vibratorManager;
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
	}

	public void draw(Canvas c) {
		
		
		// ---->if its rotating
		if (isRotating) {
			matrix.reset(); 

			rotationAngle += rotationDelta;
			// Only positive overflow is wrapped. With the negative delta from setPeriod the angle
			// keeps falling, which still gives the same rotation.
			if (rotationAngle > 360) {
				rotationAngle -= 360;
			}

			matrix.setRotate(rotationAngle, xR, yR);
			matrix.postTranslate(x, y);
			
			c.drawBitmap(bitmap, matrix, paint);
			
		// ---->if its paused (but not rotating) 
		} else if (isPaused){
			// isPaused is never cleared, so once stopped, the held angle is always drawn with the
			// matrix.
			matrix.reset(); 
			matrix.setRotate(this.rotationAngle, xR, yR);
			matrix.postTranslate(x, y);
			c.drawBitmap(bitmap, matrix, paint);
		} else {
		// ---->otherwise it is not rotation at all
			c.drawBitmap(bitmap, x, y, paint);
		}
	}
	

	public boolean onTouchEvent(MotionEvent event) { 
		boolean consumed = false; 
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The hit test uses the unrotated bounds. Only a press inside starts the rotation and
			// consumes the event.
			if (isRectangleTouched(x, y, bitmapWidth, bitmapHeight,event)) { 
				// vibrate if needed
				if (vibrator != null)
					vibrator.vibrate(VIBRATE_MILLIS);
				// start rotating
				isRotating = true;
				consumed = true; 
			}
		}
		
		return consumed;
	}
	@Override
	public void destroy() {
		recycle(bitmap);
	}
	/**
	 * set the rotation flag
	 * 
	 * @param isRotating
	 */
	public void setRotating(boolean isRotating) {
		// Stopping keeps the current angle on screen instead of snapping back to upright.
		if (!isRotating) {
			this.isPaused = true; 
		}
		this.isRotating = isRotating;
	}

	public void loadWithTopRightOffsets(Rect validSurfaceRect, float density, float xOffset, float yOffset) { 
		// Uses the surface width, not its right edge. For example, width 480, bitmap 64 and 10 dp
		// at density 1.5 give 480 - 64 - 15 = 401.
		x = validSurfaceRect.width() - bitmap.getWidth()  - (xOffset*density); 
		y = yOffset*density;
		load(validSurfaceRect, density); 
	}
	public void loadWithBottomLeftOffsets(Rect validSurfaceRect, float density, float xOffset, float yOffset) {
		x = xOffset*density;
		y = (validSurfaceRect.height() - bitmap.getHeight() - (yOffset*density));
		load(validSurfaceRect, density); 
	}
	
	/**
	 * Right Includes the offset (right is not where the logo should be drawn)
	 * @param validSurfaceRect
	 * @param density
	 * @param right
	 * @param top
	 * @param bottom
	 */
	public void loadCentered(Rect validSurfaceRect, float density, float right, float top, float bottom) { 
		// The bitmap's right edge sits on right, centred between top and bottom. For example, top
		// 100, bottom 200 and height 40 give y 130.
		x = right - bitmap.getWidth(); 
		y = ((bottom - top - bitmap.getHeight())/2) + top; 
		load(validSurfaceRect, density); 
	}
	
	/**
	 * Load and scale the image so it gets raw coordinates.
	 * @param validSurfaceRect
	 * @param density
	 * @param xRaw
	 * @param yRaw
	 */
	public void load(Rect validSurfaceRect, float density, float xRaw, float yRaw) {
		x = xRaw;
		y = yRaw;
		load(validSurfaceRect, density); 
	}
	@Override
	public void load(Rect validSurfaceRect, float density) {
		// Every load stops the rotation and resets the angle to 0, so it restarts from upright.
		isRotating = false;
		
		if (hasSpecificPivotPoint) { 
			xR = xR_dp * density; 
			yR = yR_dp * density; 
		} else {
			xR = bitmap.getWidth() / 2f;
			yR = bitmap.getHeight() / 2f;
		}
		rotationAngle = 0; 
		setPeriod(this.rotationPeriodSeconds);
	}
	public void setPeriod(float seconds) {
		this.rotationPeriodSeconds = seconds; 
		// Negative means counter-clockwise on the canvas. A 2 second period gives -360/60 = -6
		// degrees per frame at the assumed 30 frames per second.
		rotationDelta = (-360f/(30f * rotationPeriodSeconds)); // 30 frames/second 
	}
	
	/**
	 * Returns the bitmap for anyone who needs it
	 * @return
	 */
	public Bitmap getBitmap() {
		return bitmap; 
	}
	
	/**
	 * Set the bitmap alpha
	 * @param alpha 0-255 (0 = transparent)
	 */
	public void setAlpha(int alpha) { 
		paint.setAlpha(alpha); 
	}
}
