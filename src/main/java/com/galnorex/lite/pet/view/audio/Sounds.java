/*
 * Maps each named sound to an Android raw resource id and groups those sounds into fixed arrays
 * and lists: four food pluck sounds, one spaceship sound, and four sets of twelve music notes.
 * Each SoundType constant stores the id passed to its constructor. The static arrays and lists
 * only reference constants, so a sound's resource is changed in one place. The arrays are built
 * during class initialization, after every enum constant already exists.
 */
package com.galnorex.lite.pet.view.audio;

import com.galnorex.lite.pet.R;

import java.util.Arrays;
import java.util.List;

/**
 * Sounds has only static members, and nothing here creates an instance of it.
 */
public class Sounds {

	/**
	 * Ordinals follow declaration order, so inserting a constant shifts the ordinal and values()
	 * position of every constant after it.
	 */
	public enum SoundType {
		FOOD_PLUCK_0(R.raw.foodpluck0),
		FOOD_PLUCK_1(R.raw.foodpluck1),
		FOOD_PLUCK_2(R.raw.foodpluck2),
		FOOD_PLUCK_3(R.raw.foodpluck3),

		SPACESHIP_SUCCESS(R.raw.spaceshipsuccess),
		
		/**
		 * Freestyle notes 1 to 12 map to freestyle_1 to freestyle_12 in the same order.
		 */
		MUSIC_FREESTYLE_NOTE_1(R.raw.freestyle_1),
        MUSIC_FREESTYLE_NOTE_2(R.raw.freestyle_2),
        MUSIC_FREESTYLE_NOTE_3(R.raw.freestyle_3),
		MUSIC_FREESTYLE_NOTE_4(R.raw.freestyle_4),
		MUSIC_FREESTYLE_NOTE_5(R.raw.freestyle_5),
		MUSIC_FREESTYLE_NOTE_6(R.raw.freestyle_6),
		MUSIC_FREESTYLE_NOTE_7(R.raw.freestyle_7),
		MUSIC_FREESTYLE_NOTE_8(R.raw.freestyle_8),
		MUSIC_FREESTYLE_NOTE_9(R.raw.freestyle_9),
		MUSIC_FREESTYLE_NOTE_10(R.raw.freestyle_10),
		MUSIC_FREESTYLE_NOTE_11(R.raw.freestyle_11),
		MUSIC_FREESTYLE_NOTE_12(R.raw.freestyle_12),
		
		MUSIC_PUZZLE_NOTE_1(R.raw.music_puzzle_note_1),
		MUSIC_PUZZLE_NOTE_2(R.raw.music_puzzle_note_2),
		MUSIC_PUZZLE_NOTE_3(R.raw.music_puzzle_note_3),
		MUSIC_PUZZLE_NOTE_4(R.raw.music_puzzle_note_4),
		MUSIC_PUZZLE_NOTE_5(R.raw.music_puzzle_note_5),
		MUSIC_PUZZLE_NOTE_6(R.raw.music_puzzle_note_6),
		MUSIC_PUZZLE_NOTE_7(R.raw.music_puzzle_note_7),
		MUSIC_PUZZLE_NOTE_8(R.raw.music_puzzle_note_8),
		MUSIC_PUZZLE_NOTE_9(R.raw.music_puzzle_note_9),
		MUSIC_PUZZLE_NOTE_10(R.raw.music_puzzle_note_10),
		MUSIC_PUZZLE_NOTE_11(R.raw.music_puzzle_note_11),
		MUSIC_PUZZLE_NOTE_12(R.raw.music_puzzle_note_12),
		
		ANTENNA_MUSIC_PUZZLE_NOTE_1(R.raw.music_antenna_note_1),
        ANTENNA_MUSIC_PUZZLE_NOTE_2(R.raw.music_antenna_note_2),
        ANTENNA_MUSIC_PUZZLE_NOTE_3(R.raw.music_antenna_note_3),
        ANTENNA_MUSIC_PUZZLE_NOTE_4(R.raw.music_antenna_note_4),
        ANTENNA_MUSIC_PUZZLE_NOTE_5(R.raw.music_antenna_note_5),
        ANTENNA_MUSIC_PUZZLE_NOTE_6(R.raw.music_antenna_note_6),
        ANTENNA_MUSIC_PUZZLE_NOTE_7(R.raw.music_antenna_note_7),
        ANTENNA_MUSIC_PUZZLE_NOTE_8(R.raw.music_antenna_note_8),
        ANTENNA_MUSIC_PUZZLE_NOTE_9(R.raw.music_antenna_note_9),
        ANTENNA_MUSIC_PUZZLE_NOTE_10(R.raw.music_antenna_note_10),
        ANTENNA_MUSIC_PUZZLE_NOTE_11(R.raw.music_antenna_note_11),
        ANTENNA_MUSIC_PUZZLE_NOTE_12(R.raw.music_antenna_note_12),
        
        /**
         * NIGHTINGALE_MUSIC_PUZZLE_NOTE_n uses music_nightingale_note_(12-n): NOTE_1 takes note_11
         * and NOTE_12 takes note_0, so rising constant numbers walk the resource numbers downward.
         */
        NIGHTINGALE_MUSIC_PUZZLE_NOTE_1(R.raw.music_nightingale_note_11),
        NIGHTINGALE_MUSIC_PUZZLE_NOTE_2(R.raw.music_nightingale_note_10),
        NIGHTINGALE_MUSIC_PUZZLE_NOTE_3(R.raw.music_nightingale_note_9),
        NIGHTINGALE_MUSIC_PUZZLE_NOTE_4(R.raw.music_nightingale_note_8),
        NIGHTINGALE_MUSIC_PUZZLE_NOTE_5(R.raw.music_nightingale_note_7),
        NIGHTINGALE_MUSIC_PUZZLE_NOTE_6(R.raw.music_nightingale_note_6),
        NIGHTINGALE_MUSIC_PUZZLE_NOTE_7(R.raw.music_nightingale_note_5),
        NIGHTINGALE_MUSIC_PUZZLE_NOTE_8(R.raw.music_nightingale_note_4),
        NIGHTINGALE_MUSIC_PUZZLE_NOTE_9(R.raw.music_nightingale_note_3),
        NIGHTINGALE_MUSIC_PUZZLE_NOTE_10(R.raw.music_nightingale_note_2),
        NIGHTINGALE_MUSIC_PUZZLE_NOTE_11(R.raw.music_nightingale_note_1),
        NIGHTINGALE_MUSIC_PUZZLE_NOTE_12(R.raw.music_nightingale_note_0);
		
		/**
		 * The constructor overwrites the initial 0, so every constant carries its own id. Each
		 * enum constant is a single instance, so a new value assigned to this public field is seen
		 * wherever that constant is used.
		 */
		public int resourceId = 0;
		
		private SoundType(int id) {
			this.resourceId = id;
		}
	}
	
	/**
	 * Holds four entries, and each index matches the constant's suffix: index 2 is FOOD_PLUCK_2.
	 */
	public static final SoundType[] foodPluckSounds = {SoundType.FOOD_PLUCK_0, SoundType.FOOD_PLUCK_1, SoundType.FOOD_PLUCK_2, SoundType.FOOD_PLUCK_3};
	/**
	 * Arrays.asList returns a fixed-size view backed by foodPluckSounds. Add and remove throw
	 * UnsupportedOperationException, and set writes through to the array.
	 */
	public static final List<SoundType> foodPluckSoundList = Arrays.asList(foodPluckSounds);
	
	/**
	 * Arrays.asList with no arguments gives a zero-length fixed-size list whose element type is
	 * inferred from the declared type. Calling add on it throws UnsupportedOperationException.
	 */
	public static final List<SoundType> emptySoundList = Arrays.asList();
	
	/**
	 * Holds 48 entries in four blocks of twelve: puzzle at 0-11, freestyle at 12-23, antenna at
	 * 24-35 and nightingale at 36-47. For example, index 30 is 24+6, which is
	 * ANTENNA_MUSIC_PUZZLE_NOTE_7. The block order differs from the enum, where the freestyle
	 * notes are declared first. The array reference is final, but its elements can still be
	 * reassigned, and any such write is seen by every reader.
	 */
	public static final SoundType[] musicGridSceneKeys = {SoundType.MUSIC_PUZZLE_NOTE_1, SoundType.MUSIC_PUZZLE_NOTE_2, SoundType.MUSIC_PUZZLE_NOTE_3,
		SoundType.MUSIC_PUZZLE_NOTE_4, SoundType.MUSIC_PUZZLE_NOTE_5, SoundType.MUSIC_PUZZLE_NOTE_6, SoundType.MUSIC_PUZZLE_NOTE_7,
		SoundType.MUSIC_PUZZLE_NOTE_8, SoundType.MUSIC_PUZZLE_NOTE_9, SoundType.MUSIC_PUZZLE_NOTE_10, SoundType.MUSIC_PUZZLE_NOTE_11,
		SoundType.MUSIC_PUZZLE_NOTE_12, 
		SoundType.MUSIC_FREESTYLE_NOTE_1, SoundType.MUSIC_FREESTYLE_NOTE_2, SoundType.MUSIC_FREESTYLE_NOTE_3,
		SoundType.MUSIC_FREESTYLE_NOTE_4, SoundType.MUSIC_FREESTYLE_NOTE_5, SoundType.MUSIC_FREESTYLE_NOTE_6, SoundType.MUSIC_FREESTYLE_NOTE_7,
		SoundType.MUSIC_FREESTYLE_NOTE_8, SoundType.MUSIC_FREESTYLE_NOTE_9, SoundType.MUSIC_FREESTYLE_NOTE_10, SoundType.MUSIC_FREESTYLE_NOTE_11,
		SoundType.MUSIC_FREESTYLE_NOTE_12,
		
		SoundType.ANTENNA_MUSIC_PUZZLE_NOTE_1, SoundType.ANTENNA_MUSIC_PUZZLE_NOTE_2, SoundType.ANTENNA_MUSIC_PUZZLE_NOTE_3,
        SoundType.ANTENNA_MUSIC_PUZZLE_NOTE_4, SoundType.ANTENNA_MUSIC_PUZZLE_NOTE_5, SoundType.ANTENNA_MUSIC_PUZZLE_NOTE_6,
        SoundType.ANTENNA_MUSIC_PUZZLE_NOTE_7, SoundType.ANTENNA_MUSIC_PUZZLE_NOTE_8, SoundType.ANTENNA_MUSIC_PUZZLE_NOTE_9,
        SoundType.ANTENNA_MUSIC_PUZZLE_NOTE_10, SoundType.ANTENNA_MUSIC_PUZZLE_NOTE_11, SoundType.ANTENNA_MUSIC_PUZZLE_NOTE_12,
        
		SoundType.NIGHTINGALE_MUSIC_PUZZLE_NOTE_1, SoundType.NIGHTINGALE_MUSIC_PUZZLE_NOTE_2, SoundType.NIGHTINGALE_MUSIC_PUZZLE_NOTE_3,
        SoundType.NIGHTINGALE_MUSIC_PUZZLE_NOTE_4, SoundType.NIGHTINGALE_MUSIC_PUZZLE_NOTE_5, SoundType.NIGHTINGALE_MUSIC_PUZZLE_NOTE_6,
        SoundType.NIGHTINGALE_MUSIC_PUZZLE_NOTE_7, SoundType.NIGHTINGALE_MUSIC_PUZZLE_NOTE_8, SoundType.NIGHTINGALE_MUSIC_PUZZLE_NOTE_9,
        SoundType.NIGHTINGALE_MUSIC_PUZZLE_NOTE_10, SoundType.NIGHTINGALE_MUSIC_PUZZLE_NOTE_11, SoundType.NIGHTINGALE_MUSIC_PUZZLE_NOTE_12
        
	};
	/**
	 * Index i holds MUSIC_PUZZLE_NOTE_(i+1), the same sequence as positions 0-11 of
	 * musicGridSceneKeys.
	 */
	public static final SoundType[] musicKeys = {SoundType.MUSIC_PUZZLE_NOTE_1, SoundType.MUSIC_PUZZLE_NOTE_2, SoundType.MUSIC_PUZZLE_NOTE_3,
		SoundType.MUSIC_PUZZLE_NOTE_4, SoundType.MUSIC_PUZZLE_NOTE_5, SoundType.MUSIC_PUZZLE_NOTE_6, SoundType.MUSIC_PUZZLE_NOTE_7,
		SoundType.MUSIC_PUZZLE_NOTE_8, SoundType.MUSIC_PUZZLE_NOTE_9, SoundType.MUSIC_PUZZLE_NOTE_10,
		SoundType.MUSIC_PUZZLE_NOTE_11, SoundType.MUSIC_PUZZLE_NOTE_12};
	
	/**
	 * Index i holds ANTENNA_MUSIC_PUZZLE_NOTE_(i+1), the same sequence as positions 24-35 of
	 * musicGridSceneKeys.
	 */
	public static final SoundType[] antennaMusicKeys = {SoundType.ANTENNA_MUSIC_PUZZLE_NOTE_1, SoundType.ANTENNA_MUSIC_PUZZLE_NOTE_2, SoundType.ANTENNA_MUSIC_PUZZLE_NOTE_3,
        SoundType.ANTENNA_MUSIC_PUZZLE_NOTE_4, SoundType.ANTENNA_MUSIC_PUZZLE_NOTE_5, SoundType.ANTENNA_MUSIC_PUZZLE_NOTE_6, SoundType.ANTENNA_MUSIC_PUZZLE_NOTE_7,
        SoundType.ANTENNA_MUSIC_PUZZLE_NOTE_8, SoundType.ANTENNA_MUSIC_PUZZLE_NOTE_9, SoundType.ANTENNA_MUSIC_PUZZLE_NOTE_10,
        SoundType.ANTENNA_MUSIC_PUZZLE_NOTE_11, SoundType.ANTENNA_MUSIC_PUZZLE_NOTE_12};
	
	/**
	 * Holds the twelve freestyle notes in ascending order, the same sequence as positions 12-23 of
	 * musicGridSceneKeys.
	 */
	public static final SoundType[] loopingMusicKeys = {SoundType.MUSIC_FREESTYLE_NOTE_1, SoundType.MUSIC_FREESTYLE_NOTE_2, SoundType.MUSIC_FREESTYLE_NOTE_3,
		SoundType.MUSIC_FREESTYLE_NOTE_4, SoundType.MUSIC_FREESTYLE_NOTE_5, SoundType.MUSIC_FREESTYLE_NOTE_6, SoundType.MUSIC_FREESTYLE_NOTE_7,
		SoundType.MUSIC_FREESTYLE_NOTE_8, SoundType.MUSIC_FREESTYLE_NOTE_9, SoundType.MUSIC_FREESTYLE_NOTE_10, SoundType.MUSIC_FREESTYLE_NOTE_11,
		SoundType.MUSIC_FREESTYLE_NOTE_12};

    /**
     * Index 0 is NIGHTINGALE_MUSIC_PUZZLE_NOTE_1, which plays music_nightingale_note_11, and index
     * 11 plays music_nightingale_note_0. The sequence matches positions 36-47 of
     * musicGridSceneKeys.
     */
    public static final SoundType[] nightingaleMusicKeys = {SoundType.NIGHTINGALE_MUSIC_PUZZLE_NOTE_1, SoundType.NIGHTINGALE_MUSIC_PUZZLE_NOTE_2, SoundType.NIGHTINGALE_MUSIC_PUZZLE_NOTE_3,
        SoundType.NIGHTINGALE_MUSIC_PUZZLE_NOTE_4, SoundType.NIGHTINGALE_MUSIC_PUZZLE_NOTE_5, SoundType.NIGHTINGALE_MUSIC_PUZZLE_NOTE_6,
        SoundType.NIGHTINGALE_MUSIC_PUZZLE_NOTE_7, SoundType.NIGHTINGALE_MUSIC_PUZZLE_NOTE_8, SoundType.NIGHTINGALE_MUSIC_PUZZLE_NOTE_9,
        SoundType.NIGHTINGALE_MUSIC_PUZZLE_NOTE_10, SoundType.NIGHTINGALE_MUSIC_PUZZLE_NOTE_11, SoundType.NIGHTINGALE_MUSIC_PUZZLE_NOTE_12};

}
