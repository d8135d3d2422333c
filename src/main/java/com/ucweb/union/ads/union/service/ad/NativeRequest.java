/*
 * Request parameters for native ads. It adds adtype=native, a device fingerprint and the requested
 * ad count to the shared RequestParams query.
 */
package com.ucweb.union.ads.union.service.ad;

import android.net.Uri;

import com.ucweb.union.ads.base.util.DeviceIds;
import com.ucweb.union.base.collection.ExtraOptions;

public final class NativeRequest extends RequestParams {

    private final int count;
    private final String slotId;

    public NativeRequest(ExtraOptions extraOptions, int requestCount, String slotId) {
        super(extraOptions);
        this.count = requestCount;
        this.slotId = slotId;
    }

    @Override
    public final boolean appendParams(Uri.Builder builder) {
        if (!super.appendParams(builder)) return false;

        builder.appendQueryParameter("adtype", "native");
        builder.appendQueryParameter("gpid", "");
        builder.appendQueryParameter("deviceid", DeviceIds.getDeviceFingerprint());
        // req_num carries the requested count as a decimal string; for example, 3 becomes "3".
        builder.appendQueryParameter("req_num", "" + count);
        return true;
    }
}
