package com.ucweb.union.ads.mediation.internal.advertiser;

/**
 * The basic callback that also receives the show events of an ad.
 *
 */
public interface ShowCallback extends AdvertiserCallback {

    /**
     * Called when an ad is shown.
     */
    void onAdShown(AdvertiserInfo advertiserInfo);

}
