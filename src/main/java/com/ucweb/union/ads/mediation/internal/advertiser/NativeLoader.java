package com.ucweb.union.ads.mediation.internal.advertiser;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ucweb.union.ads.AdException;
import com.ucweb.union.ads.mediation.internal.MediationConfig;
import com.ucweb.union.base.collection.ExtraOptions;

/**
 * The advertiser loader. you can use {@link #loadAd(NativeCallback, Context, MediationConfig, ExtraOptions)}
 * to load ad data.
 */
public interface NativeLoader extends AdvertiserInfo {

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
    void loadAd(NativeCallback callback, Context context, MediationConfig configuration, ExtraOptions options) throws AdException;


    /**
     * Attach views to ad parent view.
     *
     * @param container the ad parent view.
     * @param views    the view to be clicked.
     */
    void attachViews(ViewGroup container, View... views);


    /**
     * Displays the loaded ad. NativeCallback adds no show event to AdvertiserCallback, so unlike
     * ShowableLoader.showAd, nothing reports back to the caller when this ad is shown.
     */
    void show();

    /**
     * Called to release ads resources.
     */
    void destroy();

}
