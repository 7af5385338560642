/*
 * Keeps the pet game's lasting state in memory and moves it to and from two SQLite tables. The
 * first is a key/value table where each row's key is a TableKeys1 ordinal and its value sits in a
 * numerical, boolean or string column. The second is an object table with one row per plant, poop,
 * potion, inventory or furniture item. loadEverything reads both tables into the beans, the
 * controllers and the caller's SafeArrays; saveAllToDatabase writes them back, or wipes both
 * tables on RESET, optionally on a new thread. Every database path locks the static DATABASE_SYNC
 * and reassigns the shared database field before using it. Between loads and saves, game code
 * records progress through the totem, spaceship, cutscene, star game and music puzzle methods, and
 * queueForDeletion stages object rows for removal at the next UPDATE save.
 */
package com.galnorex.lite.pet.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnorex.lite.pet.control.CurrencyManager;
import com.galnorex.lite.pet.control.DragonController;
import com.galnorex.lite.pet.control.FishingLogicManager;
import com.galnorex.lite.pet.control.GroundhogController;
import com.galnorex.lite.pet.control.IncentivesManager;
import com.galnorex.lite.pet.control.InstructionManager;
import com.galnorex.lite.pet.control.MetricsManager;
import com.galnorex.lite.pet.control.PetEventListener;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.PetEventManager.Location;
import com.galnorex.lite.pet.control.PremiumPlantController;
import com.galnorex.lite.pet.control.SpiritsController;
import com.galnorex.lite.pet.control.util.SafeArray;
import com.galnorex.lite.pet.model.GrowthBean.GrowthStates;
import com.galnorex.lite.pet.model.GrowthBean.HygieneStates;
import com.galnorex.lite.pet.model.HealthBean.SickTypes;
import com.galnorex.lite.pet.model.MusicPuzzleModel.MUSIC_PUZZLE;
import com.galnorex.lite.pet.model.items.GenericItemBean;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.ItemBean.ITEM_DRAW_STATE;
import com.galnorex.lite.pet.model.items.ItemBean.ItemTypes;
import com.galnorex.lite.pet.model.items.PlantBean;
import com.galnorex.lite.pet.model.items.PlantBean.PlantStates;
import com.galnorex.lite.pet.model.items.PoopBean;
import com.galnorex.lite.pet.model.items.PoopBean.PoopStates;
import com.galnorex.lite.pet.model.items.PotionBean;
import com.galnorex.lite.pet.model.items.PotionBean.POTION_DRAW_STATE;
import com.galnorex.lite.pet.model.items.resources.HouseResources.BED_TYPE;
import com.galnorex.lite.pet.model.items.resources.HouseResources.HOUSE_CHANDELIER_TYPE;
import com.galnorex.lite.pet.model.items.resources.HouseResources.HOUSE_PLANT_POT_TYPE;
import com.galnorex.lite.pet.model.items.resources.HouseResources.HOUSE_TYPE;
import com.galnorex.lite.pet.model.items.resources.HouseResources.PICTURE_TYPE;
import com.galnorex.lite.pet.model.items.resources.HouseResources.RUG_TYPE;
import com.galnorex.lite.pet.model.items.resources.PlantResources.FruitStates;
import com.galnorex.lite.pet.model.items.resources.PoopResources.PoopImages;
import com.galnorex.lite.pet.model.items.resources.PotionResources;
import com.galnorex.lite.pet.view.AbstractPetActivity;
import com.galnorex.lite.pet.view.environment.objects.TotemManager;
import com.galnorex.lite.pet.view.environment.scenes.StarGameSceneManager;
import com.galnorex.lite.pet.view.environment.scenes.StarGameSceneManager.LEVELS;
import com.galnorex.pet.model.StorageResources.TableKeys1;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

public class ModelManager {

	/**
	 * Chooses what save does: UPDATE writes all current state in one transaction, while RESET
	 * deletes every row of both tables and raises resetPet.
	 */
	public enum DatabaseAction{
		UPDATE,
		RESET;
	}
	
	/**
	 * Bit values for the four elemental totems, packed into the single FURNITURE_TOTEMS number;
	 * for example earth plus water stores 1 | 4 = 5, and all four together store 15.
	 */
	private static final int FIRE_TOTEM = 2;
	private static final int EARTH_TOTEM = 1;
	private static final int WATER_TOTEM = 4;
	private static final int WIND_TOTEM = 8;

	public static final GrowthStates MAX_GROWTH_STATE = GrowthStates.GROW26;	
	/** The database sync object. */
	public static Object DATABASE_SYNC = new Object();

	/**
	 * Static, so every ModelManager in the process shares it; save never writes it, so it lasts
	 * only as long as the process.
	 */
	private static boolean isSleepyRootSprouted = false;
	
	
	
	/**
	 * The Context is handed to this manager only in loadEverything, before the first getDatabase
	 * call made there.
	 */
	private DatabaseManager databaseManager = null;
	/**
	 * Shared handle that each database method reassigns from databaseManager.getDatabase() inside
	 * the DATABASE_SYNC lock; the item-row helper save(ItemBean, ContentValues) and
	 * saveFurnitureInventoryRows write through whatever handle their caller last stored here.
	 */
	private SQLiteDatabase database = null;	
	/**
	 * Starts false and is set to true only by a RESET save; nothing in this class lowers it again.
	 */
	private boolean resetPet;
	/**
	 * Stays true when the store has no FIRST_TRAVEL row.
	 */
	private boolean first_travel = true;

	/**
	 * Loading only ever turns these flags on, so a stored bitmask adds to whatever is already set
	 * in this instance; save packs them back into one number with the four totem bit values.
	 */
	private boolean isEarthTotemActivated = false;
	private boolean isFireTotemActivated = false;
	private boolean isWaterTotemActivated = false;
	private boolean isWindTotemActivated = false;
	
	/**
	 * Bitmask of CutsceneFlags values already watched, stored whole under WATCHED_CUTSCENES_STATE.
	 */
	private int watchedCutsceneFlags = 0;
	/**
	 * Bit values for watchedCutsceneFlags; each cutscene owns one bit, so GOODBYE_EVERYBODY is 1
	 * and MEET_THE_PARENTS is 2, and both watched gives 3.
	 */
	public class CutsceneFlags{
		public static final int GOODBYE_EVERYBODY		= 1 << 0;
		public static final int MEET_THE_PARENTS		= 1 << 1;
	}
	
	/**
	 * Raised the first time MEET_THE_PARENTS is watched; save does not write it, so a new instance
	 * starts false again even though the cutscene is stored as watched.
	 */
	private boolean areParentsSleepingDuringTheDay = false;
	
	/**
	 * Bitmask of SpaceshipFlags values, stored whole under SPACESHIP_STATE; onSpaceshipUpdated
	 * only adds bits.
	 */
	private int spaceshipState = 0;
	/**
	 * Highest star game level reached; stays ATMOSPHERE until a STAR_GAME_LEVEL row or
	 * onStarGameLevelReached moves it up.
	 */
	private StarGameSceneManager.LEVELS starGameLevel = StarGameSceneManager.LEVELS.ATMOSPHERE;;
	/**
	 * Bit values for spaceshipState. The seven parts take bits 0 to 6 (1 to 64, together 127) and
	 * finding the ship takes bit 16 (65536), so HAS_SHIP_AND_ALL_PARTS is 65536 + 127 = 65663, and
	 * passing it to hasSpaceshipPart tests for the ship and every part at once.
	 */
	public class SpaceshipFlags{
		public static final int FOUND_SPACESHIP 		= 1 << 16;
		public static final int PART_WINDSHIELD 		= 1 << 0;
		public static final int PART_TAIL_PIPE 			= 1 << 1;
		public static final int PART_GRAVITOMETER 		= 1 << 2;
		public static final int PART_ORB				= 1 << 3;
		public static final int PART_AI_CORE			= 1 << 4;
		public static final int PART_VACCUUM_TUBE		= 1 << 5;
		public static final int PART_TURBINES			= 1 << 6;
		
		public static final int HAS_SHIP_AND_ALL_PARTS = FOUND_SPACESHIP | PART_WINDSHIELD | PART_TAIL_PIPE | PART_GRAVITOMETER | PART_ORB | PART_AI_CORE | PART_VACCUUM_TUBE | PART_TURBINES;
	}
	
	/**
	 * Progress of each music puzzle; MUSIC_PUZZLE_LEVEL holds the spaceship one and the other
	 * three have their own keys, and setMusicPuzzleSolved sets a level back to 0.
	 */
	private int musicSpaceshipPuzzleLevel = 0;
	private int musicCreditsPuzzleLevel = 0;
	private int musicAntennaPuzzleLevel = 0;
	private int musicNightingalePuzzleLevel = 0;
	
	/**
	 * One solved flag, which only the spaceship (default) branch of setMusicPuzzleSolved writes.
	 */
	private boolean isMusicPuzzleSolved = false;
		
	/**
	 * Scene the game shows; starts at INTRO and is stored as Location.getNumber() under
	 * CURRENT_LOCATION, then turned back with Location.convertFromNumber on load.
	 */
	private PetEventManager.Location currentLocation = Location.INTRO;
	/**
	 * Object-table ids waiting to be deleted by the next UPDATE save; an id leaves this queue only
	 * after the save that deleted it has marked its transaction successful.
	 */
	private Vector<Long> deleteFromObjectTable = new Vector<Long>();
	
	/**
	 * Set to true once all four totems are active, either when the FURNITURE_TOTEMS row is loaded
	 * or in onUserActivatesTotem; nothing in this class sets it back to false.
	 */
	public boolean showFurnitureStore = false;
	
	/**
	 * Stored under IS_NIGHTINGALE_HAPPY; setNightingaleHappy can only turn it on.
	 */
	private boolean isNightingaleHappy = false;

	/**
	 * Stays true when the store has no IS_INTERSTITIAL_AD_ALLOWED row.
	 */
	private boolean isInterstitialAdAllowed = true;
	
	public CurrencyManager currencyManager = null;

	// General game beans
	public InventoryManager inventoryManager = null;
	public GrowthBean growthBean = null;
	public SettingsBean systemSettings = null;	
	public FishingLogicManager fish = null;
	public HouseBean houseBean = null;
	public InstructionManager instructionManager = null;
	private BackwardsCompatibilityManager backwardsCompatibilityManager = null;
	private IncentivesManager incentivesManager = null;
	/**
	 * One premium plant controller per farm plot, each loaded from and saved as a single integer
	 * under its own key.
	 */
	private PremiumPlantController farmLeftPlantController = null;
	private PremiumPlantController farmCenterPlantController = null;
	private PremiumPlantController farmRightPlantController = null;
	/**
	 * The groundhog, dragon and spirits controllers also load from and save to integer keys; the
	 * spirits controller uses two, one for spirits found and one for moved rocks.
	 */
	public GroundhogController groundhogController = null;
	public DragonController dragonController = null;
	public SpiritsController spiritsController = null;

	public interface SaveListener {
		/**
		 * Called when the save is complete
		 */
		void onSaveComplete();
	}

	/** The save listener. */
	private SaveListener saveListener = null;
	

	/**
	 * Builds every bean and controller in its default state without touching the database;
	 * loadEverything later fills them from the stored rows.
	 */
	public ModelManager(){
		
		resetPet = false;
		databaseManager = new DatabaseManager();	
		growthBean = new GrowthBean();
		systemSettings = new SettingsBean();
		currencyManager = new CurrencyManager();
		houseBean = new HouseBean();
		fish = new FishingLogicManager();
		inventoryManager = new InventoryManager();
		instructionManager = new InstructionManager();
		backwardsCompatibilityManager = new BackwardsCompatibilityManager();
		incentivesManager = new IncentivesManager();
		farmLeftPlantController = new PremiumPlantController();
		farmCenterPlantController = new PremiumPlantController();
		farmRightPlantController = new PremiumPlantController();
		groundhogController = new GroundhogController();
		dragonController = new DragonController();
		spiritsController = new SpiritsController();
	}
	
	
	/**
	 * Loads the pending transactions.  THIS ONLY LOADS MONEY, NOT ITEMS.
	 *
	 * @return the linked list
	 */
	public LinkedList<Integer> loadPendingTransactions() {

		// Stays null when databaseManager is null, when the query throws or when no cursor comes
		// back, so a null result means nothing could be read while an empty list means no CURRENCY
		// rows exist.
		LinkedList<Integer> moneyList = null;
		
			synchronized(DATABASE_SYNC){
				
				if(databaseManager != null){
										
					Cursor cursor;
					
					try {
					
						cursor = databaseManager.query(DatabaseManager.DatabaseTables.OBJECT_TABLE_NAME, null, null, null, null);
					
					} catch (Exception e) {
						e.printStackTrace();
						return moneyList;
					}
					
					if(cursor != null){
					
						moneyList = new LinkedList<Integer>();
						
						try{
						
							// Only CURRENCY rows count, and their amount comes from the price
							// column; two CURRENCY rows priced 100 and 250 give the list [100,
							// 250]. An exception in the middle of the read stops the loop, and the
							// amounts already added are still returned.
							while(cursor.moveToNext()){
											
								int tempItemType = cursor.getInt(cursor.getColumnIndex("itemType"));				
								ItemTypes itemType = ItemTypes.values()[tempItemType];
								
								switch(itemType){
							
									// CURRENCY
									case CURRENCY:
										int amount =  cursor.getInt(cursor.getColumnIndex("price"));
										moneyList.add(amount);
										break;
									default:																																							
										break;		
								}
							}
				
						} catch (Exception e) {
							e.printStackTrace();
						}
						finally{
							cursor.close();
						}
						
					}
				}
			}
		return moneyList;
	}

	
	/**
	 * Writes only the premium balance and any purchase flag passed as true, upserting each key row
	 * in one transaction. A false flag is neither written nor pushed to currencyManager, so this
	 * method never clears a stored true flag.
	 */
	public void saveCurrencyToDatabase(boolean hasPurchasedPremiumCurrency, boolean hasPurchasedInfinitePremiumCurrency){
		
		synchronized(DATABASE_SYNC){
		
		try {
			database = databaseManager.getDatabase();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		List<ContentValues> userAndPetTableRows = new ArrayList<ContentValues>();
		
		// The premium balance row is always built, so every call refreshes it even when neither
		// purchase flag is set.
		createUserAndPetTableRows(TableKeys1.PREMIUM_CURRENCY.ordinal(), currencyManager.getPremiumCredisBalanceManager().getBalance(), userAndPetTableRows);
		if(hasPurchasedPremiumCurrency){
            if(currencyManager != null){
                currencyManager.setHasPurchasedPremiumCurrency(hasPurchasedPremiumCurrency);
            }
			createUserAndPetTableRows(TableKeys1.HAS_PURCHASED_PREMIUM_CURRENCY.ordinal(), hasPurchasedPremiumCurrency, userAndPetTableRows);
		}		
        if(hasPurchasedInfinitePremiumCurrency){
            if(currencyManager != null){
                currencyManager.setHasPurchasedInfinitePremiumCurrency(hasPurchasedInfinitePremiumCurrency);
            }
            createUserAndPetTableRows(TableKeys1.HAS_PURCHASED_INFINITE_PREMIUM_CURRENCY.ordinal(), hasPurchasedInfinitePremiumCurrency, userAndPetTableRows);
        }
		
		try {
			database.beginTransaction();

			// Update user and pet stats
			for ( ContentValues value : userAndPetTableRows ){
				// Upsert: update the row with this key and insert only when no row matched, so
				// repeated saves do not add extra rows for the same key.
				Integer key = value.getAsInteger("key");
				if(key != null && databaseManager.update(database, DatabaseManager.DatabaseTables.USER_AND_FURDI_TABLE_NAME, value, "key = ?" , new String [] {key.toString()}) == 0){
					databaseManager.insert(database, DatabaseManager.DatabaseTables.USER_AND_FURDI_TABLE_NAME, value);
				}
			}
			database.setTransactionSuccessful();		
			
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		finally{
			// Runs whether or not the transaction was marked successful; without
			// setTransactionSuccessful the writes made inside it are rolled back.
			database.endTransaction();
		}
		}
	}
	
	
	/**
	 * Call to delete all pending transactions
	 */
	public void deletePendingTransactions(){
		synchronized(DATABASE_SYNC){
			try {
				database = databaseManager.getDatabase();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			
			try {
				
				// Start transaction				
				database.beginTransaction();		 

				// Removes every CURRENCY row in one statement, which is exactly the set
				// loadPendingTransactions reads; other object rows stay.
				databaseManager.delete(database, DatabaseManager.DatabaseTables.OBJECT_TABLE_NAME, "itemType=" + ItemTypes.CURRENCY.ordinal(), null);

				database.setTransactionSuccessful();
				
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			finally{
				database.endTransaction();
			}
		}
	}
	

	/**
	 * Load everything for the app
	 *
	 * @param context	the context
	 * @param plantBeans	the plant beans
	 * @param poopBeans	the poop beans
	 * @param potionBeans the potion beans
	 */
	public void loadEverything(Context context, SafeArray<PlantBean> plantBeans, SafeArray<PoopBean> poopBeans, SafeArray<PotionBean> potionBeans, SafeArray<ItemBean> inventoryItemBeans){
		synchronized(DATABASE_SYNC){
			databaseManager.setMContext(context);
			try {
				database = databaseManager.getDatabase();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		
			// Order matters: the backwards compatibility check runs only after the beans are
			// filled, inside the same lock, and receives the loaded poop beans and this manager.
			loadAllFromDatabase(plantBeans, poopBeans, potionBeans, inventoryItemBeans);
			backwardsCompatibilityManager.check(context, poopBeans, this);
		}			
	}
	
	/**
	 * Fills in the gameobject beans with all the database data.  Processes by differentiating between plants, poop, and etc.
	 * @param plantBeans
	 * @param poopBeans
	 * @param potionBeans
	 */
	private void loadAllFromDatabase(SafeArray<PlantBean> plantBeans, SafeArray<PoopBean> poopBeans, SafeArray<PotionBean> potionBeans, SafeArray<ItemBean> inventoryItemBeans){
			
		try{
				
			// Fetched once up front; the sickness keys below write straight into it.
			HealthBean healthBean = growthBean.getHealthBean();
			
			Cursor cursor = databaseManager.query(DatabaseManager.DatabaseTables.USER_AND_FURDI_TABLE_NAME, null, null, null, null);		
			
			if(cursor != null){
				System.out.println("Loading U...");
			
				try {
					
					TableKeys1 currentKey;
					TableKeys1[] keys = TableKeys1.values();
					int tempInt;
					
					while(cursor.moveToNext()){
						
						tempInt = cursor.getInt(cursor.getColumnIndex("key"));
						
						// Keys map onto TableKeys1 constants by position, so reordering that enum
						// would read stored rows into the wrong fields; numbers outside the enum
						// are skipped.
						if ( tempInt >= 0 && tempInt < keys.length ){
						
							currentKey = keys[tempInt];
							
							// Each key reads only the column its type uses: counts, dates, enum
							// numbers and bitmasks come from numericalValue, flags from
							// booleanValue compared with 1, and the name from stringValue. A key
							// with no case here, such as USER_NAME, is read and dropped.
							switch(currentKey){
								case MONEY:
									currencyManager.getCreditsBalanceManager().setBalance(cursor.getLong(cursor.getColumnIndex("numericalValue")));
									break;
								case PREMIUM_CURRENCY:
									currencyManager.getPremiumCredisBalanceManager().setBalance(cursor.getLong(cursor.getColumnIndex("numericalValue")));
									break;
								case LAST_VIEWED_DATE:
									growthBean.setLastViewedDate(cursor.getLong(cursor.getColumnIndex("numericalValue")));
									break;	
								case HAS_CHICKEN:
									growthBean.setChicken(cursor.getInt(cursor.getColumnIndex("booleanValue"))==1);
									break;	
								case IS_NIGHTINGALE_HAPPY:
									isNightingaleHappy = cursor.getInt(cursor.getColumnIndex("booleanValue"))==1;
									break;
								case VIBRATE_SETTING:
									systemSettings.setVibrate(cursor.getInt(cursor.getColumnIndex("booleanValue"))==1);
									break;
								case MUSIC_SETTING:
									systemSettings.setMusic(cursor.getInt(cursor.getColumnIndex("booleanValue"))==1);
									break;
								case CURRENT_LOCATION:
									currentLocation = Location.convertFromNumber(cursor.getInt(cursor.getColumnIndex("numericalValue")));
									break;
								case PET_LOCATION:
									growthBean.petLocation = Location.convertFromNumber(cursor.getInt(cursor.getColumnIndex("numericalValue")));
									break;
								case PET_NAME:
									growthBean.setFurdiburbName(cursor.getString(cursor.getColumnIndex("stringValue")));
									break;
								case BIRTHDAY: 
									growthBean.setBirthday(cursor.getLong(cursor.getColumnIndex("numericalValue")));
									break;
								case INDEX:
									growthBean.setIndex(cursor.getInt(cursor.getColumnIndex("numericalValue")));
									break;
								case GROWTHSTATE:
									// Saved as the state's ordinal and turned back through
									// GrowthStates.getState.
									growthBean.setGrowthState(GrowthStates.getState(cursor.getInt(cursor.getColumnIndex("numericalValue"))));
									break;
								case HUNGER_LEVEL:
									growthBean.setHungerLevel(cursor.getInt(cursor.getColumnIndex("numericalValue")));
									break;
								case HUNGER_DATE:
									growthBean.setLastFedDate(cursor.getLong(cursor.getColumnIndex("numericalValue")));
									break;	
								case DIRTY_LEVEL: 
									growthBean.setDirtyLevel(cursor.getInt(cursor.getColumnIndex("numericalValue")));			
									break;
								case POOP_DATE: 
									PoopBean.setLastPoopedDay(cursor.getLong(cursor.getColumnIndex("numericalValue")));
									break;
								case POOP_TOTAL:
									PoopBean.setTotalPoops(cursor.getInt(cursor.getColumnIndex("numericalValue")));
									break;
								case FIRST_PLANT:
									growthBean.firstPlant = (cursor.getInt(cursor.getColumnIndex("booleanValue"))==1);
									break;
								case RUG_TYPE:
									houseBean.setCurrentRug(cursor.getInt(cursor.getColumnIndex("numericalValue")));
									break;
								case HOUSE_TYPE:
									houseBean.setCurrentHouse(cursor.getInt(cursor.getColumnIndex("numericalValue")));
									break;
								case BED_TYPE:
									houseBean.setCurrentBed(cursor.getInt(cursor.getColumnIndex("numericalValue")));
									break;
								case LAMP_TYPE:
									houseBean.setCurrentChandelier(cursor.getInt(cursor.getColumnIndex("numericalValue")));
									break;
								case POT_TYPE:
									houseBean.setCurrentPot(cursor.getInt(cursor.getColumnIndex("numericalValue")));
									break;
								case PICTURE_TYPE:
									houseBean.setCurrentPicture(cursor.getInt(cursor.getColumnIndex("numericalValue")));
									break;
								case TUTORIAL_GREETING:
									growthBean.setTutorial_greeting(cursor.getInt(cursor.getColumnIndex("booleanValue"))==1);
									break;	
								case TUTORIAL_FEEDING:
									growthBean.setTutorial_feeding(cursor.getInt(cursor.getColumnIndex("booleanValue"))==1);
									break;	
								case TUTORIAL_POOPING:
									growthBean.setTutorial_pooping(cursor.getInt(cursor.getColumnIndex("booleanValue"))==1);
									break;	
								case TUTORIAL_BATHING:
									growthBean.setTutorial_bathing(cursor.getInt(cursor.getColumnIndex("booleanValue"))==1);
									break;	
								case TUTORIAL_SICKNESS:
									growthBean.setTutorial_sickness(cursor.getInt(cursor.getColumnIndex("booleanValue"))==1);
									break;	
								case TUTORIAL_INVENTORY:
									growthBean.setTutorial_inventory(cursor.getInt(cursor.getColumnIndex("booleanValue"))==1);
									break;
								case SCHEDULE_SICKDAY_ONENTRY:
									healthBean.setScheduleSickDayUponEntry(cursor.getInt(cursor.getColumnIndex("booleanValue"))==1);
									break;	
								case SICK_TYPE:
									healthBean.setSickType(SickTypes.convertNumberToEnum(cursor.getInt(cursor.getColumnIndex("numericalValue"))), false);
									break;
								case SICK_DATE:
									healthBean.setSickDay(cursor.getLong(cursor.getColumnIndex("numericalValue")));
									break;	
								case NUMBER_BOTTOM_CRACKS:
									growthBean.setNumberOfBottomCracks(cursor.getInt(cursor.getColumnIndex("numericalValue")));
									break;
								case OWL_GREETING:
									growthBean.setOwl_greeting(cursor.getInt(cursor.getColumnIndex("booleanValue"))==1);
									break;
								case CRAB_GREETING:
									growthBean.setCrab_greeting(cursor.getInt(cursor.getColumnIndex("booleanValue"))==1);
									break;
								case FIRST_TRAVEL:
									setFirst_travel(cursor.getInt(cursor.getColumnIndex("booleanValue"))==1);
									break;
								case STAR_GAME_LEVEL:
									setStarGameLevel(cursor.getInt(cursor.getColumnIndex("numericalValue")));
									break;
								case ANTENNA_TYPE:
									growthBean.setAntennaType(cursor.getInt(cursor.getColumnIndex("numericalValue")));
									break;
								case EYE_TYPE:
									growthBean.setEyeType(cursor.getInt(cursor.getColumnIndex("numericalValue")));
									break;
								case FURNITURE_KEEPER_GREETING:
									growthBean.setFurniture_keeper_greeting(cursor.getInt(cursor.getColumnIndex("booleanValue"))==1);
									break;
								case FURNITURE_TOTEMS:
									// Decodes the totem bitmask; a stored 13 (8 + 4 + 1) turns on
									// wind, water and earth but leaves fire as it was.
									int activatedElementalTotems = cursor.getInt(cursor.getColumnIndex("numericalValue"));
									
									if((activatedElementalTotems & EARTH_TOTEM) == EARTH_TOTEM){
										isEarthTotemActivated = true;
									}
		
									if((activatedElementalTotems & FIRE_TOTEM) == FIRE_TOTEM){
										isFireTotemActivated = true;
									}
									
									if((activatedElementalTotems & WATER_TOTEM) == WATER_TOTEM){
										isWaterTotemActivated = true;
									}
									
									if((activatedElementalTotems & WIND_TOTEM) == WIND_TOTEM){
										isWindTotemActivated = true;
									}
									
									// No metrics are logged when the unlock is restored from the database
									if(isEarthTotemActivated && isFireTotemActivated && isWaterTotemActivated && isWindTotemActivated){
										showFurnitureStore = true;
									}
									break;
								case FISHING_LUCK:
									fish.loadLuckState(cursor.getInt(cursor.getColumnIndex("numericalValue")));
									break;
								case HAS_CAUGHT_KRAKEN:
									fish.setHasCaughtKraken(cursor.getInt(cursor.getColumnIndex("booleanValue"))==1);
									break;
								case WATCHED_CUTSCENES_STATE:
									// Restores the whole bitmask, replacing any cutscene flags set
									// in memory before the load.
									watchedCutsceneFlags = cursor.getInt(cursor.getColumnIndex("numericalValue"));
									break;
								case SPACESHIP_STATE:
									// Also replaces the whole spaceship bitmask rather than
									// merging it with bits already set.
									spaceshipState = cursor.getInt(cursor.getColumnIndex("numericalValue"));
									break;
								case PET_COLOR:
									growthBean.setColor(cursor.getInt(cursor.getColumnIndex("numericalValue")));			
									break;
								case FISHING_CHARGES:
									fish.setFishingCharges(cursor.getInt(cursor.getColumnIndex("numericalValue")));
									break;
								case JUNKYBOT_GREETING:
									growthBean.setJunkyBotGreeting(cursor.getInt(cursor.getColumnIndex("booleanValue"))==1);
									break;
								case MUSIC_PUZZLE_LEVEL:
									setMusicSpaceshipPuzzleLevel(cursor.getInt(cursor.getColumnIndex("numericalValue")));
									break;
								case IS_MUSIC_PUZZLE_SOLVED:
									isMusicPuzzleSolved = cursor.getInt(cursor.getColumnIndex("booleanValue"))==1;
									break;
								case HAS_PURCHASED_PREMIUM_CURRENCY:
									currencyManager.setHasPurchasedPremiumCurrency(cursor.getInt(cursor.getColumnIndex("booleanValue"))==1);
									break;
								case HAS_PURCHASED_INFINITE_PREMIUM_CURRENCY:
									currencyManager.setHasPurchasedInfinitePremiumCurrency(cursor.getInt(cursor.getColumnIndex("booleanValue"))==1);
									break;
								case INSTRUCTION_FLAGS:
									instructionManager.setInstructionFlags(cursor.getLong(cursor.getColumnIndex("numericalValue")));
									break;
								case MUSIC_CREDITS_PUZZLE_LEVEL:
									setMusicCreditsPuzzleLevel(cursor.getInt(cursor.getColumnIndex("numericalValue")));
									break;
								case MUSIC_ANTENNA_PUZZLE_LEVEL:
									setMusicAntennaPuzzleLevel(cursor.getInt(cursor.getColumnIndex("numericalValue")));
									break;
								case MUSIC_NIGHTINGALE_PUZZLE_LEVEL:
									setMusicNightingalePuzzleLevel(cursor.getInt(cursor.getColumnIndex("numericalValue")));
									break;								
								case GROCERY_CLERK_GREETING:
									growthBean.setGroceryClerkGreeting(cursor.getInt(cursor.getColumnIndex("booleanValue"))==1);
									break;
								case LAST_PLAYED_VERSION_CODE:
									backwardsCompatibilityManager.setLastPlayedVersionCode(cursor.getInt(cursor.getColumnIndex("numericalValue")));
									break;
								case PREMIUM_PLANT_FARM_LEFT_DATA:
									farmLeftPlantController.load(cursor.getInt(cursor.getColumnIndex("numericalValue")));
									break;
								case PREMIUM_PLANT_FARM_CENTER_DATA:
									farmCenterPlantController.load(cursor.getInt(cursor.getColumnIndex("numericalValue")));
									break;
								case PREMIUM_PLANT_FARM_RIGHT_DATA:
									farmRightPlantController.load(cursor.getInt(cursor.getColumnIndex("numericalValue")));
									break;
								case INCENTIVES_COMPLETED:
									incentivesManager.setCompletedIncentivesBitmask(cursor.getInt(cursor.getColumnIndex("numericalValue")));
									break;
								case GROUNDHOG_DATA:
									groundhogController.load(cursor.getInt(cursor.getColumnIndex("numericalValue")));
									break;
								case LIGHTBULB_ANTENNA_CHARGE_INDEX:
									growthBean.setLightbulbAntennaChargeIndex(cursor.getInt(cursor.getColumnIndex("numericalValue")));
									break;
								case DRAGON_DATA:
									dragonController.load(cursor.getInt(cursor.getColumnIndex("numericalValue")));
									break;
								case SPIRITS_FOUND:
									spiritsController.loadSpiritData(cursor.getInt(cursor.getColumnIndex("numericalValue")));
									break;
								case MOVED_SPIRIT_ROCKS:
									spiritsController.loadRockData(cursor.getInt(cursor.getColumnIndex("numericalValue")));
									break;
								case IS_INTERSTITIAL_AD_ALLOWED:
									isInterstitialAdAllowed = cursor.getInt(cursor.getColumnIndex("booleanValue"))==1;
									break;
							}
						} // key check
					} // while loop for reading user data
	
				// Reading user data complete.
				} catch (Exception e) {
					e.printStackTrace();
				}
				finally{
					cursor.close();
				}
			}			
			
			// Reset after the key rows so the sleep state is worked out again rather than
			// restored, and tempDirtyLevel is seeded from the dirt level just loaded; save falls
			// back to tempDirtyLevel when hygiene is bad.
			growthBean.petSleepState = "uninitialized";
			growthBean.tempDirtyLevel = growthBean.getDirtyLevel();
			
			cursor = databaseManager.query(DatabaseManager.DatabaseTables.OBJECT_TABLE_NAME, null, null, null, null);		
			System.out.println("Loading O...");
			
			FruitStates states = FruitStates.STRAWBERRY;
			// Each flag starts true and is cleared when a matching row turns up; any flag still
			// true after the scan makes the code below create that one-off item.
			boolean shouldSpawnKrakenTooth = true;
			boolean shouldSpawnRockAtSpaceship = true;
			boolean shouldSpawnRockAtTotem = true;
			
			if(cursor != null){
			
				try{
					PlantBean plantTemp;
					PoopBean poopTemp;
					PotionBean potionTemp;
					FruitStates tempFruitState;
					
					while(cursor.moveToNext()){
						
						int tempItemType = cursor.getInt(cursor.getColumnIndex("itemType"));				
						// The stored ordinal indexes ItemTypes directly; a value outside the enum
						// throws, the catch below ends the scan, and the rows read before it stay
						// in the arrays.
						ItemTypes itemType = ItemTypes.values()[tempItemType];
						
						int i;
						
						switch(itemType){
					
							// PLANT
							case PLANT:
								// The stored location decides the route below: INVENTORY rows
								// become inventory beans, and any other location becomes an object
								// placed in the world.
								plantTemp = new PlantBean(Location.convertFromNumber(cursor.getInt(cursor.getColumnIndex("location"))));
								plantTemp.setId(cursor.getLong(cursor.getColumnIndex("_id")));
	
								
								tempFruitState = FruitStates.convertNumberToEnum((cursor.getInt(cursor.getColumnIndex("item"))));
								plantTemp.setFruitState(tempFruitState);
								
								
								// if this is an inventory item, add to inventory items
								if(Location.INVENTORY == plantTemp.getLocation()){
									plantTemp.setPlantState(PlantBean.PlantStates.DROPPED);
									plantTemp.quantity = cursor.getInt(cursor.getColumnIndex("quantity"));
									inventoryItemBeans.add(plantTemp);									
								}
								else{
									plantTemp.setX(cursor.getFloat(cursor.getColumnIndex("X")));
									plantTemp.setY(cursor.getFloat(cursor.getColumnIndex("Y")));			
									plantTemp.setPlantState(PlantStates.convertNumberToEnum(cursor.getInt(cursor.getColumnIndex("state"))));
									// Notes whether the one-off rock at the spaceship, the rock at
									// the totem and the tooth inside the kraken already exist,
									// whatever state they are in.
									switch(plantTemp.getLocation()){
									case SPACESHIP:
										if(tempFruitState == FruitStates.ROCK){
											shouldSpawnRockAtSpaceship = false;
										}
										break;
									case TOTEM:
										if(tempFruitState == FruitStates.ROCK){
											shouldSpawnRockAtTotem = false;
										}
										break;
									case INSIDE_KRAKEN:
										if(tempFruitState == FruitStates.KRAKEN_TOOTH){
											shouldSpawnKrakenTooth = false;

										}
										break;
									}
									
									plantBeans.add(plantTemp);
								}
								break;

							// POOP
							case POOP:
								poopTemp = new PoopBean(Location.convertFromNumber(cursor.getInt(cursor.getColumnIndex("location"))));
								poopTemp.setId(cursor.getLong(cursor.getColumnIndex("_id")));
								poopTemp.setPoopImage(PoopImages.convertNumberToEnum(cursor.getInt(cursor.getColumnIndex(("item")))));
	
								// if this is an inventory item, add to inventory items
								if(Location.INVENTORY == poopTemp.getLocation()){									
									poopTemp.setPoopState(PoopStates.POOPED);
									poopTemp.quantity = cursor.getInt(cursor.getColumnIndex("quantity"));
									inventoryItemBeans.add(poopTemp);
								}
								else{
									poopTemp.setX(cursor.getFloat(cursor.getColumnIndex("X")));
									poopTemp.setY(cursor.getFloat(cursor.getColumnIndex("Y")));
									poopTemp.setPoopDay(cursor.getLong(cursor.getColumnIndex("day")));
									poopTemp.setPoopState(PoopStates.converNumberToEnum(cursor.getInt(cursor.getColumnIndex("state"))));						
									poopBeans.add(poopTemp);
								}
								break;
								
							case POTION:
								i = cursor.getInt(cursor.getColumnIndex("item"));				
								// Rows whose item number lies past the last POTION_TYPE are
								// skipped.
								if(i < PotionResources.POTION_TYPE.values().length){
									potionTemp = new PotionBean(PotionResources.POTION_TYPE.values()[i]);
									potionTemp.setLocation(Location.convertFromNumber(cursor.getInt(cursor.getColumnIndex("location"))));
									potionTemp.setId(cursor.getLong(cursor.getColumnIndex("_id")));							
									
									//If this is an inventory item, add to inventory items.
									if(Location.INVENTORY == potionTemp.getLocation()){							
										potionTemp.drawState = ITEM_DRAW_STATE.DEFAULT_DRAW_STATE;													
										potionTemp.quantity = cursor.getInt(cursor.getColumnIndex("quantity"));
										inventoryItemBeans.add(potionTemp);
									}
									else{
										// Restore the position in the environment										
										potionTemp.x = cursor.getFloat(cursor.getColumnIndex("X"));						
										potionTemp.y = cursor.getFloat(cursor.getColumnIndex("Y"));
										
										i = cursor.getInt(cursor.getColumnIndex("state"));
										// A draw state number past the enum leaves the draw state
										// the new PotionBean started with.
										if(i < ITEM_DRAW_STATE.values().length){
											potionTemp.drawState = ITEM_DRAW_STATE.values()[i];
										}										
										potionBeans.add(potionTemp);
									}			
								}
								break;
								
							case PICTURE:
								i = cursor.getInt(cursor.getColumnIndex("item"));				
								// Picture, rug, bed, lamp and pot rows go only to
								// inventoryManager, keyed by their subtype;
								// saveFurnitureInventoryRows writes them back.
								if(i < PICTURE_TYPE.values().length){
									GenericItemBean<PICTURE_TYPE> pictureTemp = new GenericItemBean<PICTURE_TYPE>(itemType, PICTURE_TYPE.values()[i]);
									pictureTemp.setId(cursor.getLong(cursor.getColumnIndex("_id")));	
									inventoryManager.loadItem(pictureTemp);
								}
								break;	
							case RUG:
								i = cursor.getInt(cursor.getColumnIndex("item"));				
								if(i < RUG_TYPE.values().length){
									GenericItemBean<RUG_TYPE> rugTemp = new GenericItemBean<RUG_TYPE>(itemType, RUG_TYPE.values()[i]);
									rugTemp.setId(cursor.getLong(cursor.getColumnIndex("_id")));	
									inventoryManager.loadItem(rugTemp);
								}
								break;								
							case BED:
								i = cursor.getInt(cursor.getColumnIndex("item"));				
								if(i < BED_TYPE.values().length){
									GenericItemBean<BED_TYPE> bedTemp = new GenericItemBean<BED_TYPE>(itemType, BED_TYPE.values()[i]);
									bedTemp.setId(cursor.getLong(cursor.getColumnIndex("_id")));	
									inventoryManager.loadItem(bedTemp);
								}
								break;									
							case LAMP:
								i = cursor.getInt(cursor.getColumnIndex("item"));				
								if(i < HOUSE_CHANDELIER_TYPE.values().length){
									GenericItemBean<HOUSE_CHANDELIER_TYPE> chandelierTemp = new GenericItemBean<HOUSE_CHANDELIER_TYPE>(itemType, HOUSE_CHANDELIER_TYPE.values()[i]);
									chandelierTemp.setId(cursor.getLong(cursor.getColumnIndex("_id")));	
									inventoryManager.loadItem(chandelierTemp);
								}
								break;										
							case POT:
								i = cursor.getInt(cursor.getColumnIndex("item"));				
								if(i < HOUSE_PLANT_POT_TYPE.values().length){
									GenericItemBean<HOUSE_PLANT_POT_TYPE> potTemp = new GenericItemBean<HOUSE_PLANT_POT_TYPE>(itemType, HOUSE_PLANT_POT_TYPE.values()[i]);
									potTemp.setId(cursor.getLong(cursor.getColumnIndex("_id")));	
									inventoryManager.loadItem(potTemp);
								}
								break;
							case HOUSE:
								i = cursor.getInt(cursor.getColumnIndex("item"));				
								// House rows are the one furniture type that also joins the
								// caller's inventory list, with location and quantity; save writes
								// them through its inventory loop, not through
								// saveFurnitureInventoryRows.
								if(i < HOUSE_TYPE.values().length){
									GenericItemBean<HOUSE_TYPE> houseTemp = new GenericItemBean<HOUSE_TYPE>(itemType, HOUSE_TYPE.values()[i]);
									houseTemp.setLocation(Location.convertFromNumber(cursor.getInt(cursor.getColumnIndex("location"))));
									houseTemp.setId(cursor.getLong(cursor.getColumnIndex("_id")));	
									houseTemp.quantity = cursor.getInt(cursor.getColumnIndex("quantity"));
									
									inventoryItemBeans.add(houseTemp);
									
									inventoryManager.loadItem(houseTemp);
								}
								break;
						}
					}
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				finally{
					cursor.close();
				}
				
				// These three blocks run only when the object query returned a cursor. A missing
				// rock, rock or tooth is created in the DROPPED state at -1, -1 and joins
				// plantBeans, so the next UPDATE save writes it as an object row and later loads
				// find it.
				if(shouldSpawnRockAtSpaceship){
					PlantBean plantTemp;
					plantTemp = new PlantBean(Location.SPACESHIP);
					plantTemp.setFruitState(FruitStates.ROCK);
					plantTemp.setPlantState(PlantBean.PlantStates.DROPPED);
					plantTemp.x = -1.0f;
					plantTemp.y = -1.0f;
					plantBeans.add(plantTemp);
				}	
				
				if(shouldSpawnRockAtTotem){
					PlantBean plantTemp;
					plantTemp = new PlantBean(Location.TOTEM);
					plantTemp.setFruitState(FruitStates.ROCK);
					plantTemp.setPlantState(PlantBean.PlantStates.DROPPED);
					plantTemp.x = -1.0f;
					plantTemp.y = -1.0f;
					plantBeans.add(plantTemp);
				}					
				
				if(shouldSpawnKrakenTooth){
					PlantBean plantTemp;
					plantTemp = new PlantBean(Location.INSIDE_KRAKEN);
					plantTemp.setFruitState(FruitStates.KRAKEN_TOOTH);
					plantTemp.setPlantState(PlantBean.PlantStates.DROPPED);
					plantTemp.x = -1.0f;
					plantTemp.y = -1.0f;
					plantBeans.add(plantTemp);
				}		
			}
					
			// Run init to load up all data properly into the beans
			growthBean.init();
		
		} catch (Exception e) {
			// Any failure outside the inner cursor catches, checked exceptions included, reaches
			// loadEverything's caller unchanged.
			throw sneakyThrow(e);
		}
		
	}	

	/**
	 * Rethrows the given exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to the type parameter is unchecked and erased, so the compiler accepts
		// rethrowing any Throwable without a throws clause; the method never returns, and callers
		// put throw in front of the call only so the compiler sees that branch end.
		throw (T) thrown;
	}

	
	/**
	 * Save.
	 *
	 * @param databaseAction the database action
	 * @param plantBeans the plant beans
	 * @param poopBeans the poop beans
	 * @param potionBeans the potion beans 
	 */
	private void save(DatabaseAction databaseAction, SafeArray<PlantBean> plantBeans, SafeArray<PoopBean> poopBeans, SafeArray<PotionBean> potionBeans, SafeArray<ItemBean> inventoryItemBeans){	
		synchronized(DATABASE_SYNC){
			
			// Taken once, so LAST_VIEWED_DATE records when this save started.
			long currentTimeInMillis = Calendar.getInstance().getTimeInMillis();		

			try {
				database = databaseManager.getDatabase();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			
			switch(databaseAction){
			case UPDATE:
				// All UPDATE writes share one transaction: object rows first, then key rows, then
				// queued deletes. Any exception is printed, and the transaction ends without being
				// marked successful, so its writes roll back.
				try {
					
					// Start transaction				
					database.beginTransaction();
					List<ContentValues> userAndPetTableRows = new ArrayList<ContentValues>();


						

						
					// User information
					createUserAndPetTableRows(TableKeys1.USER_NAME.ordinal(), "", userAndPetTableRows);
					createUserAndPetTableRows(TableKeys1.MONEY.ordinal(), currencyManager.getCreditsBalanceManager().getBalance(), userAndPetTableRows);
					createUserAndPetTableRows(TableKeys1.PREMIUM_CURRENCY.ordinal(), currencyManager.getPremiumCredisBalanceManager().getBalance(), userAndPetTableRows);
					createUserAndPetTableRows(TableKeys1.LAST_VIEWED_DATE.ordinal(), currentTimeInMillis, userAndPetTableRows);
					createUserAndPetTableRows(TableKeys1.HAS_CHICKEN.ordinal(), growthBean.hasChicken(), userAndPetTableRows);
					createUserAndPetTableRows(TableKeys1.IS_NIGHTINGALE_HAPPY.ordinal(), isNightingaleHappy, userAndPetTableRows);
					createUserAndPetTableRows(TableKeys1.VIBRATE_SETTING.ordinal(), systemSettings.isVibrateOn(), userAndPetTableRows);
					createUserAndPetTableRows(TableKeys1.MUSIC_SETTING.ordinal(), systemSettings.isMusicOn(), userAndPetTableRows);
					
					// Versioning information
					createUserAndPetTableRows(TableKeys1.LAST_PLAYED_VERSION_CODE.ordinal(), AbstractPetActivity.versionCode, userAndPetTableRows);
					createUserAndPetTableRows(TableKeys1.CURRENT_LOCATION.ordinal(), currentLocation.getNumber(), userAndPetTableRows);    
					createUserAndPetTableRows(TableKeys1.PET_LOCATION.ordinal(), growthBean.petLocation.getNumber(), userAndPetTableRows);    
					createUserAndPetTableRows(TableKeys1.PET_NAME.ordinal(), growthBean.getFurdiburbName(), userAndPetTableRows);   
					createUserAndPetTableRows(TableKeys1.BIRTHDAY.ordinal(), growthBean.getBirthday().getTimeInMillis(), userAndPetTableRows);    
					createUserAndPetTableRows(TableKeys1.INDEX.ordinal(), growthBean.getIndex(), userAndPetTableRows);    
					createUserAndPetTableRows(TableKeys1.GROWTHSTATE.ordinal(), growthBean.getGrowthState().ordinal(), userAndPetTableRows); 
					createUserAndPetTableRows(TableKeys1.FIRST_PLANT.ordinal(), growthBean.firstPlant, userAndPetTableRows); 
					createUserAndPetTableRows(TableKeys1.TUTORIAL_GREETING.ordinal(), growthBean.isTutorial_greeting(), userAndPetTableRows);  
					createUserAndPetTableRows(TableKeys1.TUTORIAL_FEEDING.ordinal(), growthBean.isTutorial_feeding(), userAndPetTableRows);  
					createUserAndPetTableRows(TableKeys1.TUTORIAL_POOPING.ordinal(), growthBean.isTutorial_pooping(), userAndPetTableRows);  
					createUserAndPetTableRows(TableKeys1.TUTORIAL_BATHING.ordinal(), growthBean.isTutorial_bathing(), userAndPetTableRows);  
					createUserAndPetTableRows(TableKeys1.TUTORIAL_SICKNESS.ordinal(), growthBean.isTutorial_sickness(), userAndPetTableRows);  
					createUserAndPetTableRows(TableKeys1.NUMBER_BOTTOM_CRACKS.ordinal(), growthBean.getNumberOfBottomCracks(), userAndPetTableRows);  
					createUserAndPetTableRows(TableKeys1.OWL_GREETING.ordinal(), growthBean.isOwl_greeting(), userAndPetTableRows);  
					createUserAndPetTableRows(TableKeys1.JUNKYBOT_GREETING.ordinal(), growthBean.isJunkyBotGreeting(), userAndPetTableRows);
					createUserAndPetTableRows(TableKeys1.GROCERY_CLERK_GREETING.ordinal(), growthBean.isGroceryClerkGreeting(), userAndPetTableRows);
					createUserAndPetTableRows(TableKeys1.FIRST_TRAVEL.ordinal(), isFirst_travel(), userAndPetTableRows);  
					createUserAndPetTableRows(TableKeys1.STAR_GAME_LEVEL.ordinal(), starGameLevel.ordinal(), userAndPetTableRows);
					createUserAndPetTableRows(TableKeys1.ANTENNA_TYPE.ordinal(), growthBean.getAntennaType().ordinal(), userAndPetTableRows);
					createUserAndPetTableRows(TableKeys1.LIGHTBULB_ANTENNA_CHARGE_INDEX.ordinal(), growthBean.getLightbulbAntennaChargeIndex(), userAndPetTableRows);
					createUserAndPetTableRows(TableKeys1.EYE_TYPE.ordinal(), growthBean.getEyeType().ordinal(), userAndPetTableRows);
					createUserAndPetTableRows(TableKeys1.CRAB_GREETING.ordinal(), growthBean.isCrab_greeting(), userAndPetTableRows);  
					
					// House information
					createUserAndPetTableRows(TableKeys1.PICTURE_TYPE.ordinal(), houseBean.getCurrentPictureType().ordinal(), userAndPetTableRows);  
					createUserAndPetTableRows(TableKeys1.RUG_TYPE.ordinal(), houseBean.getCurrentRug().ordinal(), userAndPetTableRows);  
					createUserAndPetTableRows(TableKeys1.BED_TYPE.ordinal(), houseBean.getCurrentBed().ordinal(), userAndPetTableRows);  
					createUserAndPetTableRows(TableKeys1.LAMP_TYPE.ordinal(), houseBean.getCurrentChandelier().ordinal(), userAndPetTableRows);  
					createUserAndPetTableRows(TableKeys1.POT_TYPE.ordinal(), houseBean.getCurrentPot().ordinal(), userAndPetTableRows);  
					createUserAndPetTableRows(TableKeys1.FURNITURE_KEEPER_GREETING.ordinal(), growthBean.isFurniture_keeper_greeting(), userAndPetTableRows);
					createUserAndPetTableRows(TableKeys1.HOUSE_TYPE.ordinal(), houseBean.getCurrentHouse().ordinal(), userAndPetTableRows);  
					createUserAndPetTableRows(TableKeys1.TUTORIAL_INVENTORY.ordinal(), growthBean.isTutorial_inventory(), userAndPetTableRows);  
					
					// Puzzle information
					createUserAndPetTableRows(TableKeys1.MUSIC_PUZZLE_LEVEL.ordinal(), musicSpaceshipPuzzleLevel, userAndPetTableRows);
					createUserAndPetTableRows(TableKeys1.MUSIC_CREDITS_PUZZLE_LEVEL.ordinal(), musicCreditsPuzzleLevel, userAndPetTableRows);
					createUserAndPetTableRows(TableKeys1.MUSIC_ANTENNA_PUZZLE_LEVEL.ordinal(), musicAntennaPuzzleLevel, userAndPetTableRows);
					createUserAndPetTableRows(TableKeys1.MUSIC_NIGHTINGALE_PUZZLE_LEVEL.ordinal(), musicNightingalePuzzleLevel, userAndPetTableRows);
					createUserAndPetTableRows(TableKeys1.IS_MUSIC_PUZZLE_SOLVED.ordinal(), isMusicPuzzleSolved, userAndPetTableRows);
					
					// Instruction information
					createUserAndPetTableRows(TableKeys1.INSTRUCTION_FLAGS.ordinal(), instructionManager.getInstructionFlags(), userAndPetTableRows); 

					// Incentives information
					createUserAndPetTableRows(TableKeys1.INCENTIVES_COMPLETED.ordinal(), incentivesManager.getCompletedIncentivesBitmask(), userAndPetTableRows);
					
					// Update interstitial ad information
					createUserAndPetTableRows(TableKeys1.IS_INTERSTITIAL_AD_ALLOWED.ordinal(), isInterstitialAdAllowed, userAndPetTableRows);

					// Packs the totem flags back into one number, the reverse of the load; earth
					// and fire alone store 1 | 2 = 3.
					int activatedElementalTotems = 0;
					
					if(isEarthTotemActivated){
						activatedElementalTotems |= EARTH_TOTEM;
					}
					
					if(isFireTotemActivated){
						activatedElementalTotems |= FIRE_TOTEM;
					}
					
					if(isWaterTotemActivated){
						activatedElementalTotems |= WATER_TOTEM;
					}
					
					if(isWindTotemActivated){
						activatedElementalTotems |= WIND_TOTEM;
					}
					
					createUserAndPetTableRows(TableKeys1.FURNITURE_TOTEMS.ordinal(), activatedElementalTotems, userAndPetTableRows);
					
					GrowthBean.HygieneStates hygieneState = growthBean.getHygieneState();
					HealthBean healthBean = growthBean.getHealthBean();
					
					// In bad hygiene state, schedule a sickday on next entry
					if(hygieneState != HygieneStates.NORMAL && hygieneState != HygieneStates.DIRTY && hygieneState != HygieneStates.DRIED){
						// In this case the stored dirt level is tempDirtyLevel, not the live
						// level.
						createUserAndPetTableRows(TableKeys1.DIRTY_LEVEL.ordinal(),	growthBean.tempDirtyLevel, userAndPetTableRows);
						
						// Set sick type
						healthBean.setSickType(SickTypes.BATHING, false);
						// These changes to healthBean happen before the SCHEDULE_SICKDAY_ONENTRY
						// and SICK_TYPE rows are built below, so this same save stores the
						// scheduled BATHING sickness; building those rows above this block would
						// store the old values.
						healthBean.setScheduleSickDayUponEntry(true);
					}
					else{
						createUserAndPetTableRows(TableKeys1.DIRTY_LEVEL.ordinal(),	growthBean.getDirtyLevel(), userAndPetTableRows);
					}

					createUserAndPetTableRows(TableKeys1.SCHEDULE_SICKDAY_ONENTRY.ordinal(),	growthBean.getHealthBean().isScheduleSickDayUponEntry(), userAndPetTableRows);
					createUserAndPetTableRows(TableKeys1.HUNGER_LEVEL.ordinal(),	growthBean.getHungerLevel(), userAndPetTableRows);   
					createUserAndPetTableRows(TableKeys1.HUNGER_DATE.ordinal(),	growthBean.getLastFedDate(), userAndPetTableRows);  
					createUserAndPetTableRows(TableKeys1.SICK_TYPE.ordinal(), healthBean.getSickType().getNumber(), userAndPetTableRows);
					createUserAndPetTableRows(TableKeys1.SICK_DATE.ordinal(), healthBean.getSickDay().getTimeInMillis(), userAndPetTableRows);  
					createUserAndPetTableRows(TableKeys1.POOP_DATE.ordinal(), PoopBean.getLastPoopedDay().getTimeInMillis(), userAndPetTableRows); 
					createUserAndPetTableRows(TableKeys1.POOP_TOTAL.ordinal(), PoopBean.getTotalPoops(), userAndPetTableRows);
					
					createUserAndPetTableRows(TableKeys1.FISHING_LUCK.ordinal(), fish.getLuckState(), userAndPetTableRows);
					createUserAndPetTableRows(TableKeys1.HAS_CAUGHT_KRAKEN.ordinal(), fish.hasCaughtKraken(), userAndPetTableRows);
					
					createUserAndPetTableRows(TableKeys1.SPACESHIP_STATE.ordinal(), spaceshipState, userAndPetTableRows);
					createUserAndPetTableRows(TableKeys1.WATCHED_CUTSCENES_STATE.ordinal(), watchedCutsceneFlags, userAndPetTableRows);
					
					createUserAndPetTableRows(TableKeys1.PET_COLOR.ordinal(), growthBean.getColor(), userAndPetTableRows);
					createUserAndPetTableRows(TableKeys1.FISHING_CHARGES.ordinal(), fish.getFishingCharges(), userAndPetTableRows);
					
					createUserAndPetTableRows(TableKeys1.PREMIUM_PLANT_FARM_LEFT_DATA.ordinal(), farmLeftPlantController.getDataAsBitmask(), userAndPetTableRows);
					createUserAndPetTableRows(TableKeys1.PREMIUM_PLANT_FARM_CENTER_DATA.ordinal(), farmCenterPlantController.getDataAsBitmask(), userAndPetTableRows);
					createUserAndPetTableRows(TableKeys1.PREMIUM_PLANT_FARM_RIGHT_DATA.ordinal(), farmRightPlantController.getDataAsBitmask(), userAndPetTableRows);
					createUserAndPetTableRows(TableKeys1.GROUNDHOG_DATA.ordinal(), groundhogController.getDataAsBitmask(), userAndPetTableRows);

					createUserAndPetTableRows(TableKeys1.DRAGON_DATA.ordinal(), dragonController.getDataAsBitmask(), userAndPetTableRows);
					createUserAndPetTableRows(TableKeys1.SPIRITS_FOUND.ordinal(), spiritsController.getSpiritDataAsBitmask(), userAndPetTableRows);
					createUserAndPetTableRows(TableKeys1.MOVED_SPIRIT_ROCKS.ordinal(), spiritsController.getRockDataAsBitmask(), userAndPetTableRows);
					
					
					int i;
					PlantBean plantTemp;
					
					// ***** PLANTS *****
					for(i = 0; i < plantBeans.size(); i++){
						plantTemp = plantBeans.get(i);

						if(plantTemp != null){
							// Create row
							ContentValues objectValues = new ContentValues();							
							// Plant rows store the fruit as item and the plant state number as
							// state, the same columns the loader reads back.
							objectValues.put("itemType", ItemTypes.PLANT.ordinal());
							objectValues.put("item", plantTemp.getFruitState().ordinal());
							objectValues.put("state", plantTemp.getPlantState().getNumber());
							objectValues.put("X", plantTemp.getX());
							objectValues.put("Y", plantTemp.getY());
							objectValues.put("location", plantTemp.location.getNumber());
							
							save(plantTemp, objectValues);
						}
					}	
					
					PoopBean poopTemp;

					

					
					
					// **** POOPS ****
					for(i = 0; i < poopBeans.size(); i++){
						poopTemp = poopBeans.get(i);
						
						if(poopTemp != null){
							// create row
							ContentValues objectValues = new ContentValues();							
							// Poop rows also store the day the poop appeared, in milliseconds,
							// which the loader restores with setPoopDay.
							objectValues.put("itemType", ItemTypes.POOP.ordinal());					
							objectValues.put("item", poopTemp.getPoopImage().ordinal());					
							objectValues.put("state", poopTemp.getPoopState().getNumber());
							objectValues.put("X", poopTemp.getX());
							objectValues.put("Y", poopTemp.getY());
							objectValues.put("day", poopTemp.getPoopDay().getTimeInMillis());	
							objectValues.put("location", poopTemp.location.getNumber());
							
							save(poopTemp, objectValues);
						}
					}
					
					PotionBean potionTemp;

					
					// **** POTIONS ****
					for(i = 0; i < potionBeans.size(); i++){
						potionTemp = potionBeans.get(i);
	
						if(potionTemp != null){						
							// A potion drawn on its target becomes EMPTY_POTION in memory as well
							// as in its row, so the next load restores it as empty.
							if(potionTemp.potionDrawState == POTION_DRAW_STATE.IS_ON_TARGET){
								potionTemp.potionType = PotionResources.POTION_TYPE.EMPTY_POTION;
							}
							// create row
							ContentValues objectValues = new ContentValues();							
							objectValues.put("itemType", ItemTypes.POTION.ordinal());					
							objectValues.put("item", potionTemp.potionType.ordinal());					
							objectValues.put("state", potionTemp.drawState.ordinal());
							objectValues.put("X", potionTemp.x);
							objectValues.put("Y", potionTemp.y);						
							objectValues.put("location", potionTemp.location.getNumber());	
	
							save(potionTemp, objectValues);
						}
					}			
					
					// **** INVENTORY ****
					for(i = 0; i < inventoryItemBeans.size(); i++){
						ItemBean itemTemp = inventoryItemBeans.get(i);
						if(itemTemp != null){
							
							// Create row
							ContentValues objectValues = new ContentValues();							
							objectValues.put("itemType", itemTemp.itemType.ordinal());
							switch(itemTemp.itemType){
								case INVENTORY_FUNCTION:
									break;
								case HOUSE:
									// House rows save the subtype from getItemSubType together
									// with quantity, so owned houses and their counts come back on
									// reload.
									objectValues.put("item", itemTemp.getItemSubType().ordinal());
									objectValues.put("quantity", itemTemp.quantity);
									objectValues.put("location", Location.INVENTORY.getNumber());
									break;
								case PLANT:
									PlantBean plantTemp2 = (PlantBean) itemTemp;
									objectValues.put("item", plantTemp2.getFruitState().ordinal());
									objectValues.put("quantity", plantTemp2.quantity);
									objectValues.put("location", Location.INVENTORY.getNumber());
									break;
								case POOP:
									PoopBean poopTemp2 = (PoopBean) itemTemp;
									objectValues.put("item", poopTemp2.getPoopImage().ordinal());
									objectValues.put("quantity", poopTemp2.quantity);
									objectValues.put("location", Location.INVENTORY.getNumber());
									break;
								case POTION:
									PotionBean potionTemp2 = (PotionBean) itemTemp;
									objectValues.put("item", potionTemp2.potionType.ordinal());
									objectValues.put("quantity", potionTemp2.quantity);
									objectValues.put("location", Location.INVENTORY.getNumber());
									break;
							}				
						
							switch(itemTemp.itemType){
								case INVENTORY_FUNCTION:
									break;								
								default:
									save(itemTemp, objectValues);
									break;
							}
							
						}
					}				
					
					// Furniture other than houses lives in inventoryManager rather than in
					// inventoryItemBeans, so each of its five lists is upserted here.
					saveFurnitureInventoryRows(inventoryManager.getBedInventoryItems());
					saveFurnitureInventoryRows(inventoryManager.getRugsInventoryItems());		
					saveFurnitureInventoryRows(inventoryManager.getPotInventoryItems());
					saveFurnitureInventoryRows(inventoryManager.getPicturesInventoryItems());
					saveFurnitureInventoryRows(inventoryManager.getChandelierInventoryItems());
					
					// Update user and pet stats
					for ( ContentValues value : userAndPetTableRows ){
						Integer key = value.getAsInteger("key");
						if(key != null && databaseManager.update(database, DatabaseManager.DatabaseTables.USER_AND_FURDI_TABLE_NAME, value, "key = ?" , new String [] {key.toString()}) == 0){
							databaseManager.insert(database, DatabaseManager.DatabaseTables.USER_AND_FURDI_TABLE_NAME, value);
						}
					}

					// Queued deletes run inside the same transaction as the writes above. The ids
					// are copied first and leave the queue once the transaction is marked successful.
					List<Long> queuedDeletes = new ArrayList<Long>(deleteFromObjectTable);
					ListIterator<Long> deleteVectorIterator = queuedDeletes.listIterator();
					while(deleteVectorIterator.hasNext()){

						long tempLong = deleteVectorIterator.next();
						databaseManager.delete(database, DatabaseManager.DatabaseTables.OBJECT_TABLE_NAME, "_id = ?", new String [] {Long.toString(tempLong)});
					}
					

					database.setTransactionSuccessful();
					deleteFromObjectTable.removeAll(queuedDeletes);
					
				} catch (Exception e) {
					// On failure the queued ids stay in deleteFromObjectTable, and the next UPDATE
					// save tries them again.
					e.printStackTrace();
				}
				finally{
					database.endTransaction();				
				}
								
				break;
			case RESET:
				// Wipes every key row and object row in one transaction; the beans in memory and
				// the deletion queue are left as they are.
				System.out.println("RESETTING PET...");
				// Start transaction
				
				database.beginTransaction();
				// RESET has no catch: an exception rolls the deletes back and leaves this method,
				// so the close, resetPet and the save listener are skipped.
				try {
					databaseManager.delete(database, DatabaseManager.DatabaseTables.USER_AND_FURDI_TABLE_NAME, null, null);
					databaseManager.delete(database, DatabaseManager.DatabaseTables.OBJECT_TABLE_NAME, null, null);				
					database.setTransactionSuccessful();
					
				} finally {
					database.endTransaction();
				}	

				// Raised only after the deletes went through; callers read it through isResetPet.
				resetPet = true;
				break;
			default:
				System.out.println("What are you trying to do to the DB??");	
				break;
			}
			
			// Closes the handle after either action; each database method fetches a handle again
			// through getDatabase before use.
			database.close();
		} // synchronized
		
		// The listener runs after the lock is released, and only when the database was obtained;
		// its exceptions are printed and go no further. On a separate-thread save it runs on that
		// thread.
		try{
			if(saveListener != null){
				saveListener.onSaveComplete();
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
	} // save

	/**
	 * Sets the save listener.
	 *
	 * @param saveListener the new save listener
	 */
	public void setSaveListener(SaveListener saveListener) {
		this.saveListener = saveListener;
	}
	
	/**
	 * Helper function for writing to objects table
	 *
	 * @param itemBean the item bean
	 * @param objectValues the object values
	 */
	private void save(ItemBean itemBean, ContentValues objectValues){
		// Create row
		if(itemBean.getId() < 0){
			// insert method
			itemBean.setId(databaseManager.insert(database,
					DatabaseManager.DatabaseTables.OBJECT_TABLE_NAME,
					objectValues));
		}
		else{
			// update method
			if(databaseManager.update(database,
					DatabaseManager.DatabaseTables.OBJECT_TABLE_NAME,
					objectValues,
					"_id = ?",
					new String [] {Long.toString(itemBean.getId())}) == 0){
				
				// insert method
				itemBean.setId(databaseManager.insert(database,
						DatabaseManager.DatabaseTables.OBJECT_TABLE_NAME,
						objectValues));
			}
		}			
	}

	/**
	 * Calls save to database
	 *
	 * @param plantBeans the plant beans
	 * @param poopBeans the poop beans
	 * @param potionBeans the potion beans
	 * @param useSeparateThread true if you want to allocate another thread to save to DB
	 */
	public void saveAllToDatabase(final DatabaseAction databaseAction, final SafeArray<PlantBean> plantBeans, final SafeArray<PoopBean> poopBeans, final SafeArray<PotionBean> potionBeans, final SafeArray<ItemBean> inventoryItemBeans, boolean useSeparateThread){
		
		// With a separate thread this returns at once and the arrays are read later on that
		// thread; saves still run one at a time because save takes DATABASE_SYNC. Without one, the
		// caller waits until the save and the listener finish.
		if(useSeparateThread){
			Thread thread = new Thread(){
				public void run(){			
					save(databaseAction, plantBeans, poopBeans, potionBeans, inventoryItemBeans);
				}
			};
			
			thread.start();
		}
		else{
			save(databaseAction, plantBeans, poopBeans, potionBeans, inventoryItemBeans);
		}
	}
	
	/**
	 * Checks if is true if the game needs to be reset
	 *
	 * @return true, if is reset pet
	 */
	public boolean isResetPet() {
		return resetPet;
	}


	public boolean isFirst_travel() {
		return first_travel;
	}


	public void setFirst_travel(boolean first_travel) {
		this.first_travel = first_travel;
	}
	
	/**
	 * Sets the current location
	 *
	 * @param location the new current location
	 */
	public void setCurrentLocation(Location location){
		this.currentLocation = location;
	}
	
	/**
	 * Gets the current location
	 *
	 * @return the current location
	 */
	public Location getCurrentLocation(){
		return currentLocation;
	}
	
	/**
	 * A stored number past the last level is ignored, and the current level stays.
	 */
	private void setStarGameLevel(int starGameLevel){
		if(starGameLevel < StarGameSceneManager.LEVELS.values().length){
			this.starGameLevel = StarGameSceneManager.LEVELS.values()[starGameLevel];
		}
	}
	
	/**
	 * Helper method for saving user data
	 */
	private void createUserAndPetTableRows(int key, String userName, List<ContentValues> userAndPetTableRows){
		// Each overload fills only the value column matching its argument type, so a row holds the
		// key plus one of stringValue, numericalValue or booleanValue, which is the column the
		// loader reads for that key.
		ContentValues keyValuesForTable = new ContentValues();
		keyValuesForTable.put("key", key);
		keyValuesForTable.put("stringValue", userName);
		userAndPetTableRows.add(keyValuesForTable);	
	}
	
	/**
	 * Helper method for saving user data
	 */
	private void createUserAndPetTableRows(int key, int userNumber, List<ContentValues> userAndPetTableRows){
		// The int form serves ordinals, counts and bitmasks, which the loader reads with getInt.
		ContentValues keyValuesForTable = new ContentValues();
		keyValuesForTable.put("key", key);
		keyValuesForTable.put("numericalValue", userNumber);
		userAndPetTableRows.add(keyValuesForTable);	
	}
	
	/**
	 * Helper method for saving user data
	 */
	private void createUserAndPetTableRows(int key, long userNumberLong, List<ContentValues> userAndPetTableRows){
		// The long form serves dates in milliseconds and the instruction flags, which the loader
		// reads with getLong.
		ContentValues keyValuesForTable = new ContentValues();
		keyValuesForTable.put("key", key);
		keyValuesForTable.put("numericalValue", userNumberLong);
		userAndPetTableRows.add(keyValuesForTable);	
	}
	
	/**
	 * Helper method for saving user data
	 */
	private void createUserAndPetTableRows(int key, boolean userBoolean, List<ContentValues> userAndPetTableRows){
		ContentValues keyValuesForTable = new ContentValues();
		keyValuesForTable.put("key", key);
		// The boolean is read back as an integer compared with 1.
		keyValuesForTable.put("booleanValue", userBoolean);
		userAndPetTableRows.add(keyValuesForTable);	
	}

	/**
	 * Writes each non-null furniture bean as an object row holding only itemType and its subtype
	 * ordinal, upserted by id through save(ItemBean, ContentValues); it relies on save having set
	 * the database field and opened the transaction first.
	 */
	private void saveFurnitureInventoryRows(SafeArray<ItemBean> furnitureItems){
		ItemBean tempFurnitureItem;
		
		for(int i = 0; i < furnitureItems.size(); i++){
			tempFurnitureItem = furnitureItems.get(i);
			
			if(tempFurnitureItem != null){						
				// Create row
				ContentValues objectValues = new ContentValues();							
				objectValues.put("itemType", tempFurnitureItem.itemType.ordinal());
				objectValues.put("item", ((GenericItemBean<?>)tempFurnitureItem).getSubType().ordinal());
				save(tempFurnitureItem, objectValues);						
			}
		}			
	}
	
	/**
	 * Called upon a user selecting a totem in the store or inventory
	 *
	 * @param totem the totem
	 * @param listener the listener
	 */
	public void onUserActivatesTotem(TotemManager.TOTEM_TYPE totem, PetEventListener listener){

		// Sets the flag for the chosen totem; choosing a totem that is already active changes
		// nothing here.
		switch(totem){
			case EARTH:
				isEarthTotemActivated = true;
				break;		
			case FIRE:
				isFireTotemActivated = true;
				break;				
			case WATER:
				isWaterTotemActivated = true;
				break;				
			case WIND:
				isWindTotemActivated = true;
				break;				
		}
		
		// The listener call, store flag and metric happen only with a non-null listener once all
		// four flags are set, and they happen again on every later call while all four stay set.
		// With a null listener showFurnitureStore keeps its value until a load decodes the stored
		// bitmask.
		if(listener != null && isEarthTotemActivated && isFireTotemActivated && isWaterTotemActivated && isWindTotemActivated){
			listener.onActivatedAllElementalTotems();
			showFurnitureStore = true;
			MetricsManager.logFurnitureCastleUnlockedEvent();
		}
	}
	
	public boolean isEarthTotemActivated(){
		return isEarthTotemActivated;
	}
	
	public boolean isFireTotemActivated(){
		return isFireTotemActivated;
	}
	
	public boolean isWaterTotemActivated(){
		return isWaterTotemActivated;
	}
	
	public boolean isWindTotemActivated(){
		return isWindTotemActivated;
	}

	/**
	 * ORs the part into the bitmask and returns the new value; this method never clears bits, so
	 * repeating a part changes nothing. A state of 65536 updated with PART_ORB (8) becomes 65544.
	 */
	public int onSpaceshipUpdated(int spaceshipPart){
		spaceshipState |= spaceshipPart;
		return spaceshipState;
	}
	
	public int getSpaceshipState(){
		return spaceshipState;
	}
	
	/**
	 * True only when every bit of the argument is set, so a mask of several flags asks for all of
	 * them, and a mask of 0 always gives true.
	 */
	public boolean hasSpaceshipPart(int spaceshipPart){
		return (spaceshipState & spaceshipPart) == spaceshipPart;
	}
	
	public boolean areParentsSleepingDuringTheDay() {
		return areParentsSleepingDuringTheDay;
	}	
	
	/**
	 * The parents start sleeping during the day only on the first MEET_THE_PARENTS watch, which is
	 * why the check comes before the flag is recorded. The metric is logged on every call, repeats
	 * included.
	 */
	public int onCutsceneWatchedEvent(int cutscene_id){
		if(cutscene_id == CutsceneFlags.MEET_THE_PARENTS){
			if(!hasWatchedCutscene(CutsceneFlags.MEET_THE_PARENTS)){
				areParentsSleepingDuringTheDay = true;
			}
		}

		watchedCutsceneFlags |= cutscene_id;
		MetricsManager.logCutsceneWatchedEvent(cutscene_id);
		
		return watchedCutsceneFlags;	
}
	
	/**
	 * True only when every bit of cutscene_id is already in watchedCutsceneFlags, the same test
	 * hasSpaceshipPart uses.
	 */
	public boolean hasWatchedCutscene(int cutscene_id){
		return (watchedCutsceneFlags & cutscene_id) == cutscene_id ;
	}	
	
	public boolean onStarGameLevelReached(LEVELS levelReached){
		
		// SPACESHIP, POST_SPACESHIP_PART and MOON never count as reached levels and leave
		// starGameLevel unchanged.
		switch(levelReached){
		case SPACESHIP:
		case POST_SPACESHIP_PART:
		case MOON:
				return false;
			default:
				break;
		}
		
		// If this is a new highest level
		if(levelReached.ordinal() > starGameLevel.ordinal()){
			starGameLevel = levelReached;
			return true;
		}
		return false;
	}
	
	/**
	 * Gets the highest reached star game level.
	 *
	 * @return the highest reached star game level
	 */
	public StarGameSceneManager.LEVELS getHighestReachedStarGameLevel(){
		return starGameLevel;
	}
	
	/**
	 * Adds the item to delete from object table
	 *
	 * @param itemBean the item bean
	 */
	public void queueForDeletion(ItemBean itemBean) {
		
		// Beans with id -1 are skipped; any other id is queued and removed only by the next UPDATE
		// save, and queuing the same id twice just repeats a delete.
		if(itemBean.id != -1){
			deleteFromObjectTable.add(itemBean.id);
		}
	}
	
	public int getMusicPuzzleLevel(MUSIC_PUZZLE _puzzle){
		
		// Any puzzle other than credits, antenna and nightingale maps to the spaceship level, and
		// setMusicPuzzleLevel routes the same way.
		switch(_puzzle){
		case CREDITS_PUZZLE:
			return musicCreditsPuzzleLevel;
		case ANTENNA_PUZZLE:
			return musicAntennaPuzzleLevel;
		case NIGHTINGALE_PUZZLE:
			return musicNightingalePuzzleLevel;
		default:
			return musicSpaceshipPuzzleLevel;
		}
	}
	public void setMusicPuzzleLevel(MUSIC_PUZZLE _puzzle, int value){
		
		switch(_puzzle){
		case CREDITS_PUZZLE:
			setMusicCreditsPuzzleLevel(value);
			break;			
		case ANTENNA_PUZZLE:
			setMusicAntennaPuzzleLevel(value);
			break;
		case NIGHTINGALE_PUZZLE:
			setMusicNightingalePuzzleLevel(value);
			break;
		default:
			setMusicSpaceshipPuzzleLevel(value);
			break;
		}
	}

	public int getMusicSpaceshipPuzzleLevel() {
		return musicSpaceshipPuzzleLevel;
	}


	public void setMusicSpaceshipPuzzleLevel(int musicPuzzleLevel) {
		this.musicSpaceshipPuzzleLevel = musicPuzzleLevel;
	}


	public boolean isMusicPuzzleSolved() {
		return isMusicPuzzleSolved;
	}


	/**
	 * @param _puzzle 
	 * @param isMusicPuzzleSolved the isMusicPuzzleSolved to set
	 */
	public void setMusicPuzzleSolved(MUSIC_PUZZLE _puzzle, boolean isMusicPuzzleSolved) {
		
		// Solving a puzzle sets its level back to 0; only the spaceship (default) branch also
		// stores the solved flag, so the flag passed in has no effect for the other three puzzles,
		// and a null puzzle changes nothing.
		if(_puzzle != null){
			switch(_puzzle){
			case CREDITS_PUZZLE:
				musicCreditsPuzzleLevel = 0;
				break;			
			case ANTENNA_PUZZLE:
				musicAntennaPuzzleLevel = 0;
				break;
			case NIGHTINGALE_PUZZLE:
				musicNightingalePuzzleLevel = 0;
				break;
			default:
				musicSpaceshipPuzzleLevel = 0;
				this.isMusicPuzzleSolved = isMusicPuzzleSolved;
				break;
			}
		}
	}


	public int getMusicCreditsPuzzleLevel() {
		return musicCreditsPuzzleLevel;
	}


	public void setMusicCreditsPuzzleLevel(int musicCreditsPuzzleLevel) {
		this.musicCreditsPuzzleLevel = musicCreditsPuzzleLevel;
	}


	public int getMusicAntennaPuzzleLevel() {
		return musicAntennaPuzzleLevel;
	}


	public void setMusicAntennaPuzzleLevel(int musicAntennaPuzzleLevel) {
		this.musicAntennaPuzzleLevel = musicAntennaPuzzleLevel;
	}
	

	public int getMusicNightingalePuzzleLevel() {
		return musicNightingalePuzzleLevel;
	}


	public void setMusicNightingalePuzzleLevel(int musicNightingalePuzzleLevel) {
		this.musicNightingalePuzzleLevel = musicNightingalePuzzleLevel;
	}

	public boolean isNightingaleHappy() {
		return isNightingaleHappy;
	}

	/**
	 * One-way: this class has no method that makes the nightingale unhappy again.
	 */
	public void setNightingaleHappy() {
		this.isNightingaleHappy = true;
	}

	/**
	 * Tears down only the instruction manager; the other beans and the database handle are not
	 * touched.
	 */
	public void destroy(){
        if(instructionManager != null){
            instructionManager.destroy();
        }
	}
	
	public IncentivesManager getIncentivesManager(){
		return incentivesManager;
	}
	
	public PremiumPlantController getLeftPremiumPlantController(){
		return farmLeftPlantController;
	}
	
	public PremiumPlantController getCenterPremiumPlantController(){
		return farmCenterPlantController;
	}
	
	public PremiumPlantController getRightPremiumPlantController(){
		return farmRightPlantController;
	}
	
	/**
	 * Forwards to groundhogController, whose state is saved under GROUNDHOG_DATA at the next
	 * UPDATE save.
	 */
	public void onGroundhogStealingEvent(FruitStates stolen_fruit_id){
		groundhogController.onGroundhogStealingEvent(stolen_fruit_id);
	}
	
	public boolean isGroundhogSleeping(){
		return groundhogController.isSleeping();
	}

	public static boolean isSleepyRootSprouted(){
		return isSleepyRootSprouted;
	}
	
	public static void setSleepyRootSprouted(boolean isSprouted){
		isSleepyRootSprouted = isSprouted;
	}
	
	public boolean isInterstitialAdAllowed(){
		return isInterstitialAdAllowed;
	}
	
	/**
	 * Stored under IS_INTERSTITIAL_AD_ALLOWED at the next UPDATE save.
	 */
	public void setAllowsInterstitialAds(boolean isInterstitialAdAllowed){
		this.isInterstitialAdAllowed = isInterstitialAdAllowed;
	}
} // class
