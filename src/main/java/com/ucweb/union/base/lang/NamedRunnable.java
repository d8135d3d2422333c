/*
 * Runnable base whose run renames the current thread to a name formatted once at construction,
 * calls doRun, then puts the previous name back.
 */
package com.ucweb.union.base.lang;

public abstract class NamedRunnable implements Runnable
{
   protected final String threadName;

   public NamedRunnable(String format, Object... args)
   {
      threadName = String.format(format, args);
   }

   public abstract void doRun();

   @Override
   public final void run()
   {
      final String oldName = Thread.currentThread().getName();
      Thread.currentThread().setName(threadName);
      try
      {
         doRun();
      }
      finally
      {
         // This is in finally, so the old name returns even when doRun throws.
         Thread.currentThread().setName(oldName);
      }
   }
}
