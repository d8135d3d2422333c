package com.ucweb.union.base.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPool
{
   private static final int       CPU_COUNT     = Runtime.getRuntime().availableProcessors();
   /**
    * E.g. 4 processors give 9 threads.
    */
   private static final int       MAX_THREADS   = CPU_COUNT * 2 + 1;
   private static ExecutorService executor;

   /**
    * Built lazily on the first call; synchronized so only one pool is ever created.
    */
   public static synchronized ExecutorService getExecutor()
   {
      if (executor == null)
      {
         final ThreadFactory defaultFactory = new NamedThreadFactory("Executor");
         // with an unbounded queue the pool never grows past its core size: all MAX_THREADS are core
         // threads, and they too end after 60 s without work
         final ThreadPoolExecutor pool = new ThreadPoolExecutor(MAX_THREADS, MAX_THREADS,
               60L, TimeUnit.SECONDS,
               new LinkedBlockingQueue<>(),
               defaultFactory);
         pool.allowCoreThreadTimeOut(true);
         executor = pool;
      }
      return executor;
   }

}
