/*
 * Base UrlBuilder that appends the query parameters shared by every slot request. These are the
 * remote IP from ConfigStore (empty if unset), the user agent, the key 101 option value sent as
 * both pub and pubkey, JSON format and the app version code. Subclasses call this first and then
 * add their adtype.
 */
package com.ucweb.union.ads.union.service.ad;

import android.net.Uri;

import com.ucweb.union.base.app.AppHolder;
import com.ucweb.union.base.collection.ExtraOptions;
import com.ucweb.union.base.pattern.Singletons;
import com.ucweb.union.ads.union.service.model.ConfigStore;
import com.ucweb.union.net.util.HttpUtil;

public class RequestParams implements AdSlotRequester.UrlBuilder {

    private final ExtraOptions config;

    public RequestParams(ExtraOptions config) {
        this.config = config;
    }

    @Override public boolean appendParams(Uri.Builder builder) {
        // The options object must be non-null here, because it is dereferenced directly.
        final String pubId = this.config.get(101, null);
        final String userAgent = HttpUtil.getUserAgent();
        final String remoteIp = Singletons.getInstance(ConfigStore.class).getStringPref("remote_ip", "");
        final String versionCode = String.valueOf(AppHolder.getVersionCode());

        builder.appendQueryParameter("ip", remoteIp);
        builder.appendQueryParameter("ua", userAgent);
        builder.appendQueryParameter("pub", pubId);
        builder.appendQueryParameter("pubkey", pubId);
        builder.appendQueryParameter("format_type", "json");
        builder.appendQueryParameter("versioncode", versionCode);
        builder.appendQueryParameter("Publish_Channel", "");

        // This base step always succeeds, so the false branch in subclasses depends only on an
        // override.
        return true;
    }
}
