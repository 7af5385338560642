/*
 * Represents a potion item whose type, picture and sub type all come from one POTION_TYPE value.
 * The type constructor takes its price, currency and text ids from that enum, while the copy
 * constructor makes a dropped instance at a new location. Both set alpha to full opacity.
 * potionDrawState follows the pouring animation.
 */
package com.galnorex.lite.pet.model.items;

import com.galnorex.lite.pet.control.PetEventManager.Location;
import com.galnorex.lite.pet.model.InventoryManager.GENERIC_ITEM_TYPE;
import com.galnorex.lite.pet.model.items.resources.PotionResources.POTION_TYPE;

public class PotionBean extends ItemBean {

  //////////////////
  // ENUMS and STATICS
  //////////////////

  public static final int MAX_NUMBER_OF_POTIONS = 7;
  
  /**
   * Animation stages: idle, being poured, and over its target.
   */
  public enum POTION_DRAW_STATE { DEFAULT, IS_POURING, IS_ON_TARGET };
  public POTION_DRAW_STATE potionDrawState = POTION_DRAW_STATE.DEFAULT;

  //////////////////
  // INSTANCE VARS
  //////////////////
  public POTION_TYPE potionType = POTION_TYPE.UNINITIALIZED;

  //////////////////////////////////
  // Constructors  
  //////////////////////////////////
  
  /**
   * Copies the given potion as a dropped item at the given location.
   */
  public PotionBean(PotionBean item, Location location) {
    super(item);
    // A copy gets id -1 while keeping the source's type and draw stage.
    this.id = -1L;
    this.alpha = 255;
    this.potionType = item.potionType;
    this.potionDrawState = item.potionDrawState;
    
    this.drawState = ITEM_DRAW_STATE.DROPPED;
    this.location = location;
  }

  public PotionBean(POTION_TYPE type) {
    super(type.getCurrencyType(), type.getPrice(), type.titleId, type.descriptionId);
    this.alpha = 255;
    potionType = type;
  }  
  
  //////////////////////////////////
  // Methods  
  //////////////////////////////////

  @Override
  public void print() {

  }
  
  //////////////////////////////////
  // GETTERS and SETTERS 
  //////////////////////////////////
  
  @Override
  public GENERIC_ITEM_TYPE getItemSubType() {
    return potionType;
  }
  
  @Override
  public int getDrawableId() { 
    // Picture lookup delegates to the enum, so adding a type needs no change here.
    return potionType.drawableId;
  }
  
  @Override
  public ItemTypes getItemType() {
    return ItemTypes.POTION;
  }

}
