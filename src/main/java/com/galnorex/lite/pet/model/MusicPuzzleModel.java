/*
 * Defines a fixed catalogue of four music puzzles, each bundling a table of integer rows, two
 * parallel arrays of raw audio resource ids, one full-song resource id, two item values, a credit
 * amount and a hint-display flag. Every constant is built through the single enum constructor,
 * which copies its arguments into public fields. Callers holding a FruitStates container state
 * resolve it through getPuzzle and then read the chosen puzzle's fields directly.
 */
package com.galnorex.lite.pet.model;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.model.items.resources.PlantResources.FruitStates;
import com.galnorex.lite.pet.model.items.resources.PotionResources.POTION_TYPE;

/**
 * Holds only the two hint constants and the nested puzzle enum; the outer class has no instance
 * state of its own.
 */
public class MusicPuzzleModel
{
	public static final int MAX_HINTS = 12;
	/**
	 * Both constants are plain public ints, and the two values are far apart, so a check such as
	 * count >= MAX_HINTS also holds for INFINITE_HINTS.
	 */
	public static final int INFINITE_HINTS = 9999;
	
	/**
	 * Each constant keeps three parallel sequences: measures rows, leaderIds and successIds. Row i
	 * lines up with leaderIds[i] and successIds[i], so adding or removing a measure means editing
	 * all three together. The shown counts are 14, 25, 15 and 6 for the four constants, and every
	 * row holds 12 ints.
	 */
	public static enum MUSIC_PUZZLE
	{
		/**
		 * Grants both an item, FruitStates.MUSIC_PUZZLE_REWARD, and 0 credits, and passes true so
		 * the flag that always shows hints is on.
		 */
		SPACESHIP_PUZZLE(new int[][] {   {50, 54, 58, 61, 63, 65, 67, 69, 71, 84, 88, 104},
										 {26, 30, 34, 57, 59, 61, 63, 65, 67, 80, 84, 88},
										 {36, 37, 38, 39, 91, 107, 116, 117, 118, 124, 125, 126},
										 {68, 72, 79, 81, 82, 83, 85, 87, 88, 89, 90, 98},
										 {29, 36, 37, 38, 42, 43, 44, 52, 58, 63, 69, 83},
										 {53, 60, 61, 62, 66, 67, 68, 76, 82, 87, 93, 119},
										 {24, 25, 26, 30, 31, 32, 39, 45, 52, 58, 65, 95},
										 {52, 63, 69, 72, 73, 74, 78, 79, 80, 82, 89, 95},
										 {11, 33, 43, 46, 53, 56, 63, 66, 73, 76, 84, 86},
										 {38, 41, 44, 61, 64, 67, 82, 84, 87, 90, 93, 95},
										 {38, 41, 44, 64, 67, 73, 94, 96, 99, 102, 105, 107},
										 {50, 53, 56, 73, 76, 79, 106, 108, 111, 114, 117, 119},
										 {62, 65, 68, 71, 85, 88, 91, 94, 120, 123, 126, 129},
										 {75, 86, 88, 109, 113, 115, 120, 126, 128, 129, 130, 131}},
									 new int[] {R.raw.music_puzzle_leader_0,
												R.raw.music_puzzle_leader_1,
												R.raw.music_puzzle_leader_2,
												R.raw.music_puzzle_leader_3,
												R.raw.music_puzzle_leader_4,
												R.raw.music_puzzle_leader_5,	
												R.raw.music_puzzle_leader_6,
												R.raw.music_puzzle_leader_7,
												R.raw.music_puzzle_leader_8,	
												R.raw.music_puzzle_leader_9,
												R.raw.music_puzzle_leader_10,
												R.raw.music_puzzle_leader_11,	
												R.raw.music_puzzle_leader_12,												
												R.raw.music_puzzle_leader_13},
									new int[] { R.raw.music_puzzle_success_0,
												R.raw.music_puzzle_success_1,
												R.raw.music_puzzle_success_2,
												R.raw.music_puzzle_success_3,
												R.raw.music_puzzle_success_4,
												R.raw.music_puzzle_success_5,	
												R.raw.music_puzzle_success_6,
												R.raw.music_puzzle_success_7,
												R.raw.music_puzzle_success_8,	
												R.raw.music_puzzle_success_9,
												R.raw.music_puzzle_success_10,
												R.raw.music_puzzle_success_11,	
												R.raw.music_puzzle_success_12,												
												R.raw.music_puzzle_success_13},
									R.raw.techno,
									FruitStates.MUSIC_CONTAINER_SPACESHIP_PUZZLE_SOLVED,
									FruitStates.MUSIC_PUZZLE_REWARD, 
									0,
									true),
		/**
		 * Differs from the others by passing null as the output item and 3000 credits, so code
		 * reading outputReward must allow null here. Some rows repeat: the first row matches
		 * SPACESHIP_PUZZLE's first row, rows 5 and 7 are equal, and so are rows 14 and 21, so rows
		 * need not be unique.
		 */
		CREDITS_PUZZLE(new int[][] {   {50, 54, 58, 61, 63, 65, 67, 69, 71, 84, 88, 104},
										 {30, 34, 61, 65, 67, 69, 71, 88, 92, 96, 99, 110},
										 {26, 49, 51, 53, 58, 69, 71, 72, 76, 79, 90, 92},
										 {36, 37, 38, 39, 91, 107, 116, 117, 118, 124, 125, 126},
										 {68, 72, 79, 81, 82, 83, 85, 87, 88, 89, 90, 98},
										 {39, 40, 41, 50, 61, 72, 93, 107, 118, 126, 127, 128},
										 {68, 72, 79, 81, 82, 83, 85, 87, 88, 89, 90, 98},
										 {29, 36, 37, 38, 42, 43, 44, 52, 58, 63, 69, 83},
										 {53, 60, 61, 62, 66, 67, 68, 76, 82, 87, 93, 119},
										 {24, 25, 26, 30, 31, 32, 39, 45, 52, 58, 65, 95},
										 {52, 63, 69, 72, 73, 74, 78, 79, 80, 82, 89, 95},
										 {26, 36, 37, 39, 40, 41, 44, 54, 55, 57, 58, 59},
										 {44, 48, 52, 57, 61, 62, 63, 65, 66, 67, 70, 95},
										 {11, 33, 43, 46, 53, 56, 63, 66, 73, 76, 84, 86},
										 {38, 41, 44, 61, 64, 67, 82, 84, 87, 90, 93, 95},
										 {38, 41, 44, 64, 67, 73, 94, 96, 99, 102, 105, 107},
										 {50, 53, 56, 73, 76, 79, 106, 108, 111, 114, 117, 119},
										 {38, 41, 44, 47, 61, 64, 67, 70, 84, 87, 90, 93},
										 {38, 41, 44, 61, 64, 67, 83, 94, 96, 99, 102, 105},
										 {38, 41, 44, 45, 58, 61, 64, 67, 71, 96, 99, 102},
										 {11, 33, 43, 46, 53, 56, 63, 66, 73, 76, 84, 86},
										 {38, 41, 44, 57, 61, 64, 67, 70, 83, 96, 99, 102},
										 {50, 53, 56, 69, 73, 76, 79, 82, 95, 108, 111, 114},
										 {62, 65, 68, 71, 85, 88, 91, 94, 120, 123, 126, 129},
										 {75, 86, 88, 109, 113, 115, 120, 126, 128, 129, 130, 131}},
									 new int[] {R.raw.music_money_puzzle_leader_0,
												R.raw.music_money_puzzle_leader_1,
												R.raw.music_money_puzzle_leader_2,
												R.raw.music_money_puzzle_leader_3,
												R.raw.music_money_puzzle_leader_4,
												R.raw.music_money_puzzle_leader_5,	
												R.raw.music_money_puzzle_leader_6,
												R.raw.music_money_puzzle_leader_7,
												R.raw.music_money_puzzle_leader_8,	
												R.raw.music_money_puzzle_leader_9,
												R.raw.music_money_puzzle_leader_10,
												R.raw.music_money_puzzle_leader_11,	
												R.raw.music_money_puzzle_leader_12,												
												R.raw.music_money_puzzle_leader_13,
												R.raw.music_money_puzzle_leader_14,	
												R.raw.music_money_puzzle_leader_15,
												R.raw.music_money_puzzle_leader_16,
												R.raw.music_money_puzzle_leader_17,	
												R.raw.music_money_puzzle_leader_18,
												R.raw.music_money_puzzle_leader_19,
												R.raw.music_money_puzzle_leader_20,	
												R.raw.music_money_puzzle_leader_21,
												R.raw.music_money_puzzle_leader_22,
												R.raw.music_money_puzzle_leader_23,	
												R.raw.music_money_puzzle_leader_24},
									new int[] { R.raw.music_money_puzzle_success_0,
												R.raw.music_money_puzzle_success_1,
												R.raw.music_money_puzzle_success_2,
												R.raw.music_money_puzzle_success_3,
												R.raw.music_money_puzzle_success_4,
												R.raw.music_money_puzzle_success_5,	
												R.raw.music_money_puzzle_success_6,
												R.raw.music_money_puzzle_success_7,
												R.raw.music_money_puzzle_success_8,	
												R.raw.music_money_puzzle_success_9,
												R.raw.music_money_puzzle_success_10,
												R.raw.music_money_puzzle_success_11,	
												R.raw.music_money_puzzle_success_12,												
												R.raw.music_money_puzzle_success_13,
												R.raw.music_money_puzzle_success_14,
												R.raw.music_money_puzzle_success_15,	
												R.raw.music_money_puzzle_success_16,
												R.raw.music_money_puzzle_success_17,	
												R.raw.music_money_puzzle_success_18,
												R.raw.music_money_puzzle_success_19,
												R.raw.music_money_puzzle_success_20,	
												R.raw.music_money_puzzle_success_21,
												R.raw.music_money_puzzle_success_22,
												R.raw.music_money_puzzle_success_23,	
												R.raw.music_money_puzzle_success_24},
									R.raw.techno,
									FruitStates.MUSIC_CONTAINER_CREDITS_PUZZLE_SOLVED,
									null,
									3000,
									false),
		/**
		 * Passes a POTION_TYPE rather than a FruitStates as the output item, and uses techno2 as
		 * its complete song instead of techno.
		 */
		ANTENNA_PUZZLE(new int[][] { {25, 27, 29, 31, 33, 35, 132, 134, 136, 138, 140, 142},
								{24, 32, 37, 38, 45, 46, 51, 52, 59, 89, 90, 91},
								{48, 55, 68, 85, 86, 87, 89, 90, 93, 94, 95, 100},
								{32, 37, 40, 41, 45, 46, 54, 59, 60, 63, 67, 122},
								{28, 41, 42, 48, 55, 56, 85, 86, 87, 93, 94, 95},
								{45, 51, 64, 68, 71, 85, 86, 89, 90, 91, 96, 130},
								{10, 11, 28, 29, 30, 36, 37, 43, 44, 45, 50, 63},
								{24, 25, 26, 39, 52, 67, 89, 90, 93, 94, 95, 128},
								{7, 8, 25, 26, 27, 33, 34, 35, 40, 41, 42, 84},
								{36, 49, 64, 86, 87, 91, 92, 93, 95, 106, 125, 138},
								{65, 84, 85, 86, 88, 91, 92, 93, 94, 95, 99, 102},
								{31, 35, 51, 52, 53, 54, 56, 57, 58, 60, 62, 85},
								{38, 39, 40, 48, 49, 90, 91, 92, 93, 95, 101, 106},
								{64, 71, 84, 85, 87, 90, 91, 92, 93, 94, 98, 101},
								{43, 50, 51, 52, 53, 54, 56, 61, 84, 141, 142, 143}},
					 new int[] { R.raw.music_antenna_leader_0,	
								R.raw.music_antenna_leader_1,
								R.raw.music_antenna_leader_2,
								R.raw.music_antenna_leader_3,	
								R.raw.music_antenna_leader_4,
								R.raw.music_antenna_leader_5,		
								R.raw.music_antenna_leader_6,
								R.raw.music_antenna_leader_7,	
								R.raw.music_antenna_leader_8,
								R.raw.music_antenna_leader_9,	
								R.raw.music_antenna_leader_10,
								R.raw.music_antenna_leader_11,	
								R.raw.music_antenna_leader_12,												
								R.raw.music_antenna_leader_13,
								R.raw.music_antenna_leader_14},
					 new int[] { R.raw.music_antenna_success_0,
								R.raw.music_antenna_success_1,
								R.raw.music_antenna_success_2,
								R.raw.music_antenna_success_3,
								R.raw.music_antenna_success_4,	
								R.raw.music_antenna_success_5,
								R.raw.music_antenna_success_6,
								R.raw.music_antenna_success_7,	
								R.raw.music_antenna_success_8,
								R.raw.music_antenna_success_9,	
								R.raw.music_antenna_success_10,
								R.raw.music_antenna_success_11,	
								R.raw.music_antenna_success_12,												
								R.raw.music_antenna_success_13,
								R.raw.music_antenna_success_14},
					R.raw.techno2,
					FruitStates.MUSIC_CONTAINER_ANTENNA_PUZZLE_SOLVED, 
					POTION_TYPE.ANTENNA_MOD_MACE, 
					0,
					false),
		/**
		 * Has the shortest table, six rows, and also repeats rows: rows 1 and 4 are equal, as are
		 * rows 2 and 5.
		 */
		NIGHTINGALE_PUZZLE(new int[][] {	{63, 65, 67, 69, 71, 86, 88, 90, 92, 94, 109, 120},
											{63, 65, 67, 69, 71, 88, 90, 92, 94, 109, 120, 134},
											{22, 29, 33, 44, 63, 66, 67, 71, 86, 88, 109, 120},
											{63, 65, 67, 69, 71, 86, 88, 90, 92, 94, 109, 120},
											{63, 65, 67, 69, 71, 88, 90, 92, 94, 109, 120, 134},
											{11, 22, 29, 33, 44, 63, 66, 67, 86, 88, 109, 120}},
											new int[] {	R.raw.music_nightingale_puzzle_leader_0,
														R.raw.music_nightingale_puzzle_leader_1,
														R.raw.music_nightingale_puzzle_leader_2,
														R.raw.music_nightingale_puzzle_leader_3,
														R.raw.music_nightingale_puzzle_leader_4,		
														R.raw.music_nightingale_puzzle_leader_5},
											new int[] { R.raw.music_nightingale_success_0,
														R.raw.music_nightingale_success_1,
														R.raw.music_nightingale_success_2,
														R.raw.music_nightingale_success_3,
														R.raw.music_nightingale_success_4,		
														R.raw.music_nightingale_success_5},
											R.raw.nightingale,
											FruitStates.MUSIC_CONTAINER_NIGHTINGALE_PUZZLE_SOLVED,
											FruitStates.NIGHTINGALE_GOLD_NOTE, 
											0,
											true);

		/**
		 * The arrays are stored as given with no copy, so each constant shares its array objects
		 * with anything that reads this field.
		 */
		public int[][] measures;
		
		/**
		 * Receives the matching *_SOLVED container state, such as
		 * MUSIC_CONTAINER_ANTENNA_PUZZLE_SOLVED for ANTENNA_PUZZLE. Because FruitStates values are
		 * passed here, FruitStates must be assignable to GENERIC_ITEM_TYPE.
		 */
		public InventoryManager.GENERIC_ITEM_TYPE inputReward;
		/**
		 * Null only for CREDITS_PUZZLE in the shown constants. POTION_TYPE.ANTENNA_MOD_MACE is
		 * passed here too, so POTION_TYPE is also assignable to GENERIC_ITEM_TYPE.
		 */
		public InventoryManager.GENERIC_ITEM_TYPE outputReward;
		/**
		 * Zero for every constant except CREDITS_PUZZLE, which passes 3000.
		 */
		public int outputCredits;
		public int completeSongId;
		/**
		 * One raw resource id per measures row, indexed the same way as leaderIds.
		 */
		public int[] successIds;
		public int[] leaderIds;
		
		/**
		 * The initializer runs before the constructor body, and the constructor always overwrites
		 * it with showAllHints, so the true written here never survives. Only SPACESHIP_PUZZLE and
		 * NIGHTINGALE_PUZZLE end up true.
		 */
		public boolean alwaysShowHints = true;
		
		/**
		 * The parameter order differs from the field order: leader ids come second and success ids
		 * third. Swapping the two arrays in a constant still compiles, because both are int[], and
		 * would silently mix up which audio plays.
		 */
		MUSIC_PUZZLE(  int[][] pMeasures,
					   int[]	 pLeaderIds,
					   int[]	 pSuccessIds,
					   int songId,
					   InventoryManager.GENERIC_ITEM_TYPE pInputReward, 
					   InventoryManager.GENERIC_ITEM_TYPE pOutputReward,
					   int credits,
					   boolean showAllHints)
		{
			// Only references are assigned; the constructor checks neither that row counts match
			// the id array lengths nor that arguments are non-null.
			this.measures = pMeasures;
			this.leaderIds = pLeaderIds;
			this.successIds = pSuccessIds;
			this.completeSongId = songId;

			this.inputReward = pInputReward;
			this.outputReward = pOutputReward;
			this.outputCredits = credits;
			this.alwaysShowHints = showAllHints;
		}
		
		// Unknown containers fall back to the spaceship puzzle
		public static MUSIC_PUZZLE getPuzzle(FruitStates fruitState)
		{
			MUSIC_PUZZLE puzzle;
			// Switching on a null enum value throws NullPointerException before any case is
			// reached, so callers must pass a non-null state.
			switch(fruitState)
			{
			case MUSIC_CONTAINER_SPACESHIP_PUZZLE:
				puzzle = MUSIC_PUZZLE.SPACESHIP_PUZZLE;
				break;
			case MUSIC_CONTAINER_CREDITS_PUZZLE:
				puzzle = MUSIC_PUZZLE.CREDITS_PUZZLE;
				break;
			case MUSIC_CONTAINER_ANTENNA_PUZZLE:
				puzzle = MUSIC_PUZZLE.ANTENNA_PUZZLE;
				break;
			case MUSIC_CONTAINER_NIGHTINGALE_PUZZLE:
				puzzle = MUSIC_PUZZLE.NIGHTINGALE_PUZZLE;
				break;
			// The *_SOLVED states also land here. For example, passing
			// MUSIC_CONTAINER_ANTENNA_PUZZLE_SOLVED returns SPACESHIP_PUZZLE rather than
			// ANTENNA_PUZZLE, so callers must map a solved container back to its unsolved state
			// first.
			default:
				puzzle = MUSIC_PUZZLE.SPACESHIP_PUZZLE;
			}
			// Every branch assigns puzzle, so the method never returns null for a non-null
			// argument.
			return puzzle;
		}
	};

}
