package com.galnorex.lite.pet.view.animator;

import android.graphics.Rect;

public class Tween2DAnimator extends com.galnorex.lite.pet.view.animator.Animator {

	public float xDest = 0;
	public float yDest = 0;

	private float xStart = 0;
	private float yStart = 0;

	private float xDelta = 0;
	private float yDelta = 0;

	public Tween2DAnimator() {
	}
	
	/**
	 * Swapping start and dest and negating the deltas runs the same path back at the same speed.
	 */
	public void reverseTween() {
		this.xDelta *= -1.0f;
		this.yDelta *= -1.0f;
		float tmp = xDest;
		xDest = xStart;
		xStart = tmp;
		tmp = yDest;
		yDest = yStart;
		yStart = tmp;
	}

	/**
	 * Moves one frame toward the destination, stopping at it.
	 * @return true once both x and y have reached the destination
	 */
	public boolean animateFrameToDest() {
		// Counts how many axes sit on the destination; both are needed to finish.
		int check = 0;
		
		if(xDelta > 0) {
			if(x < xDest)
				x += xDelta;
			if(x >= xDest) {
				x = xDest;
				check++;
			}
		} else {
			if(x > xDest)
				x += xDelta;
			if(x <= xDest) {
				x = xDest;
				check++;
			}
		}
		
		if(yDelta > 0) {
			if(y < yDest)
				y += yDelta;
			if(y >= yDest) {
				y = yDest;
				check++;
			}
		} else {
			if(y > yDest)
				y += yDelta;
			if(y <= yDest) {
				y = yDest;
				check++;
			}
		}
		return (check > 1); //check that both x and y are complete
	}
	
	/**
	 * Moves freely with no destination or bounds.
	 */
	public void animateFrame() {
		x += xDelta;
		y += yDelta;
	}

	/**
	 * Loads a tween that must be completed over the given duration
	 * @param validSurfaceRect
	 * @param density
	 * @param xStartDp
	 * @param yStartDp
	 * @param xEndDp
	 * @param yEndDp
	 * @param durationSeconds
	 */
	public void load(Rect validSurfaceRect, float density, float xStartDp, float yStartDp, float xEndDp, float yEndDp, float durationSeconds) {
		this.x = xStartDp;
		this.y = yStartDp;
		this.xDest = xEndDp;
		this.yDest = yEndDp;
		this.xStart = xStartDp;
		this.yStart = yStartDp;
		
		setDuration(durationSeconds);
	}
	
	public void setDuration(float durationSeconds) {
		// At 30 frames per second, 90 units over 1 second gives 3 per frame. x, y and the dest
		// must be set before calling this.
		this.xDelta = (xDest - x) / (30.0f*durationSeconds);
		this.yDelta = (yDest - y) / (30.0f*durationSeconds);
	}

	/**
	 * Generates random x and y speeds based on the surface size
	 * 
	 * @param validSurfaceRect
	 * @param density
	 */
	public void load(Rect validSurfaceRect, float density) {
		// The time to cross the full width lies between 2.5 and 3.5 seconds; draws below 2.5,
		// about 71% of them, become 2.5.
		float timeTemp = 3.5f*(float)Math.random();
		if(timeTemp < 2.5f) timeTemp = 2.5f;
		this.xDelta = ((float)validSurfaceRect.width() / 30.0f) / timeTemp;
		
		float rand = (float)Math.random();
		
		timeTemp = 3.5f*rand;
		if(timeTemp < 2.5f) timeTemp = 2.5f;
		this.yDelta = ((float)validSurfaceRect.height() / 30.0f) / timeTemp;
		
		
		// The same random value sets the y speed and the sign. Every rand up to 0.4 clamps to 2.5
		// seconds, so downward motion always uses that speed. xDelta is always positive.
		if(rand > 0.4f) {
			this.yDelta *= -1.0f;
		}
	}

}
