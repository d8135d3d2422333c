/*
 * Callbacks through which an ad reports clicks, closing, errors, loading and opening, each naming
 * the ad.
 */
package com.ucweb.union.ads;

public interface AdListener {

    void onAdClicked(UnionAd ad);

    void onAdClosed(UnionAd ad);

    void onAdError(UnionAd ad, AdError error);

    void onAdLoaded(UnionAd ad);

    void onAdOpened(UnionAd ad);
}
