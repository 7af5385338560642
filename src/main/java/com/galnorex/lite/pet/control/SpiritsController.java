/*
 * Tracks which spirits have been found and which rocks have been moved, using two fixed-size
 * boolean arrays. The getters and setters check bounds and ignore any index outside the array.
 * Both arrays can be packed into int bitmasks for saving and restored from them, and init clears
 * everything.
 */
package com.galnorex.lite.pet.control;

import java.util.Calendar;

public class SpiritsController {
	
	private static final int ROCK_COUNT = 5;
	private static final int SPIRIT_COUNT = 6;
	
	private boolean[] foundSpirits = new boolean[SPIRIT_COUNT];
	private boolean[] movedRocks = new boolean[ROCK_COUNT];
	
	public SpiritsController() {
		init();
	}
	
	public boolean hasFoundSpirit(int spiritIndex) {
		if (spiritIndex >= 0 && spiritIndex < foundSpirits.length)
			return foundSpirits[spiritIndex];
		else 
			return false;
	}
	
	public boolean isRockMoved(int rockIndex) {
		if (rockIndex >= 0 && rockIndex < movedRocks.length) 
			return movedRocks[rockIndex];
		else
			return false;
	}
	
	public void setRockMoved(int rockIndex) {
		if (rockIndex >= 0 && rockIndex < movedRocks.length) {
			movedRocks[rockIndex] = true;
		}
	}
	
	/**
	 * Calendar.HOUR is the 12-hour field (0 to 11), so spirit 0 shows during the nine o'clock
	 * hour, morning or evening, and spirit 2 during the twelve o'clock hour. Every other index is
	 * always visible.
	 */
	public boolean isSpiritVisibleTime(int spiritIndex) {
		switch(spiritIndex) {
		case 0:
			if (Calendar.getInstance().get(Calendar.HOUR) == 9)
				return true;
			else 
				return false;
		case 2:
			if (Calendar.getInstance().get(Calendar.HOUR) == 0)
				return true;
			else
				return false;
		}
		return true;
	}
	
	public void setSpiritFound(int spiritIndex) {
		if (spiritIndex >= 0 && spiritIndex < foundSpirits.length) {
			foundSpirits[spiritIndex] = true;
		}
	}
	
	public int getSpiritDataAsBitmask() {
		return getDataAsBitmask(foundSpirits);
	}
	
	public void loadSpiritData(int bitmask) {
		load(bitmask, foundSpirits);
	}
	
	public int getRockDataAsBitmask() {
		return getDataAsBitmask(movedRocks);
	}
	
	public void loadRockData(int bitmask) {
		load(bitmask, movedRocks);
	}
	
	/**
	 * Bit i is set when data[i] is true; for example {true, false, true} packs to binary 101,
	 * which is 5.
	 */
	public static int getDataAsBitmask(boolean[] data) {
		int bitmask = 0x00000000;
		for (int i=0; i<data.length; i++) {
			if (data[i]) {
				int bit = 0x00000001 << i;
				bitmask = bitmask | bit;
			}
		}
		return bitmask;
	}
	
	/**
	 * Reverses getDataAsBitmask and overwrites every entry from bit i. Bits beyond data.length are
	 * ignored, so loading 5 into the six spirits marks spirits 0 and 2 as found.
	 */
	private static void load(int bitmask, boolean[] data) {
		for (int i=0; i<data.length; i++) {
			int x = bitmask >> i;
			int temp = x & 0x00000001;
			if (temp == 0) {
				data[i] = false;
			} else {
				data[i] = true;
			}
		}
	}
	
	public void init() {
		for (int i=0; i<foundSpirits.length; i++) {
			foundSpirits[i] = false;
		}
		for (int i=0; i<movedRocks.length; i++) {
			movedRocks[i] = false;
		}
	}
}
