package com.galnorex.lite.pet.control.billing;

import android.app.PendingIntent;
import android.content.Context;

import com.galnorex.lite.pet.control.PetEventManager;

public class BillingResponseDelegator {
	/**
	 * We have opened a pendingIntent to the billing activity that will buy an
	 * item, so pass this in.
	 * 
	 */
	public static void responseBuyPageIntent(PendingIntent pendingIntent) {
		// With no PetEventManager or billing manager the intent is dropped silently and no buy
		// page opens.
		if (PetEventManager.getInstance() != null &&
				PetEventManager.getInstance().getBillingManager() != null)
			PetEventManager.getInstance().getBillingManager().startBuyPageActivity(pendingIntent);
	}
	
	/**
	 * Check if billing is supported or not
	 * 
	 * @param billingSupported
	 */
	public static void responseCheckBillingSupported(boolean billingSupported) {
		BillingManager.setBillingSupported(billingSupported);
	}
	
	/**
	 * The purchase is pending
	 */
	public static void responsePurchasePending() {
		BillingManager.processPendingPurchase();
	}
	
	/**
	 * We have received purchase information, so update it
	 * 
	 */
	public static boolean responsePurchaseComplete(PurchaseBean purchaseBean, Context context) {	
		// BillingService uses only the result for the last purchase in a batch to decide whether
		// to confirm notifications.
		return BillingManager.processPurchase(purchaseBean, context);
	}
}
