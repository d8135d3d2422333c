/*
 * Runnable carrying one error event with its ad and error; MainThreadAdListener posts it to
 * MainHandler, and run() hands both to the owner's wrapped listener unchanged.
 */
package com.ucweb.union.ads.union.internal;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.UnionAd;

final class ErrorTask implements Runnable {

    final MainThreadAdListener owner;
    final UnionAd ad;
    final AdError error;

    ErrorTask(MainThreadAdListener owner, UnionAd ad, AdError error) {
        this.owner = owner;
        this.ad = ad;
        this.error = error;
    }

    @Override
    public final void run() {
        owner.listener.onAdError(ad, error);
    }
}
