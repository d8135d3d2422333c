package com.ucweb.union.ads.mediation.internal.loader;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs {@link RequestTask} instances on its executor. Tasks rejected while the
 * executor pool is crowded are added to a pending task queue, which is polled
 * every 10 seconds.
 *
 */
public final class RequestQueueManager {

    private static final TimeUnit TIMEOUT_UNIT = TimeUnit.SECONDS;

    private static RequestQueueManager instance;

    Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();

    /**
     * Bounded to 10. With 5 busy threads and 10 queued tasks, the 16th submission is rejected and
     * goes to pendingTasks.
     */
    private LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(10);

    private RejectedExecutionHandler rejectionHandler = new QueueingRejectionHandler(this);

    RequestExecutor executor = new RequestExecutor(TIMEOUT_UNIT, workQueue, rejectionHandler);

    final Runnable drainTask = new QueueDrainTask(this);

    final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    /**
     * Field order matters here. pendingTasks, executor and drainTask are assigned above, so the
     * first drain, run with no delay, finds them set. Later drains run every 10 seconds.
     */
    final ScheduledFuture<?> drainFuture = scheduler.scheduleAtFixedRate(drainTask, 0, 10, TIMEOUT_UNIT);

    /**
     * A fixed pool of 5 threads.
     */
    ExecutorService threadPool = Executors.newFixedThreadPool(5);

    private RequestQueueManager() {
    }


    public static synchronized RequestQueueManager getInstance() {
        if (instance == null) {
            instance = new RequestQueueManager();
        }
        return instance;
    }


    /**
     * Called when we not use it, you MUST not forget it!
     */
    public final void shutdown() {
        // The scheduler stops before the executor. Tasks still in pendingTasks are then never run,
        // and later rejections only pile up there.
        scheduler.shutdown();
        executor.shutdown();
        threadPool.shutdown();
    }


}
