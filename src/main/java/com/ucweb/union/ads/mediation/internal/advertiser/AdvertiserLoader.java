package com.ucweb.union.ads.mediation.internal.advertiser;

import android.content.Context;

import com.ucweb.union.ads.mediation.internal.MediationConfig;
import com.ucweb.union.base.collection.ExtraOptions;

/**
 * The advertiser loader. you can use {@link #loadAd(ShowCallback, Context, MediationConfig, ExtraOptions)}
 * to load ad data.
 */
public interface AdvertiserLoader extends AdvertiserInfo {

    /**
     * Send a request to load ads as planning. You can get the callback if
     * you attached a callback to it. the callback only receive loading
     * events.
     *
     * @param callback             the callback to receive loading or error events.
     * @param context              the global context.
     * @param configuration        the <pre>{@link MediationConfig}</pre> object to declare which <p>Advertiser</p>
     *                             was corresponded.
     * @param options the extra parameters could set to the <p>Advertiser</p>.
     */
    void loadAd(ShowCallback callback, Context context, MediationConfig configuration, ExtraOptions options);


}
