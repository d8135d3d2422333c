/*
 * Creates non-daemon threads named prefix#N, with N counting up from 1 per factory, e.g.
 * Executor#1 and then Executor#2.
 */
package com.ucweb.union.base.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedThreadFactory implements ThreadFactory
{
   /**
    * getAndIncrement gives each thread a distinct number even when threads are created
    * concurrently.
    */
   private final AtomicInteger counter = new AtomicInteger(1);
   final         String        namePrefix;
   final         boolean       daemon;

   NamedThreadFactory(String namePrefix)
   {
      this.namePrefix = namePrefix;
      daemon = false;
   }

   @Override
   public final Thread newThread(final Runnable r)
   {
      Thread t = new Thread(r, namePrefix + "#" + counter.getAndIncrement());
      t.setDaemon(daemon);
      return t;
   }
}
