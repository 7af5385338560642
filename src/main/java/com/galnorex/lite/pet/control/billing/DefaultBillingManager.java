package com.galnorex.lite.pet.control.billing;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.galnorex.lite.pet.control.CurrencyManager;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.billing.DefaultBillingResources.PURCHASABLE_ITEM;
import com.galnorex.lite.pet.control.util.SafeArray;
import com.galnorex.lite.pet.model.DatabaseManager;
import com.galnorex.lite.pet.model.Resources;
import com.galnorex.lite.pet.model.items.GenericItemBean;
import com.galnorex.lite.pet.model.items.ItemBean;

/**
 *<code><pre>
 *              CLASS DefaultBillingManager
 *
 *  This class centralizes the billing logic
 *
 *<p><pre>
</p></pre></code>
 */

public class DefaultBillingManager 
{
	/**
	 * Read only when the list in initCurrenciesForSale is first built, so changing it later leaves
	 * a list that is already built unchanged.
	 */
	public static volatile boolean isBillingSupported = false;
	
	/** determines whether the backup/restore button will always be shown in Pause menu */
	public static volatile boolean isBackupRestoreAlwaysShown = false;
	
	/** a flag to remember whether pricing data has been acquired from the revenue api service **/
	public static volatile boolean isBillingDataAcquired = false;
	
	public static volatile boolean isPurchasePending = false;
	
	protected static volatile boolean isPurchaseProcessed = false;
	
	protected SafeArray<ItemBean> currenciesForSale = null;
	
	private GenericItemBean<PURCHASABLE_ITEM> facebookIncentiveItem = null;
	
	public static synchronized void cancelPurchase()
	{
		isPurchasePending = false;
	}
	
	public static synchronized void setPurchaseProcessed()
	{
		isPurchaseProcessed = true;
	}

	public void requestPurchase(PURCHASABLE_ITEM item)
	{
	}
	
	public void requestPurchase(ItemBean item)
	{
	}
	
	public void requestPurchase(String purchaseableType)
	{
		
	}
	
	public void requestPurchaseInfo()
	{
		
	}
	
	public void destroy()
	{
		
	}
	
	public void onResume()
	{
        // After each resume, pricing data counts as not yet acquired.
        isBillingDataAcquired = false;		
	}
	
	/**
	 * A null or unknown sku is ignored, because fromSku returns null and nothing is written.
	 */
	public static void notifyPurchaseComplete(Context ctx, String sku)
	{
		//get the purchaseable item from the sku
		PURCHASABLE_ITEM purchaseableItem = PURCHASABLE_ITEM.fromSku(sku);
		if (purchaseableItem != null)
		{
			processPurchase(purchaseableItem, ctx, true);
		}
	}
	
	/**
	 * Gets the currencies available for sale
	 * 
	 * @return -	SafeArray<ItemBean> containing the currencies available for purchase
	 * 			from this device 
	 */
	public SafeArray<ItemBean> getCurrenciesForSale()
	{
		// The list is built once per instance, so later changes to billing support or platform
		// flags are not reflected here.
		if (currenciesForSale == null)
		{
			initCurrenciesForSale();
		}

		//remove the facebook incentive if it's already been completed
		if (facebookIncentiveItem != null &&
			PetEventManager.getInstance().getIncentivesManager().hasCompletedFacebookIncentive())
		{
			// Removal goes by equality and does nothing if the item is already gone, so repeated
			// calls are harmless.
			currenciesForSale.remove(facebookIncentiveItem);
		}
		
		return currenciesForSale;
	}
	
	protected void initCurrenciesForSale()
	{
		currenciesForSale = new SafeArray<ItemBean>();
		for (PURCHASABLE_ITEM subType : PURCHASABLE_ITEM.values())
		{
			switch (subType)
			{
			// The item is kept in a field so getCurrenciesForSale can drop it once the incentive
			// is completed.
			case GOLDEN_POOPS_FACEBOOK_LIKE:
				
				if (Resources.PLATFORM.allowsFacebook &&
					!PetEventManager.getInstance().getIncentivesManager().hasCompletedFacebookIncentive())
				{
					facebookIncentiveItem = new GenericItemBean<DefaultBillingResources.PURCHASABLE_ITEM>
						(ItemBean.ItemTypes.CURRENCY, subType);
					currenciesForSale.add(facebookIncentiveItem);
				}
				break;
				
			case GOLDEN_POOPS_VIDEO_AD_INCENTIVE:
				
				// The video ad incentive is offered only on API level 10 or later.
				if (Float.parseFloat(Build.VERSION.SDK) >= 10)
				{
					currenciesForSale.add(
						new GenericItemBean<DefaultBillingResources.PURCHASABLE_ITEM>
						(ItemBean.ItemTypes.CURRENCY, subType));
				}                        
				break;
			// This covers every priced pack, including GOLDEN_POOPS_INFINITY.
			default:
				// default options are billing dependent
				if (isBillingSupported)
				{
					GenericItemBean<PURCHASABLE_ITEM> item = new GenericItemBean<PURCHASABLE_ITEM>
					(ItemBean.ItemTypes.CURRENCY, subType);
					currenciesForSale.add(item);
				}
				break;
				
			}
		}

	}
	
	/**
	 * Processes the purchase of premium currency in the persistence layer
	 * @return status of the operation
	 */
	public static boolean processPurchase(PURCHASABLE_ITEM item, Context ctx, boolean syncCurrency)
	{
		boolean success = false;
		
		if (item != null)
		{
			// A null item returns false without opening the database.
			success = processPurchase(item.getPrice(), ctx, syncCurrency);
		}
		
		return success;
	}
	/**
	 * Writes one CURRENCY row with item 0 and price set to amount, holding MAIN_SYNC for the whole
	 * write and sync. Returns false if the database cannot be opened, and then no row is written.
	 */
	public static boolean processPurchase(int amount, Context ctx, boolean syncCurrency)
	{
		boolean success = false;
		
	    synchronized(PetEventManager.MAIN_SYNC)
	    {
			DatabaseManager db = new DatabaseManager();
			
			db.setMContext(ctx);
			
			SQLiteDatabase database;
			try {
				database = db.getDatabase();				
			} catch (Exception e) {
				e.printStackTrace();
				//if the db is corrupt or not existent, we can't sync gold poops
				return success;
			}
			
			try
			{
				ContentValues values = new ContentValues();
				values.put("itemType", ItemBean.ItemTypes.CURRENCY.ordinal());
				values.put("item", 0);
				values.put("price", amount);				
				
				// endTransaction in the finally block commits only if setTransactionSuccessful
				// ran; otherwise the insert is rolled back and success stays false.
				database.beginTransaction();
				db.insert(database, DatabaseManager.DatabaseTables.OBJECT_TABLE_NAME, values);
				
				database.setTransactionSuccessful();
				
				success = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				database.endTransaction();
			}
			
			// don't leak!!!!
			database.close();
			// The sync runs only when asked for and the event manager is running with a currency
			// manager; otherwise the inserted row is just left in the table.
			PetEventManager pem = PetEventManager.getInstance();
			if (syncCurrency && (pem != null) && pem.isRunning())
			{
				CurrencyManager cm = pem.getCurrencyManager();
				if (cm != null)
				{
					pem.processPendingBillingTransactions();
				}
			}
	    }
		
		return success;
	}
}
