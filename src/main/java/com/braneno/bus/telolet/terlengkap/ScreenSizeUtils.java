/*
 * Decides whether a display counts as small, meaning at most 500 pixels tall.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class ScreenSizeUtils
{
  /**
   * An Activity reads its window's default display, and any other context uses its resources'
   * metrics. A null context or null metrics gives false. For example, a display 480 pixels high
   * returns true and one 800 pixels high returns false.
   */
  public static boolean isSmallScreen(Context context)
  {
    DisplayMetrics localDisplayMetrics = new DisplayMetrics();
    if (context != null)
    {
      if (context instanceof Activity)
      {
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
      }
      else
      {
        Resources localResources = context.getResources();
        localDisplayMetrics = new DisplayMetrics();
        if (localResources != null)
          localDisplayMetrics = localResources.getDisplayMetrics();
      }
    }
    if ((context == null) || (localDisplayMetrics == null))
      return false;
    return localDisplayMetrics.heightPixels <= 500;
  }
}
