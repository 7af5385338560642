/*
 * Fades the pet from alpha 255 down to 100 and holds it there for 600 idle steps. It then fades
 * back to 255 and stops the behavior.
 */
package com.galnorex.lite.pet.view.pet.behaviors;

import com.galnorex.lite.pet.control.BehaviorManager;
import com.galnorex.lite.pet.view.animator.Tween1DAnimator;
import com.galnorex.lite.pet.view.pet.PetManager;

public class FadeBehavior extends Behavior {
	private int behaviorTimer = 0;
	
	private Tween1DAnimator animator = new Tween1DAnimator();
	
	public FadeBehavior (PetManager petManager) {
		super(petManager, BehaviorManager.BEHAVIOR.TRANSPARENT);
		behaviorTimer = 600;
		
		animator.currentValue = 255;
		animator.setTweeningToTarget(100, 2f);
	}

	public void animate () {
		switch (animator.animateFrame()) {
			case TWEENING_TO_TARGET:
				petManager.setAlpha((int)animator.currentValue);
				break;
				
			case IDLE:
				behaviorTimer--;
				if (behaviorTimer < 0) {
					// The timer stays negative once the return tween starts, so when that tween
					// leaves the value at 255 or more, the next idle step stops the behavior.
					if (animator.currentValue < 255) {
						animator.setTweeningToTarget(255, 1f);
					}
					else {
						petManager.stopBehavior();
					}
				}
				break;
		}
	}
}
