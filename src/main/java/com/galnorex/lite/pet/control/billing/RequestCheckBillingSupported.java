/*
 * Sends a CHECK_BILLING_SUPPORTED request and reports the answer synchronously through
 * BillingResponseDelegator. Because of this, no request id is kept for a later response-code
 * intent.
 */
package com.galnorex.lite.pet.control.billing;

import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;

public class RequestCheckBillingSupported extends BillingRequest {
	@Override
	protected long run(IMarketBillingService service) throws RemoteException {
		Bundle request = makeRequestBundle("CHECK_BILLING_SUPPORTED");
		Bundle response = service.sendBillingRequest(request);
		int responseCode = response.getInt("RESPONSE_CODE");

		// Only RESULT_OK counts as supported; every other code reports false.
		BillingResponseDelegator.responseCheckBillingSupported(responseCode == BillingResources.ResponseCode.RESULT_OK.ordinal());

		// there will not be a response
		return BillingResources.BILLING_RESPONSE_INVALID_REQUEST_ID;
	}
}
