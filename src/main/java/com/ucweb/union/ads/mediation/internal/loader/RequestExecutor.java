package com.ucweb.union.ads.mediation.internal.loader;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The executor to execute all {@link RequestTask} instances.
 *
 */
public final class RequestExecutor extends ThreadPoolExecutor {

    /**
     * Max 5 threads that execute task at a time
     */
    public RequestExecutor(TimeUnit timeoutUnit, BlockingQueue<Runnable> requestQueue, RejectedExecutionHandler rejectionHandler) {
        // Core and maximum size are both 5, so the pool never grows past 5 threads. Further tasks
        // wait in requestQueue, and the zero keep-alive never applies.
        super(5, 5, 0L, timeoutUnit, requestQueue, rejectionHandler);
    }

}
