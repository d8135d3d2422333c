package com.ucweb.union.ads.mediation.internal.advertiser;

import com.ucweb.union.ads.AdError;

/**
 * The basic advertiser callback, you can receive all events for an Advertiser instance.
 */
public interface AdvertiserCallback {

    /**
     * Called when advertiser load successfully.
     *
     * @param advertiserInfo the adapter which requested it.
     */
    void onAdLoaded(AdvertiserInfo advertiserInfo);

    /**
     * Called when advertiser request failed.
     *
     * @param advertiserInfo the adapter which requested it.
     * @param error          the error code which used to describe what happing.
     */
    void onAdFailed(AdvertiserInfo advertiserInfo, AdError error);

    /**
     * Called when ad is clicked.
     *
     * @param advertiserInfo the adapter which was clicked.
     */
    void onAdClicked(AdvertiserInfo advertiserInfo);


    /**
     * Called when an ad is closed.
     *
     * @param advertiserInfo the adapter which was closed.
     */
    void onAdClosed(AdvertiserInfo advertiserInfo);

}
