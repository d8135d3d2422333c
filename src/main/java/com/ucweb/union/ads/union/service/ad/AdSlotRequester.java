/*
 * Builds the slot request URL and sends it asynchronously through one shared ClientConfig. The
 * base URL comes from the system property union.slot.url, falling back to the built-in default,
 * and a UrlBuilder appends the query. When the network is unavailable or the builder returns
 * false, the handler is given null at once instead. The handlers here treat that null as a parse
 * failure.
 */
package com.ucweb.union.ads.union.service.ad;

import android.net.Uri;

import com.ucweb.union.base.component.AppContext;
import com.ucweb.union.base.debug.Logger;
import com.ucweb.union.net.ClientConfig;
import com.ucweb.union.net.Request;
import com.ucweb.union.net.ResponseHandler;
import com.ucweb.union.net.android.NetworkUtil;

public final class AdSlotRequester {

    private static final String SLOT_URL = "https://slot.ads.example/index.php";

    private static ClientConfig client = new ClientConfig();

    public interface UrlBuilder {

        boolean appendParams(Uri.Builder builder);

    }

    public static void request(
            UrlBuilder urlBuilder,
            ResponseHandler handler) {

        if (!NetworkUtil.isNetworkAvailable(AppContext.context)) {
            handler.deliver(null);
            return;
        }

        final Uri.Builder builder = Uri.parse(System.getProperty("union.slot.url", SLOT_URL)).buildUpon();
        if (!urlBuilder.appendParams(builder)) {
            handler.deliver(null);
            return;
        }

        final Uri uri = builder.build();
        Logger.debug("Slot", "Request[%s]", uri.toString());

        Request request = Request.builder().url(uri.toString()).build();

        client.newCall(request).enqueue(handler);
    }
}
