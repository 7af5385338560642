/*
 * Draws the farm's outdoor scene: a barn bitmap, a windmill tower bitmap and a rotating windmill
 * wheel placed over the tower. load must run before draw, because load decodes the bitmaps,
 * computes every position from the screen rectangle and builds the wheel. destroy releases all
 * three and nulls their fields. Touch handling only checks the barn's rectangle, vibrating on a
 * press inside it, and the long-press check uses the same rectangle.
 */
package com.galnorex.lite.pet.view.environment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.components.RotateComponent;

public class FarmOutsideManager extends DrawableManager {

	// zoom
	public static final float MAX_ZOOM = 18.0f;
	
	// properties
	private static final int VIBRATE_MILLIS = 50;
	
	// members
	public static float xBarnZoom = 0;
	public static float yBarnZoom = 0;
	private Bitmap barnBitmap = null;
	private Bitmap windmillTowerBitmap = null;
	private float xBarn = 0;
	private float yBarn = 0;
	private float xWindmillTower = 0;
	private float yWindmillTower = 0;
	private float wBarn = 0;
	private float hBarn = 0;
	private Paint paint = new Paint();
	
	private com.galnorex.lite.pet.control.VibratorManager vibratorManager = null;
	private RotateComponent windmillWheelDrawable = null;

	
	public FarmOutsideManager(Context context, VibratorManager vibratorManager) {
		super(context);

		this.vibratorManager = vibratorManager;
	}

	public void draw(Canvas canvas) {
		canvas.drawBitmap(barnBitmap, xBarn, yBarn, paint);
		canvas.drawBitmap(windmillTowerBitmap, xWindmillTower, yWindmillTower,
				paint);

		windmillWheelDrawable.draw(canvas);
	}

	@Override
	public void load(Rect maxDim, float scaledDensity) {
		// The density factor cancels out, so xScale is width / 480 and yScale is height / 320; a
		// 960x640 rectangle gives 2 and 2.
		float xScale = (maxDim.width() / (480.0f * scaledDensity))
				* scaledDensity;
		float yScale = (maxDim.height() / (320.0f * scaledDensity))
				* scaledDensity;

		barnBitmap = loadBitmap(R.drawable.barn);
		xBarn = 32.0f * xScale;
		// The barn's bottom edge sits 75 scaled units above maxDim.bottom (108 up, then 33 back
		// down), which is 150 pixels when yScale is 2.
		yBarn = maxDim.bottom - 108.0f * yScale - barnBitmap.getHeight() + 33.0f * yScale;
		wBarn = barnBitmap.getWidth();
		hBarn = barnBitmap.getHeight();

		// These are static, so the most recently loaded instance sets them for every reader.
		xBarnZoom = xBarn + 56 * scaledDensity;
		yBarnZoom = yBarn + 122 * scaledDensity;
		
		windmillTowerBitmap = loadBitmap(R.drawable.windmill_tower);
		xWindmillTower = maxDim.right - windmillTowerBitmap.getWidth() - 60.0f * scaledDensity;
		yWindmillTower = maxDim.bottom - 108.0f * yScale - windmillTowerBitmap.getHeight() + 24 * yScale;

		windmillWheelDrawable = new RotateComponent(context, R.drawable.windmill_wheel, null);
		// The wheel is anchored 10 and 14 density units left of and above the tower's top-left
		// corner, so it moves with the tower when the screen size changes.
		windmillWheelDrawable.load(maxDim, scaledDensity,
				xWindmillTower - 10 * scaledDensity,
				yWindmillTower - 14 * scaledDensity);
		windmillWheelDrawable.setPeriod(-3.0f);
		windmillWheelDrawable.setRotating(true);
	}

	@Override
	public void destroy() {
		recycle(barnBitmap);
		barnBitmap = null;

		recycle(windmillTowerBitmap);
		windmillTowerBitmap = null;

		if(windmillWheelDrawable != null) {
			windmillWheelDrawable.destroy();
			windmillWheelDrawable = null;
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();

		boolean handled = false;
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				// Only a press inside the barn's rectangle is handled and triggers the short
				// vibration; moves and releases return false.
				handled = isRectangleTouched(xBarn, yBarn, wBarn, hBarn, event);
	
				if(handled) {
					vibratorManager.vibrate(VIBRATE_MILLIS);
				}
			break;
		}

		return handled;
	}

	public boolean onLongPress(MotionEvent e, PetEventManager.Location sceneType) {
		// sceneType is ignored, so the result depends only on the barn rectangle.
		return isRectangleTouched(xBarn, yBarn, wBarn, hBarn, e);
	}

}
