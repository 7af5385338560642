/*
 * Asks the billing service to buy one item and reacts to its answer. run sends a REQUEST_PURCHASE
 * bundle carrying the item id, hands any returned purchase intent to BillingResponseDelegator, and
 * returns the request id. responseCodeReceived later reports a pending purchase on success, or
 * shows a toast for any other code.
 */
package com.galnorex.lite.pet.control.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.widget.Toast;

import com.android.vending.billing.IMarketBillingService;

/**
 * Sends a request for purchasing an item to Android Market.
 * 
 */
public class RequestPurchase extends BillingRequest {
	
	private String billingRequestItemId = "android.test.item_unavailable";
	
	public RequestPurchase(String itemId) {
		billingRequestItemId = itemId;
	}
	
	@Override
	protected long run(IMarketBillingService service)
			throws RemoteException {
		Bundle request = makeRequestBundle("REQUEST_PURCHASE");
		request.putString("ITEM_ID", billingRequestItemId);

		Bundle response = service.sendBillingRequest(request);
		PendingIntent pendingIntent
				= (PendingIntent) response.getParcelable("PURCHASE_INTENT");
		// Stays the invalid id when no purchase intent comes back, so a missing intent yields the
		// invalid id even if the response holds a REQUEST_ID.
		long requestId = BillingResources.BILLING_RESPONSE_INVALID_REQUEST_ID;
		if (pendingIntent != null) {
			BillingResponseDelegator.responseBuyPageIntent(pendingIntent);
			requestId = response.getLong("REQUEST_ID",
					BillingResources.BILLING_RESPONSE_INVALID_REQUEST_ID);
		}

		return requestId;
	}

	/**
	 * Called when Android Market responds to a REQUEST_PURCHASE request.
	 * 
	 * @param context
	 *            the context
	 * @param responseCode
	 *            the REQUEST_PURCHASE response code returned by Android Market
	 */
	@Override
	protected void responseCodeReceived(Context context, BillingResources.ResponseCode responseCode) {
		switch (responseCode) {
			case RESULT_OK:
				// A success for the android.test.refunded item does not report a pending purchase.
				if (!billingRequestItemId.equals("android.test.refunded")) {
					BillingResponseDelegator.responsePurchasePending();
				}
				break;

			default:
				// Any other code shows the string resource that the code's messageId names.
				Toast.makeText(context, context.getResources().getString(responseCode.messageId), Toast.LENGTH_SHORT).show();
				break;
		}
	}
}
