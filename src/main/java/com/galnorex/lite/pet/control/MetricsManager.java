/*
 * Sends analytics events to Flurry through static methods, turning game milestones, cheating signs
 * and purchases into event name strings. Names are either fixed strings or a fixed prefix joined
 * with an enum name, a spaceship part label or a purchase amount. No state is kept between calls.
 */
package com.galnorex.lite.pet.control;

import com.flurry.android.FlurryAgent;
import com.galnorex.lite.pet.control.billing.DefaultBillingResources;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.ModelManager;

public class MetricsManager {
	
	
	public static void logCheatingEvent(){
		FlurryAgent.logEvent("Cheating_Clock_Rewound");
	}
	
	public static void logCheatingAttemptedEvent(){
		FlurryAgent.logEvent("Cheating_Clock_Fast_Forwarded");
	}
	
	public static void logHackingEvent(){
		FlurryAgent.logEvent("Hack_Cert_Changed");
	}
	
	/**
	 * The event name follows the enum constant's name(), so renaming a HatchActions constant
	 * changes the logged event.
	 */
	public static void logEvent(GrowthBean.HatchActions hatchAction) {
		FlurryAgent.logEvent("Hatch_Action_" + hatchAction.name());			
	}

	public static void logEvent(GrowthBean.GrowthStates growthState) {
		FlurryAgent.logEvent("Growth_State_" + growthState.name());			
	}

	public static void logSicknessEvent(boolean isSick) {
		if(isSick){
			FlurryAgent.logEvent("SICKENED");
		} else {
			FlurryAgent.logEvent("SICKNESS_HEALED_WITH_POTION");
		}
		
	}

	public static void logSpaceshipFullyRepairedEvent() {
		try {
			FlurryAgent.logEvent("SPACESHIP_FULLY_REPAIRED");
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	public static void logCutsceneWatchedEvent(int cutsceneFlag) {
		try {
			// Flags other than the two listed match no case and log nothing.
			switch(cutsceneFlag) {
				case ModelManager.CutsceneFlags.GOODBYE_EVERYBODY:{
					FlurryAgent.logEvent("CUTSCENE_GOODBYE");
				}break;
				case ModelManager.CutsceneFlags.MEET_THE_PARENTS:{
					FlurryAgent.logEvent("CUTSCENE_MEET_THE_PARENTS");
				}break;
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	public static void logSpaceshipRepairEvent(int bitmaskFlag) {
		// An unrecognised flag leaves part empty, so the event is logged with only the
		// SPACESHIP_REPAIR_ prefix.
		String part = "";
		// Only a single part flag matches a case; a value with several bits set falls through to
		// the empty label.
		switch(bitmaskFlag){
			case ModelManager.SpaceshipFlags.PART_AI_CORE:{
				part = "AI_CORE";
			}break;
			case ModelManager.SpaceshipFlags.PART_GRAVITOMETER:{
				part = "GRAVITOMETER";
			}break;
			case ModelManager.SpaceshipFlags.PART_ORB:{
				part = "ORB";
			}break;
			case ModelManager.SpaceshipFlags.PART_TAIL_PIPE:{
				part = "TAIL_PIPE";
			}break;
			case ModelManager.SpaceshipFlags.PART_VACCUUM_TUBE:{
				part = "VACCUUM_TUBE";
			}break;
			case ModelManager.SpaceshipFlags.PART_WINDSHIELD:{
				part = "WINDSHIELD";
			}break;
		}
		FlurryAgent.logEvent("SPACESHIP_REPAIR_"+part);
	}

	public static void logSpaceshipAcquiredEvent() {
		FlurryAgent.logEvent("SPACESHIP_ACQUIRED");			
	}

	public static void logFurnitureCastleUnlockedEvent() {
		FlurryAgent.logEvent("FURNITURE_CASTLE_UNLOCKED");			
	}

	public static void logPurchaseEvent(int amount) {
		StringBuffer eventTitleSB = new StringBuffer();
		eventTitleSB.append("GOLDEN_POOPS_");
		
		// The purchase kind is inferred from the amount alone: an amount equal to the Facebook
		// incentive price is labelled FACEBOOK, one equal to the video-ad incentive price
		// APPCIRCLE, and anything else PURCHASE. If both prices were equal, the Facebook label
		// would win because it is tested first.
		if(amount == DefaultBillingResources.PURCHASABLE_ITEM.GOLDEN_POOPS_FACEBOOK_LIKE.getPrice()){
			eventTitleSB.append("FACEBOOK_" + amount);
		} else if(amount == DefaultBillingResources.PURCHASABLE_ITEM.GOLDEN_POOPS_VIDEO_AD_INCENTIVE.getPrice()){
			eventTitleSB.append("APPCIRCLE_" + amount);
		} else {
			eventTitleSB.append("PURCHASE_" + amount);
		}
		
		FlurryAgent.logEvent(eventTitleSB.toString());			
		
	}

	public static void preInitialize() {
		// Turns off Flurry's own capture of uncaught exceptions.
		FlurryAgent.setCaptureUncaughtExceptions(false);
	}

}
