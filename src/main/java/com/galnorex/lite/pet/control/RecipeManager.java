/*
 * Turns three ingredient items into one reward, either a recipe result or a currency item, and
 * hands it to the PetEventManager as an offered item. A combine event builds lookup keys from the
 * ingredients' item types and subtype ordinals, sorted by ItemComparator so ingredient order does
 * not matter. The recipe map is filled lazily on the first combine and then reused. If no full or
 * wildcard recipe matches, the three prices are summed into a star currency value, with matchCount
 * rewarding identical ingredients when that value is small.
 */
package com.galnorex.lite.pet.control;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.CurrencyManager.CURRENCY_TYPE;
import com.galnorex.lite.pet.control.PetEventManager.Location;
import com.galnorex.lite.pet.model.InventoryManager.GENERIC_ITEM_TYPE;
import com.galnorex.lite.pet.model.items.CurrencyBean;
import com.galnorex.lite.pet.model.items.GenericItemBean;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.ItemBean.ItemTypes;
import com.galnorex.lite.pet.model.items.PlantBean;
import com.galnorex.lite.pet.model.items.PotionBean;
import com.galnorex.lite.pet.model.items.resources.HouseResources;
import com.galnorex.lite.pet.model.items.resources.HouseResources.BED_TYPE;
import com.galnorex.lite.pet.model.items.resources.HouseResources.HOUSE_CHANDELIER_TYPE;
import com.galnorex.lite.pet.model.items.resources.HouseResources.HOUSE_PLANT_POT_TYPE;
import com.galnorex.lite.pet.model.items.resources.HouseResources.PICTURE_TYPE;
import com.galnorex.lite.pet.model.items.resources.HouseResources.RUG_TYPE;
import com.galnorex.lite.pet.model.items.resources.PlantResources.FruitStates;
import com.galnorex.lite.pet.model.items.resources.PoopResources.PoopImages;
import com.galnorex.lite.pet.model.items.resources.PotionResources.POTION_TYPE;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

public class RecipeManager {
	
	/**
	 * Orders first by the ordinal of the item's ItemTypes family, then by the subtype ordinal
	 * within that family, returning 0 only when both are equal. Sorting with this makes a key
	 * built from {STRAWBERRY, CHERRIES} identical to one built from {CHERRIES, STRAWBERRY}.
	 */
	private class ItemComparator implements Comparator<GENERIC_ITEM_TYPE> {

		@Override
		public int compare(GENERIC_ITEM_TYPE lhs,
				GENERIC_ITEM_TYPE rhs) {
			int returnInt = 0;
			if (lhs.getItemType().ordinal() < rhs.getItemType().ordinal()) {
				returnInt = -1;
			} else if (lhs.getItemType().ordinal() > rhs.getItemType().ordinal()) {
				returnInt = 1;
			} else if (lhs.ordinal() < rhs.ordinal()) {
				returnInt = -1;
			} else if (lhs.ordinal() > rhs.ordinal()) {
				returnInt = 1;
			}
			return returnInt;
		}	
	}
	
	/**
	 * Recipe result with no matching enum constant: only getItemType matters, since
	 * generateNewItem switches on CHICKEN_MAMA and never reads the zero ids, zero price or null
	 * currency.
	 */
	private class CHICKEN_MAMA_TYPE implements GENERIC_ITEM_TYPE {
		
		private CHICKEN_MAMA_TYPE() {
			
		}

		@Override
		public int getBitmapId() {
			return 0;
		}

		@Override
		public CURRENCY_TYPE getCurrencyType() {
			return null;
		}

		@Override
		public int getPrice() {
			return 0;
		}

		@Override
		public int getTitleId() {
			return 0;
		}

		@Override
		public int getDescriptionId() {
			return 0;
		}

		@Override
		public ItemTypes getItemType() {
			return ItemTypes.CHICKEN_MAMA;
		}

		@Override
		public int ordinal() {
			return 0;
		}
		
	}
	
	/**
	 * Supplies the fire and growth-bean calls used by generateNewItem; it is never replaced after
	 * construction.
	 */
	private PetEventManager petEventManager = null;
	/**
	 * Each recipe key is the sorted item types and ordinals of the ingredients,
	 * followed by the name of an optional wildcard item type.
	 * e.g. "PLANT5PLANT7POTION"
	 */
	private HashMap<String, GENERIC_ITEM_TYPE> recipesMap = null;
	
	/**
	 * Shared by every key build; it holds no state, so reusing one instance is enough.
	 */
	private ItemComparator itemComparator = new ItemComparator();
	
	public RecipeManager(PetEventManager petEventManager) {
		this.petEventManager = petEventManager;
	}
	
	/**
	 * Fills the map only while it is null, so repeated calls keep the existing entries. Each
	 * entry's value must report an item type that generateNewItem handles, or a match produces
	 * nothing.
	 */
	private void loadRecipes() {
		if (recipesMap == null) {
			recipesMap = new HashMap<String, GENERIC_ITEM_TYPE>();
			
			// Two-ingredient recipes carry a wildcard type: the key needs these two subtypes plus
			// any third item whose family is PLANT, whatever its subtype.
			String recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {FruitStates.DRAGON_FRUIT, FruitStates.DRAGON_FRUIT}, ItemTypes.PLANT);
			recipesMap.put(recipeString, FruitStates.CHILI_PEPPER);
			
			// The four Neopolitan variants each get their own key with the same result, because
			// the key is built from exact subtype ordinals.
			String recipeString2 = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {PoopImages.BIG_NEOPOLITAN, FruitStates.STRAWBERRY}, ItemTypes.POOP);
			recipesMap.put(recipeString2, FruitStates.ICE_CREAM);
			//small item
			recipeString2 = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {PoopImages.SMALL_NEOPOLITAN, FruitStates.STRAWBERRY}, ItemTypes.POOP);
			recipesMap.put(recipeString2, FruitStates.ICE_CREAM);
			//bitten big item
			recipeString2 = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {PoopImages.BITE_BIG_NEOPOLITAN, FruitStates.STRAWBERRY}, ItemTypes.POOP);
			recipesMap.put(recipeString2, FruitStates.ICE_CREAM);
			//bitten small item
			recipeString2 = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {PoopImages.BITE_SMALL_NEOPOLITAN, FruitStates.STRAWBERRY}, ItemTypes.POOP);
			recipesMap.put(recipeString2, FruitStates.ICE_CREAM);
			
			// The same pair maps to different results depending on the wildcard family, because
			// the family name is part of the key: with a POOP third item it gives SKUNK, and with
			// a PLANT third item (the HAM entry below) it gives HAM.
			String recipeString3 = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {FruitStates.SQUIRREL, FruitStates.SQUIRREL}, ItemTypes.POOP);
			recipesMap.put(recipeString3, FruitStates.SKUNK);
			
			
			
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {FruitStates.HOTDOG, FruitStates.HOTDOG}, ItemTypes.PLANT);
			recipesMap.put(recipeString, FruitStates.HAM);
			
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {FruitStates.SQUIRREL, FruitStates.SQUIRREL}, ItemTypes.PLANT);
			recipesMap.put(recipeString, FruitStates.HAM);
			
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {FruitStates.HOTDOG, FruitStates.SQUIRREL}, ItemTypes.PLANT);
			recipesMap.put(recipeString, FruitStates.HAM);
			
			
			//Halloween Items! 
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {FruitStates.HOTDOG, FruitStates.PUMPKIN}, ItemTypes.PLANT);
			recipesMap.put(recipeString, FruitStates.CAKE_PUMPKIN);
			//pumpkin cake
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {FruitStates.PUMPKIN, FruitStates.PUMPKIN, FruitStates.PUMPKIN});
			recipesMap.put(recipeString, FruitStates.CAKE_PUMPKIN);
			
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {FruitStates.MANGOSTEEN, FruitStates.PINEAPPLE}, ItemTypes.POTION);
			recipesMap.put(recipeString, FruitStates.BROCCOLI);		
			
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {FruitStates.EGGPLANT, FruitStates.PINEAPPLE}, ItemTypes.POTION);
			recipesMap.put(recipeString, FruitStates.CAULIFLOWER);	

			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {FruitStates.PINEAPPLE, FruitStates.CHERRIES}, ItemTypes.POTION);
			recipesMap.put(recipeString, FruitStates.CUPCAKE);	
			
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {FruitStates.STRAWBERRY, POTION_TYPE.EMPTY_POTION}, ItemTypes.PLANT);
			recipesMap.put(recipeString, FruitStates.JAM_STRAWBERRY);		
			
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {FruitStates.CHEESE, FruitStates.SQUIRREL}, ItemTypes.PLANT);
			recipesMap.put(recipeString, FruitStates.CHEESE_ROTTEN);				
			
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {FruitStates.BUTTERNUT_SQUASH, FruitStates.HOTDOG}, ItemTypes.PLANT);
			recipesMap.put(recipeString, FruitStates.CAKE_CHOCOLATE);	
			
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {FruitStates.STRAWBERRY, FruitStates.HOTDOG}, ItemTypes.PLANT);
			recipesMap.put(recipeString, FruitStates.CAKE_STRAWBERRY);	
			
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {FruitStates.BUTTERNUT_SQUASH, POTION_TYPE.EMPTY_POTION}, ItemTypes.PLANT);
			recipesMap.put(recipeString, FruitStates.JAM_HONEY);	
			
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {FruitStates.BUTTERNUT_SQUASH, FruitStates.BUTTERNUT_SQUASH}, ItemTypes.PLANT);
			recipesMap.put(recipeString, FruitStates.RADDISH);	
			
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {FruitStates.EGGPLANT, FruitStates.BUTTERNUT_SQUASH}, ItemTypes.POTION);
			recipesMap.put(recipeString, FruitStates.SLEEPY_ROOT);	
			
			
			//Winter Items
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {FruitStates.MANGOSTEEN, FruitStates.PUMPKIN}, ItemTypes.POTION);
			recipesMap.put(recipeString, FruitStates.WATERMELON);		
			
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {FruitStates.PUMPKIN, FruitStates.ROCK}, ItemTypes.POTION);
			recipesMap.put(recipeString, FruitStates.HALLOWEEN_PUMPKIN);	
			
			// Same ingredients as the previous entry but keyed on POOP, so either a POTION or a
			// POOP third item yields the pumpkin.
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {FruitStates.PUMPKIN, FruitStates.ROCK}, ItemTypes.POOP);
			recipesMap.put(recipeString, FruitStates.HALLOWEEN_PUMPKIN);

			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {FruitStates.PUMPKIN, FruitStates.CHERRIES}, ItemTypes.POTION);
			recipesMap.put(recipeString, FruitStates.HALLOWEEN_EYEBALL);	
			
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {FruitStates.PUMPKIN, FruitStates.CHERRIES}, ItemTypes.POOP);
			recipesMap.put(recipeString, FruitStates.HALLOWEEN_EYEBALL);
			
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {FruitStates.BUTTERNUT_SQUASH, FruitStates.PUMPKIN}, ItemTypes.PLANT);
			recipesMap.put(recipeString, FruitStates.TURKEY);		
			
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {FruitStates.BUTTERNUT_SQUASH, FruitStates.SQUIRREL}, ItemTypes.PLANT);
			recipesMap.put(recipeString, FruitStates.GINGERBREAD_MAN);					
			
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {FruitStates.STRAWBERRY, FruitStates.CHERRIES}, ItemTypes.PLANT);
			recipesMap.put(recipeString, FruitStates.HEART);	
			
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {FruitStates.STRAWBERRY, FruitStates.CHERRIES}, ItemTypes.POOP);
			recipesMap.put(recipeString, FruitStates.HEART_BREAK);	
			
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {FruitStates.ROCK, FruitStates.ROCK}, ItemTypes.POTION);
			recipesMap.put(recipeString, FruitStates.EARTH);
			
			// Results may come from house-resource enums; generateNewItem rebuilds them through
			// that enum's values() using the stored ordinal.
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {FruitStates.STRAWBERRY, FruitStates.CHERRIES, FruitStates.DRAGON_FRUIT});
			recipesMap.put(recipeString, HouseResources.BED_TYPE.BED_3);			
			
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {FruitStates.CHERRIES, POTION_TYPE.STAR_POTION, POTION_TYPE.STAR_POTION});
			recipesMap.put(recipeString, HouseResources.HOUSE_PLANT_POT_TYPE.POT_4);
			
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {POTION_TYPE.EMPTY_POTION, POTION_TYPE.EMPTY_POTION, POTION_TYPE.EMPTY_POTION});
			recipesMap.put(recipeString, HouseResources.HOUSE_CHANDELIER_TYPE.CHANDELIER_4);	
			
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {FruitStates.STRAWBERRY, FruitStates.STRAWBERRY, FruitStates.STRAWBERRY});
			recipesMap.put(recipeString, HouseResources.RUG_TYPE.RUG_4);	
			
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {FruitStates.CHERRIES, FruitStates.CHERRIES, FruitStates.CHERRIES});
			recipesMap.put(recipeString, HouseResources.PICTURE_TYPE.PICTURE_3);			
			
			// Ingredients may themselves be potions, since the key uses only item type and
			// ordinal, not the enum class.
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {POTION_TYPE.STAR_POTION, POTION_TYPE.STAR_POTION}, ItemTypes.POOP);
			recipesMap.put(recipeString, POTION_TYPE.CLEANING_POTION);	
			
			//Geek Items
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {POTION_TYPE.RESET_MOD, FruitStates.STRAWBERRY}, ItemTypes.POTION);
			recipesMap.put(recipeString, POTION_TYPE.ANTENNA_MOD_PINK_BOW);	
			
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {POTION_TYPE.RESET_MOD, FruitStates.EGGPLANT}, ItemTypes.POTION);
			recipesMap.put(recipeString, POTION_TYPE.ANTENNA_MOD_BLUE_BOW);		
			
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {POTION_TYPE.RESET_MOD, FruitStates.MANGOSTEEN}, ItemTypes.POTION);
			recipesMap.put(recipeString, POTION_TYPE.ANTENNA_MOD_GOBSTOPPER);		
			
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {POTION_TYPE.RESET_MOD, POTION_TYPE.STAR_POTION}, ItemTypes.POTION);
			recipesMap.put(recipeString, POTION_TYPE.EYE_MOD_STARS_GREEN);			

			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {POTION_TYPE.RESET_MOD, POTION_TYPE.RESET_MOD}, ItemTypes.POTION);
			recipesMap.put(recipeString, POTION_TYPE.EYE_MOD_STARS_PURPLE);			
			
			//ChickenMama Recipe
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {FruitStates.TURKEY, FruitStates.HEART, FruitStates.HEART_BREAK});
			// The three ingredients here are recipe outputs themselves, so reaching this result
			// needs earlier combines.
			recipesMap.put(recipeString, new CHICKEN_MAMA_TYPE());
			
			//Space Items
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {FruitStates.KRAKEN_TOOTH, POTION_TYPE.STAR_POTION, POTION_TYPE.STAR_POTION});
			recipesMap.put(recipeString, FruitStates.SPACESHIP_WINDSHIELD);		
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {FruitStates.MUSIC_PUZZLE_REWARD, POTION_TYPE.RESET_MOD, POTION_TYPE.RESET_MOD});
			recipesMap.put(recipeString, FruitStates.SPACESHIP_TAILPIPE);		
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {FruitStates.CHERRIES, FruitStates.STRAWBERRY, FruitStates.NIGHTINGALE_FEATHER});
			recipesMap.put(recipeString, FruitStates.SPACESHIP_GRAVITOMETER);		
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {FruitStates.SEED_PLUMERIA, FruitStates.SEED_PLUMERIA, FruitStates.FLOWER_PLUMERIA});
			recipesMap.put(recipeString, FruitStates.SPACESHIP_AI_CORE);			
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {FruitStates.FIRESHROOM, FruitStates.SHRINKING_SHROOM, FruitStates.TEDDY_BEAR});
			recipesMap.put(recipeString, FruitStates.SPACESHIP_VACUUM_TUBE);			
			recipeString = generateRecipeHashString(new GENERIC_ITEM_TYPE[] {FruitStates.FIRESHROOM, FruitStates.FIRESHROOM, FruitStates.TOTEM_REWARD});
			recipesMap.put(recipeString, FruitStates.SPACESHIP_TURBINES);			
			
		}
	}
	
	/**
	 * Key for an exact set of ingredients with no wildcard suffix, as used for the three-item
	 * match.
	 */
	private String generateRecipeHashString(GENERIC_ITEM_TYPE[] values) {
		return generateRecipeHashString(values, null);
	}
	
	/**
	 * Builds the lookup key by concatenating, per sorted ingredient, the family name and subtype
	 * ordinal, then the wildcard family name if given. Example: {STRAWBERRY, EMPTY_POTION} with
	 * wildcard PLANT yields the PLANT entry followed by the POTION entry, then "PLANT", whichever
	 * order they were passed in.
	 */
	private String generateRecipeHashString(GENERIC_ITEM_TYPE[] values, ItemTypes wildcardItemType) {
		//sort our array
		Arrays.sort(values, itemComparator);
		// Arrays.sort reorders the caller's array in place; every caller passes a freshly built
		// array, so nothing else observes the reordering.
		StringBuffer returnString = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			returnString.append(values[i].getItemType().name());
			returnString.append(values[i].ordinal());
		}
		// A null wildcard leaves the key as the bare ingredient list, which is how three-item keys
		// stay distinct from two-item ones.
		if (wildcardItemType != null) {
			returnString.append(wildcardItemType.name());
		}
		return returnString.toString();
	}
	
	/**
	 * Generates an item of the following type(s);
	 * 
	 * 1. Check to see if the combination of the 3 incoming ingredients
	 * yield  a recipe item.
	 * 
	 * 2.  If 1. is not found, try to match any 2 ingredients with a Wildcard
	 * item.
	 * 
	 * 3.  Try a currency item.
	 */
	public void onCombineIngredientsEvent(ItemBean item1, ItemBean item2, ItemBean item3) {
		// With any ingredient null the event is ignored: no item and no currency is offered.
		if (item1 != null && item2 != null && item3 != null) {
			// The first combine pays for building every key; later combines only build the lookup
			// keys.
			if (recipesMap == null) {
				loadRecipes();
			}
			//first try full item match
			GENERIC_ITEM_TYPE newItem = recipesMap.get(generateRecipeHashString(
					new GENERIC_ITEM_TYPE[] {item1.getItemSubType(), item2.getItemSubType(), item3.getItemSubType()}));
			// The lookups stop at the first hit, so a full three-item match always wins over any
			// wildcard match.
			if (newItem != null) {
				generateNewItem(newItem);
			} else {
				//try the third item as a wildcard
				newItem = recipesMap.get(generateRecipeHashString(new GENERIC_ITEM_TYPE[] {item1.getItemSubType(), item2.getItemSubType()}, item3.getItemType()));
				// Here the third item counts only by its family (getItemType), so any subtype in
				// that family matches a recipe keyed on it. The second and then the first item are
				// tried as the wildcard only if this fails.
				if (newItem != null) {
					generateNewItem(newItem);
				} else {
					//try the second item as a wildcard
					newItem = recipesMap.get(generateRecipeHashString(new GENERIC_ITEM_TYPE[] {item1.getItemSubType(), item3.getItemSubType()}, item2.getItemType()));
					if (newItem != null) {
						generateNewItem(newItem);
					} else {
						//try the first item as a wildcard
						newItem = recipesMap.get(generateRecipeHashString(new GENERIC_ITEM_TYPE[] {item2.getItemSubType(), item3.getItemSubType()}, item1.getItemType()));
						if (newItem != null) {
							generateNewItem(newItem);
						} else {
							// Reached only when the full match and all three wildcard arrangements
							// miss, so every non-null combination yields some reward.
							generateCurrencyItem(item1, item2, item3);
						}
					}
				}
				
			}
		}
	}
	
	
	/**
	 * Converts a recipe result into a concrete bean by indexing the right enum's values() with the
	 * result's ordinal. A family not listed falls to default and nothing is offered.
	 */
	private void generateNewItem(GENERIC_ITEM_TYPE newItem) {
		switch (newItem.getItemType()) {
		case PLANT:
			PlantBean plantBean = new PlantBean(Location.MACHINE);
			// The bean is placed at Location.MACHINE; the fruit state comes from the stored
			// ordinal, so a PLANT result must be a FruitStates constant or the index would point
			// at the wrong fruit.
			plantBean.setFruitState(FruitStates.values()[newItem.ordinal()]);
			petEventManager.fireItemOfferedEvent(ItemTypes.PLANT, plantBean);
			break;
		case POTION:
			PotionBean potionBean = new PotionBean(POTION_TYPE.values()[newItem.ordinal()]);
			petEventManager.fireItemOfferedEvent(ItemTypes.POTION, potionBean);
			break;
		case CHICKEN_MAMA:
			// Sets the chicken flag on the growth bean before firing, so listeners of the offered
			// event already see the updated state.
			petEventManager.getGrowthBean().setChicken(true);
			// The offered event for CHICKEN_MAMA carries a null bean, so listeners for this type
			// must not dereference it.
			petEventManager.fireItemOfferedEvent(ItemTypes.CHICKEN_MAMA, null);
			break;
		case PICTURE:
			GenericItemBean<PICTURE_TYPE> pictureItem = 
				new GenericItemBean<PICTURE_TYPE>(newItem.getItemType(), PICTURE_TYPE.values()[newItem.ordinal()]);
			petEventManager.fireItemOfferedEvent(pictureItem.itemType, pictureItem);
			break;
		case RUG:
			GenericItemBean<RUG_TYPE> rugItem = 
				new GenericItemBean<RUG_TYPE>(newItem.getItemType(), RUG_TYPE.values()[newItem.ordinal()]);
			petEventManager.fireItemOfferedEvent(rugItem.itemType, rugItem);
			break;
		case BED:
			GenericItemBean<BED_TYPE> bedItem = 
				new GenericItemBean<BED_TYPE>(newItem.getItemType(), BED_TYPE.values()[newItem.ordinal()]);
			petEventManager.fireItemOfferedEvent(bedItem.itemType, bedItem);
			break;
		case LAMP:
			GenericItemBean<HOUSE_CHANDELIER_TYPE> chandelierItem = 
				new GenericItemBean<HOUSE_CHANDELIER_TYPE>(newItem.getItemType(), HOUSE_CHANDELIER_TYPE.values()[newItem.ordinal()]);
			petEventManager.fireItemOfferedEvent(chandelierItem.itemType, chandelierItem);
			break;
		case POT:
			GenericItemBean<HOUSE_PLANT_POT_TYPE> potItem = 
				new GenericItemBean<HOUSE_PLANT_POT_TYPE>(ItemTypes.POT, HOUSE_PLANT_POT_TYPE.values()[newItem.ordinal()]);
			petEventManager.fireItemOfferedEvent(potItem.itemType, potItem);
			break;
		// Families without a branch here, such as CURRENCY, are dropped silently even when a
		// recipe maps to them.
		default:
			break;
		}
	}
	
	/**
	 * Total up the value of the 3 items offered and add 10.
	 * If this value is less than 16, multiply it
	 * by the number of matched items, otherwise leave alone.
	 * Then generate a CurrencyBean with the final value set
	 * and pass that into the petEventManager as a newly generated item
	 */
	private void generateCurrencyItem(ItemBean item1, ItemBean item2, ItemBean item3) {
		// The +10 floor means even zero-priced ingredients give a value of 10.
		int value = item1.getPrice() + item2.getPrice() + item3.getPrice() + 10;
		// Only small totals get the match bonus. Example: prices 1, 1, 1 give 13; three identical
		// items make matchCount 3, so 39, while three different items give 13 times 1.
		if (value < 16) {
			int numMatch = matchCount(new ItemBean[] {item1, item2, item3});
			value = value * numMatch;
		}
		// Every branch below replaces the starting drawable, so the constructor argument only
		// matters for the value passed with it.
		CurrencyBean bean = new CurrencyBean(R.drawable.star_large, value);
		// Tiers are checked from the top down, so each value picks one drawable. Example: 39 fails
		// 500, 250 and 50, passes 20, and gets star_clear_medium; 13 gets star_large; 10 gets
		// star_clear_large.
		if (value > 500) {
			bean.setDrawableId(R.drawable.star_small);
		} else if (value > 250) {
			bean.setDrawableId(R.drawable.star_clear_small);
		} else if (value > 50) {
			bean.setDrawableId(R.drawable.star_medium);
		} else if (value > 20) {
			bean.setDrawableId(R.drawable.star_clear_medium);
		} else if (value > 10) {
			bean.setDrawableId(R.drawable.star_large);
		} else {
			bean.setDrawableId(R.drawable.star_clear_large);
		}
		petEventManager.fireItemOfferedEvent(ItemTypes.CURRENCY, bean);
	}

	/**
	 * Returns an int signifying the highest match value among the three beans
	 */
	private int matchCount(ItemBean[] beans) {
		// Each bean is compared with every bean including itself, so for a non-empty array the
		// result is at least 1 and at most the array length; an empty array returns 0.
		int numMatch = 0;
		for (int i = 0; i < beans.length; i++) {
			ItemBean tempItem = beans[i];
			int numLocalMatch = 0;
			for (int j = 0; j < beans.length; j++) {
				// Two beans match only when both the family and the subtype ordinal agree. The
				// family check is needed because ordinals from different enums can coincide.
				if (tempItem.itemType == beans[j].itemType && tempItem.getItemSubType().ordinal() == beans[j].getItemSubType().ordinal()) {
					numLocalMatch++;
				}
			}
			// Keeps the largest group size. Example: two identical plants plus a potion give
			// counts 2, 2 and 1, so 2 is returned.
			if (numLocalMatch > numMatch) {
				numMatch = numLocalMatch;
			}
		}
		return numMatch;
	}
	
}
