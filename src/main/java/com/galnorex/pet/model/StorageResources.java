package com.galnorex.pet.model;

/**
 * Shared names for stored JSON sections, status values and table columns. Renaming any string
 * stops data saved under the old name from being found.
 */
public class StorageResources
{
	static public final String PET_DATA_JSON_ARRAY = "petData";
	static public final String OBJECT_DATA_JSON_ARRAY = "objectData";
	static public final String GAME_DATA_JSON_OBJECT = "gameData";
	
	/**
	 * Status reported in JSON under the JSON_KEY entry. jsonValue is the string actually written,
	 * so NO_DATA appears as "nodata".
	 */
	static public enum StorageStatus
	{
		OK("ok"),
		ERROR("error"),
		NO_DATA("nodata");
		static public final String JSON_KEY = "status";
		public String jsonValue = "";
		StorageStatus(String value)
		{
			jsonValue = value;
		}
	}
	
	//Key/value columns for user and pet data
	public interface UserAndFurdiburbColumnsInterface
	{
		/**
		 * Rows pair a key with value columns for string, numeric and boolean data.
		 */
		static public final String
				KEY                 = "key",
				STRING_VALUE        = "stringValue";
		static public final String
				NUMERICAL_VALUE     = "numericalValue",
				BOOLEAN_VALUE       = "booleanValue";
	}
	
	//Object holder columns
	public interface ObjectColumnsInterface
	{
		//Column names
		static public final String
				ITEM                = "item",
				CATEGORY            = "category",
				SUBCATEGORY         = "subcategory",
				ITEM_TYPE           = "itemType",
				STATE               = "state",
				QUANTITY            = "quantity",
				DAY                 = "day",
				X                   = "X",
				Y                   = "Y",
				PRICE               = "price",
				LOCATION            = "location";
	}

	/**
	 * Keys of the user and pet key/value table. Each number currently equals the constant's
	 * declaration position, from USER_NAME at 0 to IS_INTERSTITIAL_AD_ALLOWED at 74. Lookup goes
	 * by position, so add new keys only at the end with the next number. Never reorder or remove
	 * keys, or stored numbers will map to different keys.
	 */
	static public enum TableKeys1
	{
		USER_NAME(0),					 //Username
		CURRENT_LOCATION(1),			 //Current location
		FIRST_PLANT(2),
		HAS_CHICKEN(3),
		LITE_MESSAGE(4),               //Used to show messages when app is in lite mode
		MONEY(5),                      //Money
		MUSIC_SETTING(6),              //User set music volume
		VIBRATE_SETTING(7),            //User set vibrate volume
		LAST_VIEWED_DATE(8),           //Last day user viewed
		TUTORIAL_GREETING(9),          //1: user has seen tutorial for first greeting screen
		TUTORIAL_FEEDING(10),          //1: user has seen tutorial for feeding
		TUTORIAL_POOPING(11),          //1: user has seen tutorial for poop clean up
		TUTORIAL_SICKNESS(12),         //1: user has seen tutorial for sickness
		TUTORIAL_BATHING(13),          //1: user has seen tutorial for bath
		PET_NAME(14),                  //Pet name
		BIRTHDAY(15),                  //Creation date
		GROWTHSTATE(16),               //Pet growth state
		GROWTHSTATE_ISVIEWED(17),      //1: user has viewed growth state
		INDEX(18),                     //Index to next object
		NUMBER_BOTTOM_CRACKS(19),      //Number of bottom cracks
		SCHEDULE_SICKDAY_ONENTRY(20),  //Used to trigger a sick day EventRunnable at entry scene
		HUNGER_LEVEL(21),              //HUNGER_LEVELValue
		HUNGER_DATE(22),               //Timestamp of the current date that changed the HUNGER_LEVEL (from Calendar.getTimeInMillis())
		SICK_TYPE(23),                 //Sick Type Integer that will return the proper sick expression, and sick image
		SICK_DATE(24),                 //Timestamp of the event time that changed user into a sick state (from Calendar.getTimeInMillis())
		DIRTY_LEVEL(25),               //DIRTY_LEVELValue
		LAST_CLEANED_DATE(26),         //Timestamp of the event time that changed user into a clean state (from Calendar.getTimeInMillis())
		POOP_DATE(27),                 //Timestamp of the event time that changed user into a dirty state (from Calendar.getTimeInMillis())
		SLEEP_LEVEL(28),               //SLEEP_LEVELValue  1:false 2:true
		POOP_TOTAL(29),                //Total number of poops
		OWL_GREETING(30),              //1: user has seen the initial bird battle due to feedbag
		FIRST_TRAVEL(31),              //1: user's first travel
		STAR_GAME_LEVEL(32),           //User's current progress in the Star Game
		ANTENNA_TYPE(33),
		EYE_TYPE(34),                  //What eyes this furlby wears (using the beret style for dress-up)
		CRAB_GREETING(35),             //0 (default) until encountered, 1 in crusher, 2 in mall, 10 after first feeding
		PICTURE_TYPE(36),              //What picture this furlby has on his living room wall
		RUG_TYPE(37),                  //What rug this furlby has on his living room floor
		BED_TYPE(38),                  //What bed this furlby has in his living room
		LAMP_TYPE(39),                 //What lamp this furlby has on his living room end table
		POT_TYPE(40),                  //What pot this furlby has in his living room
		FURNITURE_TOTEMS(41),          //What totems have been picked up from the lighthouse
		FURNITURE_KEEPER_GREETING(42), //0 (default) until encountered, 1 in crusher, 2 in mall, 10 after first feeding, 20 after the user has found new furniture
		FISHING_LUCK(43),              //How much energy the fishing depositer() has stored, energy hours total in seconds
		HAS_CAUGHT_KRAKEN(44),         //Has the user encountered the kraken's eye yet
		SPACESHIP_STATE(45),	       //0 == off, 1 == on, this will also restore the repaired button state
		FISHING_CHARGES(46),           //Fishing pole state. 1) no , 2) yes, 3)yes with premium play
		HOUSE_TYPE(47),                //What house type the pet has
		TUTORIAL_INVENTORY(48),        //0== false, 1==true, have they been shown the AddOpen tutorial in their inventory
		JUNKYBOT_GREETING(49),         //0 default, 1 after first feeding, dialogue states 2-9, 10 for tutorial visit at end
		MUSIC_PUZZLE_LEVEL(50),              //0 until they complete all drumlby puzzles, then 1-5 for each music puzzle
		IS_MUSIC_PUZZLE_SOLVED(51),    //false until player puts down sheet music
		PET_LOCATION(52),              //0== false, 1==true, true if the user is on the spaceship, false if your at your house
		INSTRUCTION_FLAGS(53),         //Track which instructions are complete (directly corrisponds with InstructionSerializable.FLAGS mapping)
		HAS_PURCHASED_PREMIUM_CURRENCY(54),      //true for any additional currency purchases
		PREMIUM_CURRENCY(55),          //Premium currency
		MUSIC_CREDITS_PUZZLE_LEVEL(56),          //0 until they complete the puzzle
		MUSIC_ANTENNA_PUZZLE_LEVEL(57),          //0 until they complete the puzzle
		GROCERY_CLERK_GREETING(58),    //0 (default) until encountered, 1 in crusher, 2 in mall, 10 after first feeding, 20 after the user has completed the shopping guide mainscene, 31 after the user overcomes her, 32 belongs to play music , 49 progress in tutorial
		MUSIC_NIGHTINGALE_PUZZLE_LEVEL(59),              //0 until they complete the puzzle
		IS_NIGHTINGALE_HAPPY(60),
		LAST_PLAYED_VERSION_CODE(61),  //Last played version code
		INCENTIVES_COMPLETED(62),      //a list of strings using Utilities.getAsStringArray(completedIncentives) whenever stored.
		PREMIUM_PLANT_FARM_LEFT_DATA(63),
		PREMIUM_PLANT_FARM_CENTER_DATA(64),
		PREMIUM_PLANT_FARM_RIGHT_DATA(65),
		GROUNDHOG_DATA(66),
		LIGHTBULB_ANTENNA_CHARGE_INDEX(67),//This variable stores the index of the charge currently appearing on the Lightbulb Antenna
		DRAGON_DATA(68),
		HAS_PURCHASED_INFINITE_PREMIUM_CURRENCY(69),
		SPIRITS_FOUND(70), //This allows checking to see if a player has ever found any spirits
		MOVED_SPIRIT_ROCKS(71),
		WATCHED_CUTSCENES_STATE(72),
		PET_COLOR(73),
		/**
		 * Last key; the next key added must take 75 to keep numbers and positions aligned.
		 */
		IS_INTERSTITIAL_AD_ALLOWED(74);
		
		/**
		 * Set by the constructor but never read by converToEnumFromNumber, which matches on
		 * ordinal() instead.
		 */
		private int number;

		TableKeys1(final int number)
		{
			this.number = number;
		}
		
		/**
		 * Linear scan that compares the given number with each constant's ordinal(). For example,
		 * 5 gives MONEY. Anything outside 0 to 74, including negatives, returns null, so callers
		 * must handle a null result.
		 */
		static public TableKeys1 converToEnumFromNumber(final int number)
		{
			TableKeys1 tableKeys1 = null;
			for (final TableKeys1 key : TableKeys1.values())
			{
				if (number == key.ordinal())
				{
					tableKeys1 = key;
					break;
				}
			}
			return tableKeys1;
		}
	}
}
