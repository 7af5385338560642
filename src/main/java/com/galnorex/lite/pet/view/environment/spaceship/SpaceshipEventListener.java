/*
 * Callbacks raised as the spaceship reaches its target, warps away, is repaired, or gains the pet.
 */
package com.galnorex.lite.pet.view.environment.spaceship;

public interface SpaceshipEventListener
{
	public void onSpaceshipReachedTargetEvent();
	public void onSpaceshipWarpedAwayEvent();
	
	public void onSpaceshipFullyRepairedEvent();
	
	public void onPetEnteredShip();
}
