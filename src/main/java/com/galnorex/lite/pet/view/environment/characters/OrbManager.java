/*
 * Animates an orb that rises above a background bitmap and sinks back down. draw() paints both
 * bitmaps and advances a tween only while the state is OPENING or CLOSING. When the orb arrives,
 * draw() reverses the tween so it aims at the other end, then settles in OPEN or CLOSED. Touches,
 * show() and dialog dismissals only request state changes. A load must come before draw(), which
 * uses the orb bitmap and the animator without checking them.
 */
package com.galnorex.lite.pet.view.environment.characters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.QuestMessageManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.animator.Tween2DAnimator;

public class OrbManager extends DrawableManager {
	public enum STATE {
		CLOSING,
		CLOSED,
		OPENING,
		OPEN
	}
	
	private float x = 0;
	private float y = 0;
	private Bitmap bgBitmap = null, fgBitmap = null;
	private Tween2DAnimator animator = null;
	private Paint paint = new Paint();
	private STATE state = STATE.CLOSED;
	private RectF touchBounds = new RectF();

	public OrbManager(Context context) {
		super(context);
		paint.setDither(true);
	}

	public void draw(Canvas canvas) {
		// draw the background of the orb
		if (bgBitmap != null) {
			canvas.drawBitmap(bgBitmap, x, y, paint);
		}
		
		// draw the orb itself
		canvas.drawBitmap(fgBitmap, animator.x, animator.y, paint);

		switch(state) {
		case CLOSING:
			// Reversing on arrival aims the tween back at the open spot for the next opening.
			if (animator.animateFrameToDest()) {
				animator.reverseTween();
				state = STATE.CLOSED;
			}
			break;
		case OPENING:
			if (animator.animateFrameToDest()) {
				// Reversing here aims the next CLOSING at the start spot; the quest system is told
				// once per finished opening.
				animator.reverseTween();
				state = STATE.OPEN;
				// notify quest system item was given
				QuestMessageManager.onSpaceshipOrbInteractionEvent();
			}
			break;
		default:
			break;
		}
	}
	
    /**
     * With isBackground false only the orb is reloaded; its tween ends 27.5 density-scaled pixels
     * above the stored background y, so the background load must run first.
     */
    public void load(Rect validSurfaceRect, float density, float x, float y, boolean isBackground) {
    	if (isBackground) {
    		load(validSurfaceRect, density, x, y);
    	} else {
    		paint.setFilterBitmap(true);
    		paint.setAntiAlias(true);
    		// load the bitmap
    		float animateX = x;
    		float animateY = y;
    		recycle(fgBitmap);
    		fgBitmap = loadBitmap(R.drawable.orb_fg);
    		animator = new Tween2DAnimator();
        	animator.load(validSurfaceRect, density, animateX, animateY, animateX, this.y - (27.5f * density), 0.4f);
        	state = STATE.CLOSED;
        	touchBounds.left = animateX;
        	touchBounds.top = animateY;
        	touchBounds.right = animateX + fgBitmap.getWidth();
        	touchBounds.bottom = animateY + (2*fgBitmap.getHeight());
    	}
    }
	
    public void load(Rect validSurfaceRect, float density, float x, float y) {
    	this.x = x;
    	this.y = y;
    	load(validSurfaceRect, density);
    }
    
	@Override
	public void load(Rect validSurfaceRect, float density) {
		bgBitmap = loadBitmap(R.drawable.orb_bg);
		fgBitmap = loadBitmap(R.drawable.orb_fg);
		animator = new Tween2DAnimator();
		// For example, density 2 with x=100 and y=200 gives a start of (78, 174) and a destination
		// y of 144.
		float animateX = x - (11f * density);
		float animateY = y - (13f * density);
    	animator.load(validSurfaceRect, density, animateX, animateY, animateX, y - (28f * density), 0.4f);
		state = STATE.CLOSED;
		touchBounds.left = animateX;
		touchBounds.top = animateY;
		touchBounds.right = animateX + fgBitmap.getWidth();
		// The touch area spans from the orb's start corner down to the background's bottom edge.
		touchBounds.bottom = y + bgBitmap.getHeight();
	}

	@Override
	public void destroy() {
		recycle(bgBitmap);
		bgBitmap = null;
		recycle(fgBitmap);
		fgBitmap = null;
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		boolean isTouchEventHandled = false;
		switch (event.getAction()) {
	    case MotionEvent.ACTION_DOWN:
	    	if (touchBounds.contains(event.getX(), event.getY())) {
				isTouchEventHandled = true;
				// The touch is reported as handled even when the request is ignored because the
				// orb is not CLOSED.
				requestStateUpdate(STATE.OPENING);
			}
	    	break;
	    default:
	    	break;
		}
		return isTouchEventHandled;
	}
	
	/**
	 * OPENING is accepted only from CLOSED; CLOSING from OPENING reverses the tween mid-flight and
	 * then falls through to the same assignment as OPEN; every other request is ignored.
	 */
	private void requestStateUpdate(STATE state) {
		switch (state) {
		case OPENING:
			switch(this.state) {
			case CLOSED: this.state = state; break;
			default: return;
			}
			break;
		case CLOSING:
			switch(this.state) {
			case OPENING:
				animator.reverseTween();
			case OPEN:
				this.state = state;
			default: return;
			}
		default: break;
		}
	}
	
	public void show() {
		requestStateUpdate(STATE.OPENING);
	}
	
	public void onDialogDismissed(GrowthBean.InfoMessages messageType) {
		if (messageType.isQuestMessage) {
			// hide the ORB!
			requestStateUpdate(STATE.CLOSING);
		}
	}

	/**
	 * The shared paint fades the background and the orb together.
	 */
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}
}
