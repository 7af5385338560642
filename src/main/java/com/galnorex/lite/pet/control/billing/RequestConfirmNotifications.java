/*
 * Acknowledges a batch of notification ids to the billing service. BillingService keeps the
 * request under the returned request id until the matching response code arrives.
 */
package com.galnorex.lite.pet.control.billing;

import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;

public class RequestConfirmNotifications extends BillingRequest {
	/**
	 * Holds the caller's array itself, not a copy.
	 */
	private final String[] mNotifyIds;
	
	public RequestConfirmNotifications(int startId, String[] notifyIds) {
		super(startId);
		
		mNotifyIds = notifyIds;
	}
	
	@Override
	protected long run(IMarketBillingService service) throws RemoteException {
		Bundle request = makeRequestBundle("CONFIRM_NOTIFICATIONS");
		request.putStringArray("NOTIFY_IDS", mNotifyIds);
		
		Bundle response = service.sendBillingRequest(request);
		
		// Without a REQUEST_ID this returns BILLING_RESPONSE_INVALID_REQUEST_ID, the same value
		// RequestCheckBillingSupported uses when no response is expected.
		return response.getLong("REQUEST_ID", BillingResources.BILLING_RESPONSE_INVALID_REQUEST_ID);
	}

}
