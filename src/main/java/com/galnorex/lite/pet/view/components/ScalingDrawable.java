package com.galnorex.lite.pet.view.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.view.DrawableManager;

/**
 * a scalable drawable. Scale from one scale level to another
 * and use it as you wish by calling setScaleTween(float, float) and setScale(float) 
 * at your own will 
 *  
 *
 */
public class ScalingDrawable extends DrawableManager{

	private Paint paint = new Paint(); 
	private Matrix matrix = new Matrix(); 
	private Bitmap currentBitmap = null; 
	public float x = 0; 
	public float y = 0; 
	private float xScalePivot = 0; 
	private float yScalePivot = 0; 
	/**
	 * Starts at 0, so nothing is visible until setScale or setScaleTween is called.
	 */
	private float scale = 0; 
	private float scaleDelta = 0; 
	private float scaleTarget = 0; 
	
	public ScalingDrawable(Context context, int resourceId) { 
		super(context); 
		currentBitmap = loadBitmap(resourceId); 
		init(paint); 
	}
	private void init(Paint paint) {
		this.paint = paint;
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
	}
	
	public void draw(Canvas c, float pitch) {
		// -set the scale before rotation ( this is important because
		// -we are holding 2 different dimensionalities in one matrix ) 
		matrix.setScale(scale,scale, xScalePivot,yScalePivot);
		// lock the image to the range [-90,90]
		if (pitch > 90) { 
			// Folds pitch into [-90,90], so 120 becomes 60 and -150 becomes -30. Values outside
			// [-180,180] are folded only once.
			pitch = -1 * (pitch - 180); 
		} else if (pitch < -90) { 
			pitch = -1 * (180 + pitch); 
		}
		// -flip pitch orientation (it was not symmetric )
		pitch *= -1; 
		// -center around the pivot 
		matrix.preRotate(pitch, xScalePivot, yScalePivot); 
		matrix.postTranslate(x, y); 
		c.drawBitmap(currentBitmap, matrix, paint); 
		
		// tween the scale 
		if (scale != scaleTarget) { 
			scale += scaleDelta; 
			if (scaleDelta > 0) { 
				if (scale >= scaleTarget) {
					scale = scaleTarget; 
				}
			} else {
				if (scale <= scaleTarget) {
					scale = scaleTarget; 
				}
			}
		}
	}
	
	public void setScaleTween(float startScale, float endScale) { 
		this.scale = startScale; 
		this.scaleTarget = endScale;  
		// Thirty equal steps; going from 1 to 2 adds 1/30 per draw.
		this.scaleDelta = (endScale - startScale) / 30; 
	}
	public void setScale(float scale) { 
		// Also ends any running tween.
		this.scale = scale; 
		this.scaleTarget = scale; 
	}
	@Override
	public void load(Rect validSurfaceRect, float density) {
		
	}
	
	public void load(Rect validSurfaceRect, float density, float xDpCenter, float yDpCenter, float xDpPivot, float yDpPivot) {
		xScalePivot = xDpPivot; // raw as they dont need scaling 
		yScalePivot = yDpPivot;  // raw as they dont need scaling 
		// Places the pivot point at the given centre; the pivot is in bitmap pixels.
		x = xDpCenter - xDpPivot; // allow rotation around center point 
		y = yDpCenter - yDpPivot;  // allow rotation around center point 
	}
	public boolean onTouchEvent(MotionEvent e) {
		if (currentBitmap == null) return false; 
		// The hit test uses the unscaled, unrotated bitmap bounds.
		return isRectangleTouched(x, y, currentBitmap.getWidth(), currentBitmap.getHeight(), e); 
	}
	@Override
	public void destroy() { 
		recycle(currentBitmap); 
		currentBitmap = null; 
	}
}
