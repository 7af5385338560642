/*
 * Draws the volcano scene and handles the pet being put into and taken out of the skull's mouth.
 * load() places every bitmap relative to the volcano's top-left corner and reads the torch state,
 * so it must run before draw() or any touch handling. draw() paints back to front: rim, skull
 * back, the contained pet under its own translate and scale, smoke and lava glow when lit, and the
 * mountain last so it overlaps them. On touch the skull is checked first and other events go to
 * the pet; releasing the pet with its center over the skull contains it, and tapping the skull
 * releases it. A long press on the skull asks the scene listener to zoom toward a static zoom
 * point.
 */
package com.galnorex.lite.pet.view.environment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.PetEventManager.Location;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.components.ParticleManager;
import com.galnorex.lite.pet.view.environment.scenes.SceneEventListener;
import com.galnorex.lite.pet.view.environment.scenes.SceneManager;
import com.galnorex.lite.pet.view.pet.PetManager;

public class VolcanoOutsideManager extends DrawableManager {

   private static final int VIBRATE_MILLIS = 50;
   /**
    * Zoom factor sent with the ZOOM_IN request in onLongPress.
    */
   public static final float MAX_ZOOM = 18f;
   /**
    * Static, so it is shared across instances; load() sets it, and until then getZoomPoint()
    * computes the point afresh on each call.
    */
   private static PointF zoomPoint = null;
   
   /**
    * Set from the torch state in load(); it picks the red or black skull bitmap and decides
    * whether smoke and lava glow are drawn.
    */
   private boolean isOn = true;
   
   //-- volcano bitmaps --//
   private Bitmap volcanoBitmap;
   private Bitmap lavaGlowBitmap;
   private Bitmap skullBgBitmap;
   private Bitmap volcanoRimBitmap = null;

   //-- coordinates --//
   private float xVolcano = 0;
   private float yVolcano = 0;
   private float xVolcanoTopBg = 0;
   private float yVolcanoTopBg = 0;
   private float xLavaGlow = 0;
   private float yLavaGlow = 0;
   private float xSkullBg = 0;
   private float ySkullBg = 0;

   private float xSmoke = 0;
   private float ySmoke = 0;
   /**
    * Same rectangle isSkullTouched tests; ACTION_UP uses it to check whether the pet's center was
    * released over the skull.
    */
   private RectF skullBounds = new RectF();

   private int wSmoke = 0;
   private int hSmoke = 0;

   private Paint paint = new Paint();
   private VibratorManager vibratorManager = null;
   private ParticleManager smokeParticleManager = null;
   private Rect surfaceRect = null;
   private float density = 1.0f;
   private SceneEventListener sceneEventListener = null;
   private PetManager petManager = null;
   //Pet contain offset/formatting
   private float petScale = 1.0f;
   private float xPetTranslate = 0;
   private float yPetTranslate = 0;
   /**
    * While true, draw() paints the pet inside the skull and touch events are no longer passed to
    * the pet.
    */
   private boolean isPetContained = false;
   /**
    * onTouchEvent and onLongPress do nothing while this is true; onLongPress sets it when it
    * requests the zoom.
    */
   private boolean isZooming = false;
   
   public VolcanoOutsideManager(Context context, SceneEventListener el,
         VibratorManager vibMgr, PetManager pm) {
      super(context);
      sceneEventListener = el;
      vibratorManager = vibMgr;
      petManager = pm;
   }

   public void draw(Canvas canvas, float pitch) {
      canvas.drawBitmap(volcanoRimBitmap, xVolcanoTopBg, yVolcanoTopBg, paint);
      canvas.drawBitmap(skullBgBitmap, xSkullBg, ySkullBg, paint);
      
      if(isPetContained) {
         // save/restore keep the pet's translate and scale from affecting the layers drawn after
         // it.
         canvas.save();
         canvas.translate(xPetTranslate,yPetTranslate);
         canvas.scale(petScale, petScale);
         petManager.draw(canvas, pitch);
         canvas.restore();
      }
      
      if(isOn) {
         if(smokeParticleManager != null) {
            smokeParticleManager.draw(canvas, xSmoke, ySmoke, wSmoke, hSmoke);
         }
         canvas.drawBitmap(lavaGlowBitmap, xLavaGlow, yLavaGlow, paint);
      }
      canvas.drawBitmap(volcanoBitmap, xVolcano, yVolcano, paint);
   }

   @Override
   public void load(Rect surfaceRect, float density) {
      this.surfaceRect = surfaceRect;
      this.density = density;
      // Density cancels out, so this is surfaceRect height / 320; for a height of 640 it is 2.0,
      // and the vertical offsets below scale with screen height rather than density.
      float yCorrectionMultiplier = (surfaceRect.height() / (320f * density))
            * density;
      volcanoBitmap = loadBitmap(R.drawable.volcano_skull_mountain);
      // Centers the volcano horizontally; it uses right rather than width, which gives the same
      // result when the surface starts at x = 0.
      xVolcano = ((float) (surfaceRect.right - volcanoBitmap.getWidth())) / 2.0f;
      // Net lift is 78 times the multiplier above the bottom edge, for example 156 px when the
      // multiplier is 2.
      yVolcano = ((float) surfaceRect.bottom)
            - ((float) volcanoBitmap.getHeight()) - (108f * yCorrectionMultiplier)
            + (30f * yCorrectionMultiplier);
      // The point sits 158 dp right of and 108 dp below the volcano's top-left corner;
      // getZoomPoint repeats this formula for the case where load() has not run.
      zoomPoint = new PointF(xVolcano + 158f * density, yVolcano + 108f
            * density);

      volcanoRimBitmap = loadBitmap(R.drawable.volcano_top_back);
      xVolcanoTopBg = xVolcano + (162f * density);
      yVolcanoTopBg = yVolcano - (5f * density);

      lavaGlowBitmap = loadBitmap(R.drawable.volcano_lava_glow_top);
      xLavaGlow = 157f * density + xVolcano;
      yLavaGlow = -2f * density + yVolcano;
      // Read once per load, so a change in torch state shows only after the next load().
      isOn = PetEventManager.getInstance().getDragonController().isVolcanoTorchLit();
      if(isOn) {
         skullBgBitmap = loadBitmap(R.drawable.volcano_skull_bg_red);
         // Smoke exists only when lit, which is why draw() checks it for null.
         smokeParticleManager = new ParticleManager(
               context, 
               new int[] {R.drawable.volcano_smoke_1, R.drawable.volcano_smoke_2, R.drawable.volcano_smoke_3}, 
               3,
               2.8333333f,
               -0.5f,
               true, 
               false,
               0f);
         smokeParticleManager.load(surfaceRect,density);
      } else {
         skullBgBitmap = loadBitmap(R.drawable.volcano_skull_bg_black);
      }
      xSkullBg = 125f * density + xVolcano;
      ySkullBg = 40f * density + yVolcano;
      skullBounds.set(xSkullBg, ySkullBg, xSkullBg + skullBgBitmap.getWidth(), ySkullBg + skullBgBitmap.getHeight());

      xSmoke = xLavaGlow+5f*density;
      ySmoke = -20*density;
      wSmoke = (int)(66f*density);
      hSmoke = (int)(80f*density + yVolcano);

      // Puts the pet back inside when the saved location says so; land is false, so it does not
      // bounce.
      GrowthBean gb = PetEventManager.getInstance().getGrowthBean();
      if(gb.petLocation == Location.INSIDE_VOLCANO) {
         containPet(true, false);
      }
   }

   public boolean onTouchEvent(MotionEvent event) {
      boolean eventHandled = false;
      if(!isZooming) {
         switch(event.getAction()) {
         case MotionEvent.ACTION_DOWN: 
            //If they touch the skulls mouth, shake device, otherwise, pass it into the pet
            if(isSkullTouched(event)) {
               vibratorManager.vibrate(VIBRATE_MILLIS);
               eventHandled = true;
            } else if(!isPetContained) {
               eventHandled = petManager.onTouchEvent(event);
            }
            break;
         case MotionEvent.ACTION_UP:
            //Check to see if the pet was dropped into the skull's mouth
            if(isPetContained) {
               if(isSkullTouched(event)) {
                  containPet(false, false);
                  eventHandled = true;
               }
            } else {
               // The pet's center is taken before the pet handles the release event.
               float centerX = petManager.xCoordinate + (petManager.petBitmap.getWidth() / 2f);
               float centerY = petManager.yCoordinate + (petManager.petBitmap.getHeight() / 2f);
               eventHandled = petManager.onTouchEvent(event);
               // The pet is contained and bounced only when it handled the release and its center
               // lay inside skullBounds.
               if(eventHandled && skullBounds.contains(centerX, centerY)) {
                  containPet(true, true);
               }
            }
            break;
         default: 
            // Moves and any other actions reach the pet only when it is not inside the skull.
            if(!isPetContained) {
               eventHandled = petManager.onTouchEvent(event);
            }
         }
      }
      return eventHandled;
   }

   @Override
   public void destroy() {
      // Each bitmap is recycled and nulled, so load() must run again before draw().
      recycle(volcanoBitmap);
      volcanoBitmap = null;
      recycle(lavaGlowBitmap);
      lavaGlowBitmap = null;
      recycle(skullBgBitmap);
      skullBgBitmap = null;
      recycle(volcanoRimBitmap);
      volcanoRimBitmap = null;

      if(smokeParticleManager != null) {
         smokeParticleManager.destroy();
         smokeParticleManager = null;
      }
   }

   private boolean isSkullTouched(MotionEvent event) {
      // Returns false when there is no skull bitmap, that is, before load() or after destroy().
      return skullBgBitmap == null ? false : isRectangleTouched(xSkullBg,
            ySkullBg, skullBgBitmap.getWidth(), skullBgBitmap.getHeight(),
            event);
   }

   public boolean onLongPress(MotionEvent event, Location currentScene) {
      boolean eventHandled = false;
      if(!isZooming) {
         if(isSkullTouched(event)) {
            isZooming = true;
            
            vibratorManager.vibrate(VIBRATE_MILLIS);
            // After load() this returns the cached static point, otherwise one recomputed from the
            // bitmap size.
            PointF p = getZoomPoint(context, surfaceRect, density);
            sceneEventListener.sceneZoomRequestOccurred(
                  SceneManager.SCENE_TRANSITION_TYPE.ZOOM_IN, 
                  p.x, p.y, MAX_ZOOM);
            eventHandled = true;
         }
      }
      return eventHandled;
   }

   /**
    * Uses the same centering and height correction as load(), so the zoom target matches the drawn
    * skull even before this scene has loaded.
    */
   public static PointF getZoomPoint(Context context, Rect surfaceRect,
         float density) {
      if(zoomPoint == null) {
         // Computed from the bitmap dimensions without caching until load() runs
         RectF volcanoDimensions = loadBitmapDimensions(context, R.drawable.volcano_skull_mountain, density);
         float x = ((float) (surfaceRect.right - volcanoDimensions.width())) / 2.0f;
         float yCorrectionMultiplier = (surfaceRect.height() / (320f * density))
               * density;
         float y = ((float) surfaceRect.bottom) - volcanoDimensions.height()
               - (108f * yCorrectionMultiplier) + (30f * yCorrectionMultiplier);

         return new PointF(x + 158f * density, y + 108f * density);
      }
      return zoomPoint;
   }
   
   /**
    * Does nothing unless the pet and its bitmap exist; in that case isPetContained is not changed
    * either.
    */
   public void containPet(boolean contain, boolean land) {
      if(petManager != null && petManager.petBitmap != null) {
         GrowthBean gb = PetEventManager.getInstance().getGrowthBean();
         if(contain) {
            // Resize Pet accordingly
            switch(gb.getGrowthState()) {
               case GROW0:
                  petScale = 0.6f;
                  break;
               default:
                  petScale = 0.5f;
            }
            
            // Place pet in volcano
            petManager.cancelUserControl();
            xPetTranslate = xSkullBg+12f*density;
            // Aligns the bottom of the scaled pet with the bottom of the skull: for a 100 px skull
            // and an 80 px pet at 0.5, yPetTranslate = ySkullBg + 60.
            yPetTranslate = ySkullBg+skullBgBitmap.getHeight()-(petManager.petBitmap.getHeight()*petScale);
            // The pet's coordinates are now local to the translated and scaled canvas, so the path
            // width is the skull width in unscaled pet units, for example a 60 px skull at 0.5
            // gives 120.
            petManager.xCoordinate = 0;
            petManager.yCoordinate = 4*density;
            petManager.setPath(0, skullBgBitmap.getWidth()/petScale);
            
            // Saved location lets load() restore the contained state later.
            gb.petLocation = Location.INSIDE_VOLCANO;
            
         } else {
            // Return pet to surface
            petManager.cancelUserControl();
            // Clears the inside path, drops the pet to the surface height and centers it
            // horizontally.
            petManager.clearPath();
            petManager.dropPet(surfaceRect.height(), false);
            petManager.xCoordinate = surfaceRect.centerX()-petManager.petBitmap.getWidth()/2f;
            gb.petLocation = Location.UNDEFINED;
         }
         // Only a drop from touch passes land as true; releases and restores in load() pass false.
         if(land){
            petManager.bouncePet();   
         }
         isPetContained = contain;
      }
   }

}
