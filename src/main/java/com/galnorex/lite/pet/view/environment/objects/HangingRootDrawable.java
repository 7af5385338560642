package com.galnorex.lite.pet.view.environment.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.model.ModelManager;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.resources.PlantResources;
import com.galnorex.lite.pet.view.components.SwingingDrawable;

/**
 * HangingRootDrawable is the class responsible for animating and handling
 * touch events for the sleepy root.
 */
public class HangingRootDrawable extends SwingingDrawable {
	
/******************************************************************************************************************************************/
/*************************************************************** VARIABLES ****************************************************************/

	private Bitmap rootBitmap = null;
	private float xRoot = 0;
	private float yRoot = 0;
	
	private boolean isDrawing = true;
	private boolean isPluckRequested = false;
	
	private PetEventManager.Location location = PetEventManager.Location.UNDEFINED;
	
/******************************************************************************************************************************************/
/************************************************************* INITIALIZATION *************************************************************/
	
	/**
	 * HangingRootDrawable Initializes and creates a new HangingRootDrawable.
	 * 
	 * @param context: the global application context
	 * @param location: the location where the plucked root is spawned
	 */
	public HangingRootDrawable(Context context, PetEventManager.Location location) {
		super(context, R.drawable.sleepy_root);
		this.location = location;
	}

/******************************************************************************************************************************************/
/**************************************************************** DRAW METHODS ************************************************************/

	@Override
	public void draw(Canvas c, float sensorPitch) {
		
		if(this.isDrawing){
			
			/* If the root is requesting transformation into a plant, trigger these events. */
			if(this.isPluckRequested){
				PetEventManager.getInstance().spawnItem(PlantResources.FruitStates.SLEEPY_ROOT, this.location, 
						this.x, this.y, ItemBean.ITEM_DRAW_STATE.DROPPED);
				this.isDrawing = false;
				this.isPluckRequested = false;
				
			} else {
				super.draw(c, sensorPitch - 48);
			}
		}

		// The root base is always drawn, even after plucking. It is drawn last, so it covers the
		// top of the swinging part.
		c.drawBitmap(rootBitmap, this.xRoot, this.yRoot, this.paint);
	}
	
	/******************************************************************************************************************************************/
	/**************************************************************** LOAD / UNLOAD ***********************************************************/
	
	@Override
	public void load(Rect validSurfaceRect, float density, float xAnchorDP, float yAnchorDP, float xPivotDP, float yPivotDP) {
		this.rootBitmap = this.loadBitmap(R.drawable.root);
		// The base sits 21dp left of and 3dp above the anchor.
		this.xRoot = xAnchorDP - (21 * density);
		this.yRoot = yAnchorDP - (3 * density);
		
		/* Need to forward the item down 10 dp for the leaf handle. */
		super.load(validSurfaceRect, density, xAnchorDP, yAnchorDP + 10 * density, xPivotDP, yPivotDP);
		
		// A root already plucked stays hidden after reloading, because the sprouted flag is read
		// from the model.
		isDrawing = ModelManager.isSleepyRootSprouted();
	}
	
	@Override
	public void destroy() {
		// The parent is destroyed first, then the root base bitmap.
		super.destroy();
		
		recycle(rootBitmap);
		rootBitmap = null;
	}
	
	/******************************************************************************************************************************************/
	/************************************************************** PUBLIC METHODS ************************************************************/

	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
				
		/* Keep in mind calling super.onTouchEvent(e) and returning true will stop
		 * the swinging simulation. Handle the return boolean carefully. */
		boolean isEventConsumed = true;
		// True only while drawing and when the swing itself consumed the touch. False lets the
		// swing keep simulating.
		if (this.isDrawing && super.onTouchEvent(e)){
			this.isPluckRequested = true;
			// The model is cleared at touch time, before the item actually spawns in draw.
			ModelManager.setSleepyRootSprouted(false);
		} else {
			isEventConsumed = false;
		}
		
		return isEventConsumed;
	}

}
