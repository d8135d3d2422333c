package com.ucweb.union.ads.mediation.internal.advertiser;

import com.ucweb.union.ads.mediation.internal.loader.NativeRequest;
import com.ucweb.union.base.collection.ExtraOptions;

/**
 * The ad callback.
 * <p></p>
 * To receive events that the {@link NativeLoader} produced, implements
 * the <p>Advertiser</p> callback method for {@literal NativeLoader}.
 */
public interface NativeCallback extends AdvertiserCallback {

    /**
     * Called when the ad data received.
     *
     * @param advertiserInfo the advertiser which requested.
     * @param request  the request which loaded the ad.
     * @param options the extra parameters could set to the <p>Advertiser</p>.
     */
    void onAdLoaded(AdvertiserInfo advertiserInfo, NativeRequest request, ExtraOptions options);

}
