/*
 * Grows the pet from normal size until it is as tall as the surface, scaling about the bitmap's
 * bottom center, and holds it for 150 idle steps. It then shrinks back to 1 and restores the
 * default scale before stopping.
 */
package com.galnorex.lite.pet.view.pet.behaviors;

import android.graphics.Rect;

import com.galnorex.lite.pet.control.BehaviorManager;
import com.galnorex.lite.pet.view.animator.Tween1DAnimator;
import com.galnorex.lite.pet.view.pet.PetManager;

public class GrowGiantBehavior extends Behavior {
	private int behaviorTimer = 0;
	
	private Tween1DAnimator animator = new Tween1DAnimator();
	
	private float petScalePivotXOffset = 0,
		petScalePivotYOffset = 0;
	
	public GrowGiantBehavior (PetManager petManager, Rect surfaceRect) {
		super(petManager, BehaviorManager.BEHAVIOR.GIANT);
		behaviorTimer = 150;
		
		float petWidth = petManager.petBitmap.getWidth();
		float petHeight = petManager.petBitmap.getHeight();
		// Surface height 480 with a 96-pixel bitmap gives a target scale of 5.
		float petScale = surfaceRect.height() / petHeight;

		petScalePivotXOffset = (petWidth / 2f);
		petScalePivotYOffset = (petHeight);
		
		animator.currentValue = 1;
		animator.setTweeningToTarget(petScale, 2f);
	}

	public void animate ()  {
		switch (animator.animateFrame()) {
			case TWEENING_TO_TARGET:
				petManager.scalePet(animator.currentValue, petScalePivotXOffset, petScalePivotYOffset);
				break;
				
			case IDLE:
				behaviorTimer--;
				if (behaviorTimer < 0) {
					// If the target scale was 1 or less, no shrink tween runs and the behavior
					// ends right after the hold.
					if (animator.currentValue > 1) {
						animator.setTweeningToTarget(1, 1f);
					}
					else {
						petManager.scalePet(PetManager.PET_SCALE.DEFAULT);
						petManager.stopBehavior();
					}
				}
				break;
		}
	}
}
