package com.ucweb.union.ads.common.statistic;

import com.ucweb.union.base.event.events.PushEvent;
import com.ucweb.union.data.RollingFileCache;

/**
 * Posted to the main thread by appendLog. Expects the key to be registered in both models and
 * pendingLogs.
 */
final class AddLogTask implements Runnable {
    final StatisticDispatcher dispatcher;
    final String key;
    final String value;
    final boolean flushNow;

    AddLogTask(StatisticDispatcher dispatcher, String key, String value, boolean flushNow) {
        this.dispatcher = dispatcher;
        this.key = key;
        this.value = value;
        this.flushNow = flushNow;
    }

    @Override
    public final void run() {
        RollingFileCache model = dispatcher.models.get(key);
        if (model.active) {
            // Mark that there are some pending logs.
            model.pendingWrites.add(value);
            // Once closing is set, a later log with flushNow false does not clear it.
            if (!model.closing) {
                model.closing = flushNow;
            }

            // Notify the writer if it is not busy.
            if (!model.busy) {
                model.getEventBus().post(new PushEvent(model, 4, 0));
            }
        } else {
            // File writer is closed now, record pending log content first.
            dispatcher.pendingLogs.get(key).add(value);

            // Load from file if not ready.
            if (!model.ready && !model.active) {
                // Either way the log waits in pendingLogs. Code 1 is posted only while the model
                // is neither ready nor active.
                model.getEventBus().post(new PushEvent(model, 1, 0));
            }
        }
    }
}
