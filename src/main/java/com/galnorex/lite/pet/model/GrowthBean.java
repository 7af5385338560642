/*
 * Holds the state of one pet together with the static tables that its stage selects from. The
 * stage is a GrowthStates constant. getNextGrowthState and getPreviousGrowthState only compute a
 * neighbouring stage, and the caller must store it with setGrowthState. Each stage carries a
 * maximum built from time-unit products, and each grown stage also carries drawable ids and a row
 * number into PET_COORDINATES, whose columns are named by the PET_COORDINATES_INDEX constants.
 * Hunger and dirt are signed counters in which 0 is the fed, clean baseline and negative values
 * flag the condition. Antenna, eye, message, food, hygiene, hatch and status kinds are enums
 * declared here, and the bean keeps which antenna, eye and hatch action are chosen, plus
 * timestamps, a location and greeting and tutorial flags.
 */
package com.galnorex.lite.pet.model;

import android.text.format.DateUtils;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.MetricsManager;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.PetGrowthManager;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class GrowthBean {

	/**
	 * Time-unit counts that the GrowthStates maximums are multiplied from. Enum constants are
	 * built once, so reassigning one of these non-final fields later does not change any maximum
	 * already computed.
	 */
	static int secondsInAMinute = 60;
	static int minutesInAnHour = 60;
	static int hoursInADay = 24;
	/**
	 * Among the stages, only GROW25 and GROW26 use the week factor: 60*1*60*24*7 = 604800.
	 */
	static int daysInAWeek = 7;
	
	/**
	 * One row per grown stage, 27 rows for GROW0 through GROW26, selected by each stage's
	 * petCoordinatesIndex. Each row holds 16 floats, laid out by the PET_COORDINATES_INDEX
	 * constants below (0 to 15). For example, GROW3 has petCoordinatesIndex 3, so its eye x is
	 * PET_COORDINATES[3][8] = 13.5 and its eye scale is PET_COORDINATES[3][10] = 0.8. A new grown
	 * stage needs a matching row here, or indexing its row throws ArrayIndexOutOfBoundsException.
	 */
	public static final float[][] PET_COORDINATES = {

	{12.f, 17.5f, 6.f, 13.f, 0.4f, 36.f, 8.f, 0.45f, 9.f, 5.5f, 0.65f, 17.5f, 10.f, 0.55f, 3.5f, 17.5f},

	{13.f, 20f, 5f, 14.5f, 0.5f, 36.f, 5.f, 0.50f, 10.f, 7.f, 0.7f, 20.f, 10.5f, 0.6f, 6.f, 20.5f},

	{16.f, 21.f, 7.f, 14.f, 0.55f, 36.f, 5.f, 0.55f, 12.f, 7.f, 0.75f, 22.f, 11.5f, 0.65f, 4.f, 23.5f},

	{17.5f, 22.5f, 8.5f, 15.f, 0.6f, 25.f, 8.5f, 0.6f, 13.5f, 7.5f, 0.8f, 25.f, 8.5f, 0.65f, 5.5f, 26.5f},

	{19.f, 24.5f, 9.f, 16.f, 0.65f, 32.f, 8.f, 0.7f, 16.f, 8.5f, 0.8f, 27.5f, 9.5f, 0.7f, 6.5f, 29.f},

	{22.5f, 28.f, 11.f, 18.f, 0.7f, 36.f, 12.f, 0.7f, 18.f, 9.5f, 0.9f, 31.f, 11.f, 0.7f, 8.f, 32.5f},

	{24.5f, 30.f, 12.5f, 22.5f, 0.7f, 39.5f, 6.f, 0.8f, 20.f, 11.5f, 0.9f, 33.5f, 9.5f, 0.7f, 10.f, 34.5f},

	{26.f, 31.f, 15.5f, 23.f, 0.7f, 34.f, 14.5f, 0.8f, 21.f, 11.f, 1.f, 35.f, 6.5f, 0.7f, 12.f, 37.5f},

	{28.5f, 33.5f, 14.5f, 23.5f, 0.85f, 36.f, 14.5f, 0.9f, 24.5f, 12.f, 1.f, 39.f, 11.f, 0.85f, 12.5f, 39.5f},

	{28.5f, 34.f, 15.f, 26.f, 0.85f, 36.f, 11.5f, 0.9f, 25.f, 13.f, 1.f, 40.f, 9.5f, 0.85f, 13.f, 41.f},

	{29.5f, 34.f, 15.f, 26.f, 0.85f, 36.f, 11.5f, 0.9f, 25.5f, 13.f, 1.f, 40.f, 9.5f, 0.85f, 13.f, 41.f},

	{29.5f, 34.f, 15.f, 26.f, 0.85f, 36.f, 11.5f, 0.9f, 25.5f, 13.f, 1.f, 40.f, 9.5f, 0.85f, 13.f, 40.5f},

	{28.5f, 35.f, 15.f, 26.f, 0.85f, 36.f, 11.5f, 0.9f, 25.5f, 13.f, 1.f, 40.f, 9.5f, 0.85f, 12.f, 40.5f},

	{29.5f, 37.f, 17.5f, 26.5f, 0.85f, 36.f, 12.5f, 0.9f, 27.5f, 16.f, 1.f, 42.f, 11.f, 0.85f, 14.f, 45.f},

	{31.f, 38.5f, 20.f, 30.f, 0.85f, 36.f, 12.5f, 1.f, 30.5f, 18.5f, 1.f, 45.350002f, 17.f, 0.85f, 15.5f, 49.5f},

	{30.5f, 40.5f, 20.5f, 31.f, 0.85f, 36.f, 14.f, 1.f, 31.5f, 20.f, 1.f, 46.350006f, 13.5f, 0.85f, 17.f, 54.5f},

	{30.f, 36.f, 19.f, 27.f, 0.9f, 36.f, 18.f, 1.f, 31.f, 14.5f, 1.f, 46.f, 11.f, 0.9f, 15.f, 51.0f},

	{31.f, 38.f, 20.5f, 28.f, 0.9f, 36.f, 18.f, 1.f, 32.f, 15.5f, 1.f, 46.5f, 10.5f, 0.9f, 14.f, 51.5f},

	{31.5f, 37.f, 21.5f, 30.5f, 0.9f, 33.5f, 19.f, 1.f, 34.5f, 17.f, 1.f, 50.f, 14.5f, 0.9f, 16.f, 54.f},

	{34.5f, 38.f, 26.5f, 28.5f, 0.9f, 36.f, 20.f, 1.f, 37.5f, 17.f, 1.f, 53.5f, 12.f, 0.9f, 20.f, 56.0f},

	{34.f, 36.5f, 23.f, 27.5f, 1.f, 36.f, 18.5f, 1.f, 38.f, 17.f, 1.f, 54.f, 15.5f, 1.f, 18.f, 57.5f},

	{35.f, 36.5f, 25.f, 28.5f, 1.f, 36.f, 20.f, 1.f, 40.f, 17.f, 1.f, 55.5f, 16.f, 1.f, 22.5f, 59.5f},

	{37.5f, 37.5f, 28.f, 30.f, 1.f, 35.f, 17.5f, 1.f, 42.5f, 17.f, 1.f, 58.f, 16.f, 1.f, 22.5f, 62.5f},

	{38.f, 37.f, 28.5f, 30.f, 1.f, 35.f, 20.f, 1.f, 44.f, 17.f, 1.f, 59.5f, 17.5f, 1.f, 24.f, 63.f},

	{39.f, 37.5f, 30.5f, 30.f, 1.f, 36.f, 19.5f, 1.f, 46.5f, 17.f, 1.f, 61.5f, 17.5f, 1.f, 23.5f, 63.f},

	{40.5f, 37.f, 33.f, 30.f, 1.f, 36.f, 18.f, 1.f, 48.5f, 17.f, 1.f, 63.5f, 18.f, 1.f, 27.f, 65.f},

	{42.f, 36.5f, 34.f, 30.f, 1.f, 36.f, 18.5f, 1.f, 49.f, 17.f, 1.f, 64.f, 18.f, 1.f, 27.5f, 67.5f}};
	
	/**
	 * Column positions within a PET_COORDINATES row. Positions 0 to 15 cover all 16 columns, so a
	 * new column needs both a new constant and a new value in each of the 27 rows.
	 */
	public static final int PET_COORDINATES_INDEX_X_MOUTH = 0;

	public static final int PET_COORDINATES_INDEX_Y_MOUTH = 1;

	public static final int PET_COORDINATES_INDEX_X_MOUTH_EATING = 2;

	public static final int PET_COORDINATES_INDEX_Y_MOUTH_EATING = 3;

	/**
	 * The scale columns (4, 7, 10 and 13) hold factors between 0.4 and 1.0 across the table, while
	 * the x and y columns hold the larger position values.
	 */
	public static final int PET_COORDINATES_INDEX_SCALE_MOUTH_EATING = 4;

	public static final int PET_COORDINATES_INDEX_X_MOUTH_OPEN = 5;

	public static final int PET_COORDINATES_INDEX_Y_MOUTH_OPEN = 6;

	public static final int PET_COORDINATES_INDEX_SCALE_MOUTH_OPEN = 7;

	public static final int PET_COORDINATES_INDEX_X_EYES = 8;

	public static final int PET_COORDINATES_INDEX_Y_EYES = 9;

	public static final int PET_COORDINATES_INDEX_SCALE_EYES = 10;

	public static final int PET_COORDINATES_INDEX_X_ANTENNA = 11;

	public static final int PET_COORDINATES_INDEX_Y_ANTENNA = 12;

	public static final int PET_COORDINATES_INDEX_SCALE_ANTENNA = 13;

	/**
	 * Sleeping eyes have an x and y column but no scale column of their own.
	 */
	public static final int PET_COORDINATES_INDEX_X_EYES_SLEEPING = 14;

	public static final int PET_COORDINATES_INDEX_Y_EYES_SLEEPING = 15;

    /**
     * Kinds of food, declared with no data attached.
     */
    static public enum FoodType
    {
        PLANT,
        CHICKEN       
    }
    /**
     * Each status carries a distinct power of two, so several can share one int through bitwise OR
     * and be tested with AND. For example, HUNGER|DIRTY|POOP = 1+4+16 = 21, and 21 & 8 (SICK) is
     * 0, so SICK is not set.
     */
    static public enum FurdiburbStatus
    {
        HUNGER(1),
        SLEEP(2),
        DIRTY(4),
        SICK(8),
        POOP(16);
        /**
         * The bit value passed in by each constant and returned by getNumber; ordinal() would give
         * 0 to 4 instead of the bit.
         */
        private int number;
        FurdiburbStatus(int number)
        {
            this.number = number;
        }
        public int getNumber()
        {
            return number;
        }
    };
	/**
	 * Hygiene stages held in hygieneState. The bean only stores whichever one setHygieneState is
	 * given and never moves between them itself.
	 */
	public static enum HygieneStates {
		NORMAL, DIRTY, WET, DRIED
	}

	/**
	 * Ordered life stages: EGG at ordinal 0, CRACK1 to CRACK4 at 1 to 4, HATCH1 to HATCH3 at 5 to
	 * 7, and GROW0 to GROW26 at 8 to 34, 35 in all. isHatched and getPreviousGrowthState compare
	 * ordinals, and next, getState and isFullyGrown index values(). Reordering or inserting
	 * constants therefore changes all of those results, as well as what a given position maps to
	 * through getState.
	 */
	public static enum GrowthStates {
		/**
		 * EGG is the only stage whose maximum is a bare number, 50, rather than a time-unit
		 * product. The pre-hatch stages use the one-argument constructor, so their drawable ids
		 * and petCoordinatesIndex stay 0.
		 */
		EGG(50),

		/**
		 * CRACK1 is 60*15 = 900. CRACK2 is 3600; CRACK3, CRACK4, HATCH1 and HATCH2 are 7200 each;
		 * HATCH3 is 10800.
		 */
		CRACK1(secondsInAMinute * 15),

		CRACK2(secondsInAMinute * 1 * minutesInAnHour),

		CRACK3(secondsInAMinute * 2 * minutesInAnHour),

		CRACK4(secondsInAMinute * 2 * minutesInAnHour),

		HATCH1(secondsInAMinute * 2 * minutesInAnHour),

		HATCH2(secondsInAMinute * 2 * minutesInAnHour),

		HATCH3(secondsInAMinute * 3 * minutesInAnHour),

		/**
		 * GROW0 is the first stage isHatched accepts and the floor below which
		 * getPreviousGrowthState will not go. It uses the full constructor with a body, three
		 * sick-body and two mouth drawables, coordinate row 0, and maximum 60*6*60 = 21600.
		 */
		GROW0(secondsInAMinute * 6 * minutesInAnHour, R.drawable.pet00, R.drawable.pet00_sick_red_purple, R.drawable.pet00_sick_orange, R.drawable.pet00_sick_pink_blue, 
				R.drawable.mouth00normal_static, R.drawable.mouth00hungry_static, 0),

		/**
		 * GROW1 to GROW8 each have maximum 60*1*60*24 = 86400, and GROW9 to GROW17 double that to
		 * 172800.
		 */
		GROW1(secondsInAMinute * 1 * minutesInAnHour * hoursInADay, R.drawable.pet01, R.drawable.pet01_sick_red_purple, R.drawable.pet01_sick_orange, R.drawable.pet01_sick_pink_blue, 
				R.drawable.mouth01normal_static, R.drawable.mouth01hungry_static , 1),

		GROW2(secondsInAMinute * 1 * minutesInAnHour * hoursInADay, R.drawable.pet02, R.drawable.pet02_sick_red_purple, R.drawable.pet02_sick_orange, R.drawable.pet02_sick_pink_blue, 
				R.drawable.mouth02normal_static, R.drawable.mouth02hungry_static, 2),

		GROW3(secondsInAMinute * 1 * minutesInAnHour * hoursInADay, R.drawable.pet03, R.drawable.pet03_sick_red_purple, R.drawable.pet03_sick_orange, R.drawable.pet03_sick_pink_blue, 
				R.drawable.mouth03normal_static, R.drawable.mouth03hungry_static, 3),

		GROW4(secondsInAMinute * 1 * minutesInAnHour * hoursInADay, R.drawable.pet04, R.drawable.pet04_sick_red_purple, R.drawable.pet04_sick_orange, R.drawable.pet04_sick_pink_blue,
				R.drawable.mouth04normal_static, R.drawable.mouth04hungry_static, 4),

		GROW5(secondsInAMinute * 1 * minutesInAnHour * hoursInADay, R.drawable.pet05, R.drawable.pet05_sick_red_purple, R.drawable.pet05_sick_orange, R.drawable.pet05_sick_pink_blue,
				R.drawable.mouth05normal_static, R.drawable.mouth05hungry_static, 5),

		GROW6(secondsInAMinute * 1 * minutesInAnHour * hoursInADay, R.drawable.pet06, R.drawable.pet06_sick_red_purple, R.drawable.pet06_sick_orange, R.drawable.pet06_sick_pink_blue,
				R.drawable.mouth06normal_static, R.drawable.mouth06hungry_static, 6),

		GROW7(secondsInAMinute * 1 * minutesInAnHour * hoursInADay, R.drawable.pet07, R.drawable.pet07_sick_red_purple, R.drawable.pet07_sick_orange, R.drawable.pet07_sick_pink_blue,
				R.drawable.mouth07normal_static, R.drawable.mouth07hungry_static, 7),

		GROW8(secondsInAMinute * 1 * minutesInAnHour * hoursInADay, R.drawable.pet08, R.drawable.pet08_sick_red_purple, R.drawable.pet08_sick_orange, R.drawable.pet08_sick_pink_blue,
				R.drawable.mouth08normal_static, R.drawable.mouth08hungry_static, 8),

		GROW9(secondsInAMinute * 2 * minutesInAnHour * hoursInADay, R.drawable.pet09, R.drawable.pet09_sick_red_purple, R.drawable.pet09_sick_orange, R.drawable.pet09_sick_pink_blue,
				R.drawable.mouth09normal_static, R.drawable.mouth09hungry_static, 9),

		GROW10(secondsInAMinute * 2 * minutesInAnHour * hoursInADay, R.drawable.pet10, R.drawable.pet10_sick_red_purple, R.drawable.pet10_sick_orange, R.drawable.pet10_sick_pink_blue,
				R.drawable.mouth10normal_static, R.drawable.mouth10hungry_static, 10),

		/**
		 * GROW11 and GROW12 reuse GROW10's body and sick-body drawables but keep their own mouth
		 * drawables and their own coordinate rows, 11 and 12.
		 */
		GROW11(secondsInAMinute * 2 * minutesInAnHour * hoursInADay, R.drawable.pet10, R.drawable.pet10_sick_red_purple, R.drawable.pet10_sick_orange, R.drawable.pet10_sick_pink_blue,
				R.drawable.mouth11normal_static, R.drawable.mouth11hungry_static, 11),

		GROW12(secondsInAMinute * 2 * minutesInAnHour * hoursInADay, R.drawable.pet10, R.drawable.pet10_sick_red_purple, R.drawable.pet10_sick_orange, R.drawable.pet10_sick_pink_blue,
				R.drawable.mouth12normal_static, R.drawable.mouth12hungry_static, 12),

		GROW13(secondsInAMinute * 2 * minutesInAnHour * hoursInADay, R.drawable.pet13, R.drawable.pet13_sick_red_purple, R.drawable.pet13_sick_orange, R.drawable.pet13_sick_pink_blue,
				R.drawable.mouth13normal_static, R.drawable.mouth13hungry_static, 13),

		GROW14(secondsInAMinute * 2 * minutesInAnHour * hoursInADay, R.drawable.pet14, R.drawable.pet14_sick_red_purple, R.drawable.pet14_sick_orange, R.drawable.pet14_sick_pink_blue,
				R.drawable.mouth14normal_static, R.drawable.mouth14hungry_static, 14),

		GROW15(secondsInAMinute * 2 * minutesInAnHour * hoursInADay, R.drawable.pet15, R.drawable.pet15_sick_red_purple, R.drawable.pet15_sick_orange, R.drawable.pet15_sick_pink_blue,
				R.drawable.mouth15normal_static, R.drawable.mouth15hungry_static, 15),

		GROW16(secondsInAMinute * 2 * minutesInAnHour * hoursInADay, R.drawable.pet16, R.drawable.pet16_sick_red_purple, R.drawable.pet16_sick_orange, R.drawable.pet16_sick_pink_blue,
				R.drawable.mouth16normal_static, R.drawable.mouth16hungry_static, 16),

		GROW17(secondsInAMinute * 2 * minutesInAnHour * hoursInADay, R.drawable.pet17, R.drawable.pet17_sick_red_purple, R.drawable.pet17_sick_orange, R.drawable.pet17_sick_pink_blue,
				R.drawable.mouth17normal_static, R.drawable.mouth17hungry_static, 17),

		/**
		 * From GROW18 the day factor rises: 259200 for GROW18 and GROW19, 345600 for GROW20 and
		 * GROW21, 432000 for GROW22 and GROW23, and 518400 for GROW24.
		 */
		GROW18(secondsInAMinute * 3 * minutesInAnHour * hoursInADay, R.drawable.pet18, R.drawable.pet18_sick_red_purple, R.drawable.pet18_sick_orange, R.drawable.pet18_sick_pink_blue,
				R.drawable.mouth18normal_static, R.drawable.mouth18hungry_static, 18),

		GROW19(secondsInAMinute * 3 * minutesInAnHour * hoursInADay, R.drawable.pet19, R.drawable.pet19_sick_red_purple, R.drawable.pet19_sick_orange, R.drawable.pet19_sick_pink_blue,
				R.drawable.mouth19normal_static, R.drawable.mouth19hungry_static, 19),

		GROW20(secondsInAMinute * 4 * minutesInAnHour * hoursInADay, R.drawable.pet20, R.drawable.pet20_sick_red_purple, R.drawable.pet20_sick_orange, R.drawable.pet20_sick_pink_blue,
				R.drawable.mouth20normal_static, R.drawable.mouth20hungry_static, 20),

		GROW21(secondsInAMinute * 4 * minutesInAnHour * hoursInADay, R.drawable.pet21, R.drawable.pet21_sick_red_purple, R.drawable.pet21_sick_orange, R.drawable.pet21_sick_pink_blue,
				R.drawable.mouth21normal_static, R.drawable.mouth21hungry_static, 21),

		GROW22(secondsInAMinute * 5 * minutesInAnHour * hoursInADay, R.drawable.pet22, R.drawable.pet22_sick_red_purple, R.drawable.pet22_sick_orange, R.drawable.pet22_sick_pink_blue,
				R.drawable.mouth22normal_static, R.drawable.mouth22hungry_static, 22),

		GROW23(secondsInAMinute * 5 * minutesInAnHour * hoursInADay, R.drawable.pet23, R.drawable.pet23_sick_red_purple, R.drawable.pet23_sick_orange, R.drawable.pet23_sick_pink_blue,
				R.drawable.mouth23normal_static, R.drawable.mouth23hungry_static, 23),

		GROW24(secondsInAMinute * 6 * minutesInAnHour * hoursInADay, R.drawable.pet24, R.drawable.pet24_sick_red_purple, R.drawable.pet24_sick_orange, R.drawable.pet24_sick_pink_blue,
				R.drawable.mouth24normal_static, R.drawable.mouth24hungry_static, 24),

		/**
		 * GROW25 and GROW26 share the largest maximum, 604800.
		 */
		GROW25(secondsInAMinute * 1 * minutesInAnHour * hoursInADay * daysInAWeek, R.drawable.pet25, R.drawable.pet25_sick_red_purple, R.drawable.pet25_sick_orange, R.drawable.pet25_sick_pink_blue,
				R.drawable.mouth25normal_static, R.drawable.mouth25hungry_static, 25),
		
		/**
		 * GROW26 is the last constant, so next() returns it unchanged and isFullyGrown is true
		 * only here.
		 */
		GROW26(secondsInAMinute * 1 * minutesInAnHour * hoursInADay * daysInAWeek, R.drawable.pet26, R.drawable.pet26_sick_red_purple, R.drawable.pet26_sick_orange, R.drawable.pet26_sick_pink_blue,
				R.drawable.mouth26normal_static, R.drawable.mouth26hungry_static, 26);
		/**
		 * Read through getMaximum here, or through GrowthBean.getMaximum for the current stage.
		 */
		private int maximum = 0;

		/**
		 * Enum constants are single shared instances, so writing one of these public fields
		 * changes it for every bean in that stage.
		 */
		public int bodyId = 0;

		public int bodySquirrelSicknessId = 0;

		public int bodyBathingSicknessId = 0;

		public int bodyPoopSicknessId = 0;

		public int mouthNormalId = 0;

		public int mouthHungryId = 0;

		/**
		 * Row in PET_COORDINATES. For GROW0 to GROW26 it equals ordinal() - 8; for the pre-hatch
		 * stages it stays 0, the same as GROW0's row.
		 */
		public int petCoordinatesIndex = 0;

		/**
		 * Pre-hatch constructor: only the maximum is set, and the drawable ids and
		 * petCoordinatesIndex keep their 0 initializers.
		 */
		GrowthStates(int maximum) {
			this.maximum = maximum;
		}

		/**
		 * Grown-stage constructor. Parameters map in order onto the fields, with mouthNormal and
		 * mouthHungry landing in mouthNormalId and mouthHungryId.
		 */
		GrowthStates(int maximum, int bodyId, int bodySquirrelSicknessId, int bodyBathingSicknessId, int bodyPoopSicknessId, int mouthNormal, int mouthHungry, int petCoordinatesIndex) {
			this.maximum = maximum;
			this.bodyId = bodyId;
			this.bodySquirrelSicknessId = bodySquirrelSicknessId;
			this.bodyBathingSicknessId = bodyBathingSicknessId;
			this.bodyPoopSicknessId = bodyPoopSicknessId;
			this.mouthNormalId = mouthNormal;
			this.mouthHungryId = mouthHungry;
			this.petCoordinatesIndex = petCoordinatesIndex;
		}

		/**
		 * Returns the following stage without changing any bean. At the last stage it returns
		 * this, so GROW26.next() is GROW26, while HATCH3.next() is GROW0.
		 */
		public GrowthStates next() {
			GrowthStates gs = this;
			// Because the last stage is excluded before the modulo, (ordinal()+1) % length never
			// wraps to EGG. For GROW25 at ordinal 33 it gives 34 % 35 = 34, which is GROW26.
			if(this != GrowthStates.values()[GrowthStates.values().length-1])
			gs = GrowthStates.values()[(ordinal() + 1) % GrowthStates.values().length];
			return gs;
		}

		/**
		 * Steps back one ordinal and stops at EGG: EGG.previous() is EGG, and GROW0.previous() is
		 * HATCH3. GrowthBean.getPreviousGrowthState adds its own floor at GROW0 on top of this.
		 */
		public GrowthStates previous() {
			int i = ordinal() - 1;
			if ( i >= 0 )
			{
				return GrowthStates.values()[i];
			}
			return this;
		}

		public int getMaximum() {
			return maximum;
		}

		/**
		 * Maps an ordinal back to a stage. A position below 0, or at or above 35, falls back to
		 * EGG instead of throwing: getState(8) is GROW0, while getState(35) and getState(-1) are
		 * both EGG.
		 */
		public static GrowthStates getState(int position) {
			GrowthStates[] values = GrowthStates.values();
			GrowthStates result = EGG;
			if (position >= 0 && position < values.length) {
				result = values[position];
			}
			return result;
		}
	}

	/**
	 * Antenna styles, each with a drawable id and an x anchor; the four-argument constructor marks
	 * fishing and firefly antennas. setAntennaType(int) selects by ordinal, so the order of these
	 * 19 constants decides which one a given int resolves to.
	 */
	public static enum ANTENNA_TYPE {
		DEFAULT							(R.drawable.antenna0, 			41.f),
		SPIKY							(R.drawable.antenna_goth, 			44.f),
		PINK_BOW						(R.drawable.antenna_bow_pink, 		41.f),
		BLUE_BOW						(R.drawable.antenna_bow_blue, 		41.f),
		GOBSTOPPER						(R.drawable.antenna_gob_stopper, 	43.f),
		/**
		 * Fishing antennas set isFishingAntenna and, through it, isCustomAntenna. Their x anchors
		 * run from 98 to 103, against 30 to 64 for the others.
		 */
		FISHING_0						(R.drawable.antenna_fishing_red, 	98.f, true, false),
		FISHING_1						(R.drawable.antenna_fishing_green, 	100.f, true, false),
		FISHING_2						(R.drawable.antenna_fishing_blue, 	101.f,true, false),
		FISHING_KRAKEN			(R.drawable.antenna_fishing_purple, 103.f, true, false),
		PINK_ROBOTIC					(R.drawable.antenna_robotic, 	30.f),
		ORANGE_LILY						(R.drawable.antenna_orange_lily, 53.f),
		MACE							(R.drawable.antenna_mace, 62.f),
		EYEBALL							(R.drawable.antenna_eye, 64.f),
		DIAMOND							(R.drawable.antenna_diamond, 59.f),
		FISHING_LIGHTNING			(R.drawable.antenna_fishing_yellow, 103.f, true, false),
		/**
		 * LIGHTBULB_0 and LIGHTBULB_1 share the same bitmap and anchor and differ only in ordinal
		 * (15 and 16). Both set isFireflyAntenna.
		 */
		LIGHTBULB_0              	(R.drawable.antenna_lightbulb_base, 35.f, false, true),
		LIGHTBULB_1              	(R.drawable.antenna_lightbulb_base, 35.f,false, true ),
		BEE								(R.drawable.antenna_bee, 54.f),
		MISTLETOE					(R.drawable.antenna_mistletoe, 57.f);
		
		/**
		 * Field initializers run before the constructor body, which then overwrites bitmapId and
		 * xAnchor. The three flags stay false unless the four-argument constructor sets them.
		 */
		public int bitmapId = R.drawable.antenna0;
		public float xAnchor = 0.f;
		public boolean isFishingAntenna = false;
		public boolean isFireflyAntenna = false;
		public boolean isCustomAntenna = false;

		
		/**
		 * Two-argument form for plain antennas; all three flags keep false.
		 */
		ANTENNA_TYPE(int id, float x)
		{
			this.bitmapId = id;
			this.xAnchor = x;
		}
		ANTENNA_TYPE(int id, float x, boolean isForFishing, boolean isForFireflies)
		{
			this.bitmapId = id;
			this.xAnchor = x;
			isFishingAntenna = isForFishing;
			isFireflyAntenna = isForFireflies;
			// isCustomAntenna is the OR of the other two flags. It is true for the five fishing
			// and two lightbulb constants and false for the other 12.
			isCustomAntenna = isFishingAntenna | isFireflyAntenna;
		}
	}

	/**
	 * Eye styles, each given as four drawable ids: normal, blinking, hungry and sleeping.
	 * setEyeType(int) selects by ordinal, 0 to 8.
	 */
	public static enum EYE_TYPE {

		DEFAULT( R.drawable.eyes_default_normal, R.drawable.eyes_default_blink, 	R.drawable.eyes_default_sad, 		R.drawable.eyes_default_sleep),
		/**
		 * CYCLOPS uses its blink drawable as its sleeping drawable. Several styles share the
		 * default sleep drawable or a common blink drawable, so ids are not unique across
		 * constants.
		 */
		CYCLOPS( R.drawable.eyes_cyclops_normal, R.drawable.eyes_cyclops_blink, 	R.drawable.eyes_cyclops_sad, 		R.drawable.eyes_cyclops_blink),
		STARS_GREEN( R.drawable.eyes_stars_green_normal, R.drawable.eyes_stars_blink, 	R.drawable.eyes_stars_green_sad, 		R.drawable.eyes_default_sleep),
		STARS_PURPLE( R.drawable.eyes_stars_purple_normal, R.drawable.eyes_stars_blink, 	R.drawable.eyes_stars_purple_sad, 		R.drawable.eyes_default_sleep),
		TWINKLE_BLUE( R.drawable.eyes_twinkle_blue_normal, R.drawable.eyes_twinkle_blink, 	R.drawable.eyes_twinkle_blue_sad, 		R.drawable.eyes_default_sleep),
		TWINKLE_GREEN( R.drawable.eyes_twinkle_green_normal, R.drawable.eyes_twinkle_blink, 	R.drawable.eyes_twinkle_green_sad, 		R.drawable.eyes_default_sleep),
		TWINKLE_BROWN( R.drawable.eyes_twinkle_brown_normal, R.drawable.eyes_twinkle_blink, 	R.drawable.eyes_twinkle_brown_sad, 		R.drawable.eyes_default_sleep),
		TWINKLE_PINK( R.drawable.eyes_twinkle_pink_normal, R.drawable.eyes_twinkle_blink, 	R.drawable.eyes_twinkle_pink_sad, 		R.drawable.eyes_default_sleep),
		CAT( R.drawable.eyes_cat_normal, R.drawable.eyes_default_blink, 	R.drawable.eyes_cat_sad, 		R.drawable.eyes_default_sleep);

		/**
		 * Each of these defaults is overwritten, since all nine constants pass four ids to the
		 * constructor.
		 */
		public int eyesNormal = R.drawable.eyes_default_normal;
		public int eyesBlinking = R.drawable.eyes_default_blink;
		public int eyesHungry = R.drawable.eyes_default_sad;
		public int eyesSleeping = R.drawable.eyes_default_sleep;

		EYE_TYPE(int e1Normal, int e1Blinking, int e1Hungry, int e1Sleeping) {
			eyesNormal = e1Normal;
			eyesBlinking = e1Blinking;
			eyesHungry = e1Hungry;
			eyesSleeping = e1Sleeping;
		}

	}

	/**
	 * Hatch actions. The bean keeps one in hatchAction, starting at ROCK.
	 */
	public static enum HatchActions {
		DROP, ROCK, CHICKEN, LIGHTNING, TORNADO
	}

	/**
	 * Dialog entries, each an icon drawable, a title string and a description string, plus two
	 * flags. The three-argument constructor leaves both flags false, the four-argument one sets
	 * only isDisplayedWithScreenCap, and the five-argument one sets both.
	 */
	public static enum InfoMessages {

		GREETING(R.drawable.icon, R.string.app_name, R.string.tutorial_greeting),

		/**
		 * THANKS_FOR_HATCHING and SICKNESS are the only entries with isDisplayedWithScreenCap
		 * true; every five-argument entry passes false for it.
		 */
		THANKS_FOR_HATCHING(R.drawable.icon, R.string.thanks_for_hatching_title, R.string.thanks_for_hatching, true),        

		POOPING(R.drawable.icon, R.string.app_name, R.string.tutorial_pooping),

		BATHING(R.drawable.icon, R.string.app_name, R.string.tutorial_bathing),

		SICKNESS(R.drawable.icon, R.string.tutorial_sickness_title, R.string.tutorial_sickness, true),

		OWL_GREETING(R.drawable.owl_icon, R.string.owl_name , R.string.owl_greeting),        
		FIRST_TRAVEL(R.drawable.icon, R.string.app_name, R.string.sceneTransitionMessage),        
		INVENTORY(R.drawable.icon, R.string.app_name, R.string.tutorial_inventory),
		SPACESHIP_CRASHED_MESSAGE(R.drawable.icon, R.string.app_name, R.string.spaceship_crash_message),
        
        OWL_MESSAGE0(R.drawable.owl_icon, R.string.owl_name , R.string.misc_0),
        OWL_MESSAGE1(R.drawable.owl_icon, R.string.owl_name , R.string.misc_1),
        OWL_MESSAGE2(R.drawable.owl_icon, R.string.owl_name , R.string.misc_2),
        OWL_MESSAGE3(R.drawable.owl_icon, R.string.owl_name , R.string.misc_3),
        OWL_MESSAGE4(R.drawable.owl_icon, R.string.owl_name , R.string.misc_4),
        OWL_MESSAGE5(R.drawable.owl_icon, R.string.owl_name , R.string.misc_5),
        OWL_MESSAGE6(R.drawable.owl_icon, R.string.owl_name , R.string.misc_6),
        OWL_MESSAGE7(R.drawable.owl_icon, R.string.owl_name , R.string.misc_7),
        OWL_MESSAGE8(R.drawable.owl_icon, R.string.owl_name , R.string.misc_8),
        OWL_MESSAGE9(R.drawable.owl_icon, R.string.owl_name , R.string.misc_9),
        OWL_MESSAGE10(R.drawable.owl_icon, R.string.owl_name , R.string.misc_10),
        OWL_MESSAGE11(R.drawable.owl_icon, R.string.owl_name , R.string.misc_11),
        OWL_MESSAGE12(R.drawable.owl_icon, R.string.owl_name , R.string.misc_12),
        OWL_MESSAGE13(R.drawable.owl_icon, R.string.owl_name , R.string.misc_13),
        OWL_MESSAGE14(R.drawable.owl_icon, R.string.owl_name , R.string.misc_14),
        OWL_MESSAGE15(R.drawable.owl_icon, R.string.owl_name , R.string.misc_15),
        OWL_MESSAGE16(R.drawable.owl_icon, R.string.owl_name , R.string.misc_16),
        OWL_MESSAGE17(R.drawable.owl_icon, R.string.owl_name , R.string.misc_17),
        OWL_MESSAGE18(R.drawable.owl_icon, R.string.owl_name , R.string.misc_18),
        OWL_MESSAGE19(R.drawable.owl_icon, R.string.owl_name , R.string.misc_19),
        OWL_MESSAGE20(R.drawable.owl_icon, R.string.owl_name , R.string.misc_20),
        OWL_MESSAGE21(R.drawable.owl_icon, R.string.owl_name , R.string.misc_21),
        OWL_MESSAGE22(R.drawable.owl_icon, R.string.owl_name , R.string.misc_22),
        OWL_MESSAGE23(R.drawable.owl_icon, R.string.owl_name , R.string.misc_23),
        OWL_MESSAGE24(R.drawable.owl_icon, R.string.owl_name , R.string.misc_24),
        OWL_MESSAGE25(R.drawable.owl_icon, R.string.owl_name , R.string.misc_25),
        OWL_MESSAGE26(R.drawable.owl_icon, R.string.owl_name , R.string.misc_26),
        OWL_MESSAGE27(R.drawable.owl_icon, R.string.owl_name , R.string.misc_27),
        OWL_MESSAGE28(R.drawable.owl_icon, R.string.owl_name , R.string.misc_28),
        OWL_MESSAGE29(R.drawable.owl_icon, R.string.owl_name , R.string.misc_29),
   	
		CRAB_GREETING(R.drawable.crab_icon, R.string.crab_name , R.string.crab_greeting),
		CRAB_MESSAGE0(R.drawable.crab_icon, R.string.crab_name , R.string.crab_0),
		CRAB_MESSAGE1(R.drawable.crab_icon, R.string.crab_name , R.string.crab_1),
		CRAB_MESSAGE2(R.drawable.crab_icon, R.string.crab_name , R.string.crab_2),
		CRAB_MESSAGE3(R.drawable.crab_icon, R.string.crab_name , R.string.crab_3),
		CRAB_MESSAGE4(R.drawable.crab_icon, R.string.crab_name , R.string.crab_4),
		CRAB_MESSAGE5(R.drawable.crab_icon, R.string.crab_name , R.string.crab_5),
		CRAB_MESSAGE6(R.drawable.crab_icon, R.string.crab_name , R.string.crab_6),
		CRAB_MESSAGE7(R.drawable.crab_icon, R.string.crab_name , R.string.crab_7),
		CRAB_MESSAGE8(R.drawable.crab_icon, R.string.crab_name , R.string.crab_8),
		CRAB_MESSAGE9(R.drawable.crab_icon, R.string.crab_name , R.string.crab_9),
		CRAB_MESSAGE10(R.drawable.crab_icon, R.string.crab_name , R.string.crab_10),
		CRAB_MESSAGE11(R.drawable.crab_icon, R.string.crab_name , R.string.crab_11),
		CRAB_MESSAGE12(R.drawable.crab_icon, R.string.crab_name , R.string.crab_12),
		CRAB_MESSAGE13(R.drawable.crab_icon, R.string.crab_name , R.string.crab_13),
		CRAB_MESSAGE14(R.drawable.crab_icon, R.string.crab_name , R.string.crab_14),
		CRAB_MESSAGE15(R.drawable.crab_icon, R.string.crab_name , R.string.crab_15),
		
		FURNITURE_KEEPER_GREETING(R.drawable.furniture_keeper_icon, R.string.furniture_keeper_name , R.string.furniture_keeper_greeting),
		FURNITURE_KEEPER_MESSAGE_0(R.drawable.furniture_keeper_icon, R.string.furniture_keeper_name , R.string.furniture_keeper_0),
		FURNITURE_KEEPER_MESSAGE_1(R.drawable.furniture_keeper_icon, R.string.furniture_keeper_name , R.string.furniture_keeper_1),
		FURNITURE_KEEPER_MESSAGE_2(R.drawable.furniture_keeper_icon, R.string.furniture_keeper_name , R.string.furniture_keeper_2),
		FURNITURE_KEEPER_MESSAGE_3(R.drawable.furniture_keeper_icon, R.string.furniture_keeper_name , R.string.furniture_keeper_3),
		FURNITURE_KEEPER_MESSAGE_4(R.drawable.furniture_keeper_icon, R.string.furniture_keeper_name , R.string.furniture_keeper_4),
		FURNITURE_KEEPER_MESSAGE_5(R.drawable.furniture_keeper_icon, R.string.furniture_keeper_name , R.string.furniture_keeper_5),
		FURNITURE_KEEPER_MESSAGE_6(R.drawable.furniture_keeper_icon, R.string.furniture_keeper_name , R.string.furniture_keeper_6),
		FURNITURE_KEEPER_MESSAGE_7(R.drawable.furniture_keeper_icon, R.string.furniture_keeper_name , R.string.furniture_keeper_7),
		FURNITURE_KEEPER_MESSAGE_8(R.drawable.furniture_keeper_icon, R.string.furniture_keeper_name , R.string.furniture_keeper_8),
		FURNITURE_KEEPER_MESSAGE_9(R.drawable.furniture_keeper_icon, R.string.furniture_keeper_name , R.string.furniture_keeper_9),
		FURNITURE_KEEPER_MESSAGE_10(R.drawable.furniture_keeper_icon, R.string.furniture_keeper_name , R.string.furniture_keeper_10),
		FURNITURE_KEEPER_MESSAGE_11(R.drawable.furniture_keeper_icon, R.string.furniture_keeper_name , R.string.furniture_keeper_11),
		FURNITURE_KEEPER_MESSAGE_12(R.drawable.furniture_keeper_icon, R.string.furniture_keeper_name , R.string.furniture_keeper_12),
		FURNITURE_KEEPER_MESSAGE_13(R.drawable.furniture_keeper_icon, R.string.furniture_keeper_name , R.string.furniture_keeper_13),
		FURNITURE_KEEPER_MESSAGE_14(R.drawable.furniture_keeper_icon, R.string.furniture_keeper_name , R.string.furniture_keeper_14),
		FURNITURE_KEEPER_MESSAGE_15(R.drawable.furniture_keeper_icon, R.string.furniture_keeper_name , R.string.furniture_keeper_15),

		JUNKY_BOT_GREETING(R.drawable.junkybot_icon, R.string.junkybot_name , R.string.junkybot_greeting),
		JUNKY_BOT_MESSAGE_0(R.drawable.junkybot_icon, R.string.junkybot_name , R.string.junkybot_0),
		JUNKY_BOT_MESSAGE_1(R.drawable.junkybot_icon, R.string.junkybot_name , R.string.junkybot_1),
		JUNKY_BOT_MESSAGE_2(R.drawable.junkybot_icon, R.string.junkybot_name , R.string.junkybot_2),
		JUNKY_BOT_MESSAGE_3(R.drawable.junkybot_icon, R.string.junkybot_name , R.string.junkybot_3),
		JUNKY_BOT_MESSAGE_4(R.drawable.junkybot_icon, R.string.junkybot_name , R.string.junkybot_4),
		JUNKY_BOT_MESSAGE_5(R.drawable.junkybot_icon, R.string.junkybot_name , R.string.junkybot_5),
		JUNKY_BOT_MESSAGE_6(R.drawable.junkybot_icon, R.string.junkybot_name , R.string.junkybot_6),
		JUNKY_BOT_MESSAGE_7(R.drawable.junkybot_icon, R.string.junkybot_name , R.string.junkybot_7),
		JUNKY_BOT_MESSAGE_8(R.drawable.junkybot_icon, R.string.junkybot_name , R.string.junkybot_8),
		JUNKY_BOT_MESSAGE_9(R.drawable.junkybot_icon, R.string.junkybot_name , R.string.junkybot_9),
		JUNKY_BOT_MESSAGE_10(R.drawable.junkybot_icon, R.string.junkybot_name , R.string.junkybot_10),
		JUNKY_BOT_MESSAGE_11(R.drawable.junkybot_icon, R.string.junkybot_name , R.string.junkybot_11),
		JUNKY_BOT_MESSAGE_12(R.drawable.junkybot_icon, R.string.junkybot_name , R.string.junkybot_12),
		JUNKY_BOT_MESSAGE_13(R.drawable.junkybot_icon, R.string.junkybot_name , R.string.junkybot_13),
		JUNKY_BOT_MESSAGE_14(R.drawable.junkybot_icon, R.string.junkybot_name , R.string.junkybot_14),
		JUNKY_BOT_MESSAGE_15(R.drawable.junkybot_icon, R.string.junkybot_name , R.string.junkybot_15),
		JUNKY_BOT_MESSAGE_16(R.drawable.junkybot_icon, R.string.junkybot_name , R.string.junkybot_16),
	
		GROCERY_CLERK_GREETING(R.drawable.grocery_clerk_icon, R.string.grocery_clerk_name , R.string.grocery_clerk_greeting),
		GROCERY_CLERK_MESSAGE_0(R.drawable.grocery_clerk_icon, R.string.grocery_clerk_name , R.string.grocery_clerk_0),
		GROCERY_CLERK_MESSAGE_1(R.drawable.grocery_clerk_icon, R.string.grocery_clerk_name , R.string.grocery_clerk_1),
		GROCERY_CLERK_MESSAGE_2(R.drawable.grocery_clerk_icon, R.string.grocery_clerk_name , R.string.grocery_clerk_2),
		GROCERY_CLERK_MESSAGE_3(R.drawable.grocery_clerk_icon, R.string.grocery_clerk_name , R.string.grocery_clerk_3),
		GROCERY_CLERK_MESSAGE_4(R.drawable.grocery_clerk_icon, R.string.grocery_clerk_name , R.string.grocery_clerk_4),
		GROCERY_CLERK_MESSAGE_5(R.drawable.grocery_clerk_icon, R.string.grocery_clerk_name , R.string.grocery_clerk_5),
		GROCERY_CLERK_MESSAGE_6(R.drawable.grocery_clerk_icon, R.string.grocery_clerk_name , R.string.grocery_clerk_6),
		GROCERY_CLERK_MESSAGE_7(R.drawable.grocery_clerk_icon, R.string.grocery_clerk_name , R.string.grocery_clerk_7),
		GROCERY_CLERK_MESSAGE_8(R.drawable.grocery_clerk_icon, R.string.grocery_clerk_name , R.string.grocery_clerk_8),
		GROCERY_CLERK_MESSAGE_9(R.drawable.grocery_clerk_icon, R.string.grocery_clerk_name , R.string.grocery_clerk_9),
		GROCERY_CLERK_MESSAGE_10(R.drawable.grocery_clerk_icon, R.string.grocery_clerk_name , R.string.grocery_clerk_10),

		INSTRUCTIONS_HATCH_0(R.drawable.chickenmama_icon, R.string.chicken_name, R.string.instructions_hatch_0),
		INSTRUCTIONS_HATCH_1(R.drawable.chickenmama_icon, R.string.chicken_name, R.string.instructions_hatch_1),
		INSTRUCTIONS_HATCH_2(R.drawable.chickenmama_icon, R.string.chicken_name, R.string.instructions_hatch_2),
		INSTRUCTIONS_HATCH_3(R.drawable.chickenmama_icon, R.string.chicken_name, R.string.instructions_hatch_3),
		INSTRUCTIONS_HATCH_4(R.drawable.chickenmama_icon, R.string.chicken_name, R.string.instructions_hatch_4),

		INSTRUCTIONS_MUSIC_PUZZLE_0(R.drawable.musicbot_icon_face, R.string.instructions_music_puzzle_title_0, R.string.instructions_music_puzzle_message_0),
		INSTRUCTIONS_MUSIC_PUZZLE_1(R.drawable.musicbot_icon_play, R.string.instructions_music_puzzle_title_1, R.string.instructions_music_puzzle_message_1),
		INSTRUCTIONS_MUSIC_PUZZLE_2(R.drawable.musicbot_icon_grid, R.string.instructions_music_puzzle_title_2, R.string.instructions_music_puzzle_message_2),
		INSTRUCTIONS_MUSIC_PUZZLE_3(R.drawable.musicbot_icon_face, R.string.instructions_music_puzzle_title_3, R.string.instructions_music_puzzle_message_3),
		
		/**
		 * Entries built with a final true are marked as quest messages through isQuestMessage.
		 */
		QUEST_MESSAGE_NIGHTINGALE(R.drawable.nightingale_icon, R.string.quest_nightingale_title, R.string.quest_nightingale_message, false, true),

		
		QUEST_MESSAGE_FURNITURE_SHOP_0(R.drawable.furniture_keeper_icon_2, R.string.quest_furniture_shop_title, R.string.quest_furniture_shop_message_0, false, true),
		QUEST_MESSAGE_FURNITURE_SHOP_1(R.drawable.furniture_keeper_icon_2, R.string.quest_furniture_shop_title, R.string.quest_furniture_shop_message_1, false, true),

		QUEST_MESSAGE_FISHING_WITH_FURDI(R.drawable.crab_icon, R.string.quest_fishing_title, R.string.quest_fishing_message_with_furdi, false, true),
		QUEST_MESSAGE_FISHING_CAUGHT_KRAKEN(R.drawable.crab_icon, R.string.quest_fishing_title, R.string.quest_fishing_message_caught_kraken, false, true),
		QUEST_MESSAGE_FISHING_WITHOUT_FURDI(R.drawable.crab_icon, R.string.quest_fishing_title, R.string.quest_fishing_message_without_furdi, false, true),

		QUEST_MESSAGE_STAR_SISTERS_BEFORE_SHIP(R.drawable.owl_icon, R.string.quest_star_quest_title, R.string.quest_star_sisters_before_ship_message, false, true),
		QUEST_MESSAGE_STAR_SISTERS_AFTER_SHIP(R.drawable.owl_icon, R.string.quest_star_quest_title, R.string.quest_star_sisters_after_ship_message, false, true),
		QUEST_MESSAGE_STAR_SISTERS_AFTER_SHIP_AND_ORB(R.drawable.owl_icon, R.string.quest_star_quest_title, R.string.quest_star_sisters_after_orb_message, false, true),
		
		QUEST_MESSAGE_STAR_QUEST_MARS(R.drawable.tokori_jetpack_icon, R.string.quest_star_quest_title, R.string.quest_mars_message, false, true),
		QUEST_MESSAGE_STAR_QUEST_JUPITER(R.drawable.tokori_jetpack_icon, R.string.quest_star_quest_title, R.string.quest_jupiter_message, false, true),
		QUEST_MESSAGE_STAR_QUEST_SATURN(R.drawable.tokori_jetpack_icon, R.string.quest_star_quest_title, R.string.quest_saturn_message, false, true),
		QUEST_MESSAGE_STAR_QUEST_URANUS(R.drawable.tokori_jetpack_icon, R.string.quest_star_quest_title, R.string.quest_uranus_message, false, true),
		QUEST_MESSAGE_STAR_QUEST_NEPTUNE(R.drawable.tokori_jetpack_icon, R.string.quest_star_quest_title, R.string.quest_neptune_message, false, true),
		QUEST_MESSAGE_STAR_QUEST_MARS_REVISITED(R.drawable.tokori_jetpack_icon, R.string.quest_star_quest_title, R.string.quest_mars_revisited_message, false, true),
		QUEST_MESSAGE_STAR_QUEST_JUPITER_REVISITED(R.drawable.tokori_jetpack_icon, R.string.quest_star_quest_title, R.string.quest_jupiter_revisited_message, false, true),
		QUEST_MESSAGE_STAR_QUEST_SATURN_REVISITED(R.drawable.tokori_jetpack_icon, R.string.quest_star_quest_title, R.string.quest_saturn_revisited_message, false, true),
		QUEST_MESSAGE_STAR_QUEST_URANUS_REVISITED(R.drawable.tokori_jetpack_icon, R.string.quest_star_quest_title, R.string.quest_uranus_revisited_message, false, true),
		QUEST_MESSAGE_STAR_QUEST_NEPTUNE_REVISITED(R.drawable.tokori_jetpack_icon, R.string.quest_star_quest_title, R.string.quest_neptune_revisited_message, false, true),

		QUEST_MESSAGE_ORB_SPACESHIP_ORB(R.drawable.orb_icon, R.string.orb_spaceship_parts_quest_title, R.string.orb_spaceship_parts_quest_message_0, false, true),
		QUEST_MESSAGE_ORB_SPACESHIP_WINDSHIELD(R.drawable.orb_icon, R.string.orb_spaceship_parts_quest_title, R.string.orb_spaceship_parts_quest_message_1, false, true),
		QUEST_MESSAGE_ORB_SPACESHIP_BULB(R.drawable.orb_icon, R.string.orb_spaceship_parts_quest_title, R.string.orb_spaceship_parts_quest_message_2, false, true),
		QUEST_MESSAGE_ORB_SPACESHIP_GRAVITOMETER(R.drawable.orb_icon, R.string.orb_spaceship_parts_quest_title, R.string.orb_spaceship_parts_quest_message_3, false, true),
		QUEST_MESSAGE_ORB_SPACESHIP_AI_CORE(R.drawable.orb_icon, R.string.orb_spaceship_parts_quest_title, R.string.orb_spaceship_parts_quest_message_4, false, true),
		QUEST_MESSAGE_ORB_SPACESHIP_VACCUUM_TUBE(R.drawable.orb_icon, R.string.orb_spaceship_parts_quest_title, R.string.orb_spaceship_parts_quest_message_5, false, true),
		QUEST_MESSAGE_ORB_SPACESHIP_TURBINES(R.drawable.orb_icon, R.string.orb_spaceship_parts_quest_title, R.string.orb_spaceship_parts_quest_message_6, false, true),
		QUEST_MESSAGE_ORB_SPACESHIP_FIXED(R.drawable.orb_icon, R.string.orb_spaceship_parts_quest_title, R.string.orb_spaceship_fixed_quest_message, false, true),

		QUEST_MESSAGE_FARM_EXCLAMATION(R.drawable.farmer_girl_icon, R.string.farm_quest_title, R.string.farm_quest_exclamation, false, true),
		QUEST_MESSAGE_FARM_THANK_YOU(R.drawable.farmer_girl_icon, R.string.farm_quest_title, R.string.farm_quest_thank_you, false, true),
		QUEST_MESSAGE_FARM_0(R.drawable.farmer_girl_icon, R.string.farm_quest_title, R.string.farm_quest_message_0, false, true),
		QUEST_MESSAGE_FARM_1(R.drawable.farmer_girl_icon, R.string.farm_quest_title, R.string.farm_quest_message_1, false, true),
		QUEST_MESSAGE_FARM_2(R.drawable.farmer_girl_icon, R.string.farm_quest_title, R.string.farm_quest_message_2, false, true),
		QUEST_MESSAGE_FARM_3(R.drawable.farmer_girl_icon, R.string.farm_quest_title, R.string.farm_quest_message_3, false, true),
		QUEST_MESSAGE_FARM_4(R.drawable.farmer_girl_icon, R.string.farm_quest_title, R.string.farm_quest_message_4, false, true),
		QUEST_MESSAGE_FARM_5(R.drawable.farmer_girl_icon, R.string.farm_quest_title, R.string.farm_quest_message_5, false, true),
		QUEST_MESSAGE_FARM_6(R.drawable.farmer_girl_icon, R.string.farm_quest_title, R.string.farm_quest_message_6, false, true),
		QUEST_MESSAGE_FARM_7(R.drawable.farmer_girl_icon, R.string.farm_quest_title, R.string.farm_quest_message_7, false, true),
		QUEST_MESSAGE_FARM_8(R.drawable.farmer_girl_icon, R.string.farm_quest_title, R.string.farm_quest_message_8, false, true),
		QUEST_MESSAGE_FARM_9(R.drawable.farmer_girl_icon, R.string.farm_quest_title, R.string.farm_quest_message_9, false, true),

		FARMER_JED_MESSAGE_GREETING(R.drawable.jed_icon, R.string.farmer_jed_name , R.string.jed_greeting),
		FARMER_JED_MESSAGE_0(R.drawable.jed_icon, R.string.farmer_jed_name , R.string.jed_0),
		FARMER_JED_MESSAGE_1(R.drawable.jed_icon, R.string.farmer_jed_name , R.string.jed_1),
		FARMER_JED_MESSAGE_2(R.drawable.jed_icon, R.string.farmer_jed_name , R.string.jed_2),
		FARMER_JED_MESSAGE_3(R.drawable.jed_icon, R.string.farmer_jed_name , R.string.jed_3),

		QUEST_MESSAGE_GROUNDHOG_MOM_0(R.drawable.groundhog_mom_icon, R.string.mole_mama_title, R.string.mole_mama_0, false, true),
		QUEST_MESSAGE_GROUNDHOG_MOM_1(R.drawable.groundhog_mom_icon, R.string.mole_mama_title, R.string.mole_mama_1, false, true),
		QUEST_MESSAGE_GROUNDHOG_MOM_2(R.drawable.groundhog_mom_icon, R.string.mole_mama_title, R.string.mole_mama_2, false, true),
		QUEST_MESSAGE_GROUNDHOG_MOM_3(R.drawable.groundhog_mom_icon, R.string.mole_mama_title, R.string.mole_mama_3, false, true),

		QUEST_MESSAGE_GROUNDHOG_DAD_0(R.drawable.groundhog_dad_icon, R.string.mole_papa_title, R.string.mole_papa_0, false, true),
		QUEST_MESSAGE_GROUNDHOG_DAD_1(R.drawable.groundhog_dad_icon, R.string.mole_papa_title, R.string.mole_papa_1, false, true),
		QUEST_MESSAGE_GROUNDHOG_DAD_2(R.drawable.groundhog_dad_icon, R.string.mole_papa_title, R.string.mole_papa_2, false, true),
		QUEST_MESSAGE_GROUNDHOG_DAD_3(R.drawable.groundhog_dad_icon, R.string.mole_papa_title, R.string.mole_papa_3, false, true),

		QUEST_MESSAGE_GROUNDHOG_SON_AWAKE_0(R.drawable.groundhog_son_icon, R.string.mole_larry_title, R.string.mole_larry_awake_0, false, true),
		QUEST_MESSAGE_GROUNDHOG_SON_AWAKE_1(R.drawable.groundhog_son_icon, R.string.mole_larry_title, R.string.mole_larry_awake_1, false, true),
		QUEST_MESSAGE_GROUNDHOG_SON_AWAKE_2(R.drawable.groundhog_son_icon, R.string.mole_larry_title, R.string.mole_larry_awake_2, false, true),
		QUEST_MESSAGE_GROUNDHOG_SON_AWAKE_3(R.drawable.groundhog_son_icon, R.string.mole_larry_title, R.string.mole_larry_awake_3, false, true),
		QUEST_MESSAGE_GROUNDHOG_SON_AWAKE_4(R.drawable.groundhog_son_icon, R.string.mole_larry_title, R.string.mole_larry_awake_4, false, true),
		QUEST_MESSAGE_GROUNDHOG_SON_AWAKE_5(R.drawable.groundhog_son_icon, R.string.mole_larry_title, R.string.mole_larry_awake_5, false, true),

		QUEST_MESSAGE_GROUNDHOG_SON_ASLEEP_0(R.drawable.groundhog_son_icon, R.string.mole_larry_title, R.string.mole_larry_asleep_0, false, true),
		QUEST_MESSAGE_GROUNDHOG_SON_ASLEEP_1(R.drawable.groundhog_son_icon, R.string.mole_larry_title, R.string.mole_larry_asleep_1, false, true),
		QUEST_MESSAGE_GROUNDHOG_SON_ASLEEP_2(R.drawable.groundhog_son_icon, R.string.mole_larry_title, R.string.mole_larry_asleep_2, false, true),
		
		QUEST_MESSAGE_CRABIDAB_NEED_ANTENNA(R.drawable.crab_icon, R.string.crab_name, R.string.crab_swamp_quest_need_antenna, false, true),
		QUEST_MESSAGE_CRABIDAB_HAS_ANTENNA(R.drawable.crab_icon, R.string.crab_name, R.string.crab_swamp_quest_has_antenna, false, true),
		
		QUEST_MESSAGE_CRABIDAB_FIREFLIES_LEVEL_0(R.drawable.crab_icon, R.string.crab_name, R.string.crab_fireflies_level_0, false, true),
		QUEST_MESSAGE_CRABIDAB_FIREFLIES_LEVEL_1(R.drawable.crab_icon, R.string.crab_name, R.string.crab_fireflies_level_1, false, true),
		QUEST_MESSAGE_CRABIDAB_FIREFLIES_LEVEL_2(R.drawable.crab_icon, R.string.crab_name, R.string.crab_fireflies_level_2, false, true),
		QUEST_MESSAGE_CRABIDAB_FIREFLIES_LEVEL_3(R.drawable.crab_icon, R.string.crab_name, R.string.crab_fireflies_level_3, false, true),
		QUEST_MESSAGE_CRABIDAB_FIREFLIES_LEVEL_4(R.drawable.crab_icon, R.string.crab_name, R.string.crab_fireflies_level_4, false, true),
		QUEST_MESSAGE_CRABIDAB_FIREFLIES_LEVEL_5(R.drawable.crab_icon, R.string.crab_name, R.string.crab_fireflies_level_5, false, true),
		QUEST_MESSAGE_CRABIDAB_FIREFLIES_LEVEL_6(R.drawable.crab_icon, R.string.crab_name, R.string.crab_fireflies_level_6, false, true),
		QUEST_MESSAGE_CRABIDAB_FIREFLIES_LEVEL_7(R.drawable.crab_icon, R.string.crab_name, R.string.crab_fireflies_level_7, false, true),
		QUEST_MESSAGE_CRABIDAB_FIREFLIES_LEVEL_8(R.drawable.crab_icon, R.string.crab_name, R.string.crab_fireflies_level_8, false, true),
		QUEST_MESSAGE_CRABIDAB_FIREFLIES_LEVEL_9(R.drawable.crab_icon, R.string.crab_name, R.string.crab_fireflies_level_9, false, true),
		//Fireflies
		QUEST_MESSAGE_CRABIDAB_FIREFLIES_SUCCESS(R.drawable.crab_icon, R.string.crab_name, R.string.crab_fireflies_success, false, true),
		
		/**
		 * Although they are named QUEST_MESSAGE_DRAGON, these entries pass false for
		 * isQuestMessage, unlike every other QUEST_MESSAGE entry.
		 */
		QUEST_MESSAGE_DRAGON_DARK_0(R.drawable.volcano_dragon_eye_butterfly, R.string.dragon_name, R.string.dragon_dark_0, false, false),
		QUEST_MESSAGE_DRAGON_DARK_1(R.drawable.volcano_dragon_eye_butterfly, R.string.dragon_name, R.string.dragon_dark_1, false, false),
		QUEST_MESSAGE_DRAGON_DARK_2(R.drawable.volcano_dragon_eye_butterfly, R.string.dragon_name, R.string.dragon_dark_2, false, false),
		QUEST_MESSAGE_DRAGON_DARK_3(R.drawable.volcano_dragon_eye_butterfly, R.string.dragon_name, R.string.dragon_dark_3, false, false),
		QUEST_MESSAGE_DRAGON_DARK_4(R.drawable.volcano_dragon_eye_butterfly, R.string.dragon_name, R.string.dragon_dark_4, false, false),
		QUEST_MESSAGE_DRAGON_DARK_5(R.drawable.volcano_dragon_eye_butterfly, R.string.dragon_name, R.string.dragon_dark_5, false, false),
		QUEST_MESSAGE_DRAGON_DARK_6(R.drawable.volcano_dragon_eye_butterfly, R.string.dragon_name, R.string.dragon_dark_6, false, false),
		QUEST_MESSAGE_DRAGON_LIGHT_0(R.drawable.dragon_icon, R.string.dragon_name, R.string.dragon_light_0, false, false),
		QUEST_MESSAGE_DRAGON_LIGHT_0_ALT(R.drawable.dragon_icon, R.string.dragon_name, R.string.dragon_light_0alt, false, false),
		QUEST_MESSAGE_DRAGON_LIGHT_1(R.drawable.dragon_icon, R.string.dragon_name, R.string.dragon_light_1, false, false),
		QUEST_MESSAGE_DRAGON_LIGHT_2(R.drawable.dragon_icon, R.string.dragon_name, R.string.dragon_light_2, false, false),
		QUEST_MESSAGE_DRAGON_LIGHT_3(R.drawable.dragon_icon, R.string.dragon_name, R.string.dragon_light_3, false, false),
		QUEST_MESSAGE_DRAGON_LIGHT_4(R.drawable.dragon_icon, R.string.dragon_name, R.string.dragon_light_4, false, false),
		QUEST_MESSAGE_DRAGON_LIGHT_5(R.drawable.dragon_icon, R.string.dragon_name, R.string.dragon_light_5, false, false),
		QUEST_MESSAGE_DRAGON_LIGHT_6(R.drawable.dragon_icon, R.string.dragon_name, R.string.dragon_light_6, false, false),
		QUEST_MESSAGE_DRAGON_TREASURE_0(R.drawable.dragon_icon, R.string.dragon_name, R.string.dragon_treasure_no_open_0, false, false),
		QUEST_MESSAGE_DRAGON_TREASURE_1(R.drawable.dragon_icon, R.string.dragon_name, R.string.dragon_treasure_no_open_1, false, false),
		//Dragon
		QUEST_MESSAGE_DRAGON_SUCCESS(R.drawable.dragon_icon, R.string.dragon_name, R.string.dragon_light_success, false, false),
		QUEST_MESSAGE_DRAGON_FAILURE(R.drawable.dragon_icon, R.string.dragon_name, R.string.dragon_light_failure, false, false),

		/**
		 * COLOR_SHOPKEEPER_0 shows the greeting string, so each later COLOR_SHOPKEEPER_n shows
		 * color_shop_clerk_(n-1).
		 */
		COLOR_SHOPKEEPER_0(R.drawable.icon_color_shopkeeper, R.string.color_shop_clerk_name, R.string.color_shop_clerk_greeting),
		COLOR_SHOPKEEPER_1(R.drawable.icon_color_shopkeeper, R.string.color_shop_clerk_name, R.string.color_shop_clerk_0),
		COLOR_SHOPKEEPER_2(R.drawable.icon_color_shopkeeper, R.string.color_shop_clerk_name, R.string.color_shop_clerk_1),
		COLOR_SHOPKEEPER_3(R.drawable.icon_color_shopkeeper, R.string.color_shop_clerk_name, R.string.color_shop_clerk_2),
		COLOR_SHOPKEEPER_4(R.drawable.icon_color_shopkeeper, R.string.color_shop_clerk_name, R.string.color_shop_clerk_3),
		COLOR_SHOPKEEPER_5(R.drawable.icon_color_shopkeeper, R.string.color_shop_clerk_name, R.string.color_shop_clerk_4),
		COLOR_SHOPKEEPER_6(R.drawable.icon_color_shopkeeper, R.string.color_shop_clerk_name, R.string.color_shop_clerk_5),
		
		ALICE_0(R.drawable.icon_alice, R.string.alice_name, R.string.alice_0),
		ALICE_1(R.drawable.icon_alice, R.string.alice_name, R.string.alice_1),
		ALICE_2(R.drawable.icon_alice, R.string.alice_name, R.string.alice_2),
		ALICE_3(R.drawable.icon_alice, R.string.alice_name, R.string.alice_3),
		ALICE_4(R.drawable.icon_alice, R.string.alice_name, R.string.alice_4),
		ALICE_5(R.drawable.icon_alice, R.string.alice_name, R.string.alice_5),
		ALICE_6(R.drawable.icon_alice, R.string.alice_name, R.string.alice_6),
		ALICE_7(R.drawable.icon_alice, R.string.alice_name, R.string.alice_7),
		ALICE_8(R.drawable.icon_alice, R.string.alice_name, R.string.alice_8),
		
		CHAD_0(R.drawable.icon_chad, R.string.chad_name, R.string.chad_0),
		CHAD_1(R.drawable.icon_chad, R.string.chad_name, R.string.chad_1),
		CHAD_2(R.drawable.icon_chad, R.string.chad_name, R.string.chad_2),
		CHAD_3(R.drawable.icon_chad, R.string.chad_name, R.string.chad_3),
		CHAD_4(R.drawable.icon_chad, R.string.chad_name, R.string.chad_4),
		CHAD_5(R.drawable.icon_chad, R.string.chad_name, R.string.chad_5),
		CHAD_6(R.drawable.icon_chad, R.string.chad_name, R.string.chad_6),
		CHAD_7(R.drawable.icon_chad, R.string.chad_name, R.string.chad_7),
		CHAD_8(R.drawable.icon_chad, R.string.chad_name, R.string.chad_8),
		
		DANNY_0(R.drawable.icon_danny, R.string.danny_name, R.string.danny_0),
		DANNY_1(R.drawable.icon_danny, R.string.danny_name, R.string.danny_1),
		DANNY_2(R.drawable.icon_danny, R.string.danny_name, R.string.danny_2),
		DANNY_3(R.drawable.icon_danny, R.string.danny_name, R.string.danny_3),
		DANNY_4(R.drawable.icon_danny, R.string.danny_name, R.string.danny_4),
		DANNY_5(R.drawable.icon_danny, R.string.danny_name, R.string.danny_5),
		DANNY_6(R.drawable.icon_danny, R.string.danny_name, R.string.danny_6),
		DANNY_7(R.drawable.icon_danny, R.string.danny_name, R.string.danny_7),
		DANNY_8(R.drawable.icon_danny, R.string.danny_name, R.string.danny_8),
		DANNY_9(R.drawable.icon_danny, R.string.danny_name, R.string.danny_9),
		DANNY_10(R.drawable.icon_danny, R.string.danny_name, R.string.danny_10),
		
		/**
		 * Messages named after five stages: GROW2, GROW4, GROW10, GROW14 and GROW26. No field
		 * links them to a GrowthStates constant.
		 */
		PET_MESSAGE_GROW2(R.drawable.icon, R.string.pet_message_grow_title, R.string.pet_message_grow2),
		PET_MESSAGE_GROW4(R.drawable.icon, R.string.pet_message_grow_title, R.string.pet_message_grow4),
		PET_MESSAGE_GROW10(R.drawable.icon, R.string.pet_message_grow_title, R.string.pet_message_grow10),
		PET_MESSAGE_GROW14(R.drawable.icon, R.string.pet_message_grow_title, R.string.pet_message_grow14),
		PET_MESSAGE_GROW26(R.drawable.icon, R.string.pet_message_grow_title, R.string.pet_message_grow26),
		
		LITE(R.drawable.icon, R.string.app_name, R.string.liteExpiredMessage),
		SPACESHIP_FUTURE_UPDATES(R.drawable.icon, R.string.app_name, R.string.spaceship_future_updates)
		;

		public int iconId = 0;

		public int titleId = 0;

		public int descriptionId = 0;

		public boolean isDisplayedWithScreenCap = false;
		
		public boolean isQuestMessage = false;

		/**
		 * Leaves all three ids at 0 and both flags false; every constant listed above passes
		 * arguments instead.
		 */
		InfoMessages() {

		}

		InfoMessages(int _iconId, int _titleId, int _descriptionId) {
			init(_iconId, _titleId, _descriptionId, false, false);
		}

		InfoMessages(int _iconId, int _titleId, int _descriptionId, boolean showScreenCap) {
			init(_iconId, _titleId, _descriptionId, showScreenCap, false);
		}

		InfoMessages(int _iconId, int _titleId, int _descriptionId, boolean showScreenCap, boolean _isQuestMessage) {
			init(_iconId, _titleId, _descriptionId, showScreenCap, _isQuestMessage);
		}

		/**
		 * Shared by the three argument constructors so the assignments live in one place; the
		 * shorter forms pass false for the flags they omit.
		 */
		private void init(int _iconId, int _titleId, int _descriptionId, boolean _showScreenCap, boolean _isQuestMessage) {
			iconId = _iconId;
			titleId = _titleId;
			descriptionId = _descriptionId;
			isDisplayedWithScreenCap = _showScreenCap;
			isQuestMessage = _isQuestMessage;
		}

	}

	/**
	 * Counter stepped by incrementIndex or set directly; toString prints it beside the current
	 * stage's maximum.
	 */
	private int index = 0;

	private int furdiburbId = 0;
	
	/**
	 * Default name until setFurdiburbName replaces it; the setter stores whatever it is given.
	 */
	private String furdiburbName = "Furdiburb";

	/**
	 * Starts at EGG and changes only through setGrowthState, because getNextGrowthState and
	 * getPreviousGrowthState only return a stage.
	 */
	private GrowthStates growthState = GrowthStates.EGG;

	private HygieneStates hygieneState = HygieneStates.NORMAL;

	/**
	 * Each bean starts with its own HealthBean. setHealthBean swaps the reference rather than
	 * copying into the existing one.
	 */
	private HealthBean healthBean = new HealthBean();

	private boolean chicken = true;

	/**
	 * Holds the construction time in the default time zone until setBirthday changes it.
	 */
	private Calendar birthday = new GregorianCalendar();

	/**
	 * Millisecond times stored as longs; both are 0 until their setters are called.
	 */
	private long lastFedDate;

	private long lastCleanedDate;

	/**
	 * Hunger counts down from 0: isHungry is true below 0 and isStarving below -6.
	 * hungerLevelDecrement subtracts 3 and hungerLevelIncrement adds 1. From 0, one decrement
	 * gives -3 (hungry) and three give -9 (starving); three increments bring -3 back to 0. Being
	 * public, the field can also be written directly, bypassing setHungerLevel.
	 */
	public int hungerLevel = 0;

	public int tempDirtyLevel = 0;

	/**
	 * Dirt follows the same sign rule as hunger: isDirty is true below 0. setDirtyLevel clamps any
	 * positive value to 0, but dirtyLevelIncrement and dirtyLevelDecrement step by one with no
	 * bound.
	 */
	private int dirtyLevel = 0;

	/**
	 * Free-form sleep state text, "uninitialized" until something writes it.
	 */
	public String petSleepState = "uninitialized";

	public HatchActions hatchAction = HatchActions.ROCK;

	/**
	 * Starts at construction time. setLastViewedDate compares against it and then overwrites it in
	 * place.
	 */
	private Calendar lastViewedDate = new GregorianCalendar();

	private int numberOfEggBottomCracks = 0;

	/**
	 * Chosen antenna and eye styles. Both are DEFAULT until set, either by constant or by ordinal.
	 */
	private ANTENNA_TYPE antennaType = ANTENNA_TYPE.DEFAULT;

	private EYE_TYPE eyeType = EYE_TYPE.DEFAULT;
	
	/**
	 * Plain int written by setColor and read by getColor; no range is enforced.
	 */
	private int currentColor = 0;

	/**
	 * Public location, UNDEFINED on a new bean; init() resets it to UNDEFINED in one case.
	 */
	public PetEventManager.Location petLocation = PetEventManager.Location.UNDEFINED;
	
	public boolean firstPlant = true;
	
	/**
	 * Plain int behind its getter and setter; nothing here bounds it.
	 */
	private int lightbulbAntennaChargeIndex = 0;

	/**
	 * All greeting and tutorial flags start true on a new bean and change only through their
	 * setters.
	 */
	private boolean tutorial_greeting = true;

	private boolean tutorial_feeding = true;

	private boolean tutorial_pooping = true;

	private boolean tutorial_bathing = true;

	private boolean tutorial_sickness = true;

	private boolean owl_greeting = true;

    private boolean junkybotGreeting = true;

	private boolean groceryClerkGreeting = true;

	private boolean crab_greeting = true;

	private boolean furniture_keeper_greeting = true;

	private boolean tutorial_inventory = true;
	
	private boolean isShrunken = false;

	/**
	 * Each bean creates its own PetGrowthManager when constructed.
	 */
	PetGrowthManager petGrowthManager = new PetGrowthManager();


	/**
	 * Assigns EGG again, matching the field initializer; every other field keeps its declared
	 * default.
	 */
	public GrowthBean() {
		growthState = GrowthStates.EGG;

	}

	/**
	 * Returns the current stage's maximum, for example 86400 in GROW1. It reads growthState
	 * directly, so after setGrowthState(null) this throws NullPointerException.
	 */
	public int getMaximum() {
		return growthState.maximum;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Pre-increment: returns the value after adding one, so from 4 it stores and returns 5.
	 */
	public int incrementIndex() {
		return ++index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getFurdiburbId() {
		return furdiburbId;
	}

	public void setFurdiburbId(int furdiburbId) {
		this.furdiburbId = furdiburbId;
	}

	public String getFurdiburbName() {
		return furdiburbName;
	}

	public void setFurdiburbName(String furdiburbName) {
		this.furdiburbName = furdiburbName;
	}
	
	/**
	 * Returns the stage after the current one without storing it; the caller must pass it to
	 * setGrowthState to advance. The result is logged through MetricsManager.logEvent on every
	 * call, including at GROW26 where it equals the current stage, so calling this only to look
	 * ahead still logs an event.
	 */
	public GrowthStates getNextGrowthState() {		
		GrowthStates gs = growthState.next();

		MetricsManager.logEvent( gs );
		
		return gs;
	}

	/**
	 * Never steps back into the egg or hatching stages: at GROW0 or earlier it returns the current
	 * stage. GROW1 gives GROW0, GROW0 gives GROW0, and HATCH2 gives HATCH2. Unlike the next-stage
	 * method, it logs nothing.
	 */
	public GrowthStates getPreviousGrowthState() {
		return growthState.ordinal() <= GrowthStates.GROW0.ordinal() ? growthState : growthState.previous();
	}

	public HygieneStates getHygieneState() {
		return hygieneState;
	}

	public void setHygieneState(HygieneStates hygieneState) {
		this.hygieneState = hygieneState;
	}

	public Calendar getLastViewedDate() {
		return lastViewedDate;
	}

	/**
	 * The check runs before the overwrite because it needs the previous timestamp. An argument of
	 * 0 skips the check but is still stored, which moves the calendar to the epoch.
	 */
	public void setLastViewedDate(long lastViewedDate) {
		if ( lastViewedDate != 0 )
		{
			// a jump of more than three days forward is reported as cheating
			long diff = this.lastViewedDate.getTime().getTime() - lastViewedDate; 
			// diff is old minus new, so a forward jump is negative. DateUtils.DAY_IN_MILLIS is
			// 86,400,000, which makes the limit -259,200,000. A new time exactly 3 days later
			// gives diff equal to the limit and is not logged; 4 days later gives -345,600,000 and
			// is logged. A move backward gives a positive diff and is never logged.
			if ( diff < -DateUtils.DAY_IN_MILLIS * 3 )
			{
				MetricsManager.logCheatingEvent();
			}
		}
		
		// Updates the existing Calendar in place, so a reference returned earlier by
		// getLastViewedDate sees the new time.
		this.lastViewedDate.setTimeInMillis( lastViewedDate );
	}

	public boolean isOwl_greeting() {
		return owl_greeting;
	}

	public void setOwl_greeting(boolean owlGreeting) {
		owl_greeting = owlGreeting;
	}

	public boolean isJunkyBotGreeting() {
		return junkybotGreeting;
	}

	public void setJunkyBotGreeting(boolean greet) {
		junkybotGreeting = greet;
	}
    
    public boolean isGroceryClerkGreeting() {
        return groceryClerkGreeting;
    }
    
    public void setGroceryClerkGreeting(boolean groceryClerkGreeting) {
        this.groceryClerkGreeting = groceryClerkGreeting;
    }

	public boolean isCrab_greeting() {
		return crab_greeting;
	}

	public void setCrab_greeting(boolean crabGreeting) {
		crab_greeting = crabGreeting;
	}

	public boolean isFurniture_keeper_greeting() {
		return furniture_keeper_greeting;
	}

	public void setFurniture_keeper_greeting(boolean furnitureKeeperGreeting) {
		furniture_keeper_greeting = furnitureKeeperGreeting;
	}

	public boolean isTutorial_greeting() {
		return tutorial_greeting;
	}

	public void setTutorial_greeting(boolean tutorialGreeting) {
		tutorial_greeting = tutorialGreeting;
	}

	public boolean isTutorial_feeding() {
		return tutorial_feeding;
	}

	public void setTutorial_feeding(boolean tutorialFeeding) {
		tutorial_feeding = tutorialFeeding;
	}

	public boolean isTutorial_pooping() {
		return tutorial_pooping;
	}

	public void setTutorial_pooping(boolean tutorialPooping) {
		tutorial_pooping = tutorialPooping;
	}

	public boolean isTutorial_bathing() {
		return tutorial_bathing;
	}

	public void setTutorial_bathing(boolean tutorialBathing) {
		tutorial_bathing = tutorialBathing;
	}

	public boolean isTutorial_sickness() {
		return tutorial_sickness;
	}

	public void setTutorial_sickness(boolean tutorialSickness) {
		tutorial_sickness = tutorialSickness;
	}

	public boolean isTutorial_inventory() {
		return tutorial_inventory;
	}

	public void setTutorial_inventory(boolean tutorial_inventory) {
		this.tutorial_inventory = tutorial_inventory;
	}

	/**
	 * Accessors for numberOfEggBottomCracks under a shorter name; any int is accepted.
	 */
	public int getNumberOfBottomCracks() {
		return numberOfEggBottomCracks;
	}

	public void setNumberOfBottomCracks(int numberOfBottomCracks) {
		this.numberOfEggBottomCracks = numberOfBottomCracks;
	}

	/**
	 * Builds debug text from the stage name (under the label "name"), the birthday, index and
	 * maximum. Calendar.MONTH is zero-based, so a March birthday prints as 2. Time fields are not
	 * zero-padded, so 9:05:03 prints as 9:5:3. It reads birthday directly rather than through
	 * getBirthday, so a null birthday throws NullPointerException here.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("name: ").append(growthState.name()).append(" birthday: ").append(birthday.get(Calendar.MONTH)).append("-").append(birthday.get(Calendar.DAY_OF_MONTH))
		.append("-").append(birthday.get(Calendar.YEAR)).append(" ").append(birthday.get(Calendar.HOUR_OF_DAY)).append(":").append(birthday.get(Calendar.MINUTE))
		.append(":").append(birthday.get(Calendar.SECOND)).append(" index: ").append(index).append(" maximum: ").append(growthState.maximum);
		return sb.toString();		
	}

	public HealthBean getHealthBean() {
		return healthBean;
	}

	public void setHealthBean(HealthBean newHealthBean) {
		this.healthBean = newHealthBean;
	}

	/**
	 * @return the birthday
	 */
	public Calendar getBirthday() {
		// Replaces a null birthday, which is possible after setBirthday(null), with a Calendar for
		// the current time. The replacement is stored, so later calls return that same object.
		if (birthday == null) {
			birthday = Calendar.getInstance();
		}
		return birthday;
	}

	/**
	 * @param birthday
	 *            the birthday to set
	 */
	public void setBirthday(Calendar birthday) {
		// Stores the given reference rather than a copy, so later changes made through either
		// reference show up in both; null is accepted.
		this.birthday = birthday;
	}

	/**
	 * @param birthday
	 *            the birthday to set
	 */
	public void setBirthday(long birthday) {
		// Moves the existing Calendar to the given millisecond time instead of replacing it. This
		// needs birthday to be non-null; after setBirthday(null), only getBirthday restores a
		// Calendar.
		this.birthday.setTimeInMillis(birthday);
	}

	/**
	 * @return the growthState
	 */
	public GrowthStates getGrowthState() {
		return growthState;
	}

	/**
	 * @param growthState
	 *            the growthState to set
	 */
	public void setGrowthState(GrowthStates growthState) {
		// The only way to change the stage. No order is enforced, so any stage can replace any
		// other, including a jump back to EGG.
		this.growthState = growthState;
	}

	/**
	 * @return the hungerLevel
	 */
	public int getHungerLevel() {
		return hungerLevel;
	}

	/**
	 * @param hungerLevel
	 *            the hungerLevel to set
	 */
	public void setHungerLevel(int hungerLevel) {
		// Stores the value unchanged, unlike setDirtyLevel, so a positive hunger level is possible
		// here.
		this.hungerLevel = hungerLevel;
	}

	

	/**
	 * Static and based on the device's current hour, not on any bean field. The window wraps
	 * midnight: with a wake-up hour of 7 and a sleep hour of 21 from TimeTable, hours 0 to 6 and
	 * 21 to 23 count as sleep and 7 to 20 as awake. This needs the wake-up hour below the sleep
	 * hour; otherwise the OR is true for every hour.
	 */
	public static boolean isSleepTime()
	{
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < TimeTable.getInstance().getWakeupHour()  || Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= TimeTable.getInstance().getSleepHour();
	}
	public void hungerLevelIncrement() {
		hungerLevel++;
	}
	public void hungerLevelDecrement() {
		hungerLevel-=3;
	}
	/**
	 * Restores the baseline 0, for which both isHungry and isStarving report false.
	 */
	public void setHungerLevelFull() {
		hungerLevel = 0;
	}
	public void dirtyLevelIncrement() {
		dirtyLevel++;
	}
	/**
	 * Each call makes the pet one step dirtier; a single call from 0 already makes isDirty true,
	 * because -1 is below 0.
	 */
	public void dirtyLevelDecrement() {
		dirtyLevel--;
	}
    
	public boolean isHungry() {
		return hungerLevel < 0;
	}
	
	/**
	 * Strictly below -6: -6 is hungry but not starving, and -7 is both. From 0, two decrements
	 * give -6 and a third gives -9.
	 */
	public boolean isStarving()
	{	
		return hungerLevel < -6;
	}

	public boolean hasChicken() {
		return chicken;
	}

	public void setChicken(boolean chicken) {
		this.chicken = chicken;
	}

	public long getLastFedDate() {
		return lastFedDate;
	}

	/**
	 * Both trip checks reduce to isHatched, so any stage from GROW0 on passes and the egg and
	 * hatching stages do not.
	 */
	public boolean canGoToWoods()
	{
		return isHatched();
	}
	
	public boolean canGoToStarGame()
	{
		return isHatched();
	}
	
	public void setLastFedDate(long lastFedTime) {
		this.lastFedDate = lastFedTime;
	}

	public long getLastCleanedDate() {
		return lastCleanedDate;
	}

	public void setLastCleanedDate(long lastCleanedDate) {
		this.lastCleanedDate = lastCleanedDate;
	}
	
	public int getDirtyLevel() {
		return dirtyLevel;
	}

	public boolean isDirty() {
		return dirtyLevel < 0;
	}

	public void setDirtyLevel(int dirtyLevel) {
		// Clamps to at most 0: setDirtyLevel(3) stores 0, while setDirtyLevel(-2) stores -2.
		this.dirtyLevel = dirtyLevel > 0 ? 0 : dirtyLevel;
	}

	public HatchActions getHatchAction() {
		return hatchAction;
	}

	/**
	 * hatchAction is also public, so these accessors are only one of two ways to read and write
	 * it.
	 */
	public void setHatchAction(HatchActions hatchAction) {
		this.hatchAction = hatchAction;
	}

	/**
	 * Ordinal test against GROW0 (ordinal 8): GROW0 to GROW26 are hatched, while EGG, CRACK1 to
	 * CRACK4 and HATCH1 to HATCH3 are not. It goes through getGrowthState, so a null stage throws
	 * NullPointerException.
	 */
	public boolean isHatched() {
		return getGrowthState().ordinal() >= GrowthStates.GROW0.ordinal();
	}

	/**
	 * Clears petLocation only when all three conditions hold. During sleep hours, before hatching,
	 * or at any location other than INSIDE_HOUSE, the location is kept.
	 */
	public void init() {
		if (isHatched() && !GrowthBean.isSleepTime() && (petLocation == PetEventManager.Location.INSIDE_HOUSE)) {
			// reset the location so it is picked again during initialization
			petLocation = PetEventManager.Location.UNDEFINED;
		}
	}
	/**
	 * Stores the constant as given; if it is null, getAntennaType then returns null.
	 */
	public void setAntennaType(final ANTENNA_TYPE type)
	{
		this.antennaType = type;
	}
	/**
	 * Selects by ordinal, so 5 gives FISHING_0 and 16 gives LIGHTBULB_1. Values below 0, or at or
	 * above 19, are ignored without error and the previous antenna stays.
	 */
	public void setAntennaType(final int type)
	{
		ANTENNA_TYPE[] d = ANTENNA_TYPE.values();
		if ( type < 0 ||  type >= d.length )
			return;
		
		this.antennaType = d[type];
		
	}
	public void setEyeType(final EYE_TYPE type)
	{
		this.eyeType = type;
	}
	/**
	 * Same ordinal rule over the nine eye styles: 0 is DEFAULT and 8 is CAT. Anything outside 0 to
	 * 8 leaves the current eyes in place.
	 */
	public void setEyeType(final int type)
	{
		EYE_TYPE[] d = EYE_TYPE.values();
		
		if ( type < 0 ||  type >= d.length  )
			return;
		
		this.eyeType = d[type];
	}
	public ANTENNA_TYPE getAntennaType()
	{
		return this.antennaType;
	}
	public EYE_TYPE getEyeType()
	{
		return this.eyeType;
	}
	/**
	 * True only at the last GrowthStates constant, GROW26, which is also where next() stops.
	 * Appending a later stage would move this threshold with it.
	 */
	public boolean isFullyGrown()
	{
		return this.growthState == GrowthStates.values()[GrowthStates.values().length - 1];
	}
	/**
	 * Plain flag behind setShrunken and isShrunken; nothing else here reads it.
	 */
	public void setShrunken( boolean shrunken )
	{
		isShrunken = shrunken;
	}
	public boolean isShrunken()
	{
		return isShrunken;
	}
	public int getLightbulbAntennaChargeIndex() {
		return lightbulbAntennaChargeIndex;
	}

	public void setLightbulbAntennaChargeIndex(int lightbulbAntennaChargeIndex) {
		this.lightbulbAntennaChargeIndex = lightbulbAntennaChargeIndex;
	}
	public void setColor( int newColor ) {
		currentColor = newColor;
	}
	public int getColor( ) {
		return currentColor;
	}
}
