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
 * scales a bitmap on demand and on press
 *
 */
public class ScalingButton extends DrawableManager {

	public enum ALIGNMENT {
		BOTTOM_RIGHT,
		BOTTOM_LEFT,
		CENTER,
		CENTER_RIGHT
	};
	
	private static final float BUTTON_PRESS_SCALE = 1.1f; 
	
	private Bitmap buttonBitmap = null; 
	private float x = 0; 
	private float y = 0; 
	private float xPivot = 0; 
	private float yPivot = 0; 
	private Matrix matrix = new Matrix(); 
	private float xTouchOffset = 0; 
	private float yTouchOffset = 0; 
	private float touchWidth = 0; 
	private float touchHeight = 0; 
	
	/**
	 * create with a resource
	 * @param context
	 * @param drawableId
	 */
	public ScalingButton(Context context, int drawableId) { 
		super(context); 
		buttonBitmap = loadBitmap(drawableId); 
	}
	
	/**
	 * draws the bitmap
	 * @param c
	 * @param paint
	 */
	public void draw(Canvas c, Paint paint) { 
		// Until a positioned load runs the matrix is identity, so the button is drawn at 0,0.
		c.drawBitmap(buttonBitmap, matrix, paint); 
	}

	/**
	 * sets up the scale pivot and the touch area
	 */
	@Override
	public void load(Rect validSurfaceRect, float density) {
		// raw since the pivot is the center 
		xPivot = buttonBitmap.getWidth()/2f; 
		yPivot = buttonBitmap.getHeight()/2F; 
		
		// here you want an average touch window for your fingers; you can put this per button later
		// width
		xTouchOffset = 0; 
		yTouchOffset = 0; 
		touchWidth = buttonBitmap.getWidth(); 
		// The touch area is at least 75 x 55 dp and centred on the bitmap. For example, density 2
		// and a 100 px wide bitmap give 150 px with an offset of -25.
		if (touchWidth < 75f*density)  { 
			touchWidth = 75f*density; 
			// this shift right improves touch stability
			xTouchOffset = (touchWidth - buttonBitmap.getWidth())/-2f;  
		}
		// height 
		touchHeight = buttonBitmap.getHeight(); 
		if (touchHeight < 55f*density) { 
			touchHeight = 55f*density; 
			// improves touch stability 
			yTouchOffset = (touchHeight - buttonBitmap.getHeight())/-2f; 
		}
	}

	/**
	 * load based on topRight coordinates in density independent pixels. So, if the button is 16 dp wide with a 3 dp spacing against the right, pass in width-16
	 * @param validSurfaceRect
	 * @param density
	 * @param xDp
	 * @param yDp
	 */
	public void load(Rect validSurfaceRect, float density, float xDp, float yDp) { 
		// The base load must run first, since it resets the pivots that the alignments below may
		// change.
		load(validSurfaceRect, density); 
		// xDp is the right edge and is used as given, in the same pixel units as the bitmap width.
		x = xDp - buttonBitmap.getWidth(); 
		y = yDp; 
		matrix.setTranslate(x, y); 
	}
	
	public void load(Rect validSurfaceRect, float density, float xOffsetDp, float yOffsetDp, ALIGNMENT alignment) { 
		load(validSurfaceRect, density); 
		
		switch (alignment) { 
		case CENTER_RIGHT:
			x = xOffsetDp - buttonBitmap.getWidth(); 
			y = yOffsetDp - buttonBitmap.getHeight()/2f; 
			break;
		case BOTTOM_LEFT:
			y = validSurfaceRect.bottom - yOffsetDp - buttonBitmap.getHeight(); 	
			x = xOffsetDp; 
			// A bottom pivot makes the pressed button grow upward and sideways while its bottom
			// edge stays put.
			yPivot = buttonBitmap.getHeight(); 
			break; 
		case BOTTOM_RIGHT: 
			y = validSurfaceRect.bottom - yOffsetDp - buttonBitmap.getHeight(); 
			x = validSurfaceRect.right - xOffsetDp - buttonBitmap.getWidth(); 
			yPivot = buttonBitmap.getHeight(); 
			break;
		case CENTER:
			x = xOffsetDp - buttonBitmap.getWidth()/2f; 
			y = yOffsetDp - buttonBitmap.getHeight()/2f; 
			break; 
		// Every constant is handled above; falling through would keep the previous x and y.
		default:
			break; 
			
		}
		
		matrix.setTranslate(x, y); 
	}
	
	/** 
	 * returns true if button pressed
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) { 
		case MotionEvent.ACTION_DOWN: 
			// make sure there is a button 
			if (buttonBitmap == null) return false; 
			
			// check if its touched; if not, return false 
			boolean isTouched = isRectangleTouched(x + xTouchOffset, y + yTouchOffset, touchWidth, touchHeight, event);
			if (isTouched) {  
				// The press scale is 10% around the pivot. The translate comes after so the
				// scaling stays in bitmap coordinates.
				matrix.setScale(BUTTON_PRESS_SCALE, BUTTON_PRESS_SCALE, xPivot,yPivot); 
				matrix.postTranslate(x, y); 
				return true; 
			}
			break; 
		case MotionEvent.ACTION_UP :
			// return from pressed state 
			matrix.setTranslate(x, y); 
			break; 
		}
		return false; 
	}
	public boolean onLongPress(MotionEvent e) { 
		// -nullcheck first
		if (buttonBitmap == null) return false; 
		// -if its touched, consuming event and returning true
		return isRectangleTouched(getX(), getY(),buttonBitmap.getWidth(), buttonBitmap.getHeight(),e); 
	}
	public float getX() { 
		return x; 
	}
	public float getY() { 
		return y; 
	}
	public int getHeight() { 
		return (buttonBitmap != null) ? buttonBitmap.getHeight() : 0; 
	}
	public int getWidth() { 
		return (buttonBitmap != null) ? buttonBitmap.getWidth() : 0; 
	}
	@Override
	public void destroy() { 
		recycle(buttonBitmap); 
		buttonBitmap = null; 
	}
}
