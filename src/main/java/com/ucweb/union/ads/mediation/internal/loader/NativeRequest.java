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

    private NativeRequestListener request;

    /**
     * The loader to request, the request listener will be attached to this object.
     */
    public NativeLoader adapter;

    public NativeCallback advertiser;

    public MediationConfig mediationConfig;

    public ExtraOptions collectionField;

    public NativeRequest(Context context, UnionAd unionAd) {
        this.context = context;
        this.unionAd = unionAd;
    }


    public final void load() {
        if (adapter == null || advertiser == null) {
            if (advertiser != null)
                advertiser.onAdFailed(adapter, AdError.ADAPTER_MISSING);
            else
                Log.i(TAG, "Request native data has occurs an error.");
            return;
        }

        final String pubId = collectionField.get(101, null);
        this.request = new NativeRequestListener(advertiser);
        this.request.pubId = pubId;
        this.request.source = adapter.getPlacementId();

        // report 'send'.
        StatisticsReporter.reportEvent("ad_send", pubId, adapter.getPlacementId());

        try {
            new StringBuilder(">>>> loading....... ").append(mediationConfig.getAdvertiser()).append(" native data from Adapter ...");
            adapter.loadAd(request, context, mediationConfig, collectionField);
        } catch (AdException e) {
            Log.i(TAG, e.getMessage());
            request.onAdFailed(adapter, AdError.LOAD_FAILED);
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
        public final void onAdLoaded(AdvertiserInfo advertiserInfo, NativeRequest request, ExtraOptions collectionField) {
            super.onAdLoaded(advertiserInfo);
            advertiser.onAdLoaded(advertiserInfo, request, collectionField);
        }

    }


}
