/*
 * Logs an event under the "EVCoreBusinessPush" key. The event is dropped unless AdsModule.init has
 * registered that key.
 */
package com.ucweb.union.ads.common.statistic;

import com.ucweb.union.ads.common.statistic.impl.StatisticEvent;
import com.ucweb.union.base.pattern.Singletons;

public final class PushStatistics {

    public static void register(StatisticEvent statistic) {
        Singletons.getInstance(StatisticManager.class).logEvent("EVCoreBusinessPush", statistic);
    }
}
