/*
 * Builds a MediationConfig by passing all five arguments unchanged, in the same order, to its
 * constructor.
 */
package com.ucweb.union.ads.mediation.internal.service;

import com.ucweb.union.ads.mediation.internal.MediationConfig;

public final class MediationConfigFactory {

    public static MediationConfig create(String advertiser, String adInfo, int state, int mode, int refreshInterval) {
        return new MediationConfig(advertiser, adInfo, state, mode, refreshInterval);
    }

}
