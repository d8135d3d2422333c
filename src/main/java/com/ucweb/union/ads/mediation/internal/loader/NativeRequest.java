/*
 * Runs one native ad load as a Runnable, with run calling load. load needs adapter and callback
 * set, and also reads options and mediationConfig once both are present. It records an "ad_send"
 * event with pubId and the placement id, then passes a private NativeRequestListener to the
 * loader. That listener is a StatisticsAdListener around callback, tagged with pubId and
 * placementId. It adds the native onAdLoaded, which feeds the base load handling and then the
 * caller's callback. An AdException from the loader is sent through the same listener as a
 * loader-reported failure.
 */
package com.ucweb.union.ads.mediation.internal.loader;

import android.content.Context;
import android.util.Log;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdException;
import com.ucweb.union.ads.UnionAd;
import com.ucweb.union.ads.mediation.internal.MediationConfig;
import com.ucweb.union.ads.mediation.internal.advertiser.AdvertiserCallback;
import com.ucweb.union.ads.mediation.internal.advertiser.AdvertiserInfo;
import com.ucweb.union.ads.mediation.internal.advertiser.NativeCallback;
import com.ucweb.union.ads.mediation.internal.advertiser.NativeLoader;
import com.ucweb.union.ads.mediation.internal.statistics.StatisticsAdListener;
import com.ucweb.union.ads.mediation.internal.statistics.StatisticsReporter;
import com.ucweb.union.base.collection.ExtraOptions;

/**
 * The placement request task, you can use <p>RequestExecutor</p> to execute
 * it's instances, to get all callback for Request, you must assigning a
 * instance of <pre>{@link AdvertiserCallback}</pre>.
 *
 */
public class NativeRequest implements RequestTask {

    private static final String TAG = NativeRequest.class.getSimpleName();

    private final Context context;

    private final UnionAd unionAd;

    /**
     * Replaced with a fresh listener on every load call.
     */
    private NativeRequestListener listener;

    /**
     * The loader to request, the request listener will be attached to this object.
     */
    public NativeLoader adapter;

    /**
     * The caller's callback, reached by the loader only through the listener.
     */
    public NativeCallback callback;

    public MediationConfig mediationConfig;

    public ExtraOptions options;

    public NativeRequest(Context context, UnionAd unionAd) {
        this.context = context;
        this.unionAd = unionAd;
    }


    public final void load() {
        if (adapter == null || callback == null) {
            // With a callback, a missing adapter is reported as ADAPTER_MISSING with a null
            // advertiser info; with no callback only an info log line is written.
            if (callback != null)
                callback.onAdFailed(adapter, AdError.ADAPTER_MISSING);
            else
                Log.i(TAG, "Request native data has occurs an error.");
            return;
        }

        // Key 101 has a null default here, so pubId may be null.
        final String pubId = options.get(101, null);
        this.listener = new NativeRequestListener(callback);
        this.listener.pubId = pubId;
        this.listener.placementId = adapter.getPlacementId();

        // report 'send'.
        StatisticsReporter.reportEvent("ad_send", pubId, adapter.getPlacementId());

        try {
            new StringBuilder(">>>> loading....... ").append(mediationConfig.getAdvertiser()).append(" native data from Adapter ...");
            // The listener, not callback, goes to the loader, so every loader event passes through
            // the statistics wrapper.
            adapter.loadAd(listener, context, mediationConfig, options);
        } catch (AdException e) {
            // A thrown AdException is logged and then reported as LOAD_FAILED through the
            // listener. The caller therefore sees the same onAdFailed path as when the loader
            // reports a failure itself.
            Log.i(TAG, e.getMessage());
            listener.onAdFailed(adapter, AdError.LOAD_FAILED);
        }

    }

    @Override
    public void run() {
        load();
    }

    private final class NativeRequestListener extends StatisticsAdListener implements NativeCallback {

        public NativeRequestListener(AdvertiserCallback advertiserCallback) {
            super(advertiserCallback);
        }

        @Override
        public final void onAdLoaded(AdvertiserInfo advertiserInfo, NativeRequest request, ExtraOptions options) {
            // The single-argument base onAdLoaded runs first, and only then does the caller
            // receive the request and options. Swapping the order would deliver the ad before the
            // base load handling runs.
            super.onAdLoaded(advertiserInfo);
            // Uses the outer callback field as it stands at this moment, not the one captured when
            // the listener was built.
            callback.onAdLoaded(advertiserInfo, request, options);
        }

    }


}
