/*
 * Runs the chicken as a state machine whose CHICKEN_STATE picks how draw places it, whether it
 * tilts against pitch, and how touches move it. The constructor loads the body and eye bitmaps and
 * starts ON_HUT or GONE from the growth bean. The two-argument load scales the raw coordinates by
 * density, while the five-argument one fits the chicken to a size and switches to CUSTOM_SCALED. A
 * press on the chicken makes it USER_CONTROLLED, dragging it over the pet feeds the pet or sets
 * the chicken on the egg, release drops it and a fling sends it flying. Flying frames load lazily
 * in draw and are recycled once a targeted flight lands.
 */
package com.galnorex.lite.pet.view.environment.characters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.items.resources.HouseResources;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.animator.Tween2DAnimator;
import com.galnorex.lite.pet.view.pet.PetManager;

public class ChickenMamaManager extends DrawableManager {

  /**
   * The states the chicken can be in
   * 
   */
  public enum CHICKEN_STATE {
    ON_HUT, CUSTOM_SCALED, USER_CONTROLLED, DROPPED, EGG_SITTING, FLYING, FLYING_TO_TARGET, GONE
  }

  /**
   * Eye overlay shows for 105 frames and is hidden for 5, a 110-frame blink cycle.
   */
  private final int EYE_OPEN_FRAME_COUNT = 105;
  private final int EYE_CLOSED_FRAME_COUNT = 5;
  /**
   * Applied only in ON_HUT, both when drawing and when hit-testing a press.
   */
  private final float SCALE = 0.5f;

  private Rect surfaceRect = null;

  // The chicken
  private Bitmap chickenDrawable = null;
  private Bitmap chickenEye = null;
  private float xCoordinate = 0;
  private float yCoordinate = 0;
  /**
   * Pivot for the ON_HUT scale, set by setHouseType to the bitmap's bottom centre.
   */
  private float xScaleCoordinate = 0;
  private float yScaleCoordinate = 0;
  private float eyeXCoordinate = 0;
  private float eyeYCoordinate = 0;

  public CHICKEN_STATE chickenState = CHICKEN_STATE.GONE;
  /**
   * Used by dropChicken; this default size holds until a load replaces it with the real surface.
   */
  private Rect cachedSurfaceRect = new Rect(0, 0, 480, 320);

  // The pet
  private PetManager petManager = null;

  // Pivot coordinates
  private float xRotate = 0;
  private float yRotate = 0;

  /**
   * Pixels added to the position on each FLYING frame, set by startFlying.
   */
  private float motionVectorX = 0;
  private float motionVectorY = 0;

  // Chicken has a flying path...
  private Bitmap[] flyingSequence = null;
  /**
   * Index plays the eight frames forward then backward; flyingIncrement holds the direction.
   */
  private int flyingIndex = 0;
  private int flyingIncrement = 1;
  private Matrix flyingMatrix = new Matrix();

  private Paint paint = new Paint();

  // Eye toggles to blink...
  private int blinkTimer = 0;
  private boolean isBlinking = false;

  private float tempTouchX = 0;
  private float tempTouchY = 0;
  private float tempWidth = 0;
  private float tempHeight = 0;
  private float tempTouchXTarget = 0;
  private float tempTouchYTarget = 0;
  private float density = 1;

  /**
   * Drawing scale for CUSTOM_SCALED, at most 1, computed by the five-argument load.
   */
  private float scale = 1;

  private Tween2DAnimator tweenAnimator = new Tween2DAnimator();

  /**
   * Construct the chicken
   * 
   * @param context
   * @param petManager
   */
  public ChickenMamaManager(Context context, PetManager petManager) {
    super(context);

    this.petManager = petManager;

    chickenDrawable = loadBitmap(R.drawable.chicken_blinking);
    chickenEye = loadBitmap(R.drawable.chicken_eye);

    // Raw values in unscaled units; the two-argument load multiplies them by density.
    xCoordinate = 65;
    yCoordinate = -10;
    eyeXCoordinate = 84;
    eyeYCoordinate = 10;

    if (PetEventManager.getInstance().getGrowthBean().hasChicken()) {
      chickenState = CHICKEN_STATE.ON_HUT;
    } else {
      chickenState = CHICKEN_STATE.GONE;
    }

    // Now the flying path
    flyingSequence = new Bitmap[8];

    for (int i = 0; i < flyingSequence.length; i++) {
      flyingSequence[i] = null;
    }

    paint.setFilterBitmap(true);
    paint.setAntiAlias(true);
  }

  public void draw(Canvas canvas, float pitch) {
    switch (chickenState) {
    case GONE:
      // Look at nothing...
      break;
    case FLYING:
    case FLYING_TO_TARGET: {

      canvas.save();
      canvas.translate(xCoordinate, yCoordinate);

      // A frame bitmap loads only the first time its index is drawn and stays cached until
      // destroyAnimation.
      int drawIndex = flyingIndex;
      if (flyingSequence[drawIndex] == null) {
        switch (drawIndex) {
        case 0:
          flyingSequence[drawIndex] = loadBitmap(R.drawable.chicken_flying0, false);
          break;
        case 1:
          flyingSequence[drawIndex] = loadBitmap(R.drawable.chicken_flying1, false);
          break;
        case 2:
          flyingSequence[drawIndex] = loadBitmap(R.drawable.chicken_flying2, false);
          break;
        case 3:
          flyingSequence[drawIndex] = loadBitmap(R.drawable.chicken_flying3, false);
          break;
        case 4:
          flyingSequence[drawIndex] = loadBitmap(R.drawable.chicken_flying4, false);
          break;
        case 5:
          flyingSequence[drawIndex] = loadBitmap(R.drawable.chicken_flying5, false);
          break;
        case 6:
          flyingSequence[drawIndex] = loadBitmap(R.drawable.chicken_flying6, false);
          break;
        case 7:
          flyingSequence[drawIndex] = loadBitmap(R.drawable.chicken_flying7, false);
          break;
        default:
          break;
        }
      }
      canvas.drawBitmap(flyingSequence[drawIndex], flyingMatrix, paint);

      // Ping-pong trace: after index 7 the step gives 8, which resets to 6 going down. After 0 the
      // step gives -1, which resets to 1 going up. So each end frame shows once per sweep.
      flyingIndex += flyingIncrement;
      if (flyingIndex < 0) {
        flyingIndex = 1;
        flyingIncrement = 1;
      } else if (flyingIndex >= flyingSequence.length) {
        flyingIndex = flyingSequence.length - 2;
        flyingIncrement = -1;
      }
      canvas.restore();

      // A chicken that flew off the canvas is gone
      if (chickenState == CHICKEN_STATE.FLYING
          && (xCoordinate + chickenDrawable.getWidth() < 0
              || xCoordinate > canvas.getWidth()
              || yCoordinate + chickenDrawable.getHeight() < 0 || yCoordinate > canvas
              .getHeight())) {
        chickenState = CHICKEN_STATE.GONE;
        // Returning skips the position update for the vanished chicken.
        return;
      }
      // Modify move coordinates after drawing
      switch (chickenState) {
      case FLYING:
        xCoordinate += motionVectorX;
        yCoordinate += motionVectorY;
        break;
      case FLYING_TO_TARGET:
        // When the tween reports arrival the state becomes DROPPED. The final tween position is
        // still copied, and the frames are freed so later frames draw the still chicken.
        if (tweenAnimator.animateFrameToDest() == true) {
          chickenState = CHICKEN_STATE.DROPPED;
        }
        xCoordinate = tweenAnimator.x;
        yCoordinate = tweenAnimator.y;

        if (chickenState == CHICKEN_STATE.DROPPED) {
          destroyAnimation();
        }
        break;
      default:
        break;
      }
    }
      break;
    case EGG_SITTING:
      // If the chicken is sitting on an egg, it should be wherever the pet
      // is...
      xCoordinate = petManager.xCoordinate - petManager.petBitmap.getWidth() / 2;
      yCoordinate = petManager.yCoordinate - chickenDrawable.getHeight() / 2;
      // fall through to drawing
    default:
      canvas.save();

      switch (chickenState) {
      case ON_HUT:
        // Scale the chicken...
        canvas.translate(xCoordinate, yCoordinate);
        // Halves the chicken about its bottom centre, so it stays seated on the hut anchor.
        canvas.scale(SCALE, SCALE, xScaleCoordinate, yScaleCoordinate);
        break;
      case CUSTOM_SCALED:
        // Scale the chicken...
        canvas.translate(xCoordinate, yCoordinate);
        // Scales about the translated top-left corner, unlike ON_HUT.
        canvas.scale(scale, scale);
        break;
      case EGG_SITTING:
        canvas.translate(xCoordinate, yCoordinate);

        // In EGG case, we need different pivots
        xRotate = (float) chickenDrawable.getWidth() / 2.0f;
        yRotate = (float) petManager.petBitmap.getHeight()
            + (float) chickenDrawable.getHeight() / 2.0f;
        break;
      default:
        canvas.translate(xCoordinate, yCoordinate);

        // Default setup for rotation...
        xRotate = (float) chickenDrawable.getWidth() / 2.0f;
        yRotate = chickenDrawable.getHeight();
        break;
      }

      // Rotate chicken against the device pitch
      switch (chickenState) {
      case ON_HUT:
      case CUSTOM_SCALED:
        break;
      default:
        // Folds pitch past ±90 back into range: 120 becomes 60 and -150 becomes -30. The chicken
        // is then rotated by the negated value.
        if (pitch > 90) {
          pitch = -1 * (pitch - 180);
        } else if (pitch < -90) {
          pitch = -1 * (180 + pitch);
        }
        canvas.rotate(-1 * pitch, xRotate, yRotate);
        break;
      }

      // Draw the chicken
      canvas.drawBitmap(chickenDrawable, 0, 0, paint);

      // The eye overlay is drawn only while not blinking; the counter wraps after 105 open frames
      // or 5 closed ones.
      if (!isBlinking) {
        canvas.drawBitmap(chickenEye, eyeXCoordinate, eyeYCoordinate, paint);

        if ((++blinkTimer % EYE_OPEN_FRAME_COUNT) == 0) {
          isBlinking = true;
          blinkTimer = 0;
        }

      } else if (isBlinking) {
        if ((++blinkTimer % EYE_CLOSED_FRAME_COUNT) == 0) {
          isBlinking = false;
          blinkTimer = 0;
        }
      }
      canvas.restore();
      break;
    }
  }

  /**
   * Returns true when the event grabbed, dragged onto the pet, dropped or re-used the chicken.
   */
  public boolean onTouchEvent(MotionEvent event) {
    boolean touched = false;

    if (chickenState != CHICKEN_STATE.GONE) {
      switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        tempTouchX = event.getX();
        tempTouchY = event.getY();

        // The hit box starts at the unscaled bitmap size.
        tempWidth = chickenDrawable.getWidth();
        tempHeight = chickenDrawable.getHeight();

        switch (chickenState) {
        case ON_HUT:
          tempWidth *= SCALE;
          tempHeight *= SCALE;

          // The rectangle matches the ON_HUT drawing scaled about its bottom centre. For a 100x80
          // bitmap it is 50x40, starting 25 right of xCoordinate and 40 below yCoordinate.
          if (isRectangleTouched(xCoordinate + chickenDrawable.getWidth() / 2.0f
              - (tempWidth / 2.0f), yCoordinate + chickenDrawable.getHeight()
              - tempHeight, tempWidth, tempHeight, event)) {
            // The position jumps to the press point; the next MOVE re-centres it on the finger.
            xCoordinate = tempTouchX;
            yCoordinate = tempTouchY;

            chickenState = CHICKEN_STATE.USER_CONTROLLED;
            touched = true;
          }
          break;
        default:
          // Other states test the unscaled box with strict bounds, so a press exactly on an edge
          // misses.
          if (tempTouchX > xCoordinate
              && tempTouchX < xCoordinate + tempWidth
              && tempTouchY > yCoordinate
              && tempTouchY < yCoordinate + tempHeight) {
            xCoordinate = tempTouchX;
            yCoordinate = tempTouchY;

            chickenState = CHICKEN_STATE.USER_CONTROLLED;
            touched = true;
          }
          break;
        }
        break;
      case MotionEvent.ACTION_MOVE:
        if (chickenState == CHICKEN_STATE.USER_CONTROLLED && petManager != null) {
          // The right edge follows the finger and the chicken is centred vertically on it; x is
          // clamped at 0.
          xCoordinate = event.getX() - chickenDrawable.getWidth();
          if (xCoordinate < 0) {
            xCoordinate = 0;
          }
          yCoordinate = event.getY() - chickenDrawable.getHeight() / 2.0f;

          // The chicken's centre must fall inside the pet bitmap's rectangle.
          tempTouchXTarget = xCoordinate + chickenDrawable.getWidth() / 2.0f;
          tempTouchYTarget = yCoordinate + chickenDrawable.getHeight() / 2.0f;

          if (tempTouchXTarget > petManager.xCoordinate
              && tempTouchXTarget < petManager.xCoordinate
                  + petManager.petBitmap.getWidth()
              && tempTouchYTarget > petManager.yCoordinate
              && tempTouchYTarget < petManager.yCoordinate
                  + petManager.petBitmap.getHeight()) {
            // An awake pet past HATCH3 is fed, and the state stays USER_CONTROLLED, so the event
            // fires on every move over the pet. A pet before HATCH2, awake or asleep, gets the
            // chicken on its egg. Any other case does nothing.
            if (!petManager.isSleeping
                && petManager.currentGrowthState.ordinal() > GrowthBean.GrowthStates.HATCH3
                    .ordinal()) {
              PetEventManager.getInstance().onChickenFedEvent();
              touched = true;
            } else if (petManager.currentGrowthState.ordinal() < GrowthBean.GrowthStates.HATCH2
                .ordinal()) {
              chickenState = CHICKEN_STATE.EGG_SITTING;
              PetEventManager.getInstance().onUserPlacedChickenOnEggEvent();
              touched = true;
            }
          }
        }
        break;
      case MotionEvent.ACTION_UP:
        // Only a held chicken drops; EGG_SITTING stays put on release.
        if (chickenState == CHICKEN_STATE.USER_CONTROLLED) {
          dropChicken();
          touched = true;
        }
        break;
      }
    }

    return touched;
  }

  /**
   * Drop the chicken...
   */
  private void dropChicken() {
    // Sets the bottom edge to the surface height and leaves x unchanged.
    chickenState = CHICKEN_STATE.DROPPED;
    yCoordinate = cachedSurfaceRect.height() - chickenDrawable.getHeight();
  }

  public void onAcceptMealEvent() {
    chickenState = CHICKEN_STATE.GONE;
  }

  /**
   * A fling counts only while the chicken is held.
   */
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    boolean fling = false;
    if (chickenState == CHICKEN_STATE.USER_CONTROLLED) {
      startFlying(velocityX, velocityY);
      fling = true;
    }
    return fling;
  }

  public void setLocation(float x, float y) {
    this.xCoordinate = x;
    this.yCoordinate = y;
  }

  /**
   * Receives speed and direction to fly at...
   * 
   * @param velocityX
   * @param velocityY
   */
  public void startFlying(float velocityX, float velocityY) {
    // Velocity is divided into a per-frame step, so 1500 becomes 50 pixels per draw.
    motionVectorX = velocityX / 30.0f;
    motionVectorY = velocityY / 30.0f;

    chickenState = CHICKEN_STATE.FLYING;
  }

  public void startFlyingToTarget(float xLandingTarget, float yLandingTarget) {
    if (chickenDrawable != null) {
      // Offsets the target so the chicken's bottom centre lands on the given point.
      float xTarget = xLandingTarget - chickenDrawable.getWidth() / 2.0f;
      float yTarget = yLandingTarget - chickenDrawable.getHeight();

      tweenAnimator.load(surfaceRect, density, xCoordinate, yCoordinate, xTarget,
          yTarget, 1.0f);
      chickenState = CHICKEN_STATE.FLYING_TO_TARGET;
    }
  }

  @Override
  public void load(Rect validSurfaceRect, float density) {
    this.surfaceRect = validSurfaceRect;
    this.density = density;

    // Multiplies in place, so this load expects the constructor's raw values. With density 2 the
    // position becomes (130, -20) and the eye (168, 20).
    xCoordinate *= density;
    yCoordinate *= density;
    eyeXCoordinate *= density;
    eyeYCoordinate *= density;

    // Cache...
    cachedSurfaceRect = validSurfaceRect;
  }

  /**
   * Set where on the hut the chicken should sit...
   * 
   * @param houseType
   */
  public void setHouseType(HouseResources.HOUSE_TYPE houseType) {
    // Only a chicken on the hut moves: its bottom centre is placed on the house's anchor, scaled
    // by density.
    if (chickenDrawable != null && chickenState == CHICKEN_STATE.ON_HUT) {
      xCoordinate = houseType.xChickenMama * density
          - (float) chickenDrawable.getWidth() / 2.0f;
      yCoordinate = houseType.yChickenMama * density - chickenDrawable.getHeight();

      xScaleCoordinate = chickenDrawable.getWidth() / 2.0f;
      yScaleCoordinate = chickenDrawable.getHeight();
    }
  }

  /**
   * Allows the chicken to load itself with a max size of <maxHypotenuse>. the
   * max hypotenuse is the largest amount that a chicken can be before drawing.
   * 
   * @param validSurfaceRect
   * @param density
   * @param xAnchor
   * @param yAnchor
   * @param maxHypotenuse
   */
  public void load(Rect validSurfaceRect, float density, float xAnchor, float yAnchor,
      float maxHypotenuse) {
    this.surfaceRect = validSurfaceRect;
    this.density = density;
    scale = 1.0f;

    // Cache...
    cachedSurfaceRect = validSurfaceRect;

    // Compute the Hypotenuse to find of much is the scale
    float hypotenuse = (float) Math.hypot((float) chickenDrawable.getWidth(),
        (float) chickenDrawable.getHeight());

    // Scale the image
    if (hypotenuse > maxHypotenuse) {
      scale = maxHypotenuse / hypotenuse;
    }

    // Pivots...
    xRotate = ((float) chickenDrawable.getWidth() * scale) / 2.0f;
    yRotate = (float) chickenDrawable.getHeight() * scale;

    // X-Y Coordinates
    xCoordinate = xAnchor - xRotate;
    yCoordinate = yAnchor - yRotate / 2.0f;

    // Eye coordinates
    eyeXCoordinate *= density;
    eyeYCoordinate *= density;

    // Draw the chicken in custom-scaling mode - this ignored pitch changes...
    chickenState = CHICKEN_STATE.CUSTOM_SCALED;
  }

  /**
   * Frees only the flying frames; draw reloads them on the next flight.
   */
  private void destroyAnimation() {
    if (flyingSequence != null) {
      for (int i = 0; i < flyingSequence.length; i++) {
        if (flyingSequence[i] != null) {
          flyingSequence[i].recycle();
          flyingSequence[i] = null;
        }
      }
    }
  }

  @Override
  public void destroy() {
    // Recycles the body and eye bitmaps and then the frame cache; the chicken cannot be drawn
    // afterwards.
    if (chickenDrawable != null) {
      chickenDrawable.recycle();
      chickenDrawable = null;
    }
    if (chickenEye != null) {
      chickenEye.recycle();
      chickenEye = null;
    }

    destroyAnimation();
  }

  /**
   * After a hatch event, notify the chicken we grew up...
   * 
   * @param growthBean
   */
  public void onGrowthEventOccured(GrowthBean growthBean) {

    // A chicken on the egg is dropped once growth reaches HATCH2 or later. Any exception, such as
    // from a null bean, is caught and ignored.
    try {
      if (chickenState == CHICKEN_STATE.EGG_SITTING
          && growthBean.getGrowthState().ordinal() >= GrowthBean.GrowthStates.HATCH2
              .ordinal()) {
        dropChicken();
      }
    } catch (Exception e) {
    }
  }
}
