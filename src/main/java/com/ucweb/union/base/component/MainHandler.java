/*
 * Posts tasks to the main looper through one lazily created Handler. The method is synchronized so
 * that only one Handler is ever made.
 */
package com.ucweb.union.base.component;

import android.os.Handler;
import android.os.Looper;

public final class MainHandler
{
   private static Handler handler;

   public static synchronized void post(final Runnable task)
   {
      if (handler == null)
      {
         handler = new Handler(Looper.getMainLooper());
      }
      handler.post(task);
   }
}
