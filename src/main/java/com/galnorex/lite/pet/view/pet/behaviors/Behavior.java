/*
 * Base for pet behaviors: each holds the pet manager and its behavior type, advances one step per
 * animate call, and may rotate the canvas, which by default does nothing.
 */
package com.galnorex.lite.pet.view.pet.behaviors;

import android.graphics.Canvas;

import com.galnorex.lite.pet.control.BehaviorManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public abstract class Behavior {
	public BehaviorManager.BEHAVIOR behaviorType = BehaviorManager.BEHAVIOR.DEFAULT;
	protected PetManager petManager = null;
	
	public Behavior (PetManager manager, BehaviorManager.BEHAVIOR behaviorType) {
		petManager = manager;
		this.behaviorType = behaviorType;
	}

	public void rotate (Canvas canvas) {
		return;
	}
	
	public abstract void animate ();
}
