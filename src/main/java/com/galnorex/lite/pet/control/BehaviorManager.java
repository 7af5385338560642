/*
 * Forwards pet behaviors to the PetEventListener given at construction. One overload chooses
 * BOUNCING from the pet's state, and the other passes any behavior and update flag straight
 * through. destroy drops the listener, so either overload called after it dereferences null.
 */
package com.galnorex.lite.pet.control;

import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.HealthBean;

public class BehaviorManager
{
	private PetEventListener petEventListener = null;
	public static enum BEHAVIOR
	{
		DEFAULT,
		BOUNCING,
		HOVERING,
		PARTICLES_HEARTS,
		PARTICLES_STARS,
		PARTICLES_POISON,
		PARTICLES_PIGS,
		PARTICLES_SMILEY,
		TRANSPARENT,
		GIANT,
		FLOATING_ABOUT(true),//affects movement
		BACKFLIP(true);//affects movement
		
		public boolean affectsMovement = false;
		
		BEHAVIOR()
		{
			
		}
		BEHAVIOR(boolean _affectsMovement)
		{
			this.affectsMovement = _affectsMovement;
		}
	};
	
	public BehaviorManager(PetEventListener _petEventListener)
	{
		this.petEventListener = _petEventListener;
	}
	
	public void executeBehavior(GrowthBean pet)
	{
		// Bouncing needs all four checks: not hungry, dirt level exactly zero, outside sleep time
		// and no sickness. If any check fails, nothing is sent.
		if(!pet.isHungry() && pet.getDirtyLevel() == 0 && !GrowthBean.isSleepTime() && pet.getHealthBean().getSickType() == HealthBean.SickTypes.NONE)
		{
			if(pet.petLocation == PetEventManager.Location.FIREFLY_GAME || pet.petLocation == PetEventManager.Location.PIZZICATO_ISLAND)
				return;
			
			this.petEventListener.onBehavior(BEHAVIOR.BOUNCING, false);
		}
	}
	
	public void executeBehavior(BEHAVIOR behavior, boolean updatePet)
	{
		this.petEventListener.onBehavior(behavior,updatePet);
	}
	
	public void destroy()
	{
		this.petEventListener = null;
	}
}
