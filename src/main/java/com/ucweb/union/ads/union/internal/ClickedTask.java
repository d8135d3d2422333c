/*
 * Runnable carrying one click event; MainThreadAdListener posts it to MainHandler, and run()
 * passes the ad to the owner's wrapped listener.
 */
package com.ucweb.union.ads.union.internal;

import com.ucweb.union.ads.UnionAd;

final class ClickedTask implements Runnable {

    final MainThreadAdListener owner;
    final UnionAd ad;

    ClickedTask(MainThreadAdListener owner, UnionAd ad) {
        this.owner = owner;
        this.ad = ad;
    }

    @Override
    public final void run() {
        owner.listener.onAdClicked(ad);
    }
}
