/*
 * Catalogues poop item kinds as enum constants that carry a month tag, a number, optional title
 * and description string ids, and default and alternate price data. The currency, price and value
 * getters each read Resources.PLATFORM.usesDefaultPrices at call time, so one flag switches all
 * three together. A static lookup maps a stored integer back to a constant.
 */
package com.galnorex.lite.pet.model.items.resources;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.CurrencyManager.CURRENCY_TYPE;
import com.galnorex.lite.pet.model.InventoryManager.GENERIC_ITEM_TYPE;
import com.galnorex.lite.pet.model.Resources;
import com.galnorex.lite.pet.model.items.ItemBean.ItemTypes;

public class PoopResources {
	/**
	 * Month tags for the holiday field: months are 1 to 12, while ALWAYS at -1 and NEVER at 13 sit
	 * outside that range so neither collides with a real month.
	 */
	static final int ALWAYS = -1;
	static final int JANUARY = 1, FEBRUARY = 2, MARCH = 3, APRIL = 4, MAY = 5, JUNE = 6, JULY = 7, AUGUST = 8, SEPTEMBER = 9, OCTOBER = 10, NOVEMBER = 11, DECEMBER = 12, NEVER = 13;
	
	public enum PoopImages implements GENERIC_ITEM_TYPE{
		BIG_POOP(ALWAYS,0, R.string.poop_fertilizer_title, R.string.poop_fertilizer_description, CURRENCY_TYPE.CREDITS, 150),
		SMALL_CLOVER(MARCH,1),
		BIG_CLOVER(MARCH, 2),
		SMALL_POOP(ALWAYS,3),
		BIG_NEOPOLITAN(ALWAYS,4),
		SMALL_NEOPOLITAN(ALWAYS,5),
		BITE_BIG_NEOPOLITAN(NEVER,6),
		BITE_SMALL_NEOPOLITAN(NEVER,7),
		MISTLETOE(DECEMBER,8),
		MISTLETOEA(DECEMBER,9),
		ROSE_POOP(FEBRUARY,10),
		CURRENCY_POOP_0(ALWAYS, 11, 1, 5),
		CURRENCY_POOP_1(ALWAYS, 12, 2, 10),
		FERTILIZER_POOP(NEVER, 13, R.string.poop_premium_fertilizer_title, R.string.poop_premium_fertilizer_description, CURRENCY_TYPE.PREMIUM_CREDITS, 3, CURRENCY_TYPE.CREDITS, 2500),
		CURRENCY_POOP_2_SUPER(ALWAYS, 14, 3, 50),
		;
		/**
		 * Java runs these initializers before each constructor body, so a two-argument constant
		 * such as SMALL_CLOVER keeps CREDITS, price 10, alternate price 0 and value 0.
		 */
		private CURRENCY_TYPE currencyType = CURRENCY_TYPE.CREDITS;
		private int price = 10;
		private CURRENCY_TYPE altCurrencyType = CURRENCY_TYPE.CREDITS;
		private int alternatePrice = 0;
		public boolean isCurrency = false;
		private int value = 0;
		private int altValue = 0;
		
		private int holiday;
		private int number;
		private int titleId;
		private int descriptionId;
		private PoopImages(int holiday, int number)
		{
			this.holiday = holiday;
			this.number = number;
		}

		/**
		 * Currency-drop form: CURRENCY_POOP_0 gives getValue 1 with default prices and 5
		 * otherwise, while its prices keep the field defaults.
		 */
		private PoopImages(int holiday, int number, int pValue, int altValue)
		{
			this.holiday = holiday;
			this.number = number;
			isCurrency = true;
			value = pValue;
			this.altValue = altValue;
		}
		
		/**
		 * The alternate currency and price copy the default ones and value mirrors price, so
		 * BIG_POOP is 150 CREDITS with value 150 on both platforms.
		 */
		private PoopImages(int holiday, int number, int titleId, int descriptionId, CURRENCY_TYPE currencyType, int price)
		{
			this.holiday = holiday;
			this.number = number;
			this.titleId = titleId;
			this.descriptionId = descriptionId;
			this.currencyType = currencyType;
			this.altCurrencyType = this.currencyType;
			this.price = price;
			this.alternatePrice = price;
			value = price;
			this.altValue = alternatePrice;
		}
		
		/**
		 * FERTILIZER_POOP comes out as 3 PREMIUM_CREDITS with value 3 under default prices, and
		 * 2500 CREDITS with value 2500 otherwise.
		 */
		private PoopImages(int holiday, int number, int titleId, int descriptionId, CURRENCY_TYPE currencyType, int price, CURRENCY_TYPE altCurrencyType, int altPrice)
		{
			this.holiday = holiday;
			this.number = number;
			this.titleId = titleId;
			this.descriptionId = descriptionId;
			this.currencyType = currencyType;
			this.price = price;
			this.altCurrencyType = altCurrencyType;
			this.alternatePrice = altPrice;
			value = price;
			this.altValue = alternatePrice;
		}
		public int getHoliday()
		{
			return holiday;
		}
		public int getNumber()
		{
			return number;
		}
		/**
		 * Matches by ordinal, which equals the number argument for each constant listed; unmatched
		 * input such as -1 or 15 returns BIG_POOP, never null.
		 */
		public static PoopImages convertNumberToEnum(int number)
		{
			PoopImages images[] = PoopImages.values();
			for (PoopImages image : images) {
				if (number == image.ordinal()) {
					return image;
				}
			}
			
			return PoopImages.BIG_POOP; 
		}
		@Override
		public int getBitmapId() {
			return 0;
		}
		
		@Override
		public CURRENCY_TYPE getCurrencyType() {
			return (Resources.PLATFORM.usesDefaultPrices) ? currencyType : altCurrencyType;
		}
		
		@Override
		public int getPrice() {
			return (Resources.PLATFORM.usesDefaultPrices) ? price : alternatePrice;
		}

		@Override
		public int getTitleId() {
			return titleId;
		}

		@Override
		public int getDescriptionId() {
			return descriptionId;
		}
		
		@Override
		public ItemTypes getItemType() {
			return ItemTypes.POOP;
		}
		
		public int getValue() {
			return (Resources.PLATFORM.usesDefaultPrices) ? value : altValue;
		}
	};
}
