/*
 * Runs AdvertiserRequest, ShowableRequest and NativeRequest by hand. Each test sets the public
 * adapter, callback, mediationConfig and options fields and calls run() on the test thread. It
 * then acts as the loader by calling whatever callback the request handed to loadAd. Recorder and
 * Loader both append to one calls list, so a single ordered list shows what reached the loader and
 * then the caller. Only the first test also reads the statistics files back through awaitReported.
 */
package com.ucweb.union.ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdException;
import com.ucweb.union.ads.UnionAdsSdk;
import com.ucweb.union.ads.common.statistic.model.CoreBusinessMediationModel;
import com.ucweb.union.ads.mediation.internal.MediationConfig;
import com.ucweb.union.ads.mediation.internal.advertiser.AdvertiserCallback;
import com.ucweb.union.ads.mediation.internal.advertiser.AdvertiserInfo;
import com.ucweb.union.ads.mediation.internal.advertiser.AdvertiserLoader;
import com.ucweb.union.ads.mediation.internal.advertiser.NativeCallback;
import com.ucweb.union.ads.mediation.internal.advertiser.NativeLoader;
import com.ucweb.union.ads.mediation.internal.advertiser.ShowCallback;
import com.ucweb.union.ads.mediation.internal.advertiser.ShowableCallback;
import com.ucweb.union.ads.mediation.internal.advertiser.ShowableLoader;
import com.ucweb.union.ads.mediation.internal.loader.AdvertiserRequest;
import com.ucweb.union.ads.mediation.internal.loader.NativeRequest;
import com.ucweb.union.ads.mediation.internal.loader.ShowableRequest;
import com.ucweb.union.ads.mediation.internal.service.MediationConfigFactory;
import com.ucweb.union.base.collection.ExtraOptions;
import com.ucweb.union.base.pattern.Singletons;
import com.ucweb.union.data.RollingFileCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;

// The caller hands each mediation request its loader; the request reports "ad_send" and the
// loader's callbacks reach the caller's callback, each reported to the mediation statistics.
@RunWith(RobolectricTestRunner.class)
public class MediationRequestTest {

    /**
     * JUnit builds a new test instance for each test method, so each test starts with an empty
     * list.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Loader prints this value in each load line, and awaitReported keeps only statistics lines
     * with pub=pub-a.
     */
    private final ExtraOptions pub = new ExtraOptions().put(101, "pub-a");
    private final MediationConfig config = MediationConfigFactory.create("facebook", "fb-17", 1, 0, 30);

    @Test
    public void requestsLoadThroughTheCallersLoaderAndPassItsCallbacksOn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Only this test starts the SDK, and it is also the only one that reads the statistics.
        UnionAdsSdk.start(app);
        Recorder caller = new Recorder();

        AdvertiserRequest banner = new AdvertiserRequest(app, null);
        Loader bannerLoader = new Loader("banner-1");
        banner.adapter = bannerLoader;
        banner.callback = caller;
        banner.mediationConfig = config;
        banner.options = pub;
        // bannerLoader.callback is read right after run(), so the test relies on run() having
        // called loadAd on this thread before it returns.
        banner.run();
        // The cast throws ClassCastException unless the request passed loadAd a ShowCallback. Each
        // call made on it must reach Recorder exactly once, as the expected list shows.
        ShowCallback shown = (ShowCallback) bannerLoader.callback;
        shown.onAdLoaded(bannerLoader);
        shown.onAdShown(bannerLoader);
        shown.onAdClicked(bannerLoader);

        ShowableRequest interstitial = new ShowableRequest(app, null);
        Loader interstitialLoader = new Loader("inter-1");
        interstitial.adapter = interstitialLoader;
        interstitial.callback = caller;
        interstitial.mediationConfig = config;
        interstitial.options = pub;
        interstitial.run();
        // Only a close is played for the interstitial, so its expected events are just ad_send and
        // ad_close.
        interstitialLoader.callback.onAdClosed(interstitialLoader);

        NativeRequest nativeAd = new NativeRequest(app, null);
        Loader nativeLoader = new Loader("native-1");
        nativeAd.adapter = nativeLoader;
        nativeAd.callback = caller;
        nativeAd.mediationConfig = config;
        nativeAd.options = pub;
        nativeAd.run();
        ((NativeCallback) nativeLoader.callback).onAdLoaded(nativeLoader, nativeAd, pub);
        nativeLoader.callback.onAdFailed(nativeLoader, AdError.NO_FILL);

        // Ten entries, in order: each request's load line first, then only what the test played on
        // its callback.
        assertEquals(Arrays.asList(
                "banner-1 load facebook pub-a", "loaded banner-1", "shown banner-1", "clicked banner-1",
                "inter-1 load facebook pub-a", "closed inter-1",
                "native-1 load facebook pub-a", "loaded native-1", "native loaded native-1",
                "failed native-1 " + AdError.NO_FILL), calls);
        // A set checked with containsAll, so the order in the files does not matter and other
        // logged lines are allowed.
        Set<String> expected = new HashSet<>(Arrays.asList(
                "ad_send banner-1", "ad_receive banner-1", "ad_click banner-1",
                "ad_send inter-1", "ad_close inter-1",
                "ad_send native-1", "ad_receive native-1", "ad_error native-1"));
        // awaitReported returns whatever it found when time ran out, so a missing event fails here
        // rather than throwing.
        assertTrue(awaitReported(expected).containsAll(expected));
    }

    @Test
    public void withoutALoaderTheCallbackGetsAdapterMissing() {
        Context app = RuntimeEnvironment.getApplication();
        Recorder caller = new Recorder();
        AdvertiserRequest banner = new AdvertiserRequest(app, null);
        banner.callback = caller;
        banner.run();
        ShowableRequest interstitial = new ShowableRequest(app, null);
        interstitial.callback = caller;
        interstitial.run();
        NativeRequest nativeAd = new NativeRequest(app, null);
        nativeAd.callback = caller;
        nativeAd.run();

        // Only callback is set, and Recorder writes "null" for a null info. So each of the three
        // requests must call onAdFailed(null, ADAPTER_MISSING) once and nothing else.
        String missing = "failed null " + AdError.ADAPTER_MISSING;
        assertEquals(Arrays.asList(missing, missing, missing), calls);
    }

    @Test
    public void aLoaderThatThrowsFailsTheNativeRequest() {
        NativeRequest nativeAd = new NativeRequest(RuntimeEnvironment.getApplication(), null);
        nativeAd.adapter = new Loader("native-2") {
            @Override
            public void loadAd(NativeCallback callback, Context context, MediationConfig configuration, ExtraOptions options)
                    throws AdException {
                // This is thrown before load() is reached, so no load line is recorded. The single
                // expected entry means NativeRequest catches the AdException and reports
                // LOAD_FAILED with the loader as info.
                throw new AdException("no loader session");
            }
        };
        nativeAd.callback = new Recorder();
        nativeAd.mediationConfig = config;
        nativeAd.options = pub;
        nativeAd.run();
        assertEquals(Arrays.asList("failed native-2 " + AdError.LOAD_FAILED), calls);
    }

    // "action placement" of the pub-a lines in the mediation statistics files, once all expected are written.
    private static Set<String> awaitReported(Set<String> expected) throws Exception {
        RollingFileCache model = Singletons.getInstance(CoreBusinessMediationModel.class);
        // Files.walk covers the parent of archiveDirectory and everything under it, so files
        // inside the archive directory and beside it are both read.
        Path root = new File(model.archiveDirectory).getParentFile().toPath();
        Set<String> reported = new HashSet<>();
        // Polls every 50 ms for up to 10 s. Each pass clears the set and rereads every file, so
        // the result is what the files hold at the last pass.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            // Runs what is queued on Robolectric's main looper before each read, so work posted
            // there can reach the files.
            shadowOf(Looper.getMainLooper()).idle();
            reported.clear();
            try (Stream<Path> files = Files.walk(root)) {
                for (Object file : files.filter(p -> p.getFileName().toString().startsWith(model.prefix)).toArray()) {
                    for (String line : Files.readAllLines((Path) file)) {
                        // Fields are backtick-separated key=value pairs. A line holding
                        // `ac=ad_send` and `placement=banner-1` adds "ad_send banner-1".
                        if (line.contains("`pub=pub-a`")) {
                            reported.add(field(line, "ac") + " " + field(line, "placement"));
                        }
                    }
                }
            }
            if (reported.containsAll(expected)) {
                break;
            }
        }
        return reported;
    }

    /**
     * Returns the text after the first backtick-separated part that starts with key and "=", or
     * null if there is none. For example, field("a`ac=ad_send`b", "ac") gives "ad_send", while a
     * part "acx=1" would not match.
     */
    private static String field(String line, String key) {
        for (String part : line.split("`")) {
            if (part.startsWith(key + "=")) {
                return part.substring(key.length() + 1);
            }
        }
        return null;
    }

    private final class Recorder implements ShowCallback, ShowableCallback, NativeCallback {
        @Override
        public void onAdLoaded(AdvertiserInfo info) {
            calls.add("loaded " + info.getPlacementId());
        }

        @Override
        public void onAdLoaded(AdvertiserInfo info, NativeRequest request, ExtraOptions options) {
            calls.add("native loaded " + info.getPlacementId());
        }

        @Override
        public void onAdFailed(AdvertiserInfo info, AdError error) {
            // info may be null, as in the missing-adapter test. error is joined in by string
            // concatenation, the same way the expected strings are built.
            calls.add("failed " + (info == null ? null : info.getPlacementId()) + " " + error);
        }

        @Override
        public void onAdClicked(AdvertiserInfo info) {
            calls.add("clicked " + info.getPlacementId());
        }

        @Override
        public void onAdClosed(AdvertiserInfo info) {
            calls.add("closed " + info.getPlacementId());
        }

        @Override
        public void onAdShown(AdvertiserInfo info) {
            calls.add("shown " + info.getPlacementId());
        }
    }

    // The caller's loader for every kind of request: it records the load and keeps the request's callback.
    private class Loader implements AdvertiserLoader, ShowableLoader, NativeLoader {
        final String placementId;
        /**
         * Set by each loadAd call and read by the test to play the loader's side; it stays null if
         * loadAd is never called.
         */
        AdvertiserCallback callback;

        Loader(String placementId) {
            this.placementId = placementId;
        }

        private void load(AdvertiserCallback callback, MediationConfig configuration, ExtraOptions options) {
            this.callback = callback;
            calls.add(placementId + " load " + configuration.getAdvertiser() + " " + options.get(101, null));
        }

        @Override
        public void loadAd(ShowCallback callback, Context context, MediationConfig configuration, ExtraOptions options) {
            load(callback, configuration, options);
        }

        @Override
        public void loadAd(ShowableCallback callback, Context context, MediationConfig configuration, ExtraOptions options) {
            load(callback, configuration, options);
        }

        @Override
        public void loadAd(NativeCallback callback, Context context, MediationConfig configuration, ExtraOptions options)
                throws AdException {
            load(callback, configuration, options);
        }

        @Override
        public String getPlacementId() {
            return placementId;
        }

        /**
         * getContainer returns null and the view and show methods do nothing, because the tests
         * exercise only loading and callbacks.
         */
        @Override
        public ViewGroup getContainer() {
            return null;
        }

        @Override
        public void attachViews(ViewGroup container, View... views) {
        }

        @Override
        public void show() {
        }

        @Override
        public void destroy() {
        }

        @Override
        public void showAd() {
        }
    }
}
