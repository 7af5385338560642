/*
 * Draws a large farmer figure that grows from nothing to full size while rocking side to side. The
 * five-argument load must run before draw: it picks the girl or boy bitmaps, starts the scale
 * tween at 0 toward 1, and places the body so its bottom edge sits at yBottomDp. Each draw rotates
 * and scales the figure about its bottom-centre pivot, then translates it, draws body and head in
 * that frame, and advances the rocking. isIdle becomes true once the scale tween reports IDLE.
 */
package com.galnorex.lite.pet.view.environment.characters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.animator.Tween1DAnimator;
import com.galnorex.lite.pet.view.components.SwingingDrawable;

/**
 * This class draws a human approaching the camera from the main screen.
 * 
 * 
 */
public class ApproachingHumanManager extends DrawableManager {

  private SwingingDrawable headDrawable = null;
  private Bitmap bodyBitmap = null;
  private Paint paint = new Paint();

  private Matrix matrix = new Matrix();

  private Tween1DAnimator scaleAnimator = new Tween1DAnimator();

  private float x = 0;
  private float y = 0;

  private float xPivot = 0;
  private float yPivot = 0;

  private int rotationTimerMax = 0;
  private int rotationTimer = 0;
  private float rotation = 0.0f;

  public boolean isIdle = false;

  /**
   * Creates the manager; the human's bitmaps are loaded later.
   * 
   * 
   * @param context
   */
  public ApproachingHumanManager(Context context) {
    super(context);
    paint.setFilterBitmap(true);
  }

  /**
   * Rocks between +10 and -10 degrees while the tween runs and stands upright once it is IDLE.
   */
  public void draw(Canvas canvas, float pitch) {
    canvas.save();

    // Draw and rotate the human
    matrix.setRotate(rotation, xPivot, yPivot);
    matrix.postScale(scaleAnimator.currentValue, scaleAnimator.currentValue, xPivot,
        yPivot);
    matrix.postTranslate(x, y);
    canvas.concat(matrix);

    canvas.drawBitmap(bodyBitmap, 0, 0, paint);

    // Draw the head swaying
    headDrawable.draw(canvas, pitch / 4.0f);

    canvas.restore();

    // Animate the object coming towards the screen
    if (scaleAnimator.animateFrame() == Tween1DAnimator.STATE.IDLE) {
      rotation = 0;
      isIdle = true;
    } else {
      // With rotationTimerMax 3 the timer goes 2, 1, 0, -1, so the sign of rotation flips every
      // fourth frame.
      if (--rotationTimer < 0) {
        rotationTimer = rotationTimerMax;
        rotation *= -1;
      }
    }
  }

  public float getX() {
    return x;
  }

  public float getY() {
    return y;
  }

  @Override
  public void load(Rect validSurfaceRect, float density) {
    // Do nothing here...
  }

  public void load(Rect validSurfaceRect, float density, float xDp, float yBottomDp,
      TYPE type) {
    if (type == TYPE.FARMER_GIRL) {
      bodyBitmap = loadBitmap(R.drawable.farmer_girl_body_large);

      headDrawable = new SwingingDrawable(context, R.drawable.farmer_girl_head_large);
      headDrawable.load(validSurfaceRect, density, 16.5f * density, 1.0f * density,
          33.0f * density, 42.0f * density);
    } else {
      bodyBitmap = loadBitmap(R.drawable.farmer_boy_body_large);

      headDrawable = new SwingingDrawable(context, R.drawable.farmer_boy_head_large);
      headDrawable.load(validSurfaceRect, density, 24.0f * density, 7.0f * density,
          30.0f * density, 51.0f * density);
    }
    scaleAnimator.currentValue = 0;
    scaleAnimator.setTweeningToTarget(1.0f, 1.0f);

    rotationTimerMax = 3;
    rotationTimer = rotationTimerMax;
    rotation = 10;

    this.x = xDp;
    // Subtracting the body height puts the bitmap's bottom edge at yBottomDp.
    this.y = yBottomDp - bodyBitmap.getHeight();

    this.xPivot = (float) bodyBitmap.getWidth() / 2.0f;
    this.yPivot = (float) bodyBitmap.getHeight();
  }

  @Override
  public void destroy() {
    if (headDrawable != null) {
      headDrawable.destroy();
      headDrawable = null;
    }
    recycle(bodyBitmap);
    bodyBitmap = null;
  }

  public enum TYPE {
    FARMER_GIRL, FARMER_BOY
  }
}
