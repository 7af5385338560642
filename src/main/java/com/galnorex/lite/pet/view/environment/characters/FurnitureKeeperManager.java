/*
 * Draws the furniture keeper: a body that breathes by stretching vertically, feathers that skew
 * with the device pitch, and blinking eyes. A tap on the body becomes a furniture shop event. The
 * two-argument load picks a random horizontal spot and passes it to the four-argument load.
 * Everything is drawn inside one scaled canvas state. setAlpha changes the paint shared by the
 * body, the feathers and the eyes.
 */
package com.galnorex.lite.pet.view.environment.characters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.ShopManager;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.components.BlinkingDrawable;

public class FurnitureKeeperManager extends DrawableManager {

	private float density = 1.0f;
	
	/**
	 * These bounds are used to fold and clamp pitch before it sets the feather skew.
	 */
	private static final float MAX_PITCH = 90.0f;
	private static final float ABSOLUTE_MAX_PITCH = 180.0f;
	private static final float MIN_PITCH = -90.0f;
	
 	private Bitmap bodyBitmap = null;
	private float xBody = 0f;
	private float yBody = 0f;
	
	private Bitmap featherBitmap = null;
	private Paint paint = new Paint();
	private Matrix featherMatrix = new Matrix();
	private float xFeather = 0f;
	private float yFeather = 0f;
	
	private BlinkingDrawable eyesDrawable = null;
	
	// body animation data
	private final float MIN_SCALE = 1.0f;
	private final float MAX_SCALE = 1.05f;
	/**
	 * This is the scale change per frame at density 1, and draw multiplies it by density. Going
	 * from 1.0 to 1.05 takes about 30 frames at density 1, or about 15 at density 2.
	 */
	private final float absoluteDelta = 0.0016666651f;
	private float delta = absoluteDelta;
	private float yScale = 1f;
	
	// scale stuff
	private float xScalePivot = 0f;
	private float yScalePivot = 0f;
	
	// feather rotation
	private float xSkewPivot = 0f;
	private float ySkewPivot = 0f;
	
	public FurnitureKeeperManager(Context context) {
		super(context);
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
		paint.setDither(true);
	}

	public void draw(Canvas canvas, float pitch) {
		
		//save for scale
		canvas.save();
		{
			//scale the body
			canvas.scale(1f, yScale, xScalePivot, yScalePivot);
			
			// The direction flips only once a bound is reached, so yScale can overshoot a bound by
			// one step. The scale applied this frame is the value from before the update.
			if (yScale <= MIN_SCALE) {
				delta = absoluteDelta * density;
			} else if (yScale >= MAX_SCALE) {
				delta = -absoluteDelta * density;
			}
			yScale += delta;
			
			
			//calculate pitch
			if (pitch > MAX_PITCH) {
				// Pitch past ±90 is mirrored first, so 120 becomes 60 and -150 becomes -30. The
				// clamp below catches values still outside the range: 300 becomes -120, which is
				// then clamped to -90.
				pitch = ABSOLUTE_MAX_PITCH - pitch;
			} else if (pitch < MIN_PITCH) {
				pitch = -1f * (pitch + ABSOLUTE_MAX_PITCH);
			}
			
			if (pitch > MAX_PITCH) {
				pitch = MAX_PITCH;
			} else if (pitch < MIN_PITCH) {
				pitch = MIN_PITCH;
			}
			
			//draw the feathers
			featherMatrix.reset();
			// The skew factor is pitch divided by 180, so it lies within ±0.5. The pivot is the
			// feathers' bottom centre, so the base stays put and the top leans; at pitch 45, the
			// top shifts by a quarter of the feather height.
			featherMatrix.preSkew(pitch / ABSOLUTE_MAX_PITCH, 0f, xSkewPivot, ySkewPivot);
			featherMatrix.postTranslate(xFeather, yFeather);
			canvas.drawBitmap(featherBitmap, featherMatrix, paint);

			//draw the furniture keeper
			canvas.drawBitmap(bodyBitmap, xBody, yBody, paint);
			// The eyes are drawn after the body so that they sit on top of it.
			eyesDrawable.draw(canvas, paint);
		}
		//restore for scale
		canvas.restore();
	}

	@Override
	public void load(Rect rect, float density) {
		
		// The right offset is a random 30 to 122 dp from the surface's right edge, and the bottom
		// offset is 1dp.
		this.density = density; //set this so the animation data will be accurate
		float yBottomOffsetDP = 1f * density;
		float xRightOffsetDP = 30f * density + (float)(Math.random() * (92f * density));
		
		load(rect, density, xRightOffsetDP, yBottomOffsetDP);
	}
	
	public void load(Rect rect, float density, float xRightOffsetDP, float yBottomOffsetDP) {
		
		this.density = density; //set this so the animation data will be accurate
		
		bodyBitmap = loadBitmap(R.drawable.furniture_keeper_0);
		// The offsets are measured inward from the surface's right and bottom edges.
		xBody = rect.width() - bodyBitmap.getWidth() - xRightOffsetDP;
		yBody = rect.height() - bodyBitmap.getHeight() - yBottomOffsetDP;
		
		
		eyesDrawable = new BlinkingDrawable(context, R.drawable.furniture_keeper_eyes);
		eyesDrawable.load(rect, density);
		eyesDrawable.x = xBody + 15f*density;
		eyesDrawable.y = yBody + 23f*density;
		
		featherBitmap = loadBitmap(R.drawable.furniture_keeper_feathers);
		
		xFeather = xBody + 15f*density;
		// The feathers sit above the body and overlap its top by 2dp.
		yFeather = yBody - featherBitmap.getHeight() + 2.0f*density;
		
		xScalePivot = bodyBitmap.getWidth()/2;
		// The y pivot is the body's bottom, so breathing stretches the figure upward while the
		// feet stay fixed. The x pivot has no effect because the x scale is always 1.
		yScalePivot = yBody + bodyBitmap.getHeight();
		
		xSkewPivot = featherBitmap.getWidth()/2;
		ySkewPivot = featherBitmap.getHeight();
	}
	
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}
	
	@Override
	public void destroy() {
		// The null checks make repeated calls do nothing.
		if (bodyBitmap != null) {
			bodyBitmap.recycle();
			bodyBitmap = null;
		}
		
		if (featherBitmap != null) {
			featherBitmap.recycle();
			featherBitmap = null;
		}
		
		if (eyesDrawable != null) {
			eyesDrawable.destroy();
			eyesDrawable = null;
		}
	}
	

	//---------------------- motion handling ----------------------------------------------
	
	public boolean onTouchEvent(MotionEvent event) {
		boolean isTouchHandled = false;
		
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only the unscaled body rectangle counts as a hit; the feathers do not.
			if (bodyBitmap != null && isRectangleTouched(xBody, yBody, bodyBitmap.getWidth(),
					bodyBitmap.getHeight(), event)) {
				
				PetEventManager.getInstance().onUserTapsShopKeeper(ShopManager.SHOP_TYPE.FURNITURE);
				
				isTouchHandled = true;
			}
			break;
		}
		
		return isTouchHandled;
	}
	
}
