/*
 * Wraps an AdvertiserCallback so that each of the four ad callbacks is first logged through
 * StatisticsReporter with the current pubId and placementId, then passed unchanged to the wrapped
 * callback.
 */
package com.ucweb.union.ads.mediation.internal.statistics;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.mediation.internal.advertiser.AdvertiserCallback;
import com.ucweb.union.ads.mediation.internal.advertiser.AdvertiserInfo;

/**
 * Reports each advertiser callback for the publisher and placement, then forwards it
 * to the callback it wraps.
 */
public class StatisticsAdListener implements AdvertiserCallback {

    private final AdvertiserCallback delegate;

    /**
     * The owner sets pubId and placementId before callbacks arrive. They are read at each
     * callback, so a null here is reported as null.
     */
    public String pubId;

    /** The placement id of the advertiser. */
    public String placementId;

    public StatisticsAdListener(AdvertiserCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onAdLoaded(AdvertiserInfo advertiserInfo) {
        // The event is reported before delegating, so it is logged even if the delegate throws.
        StatisticsReporter.reportEvent("ad_receive", pubId, placementId);
        delegate.onAdLoaded(advertiserInfo);
    }

    @Override
    public void onAdFailed(AdvertiserInfo advertiserInfo, AdError error) {
        StatisticsReporter.reportEvent("ad_error", pubId, placementId);
        delegate.onAdFailed(advertiserInfo, error);
    }

    @Override
    public void onAdClicked(AdvertiserInfo advertiserInfo) {
        StatisticsReporter.reportEvent("ad_click", pubId, placementId);
        delegate.onAdClicked(advertiserInfo);
    }

    @Override
    public void onAdClosed(AdvertiserInfo advertiserInfo) {
        StatisticsReporter.reportEvent("ad_close", pubId, placementId);
        delegate.onAdClosed(advertiserInfo);
    }

}
