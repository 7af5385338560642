/*
 * Answers API-level questions by parsing Build.VERSION.SDK as a float and comparing it with levels
 * 11 and 13, combined with the Google TV flag and a platform setting.
 */
package com.galnorex.lite.pet.control.util;

import android.app.Activity;
import android.os.Build;

import com.galnorex.lite.pet.model.Resources;
import com.galnorex.lite.pet.view.AbstractPetActivity;

public class ApiUtil
{
  private static final int API_LEVEL_HONEYCOMB_3_0 = 11;
  private static final int API_LEVEL_HONEYCOMB_3_2 = 13;

  public static boolean isInventoryMenuButtonRequired()
  {
    float api = Float.parseFloat(Build.VERSION.SDK);
    return !AbstractPetActivity.isGoogleTV && (api >= API_LEVEL_HONEYCOMB_3_0);
  }

  public static boolean isUsingContextMenu()
  {
    float api = Float.parseFloat(Build.VERSION.SDK);
    // For example, level 12 on a non-TV device gives true; level 14 gives true only when the
    // platform always uses the context menu.
    return (Resources.PLATFORM.alwaysUseContextMenu
        || ((api >= API_LEVEL_HONEYCOMB_3_0) && (api <= API_LEVEL_HONEYCOMB_3_2)
            && !AbstractPetActivity.isGoogleTV));
  }

  public static void recreateActivity(Activity a)
  {
    float api = Float.parseFloat(Build.VERSION.SDK);
    // Below level 11, the activity is finished and its own intent is started again to relaunch it.
    if (api < API_LEVEL_HONEYCOMB_3_0)
    {
      // there isn't a ton we can do here besides launch right back in
      a.finish();
      a.startActivity(a.getIntent());
    }
    else
    {
      Level11Api.recreate(a);
    }
  }
}
