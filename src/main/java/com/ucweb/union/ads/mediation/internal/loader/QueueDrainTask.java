package com.ucweb.union.ads.mediation.internal.loader;

/**
 * The polling task, it hands one pending task to the executor each run.
 *
 */
final class QueueDrainTask implements Runnable {

    final RequestQueueManager manager;

    QueueDrainTask(RequestQueueManager manager) {
        this.manager = manager;
    }


    @Override
    public final void run() {
        // Hands at most one pending task to the executor per run. poll may still return null, so
        // it is checked again.
        if (!manager.pendingTasks.isEmpty()) {
            final Runnable task = manager.pendingTasks.poll();
            if (task != null) {
                manager.executor.execute(task);
            }
        }
    }


}
