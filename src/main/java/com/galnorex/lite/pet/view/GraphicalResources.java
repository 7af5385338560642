package com.galnorex.lite.pet.view;

/**
 * Colours shared by drawn things.
 */
public class GraphicalResources
{
	/**
	 * The tints that the colour potions give the pet, for PetManager.Colorize, in the potions'
	 * order: black (0, no tint), purple, burgundy, green and blue.
	 */
	public static final int[] PET_COLORS = { 0, 0x350035, 0x300000, 0x002500, 0x000035 };
}
