/*
 * Handles the write-tick alarm that StatisticDispatcher schedules. Each key waiting in
 * scheduledKeys has its cache marked closing and, if the cache is not busy, is posted event code
 * 8.
 */
package com.ucweb.union.ads.common.statistic;

import com.ucweb.union.base.component.AlarmTicker;
import com.ucweb.union.base.event.events.PushEvent;
import com.ucweb.union.data.RollingFileCache;

final class FlushAlarmReceiver extends AlarmTicker.AbstractAlarmReceiver {

    final StatisticDispatcher dispatcher;

    FlushAlarmReceiver(StatisticDispatcher dispatcher, String... actions) {
        super(actions);

        this.dispatcher = dispatcher;
    }

    @Override
    protected final void onTick() {
        // Keys without a registered model are skipped. The set is cleared afterwards, so each
        // scheduled key is handled by one tick only.
        for (String key : dispatcher.scheduledKeys) {
            if (this.dispatcher.models.containsKey(key)) {
                RollingFileCache m = this.dispatcher.models.get(key);
                m.closing = true;
                if (!m.busy) {
                    m.getEventBus().post(new PushEvent(m, 8, 0));
                }
            }
        }
        this.dispatcher.scheduledKeys.clear();
    }
}
