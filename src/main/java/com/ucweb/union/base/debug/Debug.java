package com.ucweb.union.base.debug;

import android.util.Log;

public final class Debug
{
   private static final String TAG = "UnionDebug";

   // A failed check is reported with its stack trace; it does not stop the caller.
   public static void check(final boolean cond, final String msg)
   {
      if (!cond)
      {
         // The exception is built only for its stack trace and is never thrown.
         Log.w(TAG, msg, new IllegalStateException(msg));
      }
   }

   public static void log(final Throwable t)
   {
      Log.w(TAG, t);
   }
}
