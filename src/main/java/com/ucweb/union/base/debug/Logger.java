/*
 * Formats only when arguments are given, so a bare message containing % is logged unchanged.
 */
package com.ucweb.union.base.debug;

import android.util.Log;

public final class Logger
{
   public static void debug(final String tag, final String fmt, final Object... args)
   {
      Log.d(tag, args.length == 0 ? fmt : String.format(fmt, args));
   }
}
