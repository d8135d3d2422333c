/*
 * Sets FrameLayout layout params of the given size and gravity, which suit a view inside a
 * FrameLayout.
 */
package com.ucweb.union.ui.util;

import android.view.View;
import android.widget.FrameLayout;

public final class LayoutUtil
{
   public static void setLayout(final View view, final int width, final int height, final int gravity)
   {
      view.setLayoutParams(new FrameLayout.LayoutParams(width, height, gravity));
   }
}
