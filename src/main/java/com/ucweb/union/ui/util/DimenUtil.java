/*
 * Converts dp to pixels by density, rounded: 10 dp at density 2.625 gives 26 px.
 */
package com.ucweb.union.ui.util;

import com.ucweb.union.base.component.AppContext;

public final class DimenUtil
{
   public static int dp2px(final float dp)
   {
      return Math.round(dp * AppContext.context.getResources().getDisplayMetrics().density);
   }
}
