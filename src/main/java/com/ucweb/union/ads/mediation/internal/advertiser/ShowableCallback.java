package com.ucweb.union.ads.mediation.internal.advertiser;

/**
 * The show callback, the loaded ad must be shown in the callback.
 */
public interface ShowableCallback extends AdvertiserCallback {


    /**
     * Called when an ad is shown.
     */
    void onAdShown(AdvertiserInfo advertiserInfo);

}
