/*
 * An item priced in credits whose drawable resource id is kept in a settable field rather than
 * taken from a subtype.
 */
package com.galnorex.lite.pet.model.items;

import com.galnorex.lite.pet.control.CurrencyManager;
import com.galnorex.lite.pet.model.InventoryManager;

public class CurrencyBean extends ItemBean 
{
    private int drawableId = 0;
    
    public CurrencyBean(int drawableId, int price)
    {
        super();
        this.drawableId = drawableId;
        // The no-argument super() sets FREE and a price of 0. Both are overwritten here directly,
        // without calling setCurrencyType.
        this.currencyType = CurrencyManager.CURRENCY_TYPE.CREDITS;
        this.price = price;
    }

    @Override
    public ItemTypes getItemType()
    {
        return ItemBean.ItemTypes.CURRENCY;
    }
    
    @Override
    public void print(){ }

    @Override
    public int getDrawableId()
    {
        return drawableId;
    }

    public void setDrawableId(int drawableId)
    {
        this.drawableId = drawableId;
    }

    @Override
    public InventoryManager.GENERIC_ITEM_TYPE getItemSubType()
    {
        return null;
    }
}
