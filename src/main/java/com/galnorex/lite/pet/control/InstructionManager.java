/*
 * Runs a chain of on-screen tutorial hints for the pet. Game events (dismissed info messages,
 * start, scene changes, purchases, pet placement) pick an INSTRUCTION and push it to the one
 * registered listener. Completing the current hint moves on to its successor. Finished hints are
 * kept in one long bitmask where each constant owns bit 2^ordinal, and an unforced request for a
 * finished hint is refused. Passing null to the listener clears the hint, and a listener must be
 * registered before any event arrives, since firing calls it without a null check.
 */
package com.galnorex.lite.pet.control;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager.Location;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.GrowthBean.InfoMessages;
import com.galnorex.lite.pet.model.ModelManager;
import com.galnorex.lite.pet.model.items.ItemBean;

public class InstructionManager {

  /**
   * Receives every fired instruction, including null for "no hint shown".
   */
  private PetEventListener petEventListener = null;

  /**
   * The hint on screen, or null when none; only an instruction equal to it can advance the chain.
   */
  private INSTRUCTION currentInstruction = null;
  /**
   * Bits are set only on completion, never when a hint is merely fired, so a shown but unfinished
   * hint can be fired again.
   */
  private long displayedInstructionsFlags = 0;

  /**
   * Set by a PLANT or POTION purchase and never reset here; it lets other scenes offer
   * INVENTORY_OPEN.
   */
  private boolean hasUserPurchasedItem = false;

  public void addEventListener(PetEventListener petEventListener) {
    this.petEventListener = petEventListener;
  }

  /**
   * Only three messages start a hint; any other message leaves the current hint unchanged.
   */
  public void onInfoMessageDismissed(InfoMessages message) {

    switch (message) {

    case GREETING:
      // Unforced here, so an already finished drop hint is skipped, while onStart forces it for an
      // unhatched pet.
      fireInstruction(INSTRUCTION.HATCHING_DROP);
      break;

    case THANKS_FOR_HATCHING:
      fireInstruction(INSTRUCTION.WATER_PLANT);
      break;

    case QUEST_MESSAGE_ORB_SPACESHIP_FIXED:
      fireInstruction(INSTRUCTION.ENTER_SPACESHIP);
      break;

    }
  }

  public void onInstructionCompleted(INSTRUCTION instruction) {

    // With nothing showing, the screen is cleared, and only a constant built with mustBeShown
    // false (INFO_SPACESHIP) is still recorded as done.
    if (currentInstruction == null) {

      clearInstruction();

      if (!(instruction.mustBeShown)) {
        updateCompletedInstructionFlags(instruction);
      }

    } else if (instruction == currentInstruction) {

      // A completion for any other, non-current instruction is ignored.
      updateCompletedInstructionFlags(instruction);

      fireNextInstruction();

    }

  }

  /**
   * Maps the current hint to its successor; forced steps show again even if finished before.
   */
  private boolean fireNextInstruction() {

    boolean didFire = false;

    if (currentInstruction != null) {

      switch (currentInstruction) {
      case HATCHING_DROP:
        fireInstruction(INSTRUCTION.HATCHING_WITH_ENVIRONMENT, true);
        didFire = true;
        break;

      case HATCHING_WITH_ENVIRONMENT:
        fireInstruction(INSTRUCTION.HATCHING_KEEP_GOING, true);
        didFire = true;
        break;

      case WATER_PLANT:
        fireInstruction(INSTRUCTION.INVENTORY_SAVE, true);
        didFire = true;
        break;

      case INVENTORY_SAVE:
        // If INVENTORY_OPEN is already done, the chain ends here instead of leaving INVENTORY_SAVE
        // on screen.
        if (!fireInstruction(INSTRUCTION.INVENTORY_OPEN)) {
          clearInstruction();
        }
        didFire = true;
        break;

      case INVENTORY_OPEN:
        GrowthBean growthBean = PetEventManager.getInstance().getGrowthBean();
        // A hungry pet gets the forced feeding hint first; otherwise it goes straight to placing
        // the pet.
        if (growthBean.isHungry()) {
          fireInstruction(INSTRUCTION.FEEDING, true);
        } else {
          fireInstruction(INSTRUCTION.TRAVEL_PLACE_PET, false);
        }
        didFire = true;
        break;

      case FEEDING:
        fireInstruction(INSTRUCTION.TRAVEL_PLACE_PET);
        didFire = true;
        break;

      case TRAVEL_PLACE_PET:
        fireInstruction(INSTRUCTION.TRAVEL_ENTER_SCENE);
        didFire = true;
        break;


      case WAKE_UP:
        fireInstruction(INSTRUCTION.TRAVEL_LATERALLY);
        didFire = true;
        break;

      case BATHING_0:
        fireInstruction(INSTRUCTION.BATHING_1);
        didFire = true;
        break;

      case BATHING_1:
        fireInstruction(INSTRUCTION.BATHING_2);
        didFire = true;
        break;

      default:

        // Hints with a positive timeout stay current here; only HATCHING_KEEP_GOING has one (2.0),
        // so it is not cleared on completion.
        if (currentInstruction.timeoutSeconds <= 0) {
          clearInstruction();
        }

        break;
      }

    }

    return didFire;

  }

  /**
   * Always reaches the listener, because a null instruction skips the finished check.
   */
  private void clearInstruction() {
    fireInstruction(null);
  }

  private boolean fireInstruction(INSTRUCTION instruction) {
    return fireInstruction(instruction, false);
  }

  private boolean fireInstruction(INSTRUCTION instruction, boolean force) {
    boolean didFire = false;
    // Example: an unforced WATER_PLANT whose bit is set returns false and leaves
    // currentInstruction unchanged.
    if (instruction == null || force || !isInstructionDisplayed(instruction)) {

      if (instruction != null) {

        switch (instruction) {

        case TRAVEL_PLACE_PET:
          // Placing the pet is only offered in the meadow; elsewhere the call returns false
          // without touching the current hint.
          if (PetEventManager.getInstance().getModel().getCurrentLocation() != PetEventManager.Location.MEADOW) {
            return didFire;
          }

          break;

        default:
          break;

        }
      }
      // Set before notifying, so a listener that reports completion at once matches this hint.
      currentInstruction = instruction;
      petEventListener.onInstructionEventOccured(instruction);
      didFire = true;
    }

    return didFire;
  }

  /**
   * Only the meadow starts a hint; other locations keep whatever is current.
   */
  public void onStart() {
    Location petLocation = PetEventManager.getInstance().getCurrentLocation();

    switch (petLocation) {


    case MEADOW:

      GrowthBean growthBean = PetEventManager.getInstance().getGrowthBean();

      if (growthBean.isHatched()) {
        // Bathing is offered only when the watering hint was refused as already done.
        if (!fireInstruction(INSTRUCTION.WATER_PLANT)) {
          if (growthBean.isDirty()) {
            fireInstruction(INSTRUCTION.BATHING_0);
          }
        }

      } else {

        fireInstruction(INSTRUCTION.HATCHING_DROP, true);

      }

      break;

    default:
      break;
    }


  }

  /**
   * True only when every bit of the constant's flag is set; null counts as not displayed.
   */
  private boolean isInstructionDisplayed(INSTRUCTION state) {
    boolean isCompleted = false;

    if (state != null) {
      isCompleted = ((displayedInstructionsFlags & state.flag) == state.flag);
    }

    return isCompleted;
  }

  private void updateCompletedInstructionFlags(INSTRUCTION state) {
    displayedInstructionsFlags = displayedInstructionsFlags | state.flag;
  }

  public long getInstructionFlags() {
    return this.displayedInstructionsFlags;
  }

  /**
   * Replaces the whole mask, so any bit not passed in is forgotten.
   */
  public void setInstructionFlags(long displayedInstructionsFlags) {
    this.displayedInstructionsFlags = displayedInstructionsFlags;
  }

  /**
   * Completes a pending lateral-travel hint; returns whether one was pending.
   */
  private boolean checkLateralTravelInstruction() {
    boolean didConsume = false;

    if (currentInstruction == INSTRUCTION.TRAVEL_LATERALLY) {
      onInstructionCompleted(INSTRUCTION.TRAVEL_LATERALLY);
      didConsume = true;
    }

    return didConsume;
  }


  /**
   * Each scene may fire one hint by priority; if none was consumed, the current hint is cleared at
   * the end, so INTRO always clears.
   */
  public void onSceneChangeEvent(Location newScene) {

    boolean didConsume = false;

    Location petLocation;

    switch (newScene) {

    case INTRO:

      break;

    case MEADOW:

      GrowthBean growthBean = PetEventManager.getInstance().getGrowthBean();

      if (growthBean.isHatched()) {

        // Arriving here finishes a pending lateral-travel hint; its completion falls to the
        // default successor case and clears it.
        if (currentInstruction == INSTRUCTION.TRAVEL_LATERALLY) {

          onInstructionCompleted(INSTRUCTION.TRAVEL_LATERALLY);

          didConsume = true;

        } else {

          petLocation = growthBean.petLocation;

          // Priority order: wake-up if the pet is in the house, then place pet, then lateral
          // travel, then bathing if dirty; each is refused when already done.
          if (petLocation == Location.INSIDE_HOUSE && fireInstruction(INSTRUCTION.WAKE_UP)) {

            didConsume = true;

          } else if (fireInstruction(INSTRUCTION.TRAVEL_PLACE_PET)) {


            didConsume = true;

          } else if (fireInstruction(INSTRUCTION.TRAVEL_LATERALLY)) {

            didConsume = true;

          } else if (growthBean.isDirty()) {
            didConsume = fireInstruction(INSTRUCTION.BATHING_0);

          }

        }

      }

      break;

    case INSIDE_HOUSE:

      didConsume = fireInstruction(INSTRUCTION.INVENTORY_FURNITURE);

      break;


    case SPACESHIP:


      // With the ship and all parts, entry is offered only while the pet has no location;
      // otherwise the info hint appears once the ship is found.
      if (PetEventManager.getInstance().getSpaceshipState() == ModelManager.SpaceshipFlags.HAS_SHIP_AND_ALL_PARTS) {

        didConsume |= checkLateralTravelInstruction();

        petLocation = PetEventManager.getInstance().getGrowthBean().petLocation;

        if (petLocation == Location.UNDEFINED) {

          didConsume |= fireInstruction(INSTRUCTION.ENTER_SPACESHIP);

        }

      } else {

        didConsume |= checkLateralTravelInstruction();

        if (PetEventManager.getInstance().hasFoundSpaceship()) {
          // INFO_SPACESHIP is the constant built with mustBeShown false, so completing it is
          // recorded even when it is not current.
          didConsume |= fireInstruction(INSTRUCTION.INFO_SPACESHIP);
        }

      }


      break;

    default:

      if (PetEventManager.getInstance().getGrowthBean().isHatched()) {

        if (currentInstruction == INSTRUCTION.TRAVEL_LATERALLY) {
          onInstructionCompleted(INSTRUCTION.TRAVEL_LATERALLY);
          didConsume = true;

        } else {

          didConsume = fireInstruction(INSTRUCTION.TRAVEL_LATERALLY);

          if (!didConsume) {

            // Lateral travel comes first; the inventory hint follows only after a plant or potion
            // purchase.
            if (hasUserPurchasedItem) {
              didConsume = fireInstruction(INSTRUCTION.INVENTORY_OPEN);
            }

          }

        }

      }

      break;
    }


    // An unconsumed scene change drops the old hint instead of leaving a stale one.
    if (!didConsume) {
      clearInstruction();
    }
  }

  public void onSicknessEvent() {
  }

  public void onPlantGrownEvent() {

    fireInstruction(INSTRUCTION.INVENTORY_SAVE);

  }

  public void onItemPurchasedEvent(ItemBean item) {

    // A null item is ignored.
    if (item != null) {

      switch (item.itemType) {

      case PLANT:
      case POTION:
        hasUserPurchasedItem = true;
        break;

      }

    }

  }

  /*
   * Cleans up all references so we don't have memory leaks
   */
  public void destroy() {
    // After this, any path that fires an instruction would call a null listener.
    this.petEventListener = null;
  }

  public enum INSTRUCTION {

    HATCHING_DROP(R.drawable.instruction_hatch_drop), 
    HATCHING_WITH_ENVIRONMENT(R.drawable.instruction_hatch_0), 
    HATCHING_KEEP_GOING(R.drawable.instruction_hatch_keep_going, 2.0f), 
    WATER_PLANT(R.drawable.instruction_water_plants), 
    INVENTORY_SAVE(R.drawable.instruction_save), 
    INVENTORY_OPEN(R.drawable.instruction_inventory), 
    FEEDING(R.drawable.instruction_feeding), 
    INVENTORY_FURNITURE(R.drawable.instruction_inventory_furniture),
    TRAVEL_PLACE_PET(R.drawable.instruction_place_pet), 
    TRAVEL_ENTER_SCENE(R.drawable.instruction_enter_area), 
    TRAVEL_LATERALLY(R.drawable.instruction_travel), 
    WAKE_UP(R.drawable.instruction_wake_up),
    BATHING_0(R.drawable.instruction_bathing_0), 
    BATHING_1(R.drawable.instruction_bathing_1), 
    BATHING_2(R.drawable.instruction_bathing_2), 
    ENTER_LILY_PAD(R.drawable.instruction_enter_lily), 
    ENTER_ISLAND(R.drawable.instruction_enter_island), 
    ENTER_SPACESHIP(R.drawable.instruction_enter_spaceship),
    INFO_SPACESHIP(R.drawable.instruction_info_spaceship,false);

    /**
     * Drawable resource shown for this hint.
     */
    public int bitmapId = 0;
    /**
     * 2^ordinal, e.g. BATHING_0 at ordinal 12 gets 4096; the 19 constants fit in bits 0 to 18.
     */
    public long flag = 0;
    /**
     * Only tested for being positive, in the default case of fireNextInstruction.
     */
    public float timeoutSeconds = 0.0f;
    public boolean mustBeShown = true;

    INSTRUCTION(int bitmapId) {
      init(bitmapId, 0f, true);
    }

    INSTRUCTION(int bitmapId, float timeoutSeconds) {
      init(bitmapId, timeoutSeconds, true);
    }

    INSTRUCTION(int bitmapId, boolean mustBeShown) {
      init (bitmapId, 0f, mustBeShown);
    }

    private void init(int bitmapId, float timeoutSeconds, boolean mustBeShown) {

      this.bitmapId = bitmapId;
      this.timeoutSeconds = timeoutSeconds;
      // Appending or reordering constants shifts these bits, changing what a saved mask from
      // getInstructionFlags means.
      this.flag = (long) Math.pow(2, ordinal());

      this.mustBeShown = mustBeShown;

    }

    // Maps a single-bit flag back to its instruction, falling back to HATCHING_KEEP_GOING
    public static INSTRUCTION flagToInstruction(long flag) {

      INSTRUCTION state = INSTRUCTION.HATCHING_KEEP_GOING;

      // Base-2 logarithm, truncated toward zero; flag 0 gives negative infinity, which casts to
      // Integer.MIN_VALUE, and a negative flag gives NaN, which casts to 0.
      int index = (int) (Math.log(flag) / Math.log(2));

      // Out-of-range indices, such as the one from flag 0, keep the fallback; a negative flag
      // passes as index 0, HATCHING_DROP.
      if (index >= 0 && index < INSTRUCTION.values().length) {

        state = INSTRUCTION.values()[index];

      }

      return state;

    }
  }

  public void onPetContainedEvent(Location petLocation) {

    // Only the island and the firefly game trigger a hint; other locations are ignored.
    switch (petLocation) {

    case PIZZICATO_ISLAND:

      this.fireInstruction(INSTRUCTION.ENTER_ISLAND);

      break;

    case FIREFLY_GAME:

      this.fireInstruction(INSTRUCTION.ENTER_LILY_PAD);

      break;
    }

  }

}
