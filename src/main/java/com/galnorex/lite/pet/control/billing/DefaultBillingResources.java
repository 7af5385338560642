/*
 * Enumerates the premium-currency bundles, each pairing an amount with either a store sku or, for
 * entries that are not purchaseable, a display description. The three-argument constructor stores
 * its text as the description when the flag is false and as the sku otherwise. fromSku maps a
 * store sku back to its entry by scanning the entries in declaration order. All entries share the
 * same method bodies, so they report the same icon, currency type and item type, and differ only
 * in amount, sku, description and the purchaseable flag.
 */
package com.galnorex.lite.pet.control.billing;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.CurrencyManager;
import com.galnorex.lite.pet.model.InventoryManager;
import com.galnorex.lite.pet.model.items.ItemBean;

/**
 *<code><pre>
 *              CLASS DefaultBillingResources
 *
 *  This is encapsulates item billing Resources
 *
 *<p><pre>
</p></pre></code>
 */

public class DefaultBillingResources 
{	
	/**** 
	 * This enumerates the billable items available for purchase 
	 */
	public enum PURCHASABLE_ITEM implements InventoryManager.GENERIC_ITEM_TYPE
	{
		/** IN_APP BILLING SECTION ****/
		GOLDEN_POOPS_FACEBOOK_LIKE(4, "Facebook Like", false),
		/**
		 * Like the Facebook entry, this uses the three-argument constructor with false, so "Watch
		 * Ad" becomes the description and sku keeps its field initializer.
		 */
		GOLDEN_POOPS_VIDEO_AD_INCENTIVE(5, "Watch Ad", false),
		/**
		 * Two-argument entries are always purchaseable and their string is the store sku; for
		 * example, GOLDEN_POOPS_100 maps sku "gold_poop_100_v2" to 100.
		 */
		GOLDEN_POOPS_50(50, "gold_poop_50"),
		GOLDEN_POOPS_100(100, "gold_poop_100_v2"),
		GOLDEN_POOPS_200(200, "gold_poop_200"),
		GOLDEN_POOPS_300(300, "gold_poop_300"),
		GOLDEN_POOPS_400(400, "gold_poop_400"),
		GOLDEN_POOPS_500(500, "gold_poop_500"),
		GOLDEN_POOPS_600(600, "gold_poop_600"),
		
		GOLDEN_POOPS_INFINITY(-9999, "gold_poop_infinity")
		
		/** END IN_APP BILLING SECTION ****/
		;
		
		public String sku = "";
		
		private int amount = 0;
		public boolean isPurchaseable = true;
		public String description = "";
		
		/**
		 * Used by store-backed entries: the flag is forced to true, and description keeps its
		 * field initializer.
		 */
		PURCHASABLE_ITEM(int amount, String sku)
		{
			this.amount = amount;
			this.sku = sku;
			this.isPurchaseable = true;
		}
		
		/**
		 * Only one of sku or description is set from the text, chosen by the flag; the other keeps
		 * its initializer.
		 */
		PURCHASABLE_ITEM(int amount, String description, boolean isPurchaseable)
		{
			this.amount = amount;
			this.isPurchaseable = isPurchaseable;
			
			if (!this.isPurchaseable)
			{
				this.description = description;
			}
			else
			{
				this.sku = description;
			}
		}
		
		public boolean isPurchaseable()
		{
			return isPurchaseable;
		}
		
		/**
		 * Returns the amount the entry grants; DefaultBillingManager.processPurchase writes this
		 * value as the purchased currency amount.
		 */
		public int getPrice()
		{
			return amount;
		}
		
		/**
		 * A null sku returns null without scanning; otherwise the first entry whose sku equals the
		 * argument wins, and no match returns null. For example, "gold_poop_200" yields
		 * GOLDEN_POOPS_200.
		 */
		public static PURCHASABLE_ITEM fromSku(String sku)
		{
			PURCHASABLE_ITEM purchasableItem = null;
			if (sku != null)
			{
				for (PURCHASABLE_ITEM item : values())
				{
					if (item.sku.equals(sku))
					{
						purchasableItem = item;
						break;
					}
				}
			}
			
			return purchasableItem;
		}

		/* (non-Javadoc)
		 * @see com.galnorex.lite.pet.model.InventoryManager.GENERIC_ITEM_TYPE#getBitmapId()
		 */
		@Override
		public int getBitmapId() 
		{
			return R.drawable.currency_premium_icon_small;
		}

		/* (non-Javadoc)
		 * @see com.galnorex.lite.pet.model.InventoryManager.GENERIC_ITEM_TYPE#getCurrencyType()
		 */
		@Override
		public CurrencyManager.CURRENCY_TYPE getCurrencyType() 
		{
			return CurrencyManager.CURRENCY_TYPE.PREMIUM_CREDITS;
		}

		/* (non-Javadoc)
		 * @see com.galnorex.lite.pet.model.InventoryManager.GENERIC_ITEM_TYPE#getDescriptionId()
		 */
		@Override
		public int getDescriptionId() 
		{
			// Every entry returns 0 here, so no per-entry description resource is supplied.
			return 0;
		}

		/* (non-Javadoc)
		 * @see com.galnorex.lite.pet.model.InventoryManager.GENERIC_ITEM_TYPE#getItemType()
		 */
		@Override
		public ItemBean.ItemTypes getItemType() 
		{
			return ItemBean.ItemTypes.CURRENCY;
		}

		/* (non-Javadoc)
		 * @see com.galnorex.lite.pet.model.InventoryManager.GENERIC_ITEM_TYPE#getTitleId()
		 */
		@Override
		public int getTitleId() 
		{
			return 0;
		}
	}
}
