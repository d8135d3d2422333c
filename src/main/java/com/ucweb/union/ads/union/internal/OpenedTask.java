/*
 * Runnable carrying one opened event; MainThreadAdListener posts it to MainHandler, and run()
 * passes the ad to the owner's wrapped listener.
 */
package com.ucweb.union.ads.union.internal;

import com.ucweb.union.ads.UnionAd;

final class OpenedTask implements Runnable {

    final MainThreadAdListener owner;
    final UnionAd ad;

    OpenedTask(MainThreadAdListener owner, UnionAd ad) {
        this.owner = owner;
        this.ad = ad;
    }

    @Override
    public final void run() {
        owner.listener.onAdOpened(ad);
    }
}
