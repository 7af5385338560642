/*
 * Stands for an advertisement entry among items: it reports the AD type and has no price text,
 * drawable, subtype or print output.
 */
package com.galnorex.lite.pet.model.items;

import com.galnorex.lite.pet.model.InventoryManager;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * This is a Class for advertisements
 */
public class AdBean extends ItemBean
{
    /**
     * Currency formatter based on the locale.
     */
    private static NumberFormat formatter = null;
    
    public String name = "";
    
    public String getName()
    {
        return name;
    }
    
    @Override
    public String getFormattedPrice()
    {
        // Overrides the inherited formattedPrice field, so setFormattedPrice has no visible effect
        // on ads.
        return "";
    }
    
    /**
     * Format the currency to the formatter
     * @param currency
     * @return String
     */
    private String formatCurrency(float currency)
    {
        // Built on first use and then shared by every instance. It always uses exactly two
        // fraction digits, so 3.5f formats as 3.50 with the locale's separators.
        if (formatter == null)
        {
            formatter = DecimalFormat.getNumberInstance();
            formatter.setMinimumFractionDigits(2);
            formatter.setMaximumFractionDigits(2);
        }
        return formatter.format(currency);
    }
    
    @Override
    public ItemTypes getItemType()
    {
        return ItemBean.ItemTypes.AD;
    }

    @Override
    public InventoryManager.GENERIC_ITEM_TYPE getItemSubType()
    {
        return null;
    }

    @Override
    public int getDrawableId()
    {
        return 0;
    }
  
    @Override
    public void print(){ }
}
