package com.galnorex.lite.pet.view.environment.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.view.components.IntersectListener;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;

/**
 * Manage drawing the bitmaps and animating the pinwheels bitmap so it spins on top of it's wheel base.
 */
public class PinwheelManager extends InteractiveObject implements IntersectListener {
	private Bitmap bitmap = null;
	private Bitmap baseBitmap = null;
	
	private Paint paint = new Paint();
	
	/**
	 * set by the load method; this is so we don't need to recalculate the bitmap base layer 
	 * when we calculate the position of the pinwheel to allow config time varying anchor points
	 */
	private float xBaseBitmap = 0;
	private float yBaseBitmap = 0;
	
	private float xWheel = 0;
	private float yWheel = 0;
	
	private Matrix m = new Matrix();
	
	private boolean isRotating = false;
	
	/**
	 * rotation angle in degrees used to determine where the pinwheel bitmap is on this frame
	 */
	private float r = 0;
	
	private float xR = 0;
	private float yR = 0;
	
	private float rotationDelta = 1;
	
	/**
	 * reference to the intersect manager used to let it know that the object is intersectable
	 */
	private MeteorologyManager meteorologyManager = null;
	
	
	//
	//Constructors
	//
	
	public PinwheelManager(Context context, MeteorologyManager meteorologyManager, boolean isActive, ObjectListener objectListener) {
		super(context, objectListener);
		
		this.meteorologyManager = meteorologyManager;
		
		bitmap = loadBitmap(R.drawable.pinwheel);
		baseBitmap = loadBitmap(R.drawable.pinwheel_base);
		
		// The rotation pivot is the center of the pinwheel bitmap.
		xR = (float)bitmap.getWidth() / 2;
		yR = (float)bitmap.getHeight() / 2;
		
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
		
		// An active pinwheel starts spinning without firing an activation event.
		isRotating = isActive;
	}
	
	//
	//BitmapDrawer Methods
	//
	
	public void draw(Canvas c) {
		//draw the base image base on the calculated coordinates saved when the load method was called: 
		c.drawBitmap(baseBitmap, xBaseBitmap, yBaseBitmap, paint);
		
		if(isRotating) { //only show the rotating animation of the pinwheel when it's actually moving
			m.reset();
			
			// At 12 degrees per frame (set by load), one turn takes 30 frames. r is kept at or
			// below 360.
			r = r + rotationDelta;
			
			if(r > 360)
				r = r - 360;
						
			//rotate around the wheel's center, then move it into place.
			m.setRotate(r, xR, yR);
			
			// Translation comes after rotation, so the wheel spins about its own center and is
			// then moved into place.
			m.postTranslate(xWheel, yWheel);
			
			c.drawBitmap(bitmap, m, paint);
		}
		else {
			c.drawBitmap(bitmap, xWheel, yWheel, paint);
		}
	}
	
	public void load(Rect validSurfaceRect, float density, float xAnchorPoint, float yAnchorPoint) {
		//calculate the upper left coordinate of the pinwheel base:
		xBaseBitmap = xAnchorPoint - (baseBitmap.getWidth() / 2f);
		// The base is centered horizontally on the anchor, with its bottom edge on the anchor.
		yBaseBitmap = yAnchorPoint - baseBitmap.getHeight();
		
		//calculate the coordinate that will show the pinwheel in the middle of the base
		xWheel = xBaseBitmap + (baseBitmap.getWidth() / 2f) - (bitmap.getWidth() / 2f);
		// The wheel is centered horizontally over the base, with its center on the base's top
		// edge.
		yWheel = yBaseBitmap - (bitmap.getHeight() / 2f);
		
		// This also resets the rotation and registers the wind target.
		load(validSurfaceRect, density);
	}
	
	/**
	 * When called on its own, this uses whatever base position was set before, initially 0, 0.
	 */
	public void load(Rect validSurfaceRect, float density) {
		//reset the rotation of the wheel.
		r = 0;
		
		//rotation applied per frame:
		rotationDelta = 12f;
		
		RectF rectF = new RectF(xWheel, yWheel, xWheel + bitmap.getWidth(), yWheel + bitmap.getHeight()); 
		meteorologyManager.setWindIntersectTarget(rectF, this);
	}

	public void destroy() {
		// Wind events are stopped before the bitmaps are recycled.
		meteorologyManager.clearWindIntersectListener(); //stop listening for intersect events
		
		if(bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		
		if(baseBitmap != null) {
			baseBitmap.recycle();
			baseBitmap = null;
		}
	}

	//
	//InteractiveObject Methods
	//
	
	/**
	 * Immediately activate this class to showing objects starting rotation.
	 */
	public void onInteractionEvent() {
		// Activation is reported only on the change from still to rotating. Nothing in this class
		// ever stops the rotation.
		if(!isRotating && objectListener != null)
			objectListener.onActivationEvent();
		
		isRotating = true;
	}
	
	/**
	 * Not used here
	 */
	public void onInteractionEvent(Object intersectObject, int motionEventActionType) {
	
	}
	
	/**
	 * Not used here
	 */
	public void onInteractionCompleteEvent() {
		
	}
	
	/**
	 * returns a bogus id
	 */
	public int getTargetTypeOrdinal() {
		return -1;
	}

	/**
	 * Returns null; not useful to this implementation.
	 */
	public RectF getTarget() {
		return null;
	}

}
