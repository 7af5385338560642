package com.galnorex.lite.pet.control;

import com.galnorex.lite.pet.control.PetEventManager.Location;
import com.galnorex.lite.pet.model.items.ItemBean.ITEM_DRAW_STATE;
import com.galnorex.lite.pet.model.items.resources.PlantResources.FruitStates;
import com.galnorex.lite.pet.model.items.resources.PoopResources.PoopImages;
import com.galnorex.lite.pet.view.environment.objects.PremiumPlantManager;

/**
 * Controller for the PremiumPlant environment object, keeps track of plant's state and can get
 * notified when:
 * - the plant gets fertilized
 * - the plant gets plucked
 */

public class PremiumPlantController {

	/*** instance vars ***/
	// the seed type for this plant
	private FruitStates mSeedState = null;

	// the amount of fertilizer the plant has received
	private int mFertilizerCount = 0;
	
	/**
	 * Starts plucked, so a fresh controller saves as 0 until a seed sprouts or load sets one.
	 */
	private boolean mIsPlucked = true;
	
	public void load(int data) {
		// Layout matches getDataAsBitmask: bits 16-23 hold the fertilizer count, bits 0-15 the
		// seed ordinal. For example, 0x030005 loads count 3 and ordinal 5.
		mFertilizerCount = ((data & 0xff0000) >> 16);
		
		int seedOrdinal = (data & 0xffff);
		// Ordinal 0, the value saved for a plucked or empty plant, and out-of-range ordinals leave
		// the seed unchanged and mIsPlucked as it was.
		if (seedOrdinal > 0 && seedOrdinal < FruitStates.values().length) {
			mSeedState = FruitStates.values()[seedOrdinal];
			mIsPlucked = false;
		}
	}
	
	public int getDataAsBitmask() {
		int dataMask = 0;
		if (!mIsPlucked && null != mSeedState) {
			// the seed type is stored in the first 2 bytes
			dataMask = mSeedState.ordinal();
			// The fertilizer count is stored in the 3rd byte
			dataMask |= (mFertilizerCount << 16);
		}

		return dataMask;
	}

	/**
	 * when the seed sprouts, reset the fertilizer count, store the plant state
	 */
	public void onSeedSproutedEvent(FruitStates seedState) {
		// seedState must not be null. States that are not seeds are ignored and leave the current
		// plant as it is.
		if (seedState.isSeed) {
			mSeedState = seedState;
			mFertilizerCount = 0;
			mIsPlucked = false;
		}	
	}
	
	/**
	 * Takes in the poop type and increments the fertilizer counter. If the
	 * incoming poop is a fertilizer the plant immediately receives the full
	 * amount of fertilizer its seed type needs and the blossom index is returned.
	 * 
	 * @param poopType the poop used to fertilize the plant
	 * @return the resulting growth index, 0 if no seed is planted
	 */
	public int onFertilizedEvent(PoopImages poopType) {
		// nothing planted, nothing to grow
		if (null == mSeedState) {
			return 0;
		}

		int blossomIndex = 0;
		switch (poopType) {
			case FERTILIZER_POOP:
				mFertilizerCount = getRequiredFertilizerCount();
				blossomIndex = getBlossomIndex();
				break;
			default:
				// getGrowthIndex clamps this back to the required count, so the count never
				// exceeds it and fits the saved byte.
				mFertilizerCount++;
				blossomIndex = getGrowthIndex();
				break;
		}

		return blossomIndex;
	}
	
	/**
	 * Get the correct growth index based on how we are fertilized. This
	 * is a index used to decide how much we have grown.
	 * 
	 * @return the plant growth index, this is a percentage of how much we have
	 *         grown after receiving N amounts of fertilizer
	 */
	public int getGrowthIndex() {
		// calculate current growth amount
		float fertilizerPercentage = (float)mFertilizerCount / getRequiredFertilizerCount();

		// don't grow any more after we reach the final growth point 
		if (fertilizerPercentage > 1f) {
			fertilizerPercentage = 1f;
			mFertilizerCount = getRequiredFertilizerCount();
		}

		// index of the bitmap that will be drawn
		return (int)(fertilizerPercentage * getBlossomIndex());
	}
	
	/**
	 * If the fertilizer count is >= the fertilizer needed to have the plant
	 * blossom then we return true and the plant can be plucked
	 * 
	 * @return true if plant is fully "blossomed"
	 */
	public boolean isBlossomStage() {
		// Also true when no seed is planted, because the required count is then 0.
		return mFertilizerCount >= getRequiredFertilizerCount();
	}

	public FruitStates getSeedType() {
		return mSeedState;
	}
	
	/**
	 * Different plant types require a different amount of fertilizer
	 * to reach the blossom/full grown stage.
	 * 
	 * @return the amount of fertilizers required for the planted seed
	 */
	private int getRequiredFertilizerCount() {
		int numFertilizer = 0;

		// if there is no seed, no fertilizer is required
		if (null == mSeedState || !mSeedState.isSeed) {
			return 0;
		}

		// now return the number of fertilizer needed
		switch (mSeedState) {
			case SEED_PLUMERIA:
				numFertilizer = 3;
				break;
			
			case SEED_ARTICHOKE:
				numFertilizer = 4;
				break;
	
			case SEED_POPPY:
				numFertilizer = 6;
				break;
	
			case SEED_VANILLA:
				numFertilizer = 10;
				break;
	
			case SEED_HIBISCUS:
				numFertilizer = 8;
				break;
	
			case SEED_SUNFLOWER:
				numFertilizer = 12;
				break;
	
			case SEED_PASSION:
				numFertilizer = 15;
				break;
				
			default:
				break;
		}

		return numFertilizer;
	}

	/**
	 * based on the seed type, we can get the bitmap index for the fully
	 * blossomed plant
	 * 
	 * @return the bitmap index of the blossom stage, 0 if no seed is planted
	 */
	public int getBlossomIndex() {
		// default spot
		int fruitIndex = 0;

		// only seeds have a blossom stage
		if (null == mSeedState || !mSeedState.isSeed) {
			return 0;
		}
		
		fruitIndex = PremiumPlantManager.bitmapIds.length - 1;
		
		// now adjust the index, so each plant type draws the 
		// correct blossom image
		switch (mSeedState) {
			case SEED_PLUMERIA:
				fruitIndex /= 9;
				break;
			
			case SEED_ARTICHOKE:
				fruitIndex /= 5;
				break;
	
			case SEED_POPPY:
				fruitIndex /= 4;
				break;
		
			case SEED_VANILLA:
				fruitIndex /= 2;
				break;
	
			case SEED_HIBISCUS:
				fruitIndex /= 3;
				break;
	
			case SEED_SUNFLOWER:
				// Compound assignment truncates the double result back to int. With 19 bitmaps
				// (last index 18) the blossom indexes are plumeria 2, artichoke 3, poppy 4,
				// hibiscus 6, vanilla 9, sunflower 12 and passion 18.
				fruitIndex /= 1.5;
				break;
	
			case SEED_PASSION:
				// uses the last bitmap index
				break;
			
			default:
				fruitIndex = 0;		
		}

		return fruitIndex;
	}
	
	public FruitStates getBlossomType() {
		// only seeds produce a blossom to be harvested
		if (null == mSeedState || !mSeedState.isSeed) {
			// A null result here also reaches spawnItem from onPluckedEvent.
			return null;
		}
		
		// map each seed type to its flower
		FruitStates blossomType = null;
		switch (mSeedState) {
			case SEED_PLUMERIA:
				blossomType = FruitStates.FLOWER_PLUMERIA;
				break;
			
			case SEED_ARTICHOKE:
				blossomType = FruitStates.FLOWER_ARTICHOKE;
				break;
	
			case SEED_POPPY:
				blossomType = FruitStates.FLOWER_POPPY;
				break;
		
			case SEED_VANILLA:
				blossomType = FruitStates.FLOWER_VANILLA;
				break;
	
			case SEED_HIBISCUS:
				blossomType = FruitStates.FLOWER_HIBISCUS;
				break;
	
			case SEED_SUNFLOWER:
				blossomType = FruitStates.FLOWER_SUNFLOWER;
				break;
	
			case SEED_PASSION:
				blossomType = FruitStates.FLOWER_PASSION;
				break;		
		}

		return blossomType;
	}
	
	/**
	 * Spawn the blossom item at the given position and mark
	 * the plant as plucked
	 */
	public void onPluckedEvent(float plantDrawableX, float plantDrawableY) {
		// create the item using the instance variables.
		PetEventManager.getInstance().spawnItem(getBlossomType(),
			Location.FARM, plantDrawableX, plantDrawableY, ITEM_DRAW_STATE.DROPPED);

		// a plucked plant is no longer saved in the bitmask
		mIsPlucked = true;
	}
	
	public boolean isPlucked() {
		return mIsPlucked;
	}
}
