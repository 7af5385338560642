/*
 * Wraps Activity.recreate, which needs API 11; ApiUtil calls it only at that level or above.
 */
package com.galnorex.lite.pet.control.util;

import android.annotation.TargetApi;
import android.app.Activity;

public class Level11Api
{
  @TargetApi(11)
  public static void recreate(Activity a)
  {
    a.recreate();
  }

  public static final int KEYCODE_ESCAPE = 111;
}
