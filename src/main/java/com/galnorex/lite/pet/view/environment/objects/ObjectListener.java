package com.galnorex.lite.pet.view.environment.objects;

/**
 * This listener is used to notify listeners about
 * interactions with an object and the current state
 * of the object.
 */
public interface ObjectListener {
	
	/**
	 * Event fired when the object is activated from
	 * a deactivated state.
	 */
	void onActivationEvent();
	
	/**
	 * Event fired when the object is deactivated from
	 * an activated state.
	 */
	void onDeactivationEvent();

}
