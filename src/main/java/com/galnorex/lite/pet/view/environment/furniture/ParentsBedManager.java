package com.galnorex.lite.pet.view.environment.furniture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.BehaviorManager;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.environment.characters.GenericFurdiburbianManager;
import com.galnorex.lite.pet.view.pet.PetManager;

/**
 * The Class ParentsBedManager.
 */
public class ParentsBedManager extends DrawableManager implements
		GenericFurdiburbianManager.FurdiburbianEventListener {

	private Bitmap bgBitmap = null;

	private float xBg = 0;
	private float yBg = 0;

	private Paint p = new Paint();
	private RectF dropBounds = new RectF();

	private GenericFurdiburbianManager dadManager = null;
	private GenericFurdiburbianManager momManager = null;

	/**
	 * Instantiates a new parents bed manager.
	 *
	 * @param c the c
	 */
	public ParentsBedManager(Context c) {
		super(c);

		// The bed bitmap is loaded here, not in load, so destroy leaves the instance unable to
		// draw again.
		bgBitmap = loadBitmap(R.drawable.furdiburbia_parents_bed_right);
	}

	/**
	 * Draw.
	 *
	 * @param c the c
	 * @param pitch the pitch
	 */
	public void draw(Canvas c, float pitch) {
		// Mom is drawn over the bed, and dad over mom.
		c.drawBitmap(bgBitmap, xBg, yBg, p);

		if (momManager != null)
			momManager.draw(c, pitch);

		if (dadManager != null)
			dadManager.draw(c, pitch);
	}

	/* (non-Javadoc)
	 * @see com.galnorex.lite.pet.view.DrawableManager#load(android.graphics.Rect, float)
	 */
	@Override
	public void load(Rect rect, float density) {
	}

	/**
	 * Load.
	 *
	 * @param rect the rect
	 * @param density the density
	 * @param xBgOffset the x bg offset
	 * @param yBgOffset the y bg offset
	 */
	public void load(Rect rect, float density, float xBgOffset, float yBgOffset) {

		// The bed's left edge starts at the horizontal centre of rect, shifted by xBgOffset.
		xBg = (rect.right / 2f) + xBgOffset;

		// yBgOffset lifts the bed's bottom above the bottom of rect.
		yBg = rect.height() - bgBitmap.getHeight() - yBgOffset;

		dropBounds.set(xBg, yBg, xBg + bgBitmap.getWidth(), yBg
				+ bgBitmap.getHeight());
		
		// Mom and dad are only created while asleep; otherwise both stay null and draw and touch
		// skip them.
		boolean asleep = GrowthBean.isSleepTime()
				|| PetEventManager.getInstance().getModel()
						.areParentsSleepingDuringTheDay();

		if (asleep) {
			if (dadManager != null)
				dadManager.destroy();
			if (momManager != null)
				momManager.destroy();
			dadManager = new GenericFurdiburbianManager(context,
					GenericFurdiburbianManager.TYPE.DAD, this);
			dadManager.load(rect, density);

			momManager = new GenericFurdiburbianManager(context,
					GenericFurdiburbianManager.TYPE.MOM, this);
			momManager.load(rect, density);

			dadManager.setSleep(true);
			momManager.setSleep(true);

			// set position of mom
			float yBedFloorOffset = 69f * density;
			momManager.xCoordinate = xBg + 2f * density;
			momManager.yCoordinate = yBg + yBedFloorOffset
					- momManager.petBitmap.getHeight();

			// Dad sits 23 * density lower than mom.
			float yBeardOffset = 23f * density;
			dadManager.yCoordinate = yBg + yBedFloorOffset
					- dadManager.petBitmap.getHeight() + yBeardOffset;

			// Dad overlaps mom, starting 70% of her width to her right, e.g. a 100 px wide mom
			// puts dad 70 px further right.
			dadManager.xCoordinate = momManager.xCoordinate
					+ momManager.petBitmap.getWidth() * .7f;
			dadManager.movementState = PetManager.MOVEMENT_STATE.SCENE_CONTROLLED;
			momManager.movementState = PetManager.MOVEMENT_STATE.SCENE_CONTROLLED;
		}

	}

	/**
	 * On touch event.
	 *
	 * @param event the event
	 * @return true, if successful
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = false;

		// Only ACTION_DOWN is forwarded. Dad is asked first because he is drawn on top of mom.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			// Both must exist; while awake, no touch is consumed.
			if (dadManager != null && momManager != null) {
				consumed = dadManager.onTouchEvent(event);

				if (!consumed) {
					consumed = momManager.onTouchEvent(event);
				}
			}

			break;
		}

		return consumed;
	}

	/* (non-Javadoc)
	 * @see com.galnorex.lite.pet.view.environment.characters.GenericFurdiburbianManager.FurdiburbianEventListener#onBehaviorCompleteEvent(com.galnorex.lite.pet.view.environment.characters.GenericFurdiburbianManager, com.galnorex.lite.pet.control.BehaviorManager.BEHAVIOR)
	 */
	@Override
	public void onBehaviorCompleteEvent(GenericFurdiburbianManager manager, BehaviorManager.BEHAVIOR behavior) {
		// Do nothing - is sleeping in (most likely) only case
	}
	
	/* (non-Javadoc)
	 * @see com.galnorex.lite.pet.view.environment.characters.GenericFurdiburbianManager.FurdiburbianEventListener#onTweenCompleteEvent(com.galnorex.lite.pet.view.environment.characters.GenericFurdiburbianManager)
	 */
	@Override
	public void onTweenCompleteEvent(GenericFurdiburbianManager manager) {
		// Do nothing - is sleeping in (most likely) only case
	}

	/* (non-Javadoc)
	 * @see com.galnorex.lite.pet.view.DrawableManager#destroy()
	 */
	@Override
	public void destroy() {
		recycle(bgBitmap);
		bgBitmap = null;

		if (dadManager != null) {
			dadManager.destroy();
			dadManager = null;
		}

		if (momManager != null) {
			momManager.destroy();
			momManager = null;
		}
	}
}
