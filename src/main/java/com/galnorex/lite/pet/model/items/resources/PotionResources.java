/*
 * Lists potion items as enum constants, each holding a still bottle drawable, an optional pouring
 * drawable, title and description string ids, and a default and an alternate currency and price.
 * The overloaded constructors differ only in which of these they take, and each forwards to init,
 * with zeros, FREE or a copied value filling the gaps. The getters expose this data through the
 * shared item interface, choosing the default or alternate currency and price by
 * Resources.PLATFORM.usesDefaultPrices at each call. The trailing comments record each constant's
 * ordinal, which shifts if a constant is inserted, removed or reordered above it.
 */
package com.galnorex.lite.pet.model.items.resources;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.CurrencyManager.CURRENCY_TYPE;
import com.galnorex.lite.pet.model.InventoryManager.GENERIC_ITEM_TYPE;
import com.galnorex.lite.pet.model.Resources;
import com.galnorex.lite.pet.model.items.ItemBean.ItemTypes;

public class PotionResources {
	public enum POTION_TYPE implements GENERIC_ITEM_TYPE {
		/**
		 * The overload is chosen by where CURRENCY_TYPE sits: with four ints before it, or four
		 * ints alone, the second int is the pouring drawable, while with three ints before it, or
		 * three ints alone, the pouring drawable is stored as 0. UNINITIALIZED, with three ints,
		 * is FREE at price 0 and has no pouring image.
		 */
		UNINITIALIZED(R.drawable.empty_bottle, R.string.outOfStockPotionTitle, R.string.outOfStockPotionDescription),
		/**
		 * Currency but no amount: the price stays 0 on both platforms, so these bottles report
		 * NOT_FOR_SALE at 0.
		 */
		OUT_OF_STOCK_BOTTLE_0(R.drawable.out_of_stock_0, R.string.outOfStockPotionTitle, R.string.outOfStockPotionDescription, CURRENCY_TYPE.NOT_FOR_SALE), // 1, do not change ordinal
		/**
		 * A single amount is copied into the alternate slot, so COLD_REMEDY costs 400 CREDITS
		 * whether or not default prices apply.
		 */
		COLD_REMEDY(R.drawable.potion0, R.string.potion0Title, R.string.potion0Description, CURRENCY_TYPE.CREDITS, 400), // 2, do not change ordinal
		FOOD_POISONING_REMEDY(R.drawable.potion1, R.string.potion1Title, R.string.potion1Description, CURRENCY_TYPE.CREDITS, 600), // 3, do not change ordinal // 600
		POOP_POISONING_REMEDY(R.drawable.potion2, R.string.potion2Title, R.string.potion2Description, CURRENCY_TYPE.BARTERING_NEAPOLITAN_POOPS, 1), // 4, do not change ordinal
		/**
		 * Four ints select the pouring-drawable form with no price, so STAR_POTION and
		 * EMPTY_POTION are FREE at 0 but carry a pouring image.
		 */
		STAR_POTION(R.drawable.star_potion_0, R.drawable.star_pouring_potion_0, R.string.starPotionTitle, R.string.starPotionDescription), // 5, do not change ordinal
		/**
		 * Pouring drawable plus one amount used on both platforms: 1000 CREDITS.
		 */
		STAR_RESUME_POTION(R.drawable.star_potion_1, R.drawable.star_pouring_potion_1, R.string.starPotionResumeTitle, R.string.starPotionResumeDescription, CURRENCY_TYPE.CREDITS, 1000), // 6, do not change ordinal // 1000 
		STAR_ENDGAME_POTION(R.drawable.star_potion_2, R.drawable.star_pouring_potion_2, R.string.starPotionEndgameTitle, R.string.starPotionEndgameDescription, CURRENCY_TYPE.BARTERING_SQUIRRELS, 98), // 7, do not change ordinal // 98 bartered squirrels
		EMPTY_POTION(R.drawable.empty_bottle, R.drawable.empty_pouring_bottle, R.string.outOfStockPotionTitle, R.string.outOfStockPotionDescription), // 8, do not change ordinal
		RESET_MOD(R.drawable.potion5, R.string.potion5Title, R.string.potion5Description), // 9, do not change ordinal 
		EYE_MOD_0(R.drawable.potion3, R.string.potion3Title, R.string.potion3Description, CURRENCY_TYPE.CREDITS, 2800), // 10, do not change ordinal // 2800
		ANTENNA_MOD_0(R.drawable.potion4, R.string.potion4Title, R.string.potion4Description, CURRENCY_TYPE.CREDITS, 4200), // 11, do not change ordinal
		OUT_OF_STOCK_BOTTLE_1(R.drawable.out_of_stock_1, R.string.outOfStockPotionTitle, R.string.outOfStockPotionDescription, CURRENCY_TYPE.NOT_FOR_SALE), // 12, do not change ordinal
		OUT_OF_STOCK_BOTTLE_2(R.drawable.out_of_stock_2, R.string.outOfStockPotionTitle, R.string.outOfStockPotionDescription, CURRENCY_TYPE.NOT_FOR_SALE), // 13, do not change ordinal
		/**
		 * Two trailing ints keep one currency but split the amount: 4 PREMIUM_CREDITS with default
		 * prices, 8 otherwise.
		 */
		CLEANING_POTION(R.drawable.potion6, R.string.shampooTitle, R.string.shampooDescription, CURRENCY_TYPE.PREMIUM_CREDITS, 4, 8), // 14, do not change ordinal
		ANTENNA_MOD_PINK_BOW(R.drawable.potion9, R.string.uninitialized, R.string.uninitialized), // 15, do not change ordinal
		ANTENNA_MOD_BLUE_BOW(R.drawable.potion10, R.string.uninitialized, R.string.uninitialized), // 16, do not change ordinal
		ANTENNA_MOD_GOBSTOPPER(R.drawable.potion_antenna_gobstopper, R.string.uninitialized, R.string.uninitialized), // 17, do not change ordinal
		EYE_MOD_STARS_GREEN(R.drawable.potion_eyes_green_stars, R.string.uninitialized, R.string.uninitialized), // 18, do not change ordinal
		EYE_MOD_STARS_PURPLE(R.drawable.potion_eyes_purple_stars, R.string.uninitialized, R.string.uninitialized), // 19, do not change ordinal
		ANTENNA_MOD_FISHING_0(R.drawable.potion_fishing_0, R.string.potion6Title, R.string.potion6Description, CURRENCY_TYPE.CREDITS, 10), // 20, do not change ordinal
		ANTENNA_MOD_FISHING_1(R.drawable.potion_fishing_1, R.string.potion7Title, R.string.potion7Description, CURRENCY_TYPE.CREDITS, 300), // 21, do not change ordinal
		ANTENNA_MOD_FISHING_2(R.drawable.potion_fishing_2, R.string.potion8Title, R.string.potion8Description, CURRENCY_TYPE.CREDITS, 600), // 22, do not change ordinal
		ANTENNA_MOD_FISHING_KRAKEN(R.drawable.potion_fishing_3, R.string.potion9Title, R.string.potion9Description, CURRENCY_TYPE.CREDITS, 100), // 23, do not change ordinal
		FOUTAIN_OF_YOUTH(R.drawable.potion_youth, R.drawable.potion_youth_pouring, R.string.potionYouthTitle, R.string.potionYouthDescription, CURRENCY_TYPE.CREDITS, 3000), // 24, do not change ordinal
		ANTENNA_MOD_PINK_ROBOTIC(R.drawable.potion11, R.string.potion11Title, R.string.potion11Description, CURRENCY_TYPE.CREDITS, 2500), // 25, do not change ordinal
		ANTENNA_MOD_ORANGE_LILY(R.drawable.potion12, R.string.potion10Title, R.string.potion10Description, CURRENCY_TYPE.CREDITS, 5000), // 26, do not change ordinal
		ANTENNA_MOD_MACE(R.drawable.potion13, R.string.uninitialized, R.string.uninitialized), // 27, do not change ordinal
		EMPTY_COLLECTION_FLASK(R.drawable.potion_empty_flask, R.string.emptyCollectionFlaskTitle, R.string.emptyCollectionFlaskDescription), // 28, do not change ordinal
		TEAR_DROP(R.drawable.potion_tear_flask, R.string.uninitialized, R.string.uninitialized), // 29, do not change ordinal
		/**
		 * Barter currencies use the same price slot: one BARTERING_TEARDROPS on either platform,
		 * with a pouring image.
		 */
		MOON_POTION(R.drawable.potion_moon, R.drawable.potion_moon_pouring, R.string.moonPotionTitle, R.string.moonPotionDescription, CURRENCY_TYPE.BARTERING_TEARDROPS, 1), // 30, do not change ordinal
		REMEDY_ANY_SICKNESS(R.drawable.potion_remedy_any_sickness, R.string.potionRemedyAnySicknessTitle, R.string.potionRemedyAnySicknessDescription, CURRENCY_TYPE.PREMIUM_CREDITS, 3, 8), // 31, do not change ordinal
		REMEDY_DIRT_HUNGER_SICKNESS(R.drawable.potion_remedy_everything, R.string.potionRemedyEverythingTitle, R.string.potionRemedyEverythingDescription, CURRENCY_TYPE.PREMIUM_CREDITS, 10, 20), // 32, do not change ordinal
		EYES_MOD_TWINKLE_BLUE(R.drawable.potion_eyes_twinkle_blue, R.string.potion_eyes_twinkle_blue_Title, R.string.potion_eyes_twinkle_blue_Description, CURRENCY_TYPE.PREMIUM_CREDITS, 20, 30), // 33, do not change ordinal
		EYES_MOD_TWINKLE_GREEN(R.drawable.potion_eyes_twinkle_green, R.string.potion_eyes_twinkle_green_Title, R.string.potion_eyes_twinkle_green_Description, CURRENCY_TYPE.PREMIUM_CREDITS, 20, 40), // 34, do not change ordinal
		EYES_MOD_TWINKLE_BROWN(R.drawable.potion_eyes_twinkle_brown, R.string.potion_eyes_twinkle_brown_Title, R.string.potion_eyes_twinkle_brown_Description, CURRENCY_TYPE.PREMIUM_CREDITS, 20, 40), // 35, do not change ordinal
		ANTENNA_MOD_EYEBALL(R.drawable.potion_antenna_eyeball, R.string.potion_antenna_eyeball_Title, R.string.potion_antenna_eyeball_Description, CURRENCY_TYPE.PREMIUM_CREDITS, 15, 17), // 36, do not change ordinal
		ANTENNA_MOD_DIAMOND(R.drawable.potion_antenna_diamond, R.string.potion_antenna_diamond_Title, R.string.potion_antenna_diamond_Description, CURRENCY_TYPE.PREMIUM_CREDITS, 30, 45), // 37, do not change ordinal
		/**
		 * Separate alternate currency: 3 PREMIUM_CREDITS with default prices, 500 CREDITS
		 * otherwise, and no pouring image.
		 */
		ANTENNA_MOD_FISHING_LIGHTNING(R.drawable.potion_fishing_4, R.string.potionTitleLightningRod, R.string.potionDescriptionLightningRod, CURRENCY_TYPE.PREMIUM_CREDITS, 3, CURRENCY_TYPE.CREDITS, 500), // 38, do not change ordinal
		ANTENNA_MOD_LIGHTBULB_0(R.drawable.potion_antenna_lightbulb_0, R.string.potion_antenna_lightbulb_Title, R.string.potion_antenna_lightbulb_Description), // 39, do not change ordinal
		ANTENNA_MOD_LIGHTBULB_1(R.drawable.potion_antenna_lightbulb_1, R.string.potion_antenna_easy_lightbulb_Title, R.string.potion_antenna_easy_lightbulb_Description, CURRENCY_TYPE.PREMIUM_CREDITS, 9, CURRENCY_TYPE.CREDITS, 5000), // 40, do not change ordinal
		LIGHTBULB_CHARGER(R.drawable.potion_firefly_charge, R.string.potion_lightbulb_charge_title, R.string.potion_lightbulb_charge_description, CURRENCY_TYPE.BARTERING_SQUIRRELS, 98), // 41, do not change ordinal
		COLOR_MOD_BLACK(R.drawable.potion_color_black, R.string.potion_color_black_title, R.string.potion_color_black_description, CURRENCY_TYPE.FREE, 0), // 42, do not change ordinal
		COLOR_MOD_PURPLE(R.drawable.potion_color_purple, R.string.potion_color_purple_title, R.string.potion_color_purple_description, CURRENCY_TYPE.PREMIUM_CREDITS, 15, 17), // 43, do not change ordinal
		COLOR_MOD_BURGUNDY(R.drawable.potion_color_red, R.string.potion_color_red_title, R.string.potion_color_red_description, CURRENCY_TYPE.PREMIUM_CREDITS, 15, 17), // 44, do not change ordinal
		COLOR_MOD_GREEN(R.drawable.potion_color_green, R.string.potion_color_green_title, R.string.potion_color_green_description, CURRENCY_TYPE.PREMIUM_CREDITS, 15, 17), // 45, do not change ordinal
		COLOR_MOD_BLUE(R.drawable.potion_color_blue, R.string.potion_color_blue_title, R.string.potion_color_blue_description, CURRENCY_TYPE.PREMIUM_CREDITS, 15, 18), // 46, do not change ordinal
		ANTENNA_MOD_BEE(R.drawable.potion_antenna_bee, R.string.potion_antenna_bee_title, R.string.potion_antenna_bee_description, CURRENCY_TYPE.CREDITS, 4000), // 47, do not change ordinal
		ANTENNA_MOD_MISTLETOE(R.drawable.potion_antenna_mistletoe, R.string.potion_antenna_mistletoe_title, R.string.potion_antenna_mistletoe_description, CURRENCY_TYPE.PREMIUM_CREDITS, 20), // 48, do not change ordinal
		EYES_MOD_TWINKLE_PINK(R.drawable.potion_eyes_twinkle_pink, R.string.potion_eyes_twinkle_pink_title, R.string.potion_eyes_twinkle_pink_description, CURRENCY_TYPE.PREMIUM_CREDITS, 20), // 49, do not change ordinal
		EYES_MOD_CAT(R.drawable.potion_eyes_cat, R.string.potion_eyes_cat_title, R.string.potion_eyes_cat_description, CURRENCY_TYPE.CREDITS, 6000), // 50, do not change ordinal
		;
		/**
		 * These initializers never survive into a constant's final state, because every
		 * constructor calls init, which assigns all eight fields after they run.
		 */
		private CURRENCY_TYPE currencyType = CURRENCY_TYPE.FREE;
		private int price;
		private CURRENCY_TYPE altCurrencyType = CURRENCY_TYPE.CREDITS;
		private int alternatePrice;
		public int titleId;
		public int descriptionId;
		/**
		 * pouringDrawbleId stays 0 for any constant built without a pouring image; these public
		 * fields hold the same values the getters return.
		 */
		public int drawableId;
		public int pouringDrawbleId;

		/**
		 * No pouring image, and FREE at 0 on both platforms.
		 */
		private POTION_TYPE(int drawableId, int titleId, int descriptionId) {
			init(drawableId, 0, titleId, descriptionId, CURRENCY_TYPE.FREE, 0, CURRENCY_TYPE.FREE, 0);
		}
		
		private POTION_TYPE(int drawableId, int pouringDrawable, int titleId, int descriptionId) {
			init(drawableId, pouringDrawable, titleId, descriptionId, CURRENCY_TYPE.FREE, 0, CURRENCY_TYPE.FREE, 0);
		}
		
		/**
		 * Pouring image and one amount, which init copies into the alternate slot together with
		 * the currency.
		 */
		private POTION_TYPE(int drawableId, int pouringDrawable, int titleId, int descriptionId, CURRENCY_TYPE currency, int price) {
			init(drawableId, pouringDrawable, titleId, descriptionId, currency, price, currency, price);
		}
		
		/**
		 * Pouring image with one currency but separate default and alternate amounts.
		 */
		private POTION_TYPE(int drawableId, int pouringDrawable, int titleId, int descriptionId, CURRENCY_TYPE currency, int price, int alternatePrice) {
			init(drawableId, pouringDrawable, titleId, descriptionId, currency, price, currency, alternatePrice);
		}
		
		/**
		 * Only the currency is set; the price is 0 on both platforms.
		 */
		private POTION_TYPE(int drawableId, int titleId, int descriptionId, CURRENCY_TYPE currency) {
			init(drawableId, 0, titleId, descriptionId, currency, 0, currency, 0);
		}
		
		private POTION_TYPE(int drawableId, int titleId, int descriptionId, CURRENCY_TYPE currency, int price) {
			init(drawableId, 0, titleId, descriptionId, currency, price, currency, price);
		}

		/**
		 * One currency, split amounts, and no pouring image, as CLEANING_POTION uses.
		 */
		private POTION_TYPE(int drawableId, int titleId, int descriptionId, CURRENCY_TYPE currency, int price, int alternatePrice) {
			init(drawableId, 0, titleId, descriptionId, currency, price, currency, alternatePrice);
		}
		
		/**
		 * This form alone takes a separate alternate currency; the pouring drawable is 0.
		 */
		private POTION_TYPE(int drawableId, int titleId, int descriptionId, CURRENCY_TYPE currency, int price, CURRENCY_TYPE alternateCurrency, int alternatePrice) {
			init(drawableId, 0, titleId, descriptionId, currency, price, alternateCurrency, alternatePrice);
		}

		/**
		 * Assigns all of the enum's state in one place; the default currency and price come before
		 * the alternate pair, and pouringDrawableId is stored in pouringDrawbleId.
		 */
		private void init(int drawableId, int pouringDrawableId, int titleId, int descriptionId, CURRENCY_TYPE currency, int price, CURRENCY_TYPE altCurrency, int alternatePrice) {
			this.drawableId = drawableId;
			this.pouringDrawbleId = pouringDrawableId;
			this.titleId = titleId;
			this.descriptionId = descriptionId;
			this.price = price;
			this.currencyType = currency;
			this.altCurrencyType = altCurrency;
			this.alternatePrice = alternatePrice;
		}
		
		/**
		 * Returns the still bottle image, never the pouring one.
		 */
		@Override
		public int getBitmapId() {
			return drawableId;
		}

		/**
		 * Reads the platform flag on every call, so currency and price stay in step:
		 * ANTENNA_MOD_LIGHTBULB_1 yields PREMIUM_CREDITS with 9, or CREDITS with 5000.
		 */
		@Override
		public CURRENCY_TYPE getCurrencyType() {
			return (Resources.PLATFORM.usesDefaultPrices) ? this.currencyType : this.altCurrencyType;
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
			// Every constant reports POTION, whatever its currency or images.
			return ItemTypes.POTION;
		}

		
	};

}
