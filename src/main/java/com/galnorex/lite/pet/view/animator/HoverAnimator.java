/*
 * Wobbles a position around a target point, bouncing x and y between randomized bounds inside a
 * band 10 times density wide. Call load first to set the start point, bands and speeds; each
 * animateFrame call then moves one step. When a coordinate passes a bound, it is clamped to that
 * bound, gets a new random speed in the opposite direction, and the opposite bound moves to a
 * random spot in the far half of the band. Rotation tilts toward the direction x is moving, up to
 * plus or minus 5.
 */
package com.galnorex.lite.pet.view.animator;

import android.graphics.Rect;

public class HoverAnimator extends com.galnorex.lite.pet.view.animator.Animator {

	//Hover Animation Members
	private float yMaxTopHoverBoundary = 0;
	private float yMaxBottomHoverBoundary = 0;
	private float yTopHoverBoundary = 0;
	private float yBottomHoverBoundary = 0;
	private float yHoverRange = 0;
	private float yAbsoluteHoverSpeed = 0;
	private float yTweenDelta = 1;	

	//Hover Animation Members
	private float xMaxLeftHoverBoundary = 0;
	private float xMaxRightHoverBoundary = 0;
	private float xLeftHoverBoundary = 0;
	private float xRightHoverBoundary = 0;
	private float xHoverRange = 0;
	private float xAbsoluteHoverSpeed = 0;
	private float xTweenDelta = 1;
	
	//Rotation Animation Members
	private static final float ROTATION_DELTA = 1;
	private static final float MAX_ROTATION = 5;
	private static final float MIN_ROTATION = -5;
	
	public float rotation = 0;
	
	public HoverAnimator() {
	}

	public void animateFrame() {
		x += xTweenDelta;
		
		if(x < xLeftHoverBoundary) {
			// With base speed s, the step is between 1+s and 1+2s. For example, density 3 gives
			// s=0.5, so each step is 1.5 to 2.
			xTweenDelta = xAbsoluteHoverSpeed+1 + xAbsoluteHoverSpeed*(float)Math.random();
			xRightHoverBoundary = xMaxLeftHoverBoundary + xHoverRange/2 + (xHoverRange/2)*(float)Math.random();
			x = xLeftHoverBoundary;
		} else 	if(x > xRightHoverBoundary) {
			xTweenDelta = -1 - xAbsoluteHoverSpeed - xAbsoluteHoverSpeed*(float)Math.random();
			xLeftHoverBoundary = xMaxRightHoverBoundary - xHoverRange/2 - (xHoverRange/2)*(float)Math.random();
			x = xRightHoverBoundary;
		}

		// Rotation changes by one unit per frame, so a full swing from -5 to 5 takes 10 frames.
		if(xTweenDelta > 0 && rotation < MAX_ROTATION)
			rotation += ROTATION_DELTA;
		else if(xTweenDelta < 0 && rotation > MIN_ROTATION)
			rotation -= ROTATION_DELTA;
		
		y += yTweenDelta;
		
		if(y < yTopHoverBoundary) {
			yTweenDelta = yAbsoluteHoverSpeed+1 + yAbsoluteHoverSpeed*(float)Math.random();
			yBottomHoverBoundary = yMaxTopHoverBoundary + yHoverRange/2 + (yHoverRange/2)*(float)Math.random();
			y = yTopHoverBoundary;
		} else 	if(y > yBottomHoverBoundary) {
			yTweenDelta = -1 - yAbsoluteHoverSpeed - yAbsoluteHoverSpeed*(float)Math.random();
			yTopHoverBoundary = yMaxBottomHoverBoundary - yHoverRange/2 - (yHoverRange/2)*(float)Math.random();
			y = yBottomHoverBoundary;
		}			
	}
	
	/**
	 * Resets the position to the target and makes both bands run from the target to 10 times
	 * density beyond it; validSurfaceRect is not read.
	 */
	public void load(Rect validSurfaceRect, float density, float xTargetDp, float yTargetDp) {
		this.rotation = 0;
		
		this.x = xTargetDp;
		this.y = yTargetDp;
		
		yHoverRange = 10*density;
		yMaxTopHoverBoundary = yTargetDp;
		yTopHoverBoundary = yMaxTopHoverBoundary;
		yMaxBottomHoverBoundary = yMaxTopHoverBoundary + yHoverRange;
		yBottomHoverBoundary = yMaxBottomHoverBoundary;
		// The base speed crosses the band in 60 frames.
		yAbsoluteHoverSpeed = (yHoverRange / 60.0f);
		yTweenDelta = yAbsoluteHoverSpeed;

		xHoverRange = 10*density;
		xMaxLeftHoverBoundary = xTargetDp;
		xMaxRightHoverBoundary = xMaxLeftHoverBoundary + xHoverRange;
		// x starts at the lower edge of its band, at or below this random bound, so an early frame
		// can snap x up to it; x also starts at double speed.
		xLeftHoverBoundary = xMaxRightHoverBoundary - xHoverRange/2 - (xHoverRange/2)*(float)Math.random();
		xRightHoverBoundary = xMaxLeftHoverBoundary + xHoverRange/2 + (xHoverRange/2)*(float)Math.random();
		xAbsoluteHoverSpeed = (xHoverRange / 60.0f);
		xTweenDelta = xAbsoluteHoverSpeed*2;
	}
	
}
