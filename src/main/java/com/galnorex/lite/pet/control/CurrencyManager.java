/*
 * Tracks what the player can spend and charges for purchases. Credits and premium credits each
 * live in their own CurrencyBalanceManager. The three bartering currencies have no stored balance:
 * they are counted in, and removed from, the shared inventory returned by
 * PetEventManager.getInstance(). isAffordable answers whether an item can be bought, while
 * onItemPurchasedEvent only deducts and does not recheck. It clamps credit balances at zero and
 * discards inventory for bartering. The premium-purchased flag is static and shared by all
 * instances, while the infinite-premium flag belongs to each instance.
 */
package com.galnorex.lite.pet.control;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.util.SafeArray;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.PlantBean;
import com.galnorex.lite.pet.model.items.PoopBean;
import com.galnorex.lite.pet.model.items.PotionBean;
import com.galnorex.lite.pet.model.items.resources.PlantResources;
import com.galnorex.lite.pet.model.items.resources.PotionResources;

import java.text.DecimalFormat;

public class CurrencyManager
{	
	public static final int
		SMALL_STAR_VALUE = 5,
		MEDIUM_STAR_VALUE = 2,
		LARGE_STAR_VALUE = 1;
	/**
	 * The String forms are built once from the ints at class load.
	 */
	public static final String
		SMALL_STAR_VALUE_STRING = Integer.toString(SMALL_STAR_VALUE),
		MEDIUM_STAR_VALUE_STRING = Integer.toString(MEDIUM_STAR_VALUE),
		LARGE_STAR_VALUE_STRING = Integer.toString(LARGE_STAR_VALUE);
	
	/**
	 * Static, so one flag is shared by every CurrencyManager even though its setter is an instance
	 * method.
	 */
	private static boolean
		hasPurchasedPremiumCurrency = false;
	
	private CurrencyBalanceManager
		creditsBalanceManager = new CurrencyBalanceManager(CURRENCY_TYPE.CREDITS);
	private CurrencyBalanceManager
		premiumCredisBalanceManager = new CurrencyBalanceManager(CURRENCY_TYPE.PREMIUM_CREDITS);
	private boolean
		hasPurchasedInfinitePremiumCurrency = false;
	
	/**
	 * Bartering types set their own icon and isBarteringCurrency to true. Every other type keeps
	 * currency_icon and false.
	 */
	public enum CURRENCY_TYPE
	{
		NOT_FOR_SALE, //This item cannot be purchased.
		FREE,//The item is free.
		CREDITS, //In-game coins
		PREMIUM_CREDITS, //Premium in-game currency
		BARTERING_SQUIRRELS(R.drawable.squirrel, true), //Paid with squirrel fruit from the inventory
		BARTERING_NEAPOLITAN_POOPS(R.drawable.neopolitan_poop_small_bite, true), //Paid with neapolitan poops from the inventory
		BARTERING_TEARDROPS(R.drawable.drip_aloe, true); //Paid with tear drop potions from the inventory
						
		public int
			defaultIconId = R.drawable.currency_icon;
		public boolean
			isBarteringCurrency = false;
		
		CURRENCY_TYPE()
		{
			
		}
		CURRENCY_TYPE(int _defaultIconId, boolean _isBarteringCurrency)
		{
			this.defaultIconId = _defaultIconId;
			this.isBarteringCurrency = _isBarteringCurrency;
		}
	};
	
	/**
	 * Credit types return the stored number, so an infinite premium balance returns its large
	 * stored value rather than the infinity text. Bartering types are counted from the inventory
	 * at call time. NOT_FOR_SALE, FREE and the default case return 0.
	 */
	public long getBalance(CURRENCY_TYPE currencyType) {
		long balance = 0;
		switch (currencyType) {
		case PREMIUM_CREDITS:
			balance = premiumCredisBalanceManager.balance;
			break;
		case CREDITS:
			balance = creditsBalanceManager.balance;
			break;
			
		// Quantity of the first plant stack with squirrel fruit
		case BARTERING_SQUIRRELS:
		{
			// Only the first squirrel-fruit plant stack is read, and null slots are skipped. With
			// stacks of 3 and 7 the result is 3, not 10.
			SafeArray<ItemBean> itemBeans = PetEventManager.getInstance().getInventoryItems();
			for (int i = 0; i < itemBeans.size(); i++)
			{
				ItemBean itemBean = itemBeans.get(i);
				if (itemBean != null)
				{
					switch(itemBean.itemType)
					{
						case PLANT:
							PlantBean plantBean = (PlantBean) itemBean;
							if (plantBean.fruitState == PlantResources.FruitStates.SQUIRREL) {
								//Get the quantity from the item
								balance = plantBean.quantity;
								//Break out!
								return balance;
							}
							break;
						default:
							break;
					}
				}
			}
			// Reached when no squirrel stack exists, so the balance stays 0.
			break;
		}
		
		//Summation of all Neopolitan Poops
		case BARTERING_NEAPOLITAN_POOPS:
		{
			// Summed as an int and widened to long on return. Poops with other images fall through
			// the inner switch uncounted. Neapolitan stacks of 2 and 4 give 6.
			int poopQuantity = 0;				
					
			SafeArray<ItemBean> itemBeans = PetEventManager.getInstance().getInventoryItems();
			for (int i = 0; i < itemBeans.size(); i++)
			{
				ItemBean itemBean = itemBeans.get(i);
				if (itemBean != null)
				{
					switch(itemBean.itemType)
					{
						case POOP:
							PoopBean poopBean = (PoopBean) itemBean;
							switch(poopBean.getPoopImage()) { 
							case BIG_NEOPOLITAN:
							case SMALL_NEOPOLITAN:
							case BITE_BIG_NEOPOLITAN:
							case BITE_SMALL_NEOPOLITAN:						
								poopQuantity += poopBean.quantity;
							}
							break;
						default:
							break;
					}
				}
			}
			balance = poopQuantity;
			
			break;
		}
		 
		case BARTERING_TEARDROPS:
		{
			// As with squirrels, only the first tear-drop potion stack is read.
			SafeArray<ItemBean> itemBeans = PetEventManager.getInstance().getInventoryItems();
			for (int i = 0; i < itemBeans.size(); i++)
			{
				ItemBean itemBean = itemBeans.get(i);
				if (itemBean != null)
				{
					switch(itemBean.itemType)
					{
						case POTION:
							PotionBean potionBean = (PotionBean) itemBean;
							if (potionBean.potionType == PotionResources.POTION_TYPE.TEAR_DROP) {
								//Get the quantity from the item
								balance = potionBean.quantity;
								//Break out!
								return balance;
							}
							break;
						default:
							break;
					}
				}
			}
			break;
		}
		default:
			break;
		}
		
	return balance;
	}
	
	/**
	 * Credit types give their balance manager's text, which shows infinity for an infinite
	 * balance. Bartering types format the inventory count with the same locale grouping.
	 */
	public String getFormattedBalance(CURRENCY_TYPE currencyType) {
		switch (currencyType) {
		case PREMIUM_CREDITS:
			return premiumCredisBalanceManager.balanceString;
		case CREDITS:
			return creditsBalanceManager.balanceString;
		default:
			return DecimalFormat.getNumberInstance().format(getBalance(currencyType));
		}
	}
	
	/**
	 * Credit prices are multiplied by quantity. Bartering compares the price alone with one stack,
	 * or with the summed neapolitan stacks.
	 */
	public boolean isAffordable(ItemBean itemBean)
	{
		// Starts true, so each bartering case resets it to false before searching and only a match
		// sets it back.
		boolean affordable = true;
		switch(itemBean.getCurrencyType())
		{
			case CREDITS:
				// Price 50 with quantity 3 costs 150. A balance of 120 fails, while exactly 150
				// passes because the test is strictly greater-than.
				if((itemBean.getPrice() * itemBean.getQuantity()) > creditsBalanceManager.balance)
				{
					affordable = false;
				}
				break;
			case PREMIUM_CREDITS:
				// An infinite premium balance skips the comparison, so any premium price passes.
				if(!this.premiumCredisBalanceManager.isInfinite() && (itemBean.getPrice() * itemBean.getQuantity()) > this.premiumCredisBalanceManager.getBalance())
				{
					affordable = false;
				}
				break;
			case FREE:
				//free is always affordable
				affordable = true;
				break;
			case BARTERING_SQUIRRELS:
			{
				affordable = false;
				SafeArray<ItemBean> itemBeans = PetEventManager.getInstance().getInventoryItems();
				for (int i = 0; i < itemBeans.size(); i++)
				{
					ItemBean existingItemBean = itemBeans.get(i);
					if (existingItemBean != null)
					{
						switch(existingItemBean.itemType)
						{
							case PLANT:
								PlantBean plantBean = (PlantBean) existingItemBean;
								// One squirrel stack must hold at least the price on its own,
								// though unlike getBalance later stacks are also tried. Stacks of
								// 3 and 4 fail a price of 5 even though they total 7.
								if (plantBean.fruitState == PlantResources.FruitStates.SQUIRREL && plantBean.quantity >= itemBean.getPrice()) {
									affordable = true;
									//Break out!
									return affordable;
								}
								break;
							default:
								break;
						}
					}
				}
				
				break;
			}
			case BARTERING_NEAPOLITAN_POOPS:
			{
				affordable = false;
				long neapolitanQuantity = 0;
				SafeArray<ItemBean> itemBeans = PetEventManager.getInstance().getInventoryItems();
				for (int i = 0; i < itemBeans.size(); i++)
				{
					ItemBean existingItemBean = itemBeans.get(i);
					if (existingItemBean != null)
					{
						switch(existingItemBean.itemType)
						{
							case POOP:
								PoopBean poopBean = (PoopBean) existingItemBean;
								switch(poopBean.getPoopImage()) { 
								case BIG_NEOPOLITAN:
								case SMALL_NEOPOLITAN:
								case BITE_BIG_NEOPOLITAN:
								// Neapolitan stacks are summed until they cover the price.
								case BITE_SMALL_NEOPOLITAN:
									neapolitanQuantity += poopBean.quantity;
									// Checked after each stack is added. For price 5 with stacks
									// of 2 then 4, the first leaves the total at 2 and the second
									// reaches 6 and returns true. An inventory totaling under the
									// price ends false.
									if(neapolitanQuantity >= itemBean.getPrice()) {
										affordable = true;
										//Break out!
										return affordable;
									}
									break;
								}
								break;
							default:
								break;
						}
					}
				}
				break;
			}
			case BARTERING_TEARDROPS:
			{
				affordable = false;
				SafeArray<ItemBean> itemBeans = PetEventManager.getInstance().getInventoryItems();
				for (int i = 0; i < itemBeans.size(); i++)
				{
					ItemBean existingItemBean = itemBeans.get(i);
					if (existingItemBean != null)
					{
						switch(existingItemBean.itemType)
						{
							case POTION:
								PotionBean potionBean = (PotionBean) existingItemBean;
								// Same single-stack rule as squirrels, applied to tear-drop
								// potions.
								if (potionBean.potionType == PotionResources.POTION_TYPE.TEAR_DROP && potionBean.quantity >= itemBean.getPrice()) {
									affordable = true;
									//Break out!
									return affordable;
								}
								break;
							default:
								break;
						}
					}
				}
				break;
			}
			default:
				// NOT_FOR_SALE and any unlisted type are never affordable.
				affordable = false;
				break;
		}
		return affordable;
	}
	
	/**
	 * Removes the cost of a purchase. Affordability is not rechecked here, and bartering removal
	 * takes whatever discardInventoryItem removes.
	 */
	public void onItemPurchasedEvent(ItemBean itemBean)
	{
		switch(itemBean.getCurrencyType())
		{
			case CREDITS:
			case PREMIUM_CREDITS:
				// Both credit types share this branch, and cbm picks which manager is charged.
				CurrencyBalanceManager cbm = creditsBalanceManager;
				if(itemBean.getCurrencyType() == CURRENCY_TYPE.PREMIUM_CREDITS)
					cbm = premiumCredisBalanceManager;
				
				if(!cbm.isInfinite()) {
					// Writes the fields directly rather than through setBalance. Balance 100 with
					// price 30 and quantity 4 goes to -20, is clamped to 0, and the string becomes
					// "0".
					cbm.balance -= (itemBean.getPrice() * itemBean.getQuantity());
					//Never go below zero
					if(cbm.balance < 0)
						cbm.balance = 0;
					cbm.balanceString = DecimalFormat.getNumberInstance().format(cbm.balance);					
				}
				break;
			case BARTERING_SQUIRRELS:
			{
				//Remove from the first matching stack
				
				SafeArray<ItemBean> itemBeans = PetEventManager.getInstance().getInventoryItems();
				for (int i = 0; i < itemBeans.size(); i++)
				{
					ItemBean existingItemBean = itemBeans.get(i);
					if (existingItemBean != null)
					{
						switch(existingItemBean.itemType)
						{
							case PLANT:
								PlantBean plantBean = (PlantBean) existingItemBean;
								if (plantBean.fruitState == PlantResources.FruitStates.SQUIRREL) {
									// The price alone, not multiplied by quantity, is passed for
									// the first squirrel stack found. The count returned is not
									// used.
									PetEventManager.getInstance().discardInventoryItem(existingItemBean, itemBean.getPrice());
									//Break out!
									return;
								}
								break;
							default:
								break;
						}
					}
				}
				break;
			}
			case BARTERING_NEAPOLITAN_POOPS:
			{								
				SafeArray<ItemBean> itemBeans = PetEventManager.getInstance().getInventoryItems();
				
				// Only the price is charged, with no quantity factor. The loop condition ends the
				// scan as soon as this reaches zero or below.
				int amountToRemove = itemBean.getPrice();
				//Stop once enough has been discarded
				
				for (int i = 0; i < itemBeans.size() && amountToRemove > 0; i++) {
					ItemBean existingItemBean = itemBeans.get(i);
					if (existingItemBean != null) {
						switch(existingItemBean.itemType) {
						case POOP:
							PoopBean poopBean = (PoopBean) existingItemBean;
							switch(poopBean.getPoopImage()) { 
							case BIG_NEOPOLITAN:
							case SMALL_NEOPOLITAN:
							case BITE_BIG_NEOPOLITAN:
							case BITE_SMALL_NEOPOLITAN:								
								// Each matching stack lowers the remainder by the count
								// discardInventoryItem returns. For price 5 with stacks of 2 and
								// 4, a removal of 2 leaves 3, so the next stack is asked for 3.
								int removedQuantity = PetEventManager.getInstance().discardInventoryItem(existingItemBean, amountToRemove);
								amountToRemove -= removedQuantity;
								break;
							}
							break;
						default:
							break;
						}
					}
				}
				
				break;
			}
			case BARTERING_TEARDROPS:
			{
				//Remove from the first matching stack
				
				SafeArray<ItemBean> itemBeans = PetEventManager.getInstance().getInventoryItems();
				for (int i = 0; i < itemBeans.size(); i++)
				{
					ItemBean existingItemBean = itemBeans.get(i);
					if (existingItemBean != null)
					{
						switch(existingItemBean.itemType)
						{
							case POTION:
								PotionBean potionBean = (PotionBean) existingItemBean;
								if (potionBean.potionType == PotionResources.POTION_TYPE.TEAR_DROP) {
									// As with squirrels, the full price is passed for the first
									// tear-drop stack and the returned count is not used.
									PetEventManager.getInstance().discardInventoryItem(existingItemBean, itemBean.getPrice());
									//Break out!
									return;
								}
								break;
							default:
								break;
						}
					}
				}
				break;
			}
			case NOT_FOR_SALE:
			case FREE:
			default:
				//Do nothing, currency was never spent!
				break;
		}
	}
	

	/**
	 * Static reader of the flag shared by all instances.
	 */
	public static boolean hasPurchasedPremiumCurrency() {
		return hasPurchasedPremiumCurrency;
	}
	public void setHasPurchasedPremiumCurrency(boolean purchased) {
		hasPurchasedPremiumCurrency = purchased;
	}
	
	public boolean hasPurchasedInfinitePremiumCurrency() {
		return hasPurchasedInfinitePremiumCurrency;
	}
	/**
	 * Passing true switches premium to infinite at once. Passing false only clears this flag, and
	 * the premium manager stays infinite because nothing here resets it.
	 */
	public void setHasPurchasedInfinitePremiumCurrency(boolean hasPurchasedInfinitePremiumCurrency) {
		this.hasPurchasedInfinitePremiumCurrency = hasPurchasedInfinitePremiumCurrency;
		if(hasPurchasedInfinitePremiumCurrency)
			premiumCredisBalanceManager.setInfiniteBalance();
	}
	
	
	/**
	 * Both getters return the live managers, so changes made through them show in getBalance and
	 * isAffordable.
	 */
	public CurrencyBalanceManager getCreditsBalanceManager() {
		return creditsBalanceManager;
	}
	public CurrencyBalanceManager getPremiumCredisBalanceManager() {
		return premiumCredisBalanceManager;
	}
}
