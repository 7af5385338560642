/*
 * Tracks which one-time incentives the player has completed as bits in an int and turns incentive
 * completions into currency grants through DefaultBillingManager.processPurchase. The Facebook bit
 * is set and its grant made in the same call. The Appcircle bit is set when an offer is accepted
 * and cleared when it is delivered. A video-ad availability flag is held separately for callers to
 * read.
 */
package com.galnorex.lite.pet.control;

import android.content.Context;

import com.galnorex.lite.pet.control.billing.DefaultBillingManager;
import com.galnorex.lite.pet.control.billing.DefaultBillingResources;
import com.galnorex.lite.pet.control.util.SafeArray;
import com.galnorex.lite.pet.model.items.ItemBean;

public class IncentivesManager {

	/**
	 * Flag values are distinct powers of two, so each occupies its own bit of
	 * completedIncentivesBitmask and they can be combined and tested independently.
	 */
	public static final int INCENTIVE_FACEBOOK_FOR_CURRENCY = 1;
	public static final int INCENTIVE_APPCIRCLE_OFFER_ACCEPTED = 2;
	
	private int completedIncentivesBitmask = 0;
	private boolean isVideoAdAvailable = false;

	public IncentivesManager() {		
	}
	
	public boolean isVideoAdAvailable(){
		return isVideoAdAvailable;
	}
	
	public void processFacebookIncentive(Context context){
		completedIncentivesBitmask |= INCENTIVE_FACEBOOK_FOR_CURRENCY;
		DefaultBillingManager.processPurchase(DefaultBillingResources.PURCHASABLE_ITEM.GOLDEN_POOPS_FACEBOOK_LIKE, context, false);
	}
	
	public static void processVideoAdIncentive(Context context){
		DefaultBillingManager.processPurchase(DefaultBillingResources.PURCHASABLE_ITEM.GOLDEN_POOPS_VIDEO_AD_INCENTIVE, context, true);
	}
	
	public void onAppcircleOfferAccepted(){
		completedIncentivesBitmask |= INCENTIVE_APPCIRCLE_OFFER_ACCEPTED;
	}
	
	public void onAppcircleOfferDelivered(){
		if(hasCompletedIncentive(INCENTIVE_APPCIRCLE_OFFER_ACCEPTED)){
			// XOR is only reached when the bit is already set, so it always clears it; a mask of 3
			// becomes 1, leaving the Facebook bit intact.
			completedIncentivesBitmask ^= INCENTIVE_APPCIRCLE_OFFER_ACCEPTED;
		}
	}
	
	public boolean hasCompletedFacebookIncentive(){
		return (completedIncentivesBitmask & INCENTIVE_FACEBOOK_FOR_CURRENCY) == INCENTIVE_FACEBOOK_FOR_CURRENCY;
	}
	
	private boolean hasCompletedIncentive(int incentiveId){
		return (completedIncentivesBitmask & incentiveId) == incentiveId;
	}

	public int getCompletedIncentivesBitmask() {
		return completedIncentivesBitmask;
	}

	public void setCompletedIncentivesBitmask(int completedIncentivesBitmask) {
		this.completedIncentivesBitmask = completedIncentivesBitmask;
	}

	public static SafeArray<ItemBean> getAdIncentives(float density) {
		return new SafeArray<ItemBean>();
	}

	public void setVideoAdAvailable(boolean isAvailable) {
		isVideoAdAvailable = isAvailable;
	}
}
