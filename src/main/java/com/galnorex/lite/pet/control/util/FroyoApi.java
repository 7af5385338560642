package com.galnorex.lite.pet.control.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Display;

/**
 * These calls need API level 8 (FROYO_API_LEVEL). Lint warnings are suppressed, so callers must
 * check the level first.
 */
@SuppressLint("NewApi")
public class FroyoApi
{
  public static final int FROYO_API_LEVEL = 8;

  /**
   * Google TV devices declare this system feature.
   */
  private static final String GOOGLE_TV_FEATURE = "com.google.android.tv";

  public static boolean isGoogleTV(Context context)
  {
    return context.getPackageManager().hasSystemFeature(GOOGLE_TV_FEATURE);
  }

  public static int getRotation(Display display)
  {
    return display.getRotation();
  }
}
