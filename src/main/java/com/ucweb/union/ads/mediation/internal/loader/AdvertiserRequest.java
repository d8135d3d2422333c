/*
 * Wraps one ad load as a Runnable for the request executor, where run simply calls load. The
 * caller must set adapter, callback, mediationConfig and options first, and options is read as
 * soon as adapter and callback are present. load checks those two fields, records an "ad_send"
 * event with pubId and the placement id, then gives the adapter a private listener rather than the
 * caller's callback. That listener is a StatisticsAdListener built around callback, carrying pubId
 * and placementId, and it forwards show events to callback itself.
 */
package com.ucweb.union.ads.mediation.internal.loader;

import android.content.Context;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.UnionAd;
import com.ucweb.union.ads.mediation.internal.MediationConfig;
import com.ucweb.union.ads.mediation.internal.advertiser.AdvertiserCallback;
import com.ucweb.union.ads.mediation.internal.advertiser.AdvertiserInfo;
import com.ucweb.union.ads.mediation.internal.advertiser.AdvertiserLoader;
import com.ucweb.union.ads.mediation.internal.advertiser.ShowCallback;
import com.ucweb.union.ads.mediation.internal.statistics.StatisticsAdListener;
import com.ucweb.union.ads.mediation.internal.statistics.StatisticsReporter;
import com.ucweb.union.base.collection.ExtraOptions;

/**
 * The placement request task, you can use <p>RequestExecutor</p> to execute
 * it's instances, to get all callback for AdvertiserRequest, you must assigning a
 * instance of <pre>{@link AdvertiserCallback}</pre>.
 *
 */
public class AdvertiserRequest implements RequestTask {

    private static final String TAG = AdvertiserRequest.class.getSimpleName();

    private final Context context;

    private final UnionAd unionAd;

    /**
     * Built anew on every load call, replacing any listener from an earlier run.
     */
    private AdvertiserRequestListener listener;

    /**
     * The loader to request, the request listener will be attached to this object.
     */
    public AdvertiserLoader adapter;

    /**
     * The caller's callback; the adapter never receives it directly, only the listener wrapped
     * around it.
     */
    public ShowCallback callback;

    public MediationConfig mediationConfig;

    public ExtraOptions options;


    public AdvertiserRequest(Context context, UnionAd unionAd) {
        this.context = context;
        this.unionAd = unionAd;
    }


    public final void load() {
        if (adapter == null || callback == null) {
            // A missing adapter is reported with a null advertiser info and ADAPTER_MISSING; with
            // no callback there is nobody to tell, so the request ends with no event.
            if (callback != null)
                callback.onAdFailed(adapter, AdError.ADAPTER_MISSING);
            return;
        }

        // Key 101 is read with a null default, so pubId, and the listener's copy of it, may be
        // null.
        final String pubId = options.get(101, null);
        this.listener = new AdvertiserRequestListener(callback);
        this.listener.pubId = pubId;
        this.listener.placementId = adapter.getPlacementId();

        // report 'send'.
        StatisticsReporter.reportEvent("ad_send", pubId, adapter.getPlacementId());

        // Called only after the send event, so that event is logged even if loadAd throws.
        adapter.loadAd(listener, context, mediationConfig, options);
    }

    @Override
    public void run() {
        load();
    }

    private final class AdvertiserRequestListener extends StatisticsAdListener implements ShowCallback {

        public AdvertiserRequestListener(AdvertiserCallback advertiserCallback) {
            super(advertiserCallback);
        }

        @Override
        public final void onAdShown(AdvertiserInfo advertiserInfo) {
            // Reads the outer callback field at call time, so assigning a new callback after load
            // redirects later show events.
            callback.onAdShown(advertiserInfo);
        }

    }


}
