/*
 * Wraps an inventory subtype that supplies price, title and drawable. The item type is whatever
 * the caller passes, not fixed per class.
 */
package com.galnorex.lite.pet.model.items;

import com.galnorex.lite.pet.control.CurrencyManager;
import com.galnorex.lite.pet.model.InventoryManager;

public class GenericItemBean<T extends InventoryManager.GENERIC_ITEM_TYPE> extends ItemBean
{
    private T subType;

	public GenericItemBean(ItemTypes itemType, T subType)
	{
		// subType must be non-null, since it is dereferenced before the field is assigned.
		super(itemType, subType.getCurrencyType(), subType.getPrice(), subType.getTitleId(), subType.getDescriptionId());
		this.subType = subType;
	}
	
	public GenericItemBean(ItemTypes itemType, T subType, CurrencyManager.CURRENCY_TYPE currencyType, int descriptionId)
	{
		// Currency and description come from the arguments instead of the subtype, while price and
		// title still come from it.
		super(itemType, currencyType, subType.getPrice(), subType.getTitleId(), descriptionId);
		this.subType = subType;
	}

	public T getSubType() 
	{
		return subType;
	}

	@Override
	public int getDrawableId()
	{
		return subType.getBitmapId();
	}
	
	@Override
	public void print() {}

	@Override
	public ItemTypes getItemType()
	{
		return itemType;
	}

	@Override
	public InventoryManager.GENERIC_ITEM_TYPE getItemSubType()
	{
		return subType;
	}
}
