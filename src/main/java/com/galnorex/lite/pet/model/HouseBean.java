/*
 * Tracks which subtype is currently chosen for each of six house furnishing slots: picture, rug,
 * plant pot, chandelier, bed and house. Every slot starts at its *_0 constant, and reset puts it
 * back there. A slot changes in one of two ways. updateItem takes an item, picks the slot by the
 * item's type and casts the item's subtype into that slot. The int setters pick an enum constant
 * by its ordinal position and ignore indexes out of range. The getters return the current choices,
 * and the class does no synchronization.
 */
package com.galnorex.lite.pet.model;

import com.galnorex.lite.pet.model.items.GenericItemBean;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.resources.HouseResources;

public class HouseBean {
	private HouseResources.PICTURE_TYPE currentPicture = HouseResources.PICTURE_TYPE.PICTURE_0;
	private HouseResources.RUG_TYPE currentRug = HouseResources.RUG_TYPE.RUG_0;
	private HouseResources.HOUSE_PLANT_POT_TYPE currentPot = HouseResources.HOUSE_PLANT_POT_TYPE.POT_0;
	private HouseResources.HOUSE_CHANDELIER_TYPE currentChandelier = HouseResources.HOUSE_CHANDELIER_TYPE.CHANDELIER_0;
	private HouseResources.BED_TYPE currentBed = HouseResources.BED_TYPE.BED_0;
	private HouseResources.HOUSE_TYPE currentHouse = HouseResources.HOUSE_TYPE.HOUSE_0;
	
	/**
	 * Sets each slot back to the value its field initializer gives, so the two sets of defaults
	 * must be changed together.
	 */
	public void reset() {
		currentPicture = HouseResources.PICTURE_TYPE.PICTURE_0;
		currentRug = HouseResources.RUG_TYPE.RUG_0;
		currentPot = HouseResources.HOUSE_PLANT_POT_TYPE.POT_0;
		currentChandelier = HouseResources.HOUSE_CHANDELIER_TYPE.CHANDELIER_0;
		currentBed = HouseResources.BED_TYPE.BED_0;
		currentHouse = HouseResources.HOUSE_TYPE.HOUSE_0;
	}
	
	/**
	 * A null item, or an item type that has no case here, leaves every slot as it was.
	 */
	public void updateItem(ItemBean item) {
		if(item != null) {
			// Each case casts the item to GenericItemBean and its subtype to the matching enum, so
			// an item of another class or a subtype of the wrong enum throws ClassCastException
			// after the slot has been chosen.
			switch(item.getItemType()) {
			case BED:
				currentBed = (HouseResources.BED_TYPE)((GenericItemBean)item).getSubType();
				break;
			case HOUSE:
				currentHouse = (HouseResources.HOUSE_TYPE)((GenericItemBean)item).getSubType();
				break;
			// LAMP items fill the chandelier slot; no item type is named after the chandelier.
			case LAMP:
				currentChandelier = (HouseResources.HOUSE_CHANDELIER_TYPE)((GenericItemBean)item).getSubType();
				break;
			case PICTURE:
				currentPicture = (HouseResources.PICTURE_TYPE)((GenericItemBean)item).getSubType();
				break;
			case POT:
				currentPot = (HouseResources.HOUSE_PLANT_POT_TYPE)((GenericItemBean)item).getSubType();
				break;
			case RUG:
				currentRug = (HouseResources.RUG_TYPE)((GenericItemBean)item).getSubType();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * @return the currentHouse
	 */
	public HouseResources.HOUSE_TYPE getCurrentHouse() {
		return currentHouse;
	}
	/**
	 * @param currentHouse the currentHouse to set
	 */
	public void setCurrentHouse(HouseResources.HOUSE_TYPE currentHouse) {
		// Unlike the int overload below, this assigns the value as given, null included.
		this.currentHouse = currentHouse;
	}
	/**
	 * @return the currentChandelier
	 */
	public HouseResources.HOUSE_CHANDELIER_TYPE getCurrentChandelier() {
		return currentChandelier;
	}
	/**
	 * @param currentChandelier the currentChandelier to set
	 */
	public void setCurrentChandelier(int currentChandelier) {
		// The argument is an ordinal index into values(); with three constants, 2 selects the
		// third, while -1 or 3 fails the bounds check and leaves the current chandelier unchanged.
		HouseResources.HOUSE_CHANDELIER_TYPE[] lamps = HouseResources.HOUSE_CHANDELIER_TYPE.values();
		if(currentChandelier >= 0 && currentChandelier < lamps.length)
			this.currentChandelier = lamps[currentChandelier];
	}
	/**
	 * @return the currentPot
	 */
	public HouseResources.HOUSE_PLANT_POT_TYPE getCurrentPot() {
		return currentPot;
	}
	/**
	 * @param currentPot the currentPot to set
	 */
	public void setCurrentPot(int currentPot) {
		// Same ordinal lookup as the chandelier setter; an index outside 0 to values().length - 1
		// is ignored without error.
		HouseResources.HOUSE_PLANT_POT_TYPE[] pots = HouseResources.HOUSE_PLANT_POT_TYPE.values();
		if(currentPot >= 0 && currentPot < pots.length)
			this.currentPot = pots[currentPot];
	}
	/**
	 * Ordinal overload of setCurrentHouse; an out-of-range index keeps the current house, so a bad
	 * index never writes null.
	 */
	public void setCurrentHouse(int currentHouse) {
		HouseResources.HOUSE_TYPE[] houses = HouseResources.HOUSE_TYPE.values();
		if(currentHouse >= 0 && currentHouse < houses.length)
			this.currentHouse = houses[currentHouse];
	}
	/**
	 * @return the currentPicture
	 */
	public HouseResources.PICTURE_TYPE getCurrentPictureType() {
		return currentPicture;
	}
	/**
	 * @param currentPicture the currentPicture to set
	 */
	public void setCurrentPicture(int currentPicture) {
		// Maps an ordinal to a PICTURE_TYPE constant; indexes out of range are dropped without
		// error.
		HouseResources.PICTURE_TYPE[] pictures = HouseResources.PICTURE_TYPE.values();
		if(currentPicture >= 0 && currentPicture < pictures.length)
			this.currentPicture = pictures[currentPicture];
	}
	
	/**
	 * Like the other int setters: a valid ordinal selects a RUG_TYPE constant, and any other value
	 * keeps the current rug.
	 */
	public void setCurrentRug(int currentRug) {
		HouseResources.RUG_TYPE[] rugs = HouseResources.RUG_TYPE.values();
		if(currentRug >= 0 && currentRug < rugs.length)
			this.currentRug = rugs[currentRug];
	}
	
	/**
	 * @return the currentRug
	 */
	public HouseResources.RUG_TYPE getCurrentRug() {
		return currentRug;
	}

	/**
	 * Like the other int setters: a valid ordinal selects a BED_TYPE constant, and any other value
	 * keeps the current bed.
	 */
	public void setCurrentBed(int currentBed) {
		HouseResources.BED_TYPE[] beds = HouseResources.BED_TYPE.values();
		if(currentBed >= 0 && currentBed < beds.length)
			this.currentBed = beds[currentBed];
	}
	
	/**
	 * @return the currentBed
	 */
	public HouseResources.BED_TYPE getCurrentBed() {
		return currentBed;
	}
}
