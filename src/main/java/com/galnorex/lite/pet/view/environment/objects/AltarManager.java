/*
 * AltarManager draws an altar bitmap and, until it holds an offering, registers one intersect
 * listener per accepted plant type with the plant manager. The anchor overload of load places the
 * altar and then calls the two-argument load, which relies on x and y already being set. If the
 * altar is already active, that load scales and places the stored offering bitmap; otherwise it
 * builds the hit rectangle that every listener reports. When a plant lands on that rectangle, a
 * listener puts the plant's bitmap on the altar, fires the plant event, unregisters all listeners
 * and notifies the object listener.
 */
package com.galnorex.lite.pet.view.environment.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.model.items.PlantBean;
import com.galnorex.lite.pet.model.items.resources.PlantResources;
import com.galnorex.lite.pet.view.components.IntersectListener;
import com.galnorex.lite.pet.view.items.PlantManager;

import java.util.Vector;

/**
 * AltarManager draws an altar and accepts plant offerings thrown onto it.
 */
public class AltarManager extends InteractiveObject {

	private Bitmap baseBitmap = null;
	private Bitmap offeringBitmap = null;
	private Paint paint = new Paint();
	private PlantManager plantManager = null;
	private float density = 1;
	private boolean isActive = false;

	private RectF intersectTarget = null;
	private Vector<CustomIntersectListener> listeners = new Vector<CustomIntersectListener>();
	
	/**
	 * Set to the first accepted type; only this type supplies the drawable shown when the altar is
	 * created already active.
	 */
	private PlantResources.FruitStates offeringType = PlantResources.FruitStates.ROCK;
	private float x = 0;
	private float y = 0;
	private final float OFFERING_Y_OFFSET = 10;
	private float xOffering = 0;
	private float yOffering = 0;
	private final float OFFERING_MAX_WIDTH = 30;

	/**
	 * AltarManager creates a new Altar.
	 * 
	 * @param context
	 *            the global application context
	 * @param plantManager
	 *            the manager of the plants that can be offered
	 * @param offeringTypes
	 *            the plant types accepted as offerings
	 * @param isActive
	 *            whether the altar already holds its offering
	 * @param objectListener
	 *            notified when the altar is activated
	 */
	public AltarManager(Context context, PlantManager plantManager, PlantResources.FruitStates[] offeringTypes, boolean isActive,
			ObjectListener objectListener) {
		super(context, objectListener);

		this.plantManager = plantManager;
		this.isActive = isActive;
		this.baseBitmap = loadBitmap(R.drawable.altar_earth);
		this.offeringBitmap = null;
		// offeringTypes must hold at least one entry, or this index throws.
		this.offeringType = offeringTypes[0];
		
		for(int i = 0; i < offeringTypes.length; i++) {
			listeners.add(new CustomIntersectListener(offeringTypes[i]));
		}
		
	}
	
	@Override
	public void draw(Canvas c) {
		c.drawBitmap(baseBitmap, x, y, paint);
		
		if(offeringBitmap != null) {
			c.drawBitmap(offeringBitmap, xOffering, yOffering, paint);
		}
	}
	
	private void removeIntersectListeners(){
		for(CustomIntersectListener bean : listeners) {
			plantManager.removeIntersectListener(bean);
		}
	}

	@Override
	public void destroy() {
		removeIntersectListeners();

		if (baseBitmap != null) {
			baseBitmap.recycle();
			baseBitmap = null;
		}
		if (offeringBitmap != null) {
			offeringBitmap.recycle();
			offeringBitmap = null;
		}

	}
	
	@Override
	public void load(Rect validSurfaceRect, float density, float xAnchorPoint, float yAnchorPoint) {
		this.density = density;
		// Centres the altar on the anchor, one density unit further left, with its bottom edge on
		// the anchor.
		this.x = xAnchorPoint - (baseBitmap.getWidth() / 2.0f) - (1 * density);
		this.y = yAnchorPoint - baseBitmap.getHeight();
		
		this.load(validSurfaceRect, density);
	}
	
	@Override
	public void load(Rect validSurfaceRect, float density) {
		// An active altar already holds its offering, so it registers no listeners and has no
		// target.
		if (isActive){
			Bitmap loader = this.loadBitmap(this.offeringType.getDrawableId());
			loadScaledOfferingBitmap(loader);
			// createScaledBitmap may return its input when the size is unchanged, so recycling it
			// then would free the bitmap being drawn.
			if (loader != this.offeringBitmap) {
				loader.recycle();
			}
		} else {

			/* Getting the target Rect down, letting the intersect listener layer handle this. */ 
			this.intersectTarget = new RectF(x, y - (11 * density), 
					x + baseBitmap.getWidth(), y + (11 * density));
			
			// Each listener returns intersectTarget from getTarget, so the band, 22 dp tall around
			// the altar's top edge, is built before they are added.
			for (CustomIntersectListener bean : listeners){
				this.plantManager.addIntersectTarget(bean);
			}
		}
		
	}
	
	private void loadScaledOfferingBitmap(Bitmap loader){
		if (loader != null){
			// With a density of 2 and a 120-pixel-wide plant, scale = 60 / 120 = 0.5, so a 120x80
			// bitmap becomes 60x40.
			float scale = (OFFERING_MAX_WIDTH * density) / loader.getWidth();
			Bitmap temp = Bitmap.createScaledBitmap(loader, (int)(loader.getWidth() * scale), (int)(loader.getHeight() * scale), true);
			
			this.xOffering = this.x + ((baseBitmap.getWidth() - temp.getWidth()) / 2.0f);
			// The offering is centred over the altar with its bottom OFFERING_Y_OFFSET dp (scaled)
			// below the altar top: with y = 100, density 2 and scale 0.5, that gives 100 + 10 - 40
			// = 70.
			this.yOffering = this.y + (OFFERING_Y_OFFSET * density * scale) - temp.getHeight();
			
			this.offeringBitmap = temp;
		} 
	}
	
	/**
	 * CustomIntersectListener listens for a plant intersecting with
	 * the altar.
	 */
	private class CustomIntersectListener implements IntersectListener {

		private PlantResources.FruitStates offeringType = null;
		
		public CustomIntersectListener(PlantResources.FruitStates offeringType){
			this.offeringType = offeringType;
		}
		
		@Override
		public int getTargetTypeOrdinal(){
			// The ordinal tells the plant manager which plant type this listener accepts.
			return this.offeringType.ordinal();
		}

		@Override
		public RectF getTarget() {
			return AltarManager.this.intersectTarget;
		}

		@Override
		public void onInteractionEvent() {
			
		}

		@Override
		public void onInteractionCompleteEvent(){
			
		}

		@Override
		public void onInteractionEvent(Object intersectObject, int actionType) {
			if(intersectObject != null){
				// Any non-null intersect object is assumed to be a PlantBean.
				PlantBean plantBean = (PlantBean)intersectObject;
				loadScaledOfferingBitmap(plantBean.bitmap);
				PetEventManager.getInstance().onPlantThrownOrEatenEvent(plantBean);
				// Unregistering after the first offering means later plants no longer hit the
				// altar.
				removeIntersectListeners();
				if(objectListener != null){
					objectListener.onActivationEvent();
				}
			}
		}

	}

}
