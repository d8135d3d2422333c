/*
 * Forwards each of the five ad lifecycle callbacks to a wrapped listener, skipping the call when
 * no listener was given; subclasses override the methods to change how delivery happens while
 * reusing the stored listener.
 */
package com.ucweb.union.ads.union.internal;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdListener;
import com.ucweb.union.ads.UnionAd;

public class AdListenerWrapper implements AdListener {

    /**
     * Null is allowed here; every forwarding method checks it before calling, so a wrapper around
     * null simply drops events.
     */
    protected final AdListener listener;

    public AdListenerWrapper(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdClicked(UnionAd ad) {
        if (listener != null) {
            listener.onAdClicked(ad);
        }
    }

    @Override
    public void onAdClosed(UnionAd ad) {
        if (listener != null) {
            listener.onAdClosed(ad);
        }
    }

    @Override
    public void onAdError(UnionAd ad, AdError errCode) {
        if (listener != null) {
            listener.onAdError(ad, errCode);
        }
    }

    @Override
    public void onAdLoaded(UnionAd ad) {
        if (listener != null) {
            listener.onAdLoaded(ad);
        }
    }

    @Override
    public void onAdOpened(UnionAd ad) {
        if (listener != null) {
            listener.onAdOpened(ad);
        }
    }
}
