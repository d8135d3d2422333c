/*
 * Wraps an app AdListener and holds back onAdLoaded until the icon download, and the banner
 * download when loadCover is set, have finished, whether or not they succeeded. Each started
 * download increments pendingCount. Its callback calls onChildLoaded, which decrements the count
 * and forwards the event when it reaches zero. Click, close, error and open events are forwarded
 * directly whenever a listener is present.
 */
package com.ucweb.union.ads.union.service.ad;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdListener;
import com.ucweb.union.ads.UnionAd;
import com.ucweb.union.ads.union.UnionAdLoader;
import com.ucweb.union.ads.union.internal.NativeAdResponse;
import com.ucweb.union.ads.union.util.AdTasks;
import com.ucweb.union.base.component.MainHandler;

public final class CompositeAdListener implements AdListener {

    final AdListener listener;

    private final UnionAdLoader adHolder;

    private final boolean loadCover;

    // number of image downloads still running before onAdLoaded is forwarded
    private int pendingCount;

    public CompositeAdListener(
            UnionAdLoader adHolder,
            AdListener listener,
            boolean loadCover) {

        this.adHolder = adHolder;
        this.listener = listener;
        this.loadCover = loadCover;
    }

    /**
     * This method is synchronized with onAdLoaded so the count is not changed from two threads at
     * once. Whichever callback brings the count to zero is the one that forwards the event.
     */
    final synchronized void onChildLoaded(UnionAd ad) {
        --pendingCount;
        if (pendingCount == 0 && listener != null)
            listener.onAdLoaded(ad);
    }

    @Override public final void onAdClicked(UnionAd ad) {
        if (listener != null) listener.onAdClicked(ad);
    }

    @Override public final void onAdClosed(UnionAd ad) {
        if (listener != null) listener.onAdClosed(ad);
    }

    @Override public final void onAdError(UnionAd ad, AdError error) {
        if (listener != null) listener.onAdError(ad, error);
    }

    @Override public final synchronized void onAdLoaded(UnionAd ad) {
        final NativeAdResponse response = adHolder.response;

        if (response.getIconUrl() != null) {
            ++pendingCount;
            AdTasks.loadImage(response.getIconUrl(), new PrimaryImageCallback(this, response, ad));
        }

        if (loadCover && response.getBannerUrl() != null) {
            ++pendingCount;
            AdTasks.loadImage(response.getBannerUrl(), new SecondaryImageCallback(this, response, ad));
        }

        // When there is no image to fetch, the event is still forwarded, posted to the main thread
        // through AdLoadedNotifier.
        if (pendingCount == 0 && listener != null) {
            MainHandler.post(new AdLoadedNotifier(this, ad));
        }
    }

    @Override public final void onAdOpened(UnionAd ad) {
        if (listener != null) listener.onAdOpened(ad);
    }
}
