/*
 * Places a totem bitmap beside given bounds and pairs it with an interactive object chosen by the
 * constructor and type. FIRE with a projectile manager gets a torch, WATER or WIND with a
 * meteorology manager gets a water container or pinwheel, and any type with a plant manager gets
 * an altar. load positions the totem from the bounds and per-type dp offsets, then passes an
 * anchor point to the interactive object. When that object reports activation, the totem swaps in
 * its active bitmap once and reports its type to the pet event manager.
 */
package com.galnorex.lite.pet.view.environment.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.model.items.resources.PlantResources;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.items.PlantManager;

public class TotemManager
    extends DrawableManager
    implements ObjectListener {

  /**
   * xOffset and yOffset are dp shifts applied after alignment. The anchor offsets are dp measured
   * from the totem's top-left corner to where the interactive object is anchored. isLeftAligned
   * chooses which bound the totem sits against.
   */
  public enum TOTEM_TYPE {
    FIRE  (-47.0f,  -16.0f, true,   R.drawable.totem_fire_on,  R.drawable.totem_fire_off, 20.0f, 3.0f),
    EARTH (-5.0f,   0.0f,   true,   R.drawable.totem_earth_on, R.drawable.totem_earth_off, 22.0f, 5.0f),
    WATER (5.0f,    0.0f,   false,  R.drawable.totem_water_on, R.drawable.totem_water_off, 25.0f, 4.0f),
    WIND  (47.0f,   -16.0f, false,  R.drawable.totem_wind_on,  R.drawable.totem_wind_off, 20.0f, 3.0f);

    /**
     * The bitmap ids come fourth and fifth, before the anchor offsets.
     */
    private TOTEM_TYPE(float xxOffset, float yyOffset, boolean isLeft, int on, int off, float xAnchor, float yAnchor) {
      xOffset = xxOffset;
      yOffset = yyOffset;
      isLeftAligned = isLeft;
      xAnchorOffsetDp = xAnchor;
      yAnchorOffsetDp = yAnchor;
      activeTotemBitmapId = on;
      inactiveTotemBitmapId = off;
    }

    public float xOffset = 0f;
    public float yOffset = 0f;
    public float xAnchorOffsetDp = 0f;
    public float yAnchorOffsetDp = 0f;
    public int activeTotemBitmapId = 0;
    public int inactiveTotemBitmapId = 0;
    public boolean isLeftAligned = false;
  };

  private Bitmap bitmap = null;
  private float x = 0f;
  private float y = 0f;
  private TOTEM_TYPE totemType = TOTEM_TYPE.WIND;
  /**
   * Stays null when the constructor's manager does not match the type, for example EARTH with a
   * projectile manager. getAbsoluteTargetPoint and destroy check for null.
   */
  private InteractiveObject interactiveObject = null;
  private boolean isActive = false;

  public TotemManager(final Context context, TOTEM_TYPE totemType, MouthProjectileManager mouthProjectileManager, boolean isActive) {
    super(context);

    this.totemType = totemType;
    this.isActive = isActive;

    // loadTotem reads totemType and isActive, so both must be assigned first.
    loadTotem();

    // Only FIRE gets an object here.
    switch(totemType) {
      case FIRE:
        interactiveObject = new TorchManager(context, mouthProjectileManager, isActive, this);
        break;
    }
  }

  public TotemManager(final Context context, TOTEM_TYPE totemType, MeteorologyManager meteorologyManager, boolean isActive) {
    super(context);

    this.totemType = totemType;
    this.isActive = isActive;

    loadTotem();

    switch(totemType) {
      case WATER:
        interactiveObject = new WaterContainerManager(context, meteorologyManager, isActive, this);
        break;
      case WIND:
        interactiveObject = new PinwheelManager(context, meteorologyManager, isActive, this);
        break;
    }
  }

  public TotemManager(final Context context, TOTEM_TYPE totemType, PlantManager plantManager, boolean isActive) {
    super(context);

    this.totemType = totemType;
    this.isActive = isActive;

    loadTotem();

    // Built for any totemType. The altar is given the two rock fruit states.
    interactiveObject = new AltarManager(context, plantManager,
        new PlantResources.FruitStates[] {
            PlantResources.FruitStates.ROCK,
            PlantResources.FruitStates.ROCK_PLAIN
        }, isActive, this);
  }

  private void loadTotem() {
    if (isActive) {
      bitmap = loadBitmap(totemType.activeTotemBitmapId);
    }
    else {
      bitmap = loadBitmap(totemType.inactiveTotemBitmapId);
    }
  }

  public void draw(Canvas c, Paint paint) {
    c.drawBitmap(bitmap, x, y, paint);
    // Drawn after the totem, so the object appears on top of it.
    interactiveObject.draw(c);
  }

  @Override public void destroy() {
    if (bitmap != null) {
      bitmap.recycle();
      bitmap = null;
    }
    if (interactiveObject != null) {
      interactiveObject.destroy();
      interactiveObject = null;
    }
  }

  /**
   * Loads this {@code TotemManager}.
   *
   * @param validSurfaceRect              Drawable surface area.
   * @param density                       Screen density.
   * @param left                          Bounds for left alignment.
   * @param right                         Bounds for right alignment.
   * @param bottom                        Bounds for bottom alignment.
   */
  public void load(Rect validSurfaceRect, float density, float left, float right, float bottom) {

    // A left-aligned totem has its right edge on left; otherwise its left edge sits on right. Both
    // rest on bottom. For example, FIRE with left 200, width 60 and density 2 gives x = 200 - 60 -
    // 94 = 46.
    if (totemType.isLeftAligned) {
      x = left - (float) bitmap.getWidth();
      y = bottom - (float) bitmap.getHeight();
    }
    else {
      x = right;
      y = bottom - (float) bitmap.getHeight();
    }

    x += (totemType.xOffset * density);
    y += (totemType.yOffset * density);

    // Continuing the example, FIRE's 20 dp anchor gives 46 + 40 = 86.
    float xAnchor = x + (totemType.xAnchorOffsetDp * density);
    float yAnchor = y + (totemType.yAnchorOffsetDp * density);

    interactiveObject.load(validSurfaceRect, density, xAnchor, yAnchor);
  }

  public PointF getAbsoluteTargetPoint() {
    // For a torch, this call also registers it as the projectile listener.
    return (interactiveObject != null) ? interactiveObject.getAbsoluteTargetPoint() : null;
  }

  @Override public void load(Rect validSurfaceRect, float density) {
    // Zero bounds place the totem against the origin.
    load(validSurfaceRect, density, 0f, 0f, 0f);
  }

  @Override public void onActivationEvent() {
    // The guard makes activation one-time. The new bitmap is assigned before the old one is
    // recycled, so the field never holds a recycled bitmap.
    if (!isActive) {
      Bitmap previousBitmap = bitmap;
      bitmap = loadBitmap(totemType.activeTotemBitmapId);
      if (previousBitmap != null) {
        previousBitmap.recycle();
      }
      isActive = true;

      PetEventManager.getInstance().onUserActivatesTotem(totemType);
    }
  }

  /**
   * Deactivation has no effect on the totem.
   */
  @Override public void onDeactivationEvent() {
  }

  public boolean isActive() {
    return isActive;
  }
}
