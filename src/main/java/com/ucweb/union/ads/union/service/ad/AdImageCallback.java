/*
 * Completes a single-ad load once its image download finishes. A null drawable is reported to the
 * handler's callback as a failure; otherwise the drawable is stored on the ad and the ad is
 * reported ready.
 */
package com.ucweb.union.ads.union.service.ad;

import android.graphics.drawable.Drawable;

import com.ucweb.union.ads.union.internal.AdCore;
import com.ucweb.union.base.lang.Callback;

final class AdImageCallback implements Callback {

    final AdResponseHandler handler;
    final AdCore ad;

    AdImageCallback(AdResponseHandler handler, AdCore ad) {
        this.handler = handler;
        this.ad = ad;
    }

    @Override public final void accept(Object object) {
        Drawable drawable = (Drawable) object;
        if (drawable == null)
            handler.callback.onAdFailed(new Exception("failed to download ad image!"));
        else {
            ad.drawable = drawable;
            handler.callback.onAdReady(ad);
        }
    }
}
