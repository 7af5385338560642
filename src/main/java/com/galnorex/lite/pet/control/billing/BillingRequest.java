package com.galnorex.lite.pet.control.billing;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;
import com.flurry.android.FlurryAgent;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Everything you need to know about a billing request, but the request bundle.
 * 
 */
public abstract class BillingRequest {
	// start id of the service command this request belongs to; -1 if none
	private int	startId	= -1;

	public BillingRequest() {
		startId = -1;
	}

	public BillingRequest(int startId) {
		this.startId = startId;
	}

	/**
	 * run the marketBilling request
	 * 
	 * @param marketBillingService
	 * @return the request id, or a negative value if no response is expected
	 * @throws RemoteException
	 */
	protected abstract long run(IMarketBillingService marketBillingService) throws RemoteException;

	/**
	 * Every request bundle carries the method name, API version 1 and this app's package name.
	 * Subclasses add their own fields on top of these.
	 */
	protected Bundle makeRequestBundle(String method) {
		Bundle request = new Bundle();
		request.putString("BILLING_REQUEST", method);
		request.putInt("API_VERSION", 1);
		request.putString("PACKAGE_NAME", "com.galnorex.lite.pet");
		return request;
	}

	/**
	 * Does nothing by default. Subclasses that care about the result for their request id override
	 * this.
	 */
	protected void responseCodeReceived(Context context, BillingResources.ResponseCode responseCode) {

	}

	public int getStartId() {
		return startId;
	}

	/**
	 * Reports to Flurry except for the billing-supported check. Any error while reporting is
	 * swallowed, so the stack trace below is still printed.
	 */
	public void onRemoteException(RemoteException e) {

		try {
			// remote exceptions from the billing-supported check are not reported
			if (!(this instanceof RequestCheckBillingSupported)) {
				StringWriter sw = new StringWriter(1000);
				e.printStackTrace(new PrintWriter(sw));

				FlurryAgent.onError(getClass().getName(), sw.toString(), getClass().getName());
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}

		e.printStackTrace();
	}
}
