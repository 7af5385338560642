/*
 * Counts down frames at 30 per second and runs the callback once when the count drops below zero;
 * a negative count means stopped.
 */
package com.galnorex.lite.pet.view.animator;

public class AnimationTimer {

	public interface AnimationRunnable {
		void run();
	}
	
	private int timer = -1;
	private AnimationRunnable animationRunnable = null;
	
	public AnimationTimer(AnimationRunnable ar) {
		this.animationRunnable = ar;
	}
	
	public void animateFrame() {
		if(timer >= 0) {
			timer--;
			if(timer < 0)
				animationRunnable.run();
		}
	}
	
	public void setTimer(float durationSeconds) {
		// For example, 0.5 seconds gives 15, so the callback runs on the 16th animateFrame call.
		this.timer = (int)(30.0f*durationSeconds);
	}
	
}
