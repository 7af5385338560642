/*
 * Drifts the pet across the surface at random speeds while it spins about the bitmap's center.
 * Each time it leaves the surface bounds, the velocity on that axis flips and a new random spin is
 * picked.
 */
package com.galnorex.lite.pet.view.pet.behaviors;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.galnorex.lite.pet.control.BehaviorManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public class FloatingAboutBehavior extends Behavior {
	private float xBehaviorRotatePivot = 0,
		yBehaviorRotatePivot = 0;
	
	private float xBehaviorVelocity = 0,
		yBehaviorVelocity = 0,
		rotationDelta = 10;
	
	private Rect surfaceRect = null;
	private float boundsRight = 0,
		boundsBottom = 0;

	public FloatingAboutBehavior (PetManager petManager, Rect surfaceRect) {
		super(petManager, BehaviorManager.BEHAVIOR.FLOATING_ABOUT);

		this.surfaceRect = surfaceRect;
		
		xBehaviorRotatePivot = petManager.petBitmap.getWidth()/2.0f;
		yBehaviorRotatePivot = petManager.petBitmap.getHeight()/2.0f;

		xBehaviorVelocity = generateRandomSpeed();
		yBehaviorVelocity = generateRandomSpeed();
		randomizeRotation();

		// This is the largest top-left position that keeps the whole bitmap inside the surface;
		// the left and top limits are 0.
		boundsRight = surfaceRect.right - petManager.petBitmap.getWidth();
		boundsBottom = surfaceRect.bottom - petManager.petBitmap.getHeight();
		
		petManager.rotate = 0;
		petManager.movementState = PetManager.MOVEMENT_STATE.BEHAVIOR;
	}
	
	public void rotate (Canvas canvas) {
		canvas.rotate(petManager.rotate, petManager.xCoordinate + xBehaviorRotatePivot, petManager.yCoordinate + yBehaviorRotatePivot);
	}
	
	public void animate () {
		petManager.rotate += rotationDelta;

		petManager.xCoordinate += xBehaviorVelocity;
		petManager.yCoordinate += yBehaviorVelocity;
		
		// Only the sign flips, so the pet moves back toward the inside from the next step on.
		// Hitting a corner re-randomizes the spin twice.
		if ((petManager.xCoordinate > boundsRight) ||
			(petManager.xCoordinate < 0)) {
				xBehaviorVelocity = -xBehaviorVelocity;
				randomizeRotation();
		}
		if ((petManager.yCoordinate < 0) ||
				(petManager.yCoordinate > boundsBottom)) {
			yBehaviorVelocity = -yBehaviorVelocity;
			randomizeRotation();
		}
	}
	
	private float generateRandomSpeed () {
		float random = (float)Math.random();
		// The same random value sets both size and sign, so negative speeds are the faster ones.
		// For example, height 300 with random 0 gives 2 + 4 = 6 per frame.
		float speed = surfaceRect.height()/150f + surfaceRect.height() / (150f * (.5f + (.5f * random)));
		if (random < .5f) speed = -speed;
		return speed;
	}
	
	private void randomizeRotation () {
		float random = (float)Math.random();
		// Spin is 12 to 24 degrees per step, faster for smaller random values: random 0 gives
		// 360/15 = 24 and random 1 gives 12. Values below 0.5 also spin the other way.
		rotationDelta = 360f / ((30f) * (.5f + (.5f * random)));
		if (random < .5f) rotationDelta = -rotationDelta;
	}
}
