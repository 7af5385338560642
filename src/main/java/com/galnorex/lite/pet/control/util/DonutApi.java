/*
 * Static wrappers for density-aware bitmap calls: building a BitmapDrawable with resources,
 * setting the inScaled flag on decode options, and setting a Canvas density, with lint's NewApi
 * check suppressed.
 */
package com.galnorex.lite.pet.control.util;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

@SuppressLint("NewApi")
public class DonutApi
{
  public static final int DONUT_API_LEVEL = 4;

  public static BitmapDrawable newBitmapDrawable(Resources res, Bitmap bitmap)
  {
    return new BitmapDrawable(res, bitmap);
  }

  public static void setScaled(BitmapFactory.Options options, boolean scaled)
  {
    options.inScaled = scaled;
  }

  public static void setDPI(Canvas canvas, int dpi)
  {
    canvas.setDensity(dpi);
  }
}
