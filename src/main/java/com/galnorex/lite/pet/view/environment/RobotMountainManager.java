/*
 * Shows a mountain backdrop with a swinging pendulum in front of it, and reacts to touches on a
 * shop door drawn into that backdrop. load must run before draw, onTouchEvent or onLongPress,
 * because it picks the day or night bitmap and sets the positions and the pendulum. Every fixed
 * offset is measured from the bitmap's top-left corner and scaled by density. The static
 * shopZoomPoint is shared by all instances, and each load overwrites it.
 */
package com.galnorex.lite.pet.view.environment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.components.SwingingDrawable;
import com.galnorex.lite.pet.view.environment.scenes.SceneEventListener;

public class RobotMountainManager extends DrawableManager {

	public static final float MAX_ZOOM = 18;
	
	private static final int VIBRATE_MILLIS = 50;
	
	private SceneEventListener sceneEventListener = null;
	private VibratorManager vibrator = null;
	
	private Bitmap mountainBitmap = null;
	private SwingingDrawable pendulumDrawable = null;
	
	private float xMountains = 0;
	private float yMountains = 0;
	/**
	 * Static, so the last instance to load decides the point that getZoomPoint returns for all of
	 * them.
	 */
	public static PointF shopZoomPoint = new PointF();
	
	private Paint paint = new Paint();
	
	private float density = 1;
	
	public RobotMountainManager(Context context, SceneEventListener sceneEventListener, VibratorManager vibrator) {
		super(context);
		this.sceneEventListener = sceneEventListener;
		this.vibrator = vibrator;
	}
	
	public void draw(Canvas canvas, float pitch) {
		pendulumDrawable.draw(canvas, pitch);
		canvas.drawBitmap(mountainBitmap, xMountains, yMountains, paint);
	}

	@Override
	public void load(Rect validSurfaceRect, float density) {
		this.density = density;
		
		// The density terms cancel, so this is just height/320: a 640 px tall surface gives yScale
		// 2.
		float yScale = (validSurfaceRect.height() / (density*320)) * density;
		// Morning is the fallback when no cycle bean exists, so only the night state selects the
		// night art.
		SunMoonCycleBean.DayStates dayState = SunMoonCycleBean.DayStates.morning;
		SunMoonCycleBean sunMoonCycleBean = PetEventManager.getInstance().getSunMoonCycleBean();
		if(sunMoonCycleBean != null) {
			dayState = sunMoonCycleBean.getDayState();
		}
		int mountainsDrawableId = R.drawable.observatory_mountains_day;
		if(dayState == SunMoonCycleBean.DayStates.night) {
			mountainsDrawableId = R.drawable.observatory_mountains_night;
		}
		
		mountainBitmap = loadBitmap(mountainsDrawableId);
		xMountains = (validSurfaceRect.width() - mountainBitmap.getWidth()) / 2f;
		// Simplifies to bottom - bitmapHeight - 68*yScale; with bottom 640, bitmap height 200 and
		// yScale 2 the top lands at 304.
		yMountains = validSurfaceRect.bottom - 108*yScale - mountainBitmap.getHeight() + 40*yScale;
		shopZoomPoint.set(xMountains + 251*density, yMountains + 167*density);
		
		float pendulumXMiddle = 3*density;
		// The pendulum's x is shifted left by pendulumXMiddle (3dp) and the same value is passed
		// as its pivot offset, so the pivot sits 250dp across the mountains.
		pendulumDrawable = new SwingingDrawable(context, R.drawable.observatory_pendulum, xMountains + 250*density - pendulumXMiddle, yMountains + 40*density, pendulumXMiddle, 0, false);
		pendulumDrawable.load(validSurfaceRect, density);
	}

	@Override
	public void destroy() {
		if(pendulumDrawable != null) {
			pendulumDrawable.destroy();
			pendulumDrawable = null;
		}
		
		recycle(mountainBitmap);
		mountainBitmap = null;
	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean isHandled = false;
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			if(isShopDoorTouched(event)) {
				vibrator.vibrate(VIBRATE_MILLIS);
				isHandled = true;
			}
		}
		
		return isHandled;
	}
	
	private boolean isShopDoorTouched(MotionEvent event) {
		// The door is a 43x45 dp box at (230,140) dp from the mountains' corner, and it contains
		// the shop zoom point at (251,167) dp.
		return isRectangleTouched(xMountains + 230*density, yMountains + 140*density, 43*density, 45*density, event); 
	}
	
	public boolean onLongPress(MotionEvent event, PetEventManager.Location sceneType) {
		return isShopDoorTouched(event);
	}
	
	public PointF getZoomPoint() {
		return shopZoomPoint;
	}

}
