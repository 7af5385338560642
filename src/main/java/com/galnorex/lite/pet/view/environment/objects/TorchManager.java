/*
 * Draws a torch bitmap and, while it is lit, an animated flame above it, and lights the torch when
 * a mouth projectile strikes it. The constructor loads the bitmaps. The five-argument load places
 * the torch above an anchor point and aligns the flame, so it must run before draw. Requesting the
 * target point registers the torch as the projectile manager's listener, so a later strike sets
 * the lit flag and reports activation to the object listener.
 */
package com.galnorex.lite.pet.view.environment.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.view.components.AnimationDrawable;

public class TorchManager
    extends InteractiveObject
    implements ProjectileListener {

  /**
   * Twenty flame frames, handed in this order to the bottom-centered flame animation.
   */
  private static final int [] FLAME_BITMAP_IDS = {
          R.drawable.flame_00, R.drawable.flame_01,
          R.drawable.flame_02, R.drawable.flame_03,
          R.drawable.flame_04, R.drawable.flame_05,
          R.drawable.flame_06, R.drawable.flame_07,
          R.drawable.flame_08, R.drawable.flame_09,
          R.drawable.flame_10, R.drawable.flame_11,
          R.drawable.flame_12, R.drawable.flame_13,
          R.drawable.flame_14, R.drawable.flame_15,
          R.drawable.flame_16, R.drawable.flame_17,
          R.drawable.flame_18, R.drawable.flame_19
  };

  private AnimationDrawable flameAnimation = null;

  // domain objects.
  private MouthProjectileManager mouthProjectileManager = null;

  // drawable objects.
  private Bitmap baseBitmap = null;
  private Paint paint = new Paint();
  private float xTorch = 0f;
  private float yTorch = 0f;
  private PointF absoluteTargetPoint = new PointF();
  private boolean isOnFire = false;

  /**
   * Constructs a new {@code TorchManager}.
   *
   * @param context             {@link android.content.Context}
   * @param projectileManager   {@link com.galnorex.lite.pet.view.environment.objects.MouthProjectileManager}
   * @param isActive            {@code true} if torch is to begin in the lit state.
   * @param objectListener      {@link com.galnorex.lite.pet.view.environment.objects.ObjectListener}
   */
  public TorchManager(Context context, MouthProjectileManager projectileManager, boolean isActive,
      ObjectListener objectListener) {
    super(context, objectListener);

    // Only controls whether the flame is drawn; it starts from the constructor argument.
    this.isOnFire = isActive;

    mouthProjectileManager = projectileManager;
    baseBitmap = loadBitmap(R.drawable.torch);
    flameAnimation = new AnimationDrawable(context, FLAME_BITMAP_IDS, AnimationDrawable.ALIGNMENT.BOTTOM_CENTERED);
  }

  /*
   * @inheritDoc
   */
  @Override public void draw(Canvas c) {
    c.drawBitmap(baseBitmap, xTorch, yTorch, paint);
    if (isOnFire) {
      flameAnimation.draw(c, paint);
    }
  }

  /*
   * @inheritDoc
   */
  @Override public void destroy() {
    // The null checks make a repeated destroy harmless, but draw and load use both fields without
    // checks.
    if (baseBitmap != null) {
      baseBitmap.recycle();
      baseBitmap = null;
    }
    if (flameAnimation != null) {
      flameAnimation.destroy();
      flameAnimation = null;
    }
  }

  /*
   * @inheritDoc
   */
  @Override public void load(final Rect validSurfaceRect, float density, float xAnchorPoint, float yAnchorPoint) {

    // Centers the torch on the anchor and shifts it one dp left, with its bottom edge on the
    // anchor. For example, anchor x 100, width 40 and density 2 give 100 - 20 - 2 = 78.
    xTorch = xAnchorPoint - (((float) baseBitmap.getWidth() / 2f)) - 1f * density;
    yTorch = yAnchorPoint - baseBitmap.getHeight();

    // The target is the torch's top-center, which is also where the flame is aligned.
    absoluteTargetPoint.x = xTorch + (float) baseBitmap.getWidth() / 2f;
    absoluteTargetPoint.y = yTorch;

    load(validSurfaceRect, density);
  }

  /*
   * @inheritDoc
   */
  @Override
  public void load(Rect validSurfaceRect, float density) {
    // Relies on absoluteTargetPoint from the five-argument load. The flame's bottom sits 9 dp
    // below the torch top, so it overlaps the torch.
    flameAnimation.load(validSurfaceRect, density, absoluteTargetPoint.x, absoluteTargetPoint.y + 9 * density);
  }

  /*
   * @inheritDoc
   */
  @Override public PointF getAbsoluteTargetPoint() {
    // Registration happens as a side effect of asking for the target.
    if (mouthProjectileManager != null) {
      mouthProjectileManager.setProjectileListener(this);
    }
    return absoluteTargetPoint;
  }

  /*
   * @inheritDoc
   */
  @Override public void onTargetStrikeEvent() {
    // Sets the flag unconditionally and notifies the listener on every strike, including repeats.
    isOnFire = true;
    if (objectListener != null) {
      objectListener.onActivationEvent();
    }
  }
}
