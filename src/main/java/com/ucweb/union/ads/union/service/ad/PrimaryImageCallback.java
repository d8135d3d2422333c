/*
 * Finishes the icon download started by CompositeAdListener. A non-null drawable is set on the
 * response's icon. In either case onChildLoaded is called, so the pending count still drops and
 * the load event is not held back.
 */
package com.ucweb.union.ads.union.service.ad;

import android.graphics.drawable.Drawable;

import com.ucweb.union.ads.UnionAd;
import com.ucweb.union.ads.union.internal.NativeAdResponse;
import com.ucweb.union.base.lang.Callback;

final class PrimaryImageCallback implements Callback {

    final CompositeAdListener parent;
    final NativeAdResponse ad;
    final UnionAd unionAd;

    PrimaryImageCallback(CompositeAdListener parent, NativeAdResponse ad, UnionAd unionAd) {
        this.parent = parent;
        this.ad = ad;
        this.unionAd = unionAd;
    }

    @Override public final void accept(Object object) {
        final Drawable image = (Drawable) object;
        if (image != null) {
            ad.icon.setDrawable(image);
        }

        parent.onChildLoaded(unionAd);
    }
}
