/*
 * Turns one mediation event into a BaseStatistic tagged with the publisher and placement, then
 * logs it under the EVCoreBusinessMediation key of the shared StatisticManager.
 */
package com.ucweb.union.ads.mediation.internal.statistics;

import com.ucweb.union.ads.common.statistic.StatisticManager;
import com.ucweb.union.ads.common.statistic.impl.BaseStatistic;
import com.ucweb.union.base.pattern.Singletons;

/**
 * Logs mediation events into the business mediation statistics.
 */
public final class StatisticsReporter {

    public static void reportEvent(String event, String pubId, String placementId) {
        // Each call builds a fresh statistic, so events never share fields.
        final BaseStatistic statistic = new BaseStatistic("mediation", event, "2.1.1", "120");
        statistic.put("pub", pubId);
        statistic.put("placement", placementId);
        Singletons.getInstance(StatisticManager.class).logEvent("EVCoreBusinessMediation", statistic);
    }

}
