/*
 * Draws a vaporizer container and animates one plant, potion or poop item that lands in it. load
 * and reset register the object as an intersect target with the three item managers;
 * onInteractionEvent takes the item, sizes an owned copy of its bitmap, works out the hover bounds
 * and enters INITIALIZING_IDLE. The next draw(Canvas, float) fires the matching discard event once
 * and falls into IDLE, where the item spins and bobs. startVaporizing switches to VAPORIZING,
 * which drops, spins and shrinks the item until its scale reaches zero and the listener hears of
 * deactivation.
 */
package com.galnorex.lite.pet.view.environment.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.PlantBean;
import com.galnorex.lite.pet.model.items.PoopBean;
import com.galnorex.lite.pet.model.items.PotionBean;
import com.galnorex.lite.pet.view.components.IntersectListener;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;

public class VaporizerManager extends InteractiveObject implements IntersectListener {

	//LOCAL MEMBERS
	private final float X_LEFT_OFFSET = 6;
	private final float Y_TOP_OFFSET = 12;
	/**
	 * Width in dp of the slot the item sits in; the item's diagonal is scaled to fit it, and the
	 * item is centered horizontally within it.
	 */
	private final float BOUNDARY_WIDTH = 34;
	private final float Y_BOTTOM_OFFSET = 24;

	private Bitmap vaporizerBitmap = null;
	private Bitmap itemBitmap = null;
	private Paint paint = new Paint();
	private float density = 1f;

	private float x = 0, y = 0;

	/**
	 * NONE means no item, so isActive is false; INITIALIZING_IDLE lasts a single frame.
	 */
	private enum ITEM_DRAW_STATE{NONE,INITIALIZING_IDLE,IDLE,VAPORIZING}
	private ITEM_DRAW_STATE itemDrawState = ITEM_DRAW_STATE.NONE;

	private PlantManager plantManager = null; 
	private PotionManager potionManager = null;
	private PoopViewManager poopManager = null; 

	private Matrix matrix = new Matrix();
	private ItemBean currentItemBean = null;
	/**
	 * xR and yR are the rotation pivot at the center of the scaled item bitmap; rotation
	 * accumulates degrees across frames.
	 */
	private float xItem = 0, yItem = 0, itemHypotenuse = 0, absoluteRotationDelta = 1.2f, rDelta = 1, xR = 0, yR = 0, rotation = 0;

	private RectF target = new RectF();

	/**
	 * The item bobs between yTweenTop and yTweenBottom, and the sign of yTweenDelta gives the
	 * direction of travel.
	 */
	private float absoluteHoverSpeed = 1f, yTweenDelta = 0, yTweenTop = 0, yTweenBottom = 0;
	private float scale = 1;
	private PetEventManager.Location sceneType = null;
	
	//----------------------------------------------------------------------------------------------------------
	public VaporizerManager(Context context, ObjectListener objectListener, PlantManager plantManager, PotionManager potionManager, PoopViewManager poopManager, Bitmap containerBitmap, PetEventManager.Location sceneType) {
		super(context, objectListener);

		this.plantManager = plantManager;
		this.potionManager = potionManager;
		this.poopManager = poopManager;
		vaporizerBitmap = containerBitmap;
		itemBitmap = null;
		this.sceneType = sceneType;

		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
		paint.setDither(true);
	}

	//--------------------------------------------------------------------------------------------
	public ItemBean getCurrentItemBean(){
		return currentItemBean;
	}
	
	//----------------------------------------------------------------------------------------------------------
	@Override
	public void destroy() {
		if (itemBitmap != null){
			itemBitmap.recycle();
			itemBitmap = null;
		}
		//if an item is currently still in the vaporizer on scene switch, push
		// it out to the next scene
		if (isActive() && currentItemBean != null && currentItemBean.getItemSubType() != null && sceneType != null){
			// The item would otherwise vanish with this object, so it is spawned again in the
			// stored scene.
			PetEventManager.getInstance().spawnItem(currentItemBean.getItemSubType(), sceneType);
		}
	}

	//----------------------------------------------------------------------------------------------------------
	@Override
	public void draw(Canvas canvas) {
	}

	//----------------------------------------------------------------------------------------------------------
	public void draw(Canvas canvas, float pitch) {

		switch(itemDrawState){
			case INITIALIZING_IDLE:
					// Runs once per item and then falls through to IDLE with no break, so the item
					// is drawn in this same frame.
					switch(currentItemBean.getItemType()){
					case PLANT:
						PlantBean plantBean = (PlantBean)currentItemBean;
						PetEventManager.getInstance().onPlantThrownOrEatenEvent(plantBean);
						break;
					case POTION:
						PotionBean potionBean = (PotionBean)currentItemBean;
						PetEventManager.getInstance().onPotionDiscardEvent(potionBean);
						break;
					case POOP:
						PoopBean poopBean = (PoopBean)currentItemBean;
						PetEventManager.getInstance().onPoopDiscardEvent(poopBean);
						break;
					}
					
					itemDrawState = ITEM_DRAW_STATE.IDLE;
					
			case IDLE:
				matrix.reset();

				// rDelta lies between 0 and absoluteRotationDelta, whose sign load picks at
				// random; a positive pitch flips it.
				rDelta = (float)Math.random()*absoluteRotationDelta;
				if(pitch > 0){
					rDelta = -1 * rDelta;
				}

				//start rotating the item right away
				rotation += rDelta;
				// Rotating about the pivot in bitmap space before translating keeps the item
				// spinning in place at xItem, yItem.
				matrix.setRotate(rotation, xR, yR);    //rotate around the center of the draw
				matrix.postTranslate(xItem, yItem);
				canvas.drawBitmap(itemBitmap, matrix, paint);

				// For example, with top 100, bottom 145 and speed 1, the item rises 1 px per
				// frame, clamps at 100 and then reverses.
				yItem += yTweenDelta;
				if(yItem <= yTweenTop){
					yItem = yTweenTop;
					yTweenDelta = absoluteHoverSpeed;
				}else if(yItem >= yTweenBottom){
					yItem = yTweenBottom;
					yTweenDelta = -1 * absoluteHoverSpeed;
				}
				break;

			case VAPORIZING:
				//force the item down before it's too late... hehe
				yItem += yTweenDelta;
				// The lower limit drops as the item shrinks: at scale 0.5 with a 40 px diagonal,
				// it sits 20 px below yTweenBottom.
				if(yItem >= (yTweenBottom + (1f-scale)*itemHypotenuse)){
					yItem = yTweenBottom + (1f-scale)*itemHypotenuse;
				}	

				matrix.reset();
				rotation += rDelta;
				matrix.setRotate(rotation, xR, yR);    //rotate around the center of the draw
				
				// Scaling about the same pivot shrinks the item around its center rather than
				// toward its corner.
				matrix.postScale(scale, scale, xR, yR);
				// Starting from 1, the scale reaches zero after 15 to 30 frames.
				scale -= (Math.random()*(1f/30) + (1f/30)); //shrink by between 1/30 and 2/30 of the full size per frame
				// Once the state is NONE, later frames draw only the container, and this frame
				// still draws the item at scale 0.
				if(scale <= 0.0f){
					//mark this item for destruction at any moment
					scale = 0.0f;
					itemDrawState = ITEM_DRAW_STATE.NONE;
					if (objectListener != null){
						objectListener.onDeactivationEvent();
					}
				}

				matrix.postTranslate(xItem, yItem);
				canvas.drawBitmap(itemBitmap, matrix, paint);
				
				break;
		}
		
		// The container is drawn after the item, so it covers the item.
		canvas.drawBitmap(vaporizerBitmap, x, y, paint);
	}

	//----------------------------------------------------------------------------------------------------------
	@Override
	public void load(Rect validSurfaceRect, float density) {

		this.density = density;
		// The hit target covers the container at the current x and y, which stay 0 unless the
		// anchor overload set them first.
		target = new RectF(x, y, x + vaporizerBitmap.getWidth(), y + vaporizerBitmap.getHeight());
		plantManager.addIntersectTarget(this);
		poopManager.addIntersectTarget(this);
		potionManager.addIntersectTarget(this);

		// Picks a random spin direction for each load.
		absoluteRotationDelta = 1.2f;
		if(Math.random() > 0.5){
			absoluteRotationDelta *= -1;
		}
	}

	//----------------------------------------------------------------------------------------------------------
	public void reset() {

		// Registers again after clearIntersectListeners dropped this object when it took an item.
		plantManager.addIntersectTarget(this);
		poopManager.addIntersectTarget(this);
		potionManager.addIntersectTarget(this);
	}
	
	//----------------------------------------------------------------------------------------------------------
	@Override
	public void load(Rect validSurfaceRect, float density, float xAnchorPoint, float yAnchorPoint) {

		//center horizontally on the anchor, bottom edge on the anchor
		x = xAnchorPoint - vaporizerBitmap.getWidth()/2f;
		y = yAnchorPoint - vaporizerBitmap.getHeight();

		load(validSurfaceRect, density);
	}

	//----------------------------------------------------------------------------------------------------------
	@Override
	public void onInteractionEvent() {
	}

	//----------------------------------------------------------------------------------------------------------
	@Override
	public void onInteractionEvent(Object intersectObject, int motionEventActionType) {

		ItemBean tempBean = (ItemBean)intersectObject;
		// A bean already marked GONE is ignored, so a repeated intersection with the same item
		// does not restart it.
		if(tempBean.drawState != ItemBean.ITEM_DRAW_STATE.GONE){

			scale = 1f;

			currentItemBean = tempBean;
			currentItemBean.drawState = ItemBean.ITEM_DRAW_STATE.GONE;
			
			itemHypotenuse = (float)Math.hypot(currentItemBean.bitmap.getWidth(), currentItemBean.bitmap.getHeight());
			float bitmapScale = 1f;
			// For example, at density 2 the slot is 68 px; a 60x80 bitmap has a 100 px diagonal,
			// so its scale is 0.68 and the rotated item fits at any angle.
			if(itemHypotenuse > density*BOUNDARY_WIDTH){
				bitmapScale = density*BOUNDARY_WIDTH / itemHypotenuse;
			}
			
			Bitmap previousBitmap = itemBitmap;
			itemBitmap = createScaledBitmap(currentItemBean.bitmap, bitmapScale, bitmapScale);
			// The copy keeps itemBitmap separate from the bean's bitmap, so recycling it here or
			// in destroy leaves the bean's bitmap untouched.
			if (itemBitmap == currentItemBean.bitmap) {
				itemBitmap = currentItemBean.bitmap.copy(currentItemBean.bitmap.getConfig(), true);
			}
			recycle(previousBitmap);
			
			float itemWidth = itemBitmap.getWidth();
			float itemHeight = itemBitmap.getHeight();
			// Measured again from the scaled bitmap, because the later bounds use the drawn size.
			itemHypotenuse = (float) Math.hypot(itemWidth, itemHeight);
			
			// No further items are accepted until reset registers this object again.
			clearIntersectListeners();
			float topEdge = y + Y_TOP_OFFSET*density+itemHypotenuse;
			yTweenTop = topEdge - (itemWidth >= itemHeight ? itemWidth : itemHeight);
			yTweenBottom = y + vaporizerBitmap.getHeight() - itemHypotenuse - Y_BOTTOM_OFFSET*density;
			// One sweep across the hover range takes 45 frames, and the item starts at the
			// midpoint moving upward.
			absoluteHoverSpeed = ((yTweenBottom-yTweenTop)/45);
			yTweenDelta = -1*absoluteHoverSpeed;

			xItem = x + X_LEFT_OFFSET*density + (density*BOUNDARY_WIDTH - itemBitmap.getWidth())/2 ;
			yItem = yTweenTop + (yTweenBottom-yTweenTop)/2;
			xR = itemBitmap.getWidth()/2f;
			yR = itemBitmap.getHeight()/2f;

			itemDrawState = ITEM_DRAW_STATE.INITIALIZING_IDLE;

			if (objectListener != null){
				objectListener.onActivationEvent();
			}
		}
	}

	//----------------------------------------------------------------------------------------------------------
	@Override
	public void onInteractionCompleteEvent() {

	}

	//----------------------------------------------------------------------------------------------------------
	private void clearIntersectListeners(){
		//clear all possible listeners but to which ever is non-null this will have already been done there anyways
		//and won't negatively affect this one.
		plantManager.removeIntersectListener(this);
		poopManager.removeIntersectListener(this);
		potionManager.removeIntersectListener(this);
	}

	//----------------------------------------------------------------------------------------------------------
	@Override
	public int getTargetTypeOrdinal() {
		return -1;
	}
	
	//----------------------------------------------------------------------------------------------------------
	@Override
	public RectF getTarget() {
		return target;
	}

	//----------------------------------------------------------------------------------------------------------
	public boolean isActive(){
		// Every state but NONE counts as active, including VAPORIZING.
		if(itemDrawState == ITEM_DRAW_STATE.NONE){
			return false;
		}else{
			return true;
		}
	}
	
	//----------------------------------------------------------------------------------------------------------
	public void startVaporizing(){
		// Only an item that is waiting can start vaporizing; in NONE or VAPORIZING the call does
		// nothing.
		switch(itemDrawState){
		case INITIALIZING_IDLE:
		case IDLE:
			float velocityMultiplier = 30;
			
			// For example, a 45 px hover range gives a drop of 1 + 45/30 = 2.5 px per frame.
			yTweenDelta = (1 + (yTweenBottom - yTweenTop)/velocityMultiplier);
			// Keeps the current spin direction and sets it to 36 degrees per frame.
			rDelta = rDelta > 0 ? 1 : -1;
			rDelta = rDelta * 360f/10.0f; //one full rotation every 10 frames

			itemDrawState = ITEM_DRAW_STATE.VAPORIZING;
			break;

		}
	}
}
