/*
 * Wraps one task for SerialExecutor: runs it if non-null, logs anything it throws, and always
 * calls the owner's scheduleNext in finally, so a failing task cannot stall the queue.
 */
package com.ucweb.union.base.thread;

import com.ucweb.union.base.debug.Debug;

final class SerialTask implements Runnable
{
   final SerialExecutor owner;
   final Runnable       task;

   SerialTask(final SerialExecutor owner, final Runnable r)
   {
      this.owner = owner;
      task = r;
   }

   @Override
   public final void run()
   {
      try
      {
         if (task != null)
         {
            task.run();
         }
      }
      catch (final Throwable t)
      {
         Debug.log(t);
      }
      finally
      {
         owner.scheduleNext();
      }
   }
}
