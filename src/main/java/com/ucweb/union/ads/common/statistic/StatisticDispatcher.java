/*
 * Routes log lines to per-key statistic models and reacts to the models' data events. appendLog
 * hands a line to AddLogTask on the main thread, which writes it to the model or parks it in
 * pendingLogs while the model is inactive. A schedule event queues the key and arms a one-minute
 * alarm for FlushAlarmReceiver. Done and flush events clear the key from scheduledKeys and post a
 * StateEvent, which StatisticManager uses to decide whether to upload.
 */
package com.ucweb.union.ads.common.statistic;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ucweb.union.ads.common.statistic.model.StatisticModel;
import com.ucweb.union.base.component.AlarmTicker;
import com.ucweb.union.base.component.AppContext;
import com.ucweb.union.base.component.MainHandler;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.util.StringUtils;
import com.ucweb.union.data.DataEvent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StatisticDispatcher {
    static final String TAG = StatisticDispatcher.class.getSimpleName();

    private static final String WRITE_TICK_ACTION = StatisticDispatcher.class.getName() + ".WriteTick";

    private final EventBus eventBus;
    /**
     * Filled by StatisticManager.register; its key set decides which lines are accepted.
     */
    final Map<String, StatisticModel> models;
    /**
     * Per-key lines held while a model is inactive; drained by the flush event.
     */
    final Map<String, List<String>> pendingLogs;
    final Set<String> scheduledKeys;
    private final AlarmTicker.AbstractAlarmReceiver alarmReceiver = new FlushAlarmReceiver(this, WRITE_TICK_ACTION);
    // the context the alarm receiver is registered with: once is enough
    private Context receiverContext;

    public StatisticDispatcher(EventBus eventBus) {
        this.eventBus = eventBus;
        models = new HashMap<>();
        pendingLogs = new HashMap<>();
        scheduledKeys = new HashSet<>();
    }

    /**
     * Lines for unregistered keys are dropped. Accepted work is posted so that model state is only
     * touched on the main thread.
     */
    public final void appendLog(String key, String value, boolean flushNow) {
        if (this.models.containsKey(key)) {
            MainHandler.post(new AddLogTask(this, key, value, flushNow));
        }
    }

    public void onEventMainThread(DataEvent evt) {
        StatisticModel model = (evt.source instanceof StatisticModel ? (StatisticModel) evt.source : null);
        if (model != null) {
            String key = null;
            // Models are matched by identity, not by equals.
            for (Map.Entry<String, StatisticModel> entry : models.entrySet()) {
                if (entry.getValue() == model) {
                    key = entry.getKey();
                    break;
                }
            }

            if (!StringUtils.isBlank(key)) {
                switch (evt.code) {
                    // Returns without a StateEvent, so the key stays scheduled until the alarm
                    // fires.
                    case -0x00066: { // Schedule write.
                        scheduledKeys.add(key);

                        Intent intent = new Intent();
                        intent.setAction(WRITE_TICK_ACTION);
                        Context context = AppContext.context;
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        // Registers the receiver only when the context changes, so repeated
                        // schedules do not add duplicate registrations.
                        if (receiverContext != context) {
                            context.registerReceiver(alarmReceiver, alarmReceiver.intentFilter);
                            receiverContext = context;
                        }
                        AlarmTicker.schedule(60 * 1000L, pendingIntent);
                        return;
                    }
                    case -0x00065: { // Done notify.
                        break;
                    }
                    case -0x00064: { // Flush pending logs, then notify.
                        // Example: pending lines "x;" and "y;" are joined into "x;y;" and
                        // re-appended once with flushNow false. Clearing the list first keeps them
                        // from being sent twice.
                        if (pendingLogs.containsKey(key) && !pendingLogs.get(key).isEmpty()) {
                            List<String> logs = pendingLogs.get(key);
                            StringBuilder builder = new StringBuilder();
                            for (String log : logs) {
                                builder.append(log);
                            }
                            logs.clear();

                            appendLog(key, builder.toString(), false);
                        }
                        break;
                    }
                    // Any other code is ignored and posts nothing.
                    default: {
                        return;
                    }
                }

                // Reached only for the done and flush codes. The StateEvent carries the key so
                // StatisticManager can check upload timing.
                scheduledKeys.remove(key);
                eventBus.post(new StateEvent(key, model));
            }
        }

    }

    /**
     * Posted on the manager's bus; StatisticManager.onEvent switches on the code 0x00065.
     */
    public static final class StateEvent {
        public final int code = 0x00065;

        public final String key;
        public final StatisticModel model;

        public StateEvent(String key, StatisticModel model) {
            this.key = key;
            this.model = model;
        }
    }
}
