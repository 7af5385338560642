/*
 * Holds app-wide constants and the per-store feature switches. PUBLISHER_PLATFORM gives each store
 * a fixed set of thirteen boolean flags. The volatile PLATFORM field selects the active store, and
 * code reads its flags from there. The class also caches the text used for an infinite amount and
 * holds string keys, name suffixes and item limits as static constants.
 */
package com.galnorex.lite.pet.model;

public class Resources {
	/**
	 * Each constant's flags come first from the field initializers, and the constructor then runs
	 * and overrides them. A constant that passes fewer arguments keeps the initializer defaults
	 * for every flag its constructor does not set.
	 */
	public static enum PUBLISHER_PLATFORM {
		/**
		 * The no-argument constructor leaves all defaults: the nine flags from hasIAP to
		 * keepScreenOn are true, and the last four are false.
		 */
		GOOGLE_PLAY,
		/**
		 * Uses the seven-argument form, so the result is no IAP, no Facebook, no Google, no
		 * AppCircle, default prices, no forced menu button, magnetometer allowed and no writing to
		 * mnt media; the remaining flags are fixed by that constructor.
		 */
		SAMSUNG_APPS(false, false, false, true, false, true, false),
		/**
		 * Arguments follow init's parameter order, not the order the fields are declared in.
		 * Kindle therefore gets IAP, Facebook, default prices, an always-shown menu button,
		 * context menu, screen kept on, RGBX surface and full version, and no Google, AppCircle,
		 * magnetometer, mnt media writes or vibrator.
		 */
		KINDLE(true, true, false, false, true, true, false, false, false, true, true, true, true),
		NOOK(false, false, false, false, false, true, false, true, false, true, false, false, true),
		/**
		 * NOOK_LITE matches NOOK in every argument except the last one, so it differs only by
		 * isFullVersion being false.
		 */
		NOOK_LITE(false, false, false, false, false, true, false, true, false, true, false, false, false),
		/**
		 * Only allowsAppCircle is turned off; every other flag keeps its default.
		 */
		GETJAR(false);
		
		/**
		 * The flags are public and not final, and each enum constant is a single shared instance,
		 * so writing to a flag changes it for every reader of that platform.
		 */
		public boolean hasIAP = true;
		public boolean allowsFacebook = true;
		public boolean allowsGoogle = true;
		public boolean allowsAppCircle = true;
		public boolean usesDefaultPrices = true;
		public boolean canUseMagnetometer = true;
		public boolean isFullVersion = true;
		public boolean allowsVibrator = true;
		public boolean keepScreenOn = true;
		public boolean alwaysShowMenuButton = false;
		public boolean allowsWriteToMntMedia = false;
		public boolean alwaysUseContextMenu = false;
		public boolean forceRGBXSurface = false;
		
		/**
		 * Sets only allowsAppCircle and leaves every other flag at its initializer default.
		 */
		PUBLISHER_PLATFORM(boolean allowsAppCircle) {
			this.allowsAppCircle = allowsAppCircle;
		}
		
		PUBLISHER_PLATFORM() {
			
		}
		
		/**
		 * Fixes the flags this form does not take: hasIAP false, allowsVibrator true,
		 * alwaysUseContextMenu false, keepScreenOn true, forceRGBXSurface false and isFullVersion
		 * true.
		 */
		PUBLISHER_PLATFORM(boolean allowsFB, boolean allowsGoogle, boolean allowsAppCircle, boolean usesDefaultPrices, boolean alwaysShowMenuButton, boolean canUseMagnetometer, boolean allowsWriteToMntMedia) {
			init(false, allowsFB, allowsGoogle, allowsAppCircle, usesDefaultPrices , alwaysShowMenuButton, canUseMagnetometer, allowsWriteToMntMedia, true, false, true, false, true);
		}
		
		PUBLISHER_PLATFORM(boolean hasIAP, boolean allowsFB, boolean allowsGoogle, boolean allowsAppCircle, boolean usesDefaultPrices, boolean alwaysShowMenuButton, 
				boolean canUseMagnetometer, boolean allowsWriteToMntMedia, boolean allowsVibrator, boolean alwaysUseContextMenu, boolean keepScreenOn, boolean forceRGBXSurface, boolean isFullVersion) {
			init(hasIAP, allowsFB, allowsGoogle, allowsAppCircle, usesDefaultPrices, alwaysShowMenuButton, canUseMagnetometer, allowsWriteToMntMedia, allowsVibrator, alwaysUseContextMenu, keepScreenOn, forceRGBXSurface, isFullVersion);
		}
		
		/**
		 * Arguments are matched by position, so adding or reordering a parameter means updating
		 * both constructors and every 13-argument constant above.
		 */
		private void init(boolean hasIAP, boolean allowsFB, boolean allowsGoogle, boolean allowsAppCircle, boolean usesDefaultPrices, boolean alwaysShowMenuButton, 
				boolean canUseMagnetometer, boolean allowsWriteToMntMedia, boolean allowsVibrator, boolean alwaysUseContextMenu, boolean keepScreenOn, boolean forceRGBXSurface, boolean isFullVersion) {
			this.hasIAP = hasIAP;
			this.allowsFacebook = allowsFB;
			this.allowsGoogle = allowsGoogle;
			this.allowsAppCircle = allowsAppCircle;
			this.usesDefaultPrices = usesDefaultPrices;
			this.alwaysShowMenuButton = alwaysShowMenuButton;
			this.canUseMagnetometer = canUseMagnetometer;
			this.allowsWriteToMntMedia = allowsWriteToMntMedia;
			this.isFullVersion = isFullVersion;
			this.allowsVibrator = allowsVibrator;
			this.keepScreenOn = keepScreenOn;
			this.alwaysUseContextMenu = alwaysUseContextMenu;
			this.forceRGBXSurface = forceRGBXSurface;
			
		}
		
		/**
		 * Writes every flag to standard error, one per line, under a line of asterisks; some
		 * labels differ from the field names, for example allowsFB.
		 */
		public void print() {
			System.err.println("***************************");
			System.err.println("hasIAP: " + hasIAP);
			System.err.println("allowsFB: " + allowsFacebook);
			System.err.println("allowsGoogle " + allowsGoogle);
			System.err.println("allowsAppCircle " + allowsAppCircle);
			System.err.println("usesDefaultPrices " + usesDefaultPrices);
			System.err.println("alwaysShowMenuButton " + alwaysShowMenuButton);
			System.err.println("canUseMagnetometer " + canUseMagnetometer);
			System.err.println("allowsWriteToMntMedia " + allowsWriteToMntMedia);
			System.err.println("isFullVersion " + isFullVersion);
			System.err.println("allowsVibrator " + allowsVibrator);
			System.err.println("keepScreenOn " + keepScreenOn);
			System.err.println("alwaysUseContextMenu " + alwaysUseContextMenu);
			System.err.println("forceRGBXSurface " + forceRGBXSurface);
		}
	}
	
	/**
	 * Declared volatile so that a platform switch made on one thread is seen by others; it
	 * defaults to GOOGLE_PLAY.
	 */
	public static volatile PUBLISHER_PLATFORM PLATFORM = PUBLISHER_PLATFORM.GOOGLE_PLAY; 
	
	/**
	 * Builds the string the first time it is needed and caches it in infinityString. The check is
	 * not synchronized, so two threads calling at once may both build it, and they would get the
	 * same value.
	 */
	public static String getInfinityString() {
		if(infinityString == null) {
			try {
				// Creates the one-character string for the infinity sign, U+221E; if this throws,
				// the word "Infinity" is cached instead.
				infinityString = Character.toString('\u221e');
			} catch(Exception e) {
				e.printStackTrace();
				infinityString = "Infinity";
			}
		}
		
		return infinityString;
		
		
	}
	
	public static long SMALL_HEAP_THRESHOLD = 20000000L;
	
	private static String infinityString = null;
	public static final String LITE_MESSAGE = "lite_message";
	public static final String FLURRY = "YOUR_FLURRY_API_KEY";
	
	public static final int MAX_SPROUTS = 3;
	/**
	 * Changing one of these values changes the key text itself, while renaming a constant leaves
	 * the key as it was.
	 */
	public final static String PREFERENCE_NAME = "MyFuzzleFile";
	public final static String HUNGER_LEVEL= "hungerLevel";
	public final static String SICKDAY= "sickDay";
	public final static String SICKTYPE= "sickType";
	public final static String NUMBER_OF_BOTTOM_CRACKS= "numberOfBottomCracks";
	public final static String DIRTY_LEVEL= "dirtyLevel";
	public final static String SLEEP_LEVEL= "sleepLevel";
	public final static String GROWTH_STATE= "growthState";
	public final static String GROWTH_STATE_ISVIEWED= "growthStateIsViewed";
	public final static String HATCH_ACTION = "hatchAction";
	public final static String HAS_CHICKEN = "hasChicken";
	public final static String SCHEDULE_SICKDAY_UPON_ENTRY = "scheduleSickDayUponEntry";
	public final static String SETTING_MUSIC = "musicSetting";
	public final static String SETTING_VIBRATE = "vibrateSetting";
	public final static String FIRST_PLANT= "firstPlant";
	public final static String BIRTHDAY = "birthday";
	public final static String LAST_FED_DATE = "lastFedDate";
	public final static String LAST_VIEWED_DATE = "lastViewedDate";
	public final static String CURRENT_LOCATION = "currentLocation";
	public final static String LAST_CLEANED_DATE = "lastCleanedDate";
	public final static String TUTORIAL_FEEDING = "tutorial_feeding";
	public final static String TUTORIAL_GREETING = "tutorial_greeting";
	public final static String TUTORIAL_POOPING = "tutorial_pooping";
	public final static String TUTORIAL_BATHING = "tutorial_bathing";
	public final static String TUTORIAL_SICKNESS = "tutorial_sickness";
	public final static String TOTAL_PLANTS = "totalPlants";
	public final static String TOTAL_POOPS = "totalPoops";
	public final static String POOP = "poop";
	public final static String PLANT = "plant";
	public final static String INDEX = "index";
	public final static String PET_VERSION_URL="http://www.petstudio.example/news/?cat=6";
	public final static String PET_ABOUT_URL="http://www.petstudio.example";
	public final static String PET_FACEBOOK_URL="http://www.facebook.com/examplepetgame";
	public final static String PET_EMAIL="pet@petstudio.example";
	public final static String POOP_FORMATION = "poopFormation";
	public final static String LAST_POOPED_DAY= "lastPoopedDay";
	
	public final static String _POOP_IMAGE="_poopImage";
	public final static String _PLANT_STATE="_PlantState";
	public final static String _POOP_STATE="_PoopState";
	public final static String _FRUIT_STATE = "_fruitState";
	public final static String _COUNTER="_counter";
	public final static String _X="_X";
	public final static String _Y="_Y";
	public final static String _POOP_DAY="_poopDay";
	
	/**
	 * Holds the Android intent action name that the Play Store broadcasts with install referrer
	 * data.
	 */
	public final static String INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";
	
	public final static int INFINITY_CURRENCY = -9999;
	public final static int MAX_NUMBER_OF_APOTHECARY_ITEMS = 9;
	public final static int MAX_NUMBER_OF_ELECTRONICS_ITEMS = 9;
	public final static int MAX_NUMBER_OF_ACCESSORY_SHOP_ITEMS = 8;

}
