/*
 * Runs an AdView's slot request on whatever thread executes it and applies the answer to the view:
 * the ad and its image on success, LOAD_FAILED on any failure.
 */
package com.ucweb.union.ads.union;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.union.internal.AdCore;
import com.ucweb.union.ads.union.service.ad.AdResponseHandler;
import com.ucweb.union.ads.union.service.ad.AdSlotRequester;

// Requests the view's ad slot; the answer arrives with its image loaded (on the main thread).
final class AdViewTask implements Runnable, AdResponseHandler.Callback {

    private final AdView view;

    AdViewTask(AdView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        AdSlotRequester.request(view.createService(view.options), new AdResponseHandler(this));
    }

    @Override
    public final void onAdReady(AdCore ad) {
        // The ad is stored before the listener runs, so a click handled inside onAdLoaded already
        // finds it.
        view.adInternal = ad;
        view.imageView.setImageDrawable(ad.drawable);
        view.adListener.onAdLoaded(view);
    }

    @Override
    public final void onAdFailed(Exception e) {
        view.adListener.onAdError(view, AdError.LOAD_FAILED);
    }
}
