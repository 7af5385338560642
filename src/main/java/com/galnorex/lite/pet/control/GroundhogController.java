/*
 * Tracks three groundhog quest flags (sleeping, caught stealing, visited Jed) and packs them into
 * one int bitmask for saving and loading. A stealing event sets the sleeping or caught flag only
 * the first time, fires a quest message through PetEventManager, and on sleep also notifies the
 * optional listener.
 */
package com.galnorex.lite.pet.control;

import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.items.resources.PlantResources;

public class GroundhogController {
	private boolean isSleeping = false;
	private boolean hasBeenCaughtStealing = false;
	private boolean hasVisitedJed = false;
	private GroundhogListener listener = null;
	
	public GroundhogController() {
		isSleeping = false;
		hasBeenCaughtStealing = false;
		hasVisitedJed = false;
	}
	
	/**
	 * Only sets flags whose bit is present and never clears any, so flags already true stay true;
	 * for example, mask 5 sets sleeping and visited-Jed.
	 */
	public void load(int bitmask) {
		if ((bitmask & FLAGS.IS_SLEEPING) == FLAGS.IS_SLEEPING) isSleeping = true;
		if ((bitmask & FLAGS.HAS_STOLEN) == FLAGS.HAS_STOLEN) hasBeenCaughtStealing = true;
		if ((bitmask & FLAGS.HAS_VISITED_JED) == FLAGS.HAS_VISITED_JED) hasVisitedJed = true;
	}
	
	/**
	 * Inverse of load: sleeping plus caught yields 1 | 2 = 3.
	 */
	public int getDataAsBitmask() {
		int bitmask = 0;
		if (isSleeping) bitmask |= FLAGS.IS_SLEEPING;
		if (hasBeenCaughtStealing) bitmask |= FLAGS.HAS_STOLEN;
		if (hasVisitedJed) bitmask |= FLAGS.HAS_VISITED_JED;
		return bitmask;
	}
	
	/**
	 * A SLEEPY_ROOT puts the groundhog to sleep, and any other fruit marks it caught; repeat
	 * events of the same kind fire nothing further.
	 */
	public void onGroundhogStealingEvent(PlantResources.FruitStates fruitType) {
		switch (fruitType) {
		case SLEEPY_ROOT:
			if (!isSleeping) {
				isSleeping = true;
				// The listener may be unset, hence the null check.
				if (listener != null) listener.onGroundhogSleepEvent();
				PetEventManager.getInstance().fireMessageEvent(GrowthBean.InfoMessages.QUEST_MESSAGE_FARM_THANK_YOU);
			}
			break;
		default:
			if (!hasBeenCaughtStealing) {
				hasBeenCaughtStealing = true;
				PetEventManager.getInstance().fireMessageEvent(GrowthBean.InfoMessages.QUEST_MESSAGE_FARM_EXCLAMATION);
			}
			break;
		}
	}

	/**
	 * Each flag is a distinct power of two, so it owns one bit of the mask.
	 */
	private class FLAGS {
		public static final int IS_SLEEPING = 1;
		public static final int HAS_STOLEN = 2;
		public static final int HAS_VISITED_JED = 4;
	}
	
	public boolean isSleeping() {
		return isSleeping;
	}
	public void setSleeping(boolean isSleeping) {
		this.isSleeping = isSleeping;
	}
	public boolean hasBeenCaughtStealing() {
		return hasBeenCaughtStealing;
	}
	public void setHasBeenCaughtStealing(boolean hasBeenCaughtStealing) {
		this.hasBeenCaughtStealing = hasBeenCaughtStealing;
	}



	public void clearGroundhogListener() {
		listener = null;
	}



	public void setGroundhogListener(GroundhogListener groundhogListener) {
		listener = groundhogListener;
	}



	public boolean hasVisitedJed() {
		return hasVisitedJed;
	}



	public void setHasVisitedJed(boolean hasVisitedJed) {
		this.hasVisitedJed = hasVisitedJed;
	}
	
	public static interface GroundhogListener {
		public void onGroundhogSleepEvent();
	}
}
