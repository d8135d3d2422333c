/*
 * A static application context set by AppHolder.init; getSystemService fails until then.
 */
package com.ucweb.union.base.component;

import android.content.Context;

public final class AppContext
{
   public static Context context;

   public static Object getSystemService(final String name)
   {
      return context.getSystemService(name);
   }
}
