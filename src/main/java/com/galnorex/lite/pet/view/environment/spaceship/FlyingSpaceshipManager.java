/*
 * Flies a single RepairedSpaceshipManager, which stays hidden (GONE) until tweenToTarget starts
 * position, rotation and scale tweens. Each draw call advances those tweens and copies their
 * values onto the ship's public x, y, rotation and scale before drawing it. When the scale tween
 * finishes, a final scale of zero or less counts as warping away and hides the ship again. Any
 * other final scale reports arrival and switches the ship to a vertical bob. load must run first
 * because it creates the ship that the other calls forward to; touch, dialog and destroy calls
 * pass straight through to it.
 */
package com.galnorex.lite.pet.view.environment.spaceship;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.view.animator.Tween1DAnimator;
import com.galnorex.lite.pet.view.animator.Tween2DAnimator;
import com.galnorex.lite.pet.view.pet.PetManager;

public class FlyingSpaceshipManager
{
	// ******************************************
	// Classes
	// ******************************************
	private static enum ANIMATION_STATE { GONE, GROUNDED, TWEENING_TO_TARGET, HOVERING }
	
	
	// Private Members
	private ANIMATION_STATE animationState = ANIMATION_STATE.GONE;
	private Context context = null;
	/**
	 * Kept from load so tweenToTarget can hand it to the position tween.
	 */
	private Rect surfaceRect = null;
	/**
	 * Also scales the 10-unit hover height set up in updateState.
	 */
	private float density = 1.0f;
	
	private SpaceshipEventListener spaceshipEventListener = null;
	private PetManager petManager = null;
	private RepairedSpaceshipManager repairedSpaceshipManager = null;
	
	/**
	 * Drives only the HOVERING bob; the other three animators drive TWEENING_TO_TARGET.
	 */
	private Tween1DAnimator spaceshipYAnimator = new Tween1DAnimator();
	private Tween2DAnimator spaceshipAnimator = new Tween2DAnimator();
	private Tween1DAnimator spaceshipRotationAnimator = new Tween1DAnimator();
	private Tween1DAnimator spaceshipScaleAnimator = new Tween1DAnimator();
	
	
	// ****************************************
	// Initialization & Destruction
	// ****************************************
	public FlyingSpaceshipManager(Context context, SpaceshipEventListener sel, PetManager petManager)
	{
		this.context = context;
		spaceshipEventListener = sel;
		this.petManager = petManager;
	}
	
	
	/**
	 * Advances one animation step before drawing, so a state change made in animateFrame takes
	 * effect in this same frame; in GONE the ship is not drawn at all.
	 */
	public void draw(Canvas c, float pitch)
	{
		animateFrame();
		
		switch (animationState)
		{
			case GONE:
				break;
				
			case GROUNDED:
			case TWEENING_TO_TARGET:
			case HOVERING:
			default:
				repairedSpaceshipManager.draw(c, pitch);
				break;
		}
	}
	
	
	private void animateFrame()
	{
		switch (animationState)
		{
			case GROUNDED:
				// Nothing
				break;
				
			case TWEENING_TO_TARGET:
				spaceshipRotationAnimator.animateFrame();
				repairedSpaceshipManager.rotation = spaceshipRotationAnimator.currentValue;
				
				spaceshipAnimator.animateFrameToDest();
				repairedSpaceshipManager.x = spaceshipAnimator.x;
				repairedSpaceshipManager.y = spaceshipAnimator.y;
				
				// Completion is judged only by the scale tween, and tweenToTarget gives all three
				// tweens the same timeSec; for example, a tween from scale 1 to 0 ends in GONE,
				// while one from 0.5 to 1 ends in HOVERING.
				if (spaceshipScaleAnimator.animateFrame() == Tween1DAnimator.STATE.IDLE)
				{
					// If we're scaling to 0, that means we're warping away now
					if (spaceshipScaleAnimator.currentValue <= 0.0f)
					{
						// Notify Listeners
						spaceshipEventListener.onSpaceshipWarpedAwayEvent();
						
						// And we're done!
						updateState(ANIMATION_STATE.GONE);
					}
					else
					{
						// We've reached our target; notify listeners
						spaceshipEventListener.onSpaceshipReachedTargetEvent();
						
						// And now we're hovering
						setHovering();
					}
				}
				// Written after the completion check, so the final scale (0 when warping away)
				// still reaches the ship.
				repairedSpaceshipManager.scale = spaceshipScaleAnimator.currentValue;
				
				break;
				
			case HOVERING:
				spaceshipYAnimator.animateFrame();
				repairedSpaceshipManager.y = spaceshipYAnimator.currentValue;
				break;
				
			case GONE:
				// Nothing
				break;
		}
	}
	
	
	private void updateState(ANIMATION_STATE animationState)
	{
		// Setup new state
		switch (animationState)
		{
			case GROUNDED:
				break;
				
			case TWEENING_TO_TARGET:
				break;
				
			case HOVERING:
				// The bob runs between the current y and a point 10 density units higher; at
				// density 2 and y 300 that is 300 and 280.
				spaceshipYAnimator.setOscillating(repairedSpaceshipManager.y, repairedSpaceshipManager.y - 10 * density, repairedSpaceshipManager.y, 1.0f);
				break;
				
			case GONE:
				break;
		}
		
		// Update the state
		this.animationState = animationState;
	}
	
	
	
	
	// ****************************************
	// Init and Destruction
	// ****************************************
	public void load(Rect validSurfaceRect, float density)
	{
		this.surfaceRect = validSurfaceRect;
		this.density = density;
		
		// Init the bottom spaceship
		repairedSpaceshipManager = new RepairedSpaceshipManager(context, spaceshipEventListener, petManager);
		// Created with bottomCenter false at 0,0, so the ship's true position comes from
		// setLocation or the tweens.
		repairedSpaceshipManager.load(validSurfaceRect, density, 0.0f, 0.0f, false);
	}
	
	
	
	public void rotateTurbines(boolean rotateDown)
	{
		if (rotateDown)
		{
			// Both branches pass true, so the turbine glow switches on once either rotation
			// finishes.
			repairedSpaceshipManager.rotateTurbines(RepairedSpaceshipManager.TURBINES_DOWN_ANGLE, true);
		}
		else
		{
			repairedSpaceshipManager.rotateTurbines(0.0f, true);
		}
	}
	
	
	
	public void setPetInside(boolean isInside)
	{
		// Set it inside the grounded spaceship
		repairedSpaceshipManager.setPetInside(isInside);
	}
	
	
	
	public void setTailPipeActive()
	{
		repairedSpaceshipManager.setTailPipeActive();
	}
	
	
	
	public void setHovering()
	{
		updateState(ANIMATION_STATE.HOVERING);
	}
	
	
	
	
	public void setLocation(float xDp, float yDp)
	{
		repairedSpaceshipManager.x = xDp;
		repairedSpaceshipManager.y = yDp;
	}
	
	
	
	public PointF getLocation()
	{
		return new PointF(repairedSpaceshipManager.x, repairedSpaceshipManager.y);
	}
	
	
	
	public void tweenToTarget(float xDpFrom, float yDpFrom, float rotDEGFrom, float scaleFrom,
			   			float xDpTarget, float yDpTarget, float rotDEGTarget, float scaleTarget, float timeSec)
	{
		// Seeds the starting value before the tween toward the target is set up; the scale tween
		// below is seeded the same way.
		spaceshipRotationAnimator.currentValue = rotDEGFrom;
		spaceshipRotationAnimator.setTweeningToTarget(rotDEGTarget, timeSec);
		
		spaceshipScaleAnimator.currentValue = scaleFrom;
		spaceshipScaleAnimator.setTweeningToTarget(scaleTarget, timeSec);
		
		spaceshipAnimator.load(surfaceRect, density, xDpFrom, yDpFrom, xDpTarget, yDpTarget, timeSec);
		
		// The state changes last, so the next draw starts advancing the three tweens just
		// configured.
		updateState(ANIMATION_STATE.TWEENING_TO_TARGET);
	}
	
	
	
	public void onDialogDismissed(GrowthBean.InfoMessages messageType)
	{
		if (repairedSpaceshipManager != null)
		{
			repairedSpaceshipManager.onDialogDismissed(messageType);
		}
	}
	
	
	
	
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean isConsumed = false;
		
		if (!isConsumed && repairedSpaceshipManager != null)
		{
			isConsumed = repairedSpaceshipManager.onTouchEvent(event);
		}
		
		return isConsumed;
	}
	
	
	
	
	
	public void destroy()
	{
		if (repairedSpaceshipManager != null)
		{
			repairedSpaceshipManager.destroy();
			// Nulling the field makes the null checks in onDialogDismissed and onTouchEvent skip
			// the ship after destroy.
			repairedSpaceshipManager = null;
		}
	}
}
