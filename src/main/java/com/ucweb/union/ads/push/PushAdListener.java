/*
 * Adapts ad loader callbacks to PushDaemon's state machine: a load or an error becomes a PushEvent
 * posted to the daemon's own bus, and clicks, opens and closes are ignored.
 */
package com.ucweb.union.ads.push;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdListener;
import com.ucweb.union.ads.UnionAd;
import com.ucweb.union.base.event.events.PushEvent;

final class PushAdListener implements AdListener {

    final PushDaemon daemon;

    PushAdListener(PushDaemon daemonRef) {
        this.daemon = daemonRef;
    }

    @Override
    public final void onAdClicked(UnionAd ad) {}

    @Override
    public final void onAdClosed(UnionAd ad) {}

    @Override
    public final void onAdError(UnionAd ad, AdError error) {
        notifyResult(false);
    }

    @Override
    public final void onAdLoaded(UnionAd ad) {
        notifyResult(true);
    }

    @Override
    public final void onAdOpened(UnionAd ad) {}

    // Helpers;
    private void notifyResult(boolean success) {
        // Success goes to FETCHED with code 0; failure skips straight to FINISH with code -1,
        // which arms the next alarm but keeps the stored load time.
        final int state = success ? PushDaemon.FETCH_STATE_FETCHED : PushDaemon.FETCH_STATE_FINISH;
        final int code = success ? 0 : -1;
        daemon.eventBus.post(new PushEvent(daemon, state, code));
    }
}
