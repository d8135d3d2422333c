/*
 * Turns loader lifecycle callbacks into push statistics. Each callback builds a PushStatistic
 * named after its event, tagged with the publisher key, and registers it with PushStatistics.
 * PushDaemon's FETCHING step installs it on each push loader.
 */
package com.ucweb.union.ads.push;

import com.ucweb.union.ads.common.statistic.PushStatistics;
import com.ucweb.union.ads.push.statistic.PushStatistic;
import com.ucweb.union.ads.union.UnionAdLoader;
import com.ucweb.union.base.component.AppContext;
import com.ucweb.union.net.android.NetworkUtil;

final class PushStatsCallback implements UnionAdLoader.StatsCallback {

    final PushDaemon daemon;

    PushStatsCallback(PushDaemon daemonRef) {
        this.daemon = daemonRef;
    }

    @Override
    public final void onAdRequest(String pubKey) {
        PushStatistics.register(new PushStatistic("ad_request", pubKey));
    }

    @Override
    public final void onAdSend(String pubKey) {
        PushStatistics.register(new PushStatistic("ad_send", pubKey));
    }

    @Override
    public final void onAdReceive(String pubKey) {
        PushStatistics.register(new PushStatistic("ad_receive", pubKey));
    }

    @Override
    public final void onAdShow(String pubKey) {
        PushStatistics.register(new PushStatistic("ad_show", pubKey));
    }

    @Override
    public final void onUserClick(String pubKey) {
        // Clicks are the only event marked flushNow, and the only one carrying the current network
        // state under "net_state".
        final PushStatistic statistic = new PushStatistic("user_click", pubKey);
        statistic.flushNow = true;
        statistic.put("net_state", NetworkUtil.getNetworkState(AppContext.context));
        PushStatistics.register(statistic);
    }
}
