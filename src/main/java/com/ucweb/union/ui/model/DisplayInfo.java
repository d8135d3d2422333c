/*
 * Reads display metrics from the app context on every call, so the results follow configuration
 * changes.
 */
package com.ucweb.union.ui.model;

import android.util.DisplayMetrics;

import com.ucweb.union.base.component.AppContext;

/**
 * Screen size in portrait terms (width = short side); callers swap for landscape.
 */
public final class DisplayInfo
{
   public int orientation;

   private DisplayInfo()
   {
   }

   public int getScreenWidth()
   {
      final DisplayMetrics m = metrics();
      // For a 1080x1920 display in either orientation, width is 1080 and height is 1920.
      return Math.min(m.widthPixels, m.heightPixels);
   }

   public int getScreenHeight()
   {
      final DisplayMetrics m = metrics();
      return Math.max(m.widthPixels, m.heightPixels);
   }

   private static DisplayMetrics metrics()
   {
      return AppContext.context.getResources().getDisplayMetrics();
   }
}
