/*
 * Drives one native ad load as a chain of callbacks. loadAd records the options and registers with
 * AdConfigService. accept receives the config result and sends the slot request on the thread
 * pool. onAdsLoaded or onError then hop back to the main thread to keep the first ad or report
 * failure. The stopped flag lets stopLoading suppress later callbacks. The kept response backs
 * recordImpression and performClick, whose beacons go through one shared ClientConfig with their
 * answers dropped.
 */
package com.ucweb.union.ads.union;

import android.content.Context;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdListener;
import com.ucweb.union.ads.AdRequest;
import com.ucweb.union.ads.UnionAd;
import com.ucweb.union.ads.union.internal.NativeAdResponse;
import com.ucweb.union.ads.union.service.AdConfigService;
import com.ucweb.union.ads.union.service.ad.AdListHandler;
import com.ucweb.union.ads.union.service.ad.AdSlotRequester;
import com.ucweb.union.ads.union.service.ad.CompositeAdListener;
import com.ucweb.union.ads.union.service.ad.NativeRequest;
import com.ucweb.union.base.collection.ExtraOptions;
import com.ucweb.union.base.component.MainHandler;
import com.ucweb.union.base.lang.Callback;
import com.ucweb.union.base.pattern.Singletons;
import com.ucweb.union.base.thread.ThreadPool;
import com.ucweb.union.base.util.StringUtils;
import com.ucweb.union.net.ClientConfig;
import com.ucweb.union.net.HttpException;
import com.ucweb.union.net.Request;
import com.ucweb.union.net.Response;

import java.util.List;

/**
 * Loads one native ad: ad config, native slot request, then its icon (and cover, unless the request's
 * option says otherwise) before the listener hears onAdLoaded. Listener calls arrive on the main thread.
 */
public class UnionAdLoader implements UnionAd, Callback<Integer>, AdListHandler.Callback {

    /**
     * Optional hooks that count each stage of a load against the publisher key; every call site
     * checks statsCallback for null first.
     */
    public interface StatsCallback {

        void onAdRequest(String pubKey);

        void onAdSend(String pubKey);

        void onAdReceive(String pubKey);

        void onAdShow(String pubKey);

        void onUserClick(String pubKey);
    }

    private static final ClientConfig client = new ClientConfig();

    public NativeAdResponse response;
    public StatsCallback statsCallback;

    private final Context context;
    /**
     * loadAd is the only place userListener is copied into listener, so setAdListener must come
     * before loadAd to affect that load.
     */
    private AdListener userListener;
    private AdListener listener;
    private ExtraOptions options;
    private String pubKey;
    /**
     * Volatile because it is set on the caller's thread and read in accept and in tasks posted to
     * the main thread.
     */
    private volatile boolean stopped;

    public UnionAdLoader(Context context) {
        this.context = context;
    }

    @Override
    public void setAdListener(AdListener adListener) {
        this.userListener = adListener;
    }

    @Override
    public void stopLoading() {
        stopped = true;
    }

    @Override
    public void loadAd(AdRequest adRequest) {
        options = adRequest.getOption();
        pubKey = options.getString(101, null);
        // Each load builds a new composite wrapping this loader and the user listener, replacing
        // the one from the previous load.
        listener = new CompositeAdListener(this, userListener, options.get(301, Boolean.TRUE));
        // Clearing response makes recordImpression and performClick do nothing until the new ad
        // arrives.
        response = null;
        stopped = false;
        if (statsCallback != null) statsCallback.onAdRequest(pubKey);
        Singletons.getInstance(AdConfigService.class).enqueueCallback(this);
    }

    // AdConfigService: 0 (config fetched), 1 (config still fresh) or 2 (failed)
    @Override
    public final void accept(Integer code) {
        // stopped is checked here but not inside the pool task, so stopping after this point still
        // sends the request; its result is then dropped in onAdsLoaded or onError.
        if (stopped) return;
        if (code == 2) {
            listener.onAdError(this, AdError.NETWORK_ERROR);
            return;
        }
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (statsCallback != null) statsCallback.onAdSend(pubKey);
                AdSlotRequester.request(new NativeRequest(options, 1, pubKey),
                    new AdListHandler(options, UnionAdLoader.this));
            }
        });
    }

    @Override
    public final void onAdsLoaded(final List<NativeAdResponse> ads) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (stopped) return;
                // An empty list reports NO_FILL. Otherwise only the first ad is kept and the rest
                // are ignored.
                if (ads.isEmpty()) {
                    listener.onAdError(UnionAdLoader.this, AdError.NO_FILL);
                    return;
                }
                response = ads.get(0);
                if (statsCallback != null) statsCallback.onAdReceive(pubKey);
                // loads the images, then tells the caller
                listener.onAdLoaded(UnionAdLoader.this);
            }
        });
    }

    @Override
    public final void onError(Exception error) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!stopped) listener.onAdError(UnionAdLoader.this, AdError.LOAD_FAILED);
            }
        });
    }

    // The ad was shown: fire its beacons.
    public void recordImpression() {
        // Does nothing before an ad has been received, or after loadAd has cleared it.
        if (response == null) return;
        ping(response.beacons);
        if (statsCallback != null) statsCallback.onAdShow(pubKey);
    }

    // The user clicked the ad: fire its click trackers and open its click URL.
    public void performClick() {
        if (response == null) return;
        ping(response.clickTracks);
        // Trackers are sent even when there is no URL to open, and the listener still hears the
        // click.
        if (!StringUtils.isBlank(response.clickUrl)) {
            AdViewClickListener.openUrl(context, response.clickUrl);
        }
        if (statsCallback != null) statsCallback.onUserClick(pubKey);
        listener.onAdClicked(this);
    }

    private static void ping(List<String> urls) {
        for (String url : urls) {
            // Blank entries are skipped; each remaining URL gets its own asynchronous request.
            if (StringUtils.isBlank(url)) continue;
            client.newCall(Request.builder().url(url).build()).enqueue(IGNORE_ANSWER);
        }
    }

    // beacons and trackers are fire-and-forget
    private static final com.ucweb.union.net.Callback IGNORE_ANSWER = new com.ucweb.union.net.Callback() {
        @Override
        public void onFailure(HttpException exception) {
        }

        @Override
        public void onResponse(Response response) {
        }
    };
}
