/*
 * Drives shopkeeper dialogue: a one-time greeting when a shop is entered, and a rotating series of
 * ambient messages each time a keeper is triggered, all sent through PetEventManager's
 * fireMessageEvent. Each keeper's place in its series is a static counter holding an InfoMessages
 * ordinal, so every ShopManager instance shares the same places. Constructing an instance restarts
 * every series at its first message. SHOP_TYPE picks the shop or character and also carries each
 * shop's shelf layout and bitmap. Greeting flags live in the GrowthBean, or for the farm in the
 * groundhog controller, not in this class.
 */
package com.galnorex.lite.pet.control;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.model.GrowthBean;

public class ShopManager {

	/**
	 * Each counter holds the ordinal of the next InfoMessages constant to fire for one keeper, and
	 * is kept between the first and last constant of that keeper's block.
	 */
	private static int potionShopMessageCounter = 0;
	private static int accessoryShopMessageCounter = 0;
	private static int furnitureShopMessageCounter = 0;
	private static int electronicsShopMessageCounter = 0;
	private static int groceryShopMessageCounter = 0;
	private static int farmShopMessageCounter = 0;
	private static int colorShopMessageCounter = 0;
	/**
	 * Unlike the other counters these two have no initializer, so they start at 0 until the
	 * constructor runs.
	 */
	private static int aliceCounter;
	private static int chadCounter;
	private static int dannyCounter = 0;
	
	public ShopManager(){
		
		// Without a constructed instance the counters keep their initial values; an ambient call
		// whose counter lies below its block fires nothing and only advances the counter by one.
		potionShopMessageCounter = GrowthBean.InfoMessages.OWL_MESSAGE0.ordinal();
		accessoryShopMessageCounter = GrowthBean.InfoMessages.CRAB_MESSAGE0.ordinal();
		furnitureShopMessageCounter = GrowthBean.InfoMessages.FURNITURE_KEEPER_MESSAGE_0.ordinal();
		electronicsShopMessageCounter = GrowthBean.InfoMessages.JUNKY_BOT_MESSAGE_0.ordinal();
		groceryShopMessageCounter = GrowthBean.InfoMessages.GROCERY_CLERK_MESSAGE_0.ordinal();
		farmShopMessageCounter = GrowthBean.InfoMessages.FARMER_JED_MESSAGE_0.ordinal();
		colorShopMessageCounter = GrowthBean.InfoMessages.COLOR_SHOPKEEPER_0.ordinal();
		aliceCounter = GrowthBean.InfoMessages.ALICE_0.ordinal();
		chadCounter = GrowthBean.InfoMessages.CHAD_0.ordinal();
		dannyCounter = GrowthBean.InfoMessages.DANNY_0.ordinal();
		
	}
	
	/**
	 * Each shop constant holds the shelf x, the bottom shelf y, the usable width, the item offset
	 * above a shelf, the spacing between shelves and the shelf drawable. GROCERIES and FARM_SHOP
	 * share identical values and reuse the apothecary shelf of POTIONS; ALICE, CHAD and DANNY have
	 * all-zero layouts.
	 */
	public static enum SHOP_TYPE {
		ACCESSORIES(70,264,184,10,60,R.drawable.accessory_shop_shelf), 
		POTIONS(106,280,184,10,60,R.drawable.apothecary_shelf), 
		FURNITURE(3,254,161,13,60,R.drawable.furniture_shop_shelf), 
		ELECTRONICS(3,164,167, 37, 10,R.drawable.electronics_shop_shelf), 
		GROCERIES(32,219,184, 10, 50,R.drawable.apothecary_shelf), 
		
		FARM_SHOP(32,219,184, 10, 50,R.drawable.apothecary_shelf), 
		
		COLOR_SHOP(60,225,184, 10, 50,R.drawable.color_shop_shelf),
		ALICE(0,0,0,0,0,0),
		CHAD(0,0,0,0,0,0),
		DANNY(0,0,0,0,0,0);

		
		/**
		 * These fields are public and non-final, so any caller can change the layout on the shared
		 * enum constant.
		 */
		public float shelfXCoordinate = 0;
		public float bottomShelfYCoordinate = 0;
		public float shelfUsableWidth = 0;
		public float yItemShelfOffset = 0.0f;
		public float yShelfSeparation = 0.0f;
		public int shelfBitmapId = 0;

		private SHOP_TYPE(float xCoord, float startY, float usableWidth, float offsetY, float shelfSeparation, int bitmapId) {
			shelfXCoordinate = xCoord;
			bottomShelfYCoordinate = startY;
			shelfUsableWidth = usableWidth;
			yItemShelfOffset = offsetY;
			yShelfSeparation = shelfSeparation;
			shelfBitmapId = bitmapId;
		}

	}
	
	/**
	 * Fires a shop's greeting only on the first entry: the flag is cleared before the message is
	 * sent, so later entries skip it. COLOR_SHOP, ALICE, CHAD and DANNY reach the default branch
	 * and get no greeting.
	 */
	public void fireShopEntryMessages(GrowthBean bean, SHOP_TYPE shopType){
		
		switch (shopType) {
		case ACCESSORIES:
			
			if(bean.isCrab_greeting()){
				bean.setCrab_greeting(false);
				PetEventManager.getInstance().fireMessageEvent(GrowthBean.InfoMessages.CRAB_GREETING);
			}
			break;
		case POTIONS:
			//potion shop stuff
			if(bean.isOwl_greeting()){
				bean.setOwl_greeting(false);
				PetEventManager.getInstance().fireMessageEvent(GrowthBean.InfoMessages.OWL_GREETING);
			}
			break;
		case FURNITURE:
			if(bean.isFurniture_keeper_greeting()){
				bean.setFurniture_keeper_greeting(false);
				PetEventManager.getInstance().fireMessageEvent(GrowthBean.InfoMessages.FURNITURE_KEEPER_GREETING);
			}
			break;
		case ELECTRONICS:
			if(bean.isJunkyBotGreeting()){
				bean.setJunkyBotGreeting(false);
				PetEventManager.getInstance().fireMessageEvent(GrowthBean.InfoMessages.JUNKY_BOT_GREETING);
			}
			break;
		case GROCERIES:
			if(bean.isGroceryClerkGreeting()){
				bean.setGroceryClerkGreeting(false);
				PetEventManager.getInstance().fireMessageEvent(GrowthBean.InfoMessages.GROCERY_CLERK_GREETING);
			}
			break;

		case FARM_SHOP:

			// The farm keeps its first-visit state in the groundhog controller rather than in the
			// bean, and the test is negated because that flag records a visit rather than a
			// pending greeting.
			if(!PetEventManager.getInstance().getGroundhogController().hasVisitedJed()){
				PetEventManager.getInstance().getGroundhogController().setHasVisitedJed(true);
				PetEventManager.getInstance().fireMessageEvent(GrowthBean.InfoMessages.FARMER_JED_MESSAGE_GREETING);
			}
			break;


		
		default:
			break;
		}
	}
	
	/**
	 * Each call fires the keeper's current message, then advances to the next and wraps after the
	 * last. Example for ACCESSORIES: with the counter at CRAB_MESSAGE15 the call fires
	 * CRAB_MESSAGE15, the increment moves past the block, and the counter resets to CRAB_MESSAGE0,
	 * so the next call starts the cycle again.
	 */
	public void fireAmbientShopKeeperMessages(SHOP_TYPE shopType){
		
		
		switch (shopType) {
		case ACCESSORIES:
			
			// The range check limits the values() lookup to this keeper's own block; a counter
			// outside the block fires nothing but is still incremented.
			if(accessoryShopMessageCounter >= GrowthBean.InfoMessages.CRAB_MESSAGE0.ordinal() &&
					accessoryShopMessageCounter <= GrowthBean.InfoMessages.CRAB_MESSAGE15.ordinal()){
				PetEventManager.getInstance().fireMessageEvent(GrowthBean.InfoMessages.values()[accessoryShopMessageCounter]);
			
			}
			
			accessoryShopMessageCounter++;
			
			// Wrapping after the increment leaves the counter inside the block, ready for the next
			// call.
			if(accessoryShopMessageCounter > GrowthBean.InfoMessages.CRAB_MESSAGE15.ordinal()){
				accessoryShopMessageCounter = GrowthBean.InfoMessages.CRAB_MESSAGE0.ordinal();
				
			}
			break;
		// Same fire, increment and wrap pattern, with the block bounded by OWL_MESSAGE0 and
		// OWL_MESSAGE29.
		case POTIONS:
			//potion shop stuff
			if(potionShopMessageCounter >= GrowthBean.InfoMessages.OWL_MESSAGE0.ordinal() &&
					potionShopMessageCounter <= GrowthBean.InfoMessages.OWL_MESSAGE29.ordinal()){
				
			PetEventManager.getInstance().fireMessageEvent(GrowthBean.InfoMessages.values()[potionShopMessageCounter]);
			
			}
			
			potionShopMessageCounter++;
			
			if(potionShopMessageCounter > GrowthBean.InfoMessages.OWL_MESSAGE29.ordinal()){
				potionShopMessageCounter = GrowthBean.InfoMessages.OWL_MESSAGE0.ordinal();
				
			}
			break;
		case FURNITURE:
			
			if(furnitureShopMessageCounter >= GrowthBean.InfoMessages.FURNITURE_KEEPER_MESSAGE_0.ordinal() &&
					furnitureShopMessageCounter <= GrowthBean.InfoMessages.FURNITURE_KEEPER_MESSAGE_15.ordinal()){
				
			PetEventManager.getInstance().fireMessageEvent(GrowthBean.InfoMessages.values()[furnitureShopMessageCounter]);
			
			}

			furnitureShopMessageCounter++;
			
			if(furnitureShopMessageCounter > GrowthBean.InfoMessages.FURNITURE_KEEPER_MESSAGE_15.ordinal()){
				furnitureShopMessageCounter = GrowthBean.InfoMessages.FURNITURE_KEEPER_MESSAGE_0.ordinal();
				
			}
			break;
		case ELECTRONICS:
			if(electronicsShopMessageCounter >= GrowthBean.InfoMessages.JUNKY_BOT_MESSAGE_0.ordinal() &&
					electronicsShopMessageCounter <= GrowthBean.InfoMessages.JUNKY_BOT_MESSAGE_16.ordinal()){
				
			PetEventManager.getInstance().fireMessageEvent(GrowthBean.InfoMessages.values()[electronicsShopMessageCounter]);
			
			}
			electronicsShopMessageCounter++;
			
			if(electronicsShopMessageCounter > GrowthBean.InfoMessages.JUNKY_BOT_MESSAGE_16.ordinal()){
				electronicsShopMessageCounter = GrowthBean.InfoMessages.JUNKY_BOT_MESSAGE_0.ordinal();
				
			}

			break;
		case GROCERIES:
			
			if(groceryShopMessageCounter >= GrowthBean.InfoMessages.GROCERY_CLERK_MESSAGE_0.ordinal() &&
					groceryShopMessageCounter <= GrowthBean.InfoMessages.GROCERY_CLERK_MESSAGE_10.ordinal()){
				
			PetEventManager.getInstance().fireMessageEvent(GrowthBean.InfoMessages.values()[groceryShopMessageCounter]);
			
			}
			groceryShopMessageCounter++;
			
			if(groceryShopMessageCounter > GrowthBean.InfoMessages.GROCERY_CLERK_MESSAGE_10.ordinal()){
				groceryShopMessageCounter = GrowthBean.InfoMessages.GROCERY_CLERK_MESSAGE_0.ordinal();
				
			}
			break;

		case FARM_SHOP:
			
			if(farmShopMessageCounter >= GrowthBean.InfoMessages.FARMER_JED_MESSAGE_0.ordinal() &&
					farmShopMessageCounter <= GrowthBean.InfoMessages.FARMER_JED_MESSAGE_3.ordinal()){
				
			PetEventManager.getInstance().fireMessageEvent(GrowthBean.InfoMessages.values()[farmShopMessageCounter]);
			
			}
			farmShopMessageCounter++;
			
			if(farmShopMessageCounter > GrowthBean.InfoMessages.FARMER_JED_MESSAGE_3.ordinal()){
				farmShopMessageCounter = GrowthBean.InfoMessages.FARMER_JED_MESSAGE_0.ordinal();
				
			}
			
			System.out.println("jed tapped");
			break;


		case COLOR_SHOP:
			
			if(colorShopMessageCounter >= GrowthBean.InfoMessages.COLOR_SHOPKEEPER_0.ordinal() &&
					colorShopMessageCounter <= GrowthBean.InfoMessages.COLOR_SHOPKEEPER_6.ordinal()){
				
			PetEventManager.getInstance().fireMessageEvent(GrowthBean.InfoMessages.values()[colorShopMessageCounter]);
			
			}
			colorShopMessageCounter++;
			
			if(colorShopMessageCounter > GrowthBean.InfoMessages.COLOR_SHOPKEEPER_6.ordinal()){
				colorShopMessageCounter = GrowthBean.InfoMessages.COLOR_SHOPKEEPER_0.ordinal();
				
			}

			break;
		// Non-shop characters use the same rotation, each with its own counter and block.
		case ALICE:
			
			if(aliceCounter >= GrowthBean.InfoMessages.ALICE_0.ordinal() &&
					aliceCounter <= GrowthBean.InfoMessages.ALICE_8.ordinal()){
				
			PetEventManager.getInstance().fireMessageEvent(GrowthBean.InfoMessages.values()[aliceCounter]);
			
			}
			aliceCounter++;
			
			if(aliceCounter > GrowthBean.InfoMessages.ALICE_8.ordinal()){
				aliceCounter = GrowthBean.InfoMessages.ALICE_0.ordinal();
				
			}
			break;
		case CHAD:
			
			if(chadCounter >= GrowthBean.InfoMessages.CHAD_0.ordinal() &&
					chadCounter <= GrowthBean.InfoMessages.CHAD_8.ordinal()){
				
			PetEventManager.getInstance().fireMessageEvent(GrowthBean.InfoMessages.values()[chadCounter]);
			
			}
			chadCounter++;
			
			if(chadCounter > GrowthBean.InfoMessages.CHAD_8.ordinal()){
				chadCounter = GrowthBean.InfoMessages.CHAD_0.ordinal();
				
			}
			break;
		case DANNY:
			
			if(dannyCounter >= GrowthBean.InfoMessages.DANNY_0.ordinal() &&
					dannyCounter <= GrowthBean.InfoMessages.DANNY_10.ordinal()){
				
			PetEventManager.getInstance().fireMessageEvent(GrowthBean.InfoMessages.values()[dannyCounter]);
			
			}
			dannyCounter++;
			
			if(dannyCounter > GrowthBean.InfoMessages.DANNY_10.ordinal()){
				dannyCounter = GrowthBean.InfoMessages.DANNY_0.ordinal();
				
			}
			break;

		
		default:
			break;
		}
		
		
		
		
	}

}
