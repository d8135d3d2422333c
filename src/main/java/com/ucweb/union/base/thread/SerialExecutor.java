/*
 * Runs submitted tasks one at a time, in submission order, on the shared ThreadPool executor;
 * execute queues each task as a SerialTask, and each SerialTask calls scheduleNext when it ends.
 * FOREGROUND and BACKGROUND are separate queues that do not wait on each other.
 */
package com.ucweb.union.base.thread;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

public final class SerialExecutor extends AbstractExecutorService
{
   public static final SerialExecutor FOREGROUND = new SerialExecutor();
   public static final SerialExecutor BACKGROUND = new SerialExecutor();

   private final LinkedList<Runnable> queue  = new LinkedList<>();
   private       Runnable             active = null;

   /**
    * active becomes the polled head, or null once the queue is empty, which lets the next execute
    * restart the chain.
    */
   protected final synchronized void scheduleNext()
   {
      if ((active = queue.poll()) != null)
      {
         ThreadPool.getExecutor().execute(active);
      }
   }

   @Override
   public final boolean awaitTermination(final long timeout, final TimeUnit unit) throws InterruptedException
   {
      // The executor never terminates, so this returns false at once without waiting.
      return false;
   }

   @Override
   public final synchronized void execute(final Runnable r)
   {
      queue.offer(new SerialTask(this, r));
      if (active == null)
      {
         scheduleNext();
      }
   }

   @Override
   public final boolean isShutdown()
   {
      return false;
   }

   @Override
   public final boolean isTerminated()
   {
      return false;
   }

   @Override
   public final void shutdown() {}

   @Override
   public final List<Runnable> shutdownNow()
   {
      return null;
   }
}
