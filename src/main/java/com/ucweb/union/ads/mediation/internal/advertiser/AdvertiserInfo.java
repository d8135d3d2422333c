package com.ucweb.union.ads.mediation.internal.advertiser;

import android.view.ViewGroup;

/**
 * Advertiser abstracts some common behaviours and properties for the ad manager,
 * it was the basic class of <code>{@link AdvertiserLoader}</code>.
 *
 * @see AdvertiserLoader
 */
public interface AdvertiserInfo {

    /**
     * The slot id or place id to request ad.
     *
     * @return the place id belong the advertiser.
     */
    String getPlacementId();

    /**
     * The expected ad container for the Advertiser.
     *
     * @return the container for ad view.
     */
    ViewGroup getContainer();

}
