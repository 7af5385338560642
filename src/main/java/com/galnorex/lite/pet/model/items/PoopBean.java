/*
 * Represents a poop item. It can be a dropped copy of another poop, a shop entry built from a
 * PoopImages value, or a poop whose image is picked at random from the images allowed this month.
 * Static fields are shared by every instance: the formation, the total count and the last day
 * pooped. getDrawableId, getPrice and getItemSubType all derive their results from poopImage, so
 * changing the image changes the picture, the price and the sub type together. Most constructors
 * set x to a sentinel until a position is assigned.
 */
package com.galnorex.lite.pet.model.items;

import android.content.SharedPreferences.Editor;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager.Location;
import com.galnorex.lite.pet.model.InventoryManager.GENERIC_ITEM_TYPE;
import com.galnorex.lite.pet.model.items.resources.PoopResources.PoopImages;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * @TODO: Support saving poop to the SharedPreferences.
 */
public class PoopBean extends ItemBean {
  
  /**
   * Value stored in x meaning no screen position has been assigned yet, since -1 lies outside any
   * drawn coordinate.
   */
  private static final float UNINITIALIZED_COORDINATE = -1f;
  
  // //////////////
  // Statics
  // //////////////
  
  public static final int MAX_NUMBER_OF_POOPS = 7;
  
  /**
   * Shared by all instances, so changing it affects every poop at once.
   */
  public static PoopFormations poopFormation = PoopFormations.SCATTERED;
  private static int totalPoops;
  
  /**
   * This one Calendar is changed in place by setLastPoopedDay, so a reference returned by
   * getLastPoopedDay sees later updates.
   */
  private static Calendar lastPoopedDay = new GregorianCalendar(2008, Calendar.JANUARY, 1);
  /**
   * Separate Calendar with the same starting date, so it stays fixed while lastPoopedDay is
   * changed.
   */
  public static final Calendar baseLastPoopedDay = new GregorianCalendar(2008, Calendar.JANUARY, 1);
  
  // //////////////
  // Instance Vars
  // //////////////
  
  private int poopCounter;
  /**
   * Defaults to the time the bean is created when a constructor doesn't supply a day.
   */
  private Calendar poopDay = new GregorianCalendar();
  public PoopStates poopState;
  
  private PoopImages poopImage = PoopImages.SMALL_POOP;
  /**
   * Field initializers run before constructor bodies, so constructors that call getRandomPoop find
   * this array already filtered for the current month.
   */
  private PoopImages[] poopImagesArray = getPoopArrayThroughHoliday();
  
  /**
   * Dropped copy: id is reset to -1 and state is forced to POOPED, while the image is taken from
   * the source.
   */
  public PoopBean(PoopBean item, Location location) {
    super(item);
    
    this.id = -1L;
    
    setPoopImage(item.getPoopImage());
    poopState = PoopStates.POOPED;
    
    
    drawState = ITEM_DRAW_STATE.DROPPED;
    
    this.location    = location;
    
    x = UNINITIALIZED_COORDINATE;
  }
  
  public PoopBean(PoopImages type) {
    // Currency, price and text ids all come from the image enum, so this instance mirrors a
    // catalogue entry.
    super(type.getCurrencyType(), type.getPrice(), type.getTitleId(), type.getDescriptionId());
    poopImage = type;
    
  }
  
  /**
   * This is the bean that handles the poop..
   * The location is stored with the poop.
   * 
   * @param counter
   * @param poopDay
   * @param poopState
   */
  public PoopBean(int counter, Calendar poopDay, PoopStates poopState, Location location) {
    this.poopCounter = counter;
    this.location = location;
    this.poopState = poopState;
    this.poopDay = poopDay;
    // Random pick from the month-filtered array. Currency images are swapped for SMALL_POOP.
    poopImage = getRandomPoop();
    
    this.x = UNINITIALIZED_COORDINATE;
  }
  
  /**
   * This is the bean that handles the poop..
   * 
   * @param poopDay
   * @param poopState
   */
  public PoopBean(Calendar poopDay, PoopStates poopState, Location location) {
    this.poopState = poopState;
    this.poopDay = poopDay;
    poopImage = getRandomPoop();

    this.location = location;
    this.x = UNINITIALIZED_COORDINATE;
  }
  
  /**
   * This is the bean that handles the poop..
   * 
   * @param poopDay
   * @param poopState
   */
  public PoopBean(Calendar poopDay, PoopImages poopType, PoopStates poopState, Location location) {
    this.poopState = poopState;
    this.poopDay = poopDay;
    poopImage = poopType;

    this.location = location;
    this.x = UNINITIALIZED_COORDINATE;
  }
  
  /**
   * Leaves poopImage at its SMALL_POOP default and poopState null.
   */
  public PoopBean(Location location) {
    this.location = location;
    this.x = UNINITIALIZED_COORDINATE;
  }
  
  /**
   * Creates a dropped poop of the given type.
   * @param location
   * @param type
   */
  public PoopBean(Location location, PoopImages type) {
    this.id = -1L;
    this.poopState = PoopStates.POOPED;
    this.drawState = ITEM_DRAW_STATE.DROPPED;
    this.poopImage = type;
    this.location = location;
    this.x = UNINITIALIZED_COORDINATE;
  }
  
  private PoopImages[] getPoopArrayThroughHoliday() {
    int month = Calendar.getInstance().get(Calendar.MONTH);
    // Calendar.MONTH is zero-based, so it is shifted to 1–12 to compare with getHoliday; for
    // example, December is 11, which becomes 12.
    month++;
    PoopImages[] poopImages = PoopImages.values();
    ArrayList<PoopImages> poopImagesList = new ArrayList<PoopImages>();
    
    for (int i = 0; i < poopImages.length; i++ ) {
      PoopImages tempPoopImage = poopImages[i];
      // Images whose holiday is -1 are kept in every month; the others are kept only in their own
      // month.
      if (tempPoopImage.getHoliday() == month || tempPoopImage.getHoliday() == -1) {
        poopImagesList.add(tempPoopImage);
      }
    }
    poopImages = poopImagesList.toArray(new PoopImages[poopImagesList.size()]);
    return poopImages;
  }
  
  public PoopImages getRandomPoop() {
    // Math.random is in [0,1), so with 5 entries and 0.99 the index is (int)4.95 = 4, always in
    // range if the array is not empty.
    PoopImages temp = poopImagesArray[(int)(poopImagesArray.length * Math.random())];
    // Random poops never come out as currency images; they fall back to SMALL_POOP.
    if (temp.isCurrency) {
      temp = PoopImages.SMALL_POOP;
    }
    return temp;
  }
  
  // //////////////////////////
  // STATIC GETTER/SETTER METHODS
  // //////////////////////////
  
  public static Calendar getLastPoopedDay() {
    return lastPoopedDay;
  }
  
  public static void setLastPoopedDay(long lastPoopedDay) {
    // Updates the shared Calendar in place instead of replacing it, so existing references stay
    // current.
    PoopBean.lastPoopedDay.setTimeInMillis(lastPoopedDay);
  }
  
  public static int getTotalPoops() {
    return totalPoops;
  }
  
  public static void setTotalPoops(int totalPoops) {
    PoopBean.totalPoops = totalPoops;
  }
  
  public static PoopFormations getPoopFormation() {
    return poopFormation;
  }
  
  public static void setPoopFormation(PoopFormations poopFormation) {
    PoopBean.poopFormation = poopFormation;
  }
  
  public static int getMaxNumberOfPoops() {
    return MAX_NUMBER_OF_POOPS;
  }
  
  // //////////////////////////////
  // NON-STATIC GETTER/SETTER METHODS
  // //////////////////////////////
  
  public PoopImages getPoopImage() {
    return poopImage;
  }
  
  public void setPoopImage(PoopImages poopImage) {
    this.poopImage = poopImage;
  }
  
  /** The x of the prop */
  public float getX() {
    return x;
  }
  
  public void setX(float x) {
    this.x = x;
  }
  
  /** The y of the prop */
  public float getY() {
    return y;
  }
  
  public void setY(float y) {
    this.y = y;
  }
  
  public PoopStates getPoopState() {
    return poopState;
  }
  
  public void setPoopState(PoopStates poopState) {
    this.poopState = poopState;
  }
  
  public int getPoopCounter() {
    return poopCounter;
  }
  
  public void setPoopCounter(int counter) {
    this.poopCounter = counter;
  }
  
  public Calendar getPoopDay() {
    return poopDay;
  }
  
  public void setPoopDay(Calendar poopDay) {
    this.poopDay = poopDay;
  }
  
  public void setPoopDay(long poopDay) {
    // Changes the existing Calendar object, so a Calendar handed in through setPoopDay(Calendar)
    // is changed for its owner too.
    this.poopDay.setTimeInMillis(poopDay);
  }
  
  @Override
  public String toString() {
    // Minutes are not zero-padded, so 9:05 prints as 9:5.
    return "ID: " + getId() + " poopImage: " + poopImage + " quantity: " + quantity + " poopTime: " + poopDay.get(Calendar.HOUR_OF_DAY) + ":" + poopDay.get(Calendar.MINUTE) + " X: " + x + " Y: " + y;
  }
  
  /** 
   * Not implemented yet; does nothing.
   * @TODO
   *  
   * @param editor
   */
  public void saveToPreferences(Editor editor) {
  } // end saveToPreferences();

  /////////////////
  /// ENUM TYPES
  /////////////////
  
  public static enum PoopStates {
    UNINITIALIZED(1), POOPED(2);
    
    private int number;
    
    PoopStates(int number) {
      this.number = number;
    }
    
    public int getNumber() {
      return number;
    }
    
    /**
     * Linear search over the codes. Unknown numbers such as 0 or 3 map to UNINITIALIZED.
     */
    public static PoopStates converNumberToEnum(int number) {
      PoopStates[] poopStates = PoopStates.values();
      
      for (PoopStates type : poopStates) {
        if (number == type.getNumber()) {
          return type;
        }
      }
      return UNINITIALIZED;
    }
  }
  
  public static enum PoopFormations {
    SCATTERED, PYRAMID
  }

  @Override
  public ItemTypes getItemType() {
  	return ItemTypes.POOP;
  }

  @Override
  public void print() {
    System.out.println(this);
  }

  @Override
  public int getDrawableId() {
    int drawableId;
    
    // Picks the drawable from the image. MISTLETOE and MISTLETOEA share one picture, and any image
    // not listed falls back to poop0.
    switch(getPoopImage()) {
      case BIG_POOP: drawableId = R.drawable.poop0;
      break;
      
      case SMALL_CLOVER: drawableId = R.drawable.poop1;
      break;
      
      case BIG_CLOVER: drawableId = R.drawable.poop2;
      break;
      
      case SMALL_POOP: drawableId = R.drawable.poop3;
      break;
      
      case BIG_NEOPOLITAN: drawableId = R.drawable.poop4;
      break;
      
      case SMALL_NEOPOLITAN: drawableId = R.drawable.poop5;
      break;
      
      case BITE_BIG_NEOPOLITAN: drawableId = R.drawable.neopolitan_poop_big_bite;
      break;
      
      case BITE_SMALL_NEOPOLITAN: drawableId = R.drawable.neopolitan_poop_small_bite;
      break;

      case MISTLETOE: case MISTLETOEA: drawableId = R.drawable.poop6;
      break;
      
      case ROSE_POOP: drawableId = R.drawable.rose_poop;
      break;
      
      case CURRENCY_POOP_0: drawableId = R.drawable.poop_gold_0;
      break;
      
      case CURRENCY_POOP_1: drawableId = R.drawable.poop_gold_1;
      break;

      case FERTILIZER_POOP: drawableId = R.drawable.poop_fertilizer;
      break;
      
      case CURRENCY_POOP_2_SUPER: drawableId = R.drawable.poop_gold_super;
      break;
      
      default: drawableId = R.drawable.poop0;
    }
    
    return drawableId;
  }
  
  @Override
  public int getPrice() {
    // The price is the image's value, so it follows later setPoopImage calls rather than what was
    // passed to the super constructor.
    return poopImage.getValue();
  }
  
  @Override
  public GENERIC_ITEM_TYPE getItemSubType() {
    // The image enum itself serves as the generic sub type.
    return poopImage;
  }
  
}
