/*
 * Runs a single dirt-mound plant on the farm. A plant seed or poop item released over the mound is
 * captured and held on it. Rain hitting the mound sinks a held seed and starts a stem animation,
 * while poop sinks in as fertilizer and resumes growth. A tapped blossom is plucked, after which
 * the stem withers. Touch, rain and item callbacks only set the STATE field, and draw carries out
 * the requested step on the next frame. load must run before draw because it loads the mound
 * bitmap, computes the targets and restores the plant from the controller. The stem frames and the
 * mound bitmap are static, so destroy on any instance recycles them for all instances.
 */
package com.galnorex.lite.pet.view.environment.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.PremiumPlantController;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.PlantBean;
import com.galnorex.lite.pet.model.items.PoopBean;
import com.galnorex.lite.pet.model.items.resources.PlantResources;
import com.galnorex.lite.pet.model.items.resources.PoopResources;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.animator.Tween2DAnimator;
import com.galnorex.lite.pet.view.components.AnimationDrawable;
import com.galnorex.lite.pet.view.components.IntersectListener;
import com.galnorex.lite.pet.view.components.ScalingDrawable;
import com.galnorex.lite.pet.view.environment.characters.GroundhogManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;

public class PremiumPlantManager extends DrawableManager implements GroundhogManager.GroundhogViewListener {

	/**
	 * Gap in dp kept between the bottom of a held item and the bottom of the mound. It also trims
	 * the seed clip rectangle, so items sinking downward vanish that far above the mound's bottom
	 * edge.
	 */
	private static final float Y_SEED_DIRT_BOTTOM_OFFSET = 5.0f;
	
	/**
	 * Frame resources for the stem animation, 30 in all; the blossom anchor table below has one
	 * case per entry.
	 */
	public static final int[] bitmapIds = {
		R.drawable.plant_animated_00, R.drawable.plant_animated_01, R.drawable.plant_animated_02, R.drawable.plant_animated_03, R.drawable.plant_animated_04,
		R.drawable.plant_animated_05, R.drawable.plant_animated_06, R.drawable.plant_animated_07, R.drawable.plant_animated_08, R.drawable.plant_animated_09,
		R.drawable.plant_animated_10, R.drawable.plant_animated_11, R.drawable.plant_animated_12, R.drawable.plant_animated_13, R.drawable.plant_animated_14,
		R.drawable.plant_animated_15, R.drawable.plant_animated_16, R.drawable.plant_animated_17, R.drawable.plant_animated_18, R.drawable.plant_animated_19,
		R.drawable.plant_animated_20, R.drawable.plant_animated_21, R.drawable.plant_animated_22, R.drawable.plant_animated_23, R.drawable.plant_animated_24,
		R.drawable.plant_animated_25, R.drawable.plant_animated_26, R.drawable.plant_animated_27, R.drawable.plant_animated_28, R.drawable.plant_animated_29
	};
	
	/**
	 * Phases that draw advances once per frame. IDLE is the only state in which taps and newly
	 * released items are accepted.
	 */
	private enum STATE {IDLE, ACQUIRE_ITEM, DROP_ITEM, IS_GROWING, REQUEST_PLUCKED, IS_WITHERING, REQUEST_ITEM_THEFT};
	
	//shared among instances
	private static Bitmap[] sharedStemBitmaps = null;
	private static Bitmap sharedDirtMoundBitmap = null;
	
	//instance
	private AnimationDrawable stemAnimation = null;
	private Paint paint = new Paint();
	
	private MeteorologyManager meteorologyManager = null;
	/**
	 * Mound bounds returned by meteorologyIntersectListener as the area rain must hit.
	 */
	private RectF cloudInteractionTarget = null;
	
	/**
	 * Mound bounds stretched upward by one extra mound height, so items released just above the
	 * mound still count.
	 */
	private RectF itemInteractionTarget = null;
	
	/**
	 * Non-null only while the plant shows a fruit; tapping it requests a pluck.
	 */
	private ScalingDrawable blossomDrawable = null;
	
	private Rect surfaceRect = null;
	private float density = 1;
	
	/**
	 * Top-left corner of the mound bitmap, derived in load from the center-bottom point stored in
	 * xDirtCenter and yDirtBottom.
	 */
	private float xDirt = 0;
	private float yDirt = 0;
	private float xDirtCenter = 0;
	/**
	 * xDirtCenter and yDirtBottom are also where the bottom-centered stem animation is anchored.
	 */
	private float yDirtBottom = 0;
	
	private PlantManager plantManager = null;
	private PoopViewManager poopManager = null;
	
	private ItemIntersectListener itemIntersectListener = null;
	private MeteorologyIntersectListener meteorologyIntersectListener = null;
	
	private STATE state = STATE.IDLE;
	/**
	 * Item currently held on the mound. Its bitmap is a scaled copy that destroyCurrentItemBean
	 * recycles.
	 */
	private ItemBean currentItemBean = null;
	
	/**
	 * Non-null while poop sinks into the mound; currentFertilizerType is reported to the
	 * controller when that sinking ends.
	 */
	private Tween2DAnimator poopTweenAnimator = null;
	private PoopResources.PoopImages currentFertilizerType = null;
	
	/**
	 * Runs from the top of the surface down to just above the mound bottom, so tweened items
	 * disappear into the mound as they move down.
	 */
	private RectF seedClipRect = null;
	private Tween2DAnimator seedTweenAnimator = null;
	
	private PremiumPlantController plantController = null;
	private GroundhogManager groundhogManager = null;
	
	/**
	 * True from a successful theft until onItemStolenEvent, and the groundhog is drawn only during
	 * that span.
	 */
	private boolean isGroundhogStealingItem = false;
	
	public PremiumPlantManager(Context context, MeteorologyManager meteorologyManager, PlantManager plantManager,
			PoopViewManager poopManager, PremiumPlantController plantController, GroundhogManager groundhogManager) {
		super(context);
		this.meteorologyManager = meteorologyManager;
		this.plantManager = plantManager;
		this.poopManager = poopManager;
		this.plantController = plantController;
		this.groundhogManager = groundhogManager;
		
		itemIntersectListener = new ItemIntersectListener();
		meteorologyIntersectListener = new MeteorologyIntersectListener();
		
		if(sharedStemBitmaps == null) {
			sharedStemBitmaps = new Bitmap[bitmapIds.length];
		}
	}
	
	/**
	 * Each frame first advances the state machine, then paints the stem, groundhog, held item,
	 * mound and blossom in that order. Only the blossom receives pitch.
	 */
	public void draw(Canvas c, float pitch) {
		//Look up the state and handle growth.
		switch(state) {
			case ACQUIRE_ITEM:
				acquireItem();
				break;
			
			case DROP_ITEM:
				dropItem();
				break;
				
			case IS_GROWING:
				// Growth plays until the animation pauses at the frame the controller chose, then
				// a blossom appears if the controller reports the blossom stage.
				if(this.stemAnimation.getDrawState() == AnimationDrawable.DRAW_STATE.PAUSED) {
					if(this.plantController.isBlossomStage()) {
						blossom(true);
					}
					state = STATE.IDLE;
				}
				break;
			
			case REQUEST_PLUCKED:
				pluck();
				break;
				
			case IS_WITHERING:
				// The one-shot animation started by pluck has finished, so the stem is released
				// and new items are accepted again.
				if(this.stemAnimation.getDrawState() == AnimationDrawable.DRAW_STATE.PAUSED) {
					this.stemAnimation.destroy();
					this.stemAnimation = null;
					this.registerIntersectListeners();
					this.state = STATE.IDLE;
				}
				break;
			case REQUEST_ITEM_THEFT:
				stealItem();
				break;
		}
		
		//Now draw
		if(stemAnimation != null) {
			stemAnimation.draw(c, paint);
		}
		
		if(isGroundhogStealingItem && groundhogManager != null){
			groundhogManager.draw(c);
		}
		
		//If there is an item bean, then we are dealing with acquiring a seed or plant material.
		//We have to manually draw the item.
		if(currentItemBean != null) {
			if(currentItemBean.itemType == ItemBean.ItemTypes.POOP) {
				// Poop without a tween either has no stem to feed or reached a blossoming plant,
				// so it just sits on the mound until tapped.
				if(poopTweenAnimator==null) {
					c.drawBitmap(currentItemBean.bitmap, currentItemBean.x, currentItemBean.y, paint);
				} else {
					//clips the animator to where the mound is.
					c.save();
					c.clipRect(seedClipRect);
					// A true result means the tween has finished. Until then the x position
					// wobbles by 0 to 2*density px; with density 2 that is up to 4 px.
					if(poopTweenAnimator.animateFrameToDest()) {
						//done: Start growing again.
						resumeGrowing();
					} else {
						currentItemBean.x = (poopTweenAnimator.x) + ((float)Math.random()*2f*density);
						currentItemBean.y = poopTweenAnimator.y;
						c.drawBitmap(currentItemBean.bitmap, currentItemBean.x, currentItemBean.y, paint);
					}
					c.restore();
				}
								
			} else {
				//Thrown seeds
				if(this.seedTweenAnimator == null) {
					c.drawBitmap(currentItemBean.bitmap, currentItemBean.x, currentItemBean.y, paint);
				} else {
					//clip the seed to the mound.
					c.save();
					c.clipRect(seedClipRect);
					// The seed has sunk fully, so the stem is created paused at frame 0.
					if(seedTweenAnimator.animateFrameToDest()) {
						//The seed has reached its destination.  Instantiate the sprout animation.
						
						this.initSproutAnimation(0);
					} else {
						currentItemBean.x = seedTweenAnimator.x;
						currentItemBean.y = seedTweenAnimator.y;
						c.drawBitmap(currentItemBean.bitmap, currentItemBean.x, currentItemBean.y, paint);
					}
					c.restore();
				}
			}
		}
		
		//draw the dirt mound last.
		c.drawBitmap(sharedDirtMoundBitmap, xDirt, yDirt, paint);
		
		if(blossomDrawable != null) {
			blossomDrawable.draw(c, pitch);
		}
	}
	
	/**
	 * Called when the poop tween ends. onFertilizedEvent returns the frame to resume to, and a
	 * result of 0 or less leaves the stem and the state unchanged.
	 */
	private void resumeGrowing() {
		poopTweenAnimator = null;
		destroyCurrentItemBean();
		
		//Start growing again.
		if(stemAnimation != null && currentFertilizerType != null) {
			int resumeFrameIndex = plantController.onFertilizedEvent(currentFertilizerType);
			if(resumeFrameIndex > 0) {
				stemAnimation.resumeAnimation(resumeFrameIndex);
				state = STATE.IS_GROWING;
			}
			currentFertilizerType = null;
		}
		
		registerIntersectListeners();
	}
	
	/**
	 * The stem is created only once and paused at pauseIndex, which is 0 for a fresh seed or the
	 * saved growth index when restoring in initPlant.
	 */
	private void initSproutAnimation(int pauseIndex) {
		this.seedTweenAnimator = null;
		this.destroyCurrentItemBean();
		
		if(stemAnimation == null) {
			AnimationDrawable animation = new AnimationDrawable(context, bitmapIds,
					AnimationDrawable.ALIGNMENT.BOTTOM_CENTERED, sharedStemBitmaps);
			animation.load(surfaceRect, density, xDirtCenter, yDirtBottom);
			this.stemAnimation = animation;
		}
		
		stemAnimation.pause(pauseIndex);
		
		this.registerIntersectListeners();
	}
	
	/**
	 * Respawns the held item on the farm at its current mound position as DROPPED, then lets the
	 * mound accept items again.
	 */
	private void dropItem() {
		PetEventManager.getInstance().spawnItem(this.currentItemBean.getItemSubType(), PetEventManager.Location.FARM, currentItemBean.x, currentItemBean.y, ItemBean.ITEM_DRAW_STATE.DROPPED);
		destroyCurrentItemBean();
		state = STATE.IDLE;
		this.registerIntersectListeners();
	}
	
	/**
	 * Returns true only when a PLANT item was handed to the groundhog. Other item types return
	 * false with the state unchanged, and a null item also resets the state to IDLE.
	 */
	private boolean stealItem(){
		if(currentItemBean == null){
			state = STATE.IDLE;
			return false;
		} else {
			switch(currentItemBean.getItemType()) {
				case PLANT : {
					PlantBean bean = (PlantBean)currentItemBean;
					// The bean has gone to the groundhog, so it is nulled rather than recycled.
					// Listeners stay off until onItemStolenEvent.
					if(groundhogManager != null && groundhogManager.stealItem(seedClipRect, bean, this)){
						isGroundhogStealingItem = true;
						
						//But we need to prevent our acquire item animation since groundhog is stealing item.
						currentItemBean = null;
						
						//Allow user actions
						state = STATE.IDLE;
						return true;
					} 
				} 
			}
		}
		return false;
	}
	
	private void acquireItem() {{
			// Centers the item on the mound and rests its bottom Y_SEED_DIRT_BOTTOM_OFFSET dp
			// above the mound bottom. Example: a 100 px mound at xDirt 50 and a 40 px item give x
			// = 50+50-20 = 80. A 60 px mound at yDirt 200, a 30 px item and density 2 give y =
			// 260-30-10 = 220.
			currentItemBean.x = (xDirt + (((float)sharedDirtMoundBitmap.getWidth())) / 2f) 
					- (((float)currentItemBean.bitmap.getWidth()) / 2f);
			
			currentItemBean.y = (yDirt + sharedDirtMoundBitmap.getHeight()) - currentItemBean.bitmap.getHeight() 
					- (Y_SEED_DIRT_BOTTOM_OFFSET * density);
			
			switch(currentItemBean.getItemType()) {
				case PLANT : { 
					PlantBean bean = (PlantBean)currentItemBean;
					// The state is reset to IDLE first. If the groundhog is awake but cannot take
					// the item yet, REQUEST_ITEM_THEFT makes draw retry the theft every frame.
					PetEventManager.getInstance().onPlantThrownOrEatenEvent(bean);
					state = STATE.IDLE;
					// Now that the item is thrown, let the groundhog try to steal it; retry later if it can't yet.
					
					if(!PetEventManager.getInstance().isGroundhogSleeping() && !stealItem()){
						state = STATE.REQUEST_ITEM_THEFT;
					}
					
					break;
				}
				default : {
					state = STATE.IDLE;
					// Poop feeds the plant only when a stem exists and the plant has not reached
					// the blossom stage; every other item type simply waits at IDLE.
					if(currentItemBean.itemType == ItemBean.ItemTypes.POOP) {
						PoopBean bean = (PoopBean)currentItemBean;
						PetEventManager.getInstance().onPoopDiscardEvent(bean);
						if(stemAnimation!=null) {
							
							if(plantController.isBlossomStage()) {
								//The blossom just doesn't get food.
								//We don't fling it into the dirt.
							} else {
								// Tweens the poop straight down by its own height, using 1.5 as
								// the last argument where seeds use 1.
								Tween2DAnimator ta = new Tween2DAnimator();
								
								//Sink it into the mound.
								ta.load(this.surfaceRect, this.density, currentItemBean.x,
										currentItemBean.y, currentItemBean.x,
										currentItemBean.y+currentItemBean.bitmap.getHeight(), 1.5f);
								
								//This will be our fertilizer type when the acquire animation is done.
								this.currentFertilizerType = bean.getPoopImage();
								this.poopTweenAnimator = ta;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Replaces any existing blossom. The stem's x is treated as its horizontal center and its y as
	 * its bottom, and the anchor is scaled by density. Example: stem x 200, width 80, anchor (4,5)
	 * and density 2 give x = 200-40+8 = 168. Passing animate as true grows the blossom from scale
	 * 0 to 1, while load restores it at full size.
	 */
	private void blossom(boolean animate) {
		if(blossomDrawable!=null) {
			blossomDrawable.destroy();
		}
		
		PlantResources.FruitStates type = plantController.getBlossomType();
		if(type!=null) {
			blossomDrawable = new ScalingDrawable(context,
					type.getBitmapId());
			
			PointF anchor = this.getStemBlossomAnchorPoint();
			
			blossomDrawable.load(surfaceRect, density,
					stemAnimation.x - (stemAnimation.getCurrentWidth()/2f)
					+ (anchor.x*density),
					stemAnimation.y - (stemAnimation.getCurrentHeight())
					+ (anchor.y*density),
					type.rotateXCoordinate * density, type.rotateYCoordinate * density);
			
			if(animate) {
				blossomDrawable.setScaleTween(0f, 1f);
			} else {
				blossomDrawable.setScale(1f);
			}
		}
	}
	
	/**
	 * Reports where the fruit was plucked, then plays the stem once. The state becomes
	 * IS_WITHERING even when there was no blossom to pluck.
	 */
	private void pluck() {
		if(blossomDrawable!=null) {
			plantController.onPluckedEvent(blossomDrawable.x, blossomDrawable.y);
			
			blossomDrawable.destroy();
			blossomDrawable = null;
		
			stemAnimation.animateOnce(true);
		}
		
		state = STATE.IS_WITHERING;
	}
	
	/**
	 * Blossom offset in dp from the top-left of the current stem frame, picked by the controller's
	 * blossom index; an unknown index gives (0,0).
	 */
	private PointF getStemBlossomAnchorPoint() {
		PointF point= new PointF();
		//Hand-tuned blossom offsets for each growth frame.
		switch(plantController.getBlossomIndex()) {
			case 0:
				point.set(4,5);
				break;
			case 1:
				point.set(4,6);
				break;
			case 2:
				point.set(5, 6);
				break;
			case 3:
				point.set(6, 8);
				break;
			case 4:
				point.set(6, 8);
				break;
			case 5:
				point.set(6, 10);
				break;
			case 6:
				point.set(7, 9);
				break;
			case 7:
				point.set(8, 9);
				break;
			case 8:
				point.set(8, 11);
				break;
			case 9:
				point.set(9, 11);
				break;
			case 10:
				point.set(9, 11);
				break;
			case 11:
				point.set(11, 11);
				break;
			case 12:
				point.set(13, 12);
				break;
			case 13:
				point.set(15, 11);
				break;
			case 14:
				point.set(16, 12);
				break;
			case 15:
				point.set(18, 12);
				break;
			case 16:
				point.set(20, 11);
				break;
			case 17:
				point.set(22, 10);
				break;
			case 18:
				point.set(24, 10);
				break;
			case 19:
				point.set(26, 11);
				break;
			case 20:
				point.set(27, 11);
				break;
			case 21:
				point.set(29, 11);
				break;
			case 22:
				point.set(31, 11);
				break;
			case 23:
				point.set(32, 10);
				break;
			case 24:
				point.set(33, 11);
				break;
			case 25:
				point.set(34, 10);
				break;
			case 26:
				point.set(36, 10);
				break;
			case 27:
				point.set(37, 10);
				break;
			case 28:
				point.set(36, 10);
				break;
			case 29:
				point.set(37, 9);
				break;
			default:
				point.set(0,0);
		}
		return point;
	}
	
	/**
	 * Density is stored before any offsets are computed, and initPlant runs last because it needs
	 * surfaceRect, density and the dirt center.
	 */
	public void load(Rect validSurfaceRect, float density, float xCenterDp, float yBottomDp) {
		surfaceRect = validSurfaceRect;
		this.density = density;
		
		meteorologyManager.addCustomRainTarget(cloudInteractionTarget, meteorologyIntersectListener);
		
		// The mound bitmap is static, so each instance's load replaces the one all instances draw.
		sharedDirtMoundBitmap = loadBitmap(R.drawable.dirt_mound);
		
		this.xDirtCenter = xCenterDp;
		this.yDirtBottom = yBottomDp;
		
		xDirt = xCenterDp - ((float)sharedDirtMoundBitmap.getWidth()/2.0f);
		// Sinks the mound 1 dp below the bottom point. Example: bottom 300, height 60 and density
		// 2 give yDirt = 300-60+2 = 242.
		yDirt = yBottomDp - sharedDirtMoundBitmap.getHeight() + (1f * density);
		cloudInteractionTarget = new RectF(xDirt, yDirt, xDirt + sharedDirtMoundBitmap.getWidth(),
				yDirt + sharedDirtMoundBitmap.getHeight());
		
		itemInteractionTarget = new RectF(xDirt, yDirt - sharedDirtMoundBitmap.getHeight(), xDirt + sharedDirtMoundBitmap.getWidth(),
				yDirt + sharedDirtMoundBitmap.getHeight());
		
		seedClipRect = new RectF(xDirt, 0, xDirt + sharedDirtMoundBitmap.getWidth(),
				yDirt + sharedDirtMoundBitmap.getHeight() - (Y_SEED_DIRT_BOTTOM_OFFSET * density));
		
		initPlant();
	}
	
	/**
	 * Restores the plant from the controller, so a plant that is not plucked reappears at its
	 * saved frame with its blossom at full size. Item listeners are registered in every case.
	 */
	private void initPlant() {
		if(!plantController.isPlucked()) {
			this.initSproutAnimation(plantController.getGrowthIndex());
			if(plantController.isBlossomStage()) {
				blossom(false);
			}
		}
		this.registerIntersectListeners();
	}

	/**
	 * Places the mound center at (0,0).
	 */
	@Override
	public void load(Rect validSurfaceRect, float density) {
		//The parameter overload.
		this.load(validSurfaceRect, density, 0, 0);
	}
	
	/**
	 * Only ACTION_DOWN is handled, and only while idle. A blossom hit takes priority over a hit on
	 * the held item, and the method returns true only when it acts.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean isConsumed = false;
		
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if(isIdle()) {
					if(blossomDrawable != null && blossomDrawable.onTouchEvent(event)) {
						//Trigger pluck.
						state = STATE.REQUEST_PLUCKED;
						
						//Event Handled.
						isConsumed = true;
					}
					
					if(!isConsumed && currentItemBean != null) {
						// Hit test against the held item's scaled bitmap bounds.
						if(isRectangleTouched(currentItemBean.x, currentItemBean.y,currentItemBean.bitmap.getWidth(),
								currentItemBean.bitmap.getHeight(), event)) {
							//Drop the item back onto the farm.
							state = STATE.DROP_ITEM;
							isConsumed = true;
						}
					}
					
				}
			break;
		}
		
		return isConsumed;
	}
	
	/**
	 * Tweens run while the state is still IDLE, so they must be checked separately to block taps
	 * during sinking.
	 */
	private boolean isIdle() {
		return state == STATE.IDLE && poopTweenAnimator == null && seedTweenAnimator == null;
	}
	
	private void destroyCurrentItemBean() {
		if(currentItemBean!=null) {
			recycle(currentItemBean.bitmap);
			currentItemBean = null;
		}
	}

	/**
	 * A held item is respawned on the farm so it is not lost. Afterward the listeners and all
	 * bitmaps are released, including the static ones.
	 */
	@Override
	public void destroy() {
		
		if(currentItemBean!=null) {
			PetEventManager.getInstance().spawnItem(this.currentItemBean.getItemSubType(), PetEventManager.Location.FARM);
			this.destroyCurrentItemBean();
		}
		meteorologyManager.removeCustomCloudIntersectListener(meteorologyIntersectListener);
		clearIntersectListeners();
		
		recycle(sharedDirtMoundBitmap);
		sharedDirtMoundBitmap = null;
		
		if(stemAnimation!=null) {
			stemAnimation.destroy();
			stemAnimation = null;
		}
		
		if(blossomDrawable != null) {
			blossomDrawable.destroy();
			blossomDrawable = null;
		}
		
		if(sharedStemBitmaps != null) {
			for(int i=0;i<sharedStemBitmaps.length;i++) {
				recycle(sharedStemBitmaps[i]);
			}
			sharedStemBitmaps = null;
		}
	}
	
	/**
	 * Private class that sets up the intersect listeners for the item drawn on the
	 * dirt mound
	 *
	 * @see IntersectListener
	 * @see ItemBean
	 */
	private class ItemIntersectListener implements IntersectListener {

		@Override
		public int getTargetTypeOrdinal() {
			return -1;
		}

		@Override
		public RectF getTarget() {
			return itemInteractionTarget;
		}

		@Override
		public void onInteractionEvent() {
			
		}

		@Override
		public void onInteractionEvent(Object intersectObject, int motionEventActionType) {
			// Handles only an item released over the target while IDLE. Listeners are cleared
			// first so no second item is captured meanwhile, and they are re-registered if the
			// item was already GONE.
			if(motionEventActionType == MotionEvent.ACTION_UP && state == STATE.IDLE) {
				clearIntersectListeners();
				ItemBean tempBean = (ItemBean)intersectObject;
				if(tempBean.drawState != ItemBean.ITEM_DRAW_STATE.GONE) {
					currentItemBean = tempBean;
					
					// Scales to 0.8 by default. An item wider than the mound is fitted to 75% of
					// the mound's width: a 200 px item on a 100 px mound scales by 0.375 to 75 px.
					float scale = 0.8f;
					
					if(currentItemBean.bitmap.getWidth() > sharedDirtMoundBitmap.getWidth()) {
						scale = (((float)sharedDirtMoundBitmap.getWidth())*0.75f)/((float)currentItemBean.bitmap.getWidth());
					}
					
					currentItemBean.bitmap = createScaledBitmap(
							currentItemBean.bitmap, scale, scale);
					
					// Marks the released item as taken, so its own manager stops showing it.
					currentItemBean.drawState = ItemBean.ITEM_DRAW_STATE.GONE;
					state = STATE.ACQUIRE_ITEM;
				} else {
					registerIntersectListeners();
				}
			}
		}

		@Override
		public void onInteractionCompleteEvent() {
			//Not used.
		}
	}
	
	private class MeteorologyIntersectListener implements IntersectListener {

		@Override
		public int getTargetTypeOrdinal() {
			return 0;
		}

		@Override
		public RectF getTarget() {
			return cloudInteractionTarget;
		}

		/**
		 * When rain hits the mound while a seed is held and the state is IDLE, the seed starts
		 * sinking and the controller is told it sprouted. The subtype is cast to FruitStates, and
		 * any other item is ignored.
		 */
		@Override
		public void onInteractionEvent() {
			//Is an item bean in the pipe...
			if(currentItemBean!=null) {
				if(state==STATE.IDLE && currentItemBean.isSeed()) {
					Tween2DAnimator ta = new Tween2DAnimator();
					
					//Sink it into the mound.
					ta.load(surfaceRect, density, currentItemBean.x,
							currentItemBean.y, currentItemBean.x,
							currentItemBean.y+currentItemBean.bitmap.getHeight(), 1f);
					
					seedTweenAnimator = ta;
					
					plantController.onSeedSproutedEvent(((PlantResources.FruitStates)currentItemBean.getItemSubType()));
				}
			}
		}

		@Override
		public void onInteractionEvent(Object intersectObject,
				int motionEventActionType) {
		}

		@Override
		public void onInteractionCompleteEvent() {
			if(state != STATE.IDLE) {
				
			}
		}
		
	}
	
	/**
	 * Makes the mound a drop target for both plant items and poop items.
	 */
	private void registerIntersectListeners() {
		plantManager.addIntersectTarget(itemIntersectListener);
		poopManager.addIntersectTarget(itemIntersectListener);
	}
	
	private void clearIntersectListeners() {
		plantManager.removeIntersectListener(itemIntersectListener);
		poopManager.removeIntersectListener(itemIntersectListener);
	}

	/**
	 * The groundhog has finished its theft, so drawing it stops and the mound accepts items again.
	 */
	@Override
	public void onItemStolenEvent() {
		isGroundhogStealingItem = false;
		registerIntersectListeners();
	}	
}
