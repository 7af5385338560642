/*
 * Moves a point by random per-frame steps: load picks steps sized to the surface, then each
 * animateFrame call adds them to x and y.
 */
package com.galnorex.lite.pet.view.components;

import android.graphics.Rect;

public class TweenAnimator {
	public float x = 0.0F;
	public float y = 0.0F;
	
	private float xDelta = 0.0F;
	private float yDelta = 0.0F;
	
	public void load(Rect validSurfaceRect, float density) {
		float timeTemp = (float)Math.random() * 3.5F;
		
		if(timeTemp < 2.5F) timeTemp = 2.5F;
		
		// Divisor lies in 2.5 to 3.5, so a 300-wide surface gives 4 down to about 2.9 per frame.
		xDelta = (validSurfaceRect.width() / 30.0F) / timeTemp;
		
		timeTemp = (float)Math.random();
		float timeTemp2 = timeTemp * 3.5F;
		
		// Any random value up to 0.4 clamps here, so a positive yDelta always gets the largest
		// step.
		if(timeTemp2 < 2.5F) timeTemp2 = 2.5F;
		
		yDelta = (validSurfaceRect.height() / 30.0F) / timeTemp2;
		
		// the same random value also picks the vertical direction
		if(timeTemp > 0.4F) yDelta *= -1.0F;
	}
	
	public void animateFrame() {
		x = x + xDelta;
		y = y + yDelta;
	}
}
