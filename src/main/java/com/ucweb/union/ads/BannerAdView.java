/*
 * An AdView fixed at the 320 by 50 BANNER size that needs only a context.
 */
package com.ucweb.union.ads;

import android.content.Context;

import com.ucweb.union.ads.union.AdView;

public class BannerAdView extends AdView {

    public BannerAdView(Context context) {
        super(context, AdSize.BANNER);
    }
}
