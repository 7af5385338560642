/*
 * Moves one wave bitmap up and down between two limits at a randomized speed, and sideways
 * according to device pitch. load() must run before draw(): it loads the bitmap, optionally
 * stretched to the screen width, centers it at the bottom, and turns the constructor's dp values
 * into pixel bounds. Each draw() call paints the wave at its current position and then advances
 * that position, so the motion moves forward one step per frame.
 */
package com.galnorex.lite.pet.view.environment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.view.DrawableManager;

/**
 * Draws a wave bitmap that bobs up and down and shifts sideways with device tilt.
 */
public class WaveManager extends DrawableManager {

   //constants
   private static final float X_MAX_WAVE_SPEED = 40f;
   
   private Bitmap waveBitmap = null;

   private float xWave = 0;
   /**
    * Starts at yWaveMin, the highest point, since y grows downward.
    */
   public float yWave = 0;
   private float yWaveMax = 0;
   private float yWaveMin = 0;
   
   private float xWaveMax = 0;
   private float xWaveMin = 0;

   private float yOffset = 0;
   private float yMaxDelta = 0;
   /**
    * The first pass moves down 1 px per frame; after each reversal the speed is randomized.
    */
   private float waveVelocity = 1;
   private float xMaxOffset = 0;
   private float xMaxWaveVelocity = 0;
   private int bitmapId = 0;
   
   private float density = 1f;
   
   public WaveManager(Context context, float yOffset, float maxYWaveDelta, 
         float xMaxTiltOffset, int waveBitmapId) {
      super(context);
      this.yOffset = yOffset;
      yMaxDelta = maxYWaveDelta;
      xMaxOffset = xMaxTiltOffset;
      bitmapId = waveBitmapId;
   }

   public void draw(Canvas canvas, Paint paint, float pitch) {
      //Determine tilt...
      if(pitch > 90f) {
         pitch = 180 - pitch;
      } else if(pitch < -90f) {
         pitch = -1*(pitch + 180f);
      }

      // DRAW WAVE BITMAP
      canvas.drawBitmap(waveBitmap, xWave, yWave, paint);
      //UPDATE THE WAVE'S POSITION
      yWave += waveVelocity;
      
      // At the lower limit the new upward speed lies between 0.5 and 1.5 times density and at the
      // upper limit the same range applies downward; the position is clamped to the limit so it
      // never overshoots.
      if(waveVelocity > 0 && yWave > yWaveMax) {
    	  //REVERSE DIRECTION
    	  waveVelocity = (-1f*density)/2f - ((float)Math.random()*density);
    	  yWave = yWaveMax;
      } else if(waveVelocity < 0 && yWave < yWaveMin) {
    	  //REVERSE DIRECTION
    	  waveVelocity = density/2f + ((float)Math.random()*density);
    	  yWave = yWaveMin;
      }
      // Shift is proportional to tilt: with pitch 45 and density 2 the wave moves 40 px left per
      // frame, clamped to xMaxOffset dp on either side of center.
      xWave -= xMaxWaveVelocity*(pitch/90f);
      if(xWave < xWaveMin) {
    	  xWave = xWaveMin;
      }
      if(xWave > xWaveMax) {
    	  xWave = xWaveMax;
      }

   }
   
   @Override
   public void destroy() {
      if(waveBitmap != null) {
         waveBitmap.recycle();
         waveBitmap = null;
      }
   }

   /**
    * Loads the wave bitmap, optionally scaled horizontally to the screen width and density.
    * 
    * @param surfaceRect
    * @param density
    * @param scaleToScreenAndDensity
    */
   public void load(Rect surfaceRect, float density, boolean scaleToScreenAndDensity) {
      float xWaveScaleFactor = 1;
      float yWaveScaleFactor = 1;
      this.density = density;
      float viewWidth = surfaceRect.width();
      float viewHeight = surfaceRect.height();
      if (!scaleToScreenAndDensity) {
         waveBitmap = loadBitmap(bitmapId);
      } else {
         // Only the width is scaled: a 960 px wide view at density 2 gives 1.0, and the height
         // factor stays 1.
         xWaveScaleFactor = (viewWidth / 480f) / density;
         waveBitmap = loadScaledBitmap(bitmapId, false, xWaveScaleFactor,
            yWaveScaleFactor);
      }
      
      //POSITION THE WAVE
      
      xWave = ((float)(viewWidth - waveBitmap.getWidth()))/2f;
      // Rests the wave's bottom yOffset dp above the bottom of the view.
      yWave = viewHeight - waveBitmap.getHeight() -  yOffset*density; 
      yWaveMax = yWave + yMaxDelta*density;
      yWaveMin = yWave;
      xWaveMin = xWave - xMaxOffset*density;
      xWaveMax = xWave + xMaxOffset*density;
      xMaxWaveVelocity = X_MAX_WAVE_SPEED*density;
   }

   @Override
   public void load(Rect surfaceRect, float density) {
      // A resource boolean decides whether the beach waves are scaled.
      this.load(surfaceRect, density, 
            context.getResources().getBoolean(R.bool.scaleBeachWaves));
   }
   
   /**
    * @return  the yWaveMin
    */
   public float getYWaveMin() {
      return yWaveMin;
   }

   /**
    * @return  the yWaveMax
    */

   public float getYWaveMax() {
      return yWaveMax;
   }
   
}
