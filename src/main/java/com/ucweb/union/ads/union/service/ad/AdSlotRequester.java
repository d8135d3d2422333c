package com.ucweb.union.ads.union.service.ad;

import android.net.Uri;

import com.ucweb.union.base.component.AppContext;
import com.ucweb.union.base.debug.Logger;
import com.ucweb.union.net.HttpClient;
import com.ucweb.union.net.NetRequest;
import com.ucweb.union.net.NetResult;
import com.ucweb.union.net.ResponseHandler;
import com.ucweb.union.net.andnroid.NetworkUtil;

public final class AdSlotRequester {

    private static final Uri SLOT_URL = Uri.parse("https://slot.ads.example/index.php");

    private static HttpClient client = new HttpClient();

    public interface UrlBuilder {

        boolean appendParams(Uri.Builder builder);

    }

    public static void request(
            UrlBuilder urlBuilder,
            ResponseHandler handler) {

        if (!NetworkUtil.isNetworkAvailable(AppContext.context)) {
            handler.deliver((NetResult) null);
            return;
        }

        final Uri.Builder builder = SLOT_URL.buildUpon();
        if (!urlBuilder.appendParams(builder)) {
            handler.deliver((NetResult) null);
            return;
        }

        final Uri uri = builder.build();
        Logger.debug("Slot", "Request[%s]", uri.toString());

        NetRequest request = NetRequest.builder().url(uri.toString()).build();

        client.newCall(request).enqueue(handler);
    }
}
