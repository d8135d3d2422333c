package com.ucweb.union.ads.mediation.internal.loader;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The handler which holds all unexecuted tasks.
 *
 */
final class QueueingRejectionHandler implements RejectedExecutionHandler {

    final RequestQueueManager manager;

    /**
     * Rejected tasks are put in the manager's pending queue.
     */
    QueueingRejectionHandler(RequestQueueManager manager) {
        this.manager = manager;
    }


    @Override
    public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
        // Tasks refused by the executor are parked here instead of being dropped or thrown.
        // QueueDrainTask resubmits them one per run.
        manager.pendingTasks.offer(runnable);
    }


}
