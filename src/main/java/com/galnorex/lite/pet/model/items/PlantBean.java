package com.galnorex.lite.pet.model.items;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.model.InventoryManager;
import com.galnorex.lite.pet.model.items.resources.PlantResources;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * bean class contains the following information about a plant:
 * 
 * - Location (x,y - Center of plant stem/pot) 
 * - Pixel Location of the stem and pot 
 * - x,y, w, h coordinates of the fruit on the screen to evaluate if touched 
 * - ID of the pot 
 * - PlantState enum State 
 * - FruitState enum it holds
 * 
 * 
 */
public class PlantBean extends ItemBean
{

	/**
	 * The known plant states that we care about
	 */
	public enum PlantStates
	{
		/**
		 * Each value is a distinct power of two. convertNumberToEnum matches single values only,
		 * so a combination such as 3 yields null.
		 */
		SPROUT(1), PLUCKABLE(2), PLUCKED(4), DROPPED(8), FEEDING(16), FED(32);

		private int number;

		private PlantStates(int number)
		{
			this.number = number;
		}

		public int getNumber()
		{
			return number;
		}

		public static PlantStates convertNumberToEnum(int number)
		{
			for(PlantStates state : values())
			{
				if(state.getNumber() == number)
				{
					return state;
				}
			}

			// Unknown numbers yield null, not an exception.
			return null;
		}
	}

	public enum SproutTypes
	{
		GREEN_SPROUT, MOSS_MOUND, ROCK_MOUND
	}

	public static final int maxNumberOfPlants = 3;

	/**
	 * Plant State
	 */
	public PlantStates plantState = PlantStates.DROPPED;

	/**
	 * FruitState that the pot holds (defaults to Pumpkin)
	 */
	public PlantResources.FruitStates fruitState = PlantResources.FruitStates.PUMPKIN;

	/**
	 * Fruits available in the current month
	 */
	private PlantResources.FruitStates[] fruitStatesArray = getFruitArrayThroughHoliday();

	/**
	 * A counter to keep track of all plants created. Used to query and save plant preferences.
	 */
	private int plantCounter;

	/**
	 * X coordinate around which the plant rotates.
	 */
	public float rotateXCoordinate = 0;

	/**
	 * Y coordinate around which the plant rotates.
	 */
	public float rotateYCoordinate = 0;

	/******************* Plant Pixel Locations start *******************/

	/**
	 * X coordinate of stem/pot
	 */
	public float stemXCoordinate = 0;

	/**
	 * Y coordinate of stem/pot
	 */
	public float stemYCoordinate = 0;

	/**
	 * Dropped x coordinate.
	 */
	public float droppedX = 0;

	/**
	 * Dropped y coordinate
	 */
	public float droppedY = 0;

	public float velocityDelta = 80;

	public float transparentTranslate = 10;

	public Bitmap motionBlurBitmap = null;

	public Paint motionBlurPaint = null;

	/**
	 * PlantBean Constructor Loads an existing plant
	 * 
	 * @param plantId
	 * @param location
	 */
	public PlantBean(long plantId, PetEventManager.Location location)
	{
		// Assigning fruitState directly leaves price at the ItemBean default of 0. setFruitState
		// is the path that also copies the fruit's price.
		setId(plantId);
		this.plantState = PlantStates.SPROUT;
		this.fruitState = getRandomFruit();
		this.location = location;
	}

	public PlantBean(PetEventManager.Location location)
	{
		this.id = -1L;
		this.plantState = PlantStates.SPROUT;
		this.fruitState = getRandomFruit();
		this.location = location;
	}
	
	/**
	 * PlantBean Constructor Creates a sprout
	 * @param needFirstFruitNotPoisonous
	 *
	 */
	public PlantBean(PetEventManager.Location location, boolean needFirstFruitNotPoisonous)
	{
		this.id = -1L;
		this.plantState = PlantStates.SPROUT;
		this.fruitState = getRandomFruit();
		// Mangosteen replaces the random pick only when the pick is poisonous and the caller asked
		// for a safe first fruit.
		if(this.fruitState.isPoisonous && needFirstFruitNotPoisonous)
		{
			this.fruitState = PlantResources.FruitStates.MANGOSTEEN;
		}
		this.location = location;
	}	

	/**
	 * PlantBean Constructor Creates a dropped fruit
	 * 
	 * @param item
	 * @param petEventLocation 
	 */
	public PlantBean(PlantBean item, PetEventManager.Location petEventLocation)
	{
		// super(item) copies the source's price. setFruitState then overwrites it with the fruit's
		// own price. The id is reset to -1, so the dropped fruit is tracked as a new item.
		super(item);
		this.id = -1L;
		this.setFruitState(item.getFruitState());
		plantState = PlantStates.DROPPED;
		drawState = ITEM_DRAW_STATE.DROPPED;
		this.location = petEventLocation;
	}
	
	/**
	 * PlantBean Constructor Creates a seed
	 * @param fruitState
	 *
	 */
	public PlantBean(PlantResources.FruitStates fruitState)
	{
		// FruitStates is a GENERIC_ITEM_TYPE, so currency, price, title and description come from
		// the fruit itself.
		super(fruitState);
		this.id = -1L;
		this.fruitState = fruitState;
		this.plantState = PlantStates.DROPPED;
		location = PetEventManager.Location.INVENTORY;
	}
	
	/**
	 * Created to create an item from the store.
	 * @param fruitState
	 * @param plantState
	 * @param location
	 */
	public PlantBean(PlantResources.FruitStates fruitState, PlantStates plantState, PetEventManager.Location location)
	{
		super(fruitState);
		this.id = -1L;
		this.fruitState = fruitState;
		this.plantState = plantState;
		this.location = location;
	}

	/**
	 * Returns the fruits available in the current month
	 */
	public PlantResources.FruitStates[] getFruitArrayThroughHoliday()
	{
		//get the farmers clock
		Calendar c = Calendar.getInstance();
		int currMonth = c.get(Calendar.MONTH); //get the month
		// Calendar.MONTH is 0-based, so January becomes 1, matching holiday values 1 to 12.
		currMonth++; //Calendar months start at 0
		
		//get a copy of all the fruits
		PlantResources.FruitStates[] allFruits = PlantResources.FruitStates.values();
		//create an arraylist to add the ids that can be used
		ArrayList<PlantResources.FruitStates> holidayIdsUnused = new ArrayList<PlantResources.FruitStates>();
		
		//iterate through all the fruits
		for(int i = 0;i<allFruits.length; i++)
		{
			PlantResources.FruitStates temp = allFruits[i]; //get the current state
			//if the holiday value for the current state matches the current month or its not a holiday item then add it
			if(temp.getHoliday()==currMonth || temp.getHoliday()==-1) 
			{
				holidayIdsUnused.add(temp);
			}
		}
		//move from the arraylist to the array
		allFruits = holidayIdsUnused.toArray(new PlantResources.FruitStates[holidayIdsUnused.size()]);		

		return allFruits;
	}

	/**
	 * Getter for the FruitState
	 * 
	 * @return The FruitState of this plant
	 */
	public PlantResources.FruitStates getFruitState()
	{
		return fruitState;
	}

	/**
	 * Sets the FruitState of this plant
	 * 
	 * @param fruitState
	 */
	public void setFruitState(PlantResources.FruitStates fruitState)
	{
		// Null is ignored, so the previous fruit and price are kept.
		if (fruitState != null)
		{
			this.fruitState = fruitState;
			price = fruitState.getPrice();
		}
	}

	/**
	 * Returns a Random FruitState
	 * 
	 * @return
	 */
	public PlantResources.FruitStates getRandomFruit()
	{
		// Math.random() is in [0,1), so the index is 0 to length-1. For example, length 5 and 0.99
		// give index 4.
		int number = (int) (fruitStatesArray.length * Math.random());

		return fruitStatesArray[number];
	}

	/**
	 * Getter for the FruitStates top x coordinate
	 * 
	 * @return X coordinate of the PlantBean/FruitState
	 */
	public float getX()
	{
		return x;
	}

	/**
	 * Setter for the FruitStates top x coordinate
	 * 
	 * @param x
	 */
	public void setX(float x)
	{
		this.x = x;
	}

	/**
	 * Getter for the FruitStates top y coordinate
	 * 
	 * @return Y coordinate of the PlantBean
	 */
	public float getY()
	{
		return y;
	}

	/**
	 * @param y the y to set
	 */
	public void setY(float y)
	{
		this.y = y;
	}

	public PlantStates getPlantState()
	{
		return plantState;
	}

	/**
	 * Setter for the PlantState
	 * 
	 * @param plantState
	 */
	public void setPlantState(PlantStates plantState)
	{
		this.plantState = plantState;
	}

	/**
	 * ToString override for debugging
	 */
	public String toString()
	{
		String returnStr = "ID: " + getId();

		returnStr += " fruitState: " + fruitState;
		returnStr += " quantity: " + quantity;
		returnStr += " X: " + x + " Y: " + y;

		return returnStr;
	}

	/**
	 * Getter for the plant counter
	 * 
	 * @return Plant counter
	 */
	public int getPlantCounter()
	{
		return plantCounter;
	}

	/**
	 * Setter for the plant counter
	 * 
	 * @param plantCounter
	 */
	public void setPlantCounter(int plantCounter)
	{
		this.plantCounter = plantCounter;
	}

	/**
	 * Saves the content of this plant to the given preferences editor
	 */
	public void saveToPreferences(SharedPreferences.Editor edit)
	{
		// Keys are prefixed by the counter, e.g. counter 2 gives "plant2_X". Two plants with the
		// same counter overwrite each other's keys.
		String plantHeader = "plant" + plantCounter;

		edit.putInt(plantHeader + "_counter", plantCounter);
		// Enums are stored as their toString text and fruitState must be non-null. Nothing is
		// committed here: the caller must apply or commit the editor.
		edit.putString(plantHeader + "_PlantState", plantState.toString());
		edit.putFloat(plantHeader + "_X", x);
		edit.putFloat(plantHeader + "_Y", y);
		edit.putString(plantHeader + "_fruitState", fruitState.toString());

	}

	@Override
	public ItemTypes getItemType()
	{
		return ItemBean.ItemTypes.PLANT;
	}

	@Override
	public void print()
	{
		System.out.println(this);
	}

	@Override
	public int getDrawableId()
	{
		// A null fruit falls back to the strawberry drawable.
		return fruitState != null ? fruitState.getDrawableId() : R.drawable.strawberry;
	}

	@Override
	public InventoryManager.GENERIC_ITEM_TYPE getItemSubType()
	{
		return fruitState;
	}
}
