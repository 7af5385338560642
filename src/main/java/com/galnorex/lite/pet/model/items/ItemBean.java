package com.galnorex.lite.pet.model.items;

import android.graphics.Bitmap;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.CurrencyManager;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.model.InventoryManager;
import com.galnorex.lite.pet.model.items.resources.PlantResources;

/**
 * The bean abstract class for the different beans.
 * 
 * bean abstract class contains the following information
 * about a store item:
 * 
 * - Location on the screen
 * - Quantity
 * - ID
 * - Price Tag
 * - Bitmap
 * 
 * 
 */
public abstract class ItemBean
{	
    /**
     * enum types for item bean classes
     */
	public enum ItemTypes
	{
		/**
		 * Only PICTURE, RUG, BED, LAMP, POT and HOUSE are furniture. Every other constant uses the
		 * no-argument constructor and stays false.
		 */
		PLANT, POOP, UNKNOWN, POTION, PICTURE (true), RUG(true), BED(true), LAMP(true), POT(true), CURRENCY, CHICKEN_MAMA, HOUSE(true), AD, INVENTORY_FUNCTION;
		
		public boolean isFurniture = false;
		
		private ItemTypes()
		{
		}
		
		private ItemTypes(boolean isFurniture)
		{
			this.isFurniture = isFurniture;
		}
	}

	/**
	 * Used to control the draw state of the item
	 */
	public enum ITEM_DRAW_STATE
	{
		/**
		 * Default and initialization state, also the start of animations. 
		 */
		DEFAULT_DRAW_STATE, 
		/**
		 * User is controlling or dragging the items
		 */
		USER_CONTROLLED, 
		/**
		 * The user has dropped the item to the lawn
		 */
		DROPPED, 
		/**
		 * The item is flying through the air!
		 */
		FLYING,
		/**
		 * The state when the item is exiting to inventory or needs to fade out.
		 */
		TRANSITIONING_TO_INVENTORY,
		/**
		 * When the item is being focused by the set of wings.
		 */
		IS_FOCUSED,
		/**
		 * When an item is purchased from the store and needs special draw
		 */
		PURCHASED_ANIMATION,
		/**
		 * When the item needs to be removed from the screen.
		 */
		GONE
	};

	/**
	 * Bitmap of the image
	 */
	public Bitmap bitmap = null;

	/**
	 * If the item is cached in memory
	 */
	public boolean isBitmapCached = true;
	
	/**
	 * The type of item
	 */
	public ItemTypes itemType = ItemTypes.UNKNOWN;
	
	/**
	 * The location of the item
	 */
	public PetEventManager.Location location = PetEventManager.Location.UNDEFINED;
	
	/**
	 * The known unique and existing id of the item for tracking
	 */
	public long id = -1L;
	
	/**
	 * The quantity of the item
	 */
	public int quantity = 0;

	/**
	 * The current flying x vector
	 */
	public float motionVectorX = 0.0f;
	
	/**
	 * The current flying y vector.
	 */
	public float motionVectorY = 0.0f;
	
	/**
	 * The current rotation speed when the item is flying
	 */
	public float motionRotationDegrees = 0.0f;

	/**
	 * The current drawn state of the item
	 */
	public ITEM_DRAW_STATE drawState = ITEM_DRAW_STATE.DEFAULT_DRAW_STATE;

	/**
	 * The current alpha value of the item
	 */
	public int alpha = 255;

	/**
	 * The total frames drawn while focused.
	 */
	public byte focusedFrameCount = 0;
	
	/**
	 * The currency type of the item (could be free)
	 */
	protected CurrencyManager.CURRENCY_TYPE currencyType= CurrencyManager.CURRENCY_TYPE.FREE;
	
	/**
	 * The item's cost
	 */
	protected int price = 0;
	
	/**
	 * Stays empty until setFormattedPrice is called. It is never derived from price.
	 */
	protected String formattedPrice = "";
	
	/**
	 * The title id
	 */
	private int titleId = R.string.uninitialized;
	
	/**
	 * The description id
	 */
	private int descriptionId = R.string.uninitialized;
	
	/**
	 * X position on the screen of the item 
	 */
	public float x = 0;

	/**
	 * Y position on the screen of the item
	 */
	public float y = 0;
	
	/**
	 * Left x position where inventory count is drawn
	 */
	public float xInventoryCountLeft = 0f; 

	/**
	 * Right x position where inventory count is drawn
	 */
	public float xInventoryCountRight = 0f; 
	 
	/**
	 * Top y position where inventory count is drawn
	 */
	public float yInventoryCount = 0f; 
	
	/**
	 * Bottom y position where the inventory count is drawn
	 */
	public float yInventoryCountBottom = 0f;
	
	/**
	 * getItemType() is overridable and runs before subclass fields are initialised. Overrides must
	 * not depend on subclass state.
	 */
	public ItemBean() 
	{
		super();
		id = -1L;
		itemType = getItemType();
		currencyType = CurrencyManager.CURRENCY_TYPE.FREE;
		price = 0;
	}
	
	/**
	 * Create an item bean
	 * @param currencyType
	 * @param price
	 */
	public ItemBean(CurrencyManager.CURRENCY_TYPE currencyType, int price, int titleId, int descriptionId)
	{
	    super();
	    id = -1L;
	    // Same rule: the subclass's getItemType() runs before its own fields are set.
	    itemType = getItemType();
        this.currencyType = currencyType;
        this.price = price;
        this.titleId = titleId;
        this.descriptionId = descriptionId;
	}
	
	/**
	 * Create a bean from the generic subtype
	 * @param subType
	 */
	public ItemBean(InventoryManager.GENERIC_ITEM_TYPE subType)
	{
	    super();
	    id = -1L;
        // subType must be non-null. Currency, price and text ids all come from it.
        itemType = getItemType();
        this.currencyType = subType.getCurrencyType();
        this.price = subType.getPrice();
        titleId = subType.getTitleId();
        descriptionId = subType.getDescriptionId();
    }

	/**
	 * Create an item bean
	 * @param itemType
	 * @param currencyType
	 * @param price
	 * @param titleId
	 * @param descriptionId
	 */
	protected ItemBean(ItemTypes itemType, CurrencyManager.CURRENCY_TYPE currencyType, int price, int titleId, int descriptionId)
	{
		super();
	    id = -1L;
		this.itemType = itemType;
		this.currencyType = currencyType;
		this.price = price;
		this.titleId = titleId;
		this.descriptionId = descriptionId;
	}
	
	/**
	 * The copy constructor
	 */
	protected ItemBean(ItemBean copyBean)
	{
		// Copies identity, pricing and position only. Quantity, location, draw state, alpha,
		// motion and formattedPrice keep their defaults.
		itemType = copyBean.getItemType();
		currencyType = copyBean.getCurrencyType();
		titleId = copyBean.getTitleId();
		descriptionId = copyBean.getDescriptionId();
		price = copyBean.getPrice();
		id = copyBean.id;
		x = copyBean.x;
		y = copyBean.y;
		// The copy always starts with no bitmap.
		bitmap = null;
	}
	
	/**
	 * Get the item location
	 * @return Location
	 */
	public PetEventManager.Location getLocation()
	{
		return location;
	}

	/**
	 * 
	 * Set the location of the item
	 * @param location - PetEventManager.Location
	 */
	public void setLocation(PetEventManager.Location location)
	{
		this.location = location;
	}

	/**
	 * Returns the id assigned to the item
	 * @return long
	 */
	public long getId()
	{
		return id;
	}

	/**
	 * Set the id for the item
	 * @param id
	 */
	public void setId(long id)
	{
		this.id = id;
	}

	/**
	 * Returns the number of items available
	 * @return int
	 */
	public int getQuantity()
	{
		return quantity;
	}

	/**
	 * Sets the quantity
	 * @param quantity
	 */
	public void setQuantity(int quantity)
	{
		this.quantity = quantity;
	}
	
	/**
	 * Get the currency type
	 * @return CURRENCY_TYPE
	 */
	public CurrencyManager.CURRENCY_TYPE getCurrencyType()
	{
		return currencyType;
	}

	/**
	 * 
	 * Set the currency type
	 * @param currencyType
	 */
	public void setCurrencyType(CurrencyManager.CURRENCY_TYPE currencyType)
	{
		this.currencyType = currencyType;
		// Switching to FREE forces the price to 0. Switching back to a paid currency does not
		// restore the old price.
		if( currencyType == CurrencyManager.CURRENCY_TYPE.FREE )
		{
			this.price = 0;
		}
	}

	/**
	 * Returns the current price
	 * @return int
	 */
	public int getPrice()
	{
		return price;
	}
	
	public String getFormattedPrice()
	{
	    return formattedPrice;
	}
	
	public void setFormattedPrice(String formattedPrice)
	{
	    this.formattedPrice = formattedPrice;
	}
	
	/**
	 * Gets the title id
	 * @return int
	 */
	public int getTitleId()
	{
		return titleId;
	}

	/**
	 * Returns the int id of the description
	 * @return int
	 */
	public int getDescriptionId()
	{
		return descriptionId;
	}
	
	public boolean isSeed() 
	{
		// Checks the itemType field, not getItemType(), so a bean whose field differs from its
		// override follows the field.
		if(itemType == ItemTypes.PLANT) 
		{
			// PLANT items must return a PlantResources.FruitStates subtype, otherwise the cast
			// throws. A null subtype throws NullPointerException.
			PlantResources.FruitStates fruit = (PlantResources.FruitStates)getItemSubType();
			return fruit.isSeed;
		} 
		else return false;
	}

	public abstract ItemTypes getItemType();
	public abstract int getDrawableId();
	public abstract void print();
	public abstract InventoryManager.GENERIC_ITEM_TYPE getItemSubType();
}
