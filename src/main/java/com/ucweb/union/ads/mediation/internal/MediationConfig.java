package com.ucweb.union.ads.mediation.internal;

/**
 * One stored advertiser config of a publisher (a row of unionmediationconfig).
 */
public final class MediationConfig {

    private final String advertiser;

    /** The placement id at the advertiser. */
    public final String adInfo;

    public final int state;

    public final int mode;

    public final int refreshInterval;

    /**
     * Every field is final, so a config cannot change after construction. Nothing here rejects
     * null arguments.
     */
    public MediationConfig(String advertiser, String adInfo, int state, int mode, int refreshInterval) {
        this.advertiser = advertiser;
        this.adInfo = adInfo;
        this.state = state;
        this.mode = mode;
        this.refreshInterval = refreshInterval;
    }

    public String getAdvertiser() {
        return advertiser;
    }

}
