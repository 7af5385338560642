/*
 * Draws a treasure chest whose lid swings open through a tween, showing a teddy bear that can be
 * collected. load sizes the bitmaps to the surface and places the bottom, the bear and the lid
 * pivot relative to the given lid position. Each draw paints the bear, the bottom and the rotated
 * lid, then advances the lid animator by one frame. A touch-down on the chest, when the dragon
 * controller allows it, opens the lid; if the lid is already fully open, the touch instead hands
 * the bear to the listener as a new inventory item, hides it and closes the lid.
 */
package com.galnorex.lite.pet.view.environment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.PlantBean;
import com.galnorex.lite.pet.model.items.resources.PlantResources;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.animator.Tween1DAnimator;
import com.galnorex.lite.pet.view.environment.scenes.SceneEventListener;

public class TreasureManager extends DrawableManager {

	/**
	 * Lid angle in degrees for preRotate; isOpen is true only once the lid has reached this value
	 * or gone past it.
	 */
	private static final float OPEN_ANGLE = -22;
	private Bitmap treasureBottomBitmap;
	private Bitmap treasureTopBitmap;
	
	private Paint paint = new Paint();
	private Bitmap teddyBearBitmap = null;
	
	private float xTreasureTop = 0;
	private float yTreasureTop = 0;
	
	private float xTreasureBottom = 0;
	private float yTreasureBottom = 0;
	
	private float xLidPivot = 0;
	private float yLidPivot = 0;
	
	private float xTeddyBear = 0;
	private float yTeddyBear = 0;
	
	private Matrix matrix = new Matrix();
	
	private Tween1DAnimator lidAnimator = new Tween1DAnimator();
	
	private SceneEventListener sceneEventListener = null;
	
	private boolean isTeddyBearVisible = true;
	
	protected TreasureManager(Context context, SceneEventListener sceneEventListener) {
		super(context);
		this.sceneEventListener = sceneEventListener;
		this.paint.setFilterBitmap(true);
	}

	@Override
	public void load(Rect surfaceRect, float globalScaleFactor) {
		// Places the lid at the origin.
		this.load(surfaceRect, globalScaleFactor, 0, 0);
	}
	
	/**
	 * A 480-wide surface uses the bitmaps as they are. Otherwise the design size of 480x320 gives
	 * per-axis factors: a 960x640 surface with globalScaleFactor 1 gives 2 and 2. The pixel
	 * offsets below are in design units and are multiplied by the combined factors.
	 */
	public void load(Rect surfaceRect, float globalScaleFactor, float xTreasureTop, float yTreasureTop) {
		float xScaleFactor = 1;
		float yScaleFactor = 1;
		
		// No designer scaling
		if (surfaceRect.width() == 480) {
			this.treasureTopBitmap = this.loadBitmap(R.drawable.volcano_inside_treasure_lid);
			this.treasureBottomBitmap = this.loadBitmap(R.drawable.volcano_inside_treasure_bottom);
			this.teddyBearBitmap = this.loadBitmap(R.drawable.teddy_bear);
		} else {
			xScaleFactor = surfaceRect.width() / (480 * globalScaleFactor);
			yScaleFactor = surfaceRect.height() / (320 * globalScaleFactor);
			
			this.treasureTopBitmap = this.loadScaledBitmap(R.drawable.volcano_inside_treasure_lid, false, xScaleFactor, yScaleFactor);
			this.treasureBottomBitmap = this.loadScaledBitmap(R.drawable.volcano_inside_treasure_bottom, false, xScaleFactor, yScaleFactor);
			this.teddyBearBitmap = this.loadScaledBitmap(R.drawable.teddy_bear, false, xScaleFactor, yScaleFactor);
		}
		
		float xNonUniformScaleFactor = globalScaleFactor * xScaleFactor;
		float yNonUniformScaleFactor = globalScaleFactor * yScaleFactor;
		
		this.xTreasureTop = xTreasureTop;
		this.yTreasureTop = yTreasureTop;
		
		// The pivot is in lid-bitmap coordinates, because draw applies the rotation before the
		// translation.
		this.xLidPivot = 2 * xNonUniformScaleFactor;
		this.yLidPivot = 25 * yNonUniformScaleFactor;
		
		this.xTreasureBottom = this.xTreasureTop;
		// Example: yTreasureTop 100, factor 1 and a lid 40 tall give 100 - 13 + 40 = 127.
		this.yTreasureBottom = yTreasureTop - 13 * yNonUniformScaleFactor + this.treasureTopBitmap.getHeight();
		// Centres the bear over the bottom: a 100-wide bottom and a 40-wide bear give an offset of
		// 30.
		this.xTeddyBear = xTreasureBottom + (this.treasureBottomBitmap.getWidth() - this.teddyBearBitmap.getWidth()) / 2.0f;
		this.yTeddyBear = yTreasureTop + 12 * yNonUniformScaleFactor;
		
		// Starts the lid closed, which also keeps the bear hidden until the lid moves.
		this.lidAnimator.currentValue = 0;
	}

	public void draw(Canvas canvas, float pitch) {
		// The bear is drawn first so that the bottom and the lid cover it, and only while the lid
		// is away from 0.
		if (this.lidAnimator.currentValue != 0 && this.isTeddyBearVisible) {
			canvas.drawBitmap(this.teddyBearBitmap, this.xTeddyBear, this.yTeddyBear, this.paint);
		}
		
		canvas.drawBitmap(this.treasureBottomBitmap, this.xTreasureBottom, this.yTreasureBottom, this.paint);
		
		// Rotates about the pivot in bitmap space, then moves the result to the lid position.
		this.matrix.setTranslate(this.xTreasureTop, this.yTreasureTop);
		this.matrix.preRotate(this.lidAnimator.currentValue, this.xLidPivot, this.yLidPivot);

		canvas.drawBitmap(this.treasureTopBitmap, this.matrix, this.paint);
		
		// Advanced after drawing, so each frame shows the value from before that frame's step.
		this.lidAnimator.animateFrame();
	}

	/**
	 * Returns false in every case, even when the chest reacted.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (this.treasureBottomBitmap != null && this.treasureTopBitmap != null) {
			pet_touched_image_flow: switch(event.getAction()) {
				case (MotionEvent.ACTION_DOWN) :
					// The hit box uses the bottom's width and runs from the lid's top over the
					// combined height of lid and bottom.
					if (this.isRectangleTouched(this.xTreasureBottom, this.yTreasureTop, this.treasureBottomBitmap.getWidth(), this.treasureBottomBitmap.getHeight() + this.treasureTopBitmap.getHeight(), event)) {
						// Is dragon interactive
						if (PetEventManager.getInstance().getDragonController().onTreasureChestInteractionEvent()) {
							// A touch while the lid is still opening goes to
							// requestOpenTreasureChest, which ignores it during a tween.
							if (this.isOpen()) {
								ItemBean item = new PlantBean(PlantResources.FruitStates.TEDDY_BEAR);
								item.isBitmapCached = true;
								item.x = this.xTeddyBear;
								item.y = this.yTeddyBear;
								item.bitmap = this.teddyBearBitmap;
								this.sceneEventListener.acquireNewItemIntoInventory(item);
								this.isTeddyBearVisible = false;
								this.requestCloseTreasureChest();
							} else {
								this.requestOpenTreasureChest();
							}
						}
					}									
					break pet_touched_image_flow;
			}
		}
		
		return false;
	}
	
	private boolean isOpen()
	{
		return (this.lidAnimator.currentValue <= OPEN_ANGLE);
	}
	
	/**
	 * Tweens the lid back to 0; it leaves isTeddyBearVisible unchanged, so a collected bear stays
	 * hidden until the next open.
	 */
	public void requestCloseTreasureChest()
	{
		// Smooth close
		this.lidAnimator.setTweeningToTarget(0, 1);
	}
	
	/**
	 * Opens the treasure chest.
	 */
	public void requestOpenTreasureChest() {
		// Ignored while the animator reports TWEENING_TO_TARGET. Otherwise the bear is shown again
		// before the lid starts to open.
		if (this.lidAnimator.getCurrentState() != Tween1DAnimator.STATE.TWEENING_TO_TARGET) {
			this.isTeddyBearVisible = true;
			
			// Smooth open
			this.lidAnimator.setTweeningToTarget(OPEN_ANGLE, 1);
		}
	}
	
	@Override
	public void destroy() {
		this.recycle(this.treasureTopBitmap);
		this.treasureTopBitmap = null;

		this.recycle(this.treasureBottomBitmap);
		this.treasureBottomBitmap = null;
		
		this.recycle(this.teddyBearBitmap);
		this.teddyBearBitmap = null;
	}
}
