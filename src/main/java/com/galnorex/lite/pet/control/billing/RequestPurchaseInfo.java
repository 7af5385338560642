/*
 * Asks the billing service for purchase details of the given notification ids, signing the request
 * with a fresh nonce from BillingSecurity. The nonce is kept in mNonce so that a RemoteException
 * can remove it again.
 */
package com.galnorex.lite.pet.control.billing;

import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;

/**
 * Sends a request for purchase information for a list of notifications.
 *
 */
public class RequestPurchaseInfo extends BillingRequest {
	private final String[] notifyIds;

	private long mNonce;

	public RequestPurchaseInfo(int startId, String[] notifyIds) {
		super(startId);
		this.notifyIds = notifyIds;
	}

	@Override
	protected long run(IMarketBillingService service) throws RemoteException {
		// A new nonce is made on each run, replacing any earlier one.
		mNonce = BillingSecurity.generateNonce();
		Bundle request = makeRequestBundle("GET_PURCHASE_INFORMATION");
		request.putLong("NONCE", mNonce);
		request.putStringArray("NOTIFY_IDS", notifyIds);
		Bundle response = service.sendBillingRequest(request);
		return response.getLong("REQUEST_ID",
				BillingResources.BILLING_RESPONSE_INVALID_REQUEST_ID);
	}

	@Override
	public void onRemoteException(RemoteException e) {
		super.onRemoteException(e);
		BillingSecurity.removeNonce(mNonce);
	}
}
