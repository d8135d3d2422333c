/*
 * Runnable that forwards an ad-loaded event to the wrapped listener of a CompositeAdListener, so
 * that the call can be posted to the main handler.
 */
package com.ucweb.union.ads.union.service.ad;

import com.ucweb.union.ads.UnionAd;

final class AdLoadedNotifier implements Runnable {

    final CompositeAdListener parent;
    final UnionAd unionAd;

    AdLoadedNotifier(CompositeAdListener parent, UnionAd unionAd) {
        this.parent = parent;
        this.unionAd = unionAd;
    }

    @Override public final void run() {
        parent.listener.onAdLoaded(unionAd);
    }
}
