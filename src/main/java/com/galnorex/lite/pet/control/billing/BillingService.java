package com.galnorex.lite.pet.control.billing;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.android.vending.billing.IMarketBillingService;
import com.flurry.android.FlurryAgent;
import com.galnorex.lite.pet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * This class handles incoming services. To send a billing request, use
 * the quick methods provided.
 * 
 * The basic flow of a request is as follows: 
 * 
 * 1. onStart creates events from incoming intents: 
 * - GET_PURCHASE_INFORMATION goes to requestPurchaseInformation
 * - PURCHASE_STATE_CHANGED goes to processPurchaseStateChanged (this is where the billing callbacks come in)
 * - RESPONSE_CODE goes to checkResponseCode (response to request)
 * 
 * 2. When a request is fired, the service binds to the billing service then runs the request;
 * requests made before the service is bound are queued.
 * 
 * 3. Purchase state changes are checked by BillingSecurity.verifyPurchase, which verifies the RSA
 * signature of the JSON data and that its nonce was generated here, then hands the purchases to
 * BillingResponseDelegator.
 * 
 */
public class BillingService extends Service implements ServiceConnection {
	// sent requests by request id
	private static HashMap<Long, BillingRequest> mSentRequests = new HashMap<Long, BillingRequest>();
	// request queue - drained when service is bound
	private static LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();
	/**
	 * Static like both request collections, so every BillingService instance shares one connection
	 * and one queue.
	 */
	private static IMarketBillingService marketBillingService = null;

	public BillingService() {
	}

	/**
	 * Lets the activity create this service directly with its own context, so it can call
	 * bindService.
	 */
	public BillingService(Context context) {
		this.attachBaseContext(context);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onStart(android.content.Intent, int)
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		if (intent == null) {
			// A null intent carries no action, so this start is stopped at once.
			stopSelf(startId);
		} else {
			String action = intent.getAction();

			if ("com.galnorex.lite.pet.GET_PURCHASE_INFORMATION".equals(action)) {
				requestPurchaseInformation(intent, startId);
			} else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
				// this is the actual purchase intent
				processPurchaseStateChanged(intent, startId);
			} else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
				// general response; success, failed, etc.
				checkResponseCode(intent);
			}
		}
	}

	private void processPurchaseStateChanged(Intent data, int startId) {
	
		String signedData = data.getStringExtra("inapp_signed_data");
		String signature = data.getStringExtra("inapp_signature");
		
		// null means the signature, nonce or JSON check failed. Nothing is confirmed, and the
		// failure is only reported.
		ArrayList<PurchaseBean> purchases = BillingSecurity.verifyPurchase(signedData, signature);
		
		if (purchases == null) {
			try {
				//ok, security failed.
				FlurryAgent.onError(getClass().getName(), "Security Verification Failed.", getClass().getName());
			} catch (Exception ee) {
				ee.printStackTrace();
			}
			return;
		}

		ArrayList<String> notifyList = new ArrayList<String>();
		boolean refunded = false;
		boolean result = false;
		
		//for each purchase bean, confirm!
		for (PurchaseBean p : purchases) {
			//have a notification id? send some notifications
			if (p.notificationId != null) {
				notifyList.add(p.notificationId);
			}
			//check if this purchase has been refunded
			if (p.purchaseState == BillingResources.PurchaseState.REFUNDED) {
				refunded = true;
			}
			//process the purchase
			result = BillingResponseDelegator.responsePurchaseComplete(p, this);
		} 
		
		// Only the last purchase's result decides whether all collected ids are confirmed. The
		// toast is skipped if any purchase in the batch was refunded.
		if (result && !notifyList.isEmpty()) {
			String[] notifyIds = notifyList.toArray(new String[notifyList.size()]);
			confirmNotifications(startId, notifyIds);
			
			//if not refunded, TOAST that it has been done
			if (!refunded) {
				Toast.makeText(this, this.getResources().getString(R.string.purchaseComplete), Toast.LENGTH_SHORT).show();
			}
		}
	}

	// bind a request to the service
	private void confirmNotifications(int startId, String[] notifyIds) {
		if (notifyIds != null) {
			BillingRequest request = new RequestConfirmNotifications(startId, notifyIds);
			runRequest(request);
		}
	}

	// bind a request to the service
	private void requestPurchaseInformation(Intent intent, int startId) {
		String notifyId = intent.getStringExtra("notification_id");
		// A missing extra gives a null id, which is still sent as a one-element array.
		BillingRequest request = new RequestPurchaseInfo(startId, new String[] { notifyId });
		runRequest(request);
	}

	// hand the response code to the request it belongs to
	private void checkResponseCode(Intent intent) {
		// A missing id reads as -1 and never matches, since only ids >= 0 are stored.
		long requestId = intent.getLongExtra("request_id", -1);
		// A missing response code is treated as RESULT_ERROR.
		int responseCodeIndex = intent.getIntExtra("response_code", BillingResources.ResponseCode.RESULT_ERROR.ordinal());
		BillingResources.ResponseCode responseCode = BillingResources.ResponseCode.valueOf(responseCodeIndex);
		
		//looking for corresponding request in the sent requests list
		BillingRequest request = mSentRequests.get(requestId);
		
		if (request != null) {
			request.responseCodeReceived(this, responseCode);
		}
		//now we continue to remove it from the list (no longer need)
		mSentRequests.remove(requestId);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// Nothing binds to this service. It only binds out to the market service.
		return null;
	}
	
	public void unbind() {
		try {
			unbindService(this);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.content.ServiceConnection#onServiceConnected(android.content.
	 * ComponentName, android.os.IBinder)
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The binder must be set first, or runRequest would rebind and requeue every pending
		// request.
		marketBillingService = IMarketBillingService.Stub.asInterface(service);
		runPendingRequests();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.content.ServiceConnection#onServiceDisconnected(android.content
	 * .ComponentName)
	 */
	@Override
	public void onServiceDisconnected(ComponentName name) {
		// The next runRequest rebinds, and requests are queued until the connection returns.
		marketBillingService = null;
	}

	// binds the billing service to this service.
	private boolean bindToMarketBillingService() {
		boolean result = false;
		
		try {
			result = bindService(new Intent("com.android.vending.billing.MarketBillingService.BIND"), this,
					Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			e.printStackTrace();
		}

		return result;
	}

	public void requestCheckBillingSupported() {
		BillingRequest request = new RequestCheckBillingSupported();
		runRequest(request);
	}

	public boolean requestPurchase(String billingRequestItemId) {
		RequestPurchase request = new RequestPurchase(billingRequestItemId);
		return runRequest(request);
	}

	// runs queued requests once the billing service is bound
	private void runPendingRequests() {
		if (marketBillingService != null) {
			// Highest start id actually sent. stopSelf(id) only stops the service if no later
			// start arrived.
			int maxStartId = -1;

			while (!mPendingRequests.isEmpty()) {
				BillingRequest request = mPendingRequests.remove();
				
				// A failed run requeues the request at the tail, so stop here rather than spin on
				// a dead connection.
				if (runRequest(request) == false) {
					break;
				}
				
				if (maxStartId < request.getStartId()) {
					maxStartId = request.getStartId();
				}
			}
			
			// Never stops while requests remain queued, or when every sent request had no start id
			// (-1).
			if (mPendingRequests.isEmpty()) {
				if (maxStartId >= 0) {
					stopSelf(maxStartId);
				}
			}
		}
	}

	private boolean runRequest(BillingRequest request) {
		
		
		if (marketBillingService == null) {
			// If binding fails this falls through to the queue below, so the request is kept
			// either way.
			if (bindToMarketBillingService()) {
				mPendingRequests.add(request);
				//return false so we don't repeatedly try to send the same request.
				//when service connects, it "sees if pending request" exists.
				return false;
			}
		} else {
			try {
				long mRequestId = request.run(marketBillingService);

				// Negative ids mean no RESPONSE_CODE follows, so checkResponseCode has nothing to
				// look up.
				if (mRequestId >= 0) {
					mSentRequests.put(mRequestId, request);
				}

				return true;
			} catch (RemoteException e) {
				e.printStackTrace();
				// Dropping the binder forces a rebind on the next request. This request is
				// requeued below.
				marketBillingService = null;
				request.onRemoteException(e);
			}
			catch (NullPointerException e)
			{
				e.printStackTrace();
				try {
					FlurryAgent.onError(getClass().getName(), "NullPointerException.", getClass().getName());
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			}
		}
		mPendingRequests.add(request);
		//return false so we don't repeatedly try to send the same request.
		//when service connects, it "sees if pending request" exists.
		return false;
	}
}
