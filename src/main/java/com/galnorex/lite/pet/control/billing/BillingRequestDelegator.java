/*
 * Wraps a BillingService built on the given activity context and forwards purchase and
 * billing-supported requests to it. It also opens the store's buy page from a PendingIntent. The
 * constructor looks up the activity's startIntentSender method once, by reflection.
 * startBuyPageActivity uses that method when it was found and otherwise sends the pending intent
 * directly. destroy unbinds the service and clears every reference, after which the request
 * methods do nothing because billingService is null.
 */
package com.galnorex.lite.pet.control.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;

import java.lang.reflect.Method;

public class BillingRequestDelegator {
	private BillingService billingService = null; //native billing service
	
	private Method mStartIntentSender = null; //looked up by reflection, may be missing
	/**
	 * Reused on every buy-page launch rather than allocated each time; its five slots line up with
	 * START_INTENT_SENDER_SIG.
	 */
	private Object[] mStartIntentSenderArgs = new Object[5];
	private static final Class[] START_INTENT_SENDER_SIG = new Class[] {
	    IntentSender.class, Intent.class, int.class, int.class, int.class
	};
	
	private Context activityContext = null; //the activity
	
	public BillingRequestDelegator(Context activityContext) {
		
		this.activityContext = activityContext;
		
		billingService = new BillingService(activityContext);
		
		initCompatibilityLayer();
	}
	
	private void initCompatibilityLayer() {
	    try {
	    	// getMethod finds public methods, including inherited ones; both failure cases leave
	    	// the field null, which routes startBuyPageActivity to the pendingIntent.send
	    	// fallback.
	    	mStartIntentSender = activityContext.getClass().getMethod("startIntentSender", START_INTENT_SENDER_SIG);
	    } catch (SecurityException e) {
	    	mStartIntentSender = null;
	    } catch (NoSuchMethodException e) {
	    	mStartIntentSender = null;
	    }
	}
	
	public void startBuyPageActivity(PendingIntent pendingIntent) {
	    Intent intent = new Intent();

	    if (mStartIntentSender != null) {	
	        // The in-app buy page activity is started on the activity's own stack.
		    try { 
			    // Same as calling
		        // activityContext.startIntentSender(pendingIntent.getIntentSender(),
		        //                                   intent, 0, 0, 0);
		        mStartIntentSenderArgs[0] = pendingIntent.getIntentSender();
		        mStartIntentSenderArgs[1] = intent;
		        // These three zeros fill the flagsMask, flagsValues and extraFlags parameters of
		        // startIntentSender.
		        mStartIntentSenderArgs[2] = Integer.valueOf(0);
		        mStartIntentSenderArgs[3] = Integer.valueOf(0);
		        mStartIntentSenderArgs[4] = Integer.valueOf(0);
		        
		        // If invoke fails, the exception is only printed; the direct-send fallback is not
		        // tried, so no buy page opens.
		        mStartIntentSender.invoke(activityContext, mStartIntentSenderArgs);
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		    
	    } else {
	        // startIntentSender is not available, so send the pending intent directly.
	        try {
				pendingIntent.send(activityContext, 0, intent);
			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}
	    }
	}
	
	public void requestPurchase(String billingRequestItemId) {
		if (billingService != null)
			billingService.requestPurchase(billingRequestItemId);
	}
	
	public void requestCheckBillingSupported() {
		if (billingService != null)
			billingService.requestCheckBillingSupported();
	}
	
	public void destroy() {
		// The service is unbound before the field is cleared, because unbind needs the instance.
		if (billingService != null)
			billingService.unbind();
		
		billingService = null;
		mStartIntentSender = null;
		activityContext = null;
	}
}
