package com.galnorex.lite.pet.control.billing;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.android.vending.billing.IabResult;
import com.android.vending.billing.IapHandler;
import com.android.vending.billing.Inventory;
import com.android.vending.billing.Purchase;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.model.items.GenericItemBean;
import com.galnorex.lite.pet.model.items.ItemBean;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * This class handles marketplace IAP operations through interacting with the helper objects
 *
 */
public class BillingManager extends DefaultBillingManager implements IapHandler.OnIabSetupFinishedListener,
	IapHandler.OnIabPurchaseFinishedListener, IapHandler.OnConsumeFinishedListener {

	//The helper object that handles billing
	private IapHandler iapHelper = null;
	private Activity activity = null; //the activity of this presentation. Required to interact with the helper object
	
	private InventoryDetailsListener inventoryDetailsListener = new InventoryDetailsListener();
	private OwnedInventoryListener ownedInventoryListener = new OwnedInventoryListener();
	private String payload = "";
	private Object consumeDisposeSync = new Object();
	private volatile boolean isPendingConsumeConfirmation = false;
	private volatile boolean requestDispose = false;

	private boolean hasPurchaseInfiniteGoldenPoops = false;

	public BillingManager(Activity activity) {
		this.activity = activity;
		
		// Encoded licensing public key
		byte[][] publicKeyData = new byte[][]{
				new byte[]{
						(byte)0, (byte)0, (byte)0, (byte)0 }
		};
		
		//Calculate size
		int s = 0;
		// The key chunks are joined into one array, and then each byte is XORed with 25 to form
		// one character.
		for(int i=0; i<publicKeyData.length; i++){
			s += publicKeyData[i].length;
		}
		
		byte[] pk = new byte[s];
		int idx = 0;
		for(int i=0; i<publicKeyData.length; i++){
			for(int f=0; f<publicKeyData[i].length; f++){
				pk[idx++] = publicKeyData[i][f];
			}
		}
		
		//XOR decode
		char[] cc = new char[pk.length];
		for(int i=0; i<pk.length; i++){
			cc[i] = (char) (pk[i]^25);
		}
		
		String publicKey = new String(cc);
		iapHelper = new IapHandler(activity, publicKey);
		iapHelper.startSetup(this);
		
		// Create an identifier for this payload
		SecureRandom sr = new SecureRandom();
		// 16 random bytes encode to a 24-character string. A new payload is made for each
		// instance, and only purchases that return this exact payload are accepted.
		byte[] output = new byte[16];
		sr.nextBytes(output);
		payload = Base64.encodeToString(output, Base64.NO_WRAP);
	}



	/**
	 * Handle android specific activity request code results
	 * @param requestCode from Android
	 * @param resultCode from Android
	 * @param data
	 * @return True if handled by this method. False if not
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if(iapHelper == null){
			return false;
		}
		return iapHelper.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void destroy() {
		// A disposal requested while a consume is in flight waits until onConsumeFinished
		// finishes. Both paths use the same lock.
		synchronized (consumeDisposeSync) {
			if(isPendingConsumeConfirmation){
				requestDispose = true;
			}else{
				dispose();
			}
		}
	}
	
	private void dispose(){
		if (iapHelper != null) {
			try{iapHelper.dispose();}catch(Exception e){e.printStackTrace();}
			iapHelper = null;
		}
		requestDispose = false;
	}

	/**
	 * Request a currency purchase through Android Marketplace
	 * @param item The item object containing the currency data to purchase
	 */
	@Override
	public void requestPurchase(ItemBean item) {
		// Requests are ignored until setup has succeeded or when the item is not a currency. The
		// subtype is assumed to be a purchasable item.
		if(isBillingSupported){
			if(item != null && item.itemType == ItemBean.ItemTypes.CURRENCY){
				DefaultBillingResources.PURCHASABLE_ITEM purchaseableType = ((DefaultBillingResources.PURCHASABLE_ITEM) item.getItemSubType());
				requestPurchase(purchaseableType);
			}
		}
	}

	@Override
	public void requestPurchase(DefaultBillingResources.PURCHASABLE_ITEM i) {
		requestPurchase(i.sku);
	}

	/**
	 * Request a purchase through Android Marketplace
	 * @param sku The sku identifying the purchase
	 */
	@Override
	public void requestPurchase(final String sku) {
		if(sku != null){	
			// Request code 100 identifies the purchase result that handleActivityResult passes on
			// to the helper.
			isPurchasePending = true;
			//Launch the purchase flow on the UI thread
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					iapHelper.launchPurchaseFlow(activity, sku, 100, BillingManager.this, payload);
				}
			});
		}
	}

	/**
	 * Request purchase information details for local currency
	 */
	@Override
	public void requestPurchaseInfo() {
		// This runs only until the prices have loaded once, and only purchasable SKUs are queried.
		if(!isBillingDataAcquired && isBillingSupported){
			List<String> skuList = new ArrayList<String>();
			
			for(DefaultBillingResources.PURCHASABLE_ITEM i : DefaultBillingResources.PURCHASABLE_ITEM.values()){
				if(i.isPurchaseable()){
					skuList.add(i.sku);
				}
			}
			
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					iapHelper.queryInventoryAsync(true, skuList, inventoryDetailsListener);
				}
			});
		}
	}

	// -------------------------------------------------------------------------------------------
	// Google Marketplace async callbacks

	/**
	 * Android Marketplace callback when the connection is ready to be used
	 */
	@Override
	public void onIabSetupFinished(IabResult r) {
		if(!r.isSuccess()){
			System.err.println("IAP: Error connecting.");
			return;
		}else if(iapHelper != null){
			// On success, already owned purchases are queried so they are applied again. This is
			// skipped if the helper was disposed in the meantime.
			isBillingSupported = true;
			iapHelper.queryInventoryAsync(ownedInventoryListener);
		}
	}
	
	/**
	 * Android Marketplace callback when a purchase has finished
	 */
	@Override
	public void onIabPurchaseFinished(IabResult r, Purchase p) {
		if(iapHelper == null || r == null || p == null){
			//something went wrong.
			cancelPurchase();
			return;
		}
		//Possible outcomes: fail/cancel, success, developer error, fraud attack
		
		if(r.isFailure()){
			cancelPurchase();
			return;
		}
		
		String p2 = p.getDeveloperPayload();
		if(p2 == null){
			cancelPurchase();
			return;
		}
		p2 = p2.trim();
		if(!(p2.equals(payload))){
			cancelPurchase();
			return;
		}
		
		// The lock stops destroy from disposing the helper between marking the consume as pending
		// and starting it.
		synchronized (consumeDisposeSync) {
			isPendingConsumeConfirmation = true;
			
			processPurchase(p);
		}
	}
	
	
  /*
   * Complete the infinite premium currency purchase if it is owned but not yet applied.
   */
	public void processEntitlements() {
    try {
        // The infinite purchase is applied only once, when it is owned but the currency manager
        // has not recorded it yet.
        if (hasPurchaseInfiniteGoldenPoops 
        		&& !PetEventManager.getInstance().getCurrencyManager().hasPurchasedInfinitePremiumCurrency()) {
        	
        	
					notifyPurchaseComplete(activity, DefaultBillingResources.PURCHASABLE_ITEM.GOLDEN_POOPS_INFINITY.sku);
            
        }
    } catch(Exception x) {
      x.printStackTrace();
    } 		
	} // end processEntitlements()
	

	private void processPurchase(Purchase p){
		DefaultBillingResources.PURCHASABLE_ITEM i = DefaultBillingResources.PURCHASABLE_ITEM.fromSku(p.getSku().trim());
		
		// The infinite item is never consumed. Completion is simulated with result code 0, the
		// billing success code, and only for a purchase made in this session. An owned item
		// restored at startup just sets the flag for processEntitlements.
		if(i == DefaultBillingResources.PURCHASABLE_ITEM.GOLDEN_POOPS_INFINITY){
			hasPurchaseInfiniteGoldenPoops = true;
			
			PetEventManager.getInstance();
			
			//Require the confirmer to finish once for every 1 call of this method
			if(isPurchasePending){
				// The lock is reentrant, so this nested call works while onIabPurchaseFinished
				// still holds it.
				onConsumeFinished(p, new IabResult(0, "ok"));
			}
		}else{ //everything else is consumeable
			// Consuming other items lets them be bought again.
			iapHelper.consumeAsync(p, this);
		}
	}
	
	/**
	 * Android Marketplace callback for when consuming a purchase has finished
	 */
	@Override
	public void onConsumeFinished(Purchase p, IabResult r) {
		synchronized (consumeDisposeSync) {
			if(p == null || r == null){
				//Something bad happened
				cancelPurchase();
			}else if(!r.isSuccess()){
				cancelPurchase();
			}else{
				//Purchase completed
				notifyPurchaseComplete(activity, p.getSku());
				isPendingConsumeConfirmation = false;
			}
			
			if(requestDispose){
				dispose();
			}
		}
	}
	
	
	/**
	 * Request data from Android to identify the IAP prices and descriptions
	 */
	class InventoryDetailsListener implements IapHandler.QueryInventoryFinishedListener{
	    @Override
		public void onQueryInventoryFinished(IabResult r, Inventory inventory) {
	    	if(currenciesForSale != null){
	    		boolean success = true;
	    		try{
		    		final int count = DefaultBillingResources.PURCHASABLE_ITEM.values().length;
		    		String[] prices = new String[count];
		    		
		    		// The outer loop moves on after the first matching bean. A failure on any item
		    		// leaves isBillingDataAcquired false, so requestPurchaseInfo will query again.
		    		search_loop:
			    	for(DefaultBillingResources.PURCHASABLE_ITEM i : DefaultBillingResources.PURCHASABLE_ITEM.values()){
			    		if(i.isPurchaseable){
			    			for(int j=0; j<currenciesForSale.size(); j++){
			    				@SuppressWarnings("unchecked")
			    				GenericItemBean<DefaultBillingResources.PURCHASABLE_ITEM> b = (GenericItemBean<DefaultBillingResources.PURCHASABLE_ITEM>) currenciesForSale.get(j);
			    				if(b.getSubType() == i){
			    					try{
			    						b.setFormattedPrice(inventory.getSkuDetails(i.sku).getPrice());
			    						continue search_loop;
			    					}catch(Exception e){
			    						success = false;
			    						e.printStackTrace();
			    						continue search_loop;
			    					}
			    				}
			    			}
			    		}
			    	}
	    		}catch(Exception e){
	    			success = false;
	    			e.printStackTrace();
	    		}
	    		
	    		isBillingDataAcquired = success;
	    	}
		}
	}
	
	
	class OwnedInventoryListener implements IapHandler.QueryInventoryFinishedListener {
	    
		@Override
		public void onQueryInventoryFinished(IabResult r, Inventory inventory) {
			// Have we been disposed of in the meantime? If so, quit.
	        if (iapHelper == null || (r == null) || (inventory == null)) {
	        	return;
	        }

	        // Is it a failure?
	        if (r.isFailure()) {
	            return;
	        }
	        
	        // Every item is checked here, whether it is purchasable or not.
	        for(DefaultBillingResources.PURCHASABLE_ITEM i : DefaultBillingResources.PURCHASABLE_ITEM.values()){
	        	Purchase p = inventory.getPurchase(i.sku);
	        	if(p != null){
	        		processPurchase(p);
	        	}
	        }
	    }
	}
}
