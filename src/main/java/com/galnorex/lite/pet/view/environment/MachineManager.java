/*
 * Runs a three-slot crafting machine scene. It draws a power tower with plasma lightning, the
 * terrain, two machine halves with pipes, LEDs, a main button, a clock hand and an output door. A
 * single static state drives the cycle. onInteractionEvent moves it from OFF to POWERED. Vaporizer
 * activation events light the LEDs and enable the main button once all three are active, and
 * pressing the button starts vaporizing. When no vaporizer is active, draw plays a chain of
 * pipe-bulge animations frame by frame and then asks the recipe manager to combine the three
 * current items. onItemOfferedEvent opens the door on the result, and touching the door hands the
 * result out and returns to POWERED. load must run before draw or touch handling, because every
 * position is computed there from the surface rect and density.
 */
package com.galnorex.lite.pet.view.environment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.model.items.CurrencyBean;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.components.AnimationDrawable;
import com.galnorex.lite.pet.view.components.FadingButton;
import com.galnorex.lite.pet.view.components.IntersectListener;
import com.galnorex.lite.pet.view.components.RotateComponent;
import com.galnorex.lite.pet.view.components.TweeningDrawable;
import com.galnorex.lite.pet.view.environment.characters.ChickenMamaManager;
import com.galnorex.lite.pet.view.environment.landscape.TerrainManager;
import com.galnorex.lite.pet.view.environment.objects.ObjectListener;
import com.galnorex.lite.pet.view.environment.objects.VaporizerManager;
import com.galnorex.lite.pet.view.environment.scenes.SceneEventListener;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.items.CoinManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.items.PoopViewManager;
import com.galnorex.lite.pet.view.items.PotionManager;

public class MachineManager extends DrawableManager implements ObjectListener, IntersectListener {

  /**
   * The constructor compares ordinals against POWERED, so the declared order matters: every state
   * after POWERED counts as a cycle in progress.
   */
  private enum MACHINE_STATE {
    OFF, POWERED, VAPORIZING, ANIMATING_1_BOTTOM_PIPE_BULGE, ANIMATING_2_BOTTOM_PIPE_BULGES, ANIMATING_3_BOTTOM_PIPE_BULGES, ANIMATING_TOP_PIPE_BULGE, AWAITING_ITEM, DOOR_OPEN
  }
  /**
   * Floor height in density-independent units; it is multiplied by density to get the baseline for
   * the vaporizers and the bottoms of both machine halves.
   */
  public static final float FLOOR_HEIGHT = 24f;
  /**
   * Passed as the duration argument to setPath when the top pipe bulge starts.
   */
  private final float TOP_PIPE_BULGE_ANIMATION_DURATION = .35f;
  /**
   * Passed as the duration argument to setPath for each of the three bottom pipe bulges.
   */
  private final float PIPE_BULGE_ANIMATION_DURATION = .35f;
  private static final int VIBRATE_MILLIS = 50;
  /**
   * Being static, the state carries over to the next instance. A new instance keeps OFF or
   * POWERED, and the constructor pulls any later state back to POWERED.
   */
  private static MACHINE_STATE machineState = MACHINE_STATE.OFF; // FIXME - this really shouldn't be static?
  private CoinManager coinManager = null; // the item in the world; traveling or resting
  private ChickenMamaManager chickenMamaManager = null; // the item in the world; traveling
  private Bitmap vaporizerBitmap = null; // Sprite loaded into the VaporizerManager objects
  /**
   * All three vaporizers share the one vaporizerBitmap, and destroy recycles it only after all
   * three are destroyed.
   */
  private VaporizerManager vaporizerManager0 = null; // where the item goes to die
  private VaporizerManager vaporizerManager1 = null; // where the item goes to die
  private VaporizerManager vaporizerManager2 = null; // where the item goes to die
  /**
   * load replaces this with the caller's rect object rather than copying its bounds.
   */
  private Rect validSurfaceRect = new Rect(); // the surface rect sent to us on load, maintained for convenience
  private float density = 1f; // device pixel density, retrieved on load, used by components
  private VibratorManager vibratorManager = null;
  private MeteorologyManager meteorologyManager = null;
  private SceneEventListener sceneEventListener = null;
  private FadingButton mainButton = null;
  private FadingButton led_0 = null, led_1 = null, led_2 = null;
  private Bitmap topPipeBitmap = null, bottomPipeBitmap = null;
  private float xTopPipe = 0, yTopPipe = 0;
  private float xBottomPipe = 0, yBottomPipe = 0;
  private Bitmap alphaTopLeftBitmap = null, alphaTopRightBitmap = null, alphaBottomLeftBitmap = null, alphaBottomRightBitmap = null;
  private float xAlphaTopLeft = 0, yAlphaTopLeft = 0, xAlphaTopRight = 0, yAlphaTopRight = 0, xAlphaBottomLeft = 0,
      yAlphaBottomLeft = 0, xAlphaBottomRight = 0, yAlphaBottomRight = 0;
  private TweeningDrawable topPipeBulgeDrawable = null;
  private Bitmap bottomPipeBulgeBitmap = null;
  private TweeningDrawable bottomPipeBulgeDrawable0 = null;
  private TweeningDrawable bottomPipeBulgeDrawable1 = null;
  private TweeningDrawable bottomPipeBulgeDrawable2 = null;
  private Bitmap leftMachineBitmap = null, rightMachineBitmap = null;
  private float xLeftMachine = 0, yLeftMachine = 0, xRightMachine = 0, yRightMachine = 0;
  private RotateComponent largeClockHand = null;
  private Bitmap powerTowerBitmap = null;
  private float xPowerTower = 0, yPowerTower = 0;
  private AnimationDrawable plasmaAnimation = null;
  private AnimationDrawable machineDoorAnimation = null;
  private TerrainManager terrain = null;
  private Paint paint = new Paint();
  /**
   * Counts draw calls while the bottom bulges are starting. It is reset to 0 on each state change
   * and compared against pipeAnimationStartDelay.
   */
  private int tempFrameCounter = 0;
  /**
   * Set to 3 in the constructor. The first transition happens on the 5th frame (counter 0 to 4,
   * and 4 > 3). The counter is then incremented right after being reset, so the second transition
   * comes after only 4 frames.
   */
  private int pipeAnimationStartDelay = 0;
  // generated items
  private ItemBean generatedItemBean = null;
  /**
   * UNKNOWN until an item is offered; it picks the draw branch and the door-touch action.
   * resetMachine does not clear it, so after the door closes a coin or chicken is still drawn in
   * draw's last section.
   */
  private ItemBean.ItemTypes generatedItemType = ItemBean.ItemTypes.UNKNOWN;
  /**
   * Rebuilt in onItemOfferedEvent to scale and place a generic item bitmap inside the door
   * opening.
   */
  private Matrix itemMatrix = new Matrix();
  // lightning
  private RectF lightiningTarget = null;

  /*************************************************************************
   * Constructor, load, draw, update, and re-texture events:
   *************************************************************************/

  public MachineManager(Context context, SceneEventListener sceneEventListener, VibratorManager vibrator,
      PlantManager plantManager, PotionManager potionManager, PoopViewManager poopManager,
      MeteorologyManager meteorologyManager) {
    // Creates every component and bitmap up front. All coordinates stay 0 until load positions
    // them.
    super(context);
    this.sceneEventListener = sceneEventListener;
    vibratorManager = vibrator;
    this.meteorologyManager = meteorologyManager;
    // setup coin manager with the currency balance manager ref (for incrementing by amount earned)
    coinManager = new CoinManager(context,
        PetEventManager.getInstance().getCurrencyManager().getCreditsBalanceManager(), false);
    // One bitmap is shared by the three vaporizers built below.
    vaporizerBitmap = loadBitmap(R.drawable.vaporizer);
    // setup vaporizers
    vaporizerManager0 = new VaporizerManager(context, this, plantManager, potionManager, poopManager, vaporizerBitmap,
        PetEventManager.Location.MACHINE);
    vaporizerManager1 = new VaporizerManager(context, this, plantManager, potionManager, poopManager, vaporizerBitmap,
        PetEventManager.Location.MACHINE);
    vaporizerManager2 = new VaporizerManager(context, this, plantManager, potionManager, poopManager, vaporizerBitmap,
        PetEventManager.Location.MACHINE);
    // setup interactive components
    mainButton = new FadingButton(context, R.drawable.led_1, false);
    led_0 = new FadingButton(context, R.drawable.led_0, false);
    led_1 = new FadingButton(context, R.drawable.led_0, false);
    led_2 = new FadingButton(context, R.drawable.led_0, false);
    // load bitmaps
    leftMachineBitmap = loadBitmap(R.drawable.machine_left);
    rightMachineBitmap = loadBitmap(R.drawable.machine_right);
    powerTowerBitmap = loadBitmap(R.drawable.machine_tower);
    // setup terrain
    terrain = new TerrainManager(context, sceneEventListener, TerrainManager.TERRAIN.HUT_TERRAIN, true, true,
        vibrator);
    // setup animations and pipes
    machineDoorAnimation = new AnimationDrawable(
        context,
        new int[] { R.drawable.machine_door_00, R.drawable.machine_door_01, R.drawable.machine_door_02,
            R.drawable.machine_door_03, R.drawable.machine_door_04, R.drawable.machine_door_05,
            R.drawable.machine_door_06, R.drawable.machine_door_07, R.drawable.machine_door_08,
            R.drawable.machine_door_09, R.drawable.machine_door_10, R.drawable.machine_door_11, },
            AnimationDrawable.ALIGNMENT.TOP_LEFT);
    // setup plasma animation
    plasmaAnimation = new AnimationDrawable(
        context,
        new int[] { R.drawable.plasma_lightning_00, R.drawable.plasma_lightning_01, R.drawable.plasma_lightning_02,
            R.drawable.plasma_lightning_03, R.drawable.plasma_lightning_04, R.drawable.plasma_lightning_05 },
            AnimationDrawable.ALIGNMENT.CENTER, 3);
    // pipes setup
    topPipeBitmap = loadBitmap(R.drawable.machine_pipe_top);
    bottomPipeBitmap = loadBitmap(R.drawable.machine_pipe_bottom);
    // alpha animation
    alphaTopLeftBitmap = loadBitmap(R.drawable.machine_alpha_top_left);
    alphaTopRightBitmap = loadBitmap(R.drawable.machine_alpha_top_right);
    alphaBottomLeftBitmap = loadBitmap(R.drawable.machine_alpha_bottom_left);
    alphaBottomRightBitmap = loadBitmap(R.drawable.machine_alpha_bottom_right);
    // pipe bulges setup
    topPipeBulgeDrawable = new TweeningDrawable(context, R.drawable.machine_pipe_top_bulge, paint);
    bottomPipeBulgeBitmap = loadBitmap(R.drawable.machine_pipe_bottom_bulge);
    bottomPipeBulgeDrawable0 = new TweeningDrawable(context, bottomPipeBulgeBitmap, paint);
    bottomPipeBulgeDrawable1 = new TweeningDrawable(context, bottomPipeBulgeBitmap, paint);
    bottomPipeBulgeDrawable2 = new TweeningDrawable(context, bottomPipeBulgeBitmap, paint);
    // With a delay of 3, successive bottom bulges start 5 and then 4 frames apart (see
    // tempFrameCounter).
    pipeAnimationStartDelay = 3;
    // clock hand
    largeClockHand = new RotateComponent(context, R.drawable.clock_hand_large, vibrator, 6f, 32f, .40f);
    // fall back to powered if the machine was left mid-cycle
    if (machineState.ordinal() > MACHINE_STATE.POWERED.ordinal()) {
      machineState = MACHINE_STATE.POWERED;
    }
  }

  /**
   * Paints back to front and also advances the pipe-bulge part of the state machine, so the cycle
   * only moves forward while frames are drawn. pitch is forwarded to the vaporizers and the
   * chicken; earthClipRectangle may be null.
   */
  public void draw(Canvas c, float pitch, Rect earthClipRectangle) {
    // draw power tower first
    c.drawBitmap(powerTowerBitmap, xPowerTower, yPowerTower, paint);
    // draw plasma lightnings
    switch (machineState) {
    case OFF:
      break;
    default:
      plasmaAnimation.draw(c, paint);
      break;
    }
    // draw terrain, with optional clip rectangle
    c.save();
    if (earthClipRectangle != null) {
      c.clipRect(earthClipRectangle);
    }
    terrain.draw(c);
    c.restore();
    // draw machines
    c.drawBitmap(leftMachineBitmap, xLeftMachine, yLeftMachine, paint);
    c.drawBitmap(rightMachineBitmap, xRightMachine, yRightMachine, paint);
    // draw large clock hand
    largeClockHand.draw(c);
    // draw pipes
    c.drawBitmap(topPipeBitmap, xTopPipe, yTopPipe, paint);
    c.drawBitmap(bottomPipeBitmap, xBottomPipe, yBottomPipe, paint);
    switch (machineState) {
    // Draws the first bulge. Once the frame counter passes the delay, it moves to two bulges and
    // starts the second one on the same path.
    case ANIMATING_1_BOTTOM_PIPE_BULGE:
      bottomPipeBulgeDrawable0.draw(c);
      if (tempFrameCounter > pipeAnimationStartDelay) {
        machineState = MACHINE_STATE.ANIMATING_2_BOTTOM_PIPE_BULGES;
        tempFrameCounter = 0;
        // The first x places the bulge flush with the bottom pipe's right end and the third
        // argument is the pipe's left x. This is the reverse order of the top pipe's path. The y
        // sits 5 density-scaled pixels above the pipe.
        bottomPipeBulgeDrawable1.setPath(xBottomPipe + bottomPipeBitmap.getWidth() - bottomPipeBulgeDrawable1.getWidth(), yBottomPipe
            - 5f * density, xBottomPipe, PIPE_BULGE_ANIMATION_DURATION, false);
      }
      tempFrameCounter++;
      break;
    case ANIMATING_2_BOTTOM_PIPE_BULGES:
      bottomPipeBulgeDrawable0.draw(c);
      bottomPipeBulgeDrawable1.draw(c);
      // Same counter rule as the first bulge, but the count starts at 1 here because of the
      // increment after the reset.
      if (tempFrameCounter > pipeAnimationStartDelay) {
        machineState = MACHINE_STATE.ANIMATING_3_BOTTOM_PIPE_BULGES;
        tempFrameCounter = 0;
        bottomPipeBulgeDrawable2.setPath(xBottomPipe + bottomPipeBitmap.getWidth() - bottomPipeBulgeDrawable2.getWidth(), yBottomPipe
            - 5f * density, xBottomPipe, PIPE_BULGE_ANIMATION_DURATION, false);
      }
      tempFrameCounter++;
      break;
    case ANIMATING_3_BOTTOM_PIPE_BULGES:
      bottomPipeBulgeDrawable0.draw(c);
      bottomPipeBulgeDrawable1.draw(c);
      bottomPipeBulgeDrawable2.draw(c);
      // No frame count here: the chain waits until all three bulges report isVisible false before
      // starting the top pipe bulge.
      if (!bottomPipeBulgeDrawable0.isVisible && !bottomPipeBulgeDrawable1.isVisible && !bottomPipeBulgeDrawable2.isVisible) {
        machineState = MACHINE_STATE.ANIMATING_TOP_PIPE_BULGE;
        tempFrameCounter = 0;
        topPipeBulgeDrawable.setPath(xTopPipe, yTopPipe - 10f * density, xTopPipe + topPipeBitmap.getWidth()
            - topPipeBulgeDrawable.getWidth(), TOP_PIPE_BULGE_ANIMATION_DURATION, false);
      }
      break;
    case ANIMATING_TOP_PIPE_BULGE:
      topPipeBulgeDrawable.draw(c);
      // The state becomes AWAITING_ITEM before the recipe manager is called. If the result arrives
      // through onItemOfferedEvent during that call, its DOOR_OPEN is not overwritten afterwards.
      if (!topPipeBulgeDrawable.isVisible) {
        machineState = MACHINE_STATE.AWAITING_ITEM;
        PetEventManager.getInstance()
        .getRecipeManager()
        .onCombineIngredientsEvent(vaporizerManager0.getCurrentItemBean(), vaporizerManager1.getCurrentItemBean(),
            vaporizerManager2.getCurrentItemBean());
      }
      break;
    // The produced item is drawn here, beneath the alpha overlays and the door animation, so it
    // appears inside the machine. onItemOfferedEvent creates chickenMamaManager before it sets
    // DOOR_OPEN for CHICKEN_MAMA. The default branch is reached only after a non-null bean was
    // stored.
    case DOOR_OPEN:
      switch (generatedItemType) {
      case CURRENCY:
        coinManager.draw(c);
        break;
      case CHICKEN_MAMA:
        chickenMamaManager.draw(c, pitch);
        break;
      default:
        c.drawBitmap(generatedItemBean.bitmap, itemMatrix, paint);
        break;
      }
      break;
    default:
      break;
    }
    // alphas always on top of any pipes drawing
    c.drawBitmap(alphaTopLeftBitmap, xAlphaTopLeft, yAlphaTopLeft, paint);
    c.drawBitmap(alphaTopRightBitmap, xAlphaTopRight, yAlphaTopRight, paint);
    c.drawBitmap(alphaBottomLeftBitmap, xAlphaBottomLeft, yAlphaBottomLeft, paint);
    c.drawBitmap(alphaBottomRightBitmap, xAlphaBottomRight, yAlphaBottomRight, paint);
    // draw machineState components
    machineDoorAnimation.draw(c, paint);
    mainButton.draw(c);
    led_0.draw(c);
    led_1.draw(c);
    led_2.draw(c);
    // draw vaporizers
    vaporizerManager0.draw(c, pitch);
    vaporizerManager1.draw(c, pitch);
    vaporizerManager2.draw(c, pitch);
    // draw incoming/outgoing items (drawn last so they always stay on top)
    switch (machineState) {
    case DOOR_OPEN:
      // (handled above)
      break;
    default:
      switch (generatedItemType) {
      case CURRENCY:
        coinManager.draw(c);
        break;
      case CHICKEN_MAMA:
        if (chickenMamaManager != null) {
          chickenMamaManager.draw(c, pitch);
        }
        break;
      default:
        break;
      }
      break;
    }
  }

  /**
   * The terrain gets the event first. Each later handler runs only if nothing before it consumed
   * the event, and the result reports whether anything did.
   */
  public boolean onTouchEvent(MotionEvent event) {
    boolean isConsumed = false;
    if (!isConsumed && terrain != null) {
      isConsumed = terrain.onTouchEvent(event);
    }
    // machine components
    if (!isConsumed && machineState == MACHINE_STATE.POWERED && mainButton != null && mainButton.isActive()
        && mainButton.onTouchEvent(event)) {
      vibratorManager.vibrate(VIBRATE_MILLIS);
      startMachine();
      isConsumed = true;
    }
    // reset machine (if out door is opened)
    if (!isConsumed && machineState == MACHINE_STATE.DOOR_OPEN && machineDoorAnimation.onTouchEvent(event)) {
      // take action
      switch (generatedItemType) {
      case CURRENCY:
        if (coinManager != null) {
          coinManager.collectCoin();
        }
        break;
      case CHICKEN_MAMA:
        if (chickenMamaManager != null) {
          // The chicken's flight arguments come from the surface size. For an 800x480 surface they
          // are 200 and -240.
          chickenMamaManager.startFlying((validSurfaceRect.width() / 4f), validSurfaceRect.height() / -2f);
        }
        break;
      default:
        if (generatedItemBean != null) {
          sceneEventListener.acquireNewItemIntoInventory(generatedItemBean);
          // Cleared after handing the bean to the inventory, so it cannot be given twice and
          // recycleItemBean will no longer reach its bitmap.
          generatedItemBean = null;
        }
        break;
      }
      // reset machine
      resetMachine();
      // consume
      isConsumed = true;
    }
    return isConsumed;
  }

  /**
   * Closes the door, disables the main button (a new run needs onActivationEvent to re-enable it),
   * returns to POWERED and resets all three vaporizers. generatedItemType is left as it is.
   */
  private void resetMachine() {
    machineDoorAnimation.animateOnce(true); // close the door with animation
    mainButton.setActive(false); // turn off the main button
    machineState = MACHINE_STATE.POWERED; // and switch back to powered
    vaporizerManager0.reset();
    vaporizerManager1.reset();
    vaporizerManager2.reset();
  }

  /**
   * Long presses go straight to the terrain, which must already be loaded.
   */
  public boolean onLongPress(MotionEvent e, PetEventManager.Location sceneType) {
    return terrain.onLongPress(e, sceneType);
  }

  /**
   * Called only from a main-button touch in POWERED. The clock hand turns from here until
   * onItemOfferedEvent stops it.
   */
  private void startMachine() {
    // clock hand
    largeClockHand.setRotating(true);
    // main machine state change
    machineState = MACHINE_STATE.VAPORIZING;
    // start vaporizers vaporizing
    vaporizerManager0.startVaporizing();
    vaporizerManager1.startVaporizing();
    vaporizerManager2.startVaporizing();
  }

  @Override
  public void destroy() {
    terrain.destroy();
    if (coinManager != null) {
      coinManager.destroy();
    }
    if (chickenMamaManager != null) {
      chickenMamaManager.destroy();
    }
    vaporizerManager0.destroy();
    vaporizerManager1.destroy();
    vaporizerManager2.destroy();
    // The shared vaporizer bitmap is recycled only after all three vaporizers that use it have
    // been destroyed.
    if (vaporizerBitmap != null) {
      vaporizerBitmap.recycle();
      vaporizerBitmap = null;
    }
    if (mainButton != null) {
      mainButton.destroy();
    }
    if (led_0 != null) {
      led_0.destroy();
    }
    if (led_1 != null) {
      led_1.destroy();
    }
    if (led_2 != null) {
      led_2.destroy();
    }
    if (topPipeBitmap != null) {
      topPipeBitmap.recycle();
      topPipeBitmap = null;
    }
    if (bottomPipeBitmap != null) {
      bottomPipeBitmap.recycle();
      bottomPipeBitmap = null;
    }
    if (alphaTopLeftBitmap != null) {
      alphaTopLeftBitmap.recycle();
      alphaTopLeftBitmap = null;
    }
    if (alphaTopRightBitmap != null) {
      alphaTopRightBitmap.recycle();
      alphaTopRightBitmap = null;
    }
    if (alphaBottomLeftBitmap != null) {
      alphaBottomLeftBitmap.recycle();
      alphaBottomLeftBitmap = null;
    }
    if (alphaBottomRightBitmap != null) {
      alphaBottomRightBitmap.recycle();
      alphaBottomRightBitmap = null;
    }
    topPipeBulgeDrawable.destroy();
    bottomPipeBulgeDrawable0.destroy();
    bottomPipeBulgeDrawable1.destroy();
    bottomPipeBulgeDrawable2.destroy();
    // The three bottom bulge drawables share this bitmap, so it is recycled after them. The top
    // bulge was built from a resource id and owns its own image.
    if (bottomPipeBulgeBitmap != null) {
      bottomPipeBulgeBitmap.recycle();
      bottomPipeBulgeBitmap = null;
    }
    if (leftMachineBitmap != null) {
      leftMachineBitmap.recycle();
      leftMachineBitmap = null;
    }
    if (rightMachineBitmap != null) {
      rightMachineBitmap.recycle();
      rightMachineBitmap = null;
    }
    largeClockHand.destroy();
    if (powerTowerBitmap != null) {
      powerTowerBitmap.recycle();
      powerTowerBitmap = null;
    }
    plasmaAnimation.destroy();
    machineDoorAnimation.destroy();
  }

  /**
   * Recycles the previous generated item's bitmap before a new item replaces it. The isRecycled
   * check avoids recycling the same bitmap twice.
   */
  private void recycleItemBean() {
    if (generatedItemBean != null && generatedItemBean.bitmap != null && !generatedItemBean.bitmap.isRecycled()) {
      generatedItemBean.bitmap.recycle();
      generatedItemBean.bitmap = null;
    }
  }

  @Override
  public void load(Rect validSurfaceRect, float density) {
    // set rect
    this.validSurfaceRect = validSurfaceRect;
    // set density
    this.density = density;
    // terrain first
    terrain.load(validSurfaceRect, density);
    // coins
    coinManager.load(validSurfaceRect, density);
    // vaporizers
    vaporizerManager0.load(validSurfaceRect, density, (validSurfaceRect.width() / 2f) - vaporizerBitmap.getWidth() - (4f * density),
        validSurfaceRect.height() - (FLOOR_HEIGHT * density));
    vaporizerManager1.load(validSurfaceRect, density, (validSurfaceRect.width() / 2f), validSurfaceRect.height()
        - (FLOOR_HEIGHT * density));
    vaporizerManager2.load(validSurfaceRect, density, (validSurfaceRect.width() / 2f) + vaporizerBitmap.getWidth() + (4f * density),
        validSurfaceRect.height() - (FLOOR_HEIGHT * density));
    // setup power tower (before the plasma lightnings, which are placed relative to it)
    xPowerTower = (validSurfaceRect.width() / 2f) - (powerTowerBitmap.getWidth() / 2f);
    yPowerTower = terrain.getTerrainBounds().top - powerTowerBitmap.getHeight() + (2f * density);
    // setup plasma lightning
    plasmaAnimation.load(validSurfaceRect, density, xPowerTower + (35f * density), yPowerTower + (23 * density));
    // The target spans 12 to 58 units across and 0 to 43 units down from the tower's top-left
    // corner, each scaled by density.
    lightiningTarget = new RectF(xPowerTower + (12f * density), yPowerTower, xPowerTower + (58f * density), yPowerTower
        + (43f * density));
    // The meteorology manager receives the target rect, this object as the target holder and three
    // lightning frames for it.
    meteorologyManager.setCustomLightningTarget(lightiningTarget, this, new int[] { R.drawable.cloud_plasma_lightning_0,
        R.drawable.cloud_plasma_lightning_1, R.drawable.cloud_plasma_lightning_2 });
    // continue machine setup
    xLeftMachine = xPowerTower - leftMachineBitmap.getWidth() - (9f * density);
    yLeftMachine = validSurfaceRect.height() - leftMachineBitmap.getHeight() - (FLOOR_HEIGHT * density);
    xRightMachine = xPowerTower + powerTowerBitmap.getWidth();
    yRightMachine = validSurfaceRect.height() - rightMachineBitmap.getHeight() - (FLOOR_HEIGHT * density);
    // large clock hand
    largeClockHand.load(validSurfaceRect, density, xRightMachine + (117f * density), yRightMachine - (7f * density));
    // buttons, leds
    mainButton.load(validSurfaceRect, density, xLeftMachine + (27.5f * density), yLeftMachine + (71f * density));
    // The three LEDs share one column, stacked 17 scaled units apart.
    float xSmallLED = xLeftMachine + (33f * density);
    led_0.load(validSurfaceRect, density, xSmallLED, yLeftMachine + (102f * density));
    led_1.load(validSurfaceRect, density, xSmallLED, yLeftMachine + (119f * density));
    led_2.load(validSurfaceRect, density, xSmallLED, yLeftMachine + (136f * density));
    // machine door
    machineDoorAnimation.load(validSurfaceRect, density, xRightMachine + (92f * density), yRightMachine + (118f * density));
    // The door is paused after loading. onItemOfferedEvent and resetMachine drive it later with
    // animateOnce(false) and animateOnce(true).
    machineDoorAnimation.pause(0);
    // pipes
    xTopPipe = xLeftMachine + (81f * density);
    yTopPipe = yLeftMachine + (36f * density);
    xBottomPipe = xLeftMachine + (95f * density);
    yBottomPipe = yLeftMachine + (83f * density);
    // alpha bitmap locations
    xAlphaTopLeft = xLeftMachine + (78f * density);
    yAlphaTopLeft = yLeftMachine + (15f * density);
    xAlphaBottomLeft = xLeftMachine + (92f * density);
    yAlphaBottomLeft = yLeftMachine + (72f * density);
    xAlphaTopRight = xRightMachine + (37f * density);
    yAlphaTopRight = yRightMachine + (15f * density);
    xAlphaBottomRight = xRightMachine + (34f * density);
    yAlphaBottomRight = yRightMachine + (71f * density);
    // pipe bulges
    topPipeBulgeDrawable.load(validSurfaceRect, density);
    bottomPipeBulgeDrawable0.load(validSurfaceRect, density);
    bottomPipeBulgeDrawable1.load(validSurfaceRect, density);
    bottomPipeBulgeDrawable2.load(validSurfaceRect, density);
  }

  public void onSunMoonCycleEventOccurred(SunMoonCycleBean sunMoonCycle, Rect surfaceFrame) {
    terrain.onSunMoonCycleEventOccurred(sunMoonCycle, surfaceFrame);
  }

  /*************************************************************************
   * Object Listener events and setup:
   *************************************************************************/

  @Override
  public void onActivationEvent() {
    if (machineState != MACHINE_STATE.OFF) {
      boolean canStartMachine = true;
      canStartMachine &= updateLED(led_0, vaporizerManager0);
      canStartMachine &= updateLED(led_1, vaporizerManager1);
      canStartMachine &= updateLED(led_2, vaporizerManager2);
      if (canStartMachine) {
        mainButton.setActive(true, .5f, true);
      }
    }
  }

  /**
   * Fades the LED to match the vaporizer's active flag and returns that flag.
   */
  private boolean updateLED(FadingButton button, VaporizerManager vaporizer) {
    boolean isVaporizerActive = vaporizer.isActive();
    button.setActive(isVaporizerActive, .3f, false);
    return isVaporizerActive;
  }

  @Override
  public void onDeactivationEvent() {
    boolean machineActive = false; // pessimistic initialization
    machineActive |= updateLED(led_0, vaporizerManager0);
    machineActive |= updateLED(led_1, vaporizerManager1);
    machineActive |= updateLED(led_2, vaporizerManager2);
    if (!machineActive) { // all vaporizers inactive: start the pipe bulge animation
      bottomPipeBulgeDrawable0.setPath(xBottomPipe + bottomPipeBitmap.getWidth() - bottomPipeBulgeDrawable0.getWidth(),
          yBottomPipe - 5f * density, xBottomPipe, PIPE_BULGE_ANIMATION_DURATION, false);
      tempFrameCounter = 0;
      machineState = MACHINE_STATE.ANIMATING_1_BOTTOM_PIPE_BULGE;
    }
  }

  @Override
  public int getTargetTypeOrdinal() {
    return 0;
  }

  @Override
  public RectF getTarget() {
    return lightiningTarget;
  }

  @Override
  public void onInteractionEvent() {
    if (machineState == MACHINE_STATE.OFF) {
      machineState =  MACHINE_STATE.POWERED;
      onActivationEvent();
    }
  }

  @Override
  public void onInteractionEvent(Object intersectObject, int motionEventActionType) {
    // ignored
  }

  /**
   * Stores the item type, prepares its visual at the door, opens the door, stops the clock hand
   * and sets DOOR_OPEN. For types other than currency and chicken, a null bean returns early and
   * leaves the state unchanged, although the type has already been stored.
   */
  public void onItemOfferedEvent(ItemBean.ItemTypes itemType, ItemBean itemBean) {
    generatedItemType  = itemType;
    switch (itemType) {
    case CURRENCY:
      // A CURRENCY offer is cast to CurrencyBean, and the coin spawns within the door's
      // approximate bounds.
      CurrencyBean coinItemBean = (CurrencyBean)itemBean;
      coinManager.spawnCoin(coinItemBean, machineDoorAnimation.x, machineDoorAnimation.y, machineDoorAnimation.getApproximateWidth(), machineDoorAnimation.getApproximateHeight());
      break;
    case CHICKEN_MAMA:
      // The chicken is created and placed at the door centre only once. Later offers reuse it
      // without repositioning.
      if (chickenMamaManager == null) {
        chickenMamaManager = new ChickenMamaManager(context, null);
        chickenMamaManager.load(validSurfaceRect, density,
            machineDoorAnimation.x + machineDoorAnimation.getApproximateWidth() / 2f, 
            machineDoorAnimation.y + machineDoorAnimation.getApproximateHeight() / 2f,
            machineDoorAnimation.getApproximateWidth());
      }
      break;
    default:
      if (itemBean == null) {
        return;
      }
      // recycle item bitmap, if it exists
      recycleItemBean();
      // save item bean for later use
      generatedItemBean = itemBean;
      // load bitmap
      if (generatedItemBean.bitmap == null) {
        generatedItemBean.bitmap = loadBitmap(itemBean.getDrawableId());
      }
      // compute scale
      float bitmapScale = 1f;
      float itemHypotenuse = (float)Math.hypot(generatedItemBean.bitmap.getWidth(), generatedItemBean.bitmap.getHeight());
      if (itemHypotenuse > machineDoorAnimation.getApproximateWidth()) {
        bitmapScale = machineDoorAnimation.getApproximateWidth() / itemHypotenuse;
      }
      // configure matrix
      generatedItemBean.x = machineDoorAnimation.x + (machineDoorAnimation.getApproximateWidth() / 2f) - (generatedItemBean.bitmap.getWidth() * bitmapScale / 2f);
      generatedItemBean.y = machineDoorAnimation.y + (machineDoorAnimation.getApproximateHeight() / 2f) - (generatedItemBean.bitmap.getHeight() * bitmapScale / 2f);
      // The scale is applied before the translation, so the offset is not scaled.
      itemMatrix.reset();
      itemMatrix.preScale(bitmapScale, bitmapScale);
      itemMatrix.postTranslate(generatedItemBean.x, generatedItemBean.y);
      break;
    }
    machineDoorAnimation.animateOnce(false);
    largeClockHand.setRotating(false);
    mainButton.setActive(true, .2f, false);
    machineState = MACHINE_STATE.DOOR_OPEN;
  }

  @Override
  public void onInteractionCompleteEvent() {
    // ignored
  }
}//end of class MachineManager
