/*
 * Draws a water container that starts full or empty. When empty, load registers the container's
 * bounds as a custom rain target with the meteorology manager. The no-argument onInteractionEvent
 * then loads the full bitmap, starts a cross-fade and reports activation. draw advances the fade
 * each frame and, once it completes, swaps in the full bitmap and recycles the empty one. destroy
 * unregisters the object and recycles its bitmaps.
 */
package com.galnorex.lite.pet.view.environment.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.view.components.IntersectListener;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;

public class WaterContainerManager extends InteractiveObject implements IntersectListener {

	private Bitmap containerBitmap = null;
    private Bitmap fadingContainerBitmap = null;
    private Paint paint = new Paint();
	private boolean isActive = false;
	private float x = 0, y = 0;
	private MeteorologyManager meteorologyManager = null;
	private RectF rainTarget = null;

	//interactive water container when empty
	private Paint alphaPaint = new Paint();
	/**
	 * With alphaDelta at 8, alpha passes 255 on the 32nd frame, because 8 × 32 = 256.
	 */
	private int alphaDelta = 0, alpha = 0;
	private boolean isFadingIn = false;
	
	//----------------------------------------------------------------------------------------------------------
	public WaterContainerManager(Context context, MeteorologyManager meteorologyManager, boolean isActive, ObjectListener objectListener) {
		super(context, objectListener);
		this.meteorologyManager = meteorologyManager;
		this.isActive = isActive;
		
		if(isActive){
			containerBitmap = loadBitmap(R.drawable.water_container_full);
		}else{
			containerBitmap = loadBitmap(R.drawable.water_container_empty);
		}
	}

	//----------------------------------------------------------------------------------------------------------
	@Override
	public void draw(Canvas canvas) {
		if(isFadingIn){
			alpha += alphaDelta;
			// Until this point the old bitmap is drawn at 255 - alpha and the new one at alpha.
			if(alpha > 255){
				isFadingIn = false;
				Bitmap tempBitmap = containerBitmap;
				containerBitmap = fadingContainerBitmap;
				// After the swap, both fields refer to the full bitmap, and only the empty one is
				// recycled.
				tempBitmap.recycle();
				// The paint was made translucent during the fade, so it is made opaque again.
				paint.setAlpha(255);
				canvas.drawBitmap(containerBitmap, x, y, paint);
			}else{
				alphaPaint.setAlpha(alpha);
				paint.setAlpha(255-alpha);
				canvas.drawBitmap(containerBitmap, x, y, paint);
				canvas.drawBitmap(fadingContainerBitmap, x, y, alphaPaint);
			}
		}else{
			canvas.drawBitmap(containerBitmap, x, y, paint);
		}
	}
	
	//----------------------------------------------------------------------------------------------------------
	@Override
	public void destroy() {
		meteorologyManager.removeCustomCloudIntersectListener(this);
		// After a fade the two fields share one bitmap, so this check keeps it from being recycled
		// twice.
		if (fadingContainerBitmap != null && fadingContainerBitmap != containerBitmap){
			fadingContainerBitmap.recycle();
		}
		fadingContainerBitmap = null;
		if (containerBitmap != null){
			containerBitmap.recycle();
			containerBitmap = null;
		}
	}
	
	//----------------------------------------------------------------------------------------------------------
	@Override
	public void load(Rect validSurfaceRect, float density, float xAnchorPoint, float yAnchorPoint) {

		//center horizontally on the anchor, bottom edge on the anchor
		x = xAnchorPoint - containerBitmap.getWidth()/2f - 1*density;
		y = yAnchorPoint - containerBitmap.getHeight();
		
		load(validSurfaceRect, density);
	}
	
	//----------------------------------------------------------------------------------------------------------
	@Override
	public void load(Rect validSurfaceRect, float density) {
		//only add this rain target if this is inactive
		if(!isActive){
			rainTarget = new RectF(x, y, x+containerBitmap.getWidth(), y+containerBitmap.getHeight());
			meteorologyManager.addCustomRainTarget(rainTarget, this);
		}
	}
	
	//----------------------------------------------------------------------------------------------------------
	@Override
	public void onInteractionEvent() {
		//fade in the full container
		fadingContainerBitmap = loadBitmap(R.drawable.water_container_full);
		// The fade restarts from fully transparent, and the empty bitmap stays drawn until the
		// swap.
		alphaDelta = 8;
		alpha = 0;
		isFadingIn = true;
		objectListener.onActivationEvent();
	}

	//----------------------------------------------------------------------------------------------------------
	@Override
	public void onInteractionEvent(Object intersectObject, int motionEventActionType) {
		
	}

	//----------------------------------------------------------------------------------------------------------
	@Override
	public int getTargetTypeOrdinal() {
		return -1;
	}
	
	//----------------------------------------------------------------------------------------------------------
	@Override
	public RectF getTarget() {
		return rainTarget;
	}

	//----------------------------------------------------------------------------------------------------------
	@Override
	public void onInteractionCompleteEvent() {
		
	}
}
