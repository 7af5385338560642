package com.galnorex.lite.pet.view.environment.objects;

/**
 * Listener used to notify another object when 
 * a projectile strikes its target.
 */
public interface ProjectileListener {
	/**
	 * Called when a projectile has reached
	 * the bounds of its intended target.
	 */
	public abstract void onTargetStrikeEvent();		
}
