/*
 * Fetches the SDK configuration from a remote endpoint at most about once an hour and reports the
 * outcome to queued callbacks. enqueueCallback starts a run through the event bus when the queue
 * was empty; onEventMainThread then walks numbered steps: check freshness and network, send the
 * request, and finally drain the callbacks. The HTTP reply comes back through
 * ConfigResponseCallback, which posts step 3 with its result, so the steps resume on that event.
 */
package com.ucweb.union.ads.union.service;

import android.net.Uri;
import android.os.Build;

import com.ucweb.union.ads.union.service.model.ConfigStore;
import com.ucweb.union.base.component.AppContext;
import com.ucweb.union.base.debug.Logger;
import com.ucweb.union.base.event.events.PushEvent;
import com.ucweb.union.base.lang.Callback;
import com.ucweb.union.base.pattern.Singletons;
import com.ucweb.union.base.util.DeviceUtils;
import com.ucweb.union.base.util.HashUtils;
import com.ucweb.union.net.Request;
import com.ucweb.union.net.ResponseCallback;
import com.ucweb.union.net.android.NetworkUtil;

import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;

import org.json.JSONObject;

public class AdConfigService extends BaseAdService {

    private static final String CONFIG_URI = "https://adconfig.example/index.php";

    /**
     * One handler serves every request; it holds this service so it can post the step 3 event back
     * to it.
     */
    private final ResponseCallback<JSONObject> responseHandler = new ConfigResponseCallback(this, JSONObject.class);
    /**
     * Callers waiting on the current fetch; the concurrent deque lets them be added from any
     * thread while the main thread drains it.
     */
    private final Deque<Callback<Integer>> callbacks = new ConcurrentLinkedDeque<>();
    private int nextStep ;

    protected AdConfigService() {
        // Registers with its own bus so it receives the PushEvents it posts.
        getEventBus().register(this);
    }

    /**
     * Maps the step result to the code callbacks see: 0 (fetched) stays 0, 2 (still fresh) becomes
     * 1, and anything else, such as -1 for no network or a failed parse, becomes 2. Callbacks are
     * taken from the tail, so the latest caller hears first, and any added while draining are
     * served too; the result is returned unchanged.
     */
    private int flushCallbacks(int result) {
        int code;
        switch (result) {
            case 0:
                code = 0;
                break;

            case 2:
                code = 1;
                break;

            default:
                code = 2;
                break;
        }
        while (!callbacks.isEmpty()) {
            callbacks.pollLast().accept(code);
        }
        return result;
    }

    public final void enqueueCallback(Callback<Integer> callback) {
        // Only a caller that finds the queue empty starts a run; later callers join the run in
        // progress and are answered by the same flush.
        final boolean zeroSize = callbacks.isEmpty();
        callbacks.add(callback);
        if (zeroSize) {
            // State 1 starts at the freshness check, which overwrites the code 0.
            getEventBus().post(new PushEvent(this, 1, 0));
        }
    }

    public void onEventMainThread(PushEvent event) {
        // Only events whose source is this service are handled.
        if (event == null || !event.isFrom(this)) return;
        nextStep = event.state;
        int result = event.code;
        // Runs steps back to back while each sets a next step, stopping once the request is sent
        // (result 1) so the response event can resume at step 3.
        do {
            int step = nextStep;
            nextStep = 0;
            switch (step) {
                case 1:
                    // A stored timestamp under an hour old skips the fetch and flushes with result
                    // 2, as for an update 30 minutes ago against the 3,600,000 ms window; 0 means
                    // never fetched.
                    final long lastUpdate = Singletons.getInstance(ConfigStore.class).getPreferences().getLong("last_update_timestamp", 0L);
                    final long now = System.currentTimeMillis();
                    if (lastUpdate > 0 && now < lastUpdate + 60 * 60 * 1000L) {
                        result = 2;
                        nextStep = 3;
                    } else if (!NetworkUtil.isNetworkAvailable(AppContext.context)) {
                        result = -1;
                        nextStep = 3;
                    } else {
                        result = 0;
                        nextStep = 2;
                    }
                    break;

                case 2:
                    Request.Builder requestBuilder = Request.builder();
                    // The system property union.config.url, when set, replaces the default
                    // endpoint.
                    final Uri.Builder builder = Uri.parse(System.getProperty("union.config.url", CONFIG_URI)).buildUpon();
                    final String apiLevel = Integer.toString(Build.VERSION.SDK_INT);
                    final String imei = DeviceUtils.getDeviceId();
                    final Long timestamp = System.currentTimeMillis();
                    // vcode is the last six hex characters of an MD5 over a fixed prefix plus the
                    // same timestamp sent alongside it.
                    final String vcode = HashUtils.md5Hex("VCODE_SALT_PLACEHOLDER" + timestamp.toString()).substring(26);
                    builder.appendQueryParameter("pub", "dummy");
                    builder.appendQueryParameter("sdk_ver", "120");
                    builder.appendQueryParameter("android_ver", apiLevel);
                    builder.appendQueryParameter("device_id", imei);
                    builder.appendQueryParameter("timestamp", timestamp.toString());
                    builder.appendQueryParameter("vcode", vcode);
                    Request request = requestBuilder.url(builder.build().toString()).build();
                    Logger.debug("UnionAdConfig", "Request[%s]", request.url.toString());
                    // Returns at once; responseHandler receives the reply and posts step 3.
                    httpClient.newCall(request).enqueue(responseHandler);
                    // 1 means the request is in flight; the response posts step 3
                    result = 1;
                    break;

                case 3:
                    // The returned result is not 1 and nextStep is 0, so the loop ends here.
                    result = flushCallbacks(result);
                    break;

                default:
                    break;
            }
        } while (result != 1 && nextStep != 0);
    }
}
