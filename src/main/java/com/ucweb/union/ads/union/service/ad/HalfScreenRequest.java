/*
 * Request parameters for a half-screen slot. It adds adtype=half_screen to the shared
 * RequestParams query, and only when the base step succeeds.
 */
package com.ucweb.union.ads.union.service.ad;

import android.net.Uri;

import com.ucweb.union.base.collection.ExtraOptions;

public final class HalfScreenRequest extends RequestParams {

    public HalfScreenRequest(ExtraOptions extraOptions) {
        super(extraOptions);
    }

    @Override
    public final boolean appendParams(Uri.Builder builder) {
        if (!super.appendParams(builder)) return false;

        builder.appendQueryParameter("adtype", "half_screen");
        return true;
    }
}
