/*
 * Decides what a pet catches when fishing, and tracks the per-class luck and rod charges behind
 * each catch. The constructor sorts every non-fruit FruitStates value into a standard or a
 * legendary list for its FISH_CLASS_TYPE. goFish picks a class from the rod and bait and passes it
 * to getRandomFish, which uses the luck counters to pick a list through getStandardOrLegendaryItem
 * and draws one item from it. The luck array is shared mutable state: each try raises it, kraken
 * catches reset it, and getLuckState and loadLuckState pack the classes that reached their limit
 * into a bit mask.
 */
package com.galnorex.lite.pet.control;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.model.GrowthBean.ANTENNA_TYPE;
import com.galnorex.lite.pet.model.items.resources.PlantResources.FruitStates;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class FishingLogicManager {

	/** The enum of fishing rods, and their specs.
	 */
	public enum FISHING_ROD_CLASS {
			/**
			 * Arguments follow the constructor order: hook image, hook x/y offset, line x/y
			 * offset, minimum, maximum, bait y offset, charges. In ROD_0, for example, 21 is the
			 * bait offset and 10 is the charge count.
			 */
			ROD_0(R.drawable.fishing_hook_red,
				9.5f, 1f, 5f, 26f,
				10, 15, 21,
				10),
			ROD_1(R.drawable.fishing_hook_green,
				11f, 1f, 7f, 28f,
				6, 9, 30,
				20),
			ROD_2(R.drawable.fishing_hook_blue,
				15f, 1f, 7f, 30f,
				2, 5, 32,
				35),
			ROD_KRAKEN(R.drawable.fishing_hook_purple,
				15f, 1f, 7f, 32f,
				12, 15, 36,
				100),
			ROD_LIGHTNING(R.drawable.fishing_hook_yellow,
				24f, 2f, 9f, 32f,
				0, 1, 28,
				70);

		public int fishHookBitmapId = 0;
		public float xHookOffset = 0, yHookOffset = 0, xLineOffset = 0, yLineOffset = 0, yBaitOffset = 0; 
		public int minimum = 10;
		public int maximum = 15;
		/** The number of charges this fishing rod has and is set to
		 */
		public int setCharges = 10;

		FISHING_ROD_CLASS(int hookImageId, float xHook, float yHook, float xLine, float yLine, int min, int max, float yBaitOffset, int charges) {
			fishHookBitmapId = hookImageId;
			xHookOffset = xHook;
			yHookOffset = yHook;
			xLineOffset = xLine;
			yLineOffset = yLine;
			this.yBaitOffset = yBaitOffset;
			this.minimum = min;
			this.maximum = max;
			setCharges = charges;
		}
	}

	/** The class of a catchable item, with its duration in seconds.
	 */
	public enum FISH_CLASS_TYPE {
		/**
		 * Constant order matters because getRandomFish promotes to the next class by adding one to
		 * an ordinal. For example, CLASS2 promotes to CLASS3, and CLASS5 promotes to KRAKEN_FISH.
		 */
		FRUIT(1.3F), JUNK(1.3F), CLASS1(1.2F), CLASS2(1.1F), CLASS3(1.0F), CLASS4(.9F), CLASS5(.8F), KRAKEN_FISH(.75f), KRAKEN(1f);
		public float durationSeconds = 1f;

		FISH_CLASS_TYPE(float duration) {
			this.durationSeconds = duration;
		}
	}

	/**
	 * Second index into fishListByClass, chosen by getStandardOrLegendaryItem.
	 */
	private final int STANDARD_ITEMS = 0;
	private final int LEGENDARY_ITEMS = 1;

	/**
	 * Chances are compared with <= against a roll of 0 to 99, so 30 gives 31 outcomes in 100 and
	 * 98 gives 99 in 100.
	 */
	private int junkChance = 30;
	private int standardItemChance = 98;
	private int currentClassChance = 90;

	/** Boolean hasCaughtKraken, denotes if the gotchi has caught a 
	 * kraken class item after catching a kraken fish
	 */
	private boolean hasCaughtKraken = false;

	private int fishingCharges = 0;

	/**
	 * A class's first five tries (luck 0 to 4) risk junk. The sixth try (luck 5) may be promoted.
	 * From luck 6 on, every catch comes from the next class.
	 */
	private int minimumTries = 4;
	private int maximumTriesForLuck = 6;
	/**
	 * Tries per class, indexed by FISH_CLASS_TYPE ordinal; whole-array replacement is how every
	 * reset happens.
	 */
	public int[] luck = new int[FISH_CLASS_TYPE.values().length];

	// Catchable items per class: [class ordinal][standard or legendary]
	private List<FruitStates>[][] fishListByClass = (ArrayList<FruitStates>[][])
			Array.newInstance(ArrayList.class, new int[] {FISH_CLASS_TYPE.values().length,2});

	// States for getLuckState and loadLuckState
	private final int JUNK_STATE    = 0x01;
	/**
	 * Each class has its own bit, so getLuckState can OR the flags together and loadLuckState can
	 * test each one with AND.
	 */
	private final int CLASS1_STATE  = 0x02;
	private final int CLASS2_STATE  = 0x04;
	private final int CLASS3_STATE  = 0x08;
	private final int CLASS4_STATE  = 0x10;
	private final int CLASS5_STATE  = 0x20;

	public FishingLogicManager() {

		// Array.newInstance leaves every cell null, so a list is created only when the first item
		// of that class and kind appears. A class with no legendary items keeps a null cell.
		for (FruitStates fruit : FruitStates.values()) {
			int classTypeOrdinal = fruit.getFishClassType().ordinal();

			// Fruit items are not added to the catch lists
			if (classTypeOrdinal == FISH_CLASS_TYPE.FRUIT.ordinal()) {
				continue;
			}

			if (fruit.isLegendary == false) {
				if (fishListByClass[classTypeOrdinal][STANDARD_ITEMS] == null) {
					fishListByClass[classTypeOrdinal][STANDARD_ITEMS] = new ArrayList<FruitStates>();
				}
				fishListByClass[classTypeOrdinal][STANDARD_ITEMS].add(fruit);
			} else {
				if (fishListByClass[classTypeOrdinal][LEGENDARY_ITEMS] == null) {
					fishListByClass[classTypeOrdinal][LEGENDARY_ITEMS] = new ArrayList<FruitStates>();
				}
				fishListByClass[classTypeOrdinal][LEGENDARY_ITEMS].add(fruit);
			}
		}
	}

    /**
     * Set only when getRandomFish draws from a list; kraken results and the JUNK_1 fallback leave
     * it unchanged.
     */
    FruitStates lastCaughtFish;
	public FruitStates goFish(FruitStates bait, FISHING_ROD_CLASS rod) {
		FruitStates fish;

		// The kraken rod always yields the kraken, clears all luck and uses no charge.
		if (rod == FISHING_ROD_CLASS.ROD_KRAKEN) {
			luck = new int[FISH_CLASS_TYPE.values().length];
			fish = FruitStates.KRAKEN;
		} else {
			// Every other rod uses one charge per cast; no lower bound is applied here.
			--fishingCharges;
			FISH_CLASS_TYPE fishType = bait.getFishClassType(); 
			// With ordinary rods, the bait's class, not the rod, decides what can be caught.
			if (fishType == FISH_CLASS_TYPE.KRAKEN_FISH) {
				luck = new int[FISH_CLASS_TYPE.values().length];
				hasCaughtKraken = true;
				fish = FruitStates.KRAKEN;
            } else if (fishType == FISH_CLASS_TYPE.FRUIT) {
                // Fruit bait fishes from the JUNK class.
                fish = getRandomFish(FISH_CLASS_TYPE.JUNK.ordinal());
            } else {
                fish = getRandomFish(fishType.ordinal());
            }
		}

		return fish;
	}

    /**
     *
     * @param classTypeOrdinal - the ordinal of FISH_CLASS_TYPE
     *
     * @return FruitStates - the caught item
     */
	public FruitStates getRandomFish(int classTypeOrdinal) {
		List<FruitStates> items;
		int temp = (int)(Math.random() * 100);

		// These rules dictate the probability of getting a certain class of item
		if (luck[classTypeOrdinal] < maximumTriesForLuck) {
			// Example with luck[CLASS2] at 0. On each of the first five casts, a roll of 0 to 30
			// gives junk and anything else gives CLASS2. On the sixth cast, a roll of 0 to 90
			// gives CLASS2 and 91 to 99 gives CLASS3. After that, luck stays at 6 and every cast
			// draws from CLASS3.
			if (luck[classTypeOrdinal] <= minimumTries) {
				if (temp <= this.junkChance) {
					items = getStandardOrLegendaryItem(FISH_CLASS_TYPE.JUNK.ordinal());
				} else {
					items = getStandardOrLegendaryItem(classTypeOrdinal);
				}
				++luck[classTypeOrdinal];
			} else if (temp <= currentClassChance && classTypeOrdinal != FISH_CLASS_TYPE.JUNK.ordinal()) {
				items = getStandardOrLegendaryItem(classTypeOrdinal);
				++luck[classTypeOrdinal];
			} else {
				items = getStandardOrLegendaryItem(classTypeOrdinal + 1);
				++luck[classTypeOrdinal];
			}
		} else {
			// The counter is not raised here, so it stays at the limit until a reset.
			items = getStandardOrLegendaryItem(classTypeOrdinal + 1);
		}

		if (items != null) {
			temp = (int)(Math.random() * items.size());
			this.lastCaughtFish = items.get(temp);
            // Catching a KRAKEN-class item clears every luck counter.
            if (items.get(temp).getFishClassType() == FishingLogicManager.FISH_CLASS_TYPE.KRAKEN) {
                luck = new int[FISH_CLASS_TYPE.values().length];
            }
			return this.lastCaughtFish;
		} else {
			// Reached when the chosen class and kind never got a list in the constructor.
			return FruitStates.JUNK_1;
		}
	}

	/** Get the luck for each individual class
	 * @return 6bit number with one flag per class that has reached maximum luck
	 */
	public int getLuckState() {
		int luckAsInt = 0;

		// Only classes at their limit are recorded, so partial counts are lost across a save and
		// load.
		if (luck[FISH_CLASS_TYPE.JUNK.ordinal()] >= maximumTriesForLuck) luckAsInt |= JUNK_STATE;
		if (luck[FISH_CLASS_TYPE.CLASS1.ordinal()] >= maximumTriesForLuck) luckAsInt |= CLASS1_STATE;
		if (luck[FISH_CLASS_TYPE.CLASS2.ordinal()] >= maximumTriesForLuck) luckAsInt |= CLASS2_STATE;
		if (luck[FISH_CLASS_TYPE.CLASS3.ordinal()] >= maximumTriesForLuck) luckAsInt |= CLASS3_STATE;
		if (luck[FISH_CLASS_TYPE.CLASS4.ordinal()] >= maximumTriesForLuck) luckAsInt |= CLASS4_STATE;
		if (luck[FISH_CLASS_TYPE.CLASS5.ordinal()] >= maximumTriesForLuck) luckAsInt |= CLASS5_STATE;

		return luckAsInt;
	}

	/** Set the luck for each individual class
	 * @param luckState 6bit integer representing the luck of all fishing classes
	 */
	public void loadLuckState(int luckState) {
		// Flagged classes are raised to the limit; counters without a flag are left as they are,
		// not cleared.
		if ((luckState & JUNK_STATE) == JUNK_STATE) luck[FISH_CLASS_TYPE.JUNK.ordinal()] = maximumTriesForLuck;
		if ((luckState & CLASS1_STATE) == CLASS1_STATE) luck[FISH_CLASS_TYPE.CLASS1.ordinal()] = maximumTriesForLuck;
		if ((luckState & CLASS2_STATE) == CLASS2_STATE) luck[FISH_CLASS_TYPE.CLASS2.ordinal()] = maximumTriesForLuck;
		if ((luckState & CLASS3_STATE) == CLASS3_STATE) luck[FISH_CLASS_TYPE.CLASS3.ordinal()] = maximumTriesForLuck;
		if ((luckState & CLASS4_STATE) == CLASS4_STATE) luck[FISH_CLASS_TYPE.CLASS4.ordinal()] = maximumTriesForLuck;
		if ((luckState & CLASS5_STATE) == CLASS5_STATE) luck[FISH_CLASS_TYPE.CLASS5.ordinal()] = maximumTriesForLuck;
	}

	public List<FruitStates> getStandardOrLegendaryItem(int classTypeOrdinal) {
		List<FruitStates> items;

		// A roll of 99 is the only one that picks the legendary list, about 1 in 100. The result
		// may be null if that list was never built.
		int roll = (int)(Math.random() * 100);

		if (roll <= this.standardItemChance) {
			items = fishListByClass[classTypeOrdinal][STANDARD_ITEMS];
		} else {
			items = fishListByClass[classTypeOrdinal][LEGENDARY_ITEMS];
		}

		return items;
	}

	public boolean hasCaughtKraken() { return hasCaughtKraken; }
	public void setHasCaughtKraken(boolean hasCaughtKraken) { this.hasCaughtKraken = hasCaughtKraken; }

	/** Sets the fishing rod charges for the gotchi for whatever mutation
	 * of fishing rod they possess
	 * @param rod - antenna mutation type
	 */
	public void setFishingCharges(ANTENNA_TYPE rod) {
		// A null mutation leaves the current charges unchanged, while any other non-fishing
		// mutation sets them to 0.
		if (rod != null) {
			switch (rod) {
				case FISHING_0: this.fishingCharges = FISHING_ROD_CLASS.ROD_0.setCharges; break;
				case FISHING_1: this.fishingCharges = FISHING_ROD_CLASS.ROD_1.setCharges; break;
				case FISHING_2: this.fishingCharges = FISHING_ROD_CLASS.ROD_2.setCharges; break;
				case FISHING_KRAKEN: this.fishingCharges = FISHING_ROD_CLASS.ROD_KRAKEN.setCharges; break;
				case FISHING_LIGHTNING: this.fishingCharges = FISHING_ROD_CLASS.ROD_LIGHTNING.setCharges; break;
				default: this.fishingCharges = 0; break;
			}
		}
	}

	public void setFishingCharges(int charges) {
		this.fishingCharges = charges;
	}

	public int getFishingCharges() {
		return fishingCharges;
	}
	
}
