/*
 * Plays a one-off backflip. The pet is launched upward at a random speed and spins while rising,
 * keeps turning while gravity brings it down, and lands on a random y target, where the pet
 * manager takes control back.
 */
package com.galnorex.lite.pet.view.pet.behaviors;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.galnorex.lite.pet.control.BehaviorManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public class BackflipBehavior extends Behavior {
	private static final float GRAVITY = .15f;
	private static final float MIN_LAUNCH_VELOCITY = .3f;
	private static final float MAX_LAUNCH_VELOCITY = .5f;
	private static final float TERMINAL_VELOCITY = .25f;
	private float targetDelta = 360;

	private float xBehaviorRotatePivot = 0,
		yBehaviorRotatePivot = 0,
		rotationDelta = 10;
	
	private float yVelocity = 0;
	private float gravity = 0;
	private float yTerminalVelocity = 0;
	private float yTarget = 0;
	
	public BackflipBehavior (PetManager petManager, Rect surfaceRect) {
		super(petManager, BehaviorManager.BEHAVIOR.BACKFLIP);

		xBehaviorRotatePivot = petManager.petBitmap.getWidth()/2.0f;
		yBehaviorRotatePivot = 0;
		// Sets 24 degrees per rising step, so one full turn takes 15 steps.
		rotationDelta = 360f/30 * 2f;
		
		float randomPercentage = MIN_LAUNCH_VELOCITY + (MAX_LAUNCH_VELOCITY - MIN_LAUNCH_VELOCITY) * (float)Math.random();
		// The launch speed scales with surface height: height 300 gives -20 per step with factor
		// 0.5 and about -33 with factor 0.3.
		yVelocity = -surfaceRect.height()/(30 * randomPercentage);
		gravity = (surfaceRect.height()/4.5f)/30f;
		yTerminalVelocity = surfaceRect.height()/7.5f;
		
		yTarget = petManager.getRandomizedYCoordinate();

		petManager.rotate = 0;
		petManager.movementState = PetManager.MOVEMENT_STATE.BEHAVIOR;
	}
	
	public void rotate (Canvas canvas) {
		canvas.rotate(petManager.rotate, petManager.xCoordinate + xBehaviorRotatePivot, petManager.yCoordinate + yBehaviorRotatePivot);
	}
	
	public void animate () {
		if (yVelocity < 0) {
			petManager.rotate += rotationDelta;
			// This is the angle left to the next full turn. Rotate 120 leaves 240, so each falling
			// step then adds 240/7.5 = 32 degrees.
			targetDelta = 360f - (petManager.rotate%360f);
		}
		else
			petManager.rotate += targetDelta/7.5f;
		petManager.yCoordinate += yVelocity;
		
		yVelocity += gravity;
		if (yVelocity > yTerminalVelocity)
			yVelocity = yTerminalVelocity;
		
		if (yVelocity > 0) {
			// Looks one step ahead, so the pet snaps onto yTarget instead of passing it.
			if ((petManager.yCoordinate + yVelocity) > yTarget) {
				petManager.rotate = 0;
				petManager.yCoordinate = yTarget;
				petManager.bouncePet();
				petManager.stopBehavior();
			}
		}
	}
}
